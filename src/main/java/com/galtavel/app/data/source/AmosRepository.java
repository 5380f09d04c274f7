/*
 * Forwards each AmosApiSource call unchanged to a wrapped source and adds only a null check at
 * construction. Because it implements the same interface, callers can depend on AmosApiSource and
 * be handed this wrapper.
 */
package com.galtavel.app.data.source;

import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.model.vo.amos.UserVO;

import dagger.internal.Preconditions;

import rx.Observable;

public class AmosRepository implements AmosApiSource {

    /**
     * Public and final; set once in the constructor, and every method delegates to it.
     */
    public final AmosApiSource mAmosApiSource;

    public AmosRepository(AmosApiSource amosApiSource) {
        // Throws NullPointerException with this message when given null, so a missing source fails
        // at construction instead of on the first call.
        Preconditions.checkNotNull(amosApiSource, "amosApiSource cannot be null");
        mAmosApiSource = amosApiSource;
    }

    @Override
    public Observable<UserVO> signUp(SignUpVO signUp) {
        return mAmosApiSource.signUp(signUp);
    }

    @Override
    public Observable<UserVO> addAccount(SignUpVO signUp) {
        return mAmosApiSource.addAccount(signUp);
    }

    @Override
    public Observable<ConfigVO> getConfigApp() {
        return mAmosApiSource.getConfigApp();
    }

    @Override
    public Observable<Object> uploadSettings(UserVO settings) {
        return mAmosApiSource.uploadSettings(settings);
    }

    @Override
    public Observable<Object> syncToken(SyncTokenVO token) {
        return mAmosApiSource.syncToken(token);
    }

}
