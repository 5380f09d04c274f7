/*
 * Adapts a managed list to byte[] elements: each unchecked add, insert, set and get casts the
 * element to or from byte[] and passes it to the wrapped osList, while checkValue admits only null
 * or byte[].
 */
package app.account.realm;

import io.realm.internal.OsList;

import java.util.Locale;

public final class ByteArrayRealmList extends ManagedList<byte[]> {

    public ByteArrayRealmList(BaseRealm realm, OsList osList, Class<byte[]> clazz) {
        super(realm, osList, clazz);
    }

    @Override
    public void addUnchecked(Object object) {
        osList.a((byte[]) object);
    }

    @Override
    public void insertUnchecked(int location, Object object) {
        osList.s(location, (byte[]) object);
    }

    @Override
    public void setUnchecked(int location, Object object) {
        osList.H(location, (byte[]) object);
    }

    @Override
    public byte[] getAt(int index) {
        return (byte[]) osList.r(index);
    }

    /**
     * Null passes as well as byte[]; any other type throws IllegalArgumentException naming its
     * runtime class, so a String value reports "actual: java.lang.String".
     */
    @Override
    public void checkValue(Object value) {
        if (value == null
                || value instanceof byte[]) {
            return; // ok
        }

        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                "Unacceptable value type. Acceptable: %1$s, actual: %2$s .",
                "byte[]", value.getClass().getName()));
    }
}
