// Stand-in for Realm: an in-memory object store with Realm's API (queries, transactions, primary keys, change listeners).
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * One store per configuration name, shared by every instance of that configuration. As in Realm,
 * getInstance returns the same instance to the same thread until it has been closed as often as
 * it was opened. The store keeps the given objects themselves: copyToRealm and insert make the
 * object managed (or, for an object whose primary key is already stored, copy its values into the
 * stored one); copyFromRealm gives unmanaged copies. Writes need a transaction; cancelTransaction
 * puts the stored objects back as they were at beginTransaction; listeners are called on commit.
 */
public class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private final Thread thread = Thread.currentThread();
    private int references;
    private boolean closed;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.get(configuration);
        synchronized (store) {
            Realm realm = store.instances.get(Thread.currentThread());
            if (realm == null) {
                realm = new Realm(configuration, store);
                store.instances.put(Thread.currentThread(), realm);
            }
            realm.references++;
            return realm;
        }
    }

    /** Deletes the store of the configuration; throws IllegalStateException while an instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    // ---- life cycle

    /** Closes this thread's reference; the instance closes when every getInstance has been closed. */
    @Override
    public void close() {
        checkThread();
        synchronized (store) {
            if (closed) {
                return;
            }
            if (--references > 0) {
                return;
            }
            closed = true;
            store.instances.remove(thread);
        }
        if (store.writeLock.isHeldByCurrentThread()) {
            store.cancel();
        }
        store.removeListenersOf(this);
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEmpty() {
        checkIfValid();
        return store.isEmpty();
    }

    /** Reads always see the latest data here, so there is nothing to refresh. */
    public void refresh() {
        checkIfValid();
    }

    // ---- transactions

    public void beginTransaction() {
        checkIfValid();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.name);
        }
        store.begin();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        store.cancel();
    }

    public boolean isInTransaction() {
        return !closed && store.writeLock.isHeldByCurrentThread();
    }

    // ---- queries

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, null);
    }

    // ---- writes

    public <E extends RealmModel> E copyToRealm(E object) {
        checkObject(object);
        checkInTransaction();
        return store.store(object);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkInTransaction();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            checkObject(object);
            stored.add(store.store(object));
        }
        return stored;
    }

    /** As copyToRealm; an object whose primary key is already stored updates the stored one. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkPrimaryKey(object);
        return copyToRealm(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        for (E object : objects) {
            checkPrimaryKey(object);
        }
        return copyToRealm(objects);
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        copyToRealm(new ArrayList<RealmModel>(objects));
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        copyToRealmOrUpdate(new ArrayList<RealmModel>(objects));
    }

    /** Creates, stores and returns a new object of the class. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        return store.store(RealmStore.newInstance(clazz));
    }

    /** An unmanaged copy of the object, with copies of the objects it links to. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkIfValid();
        checkObject(object);
        return RealmStore.copy(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            checkObject(object);
            copies.add(RealmStore.copy(object, done));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.removeAll(clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        store.removeEverything();
    }

    // ---- listeners

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkIfValid();
        store.addListener(this, this, listener, () -> {
            if (!closed) {
                listener.onChange(this);
            }
        });
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        store.removeListeners(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListeners(this, null);
    }

    // ---- checks

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        checkThread();
    }

    private void checkThread() {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        checkIfValid();
        store.checkInTransaction();
    }

    private static void checkObject(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    private static void checkPrimaryKey(Object object) {
        checkObject(object);
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }
}
