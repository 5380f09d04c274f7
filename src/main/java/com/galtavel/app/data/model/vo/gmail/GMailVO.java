/*
 * Page of GMessageVO entries exposed through AllMessageDAO.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GMailVO extends MessageList<GMessageVO> implements AllMessageDAO<GMessageVO> {
    @SerializedName("nextPageToken")
    public String nextPageToken;

    public GMailVO() {
    }

    @Override
    public List<GMessageVO> getValues() {
        return values;
    }

    @Override
    public String getNextLink() {
        // Returns nextPageToken, which stays null when the response has no such key.
        return nextPageToken;
    }

    /**
     * Always null, because this page type has no delta marker, whereas GHistoryVO returns
     * historyId here.
     */
    @Override
    public String getDeltaLink() {
        return null;
    }
}
