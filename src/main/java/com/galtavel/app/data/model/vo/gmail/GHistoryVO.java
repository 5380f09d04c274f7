/*
 * History page of ThreadVO entries exposed through AllMessageDAO, with the paging methods mapped
 * onto Gmail fields.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GHistoryVO extends MessageList<ThreadVO> implements AllMessageDAO<ThreadVO> {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("historyId")
    public String historyId;

    public GHistoryVO() {
    }

    @Override
    public List<ThreadVO> getValues() {
        return values;
    }

    @Override
    public String getNextLink() {
        // The next-page token is returned as the next link.
        return nextPageToken;
    }

    /**
     * historyId is returned as the delta link, unlike GMailVO, which has none.
     */
    @Override
    public String getDeltaLink() {
        return historyId;
    }
}
