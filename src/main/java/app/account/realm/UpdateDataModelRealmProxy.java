/*
 * Binds a DraftRecord to one row of the RealmUpdateDataModel table, reading and writing its eight
 * columns through proxyState with keys held in UpdateDataModelColumnInfo. Several setter names
 * differ from the column they write: setSubject guards messageId, setBody writes transactionId,
 * setId accountId, setType actionType, setSecondaryFlag read, setPrimaryFlag flag, setRecipients
 * replyTo and setRead isSynced. Proxies come from newProxyInstance or copyOrUpdate, which fill
 * BaseRealm.objectContext before construction for injectObjectContext to read and clear it
 * afterwards. copyOrUpdate sends an object to update when update is requested and its messageId
 * matches a row, otherwise to insert.
 */
package app.account.realm;

import app.account.realm.internal.ColumnInfo;
import app.account.realm.internal.RealmObjectProxy;
import app.account.realm.internal.Row;
import app.data.model.sync.DraftRecord;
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
public class UpdateDataModelRealmProxy extends DraftRecord implements RealmObjectProxy, UpdateDataModelRealmProxyInterface {

    /**
     * Built once at class load and returned unchanged by getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds one column key per field, resolved by field name against the RealmUpdateDataModel
     * object schema; every accessor reads its key from here.
     */
    public static final class UpdateDataModelColumnInfo extends ColumnInfo {
        public long messageIdIndex;
        public long transactionIdIndex;
        public long accountIdIndex;
        public long actionTypeIndex;
        public long readIndex;
        public long flagIndex;
        public long replyToIndex;
        public long isSyncedIndex;

        public UpdateDataModelColumnInfo(OsSchemaInfo schemaInfo) {
            // The 8 matches the eight addColumnDetails calls below; a new field means changing
            // this count, those calls, copy and createExpectedObjectSchemaInfo together.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("RealmUpdateDataModel");
            this.messageIdIndex = addColumnDetails("messageId", "messageId", objectSchemaInfo);
            this.transactionIdIndex = addColumnDetails("transactionId", "transactionId", objectSchemaInfo);
            this.accountIdIndex = addColumnDetails("accountId", "accountId", objectSchemaInfo);
            this.actionTypeIndex = addColumnDetails("actionType", "actionType", objectSchemaInfo);
            this.readIndex = addColumnDetails("read", "read", objectSchemaInfo);
            this.flagIndex = addColumnDetails("flag", "flag", objectSchemaInfo);
            this.replyToIndex = addColumnDetails("replyTo", "replyTo", objectSchemaInfo);
            this.isSyncedIndex = addColumnDetails("isSynced", "isSynced", objectSchemaInfo);
        }

        @Override
        public final void copy(ColumnInfo src, ColumnInfo dst) {
            // Both arguments must be UpdateDataModelColumnInfo or the casts throw
            // ClassCastException; all eight keys are copied from src to dst.
            final UpdateDataModelColumnInfo srcInfo = (UpdateDataModelColumnInfo) src;
            final UpdateDataModelColumnInfo dstInfo = (UpdateDataModelColumnInfo) dst;
            dstInfo.messageIdIndex = srcInfo.messageIdIndex;
            dstInfo.transactionIdIndex = srcInfo.transactionIdIndex;
            dstInfo.accountIdIndex = srcInfo.accountIdIndex;
            dstInfo.actionTypeIndex = srcInfo.actionTypeIndex;
            dstInfo.readIndex = srcInfo.readIndex;
            dstInfo.flagIndex = srcInfo.flagIndex;
            dstInfo.replyToIndex = srcInfo.replyToIndex;
            dstInfo.isSyncedIndex = srcInfo.isSyncedIndex;
        }
    }

    public UpdateDataModelColumnInfo columnInfo;
    /**
     * Null until injectObjectContext runs; it then carries the realm, row, default-value flag and
     * excluded fields each accessor uses.
     */
    public ProxyState<DraftRecord> proxyState;

