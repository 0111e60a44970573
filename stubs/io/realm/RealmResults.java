// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Result of a query. Live like Realm's: it runs its query again when the store has changed since the
 * last read. Iterating walks a snapshot, so deleting while iterating skips nothing.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm.Store store;
    private final Supplier<List<E>> source;
    private List<E> rows;
    private long seen;

    RealmResults(Realm.Store store, Supplier<List<E>> source) {
        this.store = store;
        this.source = source;
    }

    private synchronized List<E> rows() {
        long changes = store == null ? 0 : store.changes;
        if (rows == null || changes != seen) {
            seen = changes;
            rows = source.get();
        }
        return rows;
    }

    @Override
    public E get(int location) { return rows().get(location); }

    @Override
    public int size() { return rows().size(); }

    @Override
    public Iterator<E> iterator() { return new ArrayList<>(rows()).iterator(); }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public E first(E defaultValue) { return isEmpty() ? defaultValue : get(0); }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmQuery<>(store, null, () -> new ArrayList<>(rows())).sort(fieldName, sortOrder).findAll();
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E row : all) Realm.deleteRow(row);
        return !all.isEmpty();
    }

    /** Orders rows by the field; nulls come first in ascending order, as in Realm. */
    static <E> void sort(List<E> rows, String fieldName, Sort sortOrder) {
        Comparator<Object> by = (a, b) -> RealmQuery.compare(Realm.value(a, fieldName), Realm.value(b, fieldName));
        rows.sort(sortOrder == Sort.DESCENDING ? by.reversed() : by);
    }
}
