/*
 * Copies the five address parts of an AddressModel into fields named for the address JSON keys.
 */
package com.galtavel.app.data.model.vo;

import app.calendar.model.AddressModel;
import com.google.gson.annotations.SerializedName;

public class PhysicalAddressVO {
    @SerializedName("Street")
    public String street;
    @SerializedName("City")
    public String city;
    @SerializedName("State")
    public String state;
    @SerializedName("CountryOrRegion")
    public String countryOrRegion;
    @SerializedName("PostalCode")
    public String postalCode;

    /**
     * The model must be non-null, and each part is copied as given, including nulls.
     */
    public PhysicalAddressVO(AddressModel addressModel) {
         this.street = addressModel.getStreet();
         this.city = addressModel.getCity();
         this.state = addressModel.getState();
         this.countryOrRegion = addressModel.getCountryOrRegion();
         this.postalCode = addressModel.getPostalCode();
    }
}
