/*
 * Binds a CalendarRecord to one row of the RealmCalendarModel table: getters and setters read and
 * write that row through proxyState, using the column keys held in CalendarModelColumnInfo.
 * Proxies come from newProxyInstance or copyOrUpdate, which place realm, row and column info in
 * BaseRealm.objectContext before calling the constructor and clear it afterwards, so
 * injectObjectContext can pick them up. copyOrUpdate routes a plain object to update when update
 * is requested and its id matches an existing row, otherwise to insert, and both paths record
 * their result in the shared cache. Setters act differently while proxyState reports construction
 * under way than after it.
 */
package app.account.realm;

import app.account.realm.internal.ColumnInfo;
import app.account.realm.internal.RealmObjectProxy;
import app.account.realm.internal.Row;
import app.calendar.model.CalendarRecord;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("all")
public class CalendarModelRealmProxy extends CalendarRecord implements RealmObjectProxy, CalendarModelRealmProxyInterface {

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds one column key per field, resolved by field name against the RealmCalendarModel object
     * schema; every getter and setter reads its key from here on each access.
     */
    public static final class CalendarModelColumnInfo extends ColumnInfo {
        public long idIndex;
        public long nameIndex;
        public long colorIndex;
        public long isEnableIndex;
        public long isDefaultCalendarIndex;
        public long canEditIndex;

        public CalendarModelColumnInfo(OsSchemaInfo schemaInfo) {
            // The 6 matches the six addColumnDetails calls below; adding a field means changing
            // this count, those calls, copy and createExpectedObjectSchemaInfo together.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("RealmCalendarModel");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.colorIndex = addColumnDetails("color", "color", objectSchemaInfo);
            this.isEnableIndex = addColumnDetails("isEnable", "isEnable", objectSchemaInfo);
            this.isDefaultCalendarIndex = addColumnDetails("isDefaultCalendar", "isDefaultCalendar", objectSchemaInfo);
            this.canEditIndex = addColumnDetails("canEdit", "canEdit", objectSchemaInfo);
        }

        /**
         * Both arguments must be CalendarModelColumnInfo or the casts throw ClassCastException;
         * each of the six keys is copied from src to dst, so a new field must be added here as
         * well.
         */
        @Override
        public final void copy(ColumnInfo src, ColumnInfo dst) {
            final CalendarModelColumnInfo srcInfo = (CalendarModelColumnInfo) src;
            final CalendarModelColumnInfo dstInfo = (CalendarModelColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.nameIndex = srcInfo.nameIndex;
            dstInfo.colorIndex = srcInfo.colorIndex;
            dstInfo.isEnableIndex = srcInfo.isEnableIndex;
            dstInfo.isDefaultCalendarIndex = srcInfo.isDefaultCalendarIndex;
            dstInfo.canEditIndex = srcInfo.canEditIndex;
        }
    }

    public CalendarModelColumnInfo columnInfo;
    /**
     * Stays null until injectObjectContext runs; it carries the realm, row, default-value flag and
     * excluded fields that every accessor consults.
     */
    public ProxyState<CalendarRecord> proxyState;

    public CalendarModelRealmProxy() {
        // proxyState must be non-null by this line, so injectObjectContext has to have run with
        // BaseRealm.objectContext already filled, which newProxyInstance and copyOrUpdate arrange
        // before calling new.
        proxyState.setConstructionFinished();
    }

    @Override
    public void injectObjectContext() {
        // Runs at most once per proxy: a later call keeps the first realm and row instead of
        // reading the context again.
        if (this.proxyState != null) {
            return;
        }

        // The context was filled by the caller just before construction; copying its realm, row,
        // column info, default-value flag and excluded fields here ties this proxy to that row.
        final BaseRealm.RealmContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CalendarModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CalendarRecord>(this);
        proxyState.setRealm(context.getRealm());
        proxyState.setRow(context.getRow());
        proxyState.setAcceptDefaultValue(context.getAcceptDefaultValue());
        proxyState.setExcludeFields(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String getId() {
        // Validity of the realm is checked before the row is read; every getter in this class does
        // the same.
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.idIndex);
    }

    @Override
    public void setId(String value) {
        // id is the primary key: during construction the value is silently dropped, and once built
        // any call, even with the current value, checks validity and then throws RealmException.
        if (proxyState.isUnderConstruction()) {
            return;
        } else {
            proxyState.getRealm().checkIfValid();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getName() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.nameIndex);
    }

    @Override
    public void setName(String value) {
        if (proxyState.isUnderConstruction()) {
            // When default values are not accepted, construction-time writes are skipped and the
            // column keeps whatever the row already holds.
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            // Null goes through the table's F call and any other string through G, both given the
            // column key, the row index and true.
            if (value == null) {
                row.getTable().F(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.nameIndex, row.getIndex(), value, true);
            }
        } else {
            // Outside construction the realm's validity is checked first, then null clears the
            // column with setNull and any other string is stored with setString.
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.nameIndex);
            } else {
                proxyState.getRow().setString(columnInfo.nameIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getColor() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.colorIndex);
    }

    @Override
    public void setColor(String value) {
        // Same two-phase write as setName, applied to the color column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().F(columnInfo.colorIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.colorIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.colorIndex);
            } else {
                proxyState.getRow().setString(columnInfo.colorIndex, value);
            }
        }
    }

