/*
 * Attachment payload: its size and its content as the string in data.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

public class GAttachmentVO {
    @SerializedName("size")
    public long size;
    @SerializedName("data")
    public String data;

    public GAttachmentVO() {
    }
}
