package app.calendar.model;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.vo.gmail.calendar.GReminderMethodVO;
import com.galtavel.app.data.model.vo.inteface.AttendeeDAO;
import com.galtavel.app.data.model.vo.inteface.EventDAO;

import app.mail.core.model.message.BodyRecord;
import app.mail.core.model.message.MessageRecipient;
import app.mail.core.model.message.RealmAttachment;
import app.account.realm.e1;
import app.account.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class EventModel extends RealmObject implements e1 {
    
    public String id;
    public String createdDateTime;
    public String lastModifiedDateTime;
    public RealmList<RealmAttachment> attachments;
    public RealmList<AttendeeModel> attendees;
    public BodyRecord body;
    public String bodyPreview;
    public TimeModel start;
    public TimeModel end;
    public boolean hasAttachments;
    public String iCalUId;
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
    public MessageRecipient organizer;
    public String accountId;
    public String calendarId;
    public EventModel master;
    
    public EventModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * Copies an EventItem field by field. Body and location are only set when present on the item.
     * Start, end and response status are wrapped unconditionally, so their constructors receive
     * whatever the item holds.
     */
    public EventModel(EventItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(item.id);
        setCreatedDateTime(item.createdDateTime);
        setLastModifiedDateTime(item.lastModifiedDateTime);
        setAttachments(RealmAttachment.fromItemList(item.attachments));
        setAttendees(AttendeeModel.fromItemList(item.attendees));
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
        // The organizer recipient is built even when the item's organizer is null, and it is tied
        // to the item's account id.
        setOrganizerModel(new MessageRecipient(item.accountId, item.organizer));
        setAccountId(item.accountId);
        setCalendarId(item.calendarId);
    }
    
    /**
     * Delegates with a null reminder list, so the DAO's reminder minutes are always used as given,
     * including -1.
     */
    public EventModel(EventDAO eventDAO, String accountId, String calendarId) {
        this(eventDAO, accountId, calendarId, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * Builds a model from a provider DAO. Start, end, response status and location stay null when
     * the DAO lacks them, unlike the EventItem constructor, which always wraps start, end and
     * response status.
     */
    public EventModel(EventDAO eventDAO, String accountId, String calendarId, List<GReminderMethodVO> reminderMethodVOS) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(eventDAO.getId());
        setCreatedDateTime(eventDAO.getCreatedDateTime());
        setLastModifiedDateTime(eventDAO.getLastModifiedDateTime());
        setAttachments(RealmAttachment.fromDaoList(eventDAO.getAttachments()));
        setAttendees(AttendeeModel.fromDaoList(eventDAO.getAttendees(), accountId));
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
        // A reminder minutes value of -1 from the DAO together with a non-null list means the
        // calendar's default reminders apply. Only "popup" entries count, and the last one in the
        // list wins. With no popup entry the field keeps its default of 0.
        if (reminderMethodVOS != null && eventDAO.getReminderMinutesBeforeStart() == -1) {
            // in GoogleCalendar we must set reminderMinutesBeforeStart based on reminders info from calendar
            for (int i = 0; i < reminderMethodVOS.size(); i++) {
                // Calls equals on getMethod(), so a reminder entry with a null method throws a
                // NullPointerException.
                if (reminderMethodVOS.get(i).getMethod().equals("popup")) {
                    setReminderMinutesBeforeStart(reminderMethodVOS.get(i).getMinutes());
                }
            }
        } else {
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
        setOrganizerModel(new MessageRecipient(accountId, eventDAO.getOrganizer()));
        setAccountId(accountId);
        setCalendarId(calendarId);
    }
    
    /**
     * Returns an empty RealmList, never null, when the input list is null. Reminder minutes are
     * taken from each DAO unchanged.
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
        
        RealmList<EventModel> eventModels = new RealmList<>();
        
        if (eventDAOList == null) {
            return eventModels;
        }
        
        // Every event shares the same reminder list, so a -1 value on any event resolves to the
        // same popup minutes.
        for (EventDAO eventDAO : eventDAOList) {
            
            eventModels.add(new EventModel(eventDAO, accountId, calendarId, reminderMethodVOS));
        }
        
        return eventModels;
    }
    
    /**
     * Returns the series master set by copyForOccurrence, or null for events that were not created
     * as occurrences.
     */
    @Override
    public EventModel d0() {
        return master;
    }
    
    /**
     * Creates an unmanaged event for one occurrence of this series. Id, iCalUId, type, times and
     * series master id are always set, and the master link always points to this event. The
     * remaining fields are copied only for SERIES_OCCURRENCE. Any other type leaves them at their
     * defaults and callers read them through d0().
     */
    public EventModel copyForOccurrence(String id, String iCalUId, String type, String seriesMasterId, TimeModel start, TimeModel end) {
        
        EventModel event = new EventModel();
        
        event.setId(id);
        event.setICalUId(iCalUId);
        event.setType(type);
        event.setStart(start);
        event.setEnd(end);
        event.setSeriesMasterId(seriesMasterId);
        
        event.setMaster(this);
        
        // Calls equals on type, so a null type throws here.
        if (type.equals(OutlookField.Event.Type.SERIES_OCCURRENCE)) {
            
            // The copy shares this event's attachment and attendee lists and its nested body,
            // location, status and organizer objects instead of duplicating them. Releasing either
            // event deletes data the other still points to.
            event.setCreatedDateTime(Z0());
            event.setLastModifiedDateTime(M0());
            event.setAttachments(r());
            event.setAttendees(O());
            event.setBody(w());
            event.setBodyPreview(m());
            event.setHasAttachments(n());
            event.setReminderMinutesBeforeStart(O0());
            event.setReminderOn(S());
            event.setSubject(h());
            event.setImportance(o());
            event.setSensitivity(Y());
            event.setAllDay(B());
            event.setCancelled(V0());
            event.setOrganizer(E());
            event.setShowAs(H0());
            event.setResponseStatus(v());
            event.setLocation(F());
            event.setOrganizerModel(B0());
            event.setAccountId(a());
            event.setCalendarId(t());
        }
        
        return event;
    }
    
    /**
     * Deletes this event and everything it owns from the Realm, so it must run inside a write
     * transaction on a managed object. Nested objects go first because once deleteFromRealm runs
     * on the event, its getters can no longer reach them.
     */
    public void releaseNested() {
        
        if (F() != null) {
            F().release();
        }
        
        if (O() != null) {
            
            // Iterates backwards because releasing an attendee deletes it, and a managed list
            // shrinks as its elements are removed.
            for (int i = O().size() - 1; i >= 0; i--) {
                O().get(i).release();
            }
        }
        
        if (w() != null) {
            w().deleteFromRealm();
        }
    
        if (m0() != null) {
            m0().deleteFromRealm();
        }
        
        if (a0() != null) {
            a0().deleteFromRealm();
        }
        
        if (B0() != null) {
            B0().deleteFromRealm();
        }
        
        if (v() != null) {
            v().deleteFromRealm();
        }
    
        if (r() != null) {
            // Deletes all attachments but leaves the list itself, which is owned by this object
            // and removed along with it.
            r().deleteAllFromRealm();
        }
        
        deleteFromRealm();
    }
    
    @Override
    public String b() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    @Override
    public String Z0() {
        return createdDateTime;
    }
    
    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
    
    @Override
    public String M0() {
        return lastModifiedDateTime;
    }
    
    public void setLastModifiedDateTime(String lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }
    
    @Override
    public RealmList<RealmAttachment> r() {
        return attachments;
    }
    
    public void setAttachments(RealmList<RealmAttachment> attachments) {
        this.attachments = attachments;
    }
    
    @Override
    public RealmList<AttendeeModel> O() {
        return attendees;
    }
    
    public void setAttendees(RealmList<AttendeeModel> attendees) {
        this.attendees = attendees;
    }
    
    @Override
    public BodyRecord w() {
        return body;
    }
    
    public void setBody(BodyRecord body) {
        this.body = body;
    }
    
    @Override
    public String m() {
        return bodyPreview;
    }
    
    public void setBodyPreview(String bodyPreview) {
        this.bodyPreview = bodyPreview;
    }
    
    @Override
    public TimeModel m0() {
        return start;
    }
    
    public void setStart(TimeModel start) {
        this.start = start;
    }
    
    @Override
    public TimeModel a0() {
        return end;
    }
    
    public void setEnd(TimeModel end) {
        this.end = end;
    }
    
    @Override
    public boolean n() {
        return hasAttachments;
    }
    
    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }
    
    @Override
    public String U() {
        return iCalUId;
    }
    
    public void setICalUId(String iCalUId) {
        this.iCalUId = iCalUId;
    }
    
    @Override
    public int O0() {
        return reminderMinutesBeforeStart;
    }
    
    public void setReminderMinutesBeforeStart(int reminderMinutesBeforeStart) {
        this.reminderMinutesBeforeStart = reminderMinutesBeforeStart;
    }
    
    @Override
    public boolean S() {
        return isReminderOn;
    }
    
    public void setReminderOn(boolean reminderOn) {
        isReminderOn = reminderOn;
    }
    
    @Override
    public String h() {
        return subject;
    }
    
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    @Override
    public String o() {
        return importance;
    }
    
    public void setImportance(String importance) {
        this.importance = importance;
    }
    
    @Override
    public String Y() {
        return sensitivity;
    }
    
    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }
    
    @Override
    public boolean B() {
        return isAllDay;
    }
    
    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }
    
    @Override
    public boolean V0() {
        return isCancelled;
    }
    
    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }
    
    @Override
    public boolean E() {
        return isOrganizer;
    }
    
    public void setOrganizer(boolean organizer) {
        isOrganizer = organizer;
    }
    
    @Override
    public String F0() {
        return seriesMasterId;
    }
    
    public void setSeriesMasterId(String seriesMasterId) {
        this.seriesMasterId = seriesMasterId;
    }
    
    @Override
    public String H0() {
        return showAs;
    }
    
    public void setShowAs(String showAs) {
        this.showAs = showAs;
    }
    
    @Override
    public String d() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    @Override
    public ResponseStatusModel v() {
        return responseStatus;
    }
    
    public void setResponseStatus(ResponseStatusModel responseStatus) {
        this.responseStatus = responseStatus;
    }
    
    @Override
    public LocationModel F() {
        return location;
    }
    
    public void setLocation(LocationModel location) {
        this.location = location;
    }
    
    @Override
    public MessageRecipient B0() {
        return organizer;
    }
    
    public void setOrganizerModel(MessageRecipient organizer) {
        this.organizer = organizer;
    }
    
    @Override
    public String a() {
        return accountId;
    }
    
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
    @Override
    public String t() {
        return calendarId;
    }
    
    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
    
    public void setMaster(EventModel master) {
        this.master = master;
    }
}
