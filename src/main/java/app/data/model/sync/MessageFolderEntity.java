/*
 * Holds one message's pending folder change (account id, message id, transaction id, kind and a
 * current value) plus a pending
 * slot that lets one value change be undone. replaceLabel parks the current value in pending
 * before writing the new one. consumePending moves it back and clears the slot.
 */
package app.data.model.sync;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MessageFolderEntity extends RealmObject {
    public String accountId;
    public String kind;
    public String transactionId;
    @PrimaryKey
    public String messageId;
    public String pending;
    public String value;

    public MessageFolderEntity(String str, String str2, String str3, String str4, String str5) {
        setAccountId(str);
        setMessageId(str2);
        setTransactionId(str3);
        setKind(str4);
        setValue(str5);
    }

    public MessageFolderEntity() {
    }

    // Keeps the previous value as pending so that it can be restored later.
    public void replaceLabel(String label, String value) {
        setTransactionId(label);
        // Reading getValue() before setValue is what saves the old value; in the other order pending
        // would hold the new one. A second call before consumePending overwrites the saved value.
        setPending(getValue());
        setValue(value);
    }

    /**
     * If nothing is pending, value becomes null and null is returned.
     */
    public String consumePending() {
        setValue(getPending());
        setPending(null);
        return getValue();
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getPending() {
        return pending;
    }

    public String getKind() {
        return this.kind;
    }

    public String getValue() {
        return this.value;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setAccountId(String email) {
        this.accountId = email;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMessageId(String name) {
        this.messageId = name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setTransactionId(String label) {
        this.transactionId = label;
    }
}
