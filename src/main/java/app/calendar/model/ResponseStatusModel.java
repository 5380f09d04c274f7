/*
 * Records the account's reply to an event as a Realm object: a response string plus the time it
 * was given. EventModel.isAccepted compares the response with the name of the Accepted constant.
 */
package app.calendar.model;

import com.galtavel.app.data.model.item.StatusItem;
import com.galtavel.app.data.model.vo.StatusVO;

import app.format.DateTimeUtils;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class ResponseStatusModel extends RealmObject {
    
    /**
     * Compared case-sensitively in EventModel.isAccepted, so its exact spelling decides whether
     * the event counts as accepted.
     */
    public String response;
    public String time;
    
    public ResponseStatusModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * For a reply made locally, the time is stamped now, as text from DateTimeUtils.formatDefault.
     * The other constructors copy the source's time string unchanged.
     */
    public ResponseStatusModel(String response) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setResponse(response);
        setTime(DateTimeUtils.formatDefault(new Date()));
    }
    
    public ResponseStatusModel(StatusItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setResponse(item.response);
        setTime(item.time);
    }
    
    public ResponseStatusModel(StatusVO statusVO) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setResponse(statusVO.response);
        setTime(statusVO.time);
    }
    
    public String getResponse() {
        return response;
    }
    
    public void setResponse(String response) {
        this.response = response;
    }
    
    public String getTime() {
        return time;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
}
