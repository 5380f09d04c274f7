// Stand-in for Realm: a stored object read and written by field name, as a migration sees it.
package io.realm;

public class DynamicRealmObject {

    private final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    public String getString(String fieldName) {
        return (String) RealmStore.read(RealmStore.field(object.getClass(), fieldName), object);
    }

    public void setString(String fieldName, String value) {
        RealmStore.write(RealmStore.field(object.getClass(), fieldName), object, value);
    }

    public DynamicRealmObject getObject(String fieldName) {
        Object linked = RealmStore.read(RealmStore.field(object.getClass(), fieldName), object);
        return linked == null ? null : new DynamicRealmObject(linked);
    }
}
