package app.data.realm;

import com.galtavel.app.data.model.item.FolderItem;

import app.account.realm.c0;
import g.c.e2.n_2;
import app.account.realm.g0;
import app.account.realm.q1;

import java.util.List;

/**
 * Stored folder record. order is -1 until a source item supplies a value. This holds both in the
 * no-arg constructor and before the item's fields are copied.
 */
public class FolderMapper extends g0 implements q1 {

    public String id;
    public String wellKnownName;
    public int type;
    public String displayName;
    public String parentFolderId;
    public int totalItemCount;
    public int order;
    public int unreadItemCount;
    public int childFolderCount;
    public boolean hidden;

    public FolderMapper() {
        // binds the Realm context when created as a proxy
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setOrder(-1);
    }

    /**
     * A null list yields an empty list, never null.
     */
    public static c0<FolderMapper> fromItems(List<FolderItem> items) {
        c0<FolderMapper> realmFolders = new c0<>();

        if (items == null) {
            return realmFolders;
        }

        for (FolderItem item : items) {
            realmFolders.add(new FolderMapper(item));
        }

        return realmFolders;
    }

    /**
     * Refreshes only the display name, the counts and the parent link. id, order, hidden, type and
     * wellKnownName keep their stored values, so a folder keeps its identity and position across a
     * refresh.
     */
    public void updateFromItem(FolderItem item) {
        setDisplayName(item.displayName);
        setChildFolderCount(item.childFolderCount);
        setUnreadItemCount(item.unreadItemCount);
        setTotalItemCount(item.totalItemCount);
        setParentFolderId(item.parentFolderId);
    }

    public FolderMapper(FolderItem item) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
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

    @Override
    public int J0() {
        return childFolderCount;
    }

    @Override
    public int R() {
        return unreadItemCount;
    }

    @Override
    public String b() {
        return id;
    }

    @Override
    public String c0() {
        return wellKnownName;
    }

    @Override
    public int d() {
        return type;
    }

    @Override
    public String e() {
        return displayName;
    }

    @Override
    public int e1() {
        return totalItemCount;
    }

    @Override
    public String g() {
        return parentFolderId;
    }

    @Override
    public int o0() {
        return order;
    }

    @Override
    public boolean v0() {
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
