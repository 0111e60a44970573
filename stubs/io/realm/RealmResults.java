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

    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public E last(E defaultValue) { return isEmpty() ? defaultValue : get(size() - 1); }

    public RealmQuery<E> where() { return new RealmQuery<>(store, null, () -> new ArrayList<>(rows())); }

    public RealmResults<E> sort(String fieldName) { return sort(fieldName, Sort.ASCENDING); }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) { return sort(new String[]{fieldName}, new Sort[]{sortOrder}); }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) { return where().sort(fieldNames, sortOrders).findAll(); }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E row : all) Realm.deleteRow(row);
        return !all.isEmpty();
    }

    public void deleteFromRealm(int location) { Realm.deleteRow(get(location)); }

    public boolean isLoaded() { return true; }

    public boolean isValid() { return true; }

    /** Results here are never filled in the background, so there is nothing to be told about. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {}

    public void removeAllChangeListeners() {}

    /** Orders rows by the fields in turn; nulls come first in ascending order, as in Realm. */
    static <E> void sort(List<E> rows, String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        Comparator<Object> order = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String field = fieldNames[i];
            Comparator<Object> by = (a, b) -> RealmQuery.compare(Realm.value(a, field), Realm.value(b, field));
            order = order.thenComparing(sortOrders[i] == Sort.DESCENDING ? by.reversed() : by);
        }
        rows.sort(order);
    }
}
