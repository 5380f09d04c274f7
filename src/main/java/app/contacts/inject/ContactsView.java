package app.contacts.inject;

import com.galtavel.app.data.model.item.ContactItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.setting.presenter.SettingState;
import app.format.PermissionUtils;

import java.util.List;

/**
 * A view interface for the contacts screen. It extends
 * from {@link BaseView}.
 */
public interface ContactsView<P extends BasePresenter> extends BaseView<P>, PermissionUtils.PermissionRequester {
    /**
     * The first entry is always the local contacts source, even when the accounts permission is
     * denied.
     */
    void showAccounts(List<SettingState> accountItems);

    /**
     * Receives an empty list, never null, when nothing matches or no account is searchable.
     */
    void showSearchResults(List<ContactItem> contacts);
}
