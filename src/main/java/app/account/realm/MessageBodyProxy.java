/*
 * Maps the two string properties of a stored message body onto a Realm row. MessageBodyColumnInfo
 * resolves their column keys in the RealmMessageBodyModel schema, and the getters and setters read
 * and write those columns through proxyState. createFromRow fills the object context, runs the
 * constructor and clears the context again; realm$injectObjectContext reads that context to set
 * columnInfo and proxyState. copyOrUpdate and copyOrInsert turn a BodyRecord into a new row, and
 * the cache map ties each source object to one proxy. Equality and hashing follow the realm path,
 * the table name and the object key, never field values.
 */
package app.account.realm;

import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import app.data.realm.BodyRecord;
import app.account.realm.internal.ColumnInfo;
import app.account.realm.internal.RealmObjectProxy;
import app.account.realm.internal.RealmRow;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class MessageBodyProxy extends BodyRecord implements RealmObjectProxy, MessageBodyModelAccessor {

    /**
     * Holds the column key of each property, looked up by name in the RealmMessageBodyModel
     * schema; that name must match the one createSchemaInfo registers.
     */
    public static final class MessageBodyColumnInfo extends ColumnInfo {
        public long contentTypeColumn;
        public long contentColumn;

        public MessageBodyColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 2 matches the two addColumnDetails calls below, so a new property
            // needs a larger capacity, a new field here and a line in copy.
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmMessageBodyModel");
            this.contentTypeColumn = addColumnDetails("contentType", "contentType", objectSchemaInfo);
            this.contentColumn = addColumnDetails("content", "content", objectSchemaInfo);
        }

        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Transfers both column keys from src to dst; either argument of another ColumnInfo
            // subclass makes the cast throw ClassCastException.
            final MessageBodyColumnInfo src = (MessageBodyColumnInfo) rawSrc;
            final MessageBodyColumnInfo dst = (MessageBodyColumnInfo) rawDst;
            dst.contentTypeColumn = src.contentTypeColumn;
            dst.contentColumn = src.contentColumn;
        }
    }

    /**
     * Built once at class load, and getSchemaInfo hands out this same instance.
     */
    public static final OsObjectSchemaInfo SCHEMA_INFO = createSchemaInfo();

    @Override
    public String getContentType() {
        // The realm is validated before the row is read; the column is nullable, so the result may
        // be null.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contentTypeColumn);
    }

    @Override
    public void setContentType(String value) {
        // During construction the value is written straight to the table by object key, and only
        // when the context accepted default values; createFromRow passes false, so a setter called
        // while the proxy is being built leaves the stored value untouched.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.contentTypeColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.contentTypeColumn, row.getObjectKey(), value, true);
        } else {
            // After construction each write validates the realm first; null clears the column
            // through setNull, and any other string, the empty one included, is stored as given.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.contentTypeColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.contentTypeColumn, value);
        }
    }

    @Override
    public String getContent() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contentColumn);
    }

    @Override
    public void setContent(String value) {
        // Same construction-time and validated paths as setContentType, applied to the content
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.contentColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.contentColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.contentColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.contentColumn, value);
        }
    }

    /**
     * Both fields stay null until realm$injectObjectContext fills them from the object context,
     * and every accessor dereferences them.
     */
    public MessageBodyColumnInfo columnInfo;
    public ProxyState<BodyRecord> proxyState;

    /**
     * proxyState must already be set when this body runs; once construction is marked finished,
     * the setters take their validated path instead of the default-value path.
     */
    public MessageBodyProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Only the first call installs state, so a repeated call keeps the existing columnInfo and
        // proxyState.
        if (this.proxyState != null) {
            return;
        }
        // Takes the realm, row, column info, default-value flag and excluded fields that the
        // caller stored in the context just before constructing the proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MessageBodyColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<BodyRecord>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getSchemaInfo() {
        return SCHEMA_INFO;
    }

    /**
     * A live, unfrozen proxy whose realm has the same path is returned as it is, and one whose
     * realm runs on another thread raises IllegalArgumentException. A frozen proxy skips these
     * checks and is copied like an unmanaged object. Any other object is looked up in the cache,
     * and only then copied into a new row.
     */
    public static BodyRecord copyOrUpdate(Realm realm, MessageBodyColumnInfo columnInfo, BodyRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !ProxyUtils.isFrozen(object)) {
            final RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cache maps each source object to the proxy already made for it, so a BodyRecord
        // passed twice in one operation yields a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (BodyRecord) cachedRealmObject;
        }

        return copyOrInsert(realm, columnInfo, object, update, cache, flags);
    }

    public static BodyRecord copyOrInsert(Realm realm, MessageBodyColumnInfo columnInfo, BodyRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (BodyRecord) cachedRealmObject;
        }
        Table table = realm.getTable(BodyRecord.class);
        // Both values go into the builder first, and createNewObject then adds the row in one step
        // and returns it for createFromRow to wrap.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.contentTypeColumn, object.getContentType());
        builder.addString(columnInfo.contentColumn, object.getContent());
        MessageBodyProxy realmObject = createFromRow(realm, builder.createNewObject());
        // Recording the new proxy lets later references to the same source object reuse it instead
        // of adding another row.
        cache.put(object, realmObject);
        return realmObject;
    }

    public static OsObjectSchemaInfo createSchemaInfo() {
        // The class is sized for 2 persisted and 0 computed properties; the three flags on each
        // property are primary key, indexed and required, all false, so both strings may be null.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmMessageBodyModel", false, 2, 0);
        builder.addPersistedProperty("contentType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static MessageBodyColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MessageBodyColumnInfo(schemaInfo);
    }

    public static MessageBodyProxy createFromRow(BaseRealm realm, RealmRow row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The context carries this realm, the row, the schema's column info, acceptDefaultValue
        // false and no excluded fields into the constructor, and it is cleared straight after.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(BodyRecord.class), false, Collections.<String> emptyList());
        MessageBodyProxy obj = new MessageBodyProxy();
        objectContext.clear();
        return obj;
    }

    @Override
    public String toString() {
        // An invalid object yields the fixed text without reading any column; otherwise
        // contentType "text/plain" and a null content give RealmMessageBodyModel =
        // proxy[{contentType:text/plain},{content:null}].
        if (!ProxyUtils.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmMessageBodyModel = proxy[");
        stringBuilder.append("{contentType:");
        stringBuilder.append(getContentType() != null ? getContentType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(getContent() != null ? getContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash covers the realm path, the table name and the object key, so two proxies of the
        // same row hash alike whatever their field values are.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        // Starting from 17, each part is folded in as result * 31 + part, with a null path or
        // table name counting as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int: key 5 gives 5, and key 2^32+3 gives (2^32+3) XOR 1 =
        // 2^32+2, which truncates to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Only the exact proxy class compares, so an unmanaged BodyRecord is never equal to a
        // proxy.
        if (MessageBodyProxy.class != o.getClass()) return false;
        MessageBodyProxy aRealmMessageBodyModel = (MessageBodyProxy) o;
        BaseRealm realm = this.proxyState.getRealm$realm();
        BaseRealm otherRealm = aRealmMessageBodyModel.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // Two proxies of the same row differ if only one realm is frozen or if the realms are at
        // different versions; hashCode ignores both, which keeps equal proxies hashing alike.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmMessageBodyModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // A matching table name and an identical object key complete the match.
        return proxyState.getRow$realm().getObjectKey() == aRealmMessageBodyModel.proxyState.getRow$realm().getObjectKey();
    }

}
