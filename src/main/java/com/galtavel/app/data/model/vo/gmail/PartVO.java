/*
 * Holds one MIME part with its id, type, headers and body; unlike PayloadVO it has no nested
 * parts.
 */
package com.galtavel.app.data.model.vo.gmail;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartVO extends MessageList {
    @SerializedName("partId")
    public String partId;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("headers")
    public List<NameValueVO> headerPart;

    @SerializedName("body")
    public GBodyVO body;
}
