/*
 * Holds one Google calendar-list entry and presents it through CalendarDAO. It maps colorId,
 * summary and primary to the color, name and default flag, and derives edit rights from
 * accessRole.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.galtavel.app.data.model.vo.inteface.CalendarDAO;

import com.google.gson.annotations.SerializedName;

public class GCalendarVO implements CalendarDAO {

    @SerializedName("colorId")
    public String colorId;
    @SerializedName("summary")
    public String summary;
    @SerializedName("id")
    public String id;
    @SerializedName("primary")
    public boolean primary = false;
    @SerializedName("accessRole")
    public String accessRole;

    @Override
    public String getColor() {
        return colorId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return summary;
    }

    @Override
    public boolean isCanEdit() {
        // Any role other than reader and freeBusyReader, for example writer or owner, counts as
        // editable. accessRole must be non-null.
        return !accessRole.equals("reader") && !accessRole.equals("freeBusyReader");
    }

    @Override
    public boolean isDefaultCalendar() {
        return primary;
    }
}
