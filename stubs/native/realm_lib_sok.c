/*
 * Stand-in for the native library "realm-lib-sok" that JdkmdenJav and SplashActivity load (built outside this
 * code, not available here). Each native that JdkmdenJav calls returns the JVM system property
 * realm.lib.sok.<name> (empty string when unset). It holds no value of the product: tests and the start command set
 * the properties (server.NativeSettings) so that JdkmdenJav's own decrypt gives the local stub server's URLs.
 * Built by tools/native.sh into <build dir>/native/librealm-lib-sok.so, found through java.library.path.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

#define NATIVE(name) \
    JNIEXPORT jstring JNICALL Java_com_lanlevan_musicdownloader_app_utils_JdkmdenJav_##name(JNIEnv *env, jclass cls) { \
        return property(env, "realm.lib.sok." #name); \
    }

NATIVE(xKey)
NATIVE(xKeyS)
NATIVE(servTub)
NATIVE(kdJirj)
