/*
 * Stores one contact for an account as a Realm object keyed by id, with lists of EmailAddress and
 * PhoneNumberRecord objects and an optional photo byte array. Two constructors copy from a
 * ContactVO or a ContactItem and build the child lists through those classes' list helpers. The
 * static from... methods map whole lists, and deleteWithRelations removes the child rows along
 * with the contact. The photoBlue column is added by the version-5 step of the DatabaseConfig
 * migration.
 */
package app.data.contact;

import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.model.vo.ContactVO;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class RealmContactModel extends RealmObject {
    @PrimaryKey
    public String id;
    /**
     * Stored inline as bytes, so deleteWithRelations has no separate row to remove for it.
     */
    public byte[] photoBlue;
    public String accountId;
    public String parentFolderId;
    public String displayName;
    public RealmList<EmailAddress> emailAddress;
    public RealmList<PhoneNumberRecord> phones;

    public RealmContactModel() {
    }

     /**
      * A ContactVO supplies no photo here, so photoBlue stays null on this path; phones come from
      * a method call rather than a field.
      */
     public RealmContactModel(ContactVO contactVO, String accountId) {
        setAccountId(accountId);
        setId(contactVO.id);
        setParentFolderId(contactVO.parentFolderId);
        setDisplayName(contactVO.displayName);
        setEmailAddresses(EmailAddress.fromEmailAddressVOs(contactVO.emailAddresses));
        setPhones(PhoneNumberRecord.fromStrings(contactVO.phones()));
    }

    public RealmContactModel(ContactItem contactItem, String accountId) {
        setAccountId(accountId);
        setId(contactItem.id);
        setParentFolderId(contactItem.parentFolderId);
        setDisplayName(contactItem.displayName);
        setEmailAddresses(EmailAddress.fromRecipientItems(contactItem.emailAddresses));
        setPhones(PhoneNumberRecord.fromStrings(contactItem.phones));
        // Copies the item's photoBlub bytes into photoBlue.
        setPhoto(contactItem.photoBlub);
    }


    /**
     * Contacts whose email address list is empty are skipped; for three VOs where one has no
     * addresses, two records come back. Null input returns an empty list.
     */
    public static RealmList<RealmContactModel> fromContactVOs(List<ContactVO> remoteEntities, String accountId) {
        RealmList<RealmContactModel> result = new RealmList<>();
        if (remoteEntities == null) {
            return result;
        }
        for (ContactVO t : remoteEntities) {
            if (!t.emailAddresses.isEmpty()) {
                result.add(new RealmContactModel(t, accountId));
            }
        }
        return result;
    }

    /**
     * Unlike fromContactVOs, every item is kept, including ones with no addresses.
     */
    public static RealmList<RealmContactModel> fromContactItems(List<ContactItem> list, String accountId) {
        RealmList<RealmContactModel> result = new RealmList<>();
        if (list == null) {
            return result;
        }

        for (ContactItem contactItem : list) {
            result.add(new RealmContactModel(contactItem, accountId));
        }
        return result;
    }


    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public byte[] getPhotoBlue() {
        return photoBlue;
    }

    public RealmList<PhoneNumberRecord> getPhones() {
        return phones;
    }

    public RealmList<EmailAddress> getEmailAddress() {
        return emailAddress;
    }


    /**
     * The child lists are deleted before the contact, because its fields cannot be read once it is
     * deleted.
     */
    public void deleteWithRelations() {
        if (getPhones() != null) {
            getPhones().deleteAllFromRealm();
        }
        if (getEmailAddress() != null) {
            getEmailAddress().deleteAllFromRealm();
        }
        deleteFromRealm();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public void setPhoto(byte[] photo) {
        this.photoBlue = photo;
    }

    /**
     * Takes a raw RealmList, so the element type is not checked at compile time.
     */
    public void setPhones(RealmList phones) {
        this.phones = phones;
    }

    public void setEmailAddresses(RealmList emailAddresses) {
        this.emailAddress = emailAddresses;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
