/*
 * View contract for the signature screen: shows an account and its signature text, which the
 * presenter clears by passing null.
 */
package app.ui.signature.account;

import com.galtavel.app.data.model.item.AccountItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface SignatureView<P extends BasePresenter> extends BaseView<P> {
    void showSignature(String signature);

    void showAccount(AccountItem account);
}
