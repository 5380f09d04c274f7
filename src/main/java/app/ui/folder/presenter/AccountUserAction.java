package app.ui.folder.presenter;

import com.galtavel.app.data.model.vo.amos.UserVO;
import com.mail.app.module.account.flow.AccountUserFlow;

import rx.functions.Func1;

/**
 * Rx mapping step that attaches a fetched user profile to the account and passes the same account
 * on.
 */
public final class AccountUserAction
        implements Func1 {
    public final AccountUserFlow.UserAccount userAccount;

    public AccountUserAction(AccountUserFlow.UserAccount account) {
        userAccount = account;
    }

    @Override
    public final Object call(Object obj) {
        // The input must be a UserVO, otherwise the cast throws ClassCastException.
        AccountUserFlow.UserAccount userAccount = this.userAccount;
        FolderMessagePresenter.withUserProfile(userAccount, (UserVO) obj);
        return userAccount;
    }
}
