// Stand-in for Realm: the string-keyed view of a store given to a migration; the in-memory store never migrates, so it is empty.
package io.realm;

import java.util.ArrayList;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        schema.get(className);
        return new RealmQuery<>(null, DynamicRealmObject.class, new ArrayList<>());
    }
}
