/*
 * Declares two Retrofit form-encoded POST calls to the same OAuth 2.0 token path, each returning
 * an rx Observable that emits the parsed TokenVO. One call exchanges an authorization code for
 * tokens, and the other exchanges a refresh token. In both, the caller passes the grant_type
 * string that matches the flow.
 */
package com.galtavel.app.data.api;

import com.galtavel.app.data.model.vo.TokenVO;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Field;

import rx.Observable;

public interface OutlookAuthService {

    /**
     * The code and redirect_uri sent here must match the ones used when the authorization code was
     * obtained, or the token request is rejected.
     */
    @FormUrlEncoded
    @POST("common/oauth2/v2.0/token")
    Observable<TokenVO> getToken(@Field("client_id")      String clientId,
                               @Field("code")           String code,
                               @Field("redirect_uri")   String redirectUri,
                               @Field("scope")          String scope,
                               @Field("grant_type")     String grantType);

    /**
     * Differs from getToken only in sending refresh_token in place of code.
     */
    @FormUrlEncoded
    @POST("common/oauth2/v2.0/token")
    Observable<TokenVO> refreshToken(@Field("client_id")      String clientId,
                                   @Field("refresh_token")  String tokenString,
                                   @Field("redirect_uri")   String redirectUri,
                                   @Field("scope")          String scope,
                                   @Field("grant_type")     String grantType);

}
