/*
 * Holds one history record with its id and historyId, plus lists of message additions and
 * deletions and of label additions and removals.
 */
package com.galtavel.app.data.model.vo.gmail;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThreadVO extends MessageList<GMessageVO> {
    @SerializedName("labelsAdded")
    public List<GHistoryStateVO> labelsAdded;

    @SerializedName("id")
    public String id;

    @SerializedName("labelsRemoved")
    public List<GHistoryStateVO> labelsRemoved;

    @SerializedName("messagesAdded")
    public List<GHistoryStateVO> messagesAdded;

    @SerializedName("messagesDeleted")
    public List<GHistoryStateVO> messagesDeleted;

    @SerializedName("historyId")
    public String historyId;
}
