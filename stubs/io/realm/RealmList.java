// Stand-in for Realm: the list type of model fields; a plain list whose elements the store keeps with its holder.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Elements that are model objects are stored in their own class when the holder is stored, as
 * Realm does. where() queries the list's elements.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        addAll(Arrays.asList(objects));
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(null, null, this);
    }

    /** True when the list belongs to a stored object, judged by its elements being stored. */
    public boolean isManaged() {
        return !isEmpty() && RealmStore.storeOf(get(0)) != null;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public void move(int oldPos, int newPos) {
        add(newPos, remove(oldPos));
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    public E first(E defaultValue) {
        return isEmpty() ? defaultValue : get(0);
    }

    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }

    public E last(E defaultValue) {
        return isEmpty() ? defaultValue : get(size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public Number max(String fieldName) {
        return RealmQuery.aggregate(this, fieldName, 1);
    }

    public Number min(String fieldName) {
        return RealmQuery.aggregate(this, fieldName, -1);
    }

    public Number sum(String fieldName) {
        return RealmQuery.sum(this, fieldName);
    }

    /** Deletes the elements from the store (inside a transaction) and empties the list. */
    public boolean deleteAllFromRealm() {
        if (isEmpty()) {
            return false;
        }
        delete(new ArrayList<>(this));
        clear();
        return true;
    }

    public void deleteFromRealm(int location) {
        delete(Collections.singletonList(get(location)));
        remove(location);
    }

    private static void delete(Collection<?> objects) {
        RealmStore store = RealmStore.storeOf(objects.iterator().next());
        if (store != null) {
            store.checkInTransaction();
            store.remove(objects);
        }
    }
}