    public UpdateDataModelRealmProxy() {
        // proxyState must already be set here, so injectObjectContext has to have run with
        // BaseRealm.objectContext filled, as newProxyInstance and copyOrUpdate arrange.
        proxyState.setConstructionFinished();
    }

    @Override
    public void injectObjectContext() {
        // Runs at most once per proxy; a later call keeps the first realm and row.
        if (this.proxyState != null) {
            return;
        }

        // The caller filled this context just before construction, and copying its values ties
        // this proxy to that row.
        final BaseRealm.RealmContext context = BaseRealm.objectContext.get();
        this.columnInfo = (UpdateDataModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<DraftRecord>(this);
        proxyState.setRealm(context.getRealm());
        proxyState.setRow(context.getRow());
        proxyState.setAcceptDefaultValue(context.getAcceptDefaultValue());
        proxyState.setExcludeFields(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String getMessageId() {
        // The realm's validity is checked before each getter reads the row.
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.messageIdIndex);
    }

    @Override
    public void setSubject(String value) {
        // Guards messageId, the primary key: during construction the value is dropped, and once
        // built any call checks validity and then throws RealmException.
        if (proxyState.isUnderConstruction()) {
            return;
        } else {
            proxyState.getRealm().checkIfValid();
            throw new RealmException("Primary key field 'messageId' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getTransactionId() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.transactionIdIndex);
    }

    @Override
    public void setBody(String value) {
        // Writes the transactionId column. With default values not accepted, construction-time
        // writes are skipped; otherwise null goes through the table's F call and other strings
        // through G.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().F(columnInfo.transactionIdIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.transactionIdIndex, row.getIndex(), value, true);
            }
        } else {
            // Outside construction the realm is validated, then null clears transactionId with
            // setNull and other strings go through setString.
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.transactionIdIndex);
            } else {
                proxyState.getRow().setString(columnInfo.transactionIdIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getAccountId() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.accountIdIndex);
    }

    @Override
    public void setId(String value) {
        // Writes the accountId column, not an id column, following the same two-phase null and
        // string handling as setBody.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().F(columnInfo.accountIdIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.accountIdIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.accountIdIndex);
            } else {
                proxyState.getRow().setString(columnInfo.accountIdIndex, value);
            }
        }
    }

    @Override
    public int getActionType() {
        proxyState.getRealm().checkIfValid();
        // The column is read as a long and narrowed to int; values written through setType are
        // ints, so they come back unchanged.
        return (int) proxyState.getRow().getLong(columnInfo.actionTypeIndex);
    }

    @Override
    public void setType(int value) {
        // Writes the actionType column; the int widens to long for both the table's E call during
        // construction and setLong afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().E(columnInfo.actionTypeIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm().checkIfValid();
            proxyState.getRow().setLong(columnInfo.actionTypeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getRead() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.readIndex);
    }

    @Override
    public void setSecondaryFlag(String value) {
        // Writes the read string column, with the same construction-time skip and null handling as
        // the other string setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().F(columnInfo.readIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.readIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.readIndex);
            } else {
                proxyState.getRow().setString(columnInfo.readIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getFlag() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.flagIndex);
    }

    @Override
    public void setPrimaryFlag(String value) {
        // Writes the flag column with the same two-phase handling.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().F(columnInfo.flagIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.flagIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.flagIndex);
            } else {
                proxyState.getRow().setString(columnInfo.flagIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getReplyTo() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.replyToIndex);
    }

