package app.login.outlook;

import com.galtavel.app.data.model.item.AccountItem;

import app.format.PermissionUtils;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

/**
 * Also a PermissionRequester, so implementers must be able to handle permission requests.
 */
public interface WebContractView<P extends BasePresenter> extends BaseView<P>,
    PermissionUtils.PermissionRequester {
    void showAccount(AccountItem account);

    /**
     * Ends the sign-in screen with the stored account's id, or null when nothing was stored.
     */
    void finishLogin(String accountId);

    /**
     * Toggled by the presenter around work that should show progress.
     */
    void setLoading(boolean isLoading);
}
