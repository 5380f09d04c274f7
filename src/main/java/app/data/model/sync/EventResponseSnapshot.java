/*
 * Copies an EventResponseRecord's fields into a plain object and decodes its stored ordinals back
 * into operation checks and a response type.
 */
package app.data.model.sync;

import com.galtavel.app.data.model.constant.OutlookField;

public class EventResponseSnapshot{

    public String subject, organizer, note, eventId;
    public boolean sent;
    public int responseCode,newResponse,operation;

    public EventResponseSnapshot(EventResponseRecord record){
        this.subject = record.Y0();
        this.eventId = record.t();
        this.organizer = record.a();
        this.responseCode = record.Q0();
        this.operation = record.l();
        this.newResponse = record.y0();
        this.note = record.b0();
        this.sent = record.D0();
    }

    /**
     * Equal codes mean no change and yield None. Otherwise newResponse indexes values(), so an
     * ordinal outside the enum throws ArrayIndexOutOfBoundsException.
     */
    public OutlookField.Event.ResponseType getResponseType(){
        if(responseCode == newResponse){
            return OutlookField.Event.ResponseType.None;
        }else{
            return  OutlookField.Event.ResponseType.values()[newResponse];
        }
    }

    /**
     * Both checks compare against the ordinal the record stored, e.g. DELETE is 2.
     */
    public boolean isDelete(){
        return operation == EventResponseRecord.EventOperation.DELETE.ordinal();
    }

    public boolean isUpdate(){
        return operation == EventResponseRecord.EventOperation.UPDATE.ordinal();
    }
}
