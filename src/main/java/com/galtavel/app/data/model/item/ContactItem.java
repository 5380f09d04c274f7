/*
 * Wraps one contact as a value object: account, id, folder, display name, phone strings, recipient
 * entries and raw photo bytes. It can be built from a Realm contact model, a ContactVO or plain
 * arguments, passed through an Android Parcel, and sorted by display name. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because Parcel data carries no
 * field names.
 */
package com.galtavel.app.data.model.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtavel.app.data.model.vo.ContactVO;
import com.galtavel.app.data.model.vo.EmailAddressVO;

import app.api.auth.BaseItem;
import app.data.contact.RealmContactModel;
import app.data.contact.EmailAddress;
import app.data.contact.PhoneNumberRecord;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactItem extends BaseItem implements Parcelable, Comparable<ContactItem> {
    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel in) {
            return new ContactItem(in);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };
    public String accountId;
    public String displayName;
    public List<RecipientItem> emailAddresses;
    public String id;
    public String parentFolderId;
    public List<String> phones;
    /**
     * Raw encoded image bytes; null means no photo, and getPhoto then returns null.
     */
    public byte[] photoBlub;

    /**
     * Both lists start empty and mutable so callers can add to them without null checks; every
     * other field stays null.
     */
    public ContactItem() {
        this.emailAddresses = new ArrayList();
        this.phones = new ArrayList();
    }

    /**
     * Builds one item per Realm row, in result order, through the Realm constructor; a null or
     * empty result gives an empty list, never null.
     */
    public static List<ContactItem> from(RealmResults<RealmContactModel> contactGroups) {
        List<ContactItem> listContactItem = new ArrayList<>();
        if (contactGroups != null && !contactGroups.isEmpty()) {
            for (RealmContactModel contactGroup : contactGroups) {
                listContactItem.add(new ContactItem(contactGroup));
            }
        }
        return listContactItem;
    }

    /**
     * Decodes the bytes again on every call, so a caller that shows the photo often should keep
     * the Bitmap; BitmapFactory returns null when the bytes are not a readable image.
     */
    public Bitmap getPhoto() {
        if (this.photoBlub == null) {
            return null;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(this.photoBlub));
    }

    /**
     * Compares only account id, contact id and display name, not phones, addresses or photo;
     * TextUtils.equals treats two nulls as equal. The argument must not be null.
     */
    public boolean isTheSame(ContactItem contactItem) {
        return TextUtils.equals(this.accountId, contactItem.accountId) && TextUtils.equals(this.id, contactItem.id) && TextUtils.equals(this.displayName, contactItem.displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format. Parcel writes a null list or array as a marker, so null
     * fields come back as null rather than empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.id);
        dest.writeString(this.parentFolderId);
        dest.writeString(this.displayName);
        dest.writeStringList(this.phones);
        dest.writeTypedList(this.emailAddresses);
        dest.writeByteArray(this.photoBlub);
    }

    @Override
    public int compareTo(ContactItem o) {
        // Sorts by display name, case-sensitive; a null display name sorts first.
        if (this.displayName == null || o.displayName == null) {
            // For example, null against "Ann" gives -1, "Ann" against null gives 1, and two nulls
            // give 0.
            return this.displayName == null ? (o.displayName == null ? 0 : -1) : 1;
        }
        return this.displayName.compareTo(o.displayName);
    }

    public ContactItem(String contactId, String displayName) {
        this.id = contactId;
        this.displayName = displayName;
        this.emailAddresses = new ArrayList();
        this.phones = new ArrayList();
    }

    /**
     * Stores the caller's list references as given, so later changes to those lists show up in
     * this item.
     */
    public ContactItem(String contactId, String displayName, List<String> phones, List<RecipientItem> emailAddresses) {
        this.id = contactId;
        this.displayName = displayName;
        this.phones = phones;
        this.emailAddresses = emailAddresses;
    }

    /**
     * accountId and photoBlub are not set here, and emailAddresses stays null rather than empty
     * when the VO has no addresses.
     */
    public ContactItem(ContactVO vo) {
        this.id = vo.id;
        this.displayName = vo.displayName;
        this.parentFolderId = vo.parentFolderId;
        this.phones = vo.phones();
        if (vo.emailAddresses != null) {
            this.emailAddresses = new ArrayList();
            for (EmailAddressVO email : vo.emailAddresses) {
                this.emailAddresses.add(new RecipientItem("", email));
            }
        }
    }

    /**
     * phones is filled only when the model has at least one phone; otherwise it stays null.
     * emailAddresses is always a new list, and the loop needs getEmailAddress() to return a
     * collection, not null.
     */
    public ContactItem(RealmContactModel contactGroup) {
        this.accountId = contactGroup.getAccountId();
        this.id = contactGroup.getId();
        this.parentFolderId = contactGroup.getParentFolderId();
        this.displayName = contactGroup.getDisplayName();
        if (!(contactGroup.getPhones() == null || contactGroup.getPhones().isEmpty())) {
            this.phones = new ArrayList();
            for (PhoneNumberRecord phone : contactGroup.phones) {
                this.phones.add(phone.getNumber());
            }
        }
        this.emailAddresses = new ArrayList();
        for (EmailAddress emailAddress : contactGroup.getEmailAddress()) {
            this.emailAddresses.add(new RecipientItem(emailAddress));
        }
        this.photoBlub = contactGroup.getPhotoBlue();
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both methods, or every later field is read from the wrong bytes.
     */
    public ContactItem(Parcel in) {
        this.accountId = in.readString();
        this.id = in.readString();
        this.parentFolderId = in.readString();
        this.displayName = in.readString();
        this.phones = in.createStringArrayList();
        this.emailAddresses = in.createTypedArrayList(RecipientItem.CREATOR);
        this.photoBlub = in.createByteArray();
    }
}
