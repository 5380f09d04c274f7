package com.galtavel.app.data.model.item;

import java.util.Calendar;

/**
 * A date and time of day picked in a dialog, kept as its fields (month is Calendar's 0-based
 * month, hour is 0-23) so a pick can be rolled back to the last accepted value.
 */
public class DateTimeItem {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public DateTimeItem(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
