package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for Realm (the object store; the real one's native core can't load on the JVM).
 * Each instance is a handle on the store of its configuration's file: instances opened with the
 * same configuration see the same objects, and committed transactions are kept in that file under
 * the app's files folder, so the data outlives the process.
 */
public class Realm {

    private static Context applicationContext;
    /** One store per Realm file, shared by every instance opened on it. */
    private static final Map<String, RealmStore> STORES = new HashMap<String, RealmStore>();

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Called once when the app process starts. Nothing is held in memory yet then, so every
     * store is read from its file again.
     */
    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        STORES.clear();
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        String path = configuration.getFile().getAbsolutePath();
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore(configuration);
            STORES.put(path, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<E>(store, clazz);
    }

    /** Makes a managed object whose primary key is the given value; only inside a transaction. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return store.create(clazz, primaryKeyValue);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    /** Runs the transaction and commits it; if it throws, its changes are dropped. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
        commitTransaction();
    }

    /** Detached deep copies, in the same order, in an ArrayList. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        ArrayList<E> copies = new ArrayList<E>();
        Map<Object, Object> done = RealmStore.newCopyMap();
        for (E object : realmObjects) {
            copies.add(RealmStore.copy(object, done));
        }
        return copies;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
