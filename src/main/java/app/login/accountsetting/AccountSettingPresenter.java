/*
 * Presenter for choosing which folders of an account to sync. loadFolders must run first: it
 * stores the account, turns the account's folders into sorted multi-level items, shows their count
 * and stores 60 under key_days_sync plus the account. restoreSelection then marks items from the
 * stored no-sync string. onFoldersSelected writes a new no-sync string and shows how many folders
 * stay synced.
 */
package app.login.accountsetting;

import android.text.TextUtils;

import com.galtavel.app.adapter.MultipleLevelAdapter;
import com.galtavel.app.adapter.MultipleLevelAdapter.MultipleLevelItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.prefs.PreferenceStore;
import app.format.AccountManager2;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

import java.util.Collections;
import java.util.List;

public class AccountSettingPresenter extends BasePresenter<AccountSettingView> {

    /**
     * Both fields are set by loadFolders; restoreSelection and onFoldersSelected read them, so
     * calling them earlier leaves folders null.
     */
    public String account;
    public List<MultipleLevelItem> folders;

    public AccountSettingPresenter(AmosRepository amosRepository,
                                   MailDataSource mailDataSource,
                                   AccountSettingView mView,
                                   SchedulerProvider schedulerProvider) {
        super(mView, schedulerProvider, mailDataSource);
    }

    public void showLoading() {
        view.showLoading();
    }

    public void restoreSelection() {
        // The stored string holds comma-wrapped ids such as ",12,34,", so testing for ",id,"
        // matches whole ids only: id 3 is not found inside ",34,". An item is selected when its id
        // is absent, and only first-level items are updated.
        String selectionString = AccountManager2.getNoSyncFolders(account);
        // 循环第一层
        for (MultipleLevelItem item : folders) {
            item.isSelected = !selectionString.contains("," + item.id + ",");
        }
        view.showFolders(folders);
    }

    public void hideLoading() {
        view.hideLoading();
    }

    /**
     * Saves the selection and shows the resulting folder count.
     */
    public void onFoldersSelected(List<MultipleLevelItem> multipleLevelItems) {
        int count = saveSelectedFolders(account, multipleLevelItems);

        view.showFolderCount(count);
    }

    /**
     * Stores the ids of the unselected folders without a well-known name, their children included,
     * and returns the number of the other folders.
     */
    public static int saveSelectedFolders(String account, List<MultipleLevelItem> multipleLevelItems) {
        // Starting with a comma and appending id plus comma keeps every id wrapped, e.g.
        // unselected ids 5 and 6 give ",5,6,". When nothing is unselected, the stored value is a
        // single comma.
        String folderIds = ",";
        int syncCount = 0;
        // 循环第一层
        for (MultipleLevelItem item : multipleLevelItems) {
            boolean hasWellKnownName = !TextUtils.isEmpty(item.wellKnownName);
            boolean selected = item.isSelected;
            // Folders with a well-known name count as synced even when unselected, so they are
            // never written to the no-sync list; their children are skipped too.
            if (hasWellKnownName || selected) {
                syncCount++;
                continue;
            }

            folderIds = folderIds + item.id + ",";
            List<MultipleLevelItem> children = item.getChildren();
            if (children == null || children.isEmpty()) {
                continue;
            }

            // Only one level of children is written under an unselected parent; deeper descendants
            // are not walked here.
            for (MultipleLevelItem childItem : children) {
                folderIds = folderIds + childItem.id + ",";
            }
        }
        AccountManager2.setNoSyncFolders(account, folderIds);
        // Only first-level items are counted, never children. Example: inbox (well-known), A
        // (selected) and B (unselected, children c1 and c2) return 2 and store ",B,c1,c2,".
        return syncCount;
    }

    @SuppressWarnings("unchecked")
    public void loadFolders(String account) {
        this.account = account;

        List<FolderItem> folderItems = AccountManager2.getAccountById(account).getFolders();
        // Collections.sort reorders the list in place, so the stored folders field keeps the
        // sorted order that restoreSelection and the view later use.
        folders = MultipleLevelAdapter.toMultipleLevelItems(folderItems, 1, "");
        Collections.sort(folders);

        // This count is every first-level item, shown before any saved no-sync selection is
        // applied.
        view.showFolderCount(folders.size());

        // Each load overwrites any earlier value under this key with 60.
        PreferenceStore.putInt("key_days_sync" + account,
                60);
    }
}
