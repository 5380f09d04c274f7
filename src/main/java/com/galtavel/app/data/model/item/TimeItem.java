/*
 * Holds a point in time as whole seconds in an int, together with its time zone name.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.TimeVO;

import com.google.gson.annotations.Expose;

import app.calendar.model.TimeModel;
import app.format.DateTimeUtils;

import java.io.Serializable;

public class TimeItem implements Serializable{
    @Expose
    public int timeInSeconds;
    @Expose
    public String timeZone;

    public TimeItem(TimeVO vo){
        // Parses the VO's dateTime text in its own zone with DateTimeUtils.parseDateAuto; the raw
        // string is not kept.
        timeInSeconds=DateTimeUtils.parseDateAuto(vo.dateTime,vo.timeZone);
        timeZone=vo.timeZone;

    }
    public TimeItem(TimeModel timeModel){
        timeInSeconds=timeModel.getTimeInSeconds();
        timeZone=timeModel.getTimeZone();

    }
    public int getTimeInSecond(){
        return timeInSeconds;
    }

}
