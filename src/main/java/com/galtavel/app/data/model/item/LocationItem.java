/*
 * Serializable location with a display name and an optional physical address, built from either a
 * LocationVO or a calendar LocationModel.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.LocationVO;
import com.google.gson.annotations.Expose;

import app.calendar.model.LocationModel;

import java.io.Serializable;

public class LocationItem implements Serializable {
    @Expose
    public String displayName;
    @Expose
    public PhysicalAddressItem address;

    public LocationItem(LocationVO item) {
        this.displayName = item.displayName;
        // The address stays null when the source has none, so readers must check it.
        if (item.address != null)
            this.address = new PhysicalAddressItem(item.address);
    }

    public LocationItem(LocationModel item) {
        this.displayName = item.getDisplayName();
        if (item.getAddress() != null) {
            address = new PhysicalAddressItem(item.getAddress());
        }
    }
}
