/*
 * Holds a message body's content and content type for JSON, given either an explicit type or an
 * HTML flag.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.constant.OutlookField;

import com.google.gson.annotations.SerializedName;

public class MessageBodyVO {
    @SerializedName("ContentType")
    public String contentType;
    @SerializedName("Content")
    public String content;

    public MessageBodyVO(String content, boolean isHtml) {
        this.content = content;
        // True picks the HTML type constant, false the text one.
        this.contentType = isHtml ? OutlookField.Message.Body.TYPE_HTML : OutlookField.Message.Body.TYPE_TEXT;
    }

    public MessageBodyVO(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }
}
