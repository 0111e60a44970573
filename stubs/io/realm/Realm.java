// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on one store. As in Realm, getInstance gives each thread one counted instance per
 * configuration, writes need a transaction (one writer per store at a time), and stored objects are
 * copies of what was passed in; a cancelled transaction puts back the rows as they were (not field
 * values set on rows in the meantime).
 */
public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    /** One configuration's data: the rows of each model class in insertion order. */
    static final class Store {
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final RealmSchema schema = new RealmSchema(this);
        long version;
        /** Counts changes, so RealmResults know to run their query again. */
        volatile long changes;

        List<Object> table(Class<?> clazz) { return tables.computeIfAbsent(clazz, c -> new ArrayList<>()); }
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final Store store;
    private int references = 1;
    /** The rows as they were at beginTransaction; null outside a transaction. */
    private Map<Class<?>, List<Object>> rollback;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** Starts a new store lifetime: every store is dropped (one app process is one lifetime). */
    public static void init(Context context) {
        synchronized (STORES) {
            // rows of the dropped stores are gone, as with a deleted file
            for (Store store : STORES.values())
                for (List<Object> rows : store.tables.values()) for (Object row : rows) RealmObject.mark(row, store, true);
            STORES.clear();
        }
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    private static Realm getInstance(RealmConfiguration configuration) {
        String name = configuration.getRealmFileName();
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(name);
        synchronized (STORES) {
            Store store = STORES.get(name);
            // A thread's open instance for this name is handed back whatever configuration is
            // passed now, so a reused instance is never migrated; Realm instead throws
            // IllegalArgumentException when one file name is opened with a different
            // configuration.
            if (realm != null && realm.store == store) {
                realm.references++;
                return realm;
            }
            if (store == null) {
                STORES.put(name, store = new Store());
                store.version = configuration.getSchemaVersion();
            } else {
                migrate(configuration, store);
            }
            realm = new Realm(configuration, store);
        }
        open.put(name, realm);
        return realm;
    }

    private static void migrate(RealmConfiguration configuration, Store store) {
        long oldVersion = store.version, newVersion = configuration.getSchemaVersion();
        // Only the schema version is compared, so changing a model's fields at the same version
        // passes here, while Realm throws RealmMigrationNeededException when the schema differs.
        if (newVersion == oldVersion) return;
        if (newVersion < oldVersion) {
            throw new IllegalArgumentException("Provided schema version " + newVersion + " is less than last set version " + oldVersion + ".");
        }
        if (configuration.getMigration() != null) {
            configuration.getMigration().migrate(new DynamicRealm(store), oldVersion, newVersion);
        } else {
            throw new RealmMigrationNeededException("Migration is required due to schema version change from " + oldVersion + " to " + newVersion);
        }
        store.version = newVersion;
    }

    public void close() {
        if (references == 1 && rollback != null) cancelTransaction();
        if (references > 0 && --references == 0) OPEN.get().remove(configuration.getRealmFileName(), this);
    }

    /**
     * Only closing is checked here; Realm also throws IllegalStateException when an instance is
     * used from a thread other than the one that opened it.
     */
    private void check() {
        if (references <= 0) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkInTransaction() {
        check();
        if (rollback == null) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    private boolean isInTransaction() { return rollback != null; }

    private void beginTransaction() {
        check();
        if (rollback != null) throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getRealmFileName());
        store.writeLock.lock();
        synchronized (store) {
            rollback = new LinkedHashMap<>();
            store.tables.forEach((clazz, rows) -> rollback.put(clazz, new ArrayList<>(rows)));
        }
    }

    private void commitTransaction() {
        checkInTransaction();
        store.changes++;
        rollback = null;
        store.writeLock.unlock();
    }

    private void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            for (List<Object> rows : store.tables.values()) for (Object row : rows) RealmObject.mark(row, store, true);
            store.tables.clear();
            store.tables.putAll(rollback);
            for (List<Object> rows : rollback.values()) for (Object row : rows) RealmObject.mark(row, store, false);
            store.changes++;
        }
        rollback = null;
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public void insert(RealmModel object) { put(object, false); }

    public void insertOrUpdate(RealmModel object) { put(object, true); }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) { for (RealmModel object : objects) put(object, true); }

    public <E extends RealmModel> E copyToRealm(E object) { return put(object, false); }

    /** Keeps a copy of the object; with update, a row of the same primary key is overwritten in place. */
    @SuppressWarnings("unchecked")
    private <E> E put(E object, boolean update) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        synchronized (store) {
            List<Object> rows = store.table(object.getClass());
            for (Object row : rows) if (row == object) return object;
            Field key = primaryKey(object.getClass());
            Object row = key == null ? null : find(rows, key, read(key, object));
            if (row != null && !update) throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + read(key, object) + " .");
            if (row == null) {
                row = newInstance(object.getClass());
                rows.add(row);
                RealmObject.mark(row, store, false);
            }
            // Linked model objects are kept as the same references and do not become rows of their
            // own, unlike Realm's insert and copyToRealm, which also store the objects they link
            // to.
            for (Field f : fields(object.getClass()).values()) write(f, row, stored(read(f, object)));
            store.changes++;
            return (E) row;
        }
    }

    /** A list field of a stored row gets a list of its own, kept with the row. */
    private Object stored(Object value) {
        if (!(value instanceof RealmList)) return value;
        RealmList<Object> list = new RealmList<>();
        list.addAll((RealmList<?>) value);
        list.store = store;
        return list;
    }

    private static Object find(List<Object> rows, Field key, Object id) {
        for (Object row : rows) if (RealmQuery.same(read(key, row), id)) return row;
        return null;
    }

    /** Reads a JSON array of objects; keys are matched to fields by @SerializedName, else by field name. */
    public <E extends RealmModel> void createAllFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            importJson(clazz, reader, false);
        }
    }

    /** As createAllFromJson; a row of the same primary key gets the keys given in the JSON, other fields stay. */
    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            importJson(clazz, reader, true);
        }
    }

    @SuppressWarnings("deprecation")
    private void importJson(Class<?> clazz, Reader reader, boolean update) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        synchronized (store) {
            List<Object> rows = store.table(clazz);
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                Object row = newInstance(clazz);
                // As Realm: an object of a class with a primary key must name it.
                SerializedName keyName = key == null ? null : key.getAnnotation(SerializedName.class);
                if (key != null && !json.has(key.getName()) && (keyName == null || !json.has(keyName.value()))) {
                    throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + key.getName() + "'.");
                }
                fill(row, json);
                Object existing = key == null ? null : find(rows, key, read(key, row));
                if (existing != null && !update) throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + read(key, row) + " .");
                if (existing != null) {
                    fill(existing, json);
                } else {
                    rows.add(row);
                    RealmObject.mark(row, store, false);
                }
                store.changes++;
            }
        }
    }

    private void fill(Object row, JsonObject json) {
        for (Field f : fields(row.getClass()).values()) {
            SerializedName name = f.getAnnotation(SerializedName.class);
            // Realm's own JSON import goes by the model's field names and does not read Gson's
            // @SerializedName, so keys matched here through that annotation would not be matched
            // by Realm.
            JsonElement value = json.get(name != null && json.has(name.value()) ? name.value() : f.getName());
            // A JSON null for a primitive field leaves the field as it was; Realm throws
            // IllegalArgumentException when a non-nullable field is set to null.
            if (value == null || value.isJsonNull() && f.getType().isPrimitive()) continue;
            boolean millis = f.getType() == Date.class && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber();
            write(f, row, value.isJsonNull() ? null : stored(millis ? new Date(value.getAsLong()) : GSON.fromJson(value, f.getGenericType())));
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        check();
        return new RealmQuery<>(store, clazz, () -> {
            synchronized (store) {
                return new ArrayList<>(store.table(clazz).stream().map(clazz::cast).toList());
            }
        });
    }

    /** Unmanaged deep copies: linked objects and list elements are copied too. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        // Any object is copied here, including ones that were never stored or have been deleted;
        // Realm throws IllegalArgumentException unless every object is a valid managed one.
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(detach(object, done));
        return copies;
    }

    @SuppressWarnings("unchecked")
    private static <E> E detach(E object, Map<Object, Object> done) {
        if (!(object instanceof RealmModel)) return object;
        if (done.containsKey(object)) return (E) done.get(object);
        Object copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field f : fields(object.getClass()).values()) {
            Object value = read(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) list.add(detach(element, done));
                value = list;
            }
            write(f, copy, detach(value, done));
        }
        return (E) copy;
    }

    /** The store keeping this row, or null when it is not stored. */
    static Store storeOf(Object object) {
        if (object == null || object instanceof RealmObject) return object == null ? null : ((RealmObject) object).realmStore;
        synchronized (STORES) {
            for (Store store : STORES.values()) {
                synchronized (store) {
                    List<Object> rows = store.tables.get(object.getClass());
                    if (rows != null) for (Object row : rows) if (row == object) return store;
                }
            }
        }
        return null;
    }

    /** Removes a stored row from its store; an object that is not stored is left alone. */
    static void deleteRow(Object object) {
        Store store = storeOf(object);
        if (store == null) return;
        if (!store.writeLock.isHeldByCurrentThread()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        synchronized (store) {
            List<Object> rows = store.tables.get(object.getClass());
            if (rows != null) rows.removeIf(row -> row == object);
            store.changes++;
        }
        RealmObject.mark(object, store, true);
    }

    /** The stored fields of a model class: not static or transient, superclasses included. */
    static Map<String, Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int modifiers = f.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.putIfAbsent(f.getName(), f);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String fieldName) {
        Field f = fields(clazz).get(fieldName);
        if (f == null) throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in class " + clazz.getSimpleName() + ".");
        return f;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz).values()) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object value(Object row, String fieldName) { return read(field(row.getClass(), fieldName), row); }

    private static Object read(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object row, Object value) {
        try {
            f.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException(clazz.getName() + " needs a constructor without arguments: " + e);
        }
    }
}
