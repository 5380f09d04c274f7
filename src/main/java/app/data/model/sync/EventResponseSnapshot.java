/*
 * Copies an EventResponseRecord's fields into a plain object and decodes its stored ordinals back
 * into operation checks and a response type.
 */
package app.data.model.sync;

import com.galtavel.app.data.model.constant.OutlookField;

public class EventResponseSnapshot{

    public String eventId, accountId, comment, calendarId;
    public boolean sendResponse;
    public int responseCode,newResponse,operation;

    public EventResponseSnapshot(EventResponseRecord record){
        this.eventId = record.getEventId();
        this.calendarId = record.getCalendarId();
        this.accountId = record.getAccountId();
        this.responseCode = record.getResponseCode();
        this.operation = record.getOperation();
        this.newResponse = record.getNewResponse();
        this.comment = record.getComment();
        this.sendResponse = record.isSendResponse();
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
