package com.galtavel.app.data.api;

import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.model.vo.amos.UserVO;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import p.c_2;

/**
 * Retrofit endpoints of the app's own backend; each call returns a c_2 wrapper.
 */
public interface AmosApiService {

    @POST("add-account")
    c_2<UserVO> addAccount(@Body SignUpVO body);

    @POST("register-user")
    c_2<UserVO> signUp(@Body SignUpVO body);

    /**
     * The dated path name is part of the server route and has to match it exactly.
     */
    @PUT("update-token-20201124")
    c_2<Object> syncToken(@Body SyncTokenVO body);

    @PUT("store-setting")
    c_2<Object> uploadSettings(@Body UserVO body);

    /**
     * Unlike the others, this method has no HTTP annotation.
     */
    c_2<ConfigVO> getConfig();

}
