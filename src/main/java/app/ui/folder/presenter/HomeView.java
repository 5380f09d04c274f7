/*
 * Contract that the home screen implements for its presenter. It covers rendering accounts,
 * folders, conversation lists, message actions and message details. It lets the presenter toggle
 * UI state such as progress, refreshing, action mode, the search bar and the floating button. It
 * also lets the presenter query back the selected account, the selected count and the current
 * folder. Extending BaseView, with a type parameter bounded by BasePresenter, ties each
 * implementation to a presenter type.
 */
package app.ui.folder.presenter;

import android.view.View;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.api.auth.BaseItem;
import app.format.PermissionUtils;

import java.util.List;

/**
 * Any implementation must also implement PermissionUtils.PermissionRequester.
 */
public interface HomeView<P extends BasePresenter> extends BaseView<P>,
        PermissionUtils.PermissionRequester {

    void showSearchBar(View fragment, boolean showFilter, boolean showSort, boolean focusedInbox);

    void showAccounts(List<AccountItem> accounts, String selectedAccount);

    void showTitle(String title);

    void hideProgress();

    @Deprecated
    void setDrawerEnabled(boolean enabled);

    void setActionMode(boolean actionMode);

    /**
     * This takes a single count, while updateBadge below scopes an unread number by an int type
     * and a folder name.
     */
    void setUnreadCount(int count);

    /**
     * The number of conversations selected in the list.
     */
    int getSelectedCount();

    String getCurrentFolderName();

    void showEmptyState();

    void refreshFolders();

    void setFabVisible(boolean visibility);

    /**
     * Both this method and showConversationList deliver a conversation list with a folder name.
     * This one adds a title, and the other adds an animate flag.
     */
    void showConversations(String title, List<ConversationItem> conversations, String folderName);

    void openAccount(AccountItem account);

    void onSelectionChanged(AccountItem account);

    void showFilterPopUp(View filterIcon);

    void showSortPopUp(View filterIcon);

    void showMessageAction(int action, BaseItem currentItem, FolderMessageItem message);

    void showFolderAccount(AccountItem account, FolderItem folder, boolean enabled);

    void showMessageDetail(FolderMessageItem message, FolderItem folder, AccountItem account);

    /**
     * Used to map an account id to its position in the account list.
     */
    int findAccountPosition(String accountId);

    void updateBadge(int type, int unread, String folderName);

    void showMessageOptions(int messageMode, String title, FolderMessageItem child);

    void cancelAction(int id);

    void showConversationList(boolean animate, String folderName, List<ConversationItem> items);

    void showMessageRead(FolderMessageItem child);

    void onDetailMenuAction(int action);

    void onRecipientsChanged(int id, String value, List<String> list, List<String> list1);

    void setRefreshing(boolean refreshing);

    String getSelectedAccountId();

    /**
     * Selection uses account id strings, matching what getSelectedAccountId returns, rather than
     * AccountItem objects.
     */
    void selectAccount(String accountId);

    void clearSelection();

    void onCreateFolderFailed(int type);

    void setHasOutlookAccount(boolean hasOutlookAccount);

    void showAccountMenu(String title, String subtitle, boolean showSwitchAccount);

    /**
     * The folder list shown, or null.
     */
    FolderMessageFragment getCurrentFolderFragment();
}
