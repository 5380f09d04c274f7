/*
 * One extended property as an id and value pair. The methods compare both parts against the flag
 * constants in OutlookField.SingleExtendedProperty.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.constant.OutlookField;

import com.google.gson.annotations.SerializedName;

public class SingleValueExtendedPropertyItemVO {
    @SerializedName("PropertyId")
    public String propertyId;
    @SerializedName("Value")
    public String value;

    public SingleValueExtendedPropertyItemVO(String propertyId, String value) {
        this.propertyId = propertyId;
        this.value = value;
    }

    /**
     * Always uses the flag property id. isFlag picks between the flag and unflag values.
     */
    public static SingleValueExtendedPropertyItemVO getFlagProperty(boolean isFlag) {
        return new SingleValueExtendedPropertyItemVO(
                OutlookField.SingleExtendedProperty.FLAG_ID,
                isFlag ? OutlookField.SingleExtendedProperty.FLAG_VALUE : OutlookField.SingleExtendedProperty.UN_FLAG_VALUE
        );
    }

    public boolean isFlag() {
        // Any value other than the flag value, including the unflag value or null, reads as not
        // flagged.
        return value != null && OutlookField.SingleExtendedProperty.FLAG_VALUE.equals(value);
    }

    public boolean isFlagProperty() {
        return propertyId != null && OutlookField.SingleExtendedProperty.FLAG_ID.equals(propertyId);
    }
}
