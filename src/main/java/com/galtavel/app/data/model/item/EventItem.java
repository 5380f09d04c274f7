/*
 * Holds one calendar event for display, built either from a stored EventModel or from an EventVO
 * plus an account id, with nested attachments, attendees, times, location and organizer converted
 * into their item types. headId holds the start of the event's day in seconds and, with the start
 * time, drives compareTo, so sorted lists group events by day and then by start. Extra
 * constructors make placeholder entries, a day header or a day with no event, that use the same
 * ordering key. Fields marked @Expose are the ones Gson writes when configured to require that
 * annotation.
 */
package com.galtavel.app.data.model.item;

import android.text.TextUtils;

import com.galtavel.app.data.model.vo.EventVO;
import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;
import app.calendar.model.EventModel;
import app.format.AccountManager2;
import app.format.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventItem extends BaseItem implements Comparable<EventItem>, Serializable {
    @Expose
    public List<AttachmentItem> attachments;
    @Expose
    public List<AttendeeItem> attendees;
    @Expose
    public MessageItem.Body body;
    @Expose
    public String bodyPreview;
    public String accountId;
    public String calendarId;
    @Expose
    public String createdDateTime;
    @Expose
    public TimeItem end;
    @Expose
    public boolean hasAttachments;
    /**
     * Start of the item's day in seconds and the first sort key; it stays 0 unless a constructor
     * sets it.
     */
    public transient long headId;
    @Expose
    public String iCalUId;
    @Expose
    public String id;
    @Expose
    public String importance;
    @Expose
    public boolean isAllDay;
    @Expose
    public boolean isCancelled;
    /**
     * Placeholder flags: a day header has both set, an empty-day entry has only isNoEvent set, and
     * real events leave both false.
     */
    public transient boolean isHeader = false;
    public transient boolean isNoEvent = false;
    @Expose
    public boolean isOrganizer;
    @Expose
    public boolean isReminderOn;
    @Expose
    public String lastModifiedDateTime;
    @Expose
    public LocationItem location;
    @Expose
    public RecipientItem organizer;
    @Expose
    public int reminderMinutesBeforeStart;
    @Expose
    public StatusItem responseStatus;
    @Expose
    public String seriesMasterId;
    @Expose
    public String sensitivity;
    @Expose
    public String showAs;
    @Expose
    public TimeItem start;
    @Expose
    public String subject;
    @Expose
    public String type;

    public EventItem(EventModel event) {
        this.id = event.getId();
        this.createdDateTime = event.getCreatedDateTime();
        this.lastModifiedDateTime = event.getLastModifiedDateTime();
        this.attachments = AttachmentItem.from(event.getAttachments());
        this.attendees = AttendeeItem.from(event.getAttendees());

        if (event.getBody() != null) {
            this.body = new MessageItem.Body(event.getBody());
        }

        this.bodyPreview = event.getBodyPreview();
        if (event.getStart() != null) {
            this.start = new TimeItem(event.getStart());
            // Groups the event under its start day; when the model has no start, start stays null
            // and headId stays 0.
            this.headId = DateTimeUtils.startOfDaySeconds(this.start.getTimeInSecond());
        }
        if (event.getEnd() != null) {
            this.end = new TimeItem(event.getEnd());
        }
        this.hasAttachments = event.hasAttachments();
        this.iCalUId = event.getICalUId();
        this.reminderMinutesBeforeStart = event.getReminderMinutesBeforeStart();
        this.isReminderOn = event.isReminderOn();

        this.subject = event.getSubject();
        this.importance = event.getImportance();
        this.sensitivity = event.getSensitivity();
        this.isAllDay = event.isAllDay();
        this.isCancelled = event.isCancelled();
        this.isOrganizer = event.isOrganizer();
        this.seriesMasterId = event.getSeriesMasterId();
        this.showAs = event.getShowAs();
        this.type = event.getType();
        if (event.getResponseStatus() != null) {
            this.responseStatus = new StatusItem(event.getResponseStatus());
        }
        if (event.getLocation() != null) {
            this.location = new LocationItem(event.getLocation());
        }
        if (event.getOrganizer() != null) {
            this.organizer = new RecipientItem(event.getOrganizer());
        }
        this.accountId = event.getAccountId();
        this.calendarId = event.getCalendarId();
    }

    /**
     * Null or empty input gives an empty list; otherwise one item per model, in input order.
     */
    public static List<EventItem> convertFrom(List<EventModel> listEvent) {
        List<EventItem> listEventItem = new ArrayList<>();
        if (listEvent != null && !listEvent.isEmpty()) {
            for (EventModel event : listEvent) {
                listEventItem.add(new EventItem(event));
            }
        }
        return listEventItem;
    }

    /**
     * Puts the current account's attendee first. If this account organized the event, the
     * organizer is inserted as a new first attendee and no existing entry is removed. Otherwise
     * the first attendee whose address equals the account's email is moved to the front, so [A, B,
     * me] becomes [me, A, B]. Nothing changes when there is no organizer or no match. attendees
     * must be non-null, and when isOrganizer is false the account lookup must return an account.
     */
    public void updateListAttendeeByOwner() {
        AttendeeItem owner;
        if (this.organizer != null) {
            int index = 0;
            if (this.isOrganizer) {
                this.attendees.add(0, new AttendeeItem(this.organizer));
                return;
            }
            AccountItem email = AccountManager2.getAccount(this.accountId);
            // Move the current account's attendee entry to the front
            while (true) {
                if (index >= this.attendees.size()) {
                    owner = null;
                    break;
                } else if (TextUtils.equals(this.attendees.get(index).emailAddress.address, email.getEmail())) {
                    owner = this.attendees.get(index);
                    break;
                } else {
                    index++;
                }
            }
            if (owner != null) {
                this.attendees.remove(owner);
                this.attendees.add(0, owner);
            }
        }
    }

    /**
     * Orders by day, then by start second; two events with the same headId starting at 3600 and
     * 7200 compare as -1. Placeholders have no start, so they can be compared only with items
     * whose headId differs.
     */
    @Override
    public int compareTo(EventItem o) {
        long thisHeadId = this.headId;
        long otherHeadId = o.headId;
        if (thisHeadId > otherHeadId) {
            return 1;
        }
        if (thisHeadId != otherHeadId) {
            return -1;
        }
        if (this.start.getTimeInSecond() > o.start.getTimeInSecond()) {
            return 1;
        }
        if (this.start.getTimeInSecond() != o.start.getTimeInSecond()) {
            return -1;
        }
        return 0;
    }

    /**
     * Unlike the EventModel constructor, this one builds start, end and organizer without null
     * checks and never sets headId, so items from this path keep headId 0 until a caller assigns
     * it.
     */
    public EventItem(String accountId, EventVO eventVO) {
        this.accountId = accountId;
        this.calendarId = eventVO.getCalendarId();
        this.id = eventVO.id;
        this.createdDateTime = eventVO.createdDateTime;
        this.lastModifiedDateTime = eventVO.lastModifiedDateTime;
        this.attachments = AttachmentItem.fromVO(eventVO.attachments);
        this.attendees = AttendeeItem.fromVO(accountId, eventVO.attendees);

        // The body is built only when the value object has a body.
        if (eventVO.body != null) {
            this.body = new MessageItem.Body(eventVO.body);
        }

        this.bodyPreview = eventVO.bodyPreview;
        this.start = new TimeItem(eventVO.start);
        this.end = new TimeItem(eventVO.end);
        this.hasAttachments = eventVO.hasAttachments;
        this.iCalUId = eventVO.iCalUId;
        this.reminderMinutesBeforeStart = eventVO.reminderMinutesBeforeStart;
        this.isReminderOn = eventVO.isReminderOn;

        this.subject = eventVO.subject;
        this.importance = eventVO.importance;
        this.sensitivity = eventVO.sensitivity;
        this.isAllDay = eventVO.isAllDay;
        this.isCancelled = eventVO.isCancelled;
        this.isOrganizer = eventVO.isOrganizer;
        this.seriesMasterId = eventVO.seriesMasterId;
        this.showAs = eventVO.showAs;
        this.type = eventVO.type;
        if (eventVO.responseStatus != null) {
            this.responseStatus = new StatusItem(eventVO.responseStatus);
        }
        if (eventVO.location != null) {
            this.location = new LocationItem(eventVO.location);
        }
        this.organizer = new RecipientItem(accountId, eventVO.organizer);
    }

    /**
     * Replaces the headId taken from the event's own start with the day of startTime, so the event
     * is listed under that day.
     */
    public EventItem(EventModel event, int startTime) {
        this(event);
        this.headId = DateTimeUtils.startOfDaySeconds(startTime);
    }

    /**
     * Empty-day placeholder: only isNoEvent and headId are set, with headId taken from
     * DateTimeUtils.startOfDaySeconds(startTime).
     */
    public EventItem(int startTime) {
        this.isNoEvent = true;
        this.headId = DateTimeUtils.startOfDaySeconds(startTime);
    }

    /**
     * Day header placeholder: isHeader becomes true whatever the second argument is, and headId is
     * used as given, with no day-start conversion.
     */
    public EventItem(long headId, boolean isHeader) {
        this.isNoEvent = true;
        this.isHeader = true;
        this.headId = headId;
    }
}
