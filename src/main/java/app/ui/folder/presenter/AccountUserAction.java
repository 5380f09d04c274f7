/*
 * Rx function that takes a user profile and passes it, with the stored account data, to
 * FolderMessagePresenter.withUserProfile. It then emits that same account data object, so mapping
 * a stream of profiles yields the account each profile was applied to.
 */
package app.ui.folder.presenter;

import com.galtavel.app.data.model.vo.amos.UserVO;
import app.login.gmail.GmailLoginPresenter;

import rx.functions.Func1;

public final class AccountUserAction
        implements Func1 {
    public final GmailLoginPresenter.AuthData userAccount;

    public AccountUserAction(GmailLoginPresenter.AuthData account) {
        userAccount = account;
    }

    @Override
    public final Object call(Object obj) {
        GmailLoginPresenter.AuthData userAccount = this.userAccount;
        // The input is cast to UserVO, so any other type makes call() throw ClassCastException.
        FolderMessagePresenter.withUserProfile(userAccount, (UserVO) obj);
        return userAccount;
    }
}
