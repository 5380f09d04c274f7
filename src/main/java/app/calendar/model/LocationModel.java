/*
 * Stores an event's location as a Realm object: a display name plus an optional AddressModel.
 * Constructors take a bare name or one of two source shapes, and an address is created only when
 * the source has one, so address may be null. release() is the teardown that
 * EventModel.releaseNested calls.
 */
package app.calendar.model;

import com.galtavel.app.data.model.item.LocationItem;
import com.galtavel.app.data.model.vo.LocationVO;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class LocationModel extends RealmObject {
    
    public String displayName;
    public AddressModel address;
    
    public LocationModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * Name-only location; address stays null.
     */
    public LocationModel(String displayName) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setDisplayName(displayName);
    }
    
    public LocationModel(LocationItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setDisplayName(item.displayName);
        if (item.address != null) {
            setAddress(new AddressModel(item.address));
        }
    }
    
    public LocationModel(LocationVO locationVO) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setDisplayName(locationVO.displayName);
        if (locationVO.address != null) {
            setAddress(new AddressModel(locationVO.address));
        }
    }
    
    /**
     * Deletes the address first, because once this object is deleted its fields can no longer be
     * read. Needs a managed object inside an open write transaction.
     */
    public void release() {
    
        if (getAddress() != null) {
            getAddress().deleteFromRealm();
        }
    
        deleteFromRealm();
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public AddressModel getAddress() {
        return address;
    }
    
    public void setAddress(AddressModel address) {
        this.address = address;
    }
}
