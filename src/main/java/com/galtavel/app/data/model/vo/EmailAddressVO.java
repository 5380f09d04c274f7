/*
 * Holds a name and an email address for JSON, built directly or from recipient objects.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.galtavel.app.data.model.item.RecipientItem;

import app.data.realm.MessageRecipient;
import com.google.gson.annotations.SerializedName;

public class EmailAddressVO {
    /**
     * Gson reads Name or displayName and Address or email, but writes only Name and Address.
     */
    @SerializedName(alternate = "displayName", value = "Name")
    public String name;
    @SerializedName(alternate = "email", value = "Address")
    public String address;
    public EmailAddressVO(String name, String address) {
        this.name = TextUtils.equals(name, address) ? null : name;
        this.address = address;
    }

    @Override
    public String toString() {
        return name + ":" + address;
    }

    public EmailAddressVO(RecipientItem recipientItem) {
        this(recipientItem.name, recipientItem.address);
    }

    public EmailAddressVO(MessageRecipient recipient) {
        this(recipient.getName(), recipient.getAddress());
    }
}
