/*
 * Builds the JSON body for a new calendar event from an EventModel, all inside the constructor.
 * Scalar fields are copied directly. Start, end, attendees, body and location are wrapped in their
 * VO types. Parts missing from the model stay null.
 */
package com.galtavel.app.data.model.vo;

import app.calendar.model.EventModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewEventVO {
    @SerializedName("Subject")
    public String subject;
    @SerializedName("IsAllDay")
    public boolean isAllDay;
    @SerializedName("Start")
    public TimeVO start;
    @SerializedName("End")
    public TimeVO end;
    @SerializedName("Attendees")
    public List<AttendeeVO> attendees;
    @SerializedName("IsReminderOn")
    public boolean isReminderOn;
    @SerializedName("ReminderMinutesBeforeStart")
    public int reminderMinutesBeforeStart;
    @SerializedName("Body")
    public MessageBodyVO body;
    @SerializedName("Location")
    public LocationVO location;

    public NewEventVO(EventModel event) {
        this.subject = event.getSubject();
        this.isAllDay = event.isAllDay();
        this.start = new TimeVO(event.getStart());
        this.end = new TimeVO(event.getEnd());
        this.attendees = AttendeeVO.from(event.getAttendees());
        // With the reminder off, both fields keep their defaults, false and 0, so the model's
        // minutes are not copied.
        if (event.isReminderOn()){
            this.isReminderOn = event.isReminderOn();
            this.reminderMinutesBeforeStart = event.getReminderMinutesBeforeStart();
        }
        // Body and location are built only when the model has them; each would otherwise need a
        // non-null source.
        if(event.getBody() != null) {
            this.body = new MessageBodyVO(event.getBody().getContentType(),event.getBody().getContent());
        }
        if (event.getLocation() != null){
            this.location = new LocationVO(event.getLocation());
        }

    }

}
