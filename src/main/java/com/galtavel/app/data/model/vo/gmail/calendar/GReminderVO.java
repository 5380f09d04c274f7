package com.galtavel.app.data.model.vo.gmail.calendar;

import e.i.d.x.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder settings of an event.
 */
public class GReminderVO {

    @c_2("overrides")
    public List<GReminderMethodVO> overrides;
    @c_2("useDefault")
    public boolean useDefault = false;

    /**
     * Starts with exactly one popup override of minBefore minutes, and useDefault stays false.
     */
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
