/*
 * Records one queued calendar-event change (a response, update or delete) with the event's
 * subject, organizer, id, note and a sent flag. Enum choices are stored as int ordinals, which
 * EventResponseSnapshot reads back and decodes.
 */
package app.data.model.sync;

import com.galtavel.app.data.model.constant.OutlookField;

import app.account.realm.a2;
import app.account.realm.g0;

public class EventResponseRecord extends g0 implements a2 {

    /**
     * Stored by ordinal, so RESPONSE, UPDATE and DELETE are 0, 1 and 2. Reordering or inserting
     * constants changes the meaning of records already saved.
     */
    public enum EventOperation{
        RESPONSE,UPDATE,DELETE
    }

    public String subject, organizer, note, eventId;
    public boolean sent;
    /**
     * responseCode and newResponse hold OutlookField.Event.ResponseType ordinals, and the snapshot
     * treats equal values as no response change.
     */
    public int responseCode,newResponse,operation;

    public EventResponseRecord() {
    }

    /**
     * Leaves eventId null, both response codes 0, note null and sent false.
     */
    public EventResponseRecord(String subject, String organizer, EventOperation operation){
        setSubject(subject);
        setOrganizer(organizer);
        setOperation(operation.ordinal());
    }

    public EventResponseRecord(String eventId, String subject, String organizer, EventOperation operation){
        setEventId(eventId);
        setSubject(subject);
        setOrganizer(organizer);
        setOperation(operation.ordinal());
    }

    /**
     * Always marks the operation as RESPONSE and stores both response ordinals so the snapshot can
     * compare them.
     */
    public EventResponseRecord(String subject, String organizer, OutlookField.Event.ResponseType responseCode, OutlookField.Event.ResponseType newResponse, String note, boolean sent){
        setSubject(subject);
        setOrganizer(organizer);
        setResponseCode(responseCode.ordinal());
        setNewResponse(newResponse.ordinal());
        setOperation(EventOperation.RESPONSE.ordinal());
        setNote(note);
        setSent(sent);
    }

    /**
     * Changes only newResponse. If it now equals responseCode, the snapshot reports
     * ResponseType.None.
     */
    public void setResponseType(OutlookField.Event.ResponseType type){
        setNewResponse(type.ordinal());
    }

    @Override
    public boolean D0() {
        return sent;
    }

    @Override
    public int Q0() {
        return responseCode;
    }

    @Override
    public String Y0() {
        return subject;
    }

    @Override
    public String a() {
        return organizer;
    }

    @Override
    public String b0() {
        return note;
    }

    @Override
    public int l() {
        return operation;
    }

    @Override
    public String t() {
        return eventId;
    }

    @Override
    public int y0() {
        return newResponse;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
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

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
