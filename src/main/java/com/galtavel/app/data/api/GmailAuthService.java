/*
 * Form-encoded posts to Google's OAuth 2.0 token endpoint. getToken exchanges an authorization
 * code, together with the client secret, for a TokenVO. refreshToken obtains a new TokenVO from a
 * refresh token and sends no client secret. In both calls grant_type is passed in by the caller,
 * so it must match the call being made.
 */
package com.galtavel.app.data.api;

import com.galtavel.app.data.model.vo.TokenVO;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GmailAuthService {

    @POST("oauth2/v4/token")
    @FormUrlEncoded
    Observable<TokenVO> getToken(@Field("client_id") String client_id,
                                @Field("code") String code,
                                @Field("redirect_uri") String redirect_uri,
                                @Field("client_secret") String client_secret,
                                @Field("grant_type") String grant_type);

    @POST("oauth2/v4/token")
    @FormUrlEncoded
    Observable<TokenVO> refreshToken(@Field("client_id") String client_id,
                                    @Field("refresh_token") String refresh_token,
                                    @Field("redirect_uri") String redirect_uri,
                                    @Field("grant_type") String grant_type);

}
