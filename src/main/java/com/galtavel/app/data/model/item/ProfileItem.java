/*
 * Groups account items under one user id. The id-only and id-plus-account constructors start a
 * fresh list. The list constructor and setAccounts keep the caller's list reference, so later
 * outside changes show here.
 */
package com.galtavel.app.data.model.item;

import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Doc: The Profile class
 */


public class ProfileItem extends BaseItem implements Serializable {
    @Expose
    public List<AccountItem> accounts;
    @Expose
    public String userId;

    public ProfileItem(String userId){
        this.userId=userId;
        accounts=new ArrayList<>();
    }
        /**
         * Chains to the id-only constructor so the list exists before the add.
         */
        public ProfileItem(String userId, AccountItem accountItem) {
        this(userId);
        accounts.add(accountItem);
    }




    /**
     * Stores the given list as is; a null argument leaves accounts null.
     */
    public ProfileItem(String userId, List<AccountItem> accounts) {
        this.userId = userId;
        this.accounts = accounts;
    }

    public List<AccountItem> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountItem> accounts) {
        this.accounts = accounts;
    }

    public String getUserId() {
        return userId;
    }


}
