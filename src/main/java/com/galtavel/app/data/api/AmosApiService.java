/*
 * Retrofit definitions for the backend. Registering a user and adding an account both post the
 * same SignUpVO and yield a UserVO. The token sync and the settings upload are PUT requests whose
 * replies are read only as Object.
 */
package com.galtavel.app.data.api;

import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.model.vo.amos.UserVO;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * Retrofit endpoints of the app's own backend; each call returns an Observable.
 */
public interface AmosApiService {

    @POST("add-account")
    Observable<UserVO> addAccount(@Body SignUpVO body);

    @POST("register-user")
    Observable<UserVO> signUp(@Body SignUpVO body);

    @PUT("update-token-20201124")
    Observable<Object> syncToken(@Body SyncTokenVO body);

    /**
     * Settings are sent as a whole UserVO, not as a separate settings type.
     */
    @PUT("store-setting")
    Observable<Object> uploadSettings(@Body UserVO body);

    Observable<ConfigVO> getConfig();

}
