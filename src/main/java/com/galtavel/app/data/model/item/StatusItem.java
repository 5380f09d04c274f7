/*
 * Records a response string and its time. The values are copied from a StatusVO or
 * ResponseStatusModel, or built from a ResponseType.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.vo.StatusVO;

import com.google.gson.annotations.Expose;

import app.calendar.model.ResponseStatusModel;
import app.format.DateTimeUtils;

import java.io.Serializable;
import java.util.Date;

public class StatusItem implements Serializable {
    @Expose
    public String response;
    @Expose
    public String time;

    public StatusItem(StatusVO vo){
        response=vo.response;
        time=vo.time;
    }
    public StatusItem(ResponseStatusModel responseStatus){
        response=responseStatus.getResponse();
        time=responseStatus.getTime();
    }
    /**
     * Stores the enum constant's name and stamps the current time, formatted by
     * DateTimeUtils.formatDefault.
     */
    public StatusItem(OutlookField.Event.ResponseType responseType){
        response=responseType.name();
        time= DateTimeUtils.formatDefault(new Date());
    }
}
