/*
 * Records one queued calendar-event change (a response, update or delete) with the event's
 * id, account id, calendar id, comment and a send-response flag. Enum choices are stored as int
 * ordinals, which EventResponseSnapshot reads back and decodes.
 */
package app.data.model.sync;

import com.galtavel.app.data.model.constant.OutlookField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventResponseRecord extends RealmObject {

    /**
     * Stored by ordinal, so RESPONSE, UPDATE and DELETE are 0, 1 and 2. Reordering or inserting
     * constants changes the meaning of records already saved.
     */
    public enum EventOperation{
        RESPONSE,UPDATE,DELETE
    }

    @PrimaryKey
    public String eventId;
    public String accountId, comment, calendarId;
    public boolean sendResponse;
    /**
     * responseCode and newResponse hold OutlookField.Event.ResponseType ordinals, and the snapshot
     * treats equal values as no response change.
     */
    public int responseCode,newResponse,operation;

    public EventResponseRecord() {
    }

    /**
     * Leaves calendarId null, both response codes 0, comment null and sendResponse false.
     */
    public EventResponseRecord(String eventId, String accountId, EventOperation operation){
        setEventId(eventId);
        setAccountId(accountId);
        setOperation(operation.ordinal());
    }

    public EventResponseRecord(String calendarId, String eventId, String accountId, EventOperation operation){
        setCalendarId(calendarId);
        setEventId(eventId);
        setAccountId(accountId);
        setOperation(operation.ordinal());
    }

    /**
     * Always marks the operation as RESPONSE and stores both response ordinals so the snapshot can
     * compare them.
     */
    public EventResponseRecord(String eventId, String accountId, OutlookField.Event.ResponseType responseCode, OutlookField.Event.ResponseType newResponse, String comment, boolean sendResponse){
        setEventId(eventId);
        setAccountId(accountId);
        setResponseCode(responseCode.ordinal());
        setNewResponse(newResponse.ordinal());
        setOperation(EventOperation.RESPONSE.ordinal());
        setComment(comment);
        setSendResponse(sendResponse);
    }

    /**
     * Changes only newResponse. If it now equals responseCode, the snapshot reports
     * ResponseType.None.
     */
    public void setResponseType(OutlookField.Event.ResponseType type){
        setNewResponse(type.ordinal());
    }

    public boolean isSendResponse() {
        return sendResponse;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getEventId() {
        return eventId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getComment() {
        return comment;
    }

    public int getOperation() {
        return operation;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public int getNewResponse() {
        return newResponse;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSendResponse(boolean sendResponse) {
        this.sendResponse = sendResponse;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setNewResponse(int newResponse) {
        this.newResponse = newResponse;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
}
