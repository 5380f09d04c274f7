/*
 * Stores one name and address pair as a Realm object, built from either a RecipientItem or an
 * EmailAddressVO. The two static helpers turn lists of either type into RealmLists, which
 * RealmContactModel uses for its addresses.
 */
package app.data.contact;

import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.vo.EmailAddressVO;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class EmailAddress extends RealmObject {
    public String name;
    public String address;

    public EmailAddress() {
    }

    /**
     * A null list gives an empty result, but a null element still adds an entry because the
     * constructor tolerates null. For [null, item] the result has two entries, the first with a
     * null name and address.
     */
    public static RealmList<EmailAddress> fromRecipientItems(List<RecipientItem> list) {
        RealmList<EmailAddress> result = new RealmList<>();
        if (list == null) {
            return result;
        }

        for (RecipientItem recipientItem : list) {
            result.add(new EmailAddress(recipientItem));
        }
        return result;

    }

    public static RealmList<EmailAddress> fromEmailAddressVOs(List<EmailAddressVO> emailAddressVOS) {
        RealmList<EmailAddress> result = new RealmList<>();
        if (emailAddressVOS == null) {
            return result;
        }
        for (EmailAddressVO vo : emailAddressVOS) {
            result.add(new EmailAddress(vo));
        }
        return result;
    }

    public EmailAddress(EmailAddressVO emailAddressVO) {

        // Returning early leaves both fields null instead of throwing.
        if (emailAddressVO == null) return;
        setAddress(emailAddressVO.address);
        setName(emailAddressVO.name);
    }


    public EmailAddress(RecipientItem recipientItem) {

        if (recipientItem == null) return;
        setAddress(recipientItem.address);
        setName(recipientItem.name);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }
}
