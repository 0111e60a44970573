// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

/** Handed to {@link RealmMigration#migrate}: the schema bookkeeping of the store being migrated. */
public class DynamicRealm {
    private final Realm.Store store;
    private final long version;

    DynamicRealm(Realm.Store store, long version) { this.store = store; this.version = version; }

    public RealmSchema getSchema() { return store.schema; }

    public long getVersion() { return version; }
}
