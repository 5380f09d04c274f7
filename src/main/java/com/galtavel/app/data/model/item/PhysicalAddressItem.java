/*
 * Holds a postal address as five strings, copied field for field from either a PhysicalAddressVO
 * or an AddressModel. No value is transformed or checked, so nulls pass through.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.PhysicalAddressVO;

import com.google.gson.annotations.Expose;

import app.calendar.model.AddressModel;

import java.io.Serializable;

public class PhysicalAddressItem implements Serializable {
    @Expose
    public String street;
    @Expose
    public String city;
    @Expose
    public String state;
    @Expose
    public String countryOrRegion;
    @Expose
    public String postalCode;

    /**
     * Reads the VO's public fields directly, so the VO itself must be non-null.
     */
    public PhysicalAddressItem(PhysicalAddressVO addressVO){
        street=addressVO.street;
        city=addressVO.city;
        state=addressVO.state;
        countryOrRegion=addressVO.countryOrRegion;
        postalCode=addressVO.postalCode;
    }
    public PhysicalAddressItem(AddressModel event){
        street=event.getStreet();
        city=event.getCity();
        state=event.getState();
        countryOrRegion=event.getCountryOrRegion();
        postalCode=event.getPostalCode();
    }

}
