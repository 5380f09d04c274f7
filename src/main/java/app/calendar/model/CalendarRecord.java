/*
 * Holds one calendar's id, name, colour and three flags as a Realm object keyed by id, copied
 * field by field from a CalendarItem. fromCalendarItems turns a list of items into a RealmList of
 * records, such as the calendars list that an account holds.
 */
package app.calendar.model;

import com.galtavel.app.data.model.item.CalendarItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class CalendarRecord extends RealmObject {
    /**
     * As the primary key, id must be unique among stored calendars.
     */
    @PrimaryKey
    public String id;
    public String name;
    public String color;
    public boolean isEnable;
    public boolean canEdit;
    public boolean isDefaultCalendar;


    /**
     * Null input yields an empty list, never null; otherwise there is one record per item, in
     * order.
     */
    public static RealmList<CalendarRecord> fromCalendarItems(List<CalendarItem> calendarItems) {
        RealmList<CalendarRecord> result = new RealmList<>();
        if (calendarItems == null) {
            return result;
        }

        for (CalendarItem t : calendarItems) {
            result.add(new CalendarRecord(t));
        }
        return result;
    }

    public CalendarRecord() {
    }

    public CalendarRecord(CalendarItem calendarItem) {
        setId(calendarItem.id);
        setName(calendarItem.name);
        setColor(calendarItem.color);
        setEnabled(calendarItem.isEnable);
        setDefaultCalendar(calendarItem.isDefaultCalendar);
        setCanEdit(calendarItem.canEdit);
    }



    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    /**
     * isEnabled and setEnabled read and write the isEnable field, so the accessor names and the
     * field name differ.
     */
    public boolean isEnabled() {
        return isEnable;
    }

    public boolean isDefaultCalendar() {
        return isDefaultCalendar;
    }

    public boolean canEdit() {
        return canEdit;
    }

    public void setDefaultCalendar(boolean defaultCalendar) {
        isDefaultCalendar = defaultCalendar;
    }

    public void setEnabled(boolean enable) {
        isEnable = enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
