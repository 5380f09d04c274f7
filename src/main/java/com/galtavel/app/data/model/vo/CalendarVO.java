/*
 * Maps one calendar from JSON with Gson (id, name, color, whether it can be edited and whether it
 * is the default) and exposes it read-only through CalendarDAO.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.vo.inteface.CalendarDAO;

import com.google.gson.annotations.SerializedName;

public class CalendarVO implements CalendarDAO {
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    /**
     * Booleans missing from the JSON stay false.
     */
    @SerializedName("CanEdit")
    public boolean canEdit;
    @SerializedName("Color")
    public String color;
    @SerializedName("IsDefaultCalendar")
    public boolean isDefaultCalendar;

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isCanEdit() {
        return canEdit;
    }

    @Override
    public boolean isDefaultCalendar() {
        return isDefaultCalendar;
    }
}
