/*
 * Each remote call except the config is passed straight to the service, and the service's
 * Observable is returned unchanged. The config is built locally with no network call. The service
 * is fixed at construction.
 */
package com.galtavel.app.data.source.remote;

import com.galtavel.app.data.api.AmosApiService;
import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.model.vo.amos.UserVO;
import com.galtavel.app.data.source.AmosApiSource;

import dagger.internal.Preconditions;

import rx.Observable;

/**
 * AmosApiSource backed by the backend's Retrofit service.
 */
public class AmosApiSourceImpl implements AmosApiSource {

    public final AmosApiService mAmosApi;

    public AmosApiSourceImpl(AmosApiService amosApiService) {
        // A null service fails here with a NullPointerException carrying this message, at
        // construction rather than at the first call.
        mAmosApi = Preconditions.checkNotNull(amosApiService, "amosApiService cannot be null");
    }

    @Override
    public Observable<UserVO> signUp(SignUpVO signUp) {
        return mAmosApi.signUp(signUp);
    }

    @Override
    public Observable<UserVO> addAccount(SignUpVO signUp) {
        return mAmosApi.addAccount(signUp);
    }

    /**
     * AmosApiService.getConfig has no route, so, as in MailRepository.getConfigApp, the config is
     * the local default.
     */
    @Override
    public Observable<ConfigVO> getConfigApp() {
        // Emits one new default config and completes; each call builds a fresh instance.
        return Observable.just(new ConfigVO());
    }

    @Override
    public Observable<Object> uploadSettings(UserVO settings) {
        return mAmosApi.uploadSettings(settings);
    }

    @Override
    public Observable<Object> syncToken(SyncTokenVO token) {
        return mAmosApi.syncToken(token);
    }
}
