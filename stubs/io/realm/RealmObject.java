// Stand-in for Realm: base class of stored model classes; its state is whether the in-memory store keeps the object.
package io.realm;

import java.util.Collections;

/**
 * An object is managed while a store keeps it. It is valid while it is unmanaged, or managed in a
 * store that has an open Realm; deleting it from the store makes it invalid.
 */
public abstract class RealmObject implements RealmModel {

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            return !RealmStore.wasDeleted(object);
        }
        synchronized (store) {
            return !store.instances.isEmpty();
        }
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.storeOf(object) != null;
    }

    public final boolean isLoaded() {
        return true;
    }

    public static <E extends RealmModel> boolean isLoaded(E object) {
        return true;
    }

    public final boolean load() {
        return true;
    }

    public static <E extends RealmModel> boolean load(E object) {
        return true;
    }

    /** Deletes the object from its store; inside a transaction, as in Realm. */
    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.checkInTransaction();
        store.remove(Collections.singletonList(object));
    }

    /** The listener is called after each commit while the object is still stored. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        @SuppressWarnings("unchecked")
        E self = (E) this;
        addChangeListener(self, listener);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        store.addListener(null, object, listener, () -> {
            if (isManaged(object)) {
                listener.onChange(object);
            }
        });
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        @SuppressWarnings("unchecked")
        E self = (E) this;
        removeChangeListener(self, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        RealmStore store = RealmStore.storeOf(object);
        if (store != null) {
            store.removeListeners(object, listener);
        }
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store != null) {
            store.removeListeners(object, null);
        }
    }
}
