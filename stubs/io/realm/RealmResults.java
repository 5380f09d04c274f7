// Stand-in for Realm: the live result of a query over the in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Re-runs its query when a commit or cancel has changed the store since it last looked, so it
 * follows the data as Realm's results do. Iterators walk a snapshot, as Realm's do, so objects may
 * be changed or deleted while iterating. It cannot be added to or removed from directly.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private List<E> rows;
    private long seenVersion = -1;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
    }

    private List<E> rows() {
        if (realm == null) {
            return query.run();
        }
        synchronized (realm.store) {
            if (rows == null || seenVersion != realm.store.version) {
                seenVersion = realm.store.version;
                rows = query.run();
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public boolean isManaged() {
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return where().sort(fieldName1, sortOrder1, fieldName2, sortOrder2).findAll();
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    public E first() {
        List<E> all = rows();
        if (all.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return all.get(0);
    }

    public E first(E defaultValue) {
        List<E> all = rows();
        return all.isEmpty() ? defaultValue : all.get(0);
    }

    public E last() {
        List<E> all = rows();
        if (all.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return all.get(all.size() - 1);
    }

    public E last(E defaultValue) {
        List<E> all = rows();
        return all.isEmpty() ? defaultValue : all.get(all.size() - 1);
    }

    public Number max(String fieldName) {
        return RealmQuery.aggregate(rows(), fieldName, 1);
    }

    public Number min(String fieldName) {
        return RealmQuery.aggregate(rows(), fieldName, -1);
    }

    public Number sum(String fieldName) {
        return RealmQuery.sum(rows(), fieldName);
    }

    public double average(String fieldName) {
        return RealmQuery.average(rows(), fieldName);
    }

    // ---- deleting (inside a transaction)

    /** Deletes every object of the result from the store; false when there was none. */
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        delete(all);
        return !all.isEmpty();
    }

    public void deleteFromRealm(int location) {
        delete(Collections.singletonList(rows().get(location)));
    }

    /** Results of a list's query have no Realm of their own: the store is found from the objects. */
    private void delete(List<E> objects) {
        RealmStore store = realm != null ? realm.store : objects.isEmpty() ? null : RealmStore.storeOf(objects.get(0));
        if (realm != null) {
            realm.checkInTransaction();
        } else if (store != null) {
            store.checkInTransaction();
        }
        if (store != null) {
            store.remove(objects);
        }
    }

    // ---- listeners: called after each commit while the Realm is open

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (realm == null) {
            throw new IllegalStateException("Listeners can only be added to results of a Realm query.");
        }
        realm.checkIfValid();
        realm.store.addListener(realm, this, listener, () -> {
            if (isValid()) {
                listener.onChange(this);
            }
        });
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm != null) {
            realm.store.removeListeners(this, listener);
        }
    }

    public void removeAllChangeListeners() {
        if (realm == null) {
            return;
        }
        realm.store.removeListeners(this, null);
    }
}
