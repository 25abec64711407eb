package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for Realm: the data of one Realm file, shared by every Realm instance
 * opened with that file's configuration. Objects live in memory as the model classes themselves;
 * each committed transaction writes them all to the file as JSON (lists hold primary keys), and a
 * store opened anew reads them back.
 */
final class RealmStore {

    private final File file;
    private final long schemaVersion;
    private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<Class<?>, List<RealmObject>>();
    private boolean inTransaction;

    RealmStore(RealmConfiguration configuration) {
        this.file = configuration.getFile();
        this.schemaVersion = configuration.getSchemaVersion();
        if (file.exists()) {
            long stored = readSchemaVersion();
            if (stored != schemaVersion && !configuration.shouldDeleteRealmIfMigrationNeeded()) {
                // Realm throws RealmMigrationNeededException here; this stub throws
                // IllegalStateException, so a catch for the Realm type will not match.
                throw new IllegalStateException("Migration is required: schema version " + stored
                        + " in " + file + ", " + schemaVersion + " in the configuration");
            }
            if (stored == schemaVersion) {
                load();
            } else {
                file.delete();
            }
        }
    }

    // ---- transactions ----

    void begin() {
        if (inTransaction) {
            // Realm makes a second thread's beginTransaction wait until the first one commits;
            // here the flag is shared by every instance on the file, so a second begin throws at
            // once.
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    void commit() {
        checkInTransaction();
        try {
            save();
        } catch (RuntimeException e) {
            cancel();
            throw e;
        }
        inTransaction = false;
    }

    /** Drops the changes of the open transaction by reading the file again. */
    void cancel() {
        checkInTransaction();
        // Unlike Realm, cancelling also detaches objects that existed before the transaction:
        // references kept by callers become unmanaged, and deleteFromRealm on them throws.
        for (List<RealmObject> list : objects.values()) {
            for (RealmObject object : list) {
                object.realmStore = null;
            }
        }
        objects.clear();
        if (file.exists()) {
            load();
        }
        inTransaction = false;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- objects ----

    <E extends RealmObject> E create(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field pk = primaryKey(clazz);
        if (pk == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
        }
        for (RealmObject other : list(clazz)) {
            if (primaryKeyValue != null && primaryKeyValue.equals(get(pk, other))) {
                // Realm throws RealmPrimaryKeyConstraintException for a duplicate key; this stub
                // throws IllegalArgumentException instead.
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        E object = newInstance(clazz);
        set(pk, object, primaryKeyValue);
        for (Field f : fields(clazz)) {
            if (f.getType() == RealmList.class) {
                set(f, object, new RealmList<Object>());
            }
        }
        object.realmStore = this;
        list(clazz).add(object);
        return object;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        List<RealmObject> own = list(object.getClass());
        for (int i = 0; i < own.size(); i++) {
            if (own.get(i) == object) {
                own.remove(i);
                break;
            }
        }
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            for (Field f : fields(entry.getKey())) {
                if (f.getType() != RealmList.class) {
                    continue;
                }
                for (RealmObject holder : entry.getValue()) {
                    RealmList<?> holding = (RealmList<?>) get(f, holder);
                    if (holding != null) {
                        holding.removeIf(element -> element == object);
                    }
                }
            }
        }
        // A deleted object keeps its field values and can still be read in this stub, while Realm
        // throws when a deleted object is accessed.
        object.realmStore = null;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        return new ArrayList<E>((List<E>) (List<?>) list(clazz));
    }

    private List<RealmObject> list(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<RealmObject>();
            objects.put(clazz, list);
        }
        return list;
    }

    /** A detached deep copy: lists and linked objects are copied too, each object once. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object, Map<Object, Object> copies) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        Object done = copies.get(object);
        if (done != null) {
            return (E) done;
        }
        E copy = (E) newInstance(object.getClass());
        copies.put(object, copy);
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> listCopy = new RealmList<Object>();
                for (Object element : (RealmList<?>) value) {
                    listCopy.add(copy(element, copies));
                }
                value = listCopy;
            } else {
                value = copy(value, copies);
            }
            set(f, copy, value);
        }
        return copy;
    }

    static Map<Object, Object> newCopyMap() {
        return new IdentityHashMap<Object, Object>();
    }

    // ---- the file ----

    private long readSchemaVersion() {
        try {
            return read().getLong("schemaVersion");
        } catch (JSONException e) {
            throw new IllegalStateException("Unreadable Realm file " + file, e);
        }
    }

    private JSONObject read() throws JSONException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read Realm file " + file, e);
        }
    }

    private void load() {
        try {
            JSONObject classes = read().getJSONObject("classes");
            Map<Class<?>, Map<Object, RealmObject>> byKey = new HashMap<Class<?>, Map<Object, RealmObject>>();
            Map<RealmObject, JSONObject> rows = new IdentityHashMap<RealmObject, JSONObject>();
            // First every object with its plain fields, then the lists, which refer to keys.
            for (java.util.Iterator<String> it = classes.keys(); it.hasNext(); ) {
                String className = it.next();
                Class<?> clazz = Class.forName(className, true, RealmStore.class.getClassLoader());
                Field pk = primaryKey(clazz);
                Map<Object, RealmObject> keys = new HashMap<Object, RealmObject>();
                byKey.put(clazz, keys);
                JSONArray array = classes.getJSONArray(className);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    RealmObject object = (RealmObject) newInstance(clazz);
                    for (Field f : fields(clazz)) {
                        if (f.getType() != RealmList.class && row.has(f.getName())) {
                            set(f, object, fromJson(row.get(f.getName())));
                        }
                    }
                    object.realmStore = this;
                    list(clazz).add(object);
                    rows.put(object, row);
                    if (pk != null) {
                        keys.put(get(pk, object), object);
                    }
                }
            }
            for (Map.Entry<RealmObject, JSONObject> entry : rows.entrySet()) {
                for (Field f : fields(entry.getKey().getClass())) {
                    if (f.getType() != RealmList.class) {
                        continue;
                    }
                    RealmList<Object> list = new RealmList<Object>();
                    JSONArray keys = entry.getValue().optJSONArray(f.getName());
                    Map<Object, RealmObject> targets = byKey.get(elementType(f));
                    for (int i = 0; keys != null && targets != null && i < keys.length(); i++) {
                        RealmObject target = targets.get(keys.get(i));
                        if (target != null) {
                            list.add(target);
                        }
                    }
                    set(f, entry.getKey(), list);
                }
            }
        } catch (JSONException | ClassNotFoundException e) {
            throw new IllegalStateException("Unreadable Realm file " + file, e);
        }
    }

    private void save() {
        try {
            JSONObject classes = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                JSONArray array = new JSONArray();
                for (RealmObject object : entry.getValue()) {
                    JSONObject row = new JSONObject();
                    for (Field f : fields(entry.getKey())) {
                        Object value = get(f, object);
                        // Realm rejects a null in a @Required field as soon as it is set; here it
                        // is caught only at commit, and the failure then cancels the whole
                        // transaction.
                        if (value == null && f.isAnnotationPresent(Required.class)) {
                            throw new IllegalStateException("Field '" + f.getName() + "' of "
                                    + entry.getKey().getSimpleName() + " is required, but null");
                        }
                        if (value instanceof RealmList) {
                            JSONArray keys = new JSONArray();
                            for (Object element : (RealmList<?>) value) {
                                keys.put(get(primaryKey(element.getClass()), element));
                            }
                            value = keys;
                        }
                        row.put(f.getName(), value == null ? JSONObject.NULL : value);
                    }
                    array.put(row);
                }
                classes.put(entry.getKey().getName(), array);
            }
            JSONObject root = new JSONObject();
            root.put("schemaVersion", schemaVersion);
            root.put("classes", classes);
            file.getParentFile().mkdirs();
            File temp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Cannot write Realm file " + file, e);
        }
    }

    private static Object fromJson(Object value) {
        // The model classes hold only strings (and lists), which JSON keeps as they are.
        return value == JSONObject.NULL ? null : value;
    }

    // ---- reflection ----

    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static Class<?> elementType(Field listField) {
        return (Class<?>) ((ParameterizedType) listField.getGenericType()).getActualTypeArguments()[0];
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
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
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }
}
