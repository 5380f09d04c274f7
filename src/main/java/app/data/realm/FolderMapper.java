/*
 * Keeps a mail folder as a Realm object keyed by its id, with its display name, type, parent id,
 * item counts, order and hidden flag. The FolderItem constructor copies every field from a fetched
 * item, and fromItems applies that constructor to a whole list. updateFromItem later refreshes
 * only the name, parent and counts of a folder that already exists, so the id, order, hidden flag,
 * type and well-known name set at creation stay as they were.
 */
package app.data.realm;

import com.galtavel.app.data.model.item.FolderItem;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class FolderMapper extends RealmObject {

    /**
     * Realm primary key, so each stored FolderMapper needs a distinct id.
     */
    @PrimaryKey
    public String id;
    public String wellKnownName;
    public int type;
    public String displayName;
    public String parentFolderId;
    public int totalItemCount;
    /**
     * -1 after the no-argument constructor until setOrder is called.
     */
    public int order;
    public int unreadItemCount;
    public int childFolderCount;
    public boolean hidden;

    public FolderMapper() {
        // binds the Realm context when created as a proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setOrder(-1);
    }

    /**
     * Builds an unmanaged RealmList with one new FolderMapper per item, in input order; a null
     * list gives an empty list rather than null. Items that share an id each appear, so duplicates
     * are not merged here.
     */
    public static RealmList<FolderMapper> fromItems(List<FolderItem> items) {
        RealmList<FolderMapper> realmFolders = new RealmList<>();

        if (items == null) {
            return realmFolders;
        }

        for (FolderItem item : items) {
            realmFolders.add(new FolderMapper(item));
        }

        return realmFolders;
    }

    /**
     * item must be non-null. Only five fields change: for example a folder stored with order 3 and
     * hidden true keeps both after this call, while its unread count becomes item.unreadItemCount.
     */
    public void updateFromItem(FolderItem item) {
        setDisplayName(item.displayName);
        setChildFolderCount(item.childFolderCount);
        setUnreadItemCount(item.unreadItemCount);
        setTotalItemCount(item.totalItemCount);
        setParentFolderId(item.parentFolderId);
    }

    public FolderMapper(FolderItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // This -1 is replaced below by item.order, so the final order always comes from the item.
        setOrder(-1);
        setId(item.id);
        setDisplayName(item.displayName);
        setParentFolderId(item.parentFolderId);
        setChildFolderCount(item.childFolderCount);
        setUnreadItemCount(item.unreadItemCount);
        setTotalItemCount(item.totalItemCount);
        setOrder(item.order);
        setHidden(item.isHidden);
        setType(item.type);
        setWellKnownName(item.wellKnownName);
    }

    public int getChildFolderCount() {
        return childFolderCount;
    }

    public int getUnreadItemCount() {
        return unreadItemCount;
    }

    public String getId() {
        return id;
    }

    public String getWellKnownName() {
        return wellKnownName;
    }

    public int getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public int getOrder() {
        return order;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setChildFolderCount(int childFolderCount) {
        this.childFolderCount = childFolderCount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadItemCount(int unreadItemCount) {
        this.unreadItemCount = unreadItemCount;
    }

    public void setWellKnownName(String wellKnownName) {
        this.wellKnownName = wellKnownName;
    }
}