    @Override
    public boolean isEnable() {
        proxyState.getRealm().checkIfValid();
        // The boolean column has no null case, matching the primitive parameter of its setter.
        return (boolean) proxyState.getRow().getBoolean(columnInfo.isEnableIndex);
    }

    @Override
    public void setEnabled(boolean value) {
        // Primitive value, so there is no null branch: construction-time writes use the table's C
        // call directly, later writes use setBoolean after the validity check.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().C(columnInfo.isEnableIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm().checkIfValid();
            proxyState.getRow().setBoolean(columnInfo.isEnableIndex, value);
        }
    }

    @Override
    public boolean isDefaultCalendar() {
        proxyState.getRealm().checkIfValid();
        return (boolean) proxyState.getRow().getBoolean(columnInfo.isDefaultCalendarIndex);
    }

    @Override
    public void setDefaultCalendar(boolean value) {
        // Same pattern as setEnabled, writing the isDefaultCalendar column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().C(columnInfo.isDefaultCalendarIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm().checkIfValid();
            proxyState.getRow().setBoolean(columnInfo.isDefaultCalendarIndex, value);
        }
    }

    @Override
    public boolean isCanEdit() {
        proxyState.getRealm().checkIfValid();
        return (boolean) proxyState.getRow().getBoolean(columnInfo.canEditIndex);
    }

    @Override
    public void setCanEdit(boolean value) {
        // Same pattern as setEnabled, writing the canEdit column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().C(columnInfo.canEditIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm().checkIfValid();
            proxyState.getRow().setBoolean(columnInfo.canEditIndex, value);
        }
    }

    @SuppressWarnings("all")
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 6 equals the number of fields added below; only id passes true as the first flag
        // argument, and only the three boolean fields pass true as the last.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmCalendarModel", false, 6, 0);
        builder.b("id", RealmFieldType.STRING, true, false, false);
        builder.b("name", RealmFieldType.STRING, false, false, false);
        builder.b("color", RealmFieldType.STRING, false, false, false);
        builder.b("isEnable", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("isDefaultCalendar", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("canEdit", RealmFieldType.BOOLEAN, false, false, true);
        return builder.c();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    public static CalendarModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CalendarModelColumnInfo(schemaInfo);
    }

    /**
     * Fills the context with the realm, the row and this class's column info, with default values
     * not accepted and no excluded fields, so injectObjectContext reads them during construction;
     * clearing afterwards stops a later construction from reusing this row.
     */
    public static CalendarModelRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmContext context = BaseRealm.objectContext.get();
        context.set(realm, row, realm.getSchema().getColumnInfo(CalendarRecord.class), false, Collections.<String> emptyList());
        CalendarModelRealmProxy proxy = new CalendarModelRealmProxy();
        context.clear();
        return proxy;
    }

    /**
     * A live, unfrozen proxy whose realm has the same path is returned as is. Otherwise a cached
     * copy wins, and with update true the id chooses between update and insert. Example: update
     * true and id "c1" absent gives rowIndex -1, canUpdate false, and insert runs; had "c1"
     * existed, its row would be wrapped, cached and passed to update.
     */
    public static CalendarRecord copyOrUpdate(Realm realm, CalendarModelColumnInfo columnInfo, CalendarRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (!ProxyUtils.isFrozen(object)
                    && realmObjectProxy.getProxyState().getRealm() != null) {
                BaseRealm otherRealm = realmObjectProxy.getProxyState().getRealm();
                // The thread check comes before the path check, so a proxy from another thread
                // throws even when both paths match.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmContext context = BaseRealm.objectContext.get();
        // cache maps source objects to proxies made earlier in the same copy, so an object reached
        // twice yields one proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CalendarRecord) cachedRealmObject;
        }

        CalendarRecord realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(CalendarRecord.class);
            long pkColumnIndex = columnInfo.idIndex;
            String value = object.getId();
            long rowIndex;
            // A null id is looked up with d and a non-null one with e; either result is then
            // compared against -1.
            if (value == null) {
                rowIndex = table.d(pkColumnIndex);
            } else {
                rowIndex = table.e(pkColumnIndex, value);
            }
            // -1 means no row has this primary key
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // clear sits in finally so a failure while building the proxy leaves no row behind
                // in the shared context.
                try {
                    context.set(realm, table.r(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new CalendarModelRealmProxy();
                    // Caching before update lets later references to the same source object
                    // resolve to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    context.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : insert(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * The cache check stops a second insert of an object already copied in this pass. All six
     * values go into one OsObjectBuilder, the Row returned by j is wrapped by newProxyInstance,
     * and the proxy is cached against the source object.
     */
    public static CalendarRecord insert(Realm realm, CalendarModelColumnInfo columnInfo, CalendarRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CalendarRecord) cachedRealmObject;
        }

        Table table = realm.getTable(CalendarRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.i(columnInfo.idIndex, object.getId());
        builder.i(columnInfo.nameIndex, object.getName());
        builder.i(columnInfo.colorIndex, object.getColor());
        builder.a(columnInfo.isEnableIndex, object.isEnable());
        builder.a(columnInfo.isDefaultCalendarIndex, object.isDefaultCalendar());
        builder.a(columnInfo.canEditIndex, object.isCanEdit());

        Row row = builder.j();
        CalendarModelRealmProxy proxy = newProxyInstance(realm, row);
        cache.put(object, proxy);

        return proxy;
    }

    /**
     * Writes every field of newObject, id included, through an OsObjectBuilder finished with m,
     * then returns the realmObject passed in, which copyOrUpdate has already bound to the matching
     * row.
     */
    public static CalendarRecord update(Realm realm, CalendarModelColumnInfo columnInfo, CalendarRecord realmObject, CalendarRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(CalendarRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.i(columnInfo.idIndex, newObject.getId());
        builder.i(columnInfo.nameIndex, newObject.getName());
        builder.i(columnInfo.colorIndex, newObject.getColor());
        builder.a(columnInfo.isEnableIndex, newObject.isEnable());
        builder.a(columnInfo.isDefaultCalendarIndex, newObject.isDefaultCalendar());
        builder.a(columnInfo.canEditIndex, newObject.isCanEdit());

        builder.m();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid proxy yields fixed text before any getter runs, since each getter checks the
        // realm first.
        if (!ProxyUtils.isValid(this)) {
            return "Invalid object";
        }
        // Example: id "c1", name null, color "red" and all flags false give RealmCalendarModel =
        // proxy[{id:c1},{name:null},{color:red},{isEnable:false},{isDefaultCalendar:false},{canEdit:false}].
        StringBuilder stringBuilder = new StringBuilder("RealmCalendarModel = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(getColor() != null ? getColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isEnable:");
        stringBuilder.append(isEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDefaultCalendar:");
        stringBuilder.append(isDefaultCalendar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canEdit:");
        stringBuilder.append(isCanEdit());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm().getPath();
        String tableName = proxyState.getRow().getTable().o();
        long rowIndex = proxyState.getRow().getIndex();

        // Mixes realm path, table name and row index with the 17/31 scheme; the long index is
        // folded to an int by XOR of its halves, so index 5 contributes 5. Each input is also
        // compared in equals, so equal proxies hash alike.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Exact class match, so an instance of any other class, a plain CalendarRecord included,
        // is never equal to a proxy.
        if (CalendarModelRealmProxy.class != o.getClass()) return false;

        CalendarModelRealmProxy aCalendarModel = (CalendarModelRealmProxy) o;

        BaseRealm realm = proxyState.getRealm();
        BaseRealm otherRealm = aCalendarModel.proxyState.getRealm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Equality also needs matching frozen state and version ID, so the same row seen from
        // realms with different version IDs compares unequal even though the hashes agree.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow().getTable().o();
        String otherTableName = aCalendarModel.proxyState.getRow().getTable().o();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow().getIndex() != aCalendarModel.proxyState.getRow().getIndex()) return false;

        return true;
    }
}
