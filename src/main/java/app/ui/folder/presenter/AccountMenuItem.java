package app.ui.folder.presenter;

import com.galtavel.app.data.model.item.AccountItem;

import app.setting.presenter.SettingState;

/**
 * One row of the home screen's account popup: the account (or a synthetic row: 2 account info,
 * 3 add account, 4 unified inbox), whether it is the chosen one, and its unread inbox count, which
 * the account adapter shows from the position field.
 */
public class AccountMenuItem extends SettingState {

    public AccountMenuItem(boolean selected, AccountItem account) {
        this(selected, account, 0);
    }

    public AccountMenuItem(boolean selected, AccountItem account, int unreadCount) {
        this.selected = selected;
        this.account = account;
        this.position = unreadCount;
    }

    public int getUnreadCount() {
        return position;
    }
}
