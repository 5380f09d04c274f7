package app.ui.folder.presenter;

import android.view.View;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.mail.app.base.BasePresenter;
import com.mail.app.base.BaseView;
import com.mail.app.data.model.item.BaseItem;
import app.format.PermissionUtils;

import java.util.List;

/**
 * View contract for the home screen, including permission requests through PermissionRequester.
 */
public interface HomeView<P extends BasePresenter> extends BaseView<P>,
        PermissionUtils.PermissionRequester {

    void showSearchBar(View fragment, boolean showFilter, boolean showSort, boolean focusedInbox);

    void showAccounts(List<AccountItem> accounts, String selectedAccount);

    void showTitle(String title);

    void hideProgress();

    /**
     * Kept for existing callers; still part of the contract every view must implement.
     */
    @Deprecated
    void setDrawerEnabled(boolean enabled);

    void setSyncing(boolean syncing);

    void setUnreadCount(int count);

    /**
     * The position returned here and the one passed to setSelectedTab are expected to refer to the
     * same tab list.
     */
    int getSelectedPosition();

    String getCurrentFolderName();

    void showEmptyState();

    void refreshFolders();

    void setFabVisible(boolean visibility);

    void showConversations(String title, List<ConversationItem> conversations, String folderName);

    void openAccount(AccountItem account);

    void showAccountMenu(AccountItem account);

    void showFilterPopUp(View filterIcon);

    void showSortPopUp(View filterIcon);

    void showMessageAction(int action, BaseItem currentItem, FolderMessageItem message);

    void showFolderAccount(AccountItem account, FolderItem folder, boolean enabled);

    void showMessageDetail(FolderMessageItem message, FolderItem folder, AccountItem account);

    /**
     * Used to map a folder name to its tab position.
     */
    int findFolderPosition(String folderName);

    void updateBadge(int type, int unread, String folderName);

    void showMessageOptions(int messageMode, String title, FolderMessageItem child);

    void setSelectedTab(int selectedPosition);

    void showConversationList(boolean animate, String folderName, List<ConversationItem> items);

    void showMessageRead(FolderMessageItem child);

    void showMessageSnack(String action, String name, boolean appendText);
}
