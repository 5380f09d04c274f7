/*
 * Maps a contact from JSON, or a change entry carrying a lower-case id and a reason. Helpers strip
 * the wrapper from the change id, detect deletions and merge the phone numbers into one list.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactVO {
    @SerializedName("Id")
    public String id;
    @SerializedName("ParentFolderId")
    public String parentFolderId;
    @SerializedName("DisplayName")
    public String displayName;
    @SerializedName("LastModifiedDateTime")
    public String lastModifiedDateTime;
    @SerializedName("HomePhones")
    public List<String> homePhones;
    @SerializedName("MobilePhone1")
    public String mobilePhone1;
    @SerializedName("BusinessPhones")
    public List<String> businessPhones;
    @SerializedName("EmailAddresses")
    public List<EmailAddressVO> emailAddresses;

    /**
     * Lower-case id is a separate JSON key from Id above, so both can be filled.
     */
    @SerializedName("id")
    public String changedId;
    @SerializedName("reason")
    public String reason;

    public String getChangedId() {
        if (TextUtils.isEmpty(changedId)) {
            return changedId;
        }
        // Example: Contacts('abc') becomes abc; the regex removes every Contacts(' and ') it
        // finds.
        if (changedId.startsWith("Contacts('")) {
            return changedId.replaceAll("Contacts\\('|'\\)", "");
        }
        return changedId;
    }

    /**
     * True only when both id and reason are set and reason is exactly deleted; any other reason
     * gives false.
     */
    public boolean isChangeItem() {
        boolean result = !TextUtils.isEmpty(changedId) && !TextUtils.isEmpty(reason);
        if (result) {
            if (reason.equals("deleted")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order is home phones, then the mobile number if it is not empty, then business phones;
     * duplicates are kept.
     */
    public List<String> phones() {
        List<String> list = new ArrayList<>();
        list.addAll(homePhones);
        if (!TextUtils.isEmpty(mobilePhone1)) {
            list.add(mobilePhone1);
        }
        list.addAll(businessPhones);
        return list;
    }
}
