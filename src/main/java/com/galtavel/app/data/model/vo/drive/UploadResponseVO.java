/*
 * Reply to one chunk of an upload session, which carries either the finished item or the ranges
 * still expected.
 */
package com.galtavel.app.data.model.vo.drive;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadResponseVO {
    @SerializedName("createdDateTime")
    public String createdDateTime;
    @SerializedName("name")
    public String name;
    @SerializedName("size")
    public long size;
    @SerializedName("id")
    public String id;
    @SerializedName("lastModifiedDateTime")
    public String lastModifiedDateTime;
    @SerializedName("nextExpectedRanges")
    public List<String> nextExpectedRanges;
    @SerializedName("parentReference")
    public ParentReferenceVO parentReference;

    public UploadResponseVO() {
    }

    /**
     * Logs the summary at error level, then treats the upload as complete once the reply carries
     * an item id; a partial reply with only nextExpectedRanges returns false.
     */
    public boolean isFinal(){
        Log.e("isFinal", this.toString());
        return this.id != null;
    }

    @Override
    public String toString() {
        return name + " " + size + " " + parentReference;
    }
}
