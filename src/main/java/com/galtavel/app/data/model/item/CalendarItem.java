/*
 * Holds one calendar's id, name, color and flags, built from a stored CalendarRecord, an API
 * CalendarDAO, or an email and name.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.inteface.CalendarDAO;
import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;
import app.calendar.model.CalendarRecord;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class CalendarItem extends BaseItem {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String color;
    public boolean isEnable;
    public boolean isDefaultCalendar;
    public boolean canEdit;

    /**
     * The email doubles as id; such a calendar is enabled, editable and not default, with no
     * color.
     */
    public CalendarItem(String email, String name) {
        this.id = email;
        this.name = name;
        this.isEnable = true;
        this.isDefaultCalendar = false;
        this.canEdit = true;
    }

    public CalendarItem(CalendarRecord dao) {
        this.id = dao.getId();
        this.name = dao.getName();
        this.color = dao.getColor();
        this.isEnable = dao.isEnabled();
        this.isDefaultCalendar = dao.isDefaultCalendar();
        this.canEdit = dao.canEdit();
    }

    /**
     * Unlike the CalendarRecord constructor, this one always sets isEnable to true instead of
     * taking it from the source.
     */
    public CalendarItem(CalendarDAO dao) {
        this.id = dao.getId();
        this.name = dao.getName();
        this.color = dao.getColor();
        this.isEnable = true;
        this.isDefaultCalendar = dao.isDefaultCalendar();
        this.canEdit = dao.isCanEdit();
    }

    /**
     * Null input gives an empty list.
     */
    public static List<CalendarItem> from(RealmList<CalendarRecord> calendars) {
        List<CalendarItem> listItems = new ArrayList<>();
        if (calendars == null) return listItems;

        for (CalendarRecord calendarDAO : calendars) {
            listItems.add(new CalendarItem(calendarDAO));
        }

        return listItems;
    }

}
