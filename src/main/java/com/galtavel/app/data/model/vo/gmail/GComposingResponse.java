/*
 * Reply to a compose call: the message id, its thread id and the label ids applied to it.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GComposingResponse {
    @SerializedName("id")
    public String id;
    @SerializedName("threadId")
    public String threadId;
    @SerializedName("labelIds")
    public List<String> labelIds;
}
