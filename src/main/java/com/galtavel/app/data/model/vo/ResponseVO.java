/*
 * Request body pairing a Comment string with a SendResponse flag, both set once in the
 * constructor.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.SerializedName;

public class ResponseVO {
    @SerializedName("Comment")
    public String comment;
    @SerializedName("SendResponse")
    public boolean sendReponse;

    public ResponseVO(String comment, boolean sendReponse) {
        this.comment = comment;
        this.sendReponse = sendReponse;
    }
}
