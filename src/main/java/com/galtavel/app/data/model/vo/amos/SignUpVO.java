/*
 * Sign-up request body built from either an Outlook or a Gmail profile plus its token pair; both
 * constructors copy account id, name, email, refresh and access tokens, and the device token,
 * device id and type arguments.
 */
package com.galtavel.app.data.model.vo.amos;

import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;

import com.google.gson.annotations.SerializedName;

public class SignUpVO {
    /**
     * Sent as "user_id" while the other fields keep their Java names; neither constructor sets it,
     * so it stays null until assigned.
     */
    @SerializedName("user_id")
    public String userId;
    /**
     * Fixed default that neither constructor changes.
     */
    public String appId = "com.example.app";
    public String accountId;

    public String name;
    public String email;
    public String refreshToken;
    public String accessToken;

    public String deviceToken;
    public String deviceId;
    public String type;

    public SignUpVO(OutlookProfileVO profile, TokenVO token, String deviceToken, String deviceId, String type){
        this.accountId = profile.getAccountId();
        this.name = profile.getAccountName();
        this.email = profile.getAccountEmail();
        this.refreshToken = token.getRefreshToken();
        this.accessToken = token.getAccessToken();
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.type = type;
    }

    public SignUpVO(GmailProfileVO profile, TokenVO token, String deviceToken, String deviceId, String type){
        // Reads the Gmail profile's public fields directly, where the Outlook constructor goes
        // through getters.
        this.accountId = profile.id;
        this.name = profile.name;
        this.email = profile.email;
        this.refreshToken = token.getRefreshToken();
        this.accessToken = token.getAccessToken();
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.type = type;
    }
}
