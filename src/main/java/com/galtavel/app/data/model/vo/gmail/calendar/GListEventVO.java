package com.galtavel.app.data.model.vo.gmail.calendar;

import app.common.model.MessageList;
import e.i.d.x.c_2;

import java.util.List;

/**
 * Page of events plus Google paging and sync tokens and the calendar's default reminders.
 */
public class GListEventVO extends MessageList<GEventVO> {

    @c_2("nextSyncToken")
    public String nextSyncToken;
    @c_2("nextPageToken")
    public String nextPageToken;
    @c_2("defaultReminders")
    public List<GReminderMethodVO> defaultReminders;
}
