/*
 * Reads one Google Calendar event deserialized by Gson and adapts it to the Outlook-shaped
 * EventDAO interface, so callers can treat both sources alike. Most getters return a raw field,
 * but some derive values: reminder minutes and the on/off flag come from the nested GReminderVO,
 * the user's response from the attendee flagged self, and the series id from recurrence data.
 * Values Google does not supply here are answered with fixed results such as Normal importance, an
 * empty attachment list or null.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.LocationVO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.StatusVO;
import com.galtavel.app.data.model.vo.TimeVO;
import com.galtavel.app.data.model.vo.inteface.EventDAO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GEventVO implements EventDAO<GAttendeeVO> {

    @SerializedName("reminders")
    public GReminderVO reminders;
    @SerializedName("organizer")
    public GAttendeeVO organizer;
    @SerializedName("summary")
    public String summary;
    @SerializedName("start")
    public TimeVO start;
    @SerializedName("recurringEventId")
    public String recurringEventId;
    @SerializedName("end")
    public TimeVO end;
    @SerializedName("updated")
    public String updated;
    @SerializedName("attachments")
    public List<Object> attachments;
    @SerializedName("created")
    public String created;
    @SerializedName("recurrence")
    public List<String> recurrence;
    @SerializedName("attendees")
    public List<GAttendeeVO> attendees;
    @SerializedName("iCalUID")
    public String iCalUID;
    @SerializedName("description")
    public String description;
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public String status;
    @SerializedName("location")
    public String location;

    @Override
    public MessageBodyVO getBody() {
        return null;
    }

    @Override
    public List<AttachmentItemVO> getAttachments() {
        return new ArrayList<>();
    }

    @Override
    public List<GAttendeeVO> getAttendees() {
        return attendees;
    }

    @Override
    public String getBodyPreview() {
        return description;
    }

    @Override
    public String getCalendarNavigationLink() {
        return null;
    }

    @Override
    public String getChangedType() {
        return status;
    }

    @Override
    public String getCreatedDateTime() {
        return created;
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
        return "Normal";
    }

    @Override
    public String getLastModifiedDateTime() {
        return updated;
    }

    @Override
    public LocationVO getLocation() {
        return new LocationVO(location);
    }

    @Override
    public RecipientVO getOrganizer() {
        // organizer must be non-null. getEmailAddress builds a new EmailAddressVO on each call, so
        // the name and address come from two separate instances.
        return new RecipientVO(organizer.getEmailAddress().name, organizer.getEmailAddress().address);
    }

    @Override
    public int getReminderMinutesBeforeStart() {
        if (reminders == null || reminders.isUseDefault()) {
            return -1;
        }
        if (reminders.getOverrides() == null || reminders.getOverrides().isEmpty()) {
            return 0;
        }

        for (int i = 0; i < reminders.getOverrides().size(); i++) {
            if (reminders.getOverrides().get(i).getMethod().equals("popup")) {
                return reminders.getOverrides().get(i).getMinutes();
            }
        }
        return 0;
    }

    @Override
    public StatusVO getResponseStatus() {
        if (attendees == null || attendees.isEmpty()) {
            return new StatusVO("NotResponded");
        }

        for (int i = 0; i < attendees.size(); i++) {
            if (attendees.get(i).isSelf()) {
                return attendees.get(i).getStatus();
            }
        }

        return attendees.get(0).getStatus();
    }

    @Override
    public String getSensitivity() {
        return "Normal";
    }

    @Override
    public String getSeriesMasterId() {
        // Returns the first recurrence rule when that list is non-empty, otherwise
        // recurringEventId, which can be null.
        return recurrence != null && !recurrence.isEmpty() ? recurrence.get(0) : recurringEventId;
    }

    @Override
    public String getShowAs() {
        return "";
    }

    @Override
    public TimeVO getStart() {
        return start;
    }

    @Override
    public String getSubject() {
        return summary;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getiCalUId() {
        return iCalUID;
    }

    @Override
    public boolean isAllDay() {
        // The event counts as all-day when neither the start nor the end dateTime contains the T
        // date-time separator. Both values must be non-null.
        return !start.dateTime.contains("T") && !end.dateTime.contains("T");
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isHasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    @Override
    public boolean isOrganizer() {
        // Needs a non-null organizer, whose self flag marks the current user.
        return organizer.isSelf();
    }

    @Override
    public boolean isReminderOn() {
        // Unlike getReminderMinutesBeforeStart, a missing reminders object counts as on. Only a
        // non-default setting with no overrides counts as off.
        return reminders == null || reminders.isUseDefault() || reminders.getOverrides() != null && !reminders.getOverrides().isEmpty();
    }
}
