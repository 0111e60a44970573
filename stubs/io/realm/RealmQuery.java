// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are kept in call order with or() marks between them, and read back as an expression in
 * which "and" (two conditions in a row) binds tighter than or(). Field values are read from the
 * models' declared fields.
 */
public class RealmQuery<E> {
    private static final Object OR = new Object();

    private final Realm.Store store;
    private final Class<?> clazz;
    private final Supplier<List<E>> source;
    private final List<Object> terms = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;
    private long limit = -1;

    /** clazz is null for queries on lists and results; then field names are checked on the rows. */
    RealmQuery(Realm.Store store, Class<?> clazz, Supplier<List<E>> source) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
    }

    private RealmQuery<E> test(String fieldName, Predicate<Object> test) {
        if (clazz != null) Realm.field(clazz, fieldName);
        terms.add((Predicate<Object>) row -> test.test(Realm.value(row, fieldName)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) { return equalTo(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return test(fieldName, v -> v == null || value == null ? v == value
                : casing == Case.INSENSITIVE ? value.equalsIgnoreCase(v.toString()) : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) { return test(fieldName, v -> same(v, value)); }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        boolean fold = casing == Case.INSENSITIVE;
        return test(fieldName, v -> v != null && value != null
                && (fold ? v.toString().toLowerCase(Locale.ROOT) : v.toString()).contains(fold ? value.toLowerCase(Locale.ROOT) : value));
    }

    // int arguments widen to the long form.
    public RealmQuery<E> greaterThan(String fieldName, long value) { return test(fieldName, v -> v != null && compare(v, value) > 0); }

    public RealmQuery<E> or() { terms.add(OR); return this; }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        if (clazz != null) Realm.field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only limits >= 1 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        Predicate<Object> match = match();
        String field = sortField;
        Sort order = sortOrder;
        long max = limit;
        return new RealmResults<>(store, () -> {
            List<E> rows = new ArrayList<>();
            for (E row : source.get()) if (match.test(row)) rows.add(row);
            if (field != null) RealmResults.sort(rows, field, order);
            return max >= 0 && rows.size() > max ? new ArrayList<>(rows.subList(0, (int) max)) : rows;
        });
    }

    public E findFirst() { return findAll().first(null); }

    public long count() { return findAll().size(); }

    /** The conditions between or() marks are joined by "and", those parts by "or". */
    @SuppressWarnings("unchecked")
    private Predicate<Object> match() {
        Predicate<Object> any = row -> false, all = row -> true;
        for (Object term : terms) {
            if (term == OR) {
                any = any.or(all);
                all = row -> true;
            } else {
                all = all.and((Predicate<Object>) term);
            }
        }
        return any.or(all);
    }

    /** Numbers by value, other values by their natural order; null sorts before everything. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean fraction = a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float;
            return fraction ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                    : Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }
}
