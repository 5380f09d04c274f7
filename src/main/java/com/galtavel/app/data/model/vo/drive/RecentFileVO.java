/*
 * Recent-file entry that keeps the modification time as a raw string, plus the remote item with
 * its id, name, size as a long and the owning drive id nested under parentReference.
 */
package com.galtavel.app.data.model.vo.drive;

import com.google.gson.annotations.SerializedName;

public class RecentFileVO {
    @SerializedName("lastModifiedDateTime")
    public String lastModifiedDateTime;
    @SerializedName("remoteItem")
    public RemoteItem remoteItem;

    public class RemoteItem {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("size")
        public long size;
        @SerializedName("parentReference")
        public ParentReference parentReference;
    }

    public class ParentReference {
        @SerializedName("driveId")
        public String driveId;
    }
}
