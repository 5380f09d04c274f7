/*
 * Backs the folder customization screen for one account. initAccount opens a Realm, starts an
 * asynchronous query for the account and registers this presenter as its change listener, and each
 * onChange rebuilds the sorted top-level folder list for the view. createFolder adds a folder or
 * label on the server and to the saved account. saveFolders closes the Realm, writes the folder
 * order and the unified inbox toggle, and reports whether anything changed. The Realm and the live
 * account stay in fields until closeRealm, which release and saveFolders both call.
 */
package app.customize.inject;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;
import app.data.account.RealmAccountModel;
import app.data.realm.FolderMapper;
import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.format.TokenRetry;
import app.format.SchedulerProvider;

import io.realm.RealmChangeListener;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to user actions from the UI {@link CustomizeViewActivity}, retrieves the data, and updates
 * the UI as required.
 */
public class CustomizePresenter extends BasePresenter<CustomizeView> implements RealmChangeListener<RealmAccountModel> {
    /**
     * Fallback when the preference is unset, then the value last read; saveFolders compares the
     * new toggle against it.
     */
    public boolean showUnifiedInbox = true;
    /**
     * Set after a successful createFolder, so saveFolders reports a change even when nothing else
     * differs.
     */
    public boolean changed = false;
    /**
     * Null until the first onChange.
     */
    public AccountItem accountItem;
    public RealmAccountModel account;
    public Realm realm;

    public CustomizePresenter(MailDataSource dataSource, CustomizeView customizeView, SchedulerProvider schedulerProvider) {
        super(customizeView, schedulerProvider, dataSource);
    }

    public void loadAccount(String accountId) {
        realm = Realm.getDefaultInstance();
        RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
        query.equalTo ("id", accountId);
        // Returns at once with a result that fills in later; only the listener below sees the
        // loaded data.
        account = query.findFirstAsync();
        // Registers this presenter, so onChange() runs whenever the account entity changes and rebuilds
        // the folder list.
        account.<RealmAccountModel>addChangeListener(this);
    }

    @Override
    public void release() {
        super.release();
        closeRealm();
    }

    public void createFolder(String folderName) {
        // Ignored until onChange() has built accountItem from the loaded entity.
        if (accountItem == null) return;

        // Names are matched against the current accountItem, and a name already present only shows
        // the error message.
        FolderItem folderItem = accountItem.getFolderByDisplayName(folderName);
        if (folderItem == null) {
            view.showProgress(false);
            switch (accountItem.accountType) {
                case GMAIL:
                    // Gmail accounts create a label, which is wrapped with the account id; other
                    // accounts create a folder from the returned value.
                    addDisposable(applySchedulers(TokenRetry.callWithAuthToken(authToken -> dataSource.createLabel(authToken, folderName),
                        accountItem, dataSource))
                        .map(labelVO -> {
                            FolderItem item1 = new FolderItem((LabelVO) labelVO, accountItem.getId());
                            accountItem.addFolder(item1);
                            AccountManager2.saveAccount(accountItem);
                            changed = true;
                            return item1;
                        })
                        .subscribe(item -> {
                            view.showMessage(String.format(DisplayUtils.getAppString(R.string.success_create_folder), folderName));
                            view.hideProgress();
                        }, throwable -> {
                            // Progress is hidden on both success and failure.
                            view.hideProgress();
                            handleError(throwable);
                        }));
                    break;
                default:
                    addDisposable(applySchedulers(TokenRetry.callWithAuthToken(authToken -> dataSource.createFolder(authToken, folderName),
                        accountItem, dataSource))
                        .map(folderVO -> {
                            FolderItem item1 = new FolderItem(folderVO);
                            accountItem.addFolder(item1);
                            AccountManager2.saveAccount(accountItem);
                            changed = true;
                            return item1;
                        })
                        .subscribe(item -> {
                            view.showMessage(String.format(DisplayUtils.getAppString(R.string.success_create_folder), folderName));
                            view.hideProgress();
                        }, throwable -> {
                            view.hideProgress();
                            handleError(throwable);
                        }));
                    break;
            }
        } else {
            String message = view.getContext()
                .getString(R.string.error_folder_exists, folderName);
            view.showError(message);
        }
    }

    public void initAccount(String accountId, boolean supportUnifiedInbox) {
        loadAccount(accountId);
        // Read after loadAccount, so the view gets the stored toggle, defaulting to the current
        // field (true at first).
        showUnifiedInbox = PreferenceStore.getBoolean("key_show_unified_inbox", showUnifiedInbox);
        view.setUnifiedInbox(supportUnifiedInbox, showUnifiedInbox);
    }

    @Override
    public void onChange(RealmAccountModel accountEntity) {
        accountItem = new AccountItem(accountEntity);
        String rootId = accountItem.getRootFolder();
        List<FolderItem> folders = new ArrayList<>();
        for (FolderItem folderItem : accountItem.getFolders()) {
            // Only folders directly under the root folder are shown.
            if (folderItem.parentFolderId.equals(rootId)) {
                folders.add(folderItem);
            }
        }
        Collections.sort(folders);

        // For example, three sorted folders with orders -1, 5, -1 get itemIds 0, 1, 2 and orders
        // 0, 5, 2, and storeState() then runs with the final order.
        for (int i = 0; i < folders.size(); i++) {
            FolderItem folder = folders.get(i);
            folder.itemId = i;
            if (folder.order == -1) {
                folder.order = i;
            }
            folder.storeState();
        }

        view.showFolders(folders);
    }

    public final void closeRealm() {
        // Listeners are removed only from a still-valid account; both fields are nulled, so a
        // second call does nothing.
        if (account != null && account.isValid()) {
            account.removeAllChangeListeners();
            account = null;
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    public boolean saveFolders(List<FolderItem> items, boolean newUnifiedEnable) {
        // Detaches the listener and releases the screen's Realm before anything is written.
        closeRealm();

        boolean hasChanged = showUnifiedInbox != newUnifiedEnable;
        if (hasChanged) {
            PreferenceStore.putBoolean("key_show_unified_inbox", newUnifiedEnable);
        }

        // Order is set to the list position before isChanged() is asked, so the check sees the new
        // position.
        for (int i = 0; i < items.size(); i++) {
            FolderItem folderItem = items.get(i);
            folderItem.order = i;
            if (folderItem.isChanged()) {
                hasChanged = true;
            }
        }
        if (hasChanged) {
            // A fresh Realm instance, separate from the closed field, writes every item in one
            // transaction, not just the changed ones.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.insertOrUpdate(FolderMapper.fromItems(items));
            realm.commitTransaction();
            realm.close();
            return true;
        }

        // With no toggle or folder change, this is true only if createFolder succeeded earlier.
        return changed;
    }
}
