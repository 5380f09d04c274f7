/*
 * Upload session handle: the URL that chunks are sent to and the byte ranges still expected.
 */
package com.galtavel.app.data.model.vo.drive;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadSessionVO {
    @SerializedName("uploadUrl")
    public String uploadUrl;
    @SerializedName("nextExpectedRanges")
    public List<String> nextExpectedRanges;

    public UploadSessionVO() {
    }
}
