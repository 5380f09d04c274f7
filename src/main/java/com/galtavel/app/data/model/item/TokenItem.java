/*
 * Keeps an account's token set: access, refresh and id tokens, token type, email and account type.
 * It is filled from a freshly received TokenVO or from a stored RealmTokenModel, and update merges
 * a later TokenVO into it. getToken joins the type and the access token into one header-style
 * string.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.vo.TokenVO;

import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;
import app.data.IdUtils;
import app.data.account.RealmTokenModel;

import java.io.Serializable;

public class TokenItem extends BaseItem implements Serializable {
    @Expose
    public String accessToken;
    @Expose
    public String email;

    @Expose
    public String refreshToken;

    @Expose
    public String idToken;
    @Expose
    public String tokenType;
    public AccountType accountType;

    public TokenItem(TokenVO vo,AccountType type,String email) {
        this.idToken = vo.getIdToken();
        // When the VO has no id token, a new local id from IdUtils fills it, so this constructor
        // never leaves idToken null.
        if(idToken==null) idToken= IdUtils.newLocalId();
        tokenType=vo.getTokenType();
        this.accessToken = vo.getAccessToken();
        this.refreshToken = vo.getRefreshToken();
        this.email=email;
        accountType=type;
    }

    public TokenItem(RealmTokenModel dao) {
        idToken = dao.getIdToken();
        tokenType = dao.getTokenType();
        accessToken = dao.getAccessToken();
        refreshToken=dao.getRefreshToken();
        email = dao.getEmail();
        // The stored account type value is turned back into the enum through AccountType.get.
        accountType = AccountType.get(dao.getAccountType());
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        // For example, type "Bearer" with access token "abc" gives "Bearer abc".
        return tokenType + " "+accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Access token, id token and type are replaced outright, null included. The refresh token is
     * kept when the VO has none. A null id token here is not replaced with a local id, unlike in
     * the constructor.
     */
    public void update(TokenVO authToken) {
        this.accessToken = authToken.getAccessToken();
        this.idToken = authToken.getIdToken();
        this.tokenType = authToken.getTokenType();
        this.refreshToken=authToken.getRefreshToken()!=null?authToken.getRefreshToken():refreshToken;
    }
}
