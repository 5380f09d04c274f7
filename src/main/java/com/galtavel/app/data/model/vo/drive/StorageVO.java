/*
 * Drive item from a storage listing; file is filled for files and folder for folders, deleted
 * appears on removed items, and downloadUrl comes from the "@microsoft.graph.downloadUrl" key. The
 * getters and setters only read and write the public fields.
 */
package com.galtavel.app.data.model.vo.drive;

import com.google.gson.annotations.SerializedName;

public class StorageVO {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("parentReference")
    public ParentReferenceVO parentReference;
    /**
     * Kept as the raw string from the response; no date parsing happens here.
     */
    @SerializedName("lastModifiedDateTime")
    public String lastModifiedDateTime;
    @SerializedName("file")
    public StorageFileVO file;
    @SerializedName("folder")
    public Folder folder;
    /**
     * Size held as a long, so values above the int range do not overflow.
     */
    @SerializedName("size")
    public long size;
    @SerializedName("@microsoft.graph.downloadUrl")
    public String downloadUrl;
    @SerializedName("deleted")
    public Deleted deleted;

    /**
     * Local flag that starts false; no annotation ties it to a JSON key, so Gson maps it by its
     * field name.
     */
    public boolean isSyncDownload = false;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public StorageFileVO getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public String getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public String getName() {
        return name;
    }

    public ParentReferenceVO getParentReference() {
        return parentReference;
    }

    public long getSize() {
        return size;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFile(StorageFileVO file) {
        this.file = file;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModifiedDateTime(String lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentReference(ParentReferenceVO parentReference) {
        this.parentReference = parentReference;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public class Folder {
        @SerializedName("childCount")
        public int childCount;
    }

    /**
     * Holds the deletion state string when the "deleted" key is present.
     */
    public class Deleted {
        @SerializedName("state")
        public String state;
    }
}
