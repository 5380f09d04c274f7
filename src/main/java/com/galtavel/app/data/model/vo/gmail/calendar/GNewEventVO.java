package com.galtavel.app.data.model.vo.gmail.calendar;

import com.galtavel.app.data.model.constant.OutlookField;

import client.mail.core.model.entity.EventEntity;
import client.mail.core.model.entity.RecipientEntity;
import client.mail.core.ui.event.EventResponse;
import client.mail.core.util.DateUtils;
import e.i.d.x.c_2;

import app.account.realm.c0;

import java.util.ArrayList;
import java.util.List;

/**
 * Google event body built from an EventEntity and an optional response from the current user.
 */
public class GNewEventVO {

    @c_2("start")
    public GTimeVO start;
    @c_2("end")
    public GTimeVO end;
    @c_2("summary")
    public String summary;
    @c_2("location")
    public String location;
    @c_2("description")
    public String description;
    @c_2("reminders")
    public GReminderVO reminders;
    @c_2("attendees")
    public List<GAttendeeResponseVO> attendees;

    public GNewEventVO(String userId, final EventEntity outlookEntity, EventResponse outlookRatingOrResponse) {
        GTimeVO gStart = new GTimeVO();
        GTimeVO gEnd = new GTimeVO();
        // All-day events set only date and timed events only dateTime; the other field stays null.
        if (outlookEntity.isAllDay()) {
            gStart.setDate(DateUtils.format(
                    outlookEntity.getStart().getDateTime(), "yyyy-MM-dd"
            ));
            gEnd.setDate(DateUtils.format(
                    outlookEntity.getEnd().getDateTime(), "yyyy-MM-dd"
            ));
        } else {
            // Z yields "+hhmm", so "T09:00:00+0530" has its last colon six places from the end and
            // is rewritten to "T09:00:00+05:30". A string already ending in ":mm" passes
            // unchanged.
            String startDate = DateUtils.format(
                    outlookEntity.getStart().getDateTime(), "yyyy-MM-dd'T'HH:mm:ssZ"
            );
            // Turn a "+hhmm" zone offset into "+hh:mm"
            if (startDate.length() - startDate.lastIndexOf(":") != 3) {
                startDate = startDate.substring(0, startDate.length() - 2) + ":" + startDate.substring(startDate.length() - 2);
                gStart.setDateTime(startDate);
            } else {
                gStart.setDateTime(startDate);
            }
            String endDate = DateUtils.format(
                    outlookEntity.getEnd().getDateTime(), "yyyy-MM-dd'T'HH:mm:ssZ"
            );
            // Same offset rewrite as for the start.
            if (endDate.length() - endDate.lastIndexOf(":") != 3) {
                endDate = endDate.substring(0, endDate.length() - 2) + ":" + endDate.substring(endDate.length() - 2);
                gEnd.setDateTime(endDate);
            } else {
                gEnd.setDateTime(endDate);
            }
        }
        // Always one popup override carrying the entity's minutes, so useDefault stays false.
        GReminderVO gReminder = new GReminderVO(outlookEntity.getReminderMinutesBeforeStart());

        start = gStart;
        end = gEnd;
        summary = outlookEntity.getSubject();
        // A missing location is sent as an empty string rather than null.
        location = outlookEntity.getLocation() == null ? "" : outlookEntity.getLocation().getDisplayName();
        description = outlookEntity.getBodyPreview();
        reminders = gReminder;
        List<GAttendeeResponseVO> attendeeResponses = new ArrayList<>();
        c0<RecipientEntity> outlookRecipients = outlookEntity.getAttendees();
        // With no attendees the field stays null rather than an empty list.
        if (outlookRecipients != null && !outlookRecipients.isEmpty()) {
            for (int index = 0; index < outlookRecipients.size(); index++) {
                GAttendeeResponseVO response = new GAttendeeResponseVO();
                response.setEmail(outlookRecipients.get(index).getEmailAddress().getAddress());
                // Only the attendee whose address equals userId gets the status and comment, and
                // only when a response exists. responseType indexes ResponseType.values(), so that
                // enum order matters.
                if (outlookRatingOrResponse.hasResponse && outlookRecipients.get(index).getEmailAddress().getAddress().equals(userId)) {
                    response.setResponseStatus(OutlookField.Event.ResponseType.values()[outlookRatingOrResponse.responseType].name());
                    response.setComment(outlookRatingOrResponse.comment);
                }
                attendeeResponses.add(response);
            }
            attendees = attendeeResponses;
        }
    }


}
