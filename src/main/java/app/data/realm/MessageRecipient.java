/*
 * Stores one sender or recipient of a message as a Realm object: display name, address, owning
 * account id and a link back to the MessageRecord it belongs to. Constructors fill it from a
 * RecipientItem, a RecipientVO or plain strings, and fromItems maps a list without setting the
 * back link. The string forms always prefix the account id with "_" and the VO form does so only
 * when the address is null, so the stored accountId can differ from the one passed in.
 */
package app.data.realm;

import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.vo.RecipientVO;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.util.List;

public class MessageRecipient extends RealmObject {

    public String accountId;

    public String name;

    /**
     * Holds the address; getAddress and setAddress read and write this field.
     */
    public String email;

    /**
     * Back link to the owning message; null when built by fromItems or by a constructor that
     * passes no record.
     */
    public MessageRecord message;

    public MessageRecipient() {
        // binds the Realm context when created as a proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A null list gives an empty unmanaged list. A null element still yields a recipient, but one
     * with every field null, because the three-argument constructor returns early.
     */
    public static RealmList<MessageRecipient> fromItems(String accountId, List<RecipientItem> items) {
        RealmList<MessageRecipient> realmRecipients = new RealmList<>();

        if (items == null) {
            return realmRecipients;
        }

        for (RecipientItem item : items) {
            realmRecipients.add(new MessageRecipient(accountId, item));
        }

        return realmRecipients;
    }

    /**
     * Takes the account id from the item rather than from a parameter; item must be non-null.
     */
    public MessageRecipient(RecipientItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setAccountId(item.accountId);
        setAddress(item.address);
        setName(item.name);
    }

    public MessageRecipient(String accountId, RecipientItem item) {
        this(accountId, item, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public MessageRecipient(String accountId, RecipientItem item, MessageRecord email) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A null item leaves every field null, so the caller gets an empty recipient instead of an
        // exception.
        if (item == null) {
            return;
        }
        setAccountId(accountId);
        setAddress(item.address);
        setName(item.name);
        setMessage(email);
    }

    public MessageRecipient(String accountId, RecipientVO vo) {
        this(accountId, vo, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public MessageRecipient(String accountId, RecipientVO vo, MessageRecord email) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        if (vo == null) {
            return;
        }
        // vo.emailAddress must be non-null; it is read without a check.
        setAddress(vo.emailAddress.address);
        setName(vo.emailAddress.name);
        // Reads the address set just above. Example: accountId "a1" with a null address stores
        // "_a1"; with any address, even an empty one, it stores "a1".
        setAccountId((getAddress() == null ? "_" : "") + accountId);
        setMessage(email);
    }

    public MessageRecipient(String accountId, String name, String address, MessageRecord email) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Always prefixed: accountId "a1" is stored as "_a1" even when an address is given.
        setAccountId("_" + accountId);
        setName(name);
        setAddress(address);
        setMessage(email);
    }

    public MessageRecipient(String accountId, String name, String address) {
        this(accountId, name, address, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public MessageRecord getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return email;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMessage(MessageRecord email) {
        this.message = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.email = address;
    }
}