    @Override
    public void setRecipients(String value) {
        // Writes the replyTo column with the same two-phase handling.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().F(columnInfo.replyToIndex, row.getIndex(), true);
            } else {
                row.getTable().G(columnInfo.replyToIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().checkIfValid();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.replyToIndex);
            } else {
                proxyState.getRow().setString(columnInfo.replyToIndex, value);
            }
        }
    }

    @Override
    public boolean isSynced() {
        proxyState.getRealm().checkIfValid();
        // The boolean column has no null case; setRead is the setter that writes it.
        return (boolean) proxyState.getRow().getBoolean(columnInfo.isSyncedIndex);
    }

    @Override
    public void setRead(boolean value) {
        // Writes isSynced: construction-time writes use the table's C call, later ones setBoolean
        // after the validity check; there is no null branch for the primitive.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().C(columnInfo.isSyncedIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm().checkIfValid();
            proxyState.getRow().setBoolean(columnInfo.isSyncedIndex, value);
        }
    }

    @SuppressWarnings("all")
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 8 equals the fields added below; only messageId passes true as the first flag
        // argument, and only actionType and isSynced pass true as the last.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmUpdateDataModel", false, 8, 0);
        builder.b("messageId", RealmFieldType.STRING, true, false, false);
        builder.b("transactionId", RealmFieldType.STRING, false, false, false);
        builder.b("accountId", RealmFieldType.STRING, false, false, false);
        builder.b("actionType", RealmFieldType.INTEGER, false, false, true);
        builder.b("read", RealmFieldType.STRING, false, false, false);
        builder.b("flag", RealmFieldType.STRING, false, false, false);
        builder.b("replyTo", RealmFieldType.STRING, false, false, false);
        builder.b("isSynced", RealmFieldType.BOOLEAN, false, false, true);
        return builder.c();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    public static UpdateDataModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UpdateDataModelColumnInfo(schemaInfo);
    }

    /**
     * Fills the context with realm, row and column info, no default values and no excluded fields,
     * so injectObjectContext reads them during construction; clearing afterwards stops a later
     * construction from reusing this row.
     */
    public static UpdateDataModelRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmContext context = BaseRealm.objectContext.get();
        context.set(realm, row, realm.getSchema().getColumnInfo(DraftRecord.class), false, Collections.<String> emptyList());
        UpdateDataModelRealmProxy proxy = new UpdateDataModelRealmProxy();
        context.clear();
        return proxy;
    }

    /**
     * A live, unfrozen proxy in a realm with the same path is returned as is; one from another
     * thread is rejected. Otherwise a cached copy wins, and with update true the messageId
     * decides. Example: update true and messageId "m1" absent gives rowIndex -1, canUpdate false,
     * so insert runs; if "m1" exists its row is wrapped, cached and handed to update.
     */
    public static DraftRecord copyOrUpdate(Realm realm, UpdateDataModelColumnInfo columnInfo, DraftRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (!ProxyUtils.isFrozen(object)
                    && realmObjectProxy.getProxyState().getRealm() != null) {
                BaseRealm otherRealm = realmObjectProxy.getProxyState().getRealm();
                // The thread check comes first, so a proxy from another thread throws even when
                // paths match.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmContext context = BaseRealm.objectContext.get();
        // cache maps source objects to proxies made earlier in this copy, so an object reached
        // twice yields one proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DraftRecord) cachedRealmObject;
        }

        DraftRecord realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(DraftRecord.class);
            long pkColumnIndex = columnInfo.messageIdIndex;
            String value = object.getMessageId();
            long rowIndex;
            // A null messageId is looked up with d, a non-null one with e; either result is
            // compared with -1 below.
            if (value == null) {
                rowIndex = table.d(pkColumnIndex);
            } else {
                rowIndex = table.e(pkColumnIndex, value);
            }
            // -1 means no row has this primary key
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // clear runs in finally so a failure while building the proxy leaves no row in the
                // shared context.
                try {
                    context.set(realm, table.r(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new UpdateDataModelRealmProxy();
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
     * The cache check stops a second insert of an object already copied in this pass. All eight
     * values go into one OsObjectBuilder, the Row returned by j is wrapped by newProxyInstance,
     * and the proxy is cached against the source object.
     */
    public static DraftRecord insert(Realm realm, UpdateDataModelColumnInfo columnInfo, DraftRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DraftRecord) cachedRealmObject;
        }

        Table table = realm.getTable(DraftRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.i(columnInfo.messageIdIndex, object.getMessageId());
        builder.i(columnInfo.transactionIdIndex, object.getTransactionId());
        builder.i(columnInfo.accountIdIndex, object.getAccountId());
        // actionType is passed with d, unlike the string columns (i) and the boolean column (a).
        builder.d(columnInfo.actionTypeIndex, object.getActionType());
        builder.i(columnInfo.readIndex, object.getRead());
        builder.i(columnInfo.flagIndex, object.getFlag());
        builder.i(columnInfo.replyToIndex, object.getReplyTo());
        builder.a(columnInfo.isSyncedIndex, object.isSynced());

        Row row = builder.j();
        UpdateDataModelRealmProxy proxy = newProxyInstance(realm, row);
        cache.put(object, proxy);

        return proxy;
    }

    /**
     * Writes all eight fields of newObject, messageId included, through an OsObjectBuilder
     * finished with m, then returns the realmObject passed in, already bound to the matching row
     * by copyOrUpdate.
     */
    public static DraftRecord update(Realm realm, UpdateDataModelColumnInfo columnInfo, DraftRecord realmObject, DraftRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(DraftRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.i(columnInfo.messageIdIndex, newObject.getMessageId());
        builder.i(columnInfo.transactionIdIndex, newObject.getTransactionId());
        builder.i(columnInfo.accountIdIndex, newObject.getAccountId());
        builder.d(columnInfo.actionTypeIndex, newObject.getActionType());
        builder.i(columnInfo.readIndex, newObject.getRead());
        builder.i(columnInfo.flagIndex, newObject.getFlag());
        builder.i(columnInfo.replyToIndex, newObject.getReplyTo());
        builder.a(columnInfo.isSyncedIndex, newObject.isSynced());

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
        // Example: messageId "m1", accountId "a1", actionType 2, isSynced true and the other
        // strings null give RealmUpdateDataModel =
        // proxy[{messageId:m1},{transactionId:null},{accountId:a1},{actionType:2},{read:null},{flag:null},{replyTo:null},{isSynced:true}].
        StringBuilder stringBuilder = new StringBuilder("RealmUpdateDataModel = proxy[");
        stringBuilder.append("{messageId:");
        stringBuilder.append(getMessageId() != null ? getMessageId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionId:");
        stringBuilder.append(getTransactionId() != null ? getTransactionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountId:");
        stringBuilder.append(getAccountId() != null ? getAccountId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actionType:");
        stringBuilder.append(getActionType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{read:");
        stringBuilder.append(getRead() != null ? getRead() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{flag:");
        stringBuilder.append(getFlag() != null ? getFlag() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{replyTo:");
        stringBuilder.append(getReplyTo() != null ? getReplyTo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isSynced:");
        stringBuilder.append(isSynced());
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

        // Path, table name and row index are combined with 17/31; the long index folds by XOR of
        // its halves, so index 4294967297 gives 4294967296, whose low 32 bits are 0. Every input
        // also appears in equals, so equal proxies hash alike.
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
        // Exact class match, so an instance of any other class, a plain DraftRecord included, is
        // never equal to a proxy.
        if (UpdateDataModelRealmProxy.class != o.getClass()) return false;

        UpdateDataModelRealmProxy aUpdateDataModel = (UpdateDataModelRealmProxy) o;

        BaseRealm realm = proxyState.getRealm();
        BaseRealm otherRealm = aUpdateDataModel.proxyState.getRealm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Equality also needs matching frozen state and version ID, so the same row seen from
        // realms with different version IDs compares unequal though the hashes agree.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow().getTable().o();
        String otherTableName = aUpdateDataModel.proxyState.getRow().getTable().o();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow().getIndex() != aUpdateDataModel.proxyState.getRow().getIndex()) return false;

        return true;
    }
}
