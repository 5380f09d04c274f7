package com.galtavel.app.data.model.vo.gmail.calendar;

import com.galtavel.app.data.model.vo.inteface.CalendarDAO;

import e.i.d.x.c_2;

/**
 * Google calendar-list entry adapted to CalendarDAO.
 */
public class GCalendarVO implements CalendarDAO {

    @c_2("colorId")
    public String colorId;
    @c_2("summary")
    public String summary;
    @c_2("id")
    public String id;
    @c_2("primary")
    public boolean primary = false;
    @c_2("accessRole")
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

    /**
     * Only "reader" and "freeBusyReader" count as read-only; any other role is editable.
     * accessRole must be non-null.
     */
    @Override
    public boolean isCanEdit() {
        return !accessRole.equals("reader") && !accessRole.equals("freeBusyReader");
    }

    @Override
    public boolean isDefaultCalendar() {
        return primary;
    }
}
