/*
 * Holds a Google event start or end for outgoing bodies. The chained setters let callers fill date
 * for all-day events or dateTime for timed ones, leaving the unset fields null.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.google.gson.annotations.SerializedName;

public class GTimeVO {

    @SerializedName("dateTime")
    public String dateTime = null;
    @SerializedName("date")
    public String date = null;
    @SerializedName("timeZone")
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
