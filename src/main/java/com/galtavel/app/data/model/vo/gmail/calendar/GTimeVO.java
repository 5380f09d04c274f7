package com.galtavel.app.data.model.vo.gmail.calendar;

import e.i.d.x.c_2;

/**
 * Holds either date for all-day events or dateTime with offset. GNewEventVO sets one and leaves
 * the other null.
 */
public class GTimeVO {

    @c_2("dateTime")
    public String dateTime = null;
    @c_2("date")
    public String date = null;
    @c_2("timeZone")
    public String timeZone = null;

    public GTimeVO setDate(final String date) {
        this.date = date;
        return this;
    }

    public GTimeVO setDateTime(final String dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public GTimeVO setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
        return this;
    }
}
