/*
 * JSON request body for forwarding an event: a comment plus the recipients to send it to, both set
 * in the constructor.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForwardEventVO {
    @SerializedName("ToRecipients")
    public List<RecipientVO> toRecipients;
    @SerializedName("Comment")
    public String comment;

    public ForwardEventVO(String comment, List<RecipientVO> toRecipients) {
        this.comment = comment;
        this.toRecipients = toRecipients;
    }
}
