/*
 * Wraps a native list handle together with the realm and element class it belongs to. Every add,
 * insert and set is passed through checkValue before branching on null. Subclasses supply the
 * type-specific check, element reads and the unchecked writes for non-null values, while null
 * values go to helpers here.
 */
package app.account.realm;

import io.realm.internal.OsList;

public abstract class ManagedList<T extends Object> {
    public final BaseRealm realm;
    public final Class<T> clazz;
    public final OsList osList;

    public ManagedList(BaseRealm realm, OsList osList, Class<T> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.osList = osList;
    }

    public abstract void checkValue(Object value);
    public abstract void addUnchecked(Object object);
    public abstract void insertUnchecked(int index, Object object);
    public abstract void setUnchecked(int index, Object object);
    public abstract T getAt(int index);

    /**
     * checkValue runs before the null branch, so a subclass can reject nulls or wrong types before
     * anything is written.
     */
    public final void add(Object object) {
        checkValue(object);
        if (object == null) {
            clear();
        } else {
            addUnchecked(object);
        }
    }

    public final void clear() {
        osList.addNull();
    }

    public final void refresh() {
        osList.o();
    }
    
    public final void insert(int index, Object object) {
        checkValue(object);
        if (object == null) {
            removeAt(index);
        } else {
            insertUnchecked(index, object);
        }
    }

    public void removeAt(int index) {
        osList.insertNull(index);
    }

    public final boolean isValid() {
        return osList.D();
    }

    public final boolean isLoaded() {
        return osList.E();
    }

    public final void move(int index) {
        osList.F(index);
    }

    public final void removeAll() {
        osList.G();
    }

    public final T set(int index, Object object) {
        checkValue(object);
        // The old element is read before the write so it can be returned to the caller.
        T oldValue = getAt(index);
        if (object == null) {
            setNull(index);
        } else {
            setUnchecked(index, object);
        }
        return oldValue;
    }

    public void setNull(int pos) {
        osList.setNull(pos);
    }

    public final int size() {
        long l = osList.size();
        // Sizes at or above int range are clamped, for example 3000000000 reports 2147483647.
        return l < Integer.MAX_VALUE ? (int)l : Integer.MAX_VALUE;
    }
}
