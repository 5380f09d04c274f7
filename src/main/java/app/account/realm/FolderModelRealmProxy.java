/*
 * Binds the folder model to a stored row of the "RealmFolderModel" table, so every getter and
 * setter reads or writes that row through column keys held by the nested column-info class.
 * Objects enter through copyOrUpdate. It returns an object already managed by this realm
 * unchanged, reuses the row with the same id when updating, or creates a new row through insert. A
 * map from source object to proxy is shared through one copy so each source yields one proxy.
 * Construction depends on the per-thread RealmContext: the caller sets realm, row and column info
 * on it, constructs the proxy so initProxyState can pull those values, then clears it.
 */
package app.account.realm;

import app.data.realm.FolderMapper;
import db.realm.internal.ColumnInfo;
import db.realm.internal.RealmObjectProxy;
import db.realm.internal.RealmRow;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Extends FolderMapper so a managed folder can be passed wherever the plain model is, while the
 * accessors below go to the row.
 */
public class FolderModelRealmProxy extends FolderMapper
    implements RealmObjectProxy, FolderModel {

/**
 * Holds the column key of each of the ten persisted properties, resolved from the
 * "RealmFolderModel" object schema; the accessors and the insert and update builders address
 * columns only through these keys.
 */
public static final class FolderModelColumnInfo extends ColumnInfo {
    public long idIndex;
    public long displayNameIndex;
    public long parentFolderIdIndex;
    public long childFolderCountIndex;
    public long unreadItemCountIndex;
    public long totalItemCountIndex;
    public long orderIndex;
    public long isHiddenIndex;
    public long typeIndex;
    public long wellKnownNameIndex;

    public FolderModelColumnInfo(OsSchemaInfo schemaInfo) {
        // Ten matches the number of columns registered below and the properties declared in
        // buildSchemaInfo.
        super(10);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmFolderModel");
        // Each call finds the column by its schema name and records it under the Java field name;
        // the two names are identical for every property here.
        this.idIndex = this.addColumnDetails("id", "id", objectSchemaInfo);
        this.displayNameIndex = this.addColumnDetails("displayName", "displayName", objectSchemaInfo);
        this.parentFolderIdIndex = this.addColumnDetails("parentFolderId", "parentFolderId", objectSchemaInfo);
        this.childFolderCountIndex = this.addColumnDetails("childFolderCount", "childFolderCount", objectSchemaInfo);
        this.unreadItemCountIndex = this.addColumnDetails("unreadItemCount", "unreadItemCount", objectSchemaInfo);
        this.totalItemCountIndex = this.addColumnDetails("totalItemCount", "totalItemCount", objectSchemaInfo);
        this.orderIndex = this.addColumnDetails("order", "order", objectSchemaInfo);
        this.isHiddenIndex = this.addColumnDetails("isHidden", "isHidden", objectSchemaInfo);
        this.typeIndex = this.addColumnDetails("type", "type", objectSchemaInfo);
        this.wellKnownNameIndex = this.addColumnDetails("wellKnownName", "wellKnownName", objectSchemaInfo);
    }

    @Override
    public final void copy(ColumnInfo src, ColumnInfo dst) {
        FolderModelColumnInfo srcInfo = (FolderModelColumnInfo)src;
        FolderModelColumnInfo dstInfo = (FolderModelColumnInfo)dst;
        dstInfo.idIndex = srcInfo.idIndex;
        dstInfo.displayNameIndex = srcInfo.displayNameIndex;
        dstInfo.parentFolderIdIndex = srcInfo.parentFolderIdIndex;
        dstInfo.childFolderCountIndex = srcInfo.childFolderCountIndex;
        dstInfo.unreadItemCountIndex = srcInfo.unreadItemCountIndex;
        dstInfo.totalItemCountIndex = srcInfo.totalItemCountIndex;
        dstInfo.orderIndex = srcInfo.orderIndex;
        dstInfo.isHiddenIndex = srcInfo.isHiddenIndex;
        dstInfo.typeIndex = srcInfo.typeIndex;
        dstInfo.wellKnownNameIndex = srcInfo.wellKnownNameIndex;
    }
}

/**
 * Built once when the class loads and handed out by getSchemaInfo.
 */
public static final OsObjectSchemaInfo SCHEMA_INFO = FolderModelRealmProxy.buildSchemaInfo();
/**
 * Assigned by initProxyState from the thread's context; null until then.
 */
public FolderModelColumnInfo columnInfo;
/**
 * Carries the realm, row, default-value flag and excluded fields for this proxy; initProxyState
 * creates it only once.
 */
public ProxyState<FolderMapper> proxyState;

public FolderModelRealmProxy() {
    // proxyState must already be populated here, so callers set the thread's RealmContext before
    // constructing, as newProxy and copyOrUpdate do; ending construction moves the setters off
    // their construction-time branch.
    this.proxyState.setConstructionFinished();
}

public static FolderMapper insert(Realm realm, FolderModelColumnInfo folderModelColumnInfo, FolderMapper folderModel, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
    // A source already copied in this call returns its proxy, so an object reached twice yields
    // one row, not two.
    RealmObjectProxy cachedProxy = map.get(folderModel);
    if (cachedProxy != null) {
        return (FolderMapper)cachedProxy;
    }
    Table table = realm.getTable(FolderMapper.class);
    // Values are gathered in the builder first; createNewObject then makes the row with all ten of
    // them, including the id primary key.
    OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, set);
    osObjectBuilder.addString(folderModelColumnInfo.idIndex, folderModel.getId());
    osObjectBuilder.addString(folderModelColumnInfo.displayNameIndex, folderModel.getDisplayName());
    osObjectBuilder.addString(folderModelColumnInfo.parentFolderIdIndex, folderModel.getParentFolderId());
    osObjectBuilder.addInteger(folderModelColumnInfo.childFolderCountIndex, folderModel.getChildFolderCount());
    osObjectBuilder.addInteger(folderModelColumnInfo.unreadItemCountIndex, folderModel.getUnreadItemCount());
    osObjectBuilder.addInteger(folderModelColumnInfo.totalItemCountIndex, folderModel.getTotalItemCount());
    osObjectBuilder.addInteger(folderModelColumnInfo.orderIndex, folderModel.getOrder());
    osObjectBuilder.addBoolean(folderModelColumnInfo.isHiddenIndex, folderModel.getIsHidden());
    osObjectBuilder.addInteger(folderModelColumnInfo.typeIndex, folderModel.getType());
    osObjectBuilder.addString(folderModelColumnInfo.wellKnownNameIndex, folderModel.getWellKnownName());
    // newProxy wraps the fresh row, and recording it in the map lets later references to the same
    // source reuse it.
    FolderModelRealmProxy folderModel2 = FolderModelRealmProxy.newProxy(realm, osObjectBuilder.createNewObject());
    map.put(folderModel, folderModel2);
    return folderModel2;
}

