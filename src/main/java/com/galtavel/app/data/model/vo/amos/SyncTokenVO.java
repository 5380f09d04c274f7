/*
 * Payload listing a user's accounts with their refresh tokens; build it with the userId
 * constructor, then fill it one account at a time through addAccount.
 */
package com.galtavel.app.data.model.vo.amos;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SyncTokenVO {
    @Expose
    public String appId = "com.example.app";
    @Expose
    public String userId;
    @Expose
    public List<Account> accounts;

    public static class Account {
        @Expose
        public String email;
        @Expose
        public String accountType;
        @Expose
        public String refreshToken;

        public Account(String email, String accountType, String refreshToken) {
            this.email = email;
            this.accountType = accountType;
            this.refreshToken = refreshToken;
        }
    }

    /**
     * Leaves accounts null, so addAccount needs the userId constructor, or a list assigned first.
     */
    public SyncTokenVO(){}

    public SyncTokenVO(String userId){
        this.userId = userId;
        accounts = new ArrayList<>();
    }

    public void addAccount(AccountItem account){
        // OneDrive accounts are skipped based on the account's own type, while the type string
        // sent below comes from the token's type.
        if (account.accountType == AccountType.ONEDRIVE) {
            return;
        }

        TokenItem tokenItem = account.getToken();
        AccountType accountType = tokenItem.getAccountType();
        Account accountItem = new Account(account.getEmail(), accountType.value, tokenItem.getRefreshToken());
        // Each call appends, so adding the same account twice gives two entries.
        accounts.add(accountItem);
    }
}
