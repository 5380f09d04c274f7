/*
 * Message body part holding a size, an inline data string, and an attachmentId that points to
 * content fetched separately.
 */
package com.galtavel.app.data.model.vo.gmail;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

public class GBodyVO extends MessageList {
    @SerializedName("size")
    public int size;
    @SerializedName("data")
    public String data;
    @SerializedName("attachmentId")
    public String attachmentId;

    public GBodyVO() {
    }
}
