package com.galtavel.app.data.model.vo.gmail.calendar;

import com.google.gson.annotations.SerializedName;

/**
 * One Google Calendar reminder: its method ("popup", "email") and minutes before the start.
 */
public class GReminderMethodVO {
    @SerializedName("method")
    public String method;
    @SerializedName("minutes")
    public int minutes;

    public GReminderMethodVO(String method, int minutes) {
        this.method = method;
        this.minutes = minutes;
    }

    public String getMethod() {
        return method;
    }

    public int getMinutes() {
        return minutes;
    }
}
