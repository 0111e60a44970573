// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are kept in call order with or(), not() and group marks between them, and read back as
 * an expression in which "and" (two conditions in a row) binds tighter than or(). Field values are
 * read from the models' declared fields.
 */
public class RealmQuery<E> {
    private static final Object OR = new Object(), BEGIN = new Object(), END = new Object(), NOT = new Object();

    private final Realm.Store store;
    private final Class<?> clazz;
    private final Supplier<List<E>> source;
    private final List<Object> terms = new ArrayList<>();
    private String[] sortFields = {};
    private Sort[] sortOrders = {};
    private long limit = -1;
    private int pos;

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

    private RealmQuery<E> text(String fieldName, String value, Case casing, BiPredicate<String, String> test) {
        boolean fold = casing == Case.INSENSITIVE;
        return test(fieldName, v -> v != null && value != null
                && test.test(fold ? v.toString().toLowerCase(Locale.ROOT) : v.toString(), fold ? value.toLowerCase(Locale.ROOT) : value));
    }

    private RealmQuery<E> range(String fieldName, Object value, IntPredicate test) {
        return test(fieldName, v -> v != null && test.test(compare(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) { return equalTo(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return test(fieldName, v -> v == null || value == null ? v == value
                : casing == Case.INSENSITIVE ? value.equalsIgnoreCase(v.toString()) : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) { return test(fieldName, v -> same(v, value)); }

    public RealmQuery<E> equalTo(String fieldName, Long value) { return test(fieldName, v -> same(v, value)); }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) { return test(fieldName, v -> same(v, value)); }

    public RealmQuery<E> notEqualTo(String fieldName, String value) { return not().equalTo(fieldName, value); }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) { return not().equalTo(fieldName, value, casing); }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) { return not().equalTo(fieldName, value); }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) { return not().equalTo(fieldName, value); }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) { return not().equalTo(fieldName, value); }

    public RealmQuery<E> contains(String fieldName, String value) { return contains(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) { return text(fieldName, value, casing, String::contains); }

    public RealmQuery<E> beginsWith(String fieldName, String value) { return beginsWith(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) { return text(fieldName, value, casing, String::startsWith); }

    // int arguments widen to the long form.
    public RealmQuery<E> greaterThan(String fieldName, long value) { return range(fieldName, value, c -> c > 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) { return range(fieldName, value, c -> c >= 0); }

    public RealmQuery<E> lessThan(String fieldName, long value) { return range(fieldName, value, c -> c < 0); }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) { return range(fieldName, value, c -> c <= 0); }

    public RealmQuery<E> isNull(String fieldName) { return test(fieldName, Objects::isNull); }

    public RealmQuery<E> isNotNull(String fieldName) { return test(fieldName, Objects::nonNull); }

    public RealmQuery<E> or() { terms.add(OR); return this; }

    /** Two conditions in a row are already joined by "and". */
    public RealmQuery<E> and() { return this; }

    public RealmQuery<E> beginGroup() { terms.add(BEGIN); return this; }

    public RealmQuery<E> endGroup() { terms.add(END); return this; }

    /** Negates the next condition or group. */
    public RealmQuery<E> not() { terms.add(NOT); return this; }

    public RealmQuery<E> sort(String fieldName) { return sort(fieldName, Sort.ASCENDING); }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) { return sort(new String[]{fieldName}, new Sort[]{sortOrder}); }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (clazz != null) for (String f : fieldNames) Realm.field(clazz, f);
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only limits >= 1 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        pos = 0;
        Predicate<Object> match = anyOf();
        String[] fields = sortFields;
        Sort[] orders = sortOrders;
        long max = limit;
        return new RealmResults<>(store, () -> {
            List<E> rows = new ArrayList<>();
            for (E row : source.get()) if (match.test(row)) rows.add(row);
            RealmResults.sort(rows, fields, orders);
            return max >= 0 && rows.size() > max ? new ArrayList<>(rows.subList(0, (int) max)) : rows;
        });
    }

    /** Runs at once: nothing here works in the background. */
    public RealmResults<E> findAllAsync() { return findAll(); }

    public E findFirst() { return findAll().first(null); }

    public long count() { return findAll().size(); }

    // expression := and-part (OR and-part)* ; and-part := factor* ; factor := NOT factor | BEGIN expression END | condition
    private Predicate<Object> anyOf() {
        Predicate<Object> p = allOf();
        while (pos < terms.size() && terms.get(pos) == OR) {
            pos++;
            p = p.or(allOf());
        }
        return p;
    }

    private Predicate<Object> allOf() {
        Predicate<Object> p = row -> true;
        while (pos < terms.size() && terms.get(pos) != OR && terms.get(pos) != END) p = p.and(factor());
        return p;
    }

    @SuppressWarnings("unchecked")
    private Predicate<Object> factor() {
        Object term = terms.get(pos++);
        if (term == NOT) return pos < terms.size() ? factor().negate() : row -> true;
        if (term != BEGIN) return (Predicate<Object>) term;
        Predicate<Object> group = anyOf();
        pos++; // the END mark
        return group;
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
