/*
 * Stores a postal address as a Realm object with five free-text parts: street, city, state,
 * country or region, and postal code. It is built from either of two source shapes that carry the
 * same five fields. LocationModel holds it, and LocationModel.release() deletes it from the Realm
 * before deleting the location itself.
 */
package app.calendar.model;

import com.galtavel.app.data.model.item.PhysicalAddressItem;
import com.galtavel.app.data.model.vo.PhysicalAddressVO;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class AddressModel extends RealmObject {
    
    public String street;
    public String city;
    public String state;
    public String countryOrRegion;
    public String postalCode;
    
    public AddressModel() {
        // When the instance is a Realm proxy, its object context is injected before any setter
        // runs; every constructor in these models starts with this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    /**
     * Copies the five fields one to one without checks, so nulls in the item pass through, while a
     * null item fails on its first read.
     */
    public AddressModel(PhysicalAddressItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setStreet(item.street);
        setCity(item.city);
        setState(item.state);
        setCountryOrRegion(item.countryOrRegion);
        setPostalCode(item.postalCode);
    }
    
    public AddressModel(PhysicalAddressVO addressVO) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setStreet(addressVO.street);
        setCity(addressVO.city);
        setState(addressVO.state);
        setCountryOrRegion(addressVO.countryOrRegion);
        setPostalCode(addressVO.postalCode);
    }
    
    public String getStreet() {
        return street;
    }
    
    public void setStreet(String street) {
        this.street = street;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getState() {
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getCountryOrRegion() {
        return countryOrRegion;
    }
    
    public void setCountryOrRegion(String countryOrRegion) {
        this.countryOrRegion = countryOrRegion;
    }
    
    public String getPostalCode() {
        return postalCode;
    }
    
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
