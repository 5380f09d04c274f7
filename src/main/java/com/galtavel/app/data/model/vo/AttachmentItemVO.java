/*
 * Maps one attachment to and from JSON with Gson, and can take every field except the id from an
 * AttachmentItem.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.item.AttachmentItem;

import com.google.gson.annotations.SerializedName;

public class AttachmentItemVO {
    @SerializedName("@odata.type")
    public String dataType;
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    @SerializedName("ContentType")
    public String contentType;
    /**
     * Gson reads either Size or size but always writes Size; ContentBytes below works the same way
     * with data.
     */
    @SerializedName(alternate = "size", value = "Size")
    public long size;
    @SerializedName("IsInline")
    public boolean isInline;
    @SerializedName("ContentId")
    public String contentId;
    @SerializedName(alternate = "data", value = "ContentBytes")
    public String contentBytes;

    /**
     * Copies every field except id, so this object's id stays as it was.
     */
    public void updateIgnoreId(AttachmentItem item) {
        this.dataType = item.dataType;
        this.name = item.name;
        this.contentType = item.contentType;
        this.size = item.size;
        this.isInline = item.isInline;
        this.contentId = item.contentId;
        this.contentBytes = item.contentBytes;
    }
}
