/*
 * Maps the six string properties of a stored token record onto a Realm row, with idToken as the
 * primary key. TokenModelColumnInfo resolves their column keys in the RealmTokenModel schema, and
 * the accessors use those keys through proxyState, which realm$injectObjectContext fills from the
 * object context that createFromRow or copyOrUpdate prepares. When update is set, copyOrUpdate
 * looks the record up by idToken and overwrites a matching row through update; otherwise
 * copyOrInsert adds a new row. The cache map ties each source object to one proxy for the whole
 * operation, and equality follows the realm path, version, table and object key.
 */
package app.account.realm;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import app.data.account.AuthTokenRecord;
import app.account.realm.internal.ColumnInfo;
import app.account.realm.internal.RealmObjectProxy;
import app.account.realm.internal.RealmRow;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class TokenModelProxy extends AuthTokenRecord implements RealmObjectProxy, TokenModelAccessor {

    /**
     * Keeps the column key of each of the six properties, looked up by name in the RealmTokenModel
     * schema; the names must match those registered in createSchemaInfo.
     */
    public static final class TokenModelColumnInfo extends ColumnInfo {
        public long idTokenColumn;
        public long tokenTypeColumn;
        public long accessTokenColumn;
        public long refreshTokenColumn;
        public long emailColumn;
        public long accountTypeColumn;

        public TokenModelColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 6 equals the number of addColumnDetails calls, so a new property
            // needs a new field, a larger capacity and a line in copy.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmTokenModel");
            this.idTokenColumn = addColumnDetails("idToken", "idToken", objectSchemaInfo);
            this.tokenTypeColumn = addColumnDetails("tokenType", "tokenType", objectSchemaInfo);
            this.accessTokenColumn = addColumnDetails("accessToken", "accessToken", objectSchemaInfo);
            this.refreshTokenColumn = addColumnDetails("refreshToken", "refreshToken", objectSchemaInfo);
            this.emailColumn = addColumnDetails("email", "email", objectSchemaInfo);
            this.accountTypeColumn = addColumnDetails("accountType", "accountType", objectSchemaInfo);
        }

        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Transfers all six column keys; both arguments must be TokenModelColumnInfo or the
            // cast throws ClassCastException, and a key left out of this list would keep its old
            // value in dst.
            final TokenModelColumnInfo src = (TokenModelColumnInfo) rawSrc;
            final TokenModelColumnInfo dst = (TokenModelColumnInfo) rawDst;
            dst.idTokenColumn = src.idTokenColumn;
            dst.tokenTypeColumn = src.tokenTypeColumn;
            dst.accessTokenColumn = src.accessTokenColumn;
            dst.refreshTokenColumn = src.refreshTokenColumn;
            dst.emailColumn = src.emailColumn;
            dst.accountTypeColumn = src.accountTypeColumn;
        }
    }

    /**
     * Created once at class load, and getSchemaInfo returns this same instance.
     */
    public static final OsObjectSchemaInfo SCHEMA_INFO = createSchemaInfo();

    @Override
    public String getIdToken() {
        // Every getter validates the realm before it reads; the columns are nullable, so null can
        // come back.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idTokenColumn);
    }

    @Override
    public void setIdToken(String value) {
        // Calls made during construction are dropped silently. Afterwards any call, with any
        // value, validates the realm and then throws RealmException, so the primary key stays
        // fixed for the life of the row.
        if (proxyState.isUnderConstruction()) return;
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'idToken' cannot be changed after object was created.");
    }

    @Override
    public String getTokenType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.tokenTypeColumn);
    }

    @Override
    public void setTokenType(String value) {
        // During construction the value is written to the table by object key, but only when the
        // context accepted default values; createFromRow and copyOrUpdate both pass false, so such
        // calls are dropped and the stored value survives.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tokenTypeColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.tokenTypeColumn, row.getObjectKey(), value, true);
        } else {
            // Once the proxy is constructed, the realm is validated first; null is stored with
            // setNull, and any other value, the empty string included, is stored with setString.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.tokenTypeColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.tokenTypeColumn, value);
        }
    }

    @Override
    public String getAccessToken() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.accessTokenColumn);
    }

    @Override
    public void setAccessToken(String value) {
        // Same construction-time and validated paths as setTokenType, applied to the accessToken
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accessTokenColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.accessTokenColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.accessTokenColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.accessTokenColumn, value);
        }
    }

    @Override
    public String getRefreshToken() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.refreshTokenColumn);
    }

    @Override
    public void setRefreshToken(String value) {
        // Mirrors setTokenType for the refreshToken column, where null clears the stored value.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.refreshTokenColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.refreshTokenColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.refreshTokenColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.refreshTokenColumn, value);
        }
    }

    @Override
    public String getEmail() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.emailColumn);
    }

    @Override
    public void setEmail(String value) {
        // Same two paths for the email column; the value is stored without any format check.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.emailColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.emailColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.emailColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.emailColumn, value);
        }
    }

    @Override
    public String getAccountType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.accountTypeColumn);
    }

    @Override
    public void setAccountType(String value) {
        // Same two paths for the accountType column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) return;
            RealmRow row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accountTypeColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.accountTypeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.accountTypeColumn);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.accountTypeColumn, value);
        }
    }

    /**
     * Both fields stay null until realm$injectObjectContext copies them from the object context,
     * and every accessor dereferences them.
     */
    public TokenModelColumnInfo columnInfo;
    public ProxyState<AuthTokenRecord> proxyState;

    public TokenModelProxy() {
        // proxyState must already be set when this body runs; marking construction finished moves
        // the setters onto their validated path and makes setIdToken throw from then on.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Only the first call installs state, so a second call leaves columnInfo and proxyState
        // unchanged.
        if (this.proxyState != null) {
            return;
        }
        // Pulls the realm, row, column info and flags that the caller stored in the context just
        // before invoking the constructor.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (TokenModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<AuthTokenRecord>(this);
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
     * realm runs on another thread raises IllegalArgumentException. Any other object first checks
     * the cache, and then update decides between overwriting the row that holds its idToken and
     * inserting a new row.
     */
    public static AuthTokenRecord copyOrUpdate(Realm realm, TokenModelColumnInfo columnInfo, AuthTokenRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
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
        // Within one operation the same source object always resolves to the same proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AuthTokenRecord) cachedRealmObject;
        }

        AuthTokenRecord realmObject = null;
        // Example: with update true and idToken "a" already stored, a proxy is made over that row
        // and update overwrites it; if no row holds "a", update becomes false and a new row is
        // inserted.
        if (update) {
            Table table = realm.getTable(AuthTokenRecord.class);
            long pkColumnIndex = columnInfo.idTokenColumn;
            long rowIndex;
            String value = object.getIdToken();
            if (value == null) {
                // A null idToken is matched against a row whose key column is null, because the
                // primary key property is not marked required.
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                update = false;
            } else {
                try {
                    // The context is set only for the constructor call, and the finally block
                    // clears it even if construction or the cache put throws, so a later proxy
                    // cannot pick up this row.
                    context.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new TokenModelProxy();
                    // The source is mapped to the existing row's proxy before its fields are
                    // overwritten.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    context.clear();
                }
            }
        }

        return (update)
                ? update(realm, columnInfo, realmObject, object, cache, flags)
                : copyOrInsert(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Builds a fresh row from all six values, idToken included; copyOrUpdate reaches this path
     * only when update was false or no row held that idToken.
     */
    public static AuthTokenRecord copyOrInsert(Realm realm, TokenModelColumnInfo columnInfo, AuthTokenRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AuthTokenRecord) cachedRealmObject;
        }
        Table table = realm.getTable(AuthTokenRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.idTokenColumn, object.getIdToken());
        builder.addString(columnInfo.tokenTypeColumn, object.getTokenType());
        builder.addString(columnInfo.accessTokenColumn, object.getAccessToken());
        builder.addString(columnInfo.refreshTokenColumn, object.getRefreshToken());
        builder.addString(columnInfo.emailColumn, object.getEmail());
        builder.addString(columnInfo.accountTypeColumn, object.getAccountType());
        // createNewObject adds the row in one step, and createFromRow wraps it in a proxy whose
        // setters are already on their validated path.
        TokenModelProxy realmObject = createFromRow(realm, builder.createNewObject());
        cache.put(object, realmObject);
        return realmObject;
    }

    /**
     * Passes every value of newObject to the builder, nulls included, and writes them onto the row
     * that realmObject points to. The idToken written is the one used to find that row, so the key
     * stays the same, and the method returns realmObject rather than newObject.
     */
    public static AuthTokenRecord update(Realm realm, TokenModelColumnInfo columnInfo, AuthTokenRecord realmObject, AuthTokenRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(AuthTokenRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.idTokenColumn, newObject.getIdToken());
        builder.addString(columnInfo.tokenTypeColumn, newObject.getTokenType());
        builder.addString(columnInfo.accessTokenColumn, newObject.getAccessToken());
        builder.addString(columnInfo.refreshTokenColumn, newObject.getRefreshToken());
        builder.addString(columnInfo.emailColumn, newObject.getEmail());
        builder.addString(columnInfo.accountTypeColumn, newObject.getAccountType());
        // Applies the builder's values to the row already stored instead of adding a second one.
        builder.updateExistingObject();
        return realmObject;
    }

    public static OsObjectSchemaInfo createSchemaInfo() {
        // The class is sized for six persisted properties and no computed ones.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmTokenModel", false, 6, 0);
        // The three flags are primary key, indexed and required: only idToken is the primary key,
        // and none of the six properties is required.
        builder.addPersistedProperty("idToken", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("tokenType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accessToken", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("refreshToken", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("email", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accountType", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static TokenModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TokenModelColumnInfo(schemaInfo);
    }

    public static TokenModelProxy createFromRow(BaseRealm realm, RealmRow row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Passes acceptDefaultValue false and no excluded fields, and the context is cleared as
        // soon as the constructor returns.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(AuthTokenRecord.class), false, Collections.<String> emptyList());
        TokenModelProxy obj = new TokenModelProxy();
        objectContext.clear();
        return obj;
    }

    @Override
    public String toString() {
        // An invalid proxy prints a fixed text without reading any column; otherwise all six
        // fields follow in order, for example RealmTokenModel =
        // proxy[{idToken:a},{tokenType:null},{accessToken:b},{refreshToken:null},{email:null},{accountType:null}].
        if (!ProxyUtils.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmTokenModel = proxy[");
        stringBuilder.append("{idToken:");
        stringBuilder.append(getIdToken() != null ? getIdToken() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tokenType:");
        stringBuilder.append(getTokenType() != null ? getTokenType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accessToken:");
        stringBuilder.append(getAccessToken() != null ? getAccessToken() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{refreshToken:");
        stringBuilder.append(getRefreshToken() != null ? getRefreshToken() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(getEmail() != null ? getEmail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountType:");
        stringBuilder.append(getAccountType() != null ? getAccountType() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Only the realm path, table name and object key go into the hash; equals also compares
        // frozen state and version, so equal proxies still hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR of the key's high and low halves: key 7 gives 7, and key 2^32+7 gives 2^32+6, which
        // truncates to 6.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Only exact TokenModelProxy instances compare, so an unmanaged AuthTokenRecord with the
        // same values is never equal to a proxy.
        if (TokenModelProxy.class != o.getClass()) return false;
        TokenModelProxy aRealmTokenModel = (TokenModelProxy) o;
        BaseRealm realm = this.proxyState.getRealm$realm();
        BaseRealm otherRealm = aRealmTokenModel.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen proxy and a live proxy of the same row differ, as do proxies read at different
        // realm versions.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmTokenModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Equal only when the table names and the object keys also match.
        return proxyState.getRow$realm().getObjectKey() == aRealmTokenModel.proxyState.getRow$realm().getObjectKey();
    }

}
