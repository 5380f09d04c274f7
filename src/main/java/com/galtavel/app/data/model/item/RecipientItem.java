/*
 * Models one mail participant, made of a name, an address and an account id. It is built from
 * value objects, stored recipients, contact addresses or plain strings, and can travel as JSON,
 * through Java serialization or in an Android Parcel. Equality and hashing use only address, so
 * two entries with the same address but different names are equal. getName falls back to the
 * address, then to an empty string. isMe is neither written to the Parcel nor set by any
 * constructor here.
 */
package com.galtavel.app.data.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtavel.app.data.model.vo.EmailAddressVO;
import com.galtavel.app.data.model.vo.RecipientVO;

import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;
import app.data.contact.EmailAddress;
import app.data.realm.MessageRecipient;

import java.io.Serializable;

public class RecipientItem extends BaseItem implements Serializable, Parcelable {


    @Expose
    public String name;
    @Expose
    public String address;
    @Expose
    public String accountId;
    public boolean isMe;

    /**
     * All fields stay null when the recipient or its emailAddress is null.
     */
    public RecipientItem(String accountId, RecipientVO recipient) {
        if (recipient != null && recipient.emailAddress != null) {
            this.name = recipient.emailAddress.name;
            this.address = recipient.emailAddress.address;
            // accounts of recipients without an address get a "_" prefix
            this.accountId = (recipient.emailAddress.address == null ? "_" : "") + accountId;
        }
    }

    public RecipientItem(String accountId, EmailAddressVO emailAddress) {
        // A null input returns early and leaves all fields null.
        if (emailAddress == null) return;
        this.name = emailAddress.name;
        this.address = emailAddress.address;
        // For example, a null address with accountId "a1" stores "_a1", while any non-null address
        // stores "a1".
        this.accountId = (emailAddress.address == null ? "_" : "") + accountId;
    }

    public RecipientItem(MessageRecipient recipient) {
        this.accountId = recipient.getAccountId();
        this.name = recipient.getName();
        this.address = recipient.getAddress();
    }

    /**
     * accountId stays null for contact-based recipients.
     */
    public RecipientItem(EmailAddress recipient) {
        this.name = recipient.getName();
        this.address = recipient.getAddress();
    }

    public RecipientItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public RecipientItem(String address) {
        this.address = address;
    }

    /**
     * Reads accountId, name and address in the order writeToParcel writes them; changing one order
     * without the other swaps fields.
     */
    public RecipientItem(Parcel in) {
        accountId = in.readString();
        name = in.readString();
        address = in.readString();

    }

    public static final Creator<RecipientItem> CREATOR = new Creator<RecipientItem>() {
        @Override
        public RecipientItem createFromParcel(Parcel in) {
            return new RecipientItem(in);
        }

        @Override
        public RecipientItem[] newArray(int size) {
            return new RecipientItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor's read order.
        parcel.writeString(accountId);
        parcel.writeString(name);
        parcel.writeString(address);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RecipientItem)) {
            return false;
        }
        String address = ((RecipientItem)obj).address;
        // TextUtils.equals treats two null addresses as equal.
        return TextUtils.equals(this.address, address);
    }

    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return TextUtils.isEmpty(address) ? "" : address;
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }

    public boolean isValid() {
        // A null or empty address fails before the Android email pattern is tried.
        if (TextUtils.isEmpty(address)) return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }

    @Override
    public String toString() {
        // Returns the display name from getName, so a printed recipient shows the name or its
        // fallback.
        return getName();
    }



}
