package app.data.realm;

import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.vo.RecipientVO;

import app.account.realm.c0;
import g.c.e2.n_2;
import app.account.realm.g0;
import app.account.realm.w1;

import java.util.List;

/**
 * Recipient stored with an account id and, optionally, the message it belongs to.
 */
public class MessageRecipient extends g0 implements w1 {

    public String accountId;

    public String name;

    public String address;

    public MessageRecord email;

    public MessageRecipient() {
        // binds the Realm context when created as a proxy
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
    }

    public static c0<MessageRecipient> fromItems(String accountId, List<RecipientItem> items) {
        c0<MessageRecipient> realmRecipients = new c0<>();

        if (items == null) {
            return realmRecipients;
        }

        for (RecipientItem item : items) {
            realmRecipients.add(new MessageRecipient(accountId, item));
        }

        return realmRecipients;
    }

    /**
     * Takes the account id from the item itself and leaves the message unset.
     */
    public MessageRecipient(RecipientItem item) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setAccountId(item.accountId);
        setAddress(item.address);
        setName(item.name);
    }

    public MessageRecipient(String accountId, RecipientItem item) {
        this(accountId, item, null);
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
    }

    public MessageRecipient(String accountId, RecipientItem item, MessageRecord email) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        // A null item leaves every field null, but the recipient is still created.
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
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
    }

    public MessageRecipient(String accountId, RecipientVO vo, MessageRecord email) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        // A null value object leaves every field null, but the recipient is still created.
        if (vo == null) {
            return;
        }
        setAddress(vo.emailAddress.address);
        setName(vo.emailAddress.name);
        // Must follow setAddress, because it reads the address back. An account id with no address
        // gets a "_" prefix, e.g. "acc1" becomes "_acc1". With an address present it stays "acc1".
        setAccountId((f() == null ? "_" : "") + accountId);
        setMessage(email);
    }

    public MessageRecipient(String accountId, String name, String address, MessageRecord email) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        // This constructor always adds the "_" prefix, whatever the address.
        setAccountId("_" + accountId);
        setName(name);
        setAddress(address);
        setMessage(email);
    }

    public MessageRecipient(String accountId, String name, String address) {
        this(accountId, name, address, null);
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
    }

    @Override
    public String a() {
        return accountId;
    }

    @Override
    public MessageRecord A() {
        return email;
    }

    @Override
    public String c() {
        return name;
    }

    @Override
    public String f() {
        return address;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMessage(MessageRecord email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
