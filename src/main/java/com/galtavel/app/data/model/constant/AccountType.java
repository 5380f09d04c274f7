/*
 * Maps account kinds to lowercase string keys and back, using OUTLOOK as the fallback for unknown
 * keys.
 */
package com.galtavel.app.data.model.constant;

public enum AccountType {
    OUTLOOK("outlook"),
    ONEDRIVE("onedrive"),
    GMAIL("gmail");

    public String value;

    AccountType(String value){
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive, so "gmail" gives GMAIL, while "Gmail", null or any
     * unlisted key gives OUTLOOK.
     */
    public static AccountType get(String value){
        if(value == null) return OUTLOOK;
        for(AccountType type: AccountType.values()){
            if (type.value.equals(value)){
                return type;
            }
        }
        return OUTLOOK;
    }

}
