/*
 * Serves both directions of an OAuth token exchange. The four-argument constructor fills the
 * request: client id, redirect URI, grant type, scope, and either the code or the refresh token.
 * The other constructor copies an AppAuth TokenResponse. The @Expose settings split the fields
 * when Gson honors them. Token outputs are read but not written, request parameters are written
 * but not read, and scope goes both ways. accountType has no @Expose, so it is skipped in that
 * mode.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.constant.AccountType;

import app.common.model.MessageList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.openid.appauth.TokenResponse;

public class TokenVO extends MessageList {

    @Expose(serialize = false)
    @SerializedName("refresh_token")
    public String refreshToken;
    @Expose(serialize = false)
    @SerializedName("access_token")
    public String accessToken;
    @Expose(serialize = false)
    @SerializedName("token_type")
    public String tokenType;

    @Expose(deserialize = false)
    @SerializedName("client_id")
    public String clientId;

    @Expose(deserialize = false)
    @SerializedName("redirect_uri")
    public String redirectUri;
    @Expose(deserialize = false)
    @SerializedName("grant_type")
    public String grantType;
    @Expose
    @SerializedName("scope")
    public String scope;
    @Expose(deserialize = false)
    @SerializedName("code")
    public String code;

    @Expose(serialize = false)
    @SerializedName("id_token")
    public String idToken;

    /**
     * Set only by the request constructor; the TokenResponse constructor leaves it null.
     */
    public AccountType accountType;

    /**
     * clientId, redirectUri, grantType and code stay null here, since a response carries none of
     * them.
     */
    public TokenVO(TokenResponse token) {
        this.idToken = token.idToken;
        this.accessToken = token.accessToken;
        this.refreshToken = token.refreshToken;
        this.tokenType = token.tokenType;
        this.scope = token.scope;
    }

    public TokenVO(String code, boolean isRefreshToken, String scope, AccountType accountType) {
        this.accountType = accountType;
        // GMAIL gets its own client id and redirect URI. Every other AccountType falls into the
        // default branch.
        switch (accountType) {
            case GMAIL:
                this.clientId = "GOOGLE_CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com";
                this.redirectUri = "http://localhost";

                break;
            default:
                this.clientId = "MICROSOFT_CLIENT_ID_PLACEHOLDER";
                this.redirectUri = "https://login.microsoftonline.com/common/oauth2/nativeclient";
                break;
        }
        this.scope = scope;
        // The same code argument goes to one of two fields, with grantType set to match. For
        // example, isRefreshToken true sets refreshToken and grantType "refresh_token" and leaves
        // code null.
        if (isRefreshToken) {
            this.refreshToken = code;
            this.grantType = "refresh_token";
        } else {
            this.code = code;
            this.grantType = "authorization_code";
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCode() {
        return code;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Joins type and token with a space: "Bearer" and "abc" give "Bearer abc". A null part appears
     * as the text "null".
     */
    public String getToken() {
        return tokenType + " " + accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
