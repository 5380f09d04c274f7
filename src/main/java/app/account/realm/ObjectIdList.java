/*
 * A typed list of BSON ObjectId values backed by an OsList. checkValue screens each value, and the
 * unchecked insert, set and add methods then cast it and pass it to the native list.
 */
package app.account.realm;

import io.realm.internal.OsList;

import java.util.Locale;

import org.bson.types.ObjectId;

public final class ObjectIdList extends ManagedList<ObjectId> {

    public ObjectIdList(BaseRealm realm, OsList osList, Class<ObjectId> clazz) {
        super(realm, osList, clazz);
    }

    @Override
    public void checkValue(Object value) {
        // Null passes the check, so the unchecked methods may hand null on to osList.
        if (value == null) {
            return;
        }

        if (!(value instanceof ObjectId)) {
            throw new IllegalArgumentException(
                    String.format(
                            Locale.ENGLISH,
                            "Unacceptable value type. Acceptable: %1$s, actual: %2$s .",
                            "org.bson.types.ObjectId",
                            value.getClass().getName()
                    )
            );
        }
    }

    @Override
    public void insertUnchecked(int pos, Object value) {
        osList.insertObjectId(pos, (ObjectId) value);
    }

    @Override
    public void setUnchecked(int pos, Object value) {
        osList.setObjectId(pos, (ObjectId) value);
    }

    @Override
    public void addUnchecked(Object value) {
        osList.addObjectId((ObjectId) value);
    }

    @Override
    public ObjectId getAt(int index) {
        // Reads the raw stored value at the index and casts it, so a stored null comes back as
        // null.
        return (ObjectId) osList.getValue(index);
    }
}
