/*
 * Wraps an EmailAddressVO under the EmailAddress key for sender and recipient entries. The static
 * from methods convert RecipientItem lists or Realm MessageRecipient lists into new ArrayLists,
 * returning an empty list for null input.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.galtavel.app.data.model.item.RecipientItem;

import app.data.realm.MessageRecipient;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class RecipientVO {
    @SerializedName("EmailAddress")
    public EmailAddressVO emailAddress;

    public RecipientVO(RecipientItem recipientItem) {
        this.emailAddress = new EmailAddressVO(recipientItem);
    }

    public RecipientVO(String name, String address) {
        this.emailAddress = new EmailAddressVO(name, address);
    }

    public static List<RecipientVO> from(List<RecipientItem> recipient) {
        List<RecipientVO> list = new ArrayList<>();
        if (recipient == null) {
            return list;
        }
        for (RecipientItem item : recipient) {
            // Only name and address are taken from each item, through the two-string constructor.
            list.add(new RecipientVO(item.name, item.address));
        }
        return list;
    }

    public static List<RecipientVO> from(RealmList<MessageRecipient> address) {
        List<RecipientVO> list = new ArrayList<>();
        if (address == null) {
            return list;
        }
        for (MessageRecipient item : address) {
            list.add(new RecipientVO(item.getName(), item.getAddress()));
        }
        return list;
    }

    @Override
    public String toString() {
        // String concatenation yields "null" when emailAddress is null instead of throwing.
        return "" + emailAddress;
    }

    public String getName() {
        // Falls back to the address when the name is null or empty, so {name "", address "a@b"}
        // gives "a@b". emailAddress must be non-null.
        return TextUtils.isEmpty(emailAddress.name) ? emailAddress.address : emailAddress.name;
    }
}
