/*
 * Receives a user profile that may arrive in either of two JSON shapes. One shape uses PascalCase
 * keys; the other uses the lowercase keys userPrincipalName, id and displayName. Each shape fills
 * its own set of fields, and because Gson matches keys case-sensitively, "Id" and "id" never
 * collide. Every field carries @Expose(serialize = false). With a Gson instance that honors
 * @Expose, the fields are therefore read from JSON but not written back. The getters and setters
 * give plain access to these fields and do no conversion.
 */
package com.galtavel.app.data.model.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutlookProfileVO {
    @SerializedName("Id")
    @Expose(serialize = false)
    public String accountId;
    @SerializedName("MailboxGuid")
    @Expose(serialize = false)
    public String accountMailboxGuid;
    @SerializedName("Alias")
    @Expose(serialize = false)
    public String accountAlias;
    @SerializedName("EmailAddress")
    @Expose(serialize = false)
    public String accountEmail;
    @SerializedName("DisplayName")
    @Expose(serialize = false)
    public String accountName;

    /**
     * Fields from the lowercase key shape; they stay null when the PascalCase shape is received,
     * and the reverse also holds.
     */
    @SerializedName("userPrincipalName")
    @Expose(serialize = false)
    public String accountStorageEmail;
    @SerializedName("id")
    @Expose(serialize = false)
    public String accountStorageId;
    @SerializedName("displayName")
    @Expose(serialize = false)
    public String accountStorageName;

    public String getAccountAlias() {
        return accountAlias;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountMailboxGuid() {
        return accountMailboxGuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountStorageEmail() {
        return accountStorageEmail;
    }

    public String getAccountStorageId() {
        return accountStorageId;
    }

    public String getAccountStorageName() {
        return accountStorageName;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountMailboxGuid(String accountMailboxGuid) {
        this.accountMailboxGuid = accountMailboxGuid;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountStorageEmail(String accountStorageEmail) {
        this.accountStorageEmail = accountStorageEmail;
    }

    public void setAccountStorageId(String accountStorageId) {
        this.accountStorageId = accountStorageId;
    }

    public void setAccountStorageName(String accountStorageName) {
        this.accountStorageName = accountStorageName;
    }
}
