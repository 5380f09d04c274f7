/*
 * Maps a calendar event from JSON with Gson and exposes it through the EventDAO getters. The same
 * class also carries change entries: lower-case id and reason are separate keys from Id, and
 * getChangedId strips the CalendarView('...') wrapper. isChangeItem reports a change when both of
 * those are set, or when the event lacks all of its core fields; in that second case it marks
 * changedType as invalid. getCalendarId pulls the calendar id out of the navigation link.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.galtavel.app.data.model.vo.inteface.EventDAO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventVO implements EventDAO<AttendeeVO> {
    @SerializedName("Id")
    public String id;
    @SerializedName("CreatedDateTime")
    public String createdDateTime;
    @SerializedName("LastModifiedDateTime")
    public String lastModifiedDateTime;
    /**
     * The key is iCalUId exactly as written, unlike the capitalised keys around it.
     */
    @SerializedName("iCalUId")
    public String iCalUId;
    /**
     * Stays 0 when missing from the JSON; the booleans below stay false.
     */
    @SerializedName("ReminderMinutesBeforeStart")
    public int reminderMinutesBeforeStart;
    @SerializedName("IsReminderOn")
    public boolean isReminderOn;
    @SerializedName("HasAttachments")
    public boolean hasAttachments;
    @SerializedName("Subject")
    public String subject;
    @SerializedName("Importance")
    public String importance;
    @SerializedName("Sensitivity")
    public String sensitivity;
    @SerializedName("BodyPreview")
    public String bodyPreview;
    @SerializedName("IsCancelled")
    public boolean isCancelled;
    @SerializedName("IsOrganizer")
    public boolean isOrganizer;
    @SerializedName("ResponseStatus")
    public StatusVO responseStatus;
    @SerializedName("SeriesMasterId")
    public String seriesMasterId;
    @SerializedName("ShowAs")
    public String showAs;
    @SerializedName("Body")
    public MessageBodyVO body;
    @SerializedName("Start")
    public TimeVO start;
    @SerializedName("End")
    public TimeVO end;
    @SerializedName("IsAllDay")
    public boolean isAllDay;
    @SerializedName("Type")
    public String type;
    @SerializedName("Location")
    public LocationVO location;
    @SerializedName("Organizer")
    public RecipientVO organizer;
    @SerializedName("Attendees")
    public List<AttendeeVO> attendees;
    /**
     * getCalendarId parses the calendar id out of this link.
     */
    @SerializedName("Calendar@odata.navigationLink")
    public String calendarNavigationLink;
    @SerializedName("Attachments")
    public List<AttachmentItemVO> attachments;

    // change
    @SerializedName("id")
    public String changedId;
    /**
     * Reason text of a change entry; isChangeItem may overwrite it with invalid.
     */
    @SerializedName("reason")
    public String changedType;

    /**
     * Returns null or empty input as it is. Example: a link ending in Calendars('C1') gives C1,
     * because start moves past the prefix and end drops the last two characters, so the link must
     * end in ').
     */
    public String getCalendarId() {
        if (TextUtils.isEmpty(calendarNavigationLink)) {
            return calendarNavigationLink;
        }
        int start = calendarNavigationLink.indexOf("Calendars('");
        if (start != -1) {
            start = start + "Calendars('".length();
            int end = calendarNavigationLink.length() - "')".length();
            return calendarNavigationLink.substring(start, end);
        } else {
            // A link without the Calendars(' prefix is returned whole.
            return calendarNavigationLink;
        }
    }

    /**
     * Example: CalendarView('E1') becomes E1; every CalendarView(' and ') in the string is
     * removed.
     */
    public String getChangedId() {
        if (TextUtils.isEmpty(changedId)) {
            return changedId;
        }
        if (changedId.startsWith("CalendarView('")) {
            return changedId.replaceAll("CalendarView\\('|'\\)", "");
        }
        return changedId;
    }

    /**
     * Has a side effect: an event that passes isInvalid gets changedType set to invalid, which
     * getChangedType then returns.
     */
    public boolean isChangeItem() {
        // Any non-empty reason counts here, unlike ContactVO, which only accepts deleted.
        boolean result = !TextUtils.isEmpty(changedId) && !TextUtils.isEmpty(changedType);
        if (result) {
            return true;
        }
        result = isInvalid();
        if (result) {
            changedType = "invalid";
            return true;
        }
        return false;
    }

    /**
     * True only when all six of created time, body, organizer, iCalUId, start and end are null;
     * any one of them present makes it false.
     */
    public boolean isInvalid() {
        return createdDateTime == null && body == null && organizer == null && iCalUId == null &&
                start==null && end==null;
    }

    /**
     * The getters below return the fields as they are, with no copies or defaults.
     */
    @Override
    public List<AttachmentItemVO> getAttachments() {
        return attachments;
    }

    @Override
    public List<AttendeeVO> getAttendees() {
        return attendees;
    }

    @Override
    public MessageBodyVO getBody() {
        return body;
    }

    @Override
    public String getBodyPreview() {
        return bodyPreview;
    }

    @Override
    public String getCalendarNavigationLink() {
        return calendarNavigationLink;
    }

    @Override
    public String getChangedType() {
        return changedType;
    }

    @Override
    public String getCreatedDateTime() {
        return createdDateTime;
    }

    @Override
    public TimeVO getEnd() {
        return end;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImportance() {
        return importance;
    }

    @Override
    public String getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    @Override
    public LocationVO getLocation() {
        return location;
    }

    @Override
    public RecipientVO getOrganizer() {
        return organizer;
    }

    @Override
    public int getReminderMinutesBeforeStart() {
        return reminderMinutesBeforeStart;
    }

    @Override
    public StatusVO getResponseStatus() {
        return responseStatus;
    }

    @Override
    public String getSensitivity() {
        return sensitivity;
    }

    @Override
    public String getSeriesMasterId() {
        return seriesMasterId;
    }

    @Override
    public String getShowAs() {
        return showAs;
    }

    @Override
    public TimeVO getStart() {
        return start;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getiCalUId() {
        return iCalUId;
    }

    @Override
    public boolean isAllDay() {
        return isAllDay;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public boolean isHasAttachments() {
        return hasAttachments;
    }

    @Override
    public boolean isOrganizer() {
        return isOrganizer;
    }

    @Override
    public boolean isReminderOn() {
        return isReminderOn;
    }
}
