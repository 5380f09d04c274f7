/*
 * Holds one point in time as whole seconds plus the zone ID it was expressed in, as a Realm object
 * used for event start and end. The seconds are copied from an item, parsed by
 * DateTimeUtils.parseDateAuto from a text time and its zone, or given directly.
 * EventModel.getTimeZone reads the zone of the start time.
 */
package app.calendar.model;

import com.galtavel.app.data.model.item.TimeItem;
import com.galtavel.app.data.model.vo.TimeVO;

import app.format.DateTimeUtils;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.TimeZone;

public class TimeModel extends RealmObject {
    
    public int timeInSeconds;
    public String timeZone;
    
    public TimeModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    public TimeModel(TimeItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setTimeInSeconds(item.timeInSeconds);
        setTimeZone(item.timeZone);
    }
    
    public TimeModel(TimeVO timeVO) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setTimeInSeconds(DateTimeUtils.parseDateAuto(timeVO.dateTime, timeVO.timeZone));
        setTimeZone(timeVO.timeZone);
    }
    
    /**
     * Given seconds take the device's default zone ID at construction time, so the same value
     * built on devices set to different zones carries different zone labels.
     */
    public TimeModel(int seconds) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setTimeInSeconds(seconds);
        setTimeZone(TimeZone.getDefault().getID());
    }
    
    public int getTimeInSeconds() {
        return timeInSeconds;
    }
    
    public void setTimeInSeconds(int timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }
    
    public String getTimeZone() {
        return timeZone;
    }
    
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
