// Stand-in for Realm (io.realm:realm-android-library), whose native core has no build for a plain JVM or
// Robolectric: a small working object store. Objects live in memory and are written to the configured file
// at every commit, so they outlive the process. Queries, sorting, transactions and change listeners work as
// the app uses them.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Realm {

    private static final Map<String, Realm> instances = new HashMap<>();
    private static Context applicationContext;

    final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        String path = new File(configuration.getRealmDirectory(), configuration.getRealmFileName()).getAbsolutePath();
        Realm realm = instances.get(path);
        if (realm == null) {
            realm = new Realm(new RealmStore(new File(path), configuration));
            realm.store.owner = realm;
            instances.put(path, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            store.add(object);
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        store.add(object);
        return object;
    }

    public void deleteAll() {
        store.clear();
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
