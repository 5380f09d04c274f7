/*
 * A date-time and time-zone pair. The alternate names let Gson read the same fields from
 * PascalCase keys, camelCase keys or a bare "date" key.
 */
package com.galtavel.app.data.model.vo;

import app.calendar.model.TimeModel;
import app.format.DateTimeUtils;
import com.google.gson.annotations.SerializedName;

public class TimeVO {

    @SerializedName(value = "DateTime", alternate = {"dateTime", "date"})
    public String dateTime;
    @SerializedName(value = "TimeZone",alternate = {"timeZone"})
    public String timeZone;

    public TimeVO(TimeModel timeModel) {
        // Formats the model's seconds value as ISO text through DateTimeUtils.formatIsoSeconds.
        this.dateTime = DateTimeUtils.formatIsoSeconds(timeModel.getTimeInSeconds());
        this.timeZone = timeModel.getTimeZone();
    }

}
