/*
 * File facet of a drive item: its MIME type and, under hashes, a SHA-1 hash string.
 */
package com.galtavel.app.data.model.vo.drive;

import com.google.gson.annotations.SerializedName;

public class StorageFileVO {
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("hashes")
    public Hashes hashes;

    public class Hashes {
        @SerializedName("sha1Hash")
        public String sha1Hash;
    }
}
