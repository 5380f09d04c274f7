/*
 * Draft reply: the draft id plus the message fields in GComposingResponse form.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

public class GDraftResponse {
    @SerializedName("id")
    public String id;
    @SerializedName("message")
    public GComposingResponse message;
}
