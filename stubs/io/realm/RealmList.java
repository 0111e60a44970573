// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list field of a model, or a plain list made with {@code new RealmList<>()}. The copy kept inside a
 * stored object counts as managed; its elements are kept as they are (they are not rows of their own).
 */
public class RealmList<E> extends ArrayList<E> {
    transient Realm.Store store;

    public RealmList() {}

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    public RealmQuery<E> where() { return new RealmQuery<>(store, null, () -> new ArrayList<>(this)); }

    public RealmResults<E> sort(String fieldName) { return sort(fieldName, Sort.ASCENDING); }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) { return where().sort(fieldName, sortOrder).findAll(); }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) { return where().sort(fieldNames, sortOrders).findAll(); }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }

    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(size() - 1);
    }

    /** Removes the elements from the list and, where an element is a stored row, from its store. */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E e : new ArrayList<>(this)) Realm.deleteRow(e);
        clear();
        return any;
    }

    public void deleteFromRealm(int location) { Realm.deleteRow(remove(location)); }

    public boolean isManaged() { return store != null; }

    public boolean isValid() { return true; }

}
