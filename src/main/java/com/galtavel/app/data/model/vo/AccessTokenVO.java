/*
 * getToken joins tokenType, a space and accessToken into one string.
 */
package com.galtavel.app.data.model.vo;

public class AccessTokenVO {
    public String accessToken;
    public String tokenType;
    public String getToken() {
        return tokenType+" "+accessToken;
    }
}
