/*
 * One history change: the label ids involved and the affected message.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GHistoryStateVO {
    @SerializedName("labelIds")
    public List<String> labelIds;
    @SerializedName("message")
    public GMessageVO message;
}
