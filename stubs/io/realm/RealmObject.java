// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

/**
 * Base class of the models. An object becomes managed when the store keeps it (the copy made by
 * insert/copyToRealm, or a createObject/JSON row); queries hand out these managed objects, so their
 * setters change the stored row, as with Realm.
 */
public abstract class RealmObject implements RealmModel {
    // transient: Gson and the models' own field walks leave them out.
    transient Realm.Store realmStore;
    transient boolean realmDeleted;

    public final void deleteFromRealm() {
        if (realmStore == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        Realm.deleteRow(this);
    }

    public final boolean isValid() { return !realmDeleted; }

    /** Marks a row as kept in store (deleted false) or as removed from it (deleted true). */
    static void mark(Object object, Realm.Store store, boolean deleted) {
        if (!(object instanceof RealmObject)) return;
        ((RealmObject) object).realmStore = store;
        ((RealmObject) object).realmDeleted = deleted;
    }
}
