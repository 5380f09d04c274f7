/*
 * Holds one recipient-like entry (email, name, label, kind and a current value) plus a pending
 * slot that lets one value change be undone. replaceLabel parks the current value in pending
 * before writing the new one. consumePending moves it back and clears the slot. The single-letter
 * getters expose the fields to the interfaces it implements.
 */
package app.data.model.sync;

import app.account.realm.g0;
import app.account.realm.y1;

public class MessageFolderEntity extends g0 implements y1 {
    public String email;
    public String kind;
    public String label;
    public String name;
    public String pending;
    public String value;

    public MessageFolderEntity(String str, String str2, String str3, String str4, String str5) {
        setEmail(str);
        setName(str2);
        setLabel(str3);
        setKind(str4);
        setValue(str5);
    }

    public MessageFolderEntity() {
    }

    // Keeps the previous value as pending so that it can be restored later.
    public void replaceLabel(String label, String value) {
        setLabel(label);
        // Reading V() before setValue is what saves the old value; in the other order pending
        // would hold the new one. A second call before consumePending overwrites the saved value.
        setPending(V());
        setValue(value);
    }

    /**
     * If nothing is pending, value becomes null and null is returned.
     */
    public String consumePending() {
        setValue(P());
        setPending(null);
        return V();
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    @Override
    public String P() {
        return pending;
    }

    @Override
    public String U0() {
        return this.kind;
    }

    @Override
    public String V() {
        return this.value;
    }

    @Override
    public String a() {
        return this.email;
    }

    @Override
    public String j() {
        return this.label;
    }

    @Override
    public String u() {
        return this.name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
