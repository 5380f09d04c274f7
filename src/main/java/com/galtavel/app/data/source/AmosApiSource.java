/*
 * Declares one call each for signup, adding an account, fetching app config, uploading settings
 * and syncing a token.
 */
package com.galtavel.app.data.source;

import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.model.vo.amos.UserVO;

import rx.Observable;

/**
 * Calls to the Amos backend, each returned as an Observable.
 */
public interface AmosApiSource {
    Observable<UserVO> signUp(SignUpVO signUp);
    Observable<UserVO> addAccount(SignUpVO signUp);
    Observable<ConfigVO> getConfigApp();
    /**
     * Emits a plain Object, so callers get no typed response body; syncToken is declared the same
     * way.
     */
    Observable<Object> uploadSettings(UserVO settings);
    Observable<Object> syncToken(SyncTokenVO token);
}
