// Stand-in for Realm: the in-memory store behind one configuration (objects per class, write lock, listeners).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the stored objects themselves, one list per class. Linked objects (fields of a model type
 * and RealmList elements) are stored in their own class lists too, as Realm stores them in their own
 * tables. A write on an object whose @PrimaryKey value is already stored copies the new values into
 * the stored object, so every holder of it sees them.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    /** Objects of stores dropped by deleteRealm: they stay invalid. */
    private static final Set<Object> DROPPED = identitySet();

    final String name;
    final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    final Set<Object> managed = identitySet();
    final Set<Object> deleted = identitySet();
    final ReentrantLock writeLock = new ReentrantLock();
    final Map<Thread, Realm> instances = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    /** Raised by each commit and cancel; live results re-run their query when it moves. */
    long version;
    private Map<Class<?>, List<Object>> snapshot;
    private Set<Object> snapshotManaged;
    private Set<Object> snapshotDeleted;

    private RealmStore(String name) {
        this.name = name;
    }

    static synchronized RealmStore get(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new RealmStore(configuration.getRealmFileName());
            STORES.put(store.name, store);
        }
        return store;
    }

    /** Drops the store of a configuration; false when there was none. */
    static synchronized boolean delete(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            return false;
        }
        synchronized (store) {
            if (!store.instances.isEmpty()) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file: " + store.name);
            }
            DROPPED.addAll(store.managed);
            DROPPED.addAll(store.deleted);
            store.managed.clear();
            store.tables.clear();
        }
        STORES.remove(store.name);
        return true;
    }

    /** The store that keeps the object, or null when it is not managed. */
    static synchronized RealmStore storeOf(Object object) {
        for (RealmStore store : STORES.values()) {
            synchronized (store) {
                if (store.managed.contains(object)) {
                    return store;
                }
            }
        }
        return null;
    }

    static synchronized boolean wasDeleted(Object object) {
        if (DROPPED.contains(object)) {
            return true;
        }
        for (RealmStore store : STORES.values()) {
            synchronized (store) {
                if (store.deleted.contains(object)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    // ---- transactions

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            snapshot = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            snapshotManaged = identitySet();
            snapshotManaged.addAll(managed);
            snapshotDeleted = identitySet();
            snapshotDeleted.addAll(deleted);
        }
    }

    void commit() {
        synchronized (this) {
            snapshot = null;
            snapshotManaged = null;
            snapshotDeleted = null;
            version++;
        }
        writeLock.unlock();
        notifyListeners();
    }

    void cancel() {
        synchronized (this) {
            tables.clear();
            tables.putAll(snapshot);
            managed.clear();
            managed.addAll(snapshotManaged);
            deleted.clear();
            deleted.addAll(snapshotDeleted);
            snapshot = null;
            snapshotManaged = null;
            snapshotDeleted = null;
            version++;
        }
        writeLock.unlock();
    }

    // ---- reading

    synchronized List<Object> all(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    synchronized boolean isEmpty() {
        for (List<Object> table : tables.values()) {
            if (!table.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // ---- writing (callers hold the write lock)

    /** Stores the object and the objects it links to; returns the stored object. */
    synchronized <E> E store(E object) {
        return store(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E> E store(E object, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        Object existing = managed.contains(object) ? null : stored(object);
        E target = existing != null ? (E) existing : object;
        done.put(object, target);
        for (Field field : persistedFields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmModel) {
                write(field, object, store(value, done));
            } else if (value instanceof RealmList) {
                RealmList<Object> list = (RealmList<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof RealmModel) {
                        list.set(i, store(list.get(i), done));
                    }
                }
            }
        }
        if (existing != null) {
            for (Field field : persistedFields(object.getClass())) {
                write(field, existing, read(field, object));
            }
        } else if (!managed.contains(object)) {
            tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
            managed.add(object);
            deleted.remove(object);
        }
        return target;
    }

    /** The stored object with the same primary key value, or null. */
    private Object stored(Object object) {
        Field key = primaryKey(object.getClass());
        List<Object> table = tables.get(object.getClass());
        if (key == null || table == null) {
            return null;
        }
        Object keyValue = read(key, object);
        for (Object existing : table) {
            if (Objects.equals(read(key, existing), keyValue)) {
                return existing;
            }
        }
        return null;
    }

    /** Removes the objects; links to them become null and list entries of them are dropped. */
    synchronized void remove(Collection<?> objects) {
        Set<Object> gone = identitySet();
        for (Object object : objects) {
            if (object != null && managed.remove(object)) {
                gone.add(object);
                List<Object> table = tables.get(object.getClass());
                if (table != null) {
                    table.removeIf(o -> o == object);
                }
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        deleted.addAll(gone);
        Set<Class<?>> goneClasses = new HashSet<>();
        for (Object object : gone) {
            goneClasses.add(object.getClass());
        }
        for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
            List<Field> links = new ArrayList<>();
            for (Field field : persistedFields(entry.getKey())) {
                if (mayLinkTo(field, goneClasses)) {
                    links.add(field);
                }
            }
            if (links.isEmpty()) {
                continue;
            }
            for (Object holder : entry.getValue()) {
                for (Field field : links) {
                    Object value = read(field, holder);
                    if (value instanceof RealmModel && gone.contains(value)) {
                        write(field, holder, null);
                    } else if (value instanceof RealmList) {
                        Iterator<?> it = ((RealmList<?>) value).iterator();
                        while (it.hasNext()) {
                            if (gone.contains(it.next())) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /** Whether the field is a link or a list that can hold an object of one of the classes. */
    private static boolean mayLinkTo(Field field, Set<Class<?>> classes) {
        Class<?> type = field.getType();
        if (RealmList.class.isAssignableFrom(type)) {
            Type generic = field.getGenericType();
            if (!(generic instanceof ParameterizedType)) {
                return true;
            }
            Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (!(element instanceof Class)) {
                return true;
            }
            type = (Class<?>) element;
        }
        for (Class<?> c : classes) {
            if (type.isAssignableFrom(c)) {
                return true;
            }
        }
        return false;
    }

    synchronized void removeAll(Class<?> clazz) {
        remove(all(clazz));
    }

    synchronized void removeEverything() {
        List<Object> everything = new ArrayList<>();
        for (List<Object> table : tables.values()) {
            everything.addAll(table);
        }
        remove(everything);
    }

    // ---- listeners

    static final class Listener {
        final Realm owner;
        final Object target;
        final Object listener;
        final Thread thread = Thread.currentThread();
        /**
         * A thread without a looper gets a null handler here, and its listener is later run
         * directly instead of being refused; Realm itself throws IllegalStateException when a
         * change listener is added on a thread without a looper.
         */
        final Handler handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        final Runnable call;

        Listener(Realm owner, Object target, Object listener, Runnable call) {
            this.owner = owner;
            this.target = target;
            this.listener = listener;
            this.call = call;
        }
    }

    synchronized Listener addListener(Realm owner, Object target, Object listener, Runnable call) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Listener added = new Listener(owner, target, listener, call);
        listeners.add(added);
        if (loadPending.remove(target)) {
            deliverLoad(added);
        }
        return added;
    }

    /** Objects from findFirstAsync whose load has not been reported to a listener yet. */
    private final Set<Object> loadPending = identitySet();

    synchronized void markLoadPending(Object target) {
        loadPending.add(target);
    }

    /** Reports an asynchronous query's load to its first listener, after the caller returns. */
    static void deliverLoad(Listener listener) {
        if (listener.handler != null) {
            listener.handler.post(listener.call);
        } else {
            listener.call.run();
        }
    }

    /** Removes the listeners of a target: only the given one, or all when listener is null. */
    synchronized void removeListeners(Object target, Object listener) {
        listeners.removeIf(l -> l.target == target && (listener == null || l.listener == listener));
    }

    synchronized void removeListenersOf(Realm owner) {
        listeners.removeIf(l -> l.owner == owner);
    }

    /** Calls each listener on its own thread: now on this one, through its looper on another. */
    private void notifyListeners() {
        List<Listener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (Listener l : current) {
            if (l.thread == Thread.currentThread() || l.handler == null) {
                deliver(l);
            } else {
                l.handler.post(() -> deliver(l));
            }
        }
    }

    /** Calls a listener unless it was removed in the meantime: removed listeners hear no more changes. */
    private void deliver(Listener l) {
        synchronized (this) {
            if (!listeners.contains(l)) {
                return;
            }
        }
        l.call.run();
    }

    // ---- reflection over model classes

    /** The kept fields of a model class: every instance field but static, transient and @Ignore ones. */
    static List<Field> persistedFields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                            continue;
                        }
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : persistedFields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : persistedFields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName() + ": it needs a no-argument constructor", e);
        }
    }

    /** An unmanaged copy of the object and of the objects it links to. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        E copy = (E) newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : persistedFields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmModel) {
                value = copy(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? copy(element, done) : element);
                }
                value = list;
            }
            write(field, copy, value);
        }
        return copy;
    }
}
