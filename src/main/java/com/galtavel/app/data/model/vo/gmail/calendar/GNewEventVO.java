/*
 * Builds the JSON body for a Google Calendar event from an app EventModel, with all the work done
 * in the constructor. All-day events get date-only start and end values, while timed events get
 * ISO date-times whose zone offset is rewritten with a colon. Reminders always become one popup
 * override. Attendees are copied by address, and the response of the user matching userId is
 * attached to that user's entry only.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.galtavel.app.data.model.constant.OutlookField;

import app.calendar.model.EventModel;
import app.calendar.model.AttendeeRecord;
import app.data.model.sync.EventResponseSnapshot;
import app.format.DateTimeUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * Google event body built from an EventModel and an optional response from the current user.
 */
public class GNewEventVO {

    @SerializedName("start")
    public GTimeVO start;
    @SerializedName("end")
    public GTimeVO end;
    @SerializedName("summary")
    public String summary;
    @SerializedName("location")
    public String location;
    @SerializedName("description")
    public String description;
    @SerializedName("reminders")
    public GReminderVO reminders;
    @SerializedName("attendees")
    public List<GAttendeeResponseVO> attendees;

    public GNewEventVO(String userId, final EventModel outlookEntity, EventResponseSnapshot outlookRatingOrResponse) {
        GTimeVO gStart = new GTimeVO();
        GTimeVO gEnd = new GTimeVO();
        // Only one of date or dateTime is set on each GTimeVO, and the other stays null.
        if (outlookEntity.isAllDay()) {
            gStart.setDate(DateTimeUtils.formatSeconds(
                    outlookEntity.getStart().getTimeInSeconds(), "yyyy-MM-dd"
            ));
            gEnd.setDate(DateTimeUtils.formatSeconds(
                    outlookEntity.getEnd().getTimeInSeconds(), "yyyy-MM-dd"
            ));
        } else {
            String startDate = DateTimeUtils.formatSeconds(
                    outlookEntity.getStart().getTimeInSeconds(), "yyyy-MM-dd'T'HH:mm:ssZ"
            );
            // Turn a "+hhmm" zone offset into "+hh:mm"
            if (startDate.length() - startDate.lastIndexOf(":") != 3) {
                // For example, a tail of 10:15:00+0530 has its last colon 8 characters from the
                // end, so it becomes 10:15:00+05:30. An offset that already holds a colon ends 3
                // characters after it and is left alone.
                startDate = startDate.substring(0, startDate.length() - 2) + ":" + startDate.substring(startDate.length() - 2);
                gStart.setDateTime(startDate);
            } else {
                gStart.setDateTime(startDate);
            }
            String endDate = DateTimeUtils.formatSeconds(
                    outlookEntity.getEnd().getTimeInSeconds(), "yyyy-MM-dd'T'HH:mm:ssZ"
            );
            if (endDate.length() - endDate.lastIndexOf(":") != 3) {
                // Applies the same offset rewrite as for the start time.
                endDate = endDate.substring(0, endDate.length() - 2) + ":" + endDate.substring(endDate.length() - 2);
                gEnd.setDateTime(endDate);
            } else {
                gEnd.setDateTime(endDate);
            }
        }
        // Whatever minute value the model holds, including zero, becomes a single popup override
        // with useDefault false.
        GReminderVO gReminder = new GReminderVO(outlookEntity.getReminderMinutesBeforeStart());

        start = gStart;
        end = gEnd;
        summary = outlookEntity.getSubject();
        // A missing location is sent as an empty string rather than left out.
        location = outlookEntity.getLocation() == null ? "" : outlookEntity.getLocation().getDisplayName();
        description = outlookEntity.getBodyPreview();
        reminders = gReminder;
        List<GAttendeeResponseVO> attendeeResponses = new ArrayList<>();
        RealmList<AttendeeRecord> outlookRecipients = outlookEntity.getAttendees();
        // With no recipients, attendees stays null, and Gson by default leaves null fields out of
        // the JSON.
        if (outlookRecipients != null && !outlookRecipients.isEmpty()) {
            for (int index = 0; index < outlookRecipients.size(); index++) {
                GAttendeeResponseVO response = new GAttendeeResponseVO();
                response.setEmail(outlookRecipients.get(index).getEmailAddress().getAddress());
                // Only the attendee whose address equals userId gets the status and comment, and
                // only when a response exists. newResponse indexes ResponseType.values(), so that
                // enum order matters.
                if (outlookRatingOrResponse.getResponseType() != OutlookField.Event.ResponseType.None && outlookRecipients.get(index).getEmailAddress().getAddress().equals(userId)) {
                    // name() gives, for example, Accepted, which GAttendeeResponseVO maps to
                    // accepted. outlookRatingOrResponse is read for every recipient, so it must be
                    // non-null whenever attendees exist.
                    response.setResponseStatus(OutlookField.Event.ResponseType.values()[outlookRatingOrResponse.newResponse].name());
                    response.setComment(outlookRatingOrResponse.comment);
                }
                attendeeResponses.add(response);
            }
            attendees = attendeeResponses;
        }
    }


}
