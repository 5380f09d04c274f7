/*
 * Holds a Response value and an optional Time. The string-only constructor leaves time null; the
 * model constructor copies both.
 */
package com.galtavel.app.data.model.vo;

import app.calendar.model.ResponseStatusModel;
import com.google.gson.annotations.SerializedName;

public class StatusVO {
    @SerializedName("Response")
    public String response;
    @SerializedName("Time")
    public String time;

    public StatusVO(ResponseStatusModel responseStatus) {
        this.response = responseStatus.getResponse();
        this.time = responseStatus.getTime();
    }

    public StatusVO(String response) {
        this.response = response;
    }
}
