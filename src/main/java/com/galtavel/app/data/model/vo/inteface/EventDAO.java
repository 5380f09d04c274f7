/*
 * Read-only contract for one calendar event, generic in its attendee type so each implementation
 * can return its own attendee class from getAttendees. Start and end come back as TimeVO and the
 * organizer as a RecipientVO. The created and last-modified stamps are plain strings, and the
 * interface does not fix their format.
 */
package com.galtavel.app.data.model.vo.inteface;

import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.LocationVO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.StatusVO;
import com.galtavel.app.data.model.vo.TimeVO;

import java.util.List;

public interface EventDAO<ATTENDEE extends AttendeeDAO> {
    String getId();
    boolean isCancelled();
    String getCalendarNavigationLink();
    String getChangedType();
    String getCreatedDateTime();
    LocationVO getLocation();
    RecipientVO getOrganizer();
    boolean isOrganizer();
    String getShowAs();
    TimeVO getStart();
    String getSubject();
    String getType();
    String getiCalUId();
    /**
     * Primitive int, so this value can never be null and an unknown reminder offset cannot be told
     * apart from a real value.
     */
    int getReminderMinutesBeforeStart();
    String getImportance();
    StatusVO getResponseStatus();
    boolean isReminderOn();
    String getSeriesMasterId();
    String getSensitivity();
    String getLastModifiedDateTime();
    MessageBodyVO getBody();
    boolean isHasAttachments();
    TimeVO getEnd();
    List<ATTENDEE> getAttendees();
    boolean isAllDay();
    String getBodyPreview();
    List<AttachmentItemVO> getAttachments();

}
