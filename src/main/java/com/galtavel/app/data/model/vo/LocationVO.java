/*
 * Holds a location's display name and optional address for JSON, built from a name alone or from a
 * LocationModel.
 */
package com.galtavel.app.data.model.vo;

import app.calendar.model.LocationModel;
import com.google.gson.annotations.SerializedName;

public class LocationVO {
    @SerializedName("DisplayName")
    public String displayName;
    @SerializedName("Address")
    public PhysicalAddressVO address;

    public LocationVO(String displayName) {
        this.displayName = displayName;
    }

    public LocationVO(LocationModel location) {
        this.displayName = location.getDisplayName();
        // Address stays null when the model has none.
        if (location.getAddress()!=null) {
            this.address = new PhysicalAddressVO(location.getAddress());
        }
    }
}
