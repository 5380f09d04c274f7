/*
 * Holds a day entry's title, subtitle, id, color and all-day flag, all fixed by the five-argument
 * constructor, and only the selected flag can change afterwards. The empty constructor leaves the
 * strings null, the numbers zero and both flags false.
 */
package app.event.model;

import app.api.auth.BaseItem;

public class DayItem extends BaseItem {

    private String title, subtitle;

    private boolean allDay;

    public boolean isAllDay() {
        return allDay;
    }

    private int id, color;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    private boolean selected = false;


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DayItem(){}

    public DayItem(int id, String title, String subtitle,int color,boolean allDay) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.allDay = allDay;


    }
}
