package app.calendar.model;

import com.galtavel.app.data.model.item.TimeItem;
import com.galtavel.app.data.model.vo.TimeVO;

import app.format.DateTimeUtils;
import app.account.realm.m1;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.TimeZone;

public class TimeModel extends RealmObject implements m1 {
    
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
        // Converts the source date-time string in its zone to seconds. The field is an int, so
        // values past 2038 in epoch seconds would overflow.
        setTimeInSeconds(DateTimeUtils.toSeconds(timeVO.dateTime, timeVO.timeZone));
        setTimeZone(timeVO.timeZone);
    }
    
    /**
     * Stamps the device's default zone id, so the same seconds value records a different zone on
     * devices set to different zones.
     */
    public TimeModel(int seconds) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setTimeInSeconds(seconds);
        setTimeZone(TimeZone.getDefault().getID());
    }
    
    @Override
    public int N0() {
        return timeInSeconds;
    }
    
    public void setTimeInSeconds(int timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }
    
    @Override
    public String k0() {
        return timeZone;
    }
    
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
