/*
 * Holds one calendar event as a Realm object keyed by id, linking to nested Realm objects for
 * times, body, attendees, attachments, location, organizer and response status. Constructors map
 * two source shapes into it: an item read field by field, and an event DAO plus account and
 * calendar ids, which fromDaoList and fromDaoListWithReminders apply to whole lists.
 * copyForOccurrence builds unmanaged per-occurrence events that point back to this one through
 * master. releaseNested tears down an event and the nested records it points to. isAccepted and
 * getTimeZone derive values from the response status and the start time.
 */
package app.calendar.model;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.vo.gmail.calendar.GReminderMethodVO;
import com.galtavel.app.data.model.vo.inteface.AttendeeDAO;
import com.galtavel.app.data.model.vo.inteface.EventDAO;

import app.data.realm.BodyRecord;
import app.data.realm.MessageRecipient;
import app.data.realm.RealmAttachment;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class EventModel extends RealmObject {
    
    /**
     * Realm primary key, so two stored events with the same id map to the same row; occurrences
     * made by copyForOccurrence get the id their caller supplies.
     */
    @PrimaryKey
    public String id;
    /**
     * Created and modified times are kept as the source strings, not parsed.
     */
    public String createdDateTime;
    public String lastModifiedDateTime;
    public RealmList<RealmAttachment> attachments;
    public RealmList<AttendeeRecord> attendees;
    public BodyRecord body;
    public String bodyPreview;
    public TimeModel start;
    public TimeModel end;
    public boolean hasAttachments;
    public String iCalUId;
    /**
     * When the DAO reports -1, the DAO constructor takes this value from the popup reminder
     * methods instead.
     */
    public int reminderMinutesBeforeStart;
    public boolean isReminderOn;
    public String subject;
    public String importance;
    public String sensitivity;
    public boolean isAllDay;
    public boolean isCancelled;
    public boolean isOrganizer;
    public String seriesMasterId;
    public String showAs;
    public String type;
    public ResponseStatusModel responseStatus;
    public LocationModel location;
    /**
     * Organizer recipient record, read by getOrganizer() and written by setOrganizerModel(); it is
     * separate from the isOrganizer flag.
     */
    public MessageRecipient organizer;
    /**
     * Account and calendar ids are passed in by callers of the DAO constructors and copied into
     * each event.
     */
    public String accountId;
    public String calendarId;
    /**
     * Series master this event was copied from by copyForOccurrence; null for events built by the
     * constructors.
     */
    public EventModel master;
    
    public EventModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * start, end and responseStatus are wrapped without a null check, so the item must carry all
     * three, while a missing body or location simply leaves that field null.
     */
    public EventModel(EventItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(item.id);
        setCreatedDateTime(item.createdDateTime);
        setLastModifiedDateTime(item.lastModifiedDateTime);
        setAttachments(RealmAttachment.fromItems(item.attachments));
        setAttendees(AttendeeRecord.fromAttendeeItems(item.attendees));
        if (item.body != null) {
            setBody(new BodyRecord(item.body));
        }
        setBodyPreview(item.bodyPreview);
        setStart(new TimeModel(item.start));
        setEnd(new TimeModel(item.end));
        setHasAttachments(item.hasAttachments);
        setICalUId(item.iCalUId);
        setReminderMinutesBeforeStart(item.reminderMinutesBeforeStart);
        setReminderOn(item.isReminderOn);
        setSubject(item.subject);
        setImportance(item.importance);
        setSensitivity(item.sensitivity);
        setAllDay(item.isAllDay);
        setCancelled(item.isCancelled);
        setOrganizer(item.isOrganizer);
        setSeriesMasterId(item.seriesMasterId);
        setShowAs(item.showAs);
        setType(item.type);
        setResponseStatus(new ResponseStatusModel(item.responseStatus));
        if (item.location != null) {
            setLocation(new LocationModel(item.location));
        }
        // Builds the organizer recipient from the account id; the isOrganizer flag set above stays
        // a separate value.
        setOrganizerModel(new MessageRecipient(item.accountId, item.organizer));
        setAccountId(item.accountId);
        setCalendarId(item.calendarId);
    }
    
    /**
     * Delegates with no reminder methods, so the DAO's own reminder minutes are always kept,
     * including -1.
     */
    public EventModel(EventDAO eventDAO, String accountId, String calendarId) {
        this(eventDAO, accountId, calendarId, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * Unlike the item constructor, start, end, body, responseStatus and location are each
     * null-checked here and stay null when the DAO lacks them.
     */
    public EventModel(EventDAO eventDAO, String accountId, String calendarId, List<GReminderMethodVO> reminderMethodVOS) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(eventDAO.getId());
        setCreatedDateTime(eventDAO.getCreatedDateTime());
        setLastModifiedDateTime(eventDAO.getLastModifiedDateTime());
        setAttachments(RealmAttachment.fromVos(eventDAO.getAttachments()));
        setAttendees(AttendeeRecord.fromAttendeeDAOs(eventDAO.getAttendees(), accountId));
        if (eventDAO.getBody() != null) {
            setBody(new BodyRecord(eventDAO.getBody()));
        }
        setBodyPreview(eventDAO.getBodyPreview());
        if (eventDAO.getStart() != null) {
            setStart(new TimeModel(eventDAO.getStart()));
        }
        if (eventDAO.getEnd() != null) {
            setEnd(new TimeModel(eventDAO.getEnd()));
        }
        setHasAttachments(eventDAO.isHasAttachments());
        setICalUId(eventDAO.getiCalUId());
        // The lookup runs only when a reminder list is given and the DAO reports -1. Each entry
        // whose method is "popup" overwrites the value, so the last one wins: for [email 30, popup
        // 10, popup 5] the result is 5. With no popup entry the field keeps its int default of 0.
        if (reminderMethodVOS != null && eventDAO.getReminderMinutesBeforeStart() == -1) {
            // in GoogleCalendar we must set reminderMinutesBeforeStart based on reminders info from calendar
            for (int i = 0; i < reminderMethodVOS.size(); i++) {
                if (reminderMethodVOS.get(i).getMethod().equals("popup")) {
                    setReminderMinutesBeforeStart(reminderMethodVOS.get(i).getMinutes());
                }
            }
        } else {
            // Reached when no reminder list is given or the DAO carries its own value, which is
            // copied unchanged.
            setReminderMinutesBeforeStart(eventDAO.getReminderMinutesBeforeStart());
        }
        setReminderOn(eventDAO.isReminderOn());
        setSubject(eventDAO.getSubject());
        setImportance(eventDAO.getImportance());
        setSensitivity(eventDAO.getSensitivity());
        setAllDay(eventDAO.isAllDay());
        setCancelled(eventDAO.isCancelled());
        setOrganizer(eventDAO.isOrganizer());
        setSeriesMasterId(eventDAO.getSeriesMasterId());
        setShowAs(eventDAO.getShowAs());
        setType(eventDAO.getType());
        if (eventDAO.getResponseStatus() != null) {
            setResponseStatus(new ResponseStatusModel(eventDAO.getResponseStatus()));
        }
        if (eventDAO.getLocation() != null) {
            setLocation(new LocationModel(eventDAO.getLocation()));
        }
        // setOrganizerModel fills the recipient record; setOrganizer above only set the boolean
        // flag.
        setOrganizerModel(new MessageRecipient(accountId, eventDAO.getOrganizer()));
        setAccountId(accountId);
        setCalendarId(calendarId);
    }
    
    /**
     * Converts each DAO with the same account and calendar ids. A null list gives an empty list
     * rather than null. The result is an unmanaged RealmList returned as a List, so the events
     * still have to be written to a Realm to persist.
     */
    public static List<EventModel> fromDaoList(List<? extends EventDAO<? extends AttendeeDAO>> eventDAOList, String accountId, String calendarId) {
        
        RealmList<EventModel> eventModels = new RealmList<>();
        
        if (eventDAOList == null) {
            return eventModels;
        }
        
        for (EventDAO eventDAO : eventDAOList) {
            
            eventModels.add(new EventModel(eventDAO, accountId, calendarId));
        }
        
        return eventModels;
    }
    
    // variant that passes reminders data from the calendar (google calendar)
    public static List<EventModel> fromDaoListWithReminders(List<? extends EventDAO<? extends AttendeeDAO>> eventDAOList, String accountId, String calendarId, List<GReminderMethodVO> reminderMethodVOS) {
        
        // The same reminder list is handed to every event, so each event whose DAO reports -1
        // takes the same popup minutes.
        RealmList<EventModel> eventModels = new RealmList<>();
        
        if (eventDAOList == null) {
            return eventModels;
        }
        
        for (EventDAO eventDAO : eventDAOList) {
            
            eventModels.add(new EventModel(eventDAO, accountId, calendarId, reminderMethodVOS));
        }
        
        return eventModels;
    }
    
    public EventModel getMaster() {
        return master;
    }
    
    /**
     * Creates an unmanaged event for one occurrence of this series. Id, iCalUId, type, times and
     * series master id are always set, and the master link always points to this event. The
     * remaining fields are copied only for SERIES_OCCURRENCE. Any other type leaves them at their
     * defaults and callers read them through getMaster().
     */
    public EventModel copyForOccurrence(String id, String iCalUId, String type, String seriesMasterId, TimeModel start, TimeModel end) {
        
        // The new event is unmanaged; nothing is stored until a caller writes it to a Realm.
        EventModel event = new EventModel();
        
        event.setId(id);
        event.setICalUId(iCalUId);
        event.setType(type);
        event.setStart(start);
        event.setEnd(end);
        event.setSeriesMasterId(seriesMasterId);
        
        // Set before the type check, so every occurrence, whatever its type, can reach its master.
        event.setMaster(this);
        
        // type must be non-null, since equals is called on it. The copied values are the very
        // objects this event's getters return, so the occurrence shares attachments, attendees,
        // body, response status, location and organizer with its master rather than holding
        // copies.
        if (type.equals(OutlookField.Event.Type.SERIES_OCCURRENCE)) {
            
            event.setCreatedDateTime(getCreatedDateTime());
            event.setLastModifiedDateTime(getLastModifiedDateTime());
            event.setAttachments(getAttachments());
            event.setAttendees(getAttendees());
            event.setBody(getBody());
            event.setBodyPreview(getBodyPreview());
            event.setHasAttachments(hasAttachments());
            event.setReminderMinutesBeforeStart(getReminderMinutesBeforeStart());
            event.setReminderOn(isReminderOn());
            event.setSubject(getSubject());
            event.setImportance(getImportance());
            event.setSensitivity(getSensitivity());
            event.setAllDay(isAllDay());
            event.setCancelled(isCancelled());
            event.setOrganizer(isOrganizer());
            event.setShowAs(getShowAs());
            event.setResponseStatus(getResponseStatus());
            event.setLocation(getLocation());
            event.setOrganizerModel(getOrganizer());
            event.setAccountId(getAccountId());
            event.setCalendarId(getCalendarId());
        }
        
        return event;
    }
    
    /**
     * Deletes this event and the nested records it points to. The event must be managed and the
     * call made inside a write transaction. The event's own deleteFromRealm comes last, because a
     * deleted Realm object can no longer be read and every getter above needs it valid. The master
     * link is not followed, so a series master is left in place.
     */
    public void releaseNested() {
        
        // LocationModel.release removes the location's address before the location.
        if (getLocation() != null) {
            getLocation().release();
        }
        
        if (getAttendees() != null) {
            
            // Counts down because deleting a Realm object also drops it from lists that hold it. A
            // forward index would then shift later attendees down and skip every other one, while
            // counting down keeps the remaining indices valid.
            for (int i = getAttendees().size() - 1; i >= 0; i--) {
                getAttendees().get(i).deleteWithRelations();
            }
        }
        
        if (getBody() != null) {
            getBody().deleteFromRealm();
        }
    
        if (getStart() != null) {
            getStart().deleteFromRealm();
        }
        
        if (getEnd() != null) {
            getEnd().deleteFromRealm();
        }
        
        if (getOrganizer() != null) {
            getOrganizer().deleteFromRealm();
        }
        
        if (getResponseStatus() != null) {
            getResponseStatus().deleteFromRealm();
        }
    
        if (getAttachments() != null) {
            // deleteAllFromRealm removes every attachment object in the list from the Realm, not
            // only the links.
            getAttachments().deleteAllFromRealm();
        }
        
        deleteFromRealm();
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getCreatedDateTime() {
        return createdDateTime;
    }
    
    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
    
    public String getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }
    
    public void setLastModifiedDateTime(String lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }
    
    public RealmList<RealmAttachment> getAttachments() {
        return attachments;
    }
    
    public void setAttachments(RealmList<RealmAttachment> attachments) {
        this.attachments = attachments;
    }
    
    public RealmList<AttendeeRecord> getAttendees() {
        return attendees;
    }
    
    public void setAttendees(RealmList<AttendeeRecord> attendees) {
        this.attendees = attendees;
    }
    
    public BodyRecord getBody() {
        return body;
    }
    
    public void setBody(BodyRecord body) {
        this.body = body;
    }
    
    public String getBodyPreview() {
        return bodyPreview;
    }
    
    public void setBodyPreview(String bodyPreview) {
        this.bodyPreview = bodyPreview;
    }
    
    public TimeModel getStart() {
        return start;
    }
    
    public void setStart(TimeModel start) {
        this.start = start;
    }
    
    public TimeModel getEnd() {
        return end;
    }
    
    public void setEnd(TimeModel end) {
        this.end = end;
    }
    
    public boolean hasAttachments() {
        return hasAttachments;
    }
    
    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }
    
    public String getICalUId() {
        return iCalUId;
    }
    
    public void setICalUId(String iCalUId) {
        this.iCalUId = iCalUId;
    }
    
    public int getReminderMinutesBeforeStart() {
        return reminderMinutesBeforeStart;
    }
    
    public void setReminderMinutesBeforeStart(int reminderMinutesBeforeStart) {
        this.reminderMinutesBeforeStart = reminderMinutesBeforeStart;
    }
    
    public boolean isReminderOn() {
        return isReminderOn;
    }
    
    public void setReminderOn(boolean reminderOn) {
        isReminderOn = reminderOn;
    }
    
    public String getSubject() {
        return subject;
    }
    
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    public String getImportance() {
        return importance;
    }
    
    public void setImportance(String importance) {
        this.importance = importance;
    }
    
    public String getSensitivity() {
        return sensitivity;
    }
    
    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }
    
    public boolean isAllDay() {
        return isAllDay;
    }
    
    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }
    
    public boolean isCancelled() {
        return isCancelled;
    }
    
    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }
    
    public boolean isOrganizer() {
        return isOrganizer;
    }
    
    /**
     * Sets only the isOrganizer flag; the organizer recipient is changed with setOrganizerModel.
     */
    public void setOrganizer(boolean organizer) {
        isOrganizer = organizer;
    }
    
    public String getSeriesMasterId() {
        return seriesMasterId;
    }
    
    public void setSeriesMasterId(String seriesMasterId) {
        this.seriesMasterId = seriesMasterId;
    }
    
    public String getShowAs() {
        return showAs;
    }
    
    public void setShowAs(String showAs) {
        this.showAs = showAs;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public ResponseStatusModel getResponseStatus() {
        return responseStatus;
    }
    
    public void setResponseStatus(ResponseStatusModel responseStatus) {
        this.responseStatus = responseStatus;
    }
    
    public LocationModel getLocation() {
        return location;
    }
    
    public void setLocation(LocationModel location) {
        this.location = location;
    }
    
    public MessageRecipient getOrganizer() {
        return organizer;
    }
    
    public void setOrganizerModel(MessageRecipient organizer) {
        this.organizer = organizer;
    }
    
    public String getAccountId() {
        return accountId;
    }
    
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
    public String getCalendarId() {
        return calendarId;
    }
    
    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
    
    public void setMaster(EventModel master) {
        this.master = master;
    }

    /**
     * True when the user organises the event or has accepted it, as the reminder rules read the
     * response status.
     */
    public boolean isAccepted() {
        // An organizer short-circuits to true. Otherwise the stored response must equal the
        // constant's name exactly: "Accepted" counts, while a null status, a null response or
        // lower-case "accepted" gives false.
        return isOrganizer() || (getResponseStatus() != null
                && OutlookField.Event.ResponseType.Accepted.name().equals(getResponseStatus().getResponse()));
    }

    /**
     * The event's time zone, which is the one its start time was given in.
     */
    public String getTimeZone() {
        // Null when the event has no start, which the DAO constructor allows; the end time's zone
        // is never consulted.
        return getStart() != null ? getStart().getTimeZone() : null;
    }
}
