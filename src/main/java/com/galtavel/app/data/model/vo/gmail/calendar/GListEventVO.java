/*
 * Extends MessageList of GEventVO with the sync token, page token and default reminders that come
 * alongside a page of events.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import app.common.model.MessageList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GListEventVO extends MessageList<GEventVO> {

    @SerializedName("nextSyncToken")
    public String nextSyncToken;
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("defaultReminders")
    public List<GReminderMethodVO> defaultReminders;
}
