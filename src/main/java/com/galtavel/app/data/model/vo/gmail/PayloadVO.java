/*
 * Represents one node of a message's MIME tree: multipart nodes hold children in parts, and leaf
 * nodes hold content or an attachment reference in body.
 */
package com.galtavel.app.data.model.vo.gmail;

import android.text.TextUtils;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayloadVO extends MessageList {
    @SerializedName("partId")
    public String partId;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("headers")
    public List<NameValueVO> headers;

    @SerializedName("filename")
    public String filename;

    @SerializedName("body")
    public GBodyVO body;

    @SerializedName("parts")
    public List<PayloadVO> parts;

    /**
     * Case-insensitive lookup returning the value of the first header whose name matches, e.g.
     * "subject" finds Subject; it returns null when headers are null or empty or when nothing
     * matches.
     */
    public String getHeaderValue(String headerKey) {
        if (headers == null || headers.isEmpty()) return null;
        for (NameValueVO nameValue : headers) {
            if (TextUtils.equals(nameValue.name.toLowerCase(), headerKey.toLowerCase())) {
                return nameValue.value;
            }
        }
        return null;
    }
}
