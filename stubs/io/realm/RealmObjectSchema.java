// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

/** One class in {@link RealmSchema}: records field names. */
public class RealmObjectSchema {
    final Set<String> fields = new LinkedHashSet<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.add(fieldName);
        return this;
    }

    public boolean hasField(String fieldName) { return fields.contains(fieldName); }

}
