/*
 * Models one mail folder or Gmail label so it can be shown, sorted, parcelled and persisted, and
 * builds it from labels, folder VOs, Realm mappers, parcels or other items. The static
 * from(List<LabelVO>) turns labels into items. It skips hidden labels, resolves each label's
 * parent by its slash path, and records the archive and scheduled folder ids in PreferenceStore.
 * It then appends synthetic Outbox and All Mail entries. Sorting goes through compareTo, which
 * ranks by an explicit order or by position in DEFAULT_ORDER. storeState takes a snapshot of the
 * hidden flag and order so that isChanged can report edits made since then.
 */
package com.galtavel.app.data.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtavel.app.data.model.constant.GmailField;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.google.gson.annotations.Expose;

import io.realm.RealmList;

import app.data.realm.FolderMapper;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.format.AccountManager2;
import app.format.GmailHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FolderItem extends BaseItem implements Parcelable, Comparable<FolderItem> {
    @Expose
    public String id;
    @Expose
    public String displayName;
    @Expose
    public String parentFolderId;
    @Expose
    public int childFolderCount;
    @Expose
    public int unreadItemCount;
    @Expose
    public int totalItemCount;
    @Expose
    public String wellKnownName;

    /**
     * getOrder multiplies an index here by 10. Inbox gets 0, Draft 10, Trash 20, and the synthetic
     * "ALL_MAIL" entry gets 60, which leaves room for category labels at 1.
     */
    public static final List<String> DEFAULT_ORDER = Arrays.asList(
            OutlookFolder.Inbox.name, OutlookFolder.Draft.name, OutlookFolder.Trash.name, OutlookFolder.Sent.name,
            OutlookFolder.Outbox.name, OutlookFolder.Spam.name, "ALL_MAIL", OutlookFolder.Archive.name, OutlookFolder.Scheduled.name);

    /**
     * Holds an OutlookFolder ordinal, or -1 when the source's well-known name is Scheduled;
     * getFolderMapping drops negative values.
     */
    public int type;

    public String changedId;
    public String changedType;

    public boolean isHidden;

    /**
     * -1 means no explicit position, so getOrder falls back to DEFAULT_ORDER.
     */
    public transient int order = -1;
    public transient int itemId;
    public transient boolean isSelected;

    /**
     * Snapshot written by storeState and compared in isChanged; it is never parcelled.
     */
    public transient boolean storeHidden;
    public transient int storeOrder;

    /**
     * Gathers the Trash, Spam, Draft and Outbox folders from every account of the current profile;
     * returns an empty list when there is no profile.
     */
    public static List<FolderItem> getFolderFilterConversation() {
        List<FolderItem> folders = new ArrayList<>();
        ProfileItem profileItem = AccountManager2.getProfile();
        if (profileItem != null) {
            for (AccountItem accountItem : profileItem.getAccounts()) {
                for (FolderItem folderItem : accountItem.getFolders()) {
                    if (TextUtils.equals(OutlookFolder.Trash.name, folderItem.wellKnownName)
                            || TextUtils.equals(OutlookFolder.Spam.name, folderItem.wellKnownName)
                            || TextUtils.equals(OutlookFolder.Draft.name, folderItem.wellKnownName)
                            || TextUtils.equals(OutlookFolder.Outbox.name, folderItem.wellKnownName)) {
                        folders.add(folderItem);
                    }
                }
            }
        }
        return folders;
    }

    public static List<FolderItem> from(List<LabelVO> labelVOList, String accountId) {
        List<FolderItem> folderItemList = new ArrayList<>();
        // A null label list yields an empty list without the synthetic entries, whereas an empty
        // list still gets them.
        if (labelVOList == null)
            return folderItemList;

        for (LabelVO labelVO : labelVOList) {
            if (GmailField.Label.shouldHide(labelVO)) {
                continue;
            }
            FolderItem folderItem = new FolderItem(labelVO, labelVOList, accountId);
            folderItemList.add(folderItem);
            // Archive is matched on the well-known name, but Scheduled is matched on the label's
            // display name, case-insensitively in both cases.
            if (OutlookFolder.Archive.name.equalsIgnoreCase(folderItem.wellKnownName)) {
                PreferenceStore.putString(accountId + OutlookField.Mapping.FOLDER_ARCHIVE, folderItem.id);
            } else if (OutlookFolder.Scheduled.name.equalsIgnoreCase(folderItem.displayName)) {
                // Promotes the matched label to the Scheduled folder, overriding the type and
                // well-known name the constructor derived.
                folderItem.type = OutlookFolder.Scheduled.ordinal();
                folderItem.wellKnownName = OutlookFolder.Scheduled.name;
                PreferenceStore.putString(accountId + OutlookField.Mapping.FOLDER_SCHEDULE, folderItem.id);
            }
        }

        // The synthetic entries are added after the loop, so they follow every real label in the
        // list.
        String outboxKey = GmailHelper.threadLabelKey(accountId, "OUTBOX");
        folderItemList.add(new FolderItem(outboxKey, OutlookFolder.Outbox.id, OutlookFolder.Outbox.name, OutlookFolder.Outbox));

        String allMailKey = GmailHelper.threadLabelKey(accountId, "ALL_MAIL");
        // All Mail takes the Archive type, but its well-known name "ALL_MAIL" places it at index 6
        // in DEFAULT_ORDER.
        folderItemList.add(new FolderItem(allMailKey, "All Mail", "ALL_MAIL", OutlookFolder.Archive));

        return folderItemList;
    }

    /**
     * Tries the longest prefix first. For "Work/Projects/Alpha" it tries "Work/Projects" and then
     * "Work", returns the first prefix found among the labels, and rewrites the label's
     * displayName to the rest, for example "Alpha". When no prefix matches it returns null and
     * leaves the name unchanged.
     */
    private LabelVO getLabelParent(LabelVO labelVO, List<LabelVO> labelVOList) {
        String[] levels = labelVO.name.split("/");
        if (levels.length == 1) {
            return null;
        }
        String parentPaths = labelVO.name;
        for (int i = 0; i < levels.length; i++) {
            if (parentPaths.lastIndexOf("/") == -1)
                break;
            parentPaths = parentPaths.substring(0, parentPaths.lastIndexOf("/"));
            for (LabelVO item : labelVOList) {
                if (parentPaths.equals(item.name)) {
                    labelVO.displayName = labelVO.name.replace(parentPaths + "/", "");
                    return item;
                }
            }
        }
        return null;
    }

    private String getWellKnowName(LabelVO label) {
        switch (label.id) {
            case "INBOX":
                return OutlookFolder.Inbox.name;
            case "SENT":
                return OutlookFolder.Sent.name;
            case "TRASH":
                return OutlookFolder.Trash.name;
            case "SPAM":
                return OutlookFolder.Spam.name;
            case "DRAFT":
                return OutlookFolder.Draft.name;
            default:
                // Any non-system id containing "CATEGORY_" becomes a Category; every other id
                // becomes Custom.
                return label.id.contains("CATEGORY_")
                        ? OutlookFolder.Category.name : OutlookFolder.Custom.name;
        }
    }

    /**
     * Unlike the copy constructor, this copies neither changedId nor changedType.
     */
    public static FolderItem clone(FolderItem folder) {
        FolderItem newItem = new FolderItem();
        newItem.id = folder.id;
        newItem.displayName = folder.displayName;
        newItem.parentFolderId = folder.parentFolderId;
        newItem.childFolderCount = folder.childFolderCount;
        newItem.unreadItemCount = folder.unreadItemCount;
        newItem.totalItemCount = folder.totalItemCount;
        newItem.order = folder.order;
        newItem.isHidden = folder.isHidden;
        newItem.type = folder.type;
        newItem.wellKnownName = folder.wellKnownName;
        return newItem;
    }

    public static HashMap<String, FolderItem> getFolderMapping(AccountItem accountItem) {
        HashMap<String, FolderItem> folderItemHashMap = new HashMap<>();
        if (accountItem != null) {
            // Folders with a duplicate id overwrite earlier ones in the map; a null account yields
            // an empty map.
            for (FolderItem folderItem : accountItem.getFolders()) {
                // Keeps only system folders, Scheduled included; a negative type is excluded by
                // the >= 0 check.
                if (folderItem.type != OutlookFolder.Custom.ordinal() && folderItem.type >= 0) {
                    folderItemHashMap.put(folderItem.id, folderItem);
                }
            }
        }
        return folderItemHashMap;
    }

    // An explicit order wins; otherwise well-known folders follow DEFAULT_ORDER and categories sort right after the inbox.
    private int getOrder(FolderItem item) {
        if (item.order != -1) return item.order;

        int index = DEFAULT_ORDER.indexOf(item.wellKnownName);
        if (index == -1 && item.id.contains("CATEGORY_")) {
            return 1;
        }
        // Unknown names get Integer.MAX_VALUE, so custom folders sort last; Integer.compare in
        // compareTo avoids overflow from subtracting such values.
        return index == -1 ? Integer.MAX_VALUE : index * 10;
    }

    public int getType() {
        return type;
    }

    /**
     * Call storeState first: before it, storeOrder is 0, so a default order of -1 already reports
     * a change.
     */
    public boolean isChanged() {
        return storeHidden != isHidden || storeOrder != order;
    }

    public boolean isType(OutlookFolder folder){
        return folder.name.equals(wellKnownName);
    }

    public void storeState() {
        this.storeHidden = isHidden;
        this.storeOrder = order;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; order and the other transient
     * fields are not parcelled, so order comes back as -1.
     */
    public FolderItem(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        parentFolderId = in.readString();
        childFolderCount = in.readInt();
        unreadItemCount = in.readInt();
        totalItemCount = in.readInt();
        type = in.readInt();
        changedId = in.readString();
        changedType = in.readString();
        isHidden = in.readByte() != 0;
        wellKnownName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(parentFolderId);
        dest.writeInt(childFolderCount);
        dest.writeInt(unreadItemCount);
        dest.writeInt(totalItemCount);
        dest.writeInt(type);
        dest.writeString(changedId);
        dest.writeString(changedType);
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeString(wellKnownName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderItem> CREATOR = new Creator<FolderItem>() {
        @Override
        public FolderItem createFromParcel(Parcel in) {
            return new FolderItem(in);
        }

        @Override
        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };

    @Override
    public int compareTo(FolderItem o) {
        return Integer.compare(getOrder(this), getOrder(o));
    }

    public FolderItem() {
    }

    public FolderItem(String id) {
        this.id = id;
    }

    /**
     * Leaves id null, so this item only carries a type and a well-known name.
     */
    public FolderItem(OutlookFolder wellKnownName) {
        this.type = wellKnownName.ordinal();
        this.wellKnownName = wellKnownName.name;
    }

    public FolderItem(String id, String displayName, String wellKnownName, OutlookFolder folder) {
        this.id = id;
        this.displayName = displayName;
        this.type = folder.ordinal();
        this.wellKnownName = wellKnownName;
        // An empty parentFolderId marks a top-level folder, the same convention the label
        // constructors use.
        this.parentFolderId = "";
    }

    public FolderItem(LabelVO item, List<LabelVO> labelVOList, String accountId) {
        // Resets the label's display name to its full path before getLabelParent may shorten it;
        // this mutates the caller's LabelVO.
        item.displayName = item.name;
        id = GmailHelper.threadLabelKey(accountId, item.id);

        LabelVO parentItem = getLabelParent(item, labelVOList);
        // The parent id uses the same threadLabelKey form as id, so a child's parentFolderId
        // equals its parent's id.
        this.parentFolderId = parentItem == null ? ""
                : GmailHelper.threadLabelKey(accountId, parentItem.id);
        // Category labels are always placed under the account's inbox, whatever their path.
        if (item.name.contains("CATEGORY_")) {
            this.parentFolderId = GmailHelper.threadLabelKey(accountId, "INBOX");
        }

        this.childFolderCount = 0;
        this.displayName = item.getDisplayName();
        this.unreadItemCount = item.messagesUnread;
        this.totalItemCount = item.messagesTotal;
        this.wellKnownName = getWellKnowName(item);
        this.type = OutlookFolder.Scheduled.name.equals(wellKnownName)
                ? -1 : OutlookFolder.getOrdinal(wellKnownName);
        this.changedId = "";
        this.changedType = "";
    }

    /**
     * Same mapping without parent lookup: the folder is top-level and keeps the display name the
     * label already has.
     */
    public FolderItem(LabelVO item, String accountId) {
        this.id = GmailHelper.threadLabelKey(accountId, item.id);
        this.parentFolderId = "";
        this.childFolderCount = 0;
        this.displayName = item.getDisplayName();
        this.unreadItemCount = item.messagesUnread;
        this.totalItemCount = item.messagesTotal;
        this.wellKnownName = getWellKnowName(item);
        this.type = OutlookFolder.Scheduled.name.equals(wellKnownName)
                ? -1 : OutlookFolder.getOrdinal(wellKnownName);
        this.changedId = "";
        this.changedType = "";
    }

    /**
     * Only this constructor and the copies carry a persisted order and hidden flag.
     */
    public FolderItem(FolderMapper mapper) {
        this.id = mapper.getId();

        this.displayName = mapper.getDisplayName();
        this.parentFolderId = mapper.getParentFolderId();
        this.childFolderCount = mapper.getChildFolderCount();
        this.unreadItemCount = mapper.getUnreadItemCount();
        this.totalItemCount = mapper.getTotalItemCount();
        this.wellKnownName = mapper.getWellKnownName();
        this.type = mapper.getType();
        this.order = mapper.getOrder();
        this.isHidden = mapper.isHidden();
    }

    /**
     * order is not set, so it stays -1 and sorting falls back to DEFAULT_ORDER.
     */
    public FolderItem(FolderVO item) {
        this.id = item.id;

        this.displayName = item.displayName;
        this.parentFolderId = item.parentFolderId;
        this.childFolderCount = item.childFolderCount;
        this.unreadItemCount = item.unreadItemCount;
        this.totalItemCount = item.totalItemCount;
        this.type = OutlookFolder.Scheduled.name.equals(item.wellKnownName)
                ? -1 : OutlookFolder.getOrdinal(item.wellKnownName);
        this.wellKnownName = item.wellKnownName;
        this.changedId = item.changedId;
        this.changedType = item.changedType;
    }

    /**
     * Builds a change record that carries only the changed id and change type.
     */
    public FolderItem(String changedId, String changedType) {
        this.changedId = changedId;
        this.changedType = changedType;
    }

    public FolderItem(FolderItem folder) {
        this.id = folder.id;
        this.displayName = folder.displayName;
        this.parentFolderId = folder.parentFolderId;
        this.childFolderCount = folder.childFolderCount;
        this.unreadItemCount = folder.unreadItemCount;
        this.totalItemCount = folder.totalItemCount;
        this.type = folder.type;
        this.changedId = folder.changedId;
        this.changedType = folder.changedType;
        this.order = folder.order;
        this.isHidden = folder.isHidden;
        this.wellKnownName = folder.wellKnownName;
    }

    public static List<FolderItem> from(RealmList<FolderMapper> folders) {
        List<FolderItem> items = new ArrayList<>();
        // A null Realm list yields an empty list.
        if(folders == null){
            return items;
        }
        for (FolderMapper m : folders) {
            items.add(new FolderItem(m));
        }
        return items;
    }
}
