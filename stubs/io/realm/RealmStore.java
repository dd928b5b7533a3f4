// Part of the Realm stand-in (see Realm.java), no Realm class: the objects of one Realm file, kept in
// memory, written to the file (field name -> value per object) at each commit and read back at start.
package io.realm;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

class RealmStore {

    private static final String TAG = "RealmStore";

    private final File file;
    private final List<RealmObject> objects = new ArrayList<>();
    private final List<RealmResults<?>> watched = new ArrayList<>();
    private final long schemaVersion;
    Realm owner;
    long version;
    private boolean inTransaction;
    private List<RealmObject> savedObjects;
    private Map<RealmObject, Map<String, Object>> savedFields;

    RealmStore(File file, RealmConfiguration configuration) {
        this.file = file;
        this.schemaVersion = configuration.getSchemaVersion();
        load(configuration);
    }

    synchronized List<RealmObject> objects() {
        return new ArrayList<>(objects);
    }

    /**
     * No transaction is required here, so objects can be added or removed outside one, while Realm
     * throws an IllegalStateException for changes outside a write transaction.
     */
    synchronized void add(RealmObject object) {
        if (!objects.contains(object)) {
            object.store = this;
            object.deleted = false;
            objects.add(object);
            version++;
        }
    }

    synchronized void remove(RealmObject object) {
        objects.remove(object);
        object.deleted = true;
        version++;
    }

    synchronized void clear() {
        for (RealmObject object : objects) {
            object.deleted = true;
        }
        objects.clear();
        version++;
    }

    synchronized boolean inTransaction() {
        return inTransaction;
    }

    synchronized void begin() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
        savedObjects = new ArrayList<>(objects);
        savedFields = new IdentityHashMap<>();
        for (RealmObject object : objects) {
            savedFields.put(object, values(object));
        }
    }

    void commit() {
        List<RealmResults<?>> toNotify;
        synchronized (this) {
            if (!inTransaction) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
            inTransaction = false;
            savedObjects = null;
            savedFields = null;
            version++;
            save();
            toNotify = new ArrayList<>(watched);
        }
        for (RealmResults<?> results : toNotify) {
            results.onCommit();
        }
    }

    synchronized void cancel() {
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        for (RealmObject object : objects) {
            if (!savedFields.containsKey(object)) {
                object.deleted = true;
            }
        }
        objects.clear();
        for (RealmObject object : savedObjects) {
            object.deleted = false;
            object.store = this;
            set(object, savedFields.get(object));
            objects.add(object);
        }
        inTransaction = false;
        savedObjects = null;
        savedFields = null;
        version++;
    }

    synchronized void watch(RealmResults<?> results) {
        if (!watched.contains(results)) {
            watched.add(results);
        }
    }

    synchronized void unwatch(RealmResults<?> results) {
        watched.remove(results);
    }

    private void save() {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (RealmObject object : objects) {
            HashMap<String, Object> row = new HashMap<>(values(object));
            row.put("@class", object.getClass().getName());
            rows.add(row);
        }
        HashMap<String, Object> content = new HashMap<>();
        content.put("@version", schemaVersion);
        content.put("@objects", rows);
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(content);
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + file, e);
            return;
        }
        if (!tmp.renameTo(file)) {
            Log.e(TAG, "cannot replace " + file);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(RealmConfiguration configuration) {
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Map<String, Object> content = (Map<String, Object>) in.readObject();
            for (Map<String, Object> row : (List<Map<String, Object>>) content.get("@objects")) {
                RealmObject object = (RealmObject) Class.forName((String) row.get("@class")).newInstance();
                set(object, row);
                object.store = this;
                objects.add(object);
            }
            long storedVersion = (Long) content.get("@version");
            // A stored version higher than the configured one opens without error here, while
            // Realm refuses such a file with an IllegalArgumentException.
            if (storedVersion < schemaVersion && configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(), storedVersion, schemaVersion);
            }
        } catch (Exception e) {
            // An unreadable file gives an empty store here, while Realm fails to open a corrupt
            // file and throws.
            Log.e(TAG, "cannot read " + file + ", starting empty", e);
            objects.clear();
        }
    }

    // ---- fields by name, as Realm reads them

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Object get(RealmObject object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, Object> values(RealmObject object) {
        Map<String, Object> values = new HashMap<>();
        try {
            for (Field f : fields(object.getClass())) {
                values.put(f.getName(), f.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    static void set(RealmObject object, Map<String, Object> values) {
        try {
            for (Field f : fields(object.getClass())) {
                if (values.containsKey(f.getName())) {
                    f.set(object, values.get(f.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Object[] signature(List<? extends RealmObject> list) {
        Object[] signature = new Object[list.size()];
        for (int i = 0; i < list.size(); i++) {
            RealmObject object = list.get(i);
            List<Field> fs = fields(object.getClass());
            Object[] row = new Object[fs.size() + 1];
            row[0] = System.identityHashCode(object);
            try {
                for (int j = 0; j < fs.size(); j++) {
                    row[j + 1] = fs.get(j).get(object);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            signature[i] = row;
        }
        return signature;
    }
}
