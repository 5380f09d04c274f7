/*
 * JSON request body that sets a message's read flag under IsRead.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

public class MarkReadVO {
    @SerializedName("IsRead")
    public boolean isRead;
    public MarkReadVO(boolean isRead) {
        this.isRead = isRead;
    }
}
