/*
 * Carries Google reminder settings, which GEventVO reads from event JSON. GNewEventVO writes them
 * through the constructor as one popup override with useDefault left false.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GReminderVO {

    @SerializedName("overrides")
    public List<GReminderMethodVO> overrides;
    @SerializedName("useDefault")
    public boolean useDefault = false;

    public GReminderVO(int minBefore) {
        overrides = new ArrayList<>();
        overrides.add(new GReminderMethodVO("popup", minBefore));
    }

    public List<GReminderMethodVO> getOverrides() {
        return overrides;
    }

    public boolean isUseDefault() {
        return useDefault;
    }
}
