// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a model, or a plain list made with {@code new RealmList<>()}. The copy kept inside a
 * stored object counts as managed; its elements are kept as they are (they are not rows of their own).
 */
public class RealmList<E> extends ArrayList<E> {
    transient Realm.Store store;

    public RealmList() {}

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmQuery<E>(store, null, () -> new ArrayList<>(this)).sort(fieldName, sortOrder).findAll();
    }

}