// Returns the object itself when it is already managed by this realm; otherwise updates the row
// with the same primary key or creates a new one.
public static FolderMapper copyOrUpdate(Realm realm, FolderModelColumnInfo folderModelColumnInfo, FolderMapper folderModel, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
    // Frozen proxies skip this block and are copied like unmanaged objects.
    if (folderModel instanceof RealmObjectProxy && !ProxyUtils.isFrozen(folderModel)) {
        RealmObjectProxy proxy = (RealmObjectProxy)folderModel;
        if (proxy.getProxyState().getRealm() != null) {
            BaseRealm otherRealm = proxy.getProxyState().getRealm();
            // A proxy from a realm on another thread is rejected before anything is written.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same file means the object already lives in this realm, so it is
            // returned unchanged; a proxy from another file falls through and is copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return folderModel;
            }
        }
    }
    // Fetched up front because building a proxy for an existing row reads its setup from this
    // context.
    BaseRealm.RealmContext realmContext = BaseRealm.contexts.get();
    RealmObjectProxy cachedProxy = map.get(folderModel);
    if (cachedProxy != null) {
        return (FolderMapper)cachedProxy;
    }
    FolderModelRealmProxy realmObject = null;
    boolean canUpdate;
    // Only update mode looks for an existing row; with update false, canUpdate is false and the
    // object is always inserted.
    if (update) {
        Table table = realm.getTable(FolderMapper.class);
        long primaryKeyColumn = folderModelColumnInfo.idIndex;
        String primaryKey = folderModel.getId();
        long objectKey;
        // A null id is a valid key here, so it is matched against the row whose id is null.
        if (primaryKey == null) {
            objectKey = table.findFirstNull(primaryKeyColumn);
        } else {
            objectKey = table.findFirstString(primaryKeyColumn, primaryKey);
        }
        // -1 means no row has this id, so the object falls back to insert; for example update true
        // with a missing id "inbox" creates a new row.
        if (objectKey == -1L) {
            canUpdate = false;
        } else {
            try {
                // Row and column info are put on the context so the constructor's initProxyState
                // binds the proxy to that row; finally clears it even if construction throws, so a
                // later proxy on this thread does not pick up this row.
                realmContext.set(realm, table.getUncheckedRow(objectKey), folderModelColumnInfo, false, Collections.emptyList());
                realmObject = new FolderModelRealmProxy();
                // Registered so later lookups of this source in the same call reuse the found row.
                map.put(folderModel, realmObject);
            } finally {
                realmContext.clear();
            }
            canUpdate = update;
        }
    } else {
        canUpdate = update;
    }
    // realmObject is non-null only when an existing row was found, which is exactly when canUpdate
    // is true.
    FolderMapper result = realmObject;
    if (canUpdate) {
        FolderModelRealmProxy.update(realm, folderModelColumnInfo, result, folderModel, map, set);
    } else {
        result = FolderModelRealmProxy.insert(realm, folderModelColumnInfo, folderModel, update, map, set);
    }
    return result;
}

