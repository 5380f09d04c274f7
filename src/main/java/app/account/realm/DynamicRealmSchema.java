/*
 * Looks up object schemas at run time from the tables that exist in the open realm, and returns
 * null for an unknown class instead of failing.
 */
package app.account.realm;

import io.realm.internal.Table;

public class DynamicRealmSchema extends RealmSchema {
    public DynamicRealmSchema(BaseRealm baseRealm) {
        super(baseRealm, null);
    }

    @Override
    public RealmObjectSchema getRealmObjectSchema(String className) {
        this.checkNotEmpty(className, "Null or empty class names are not allowed");
        // The class name is mapped to its table name before the lookup, so the table check and the
        // fetch both use the mapped name.
        className = Table.getTableNameForClass(className);
        if (!this.realm.getSharedRealm().hasTable(className)) {
            return null;
        }
        Table table = this.realm.getSharedRealm().getTable(className);
        return new TableObjectSchema(realm, this, table);
    }
}
