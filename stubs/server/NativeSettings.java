// Settings of the stand-in for the native library realm-lib-sok (stubs/native): the local URLs it returns.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings for the stand-in of the native library realm-lib-sok (stubs/native): it sets the system properties
 * realm.lib.sok.* that the stand-in returns, so that JdkmdenJav.decryptServTub/decryptKdJirj give the
 * local stub server's URLs. The encoder is the mirror of JdkmdenJav.decrypt (base64 of AES/CBC of base64 of the
 * URL, key from PBKDF2WithHmacSHA1 over a local key and salt); it holds and decodes no value of the product.
 * Must run before JdkmdenJav is loaded: its key and salt are read once, in its static initializer.
 */
public class NativeSettings {

    public static final String KEY = "local-stub-key";
    public static final String SALT = "local-stub-salt";
    public static final String API = "https://api.example/";
    public static final String VIDEO = "https://video.example/";

    /** The local URLs: the app's API (kdJirj) and the video site (servTub). */
    public static void apply() {
        System.setProperty("realm.lib.sok.xKey", KEY);
        System.setProperty("realm.lib.sok.xKeyS", SALT);
        System.setProperty("realm.lib.sok.kdJirj", encode(API));
        System.setProperty("realm.lib.sok.servTub", encode(VIDEO));
    }

    public static String encode(String url) {
        try {
            PBEKeySpec spec = new PBEKeySpec(KEY.toCharArray(), SALT.getBytes(), 10, 128);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("8119745113154120".getBytes()));
            byte[] inner = Base64.getEncoder().encode(url.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(cipher.doFinal(inner));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
