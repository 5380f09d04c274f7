/*
 * A page of messages from JSON with next-page and delta links, exposed through AllMessageDAO.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FolderMessageVO extends MessageList<MessageVO> implements AllMessageDAO<MessageVO> {
    @SerializedName("@odata.nextLink")
    public String nextLink;
    @SerializedName("@odata.deltaLink")
    public String deltaLink;

    @Override
    public String getDeltaLink() {
        return deltaLink;
    }

    @Override
    public String getNextLink() {
        return nextLink;
    }

    /**
     * Returns the same values list inherited from MessageList, not a copy.
     */
    @Override
    public List<MessageVO> getValues() {
        return values;
    }
}
