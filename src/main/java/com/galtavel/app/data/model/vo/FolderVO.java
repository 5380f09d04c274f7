/*
 * Maps a mail folder from JSON, or a folder change entry with lower-case id and reason. It can
 * also be built from an id, a name and an optional well-known name.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FolderVO {
    @SerializedName("Id")
    public String id;
    @SerializedName("DisplayName")
    public String displayName;
    @SerializedName("WellKnownName")
    public String wellKnownName;
    @SerializedName("ParentFolderId")
    public String parentFolderId;
    /**
     * Counts stay 0 when missing from the JSON.
     */
    @SerializedName("ChildFolderCount")
    public int childFolderCount;
    @SerializedName("UnreadItemCount")
    public int unreadItemCount;
    @SerializedName("TotalItemCount")
    public int totalItemCount;

    // change
    @SerializedName("id")
    public String changedId;
    @SerializedName("reason")
    public String changedType;

    public FolderVO(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public FolderVO(String id, String displayName, String wellKnownName) {
        this.id = id;
        this.displayName = displayName;
        this.wellKnownName = wellKnownName;
    }

    public String getChangedId() {
        if (TextUtils.isEmpty(changedId)) {
            return changedId;
        }
        // Example: MailFolders('F1') becomes F1; every MailFolders(' and ') in the string is
        // removed.
        if (changedId.startsWith("MailFolders('")) {
            return changedId.replaceAll("MailFolders\\('|'\\)", "");
        }
        return changedId;
    }

    /**
     * Any non-empty reason counts as a change; the reason is not checked for a particular value.
     */
    public boolean isChangeItem() {
        return !TextUtils.isEmpty(changedId) && !TextUtils.isEmpty(changedType);
    }
}
