// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

/** Handed to {@link RealmMigration#migrate}: the schema bookkeeping of the store being migrated. */
public class DynamicRealm {
    private final Realm.Store store;

    DynamicRealm(Realm.Store store) { this.store = store; }

    public RealmSchema getSchema() { return store.schema; }
}
