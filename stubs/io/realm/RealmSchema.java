// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Schema bookkeeping for migrations. The in-memory store holds the app's own model objects, so the
 * calls only record field names. {@link #get} also answers for a class not recorded yet (the model classes
 * are not listed anywhere without Realm's annotation processor), filled from a stored class of that name.
 */
public class RealmSchema {
    private final Realm.Store store;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(Realm.Store store) { this.store = store; }

    public synchronized RealmObjectSchema get(String className) {
        return classes.computeIfAbsent(className, name -> {
            RealmObjectSchema schema = new RealmObjectSchema();
            synchronized (store) {
                for (Class<?> c : store.tables.keySet()) if (c.getSimpleName().equals(name)) schema.fields.addAll(Realm.fields(c).keySet());
            }
            return schema;
        });
    }

}
