/*
 * A page of events from JSON, with the next-page and delta links for further fetches.
 */
package com.galtavel.app.data.model.vo;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

public class ListEventVO extends MessageList<EventVO> {
    @SerializedName("@odata.nextLink")
    public String nextLink;
    @SerializedName("@odata.deltaLink")
    public String deltaLink;
}
