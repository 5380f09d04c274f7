/*
 * Reads a JSON list of attachments stored under its value key.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttachmentVO {
    @SerializedName("value")
    public List<AttachmentItemVO> items;
}