public static FolderModelColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
    return new FolderModelColumnInfo(osSchemaInfo);
}

public static OsObjectSchemaInfo buildSchemaInfo() {
    // Declares the "RealmFolderModel" class with ten persisted and zero computed properties,
    // matching the list below.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmFolderModel", false, 10, 0);
    // The three flags after the type are primary key, indexed and required: id is the nullable
    // primary key, the other strings may be null, and the integer and boolean columns are
    // required.
    builder.addPersistedProperty("id", RealmFieldType.STRING, true, false, false);
    builder.addPersistedProperty("displayName", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("parentFolderId", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("childFolderCount", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("unreadItemCount", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("totalItemCount", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("order", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("isHidden", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("wellKnownName", RealmFieldType.STRING, false, false, false);
    return builder.build();
}

public static OsObjectSchemaInfo getSchemaInfo() {
    return SCHEMA_INFO;
}

public static FolderModelRealmProxy newProxy(BaseRealm baseRealm, RealmRow row) {
    // Same context handshake as in copyOrUpdate: the constructor pulls realm, row and the
    // FolderMapper column info from this thread's context, which is cleared right after.
    BaseRealm.RealmContext realmContext = BaseRealm.contexts.get();
    realmContext.set(baseRealm, row, baseRealm.getSchema().getColumnInfo(FolderMapper.class), false, Collections.emptyList());
    FolderModelRealmProxy folderModelRealmProxy = new FolderModelRealmProxy();
    realmContext.clear();
    return folderModelRealmProxy;
}

public static FolderMapper update(Realm realm, FolderModelColumnInfo folderModelColumnInfo, FolderMapper realmObject, FolderMapper newObject, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
    // Every column, id included, is written from newObject, so fields the caller left at defaults
    // also overwrite stored values; updateExistingObject applies them to the existing row that has
    // this id.
    Table table = realm.getTable(FolderMapper.class);
    OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, set);
    osObjectBuilder.addString(folderModelColumnInfo.idIndex, newObject.getId());
    osObjectBuilder.addString(folderModelColumnInfo.displayNameIndex, newObject.getDisplayName());
    osObjectBuilder.addString(folderModelColumnInfo.parentFolderIdIndex, newObject.getParentFolderId());
    osObjectBuilder.addInteger(folderModelColumnInfo.childFolderCountIndex, newObject.getChildFolderCount());
    osObjectBuilder.addInteger(folderModelColumnInfo.unreadItemCountIndex, newObject.getUnreadItemCount());
    osObjectBuilder.addInteger(folderModelColumnInfo.totalItemCountIndex, newObject.getTotalItemCount());
    osObjectBuilder.addInteger(folderModelColumnInfo.orderIndex, newObject.getOrder());
    osObjectBuilder.addBoolean(folderModelColumnInfo.isHiddenIndex, newObject.getIsHidden());
    osObjectBuilder.addInteger(folderModelColumnInfo.typeIndex, newObject.getType());
    osObjectBuilder.addString(folderModelColumnInfo.wellKnownNameIndex, newObject.getWellKnownName());
    osObjectBuilder.updateExistingObject();
    // The proxy passed in is returned as is, since it already views the updated row.
    return realmObject;
}

@Override
public void setParentFolderId(String value) {
    // While the proxy is still being built, writes are dropped unless default values are accepted;
    // accepted ones go through the table with the default flag set, and a null clears the nullable
    // column.
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        if (value == null) {
            row.getTable().setNull(this.columnInfo.parentFolderIdIndex, row.getObjectKey(), true);
            return;
        }
        row.getTable().setString(this.columnInfo.parentFolderIdIndex, row.getObjectKey(), value, true);
        return;
    }
    // After construction the realm must still be valid before the row is changed; checkIfValid
    // fails otherwise.
    this.proxyState.getRealm().checkIfValid();
    if (value == null) {
        this.proxyState.getRow().setNull(this.columnInfo.parentFolderIdIndex);
        return;
    }
    this.proxyState.getRow().setString(this.columnInfo.parentFolderIdIndex, value);
}

@Override
public void setTotalItemCount(int value) {
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        // During construction the int is stored as the column's long value, marked as a default.
        row.getTable().setLong(this.columnInfo.totalItemCountIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    this.proxyState.getRow().setLong(this.columnInfo.totalItemCountIndex, value);
}

@Override
public void setType(int value) {
    if (this.proxyState.isUnderConstruction()) {
        // Same construction rule as the other setters: the value is ignored unless defaults are
        // accepted.
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        row.getTable().setLong(this.columnInfo.typeIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    this.proxyState.getRow().setLong(this.columnInfo.typeIndex, value);
}

@Override
public void setUnreadItemCount(int value) {
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        row.getTable().setLong(this.columnInfo.unreadItemCountIndex, row.getObjectKey(), value, true);
        return;
    }
    // Outside construction the write goes straight to the row after the validity check.
    this.proxyState.getRealm().checkIfValid();
    this.proxyState.getRow().setLong(this.columnInfo.unreadItemCountIndex, value);
}

@Override
public void setWellKnownName(String value) {
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        if (value == null) {
            row.getTable().setNull(this.columnInfo.wellKnownNameIndex, row.getObjectKey(), true);
            return;
        }
        row.getTable().setString(this.columnInfo.wellKnownNameIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    if (value == null) {
        this.proxyState.getRow().setNull(this.columnInfo.wellKnownNameIndex);
        return;
    }
    this.proxyState.getRow().setString(this.columnInfo.wellKnownNameIndex, value);
}

@Override
public int getChildFolderCount() {
    // Every getter checks the realm first, so reading through a closed realm fails instead of
    // touching the row.
    this.proxyState.getRealm().checkIfValid();
    // Integer columns hold longs and the cast keeps only the low 32 bits, so a stored 4294967301
    // reads as 5.
    return (int)this.proxyState.getRow().getLong(this.columnInfo.childFolderCountIndex);
}

@Override
public int getUnreadItemCount() {
    this.proxyState.getRealm().checkIfValid();
    return (int)this.proxyState.getRow().getLong(this.columnInfo.unreadItemCountIndex);
}

@Override
public ProxyState<?> getProxyState() {
    return this.proxyState;
}

@Override
public String getId() {
    this.proxyState.getRealm().checkIfValid();
    // May return null, since the id column is nullable.
    return this.proxyState.getRow().getString(this.columnInfo.idIndex);
}

@Override
public String getWellKnownName() {
    this.proxyState.getRealm().checkIfValid();
    return this.proxyState.getRow().getString(this.columnInfo.wellKnownNameIndex);
}

@Override
public int getType() {
    this.proxyState.getRealm().checkIfValid();
    return (int)this.proxyState.getRow().getLong(this.columnInfo.typeIndex);
}

@Override
public String getDisplayName() {
    this.proxyState.getRealm().checkIfValid();
    return this.proxyState.getRow().getString(this.columnInfo.displayNameIndex);
}

@Override
public int getTotalItemCount() {
    this.proxyState.getRealm().checkIfValid();
    return (int)this.proxyState.getRow().getLong(this.columnInfo.totalItemCountIndex);
}

@Override
public boolean equals(Object o) {
    if (this == o) {
        return true;
    }
    // Requires the exact proxy class, so a plain FolderMapper never equals a proxy.
    if (o == null || FolderModelRealmProxy.class != o.getClass()) {
        return false;
    }
    FolderModelRealmProxy other = (FolderModelRealmProxy)o;
    BaseRealm realm = this.proxyState.getRealm();
    BaseRealm otherRealm = other.proxyState.getRealm();
    String path = realm.getPath();
    String otherPath = otherRealm.getPath();
    // Proxies are equal only when they view the same object key in the same table of the same
    // file, with matching frozen state and the same database version; the same row seen at two
    // versions is unequal.
    if (path != null ? !path.equals(otherPath) : otherPath != null) {
        return false;
    }
    if (realm.isFrozen() != otherRealm.isFrozen()) {
        return false;
    }
    if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
        return false;
    }
    String tableName = this.proxyState.getRow().getTable().getName();
    String otherTableName = other.proxyState.getRow().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
        return false;
    }
    return this.proxyState.getRow().getObjectKey() == other.proxyState.getRow().getObjectKey();
}

@Override
public String getParentFolderId() {
    this.proxyState.getRealm().checkIfValid();
    return this.proxyState.getRow().getString(this.columnInfo.parentFolderIdIndex);
}

public int hashCode() {
    // Uses only path, table name and key, all of which equal proxies share. For a null path and
    // table name and key 7: (0+527)*31 = 16337, then 16337*31 = 506447, plus 7 gives 506454.
    String realmPath = this.proxyState.getRealm().getPath();
    String tableName = this.proxyState.getRow().getTable().getName();
    long objectKey = this.proxyState.getRow().getObjectKey();
    int result = realmPath != null ? realmPath.hashCode() : 0;
    result = (result + 527) * 31;
    int tableHash = tableName != null ? tableName.hashCode() : 0;
    // The key's high and low 32-bit halves are XORed before the int cast, so both halves affect
    // the hash.
    return (result + tableHash) * 31 + (int)(objectKey >>> 32 ^ objectKey);
}

@Override
public int getOrder() {
    this.proxyState.getRealm().checkIfValid();
    return (int)this.proxyState.getRow().getLong(this.columnInfo.orderIndex);
}

@Override
public void initProxyState() {
    // Returns early when already bound, so repeated calls keep the first realm and row.
    if (this.proxyState != null) {
        return;
    }
    Object context = BaseRealm.contexts.get();
    // The cast assumes the caller set column info for this class on the context, as copyOrUpdate
    // and newProxy do.
    this.columnInfo = (FolderModelColumnInfo)((BaseRealm.RealmContext)context).getColumnInfo();
    this.proxyState = new ProxyState<FolderMapper>(this);
    this.proxyState.setRealm(((BaseRealm.RealmContext)context).getRealm());
    this.proxyState.setRow(((BaseRealm.RealmContext)context).getRow());
    this.proxyState.setAcceptDefaultValue(((BaseRealm.RealmContext)context).getAcceptDefaultValue());
    this.proxyState.setExcludeFields(((BaseRealm.RealmContext)context).getExcludeFields());
}

public String toString() {
    // An invalid proxy prints a placeholder, so the getters, which check validity, are not
    // reached.
    if (!ProxyUtils.isValid(this)) {
        return "Invalid object";
    }
    // Null strings print as the word null; the counts, order, flag and type print their stored
    // values.
    return "RealmFolderModel = proxy[" + "{id:" + (this.getId() != null ? this.getId() : "null") + "}" + "," + "{displayName:" + (this.getDisplayName() != null ? this.getDisplayName() : "null") + "}" + "," + "{parentFolderId:" + (this.getParentFolderId() != null ? this.getParentFolderId() : "null") + "}" + "," + "{childFolderCount:" + this.getChildFolderCount() + "}" + "," + "{unreadItemCount:" + this.getUnreadItemCount() + "}" + "," + "{totalItemCount:" + this.getTotalItemCount() + "}" + "," + "{order:" + this.getOrder() + "}" + "," + "{isHidden:" + this.getIsHidden() + "}" + "," + "{type:" + this.getType() + "}" + "," + "{wellKnownName:" + (this.getWellKnownName() != null ? this.getWellKnownName() : "null") + "}" + "]";
}

@Override
public boolean getIsHidden() {
    this.proxyState.getRealm().checkIfValid();
    return this.proxyState.getRow().getBoolean(this.columnInfo.isHiddenIndex);
}

@Override
public void setChildFolderCount(int value) {
    // Same construction rule as the other setters: the value is ignored unless defaults are
    // accepted.
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        row.getTable().setLong(this.columnInfo.childFolderCountIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    this.proxyState.getRow().setLong(this.columnInfo.childFolderCountIndex, value);
}

@Override
public void setDisplayName(String value) {
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        if (value == null) {
            row.getTable().setNull(this.columnInfo.displayNameIndex, row.getObjectKey(), true);
            return;
        }
        row.getTable().setString(this.columnInfo.displayNameIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    if (value == null) {
        this.proxyState.getRow().setNull(this.columnInfo.displayNameIndex);
        return;
    }
    this.proxyState.getRow().setString(this.columnInfo.displayNameIndex, value);
}

// The primary key is only written while the object is being constructed.
@Override
public void setId(String value) {
    // checkIfValid runs first, so on an invalid realm that error is raised instead of the
    // primary-key one; during construction the value is ignored because insert already wrote the
    // id through the builder.
    if (!this.proxyState.isUnderConstruction()) {
        this.proxyState.getRealm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
}

@Override
public void setIsHidden(boolean value) {
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        row.getTable().setBoolean(this.columnInfo.isHiddenIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    this.proxyState.getRow().setBoolean(this.columnInfo.isHiddenIndex, value);
}

@Override
public void setOrder(int value) {
    // As with the other int setters, a construction-time write is dropped unless defaults are
    // accepted.
    if (this.proxyState.isUnderConstruction()) {
        if (!this.proxyState.acceptDefaultValue()) {
            return;
        }
        RealmRow row = this.proxyState.getRow();
        row.getTable().setLong(this.columnInfo.orderIndex, row.getObjectKey(), value, true);
        return;
    }
    this.proxyState.getRealm().checkIfValid();
    this.proxyState.getRow().setLong(this.columnInfo.orderIndex, value);
}
}
