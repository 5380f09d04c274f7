/*
 * Presenter behind the home mail screen: it turns Realm data and user actions into calls on the
 * HomeView. Accounts are loaded from a live Realm query, and a change listener re-renders the
 * account list, picks a pending account and reports whether any Outlook account exists. Folder
 * create, rename and delete go to the data source through TokenRetry on background schedulers; on
 * success the account's folder map is updated and saved, and then the view is told. Message
 * actions either go through moveMessages or write MessageFolderEntity rows under a random
 * transaction id in a local Realm transaction, and that id is then handed to SyncDataService or to
 * the view. The presenter's own Realm instance is opened in the constructor and closed in
 * release(), while most message methods open and close a separate default instance. Gmail re-login
 * runs from the authorization response, through token exchange, profile fetch and server
 * registration, to updating the stored account.
 */
package app.ui.folder.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.UserVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.service.ListenerChangeLocalContactService;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.data.account.RealmAccountModel;
import app.data.realm.MessageRecord;
import app.data.realm.FolderMapper;
import app.di.AppComponent;
import app.data.model.sync.MessageFolderEntity;
import app.mvp.BasePresenter;
import app.module.folder.message.di.FolderMessagePresenter.MessageKey;
import app.login.gmail.GmailLoginPresenter;
import app.ui.folder.presenter.AccountMenuItem;
import app.format.AccountManager2;
import app.util.ContactJobs;
import app.format.GmailHelper;
import app.format.DisplayUtils;
import app.format.TokenRetry;
import app.network.di.NetworkUtils;
import app.format.SchedulerProvider;

import io.realm.RealmResults;
import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;

import retrofit2.HttpException;

public class FolderMessagePresenter extends BasePresenter<HomeView> {

    /**
     * Live results of every stored account, bound to the presenter's realm. loadAccounts replaces
     * them, attachView and detachView add and remove their change listener, and isValid() is
     * checked each time because closing the realm invalidates them.
     */
    public RealmResults<RealmAccountModel> accountsResult;
    /**
     * Read once from preferences, defaulting to true. showConversations uses it to choose
     * conversation id or message id as the key that removes duplicates, and it is passed on to the
     * view's conversation list.
     */
    public boolean showRelated = false;

    /**
     * Currently selected account, or null when no single account is chosen. Folder rename and
     * delete dereference it directly, while compose, showTitle, emptyTrash and showItemMenu all
     * handle null.
     */
    public AccountItem account;
    /**
     * Account id to select once it shows up in the account results. handleAccounts clears it on
     * the first match, so it selects only once.
     */
    public String pendingEmail;
    /**
     * Presenter-owned Realm used by the account query and the unread counts. It must stay open for
     * as long as accountsResult is used.
     */
    public Realm realm;
    /**
     * Conversation keys given by setConversations. They are handed to
     * FolderMessageItem.observerData and getConversations by the flag, read, move and mute
     * actions, so they must be set before those run.
     */
    public List<MessageKey> conversations;

    /**
     * Each Realm.getDefaultInstance call must be paired with a close. This one is closed in
     * release().
     */
    public FolderMessagePresenter(MailDataSource dataSource, HomeView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);
        if (realm == null) realm = Realm.getDefaultInstance();
        showRelated = PreferenceStore.getBoolean("key_show_related_email", true);
    }

    /**
     * Closes the presenter's realm. Afterwards accountsResult is invalid, which the isValid checks
     * in attachView and detachView guard against.
     */
    @Override
    public void release() {
        if (realm != null) realm.close();
    }

    public AccountItem getAccount() {
        return account;
    }

    /**
     * Opens the composer from the shown folder, for the current account (none in the unified view).
     */
    public void compose() {
        com.galtavel.app.module.home.label.FolderMessageFragment fragment = view.getCurrentFolderFragment();
        if (fragment != null) {
            fragment.openComposer(account == null ? null : account.getId());
        }
    }

    public void setPendingEmail(String pendingEmail) {
        this.pendingEmail = pendingEmail;
    }

    /**
     * Registers the change listener again only when accounts were already loaded and their realm
     * is still open. Before loadAccounts has run, this does nothing.
     */
    @Override
    public void attachView() {
        if (accountsResult != null && accountsResult.isValid()) {
            accountsResult.addChangeListener(results -> handleAccounts(results));
        }
    }

    /**
     * Removing every listener stops handleAccounts from reaching a detached view when accounts
     * change later.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (accountsResult != null && accountsResult.isValid()) accountsResult.removeAllChangeListeners();
    }

    /**
     * Stores the account. The last-viewed id is saved only for a non-null item, so switching to
     * null keeps the previously stored id.
     */
    public void setAccount(AccountItem item) {
        this.account = item;
        if (item != null) {
            AccountManager2.setLastViewAccountId(item.getId());
        }
    }

    /**
     * Returns false whenever no account is selected, so with a null account every item counts as
     * not other. Otherwise it compares ids, so an item with a different id returns true.
     */
    public boolean isOtherAccount(AccountItem item) {
        return account != null && !TextUtils.equals(item.getId(), account.getId());
    }

    /**
     * Asks the view to select the account id it already reports as selected. Nothing happens when
     * that id is null.
     */
    public void handleSelectedAccount() {
        String id = ((HomeView) view).getSelectedAccountId();
        if (id != null) {
            ((HomeView) view).selectAccount(id);
        }
    }

    /**
     * Forwards the id to SyncDataService.startTransactionActions. applyUpdates calls this with a
     * transaction id, not a folder id.
     */
    public void syncFolder(String id) {
        SyncDataService.startTransactionActions(context, id);
    }

    public void syncAccount() {
        // Starts a sync for the view's selected account id, which may be null.
        String accountId = ((HomeView) view).getSelectedAccountId();
        SyncDataService.startAccountSync(context, accountId);
    }

    /**
     * The subtitle is the account email, or the all-accounts string when no account is selected or
     * its email is empty.
     */
    public void showTitle(String folderName) {
        String subtitle = account == null ? null : account.getEmail();
        if (TextUtils.isEmpty(subtitle)) subtitle = context.getString(R.string.text_all_accounts);

        ProfileItem profile = AccountManager2.getProfile();
        // The last flag passed to showAccountMenu is true only when the stored profile holds more
        // than one account. A missing profile counts as a single account.
        if (profile != null && profile.getAccounts().size() > 1) {
            ((HomeView) view).showAccountMenu(folderName, subtitle, true);
        } else {
            ((HomeView) view).showAccountMenu(folderName, subtitle, false);
        }
    }

    public void dismissDialog() {
        ((HomeView) view).hideProgress();
    }

    public void setLoading(boolean loading) {
        ((HomeView) view).setProgressVisible(loading);
    }

    public void setRefreshing(boolean refreshing) {
        ((HomeView) view).setRefreshing(refreshing);
    }

    public void showProgress(int type) {
        ((HomeView) view).showProgress(type, false);
    }

    public void showProgressCode(int code) {
        ((HomeView) view).showProgress(code, false);
    }

    public void showAccountOptions() {
        ((HomeView) view).openAccount(this.account);
    }

    /**
     * Listeners on the old results are removed before the query is replaced. Otherwise both old
     * and new results would call handleAccounts on each change. The list is rendered once right
     * away, and the listener covers later changes.
     */
    public void loadAccounts() {
        if (accountsResult != null && accountsResult.isValid()) accountsResult.removeAllChangeListeners();
        accountsResult = queryAccountsObservable(realm);
        handleAccounts(accountsResult);
        accountsResult.addChangeListener(results -> handleAccounts(results));
    }

    /**
     * An empty result returns early, so the view keeps whatever it showed before. Example: results
     * A (Gmail) and B (Outlook) with pendingEmail equal to B's id give showAccounts([A, B], B's
     * id), and then setHasOutlookAccount(true).
     */
    public final void handleAccounts(RealmResults<RealmAccountModel> results) {
        if (results.isEmpty()) return;
        List<AccountItem> accountEntities = new ArrayList<>();
        String selectedId = null;
        AccountItem pendingAccount = null;
        boolean mix = false;
        Iterator<RealmAccountModel> iterator = results.iterator();
        while (iterator.hasNext()) {
            RealmAccountModel next = iterator.next();
            AccountItem item = new AccountItem(next);
            accountEntities.add(item);
            // The enum names are compared. The flag becomes true if at least one account is
            // Outlook and is never reset within the loop.
            if (item.accountType.name().equals(AccountType.OUTLOOK.name())) {
                mix = true;
            }
            // A pending account (its callers pass the account id) is matched at most once, because
            // it is cleared on the first hit. If no account matches, selectedId stays null and the
            // pending id is kept for the next change.
            if (pendingEmail != null && item.getId().equals(pendingEmail)) {
                pendingEmail = null;
                pendingAccount = item;
            }
        }

        // Without a pending match, null is passed as the selected id.
        if (pendingAccount != null) {
            selectedId = pendingAccount.getId();
        }
        ((HomeView) view).showAccounts(accountEntities, selectedId);
        ((HomeView) view).refreshFolders();
        ((HomeView) view).setHasOutlookAccount(mix);
    }

    /**
     * Runs the account query synchronously on the given realm. The returned results are live and
     * can take change listeners.
     */
    public RealmResults<RealmAccountModel> queryAccountsObservable(Realm realm) {
        return queryAccounts(realm).findAll();
    }

    public RealmQuery<RealmAccountModel> queryAccounts(Realm realm) {
        return realm.where(RealmAccountModel.class);
    }

    /**
     * Builds one menu row per account, followed by extra rows. The unread count of an account is
     * the number of unread MessageRecords whose folderId contains that account's inbox folder id.
     * That is a substring match, so folderId may hold several ids.
     */
    public List<AccountMenuItem> buildAccountItems(List<AccountItem> accounts, boolean shouldShowUnified) {
        int selectedPosition = ((HomeView) view).findAccountPosition(AccountManager2.getCurrentAccountId());
        List<AccountMenuItem> items = new ArrayList<>();
        boolean unifiedActive = PreferenceStore.getBoolean("key_last_view_unifed_inbox", false);
        for (int i = 0; i < accounts.size(); i++) {
            RealmQuery<MessageRecord> filter = realm.where(MessageRecord.class);
            filter.equalTo("isRead", Boolean.FALSE);
            filter.contains("folderId", accounts.get(i).getInboxFolder().id);
            int unreadCount = filter.findAll().size();

            // An account row is marked selected only at the view's position for the current
            // account, and only when shouldShowUnified is true or the unified-inbox preference is
            // off. With the preference on and shouldShowUnified false, no account row is selected
            // and the final row carries the selection instead.
            if (i == selectedPosition && (shouldShowUnified || !unifiedActive)) {
                items.add(new AccountMenuItem(true, accounts.get(i), unreadCount));
            } else {
                items.add(new AccountMenuItem(false, accounts.get(i), unreadCount));
            }
        }

        // With shouldShowUnified, two fixed rows built from AccountItem(2) and AccountItem(3) are
        // appended without counts. Otherwise, when there are at least two accounts, one
        // AccountItem(4) row is added. With a single account and shouldShowUnified false, no extra
        // row is added.
        if (shouldShowUnified) {
            items.add(new AccountMenuItem(false, new AccountItem(2)));
            items.add(new AccountMenuItem(false, new AccountItem(3)));
        } else if (accounts.size() > 1) {
            // Only account rows exist at this point, so the sum covers all accounts. Example:
            // unread counts 3 and 5 give a final row with count 8, selected when the unified-inbox
            // preference is true.
            int count = 0;
            for (AccountMenuItem item : items) {
                count += item.getUnreadCount();
            }
            items.add(new AccountMenuItem(unifiedActive, new AccountItem(4), count));

        }
        return items;
    }

    public void showFolderDetails(FolderItem folderItem, boolean shouldShowIndicator) {
        ((HomeView) view).showFolderAccount(account, folderItem, shouldShowIndicator);
    }

    /**
     * The target account comes from the first selected conversation, so item.conversations must
     * not be empty. The new folder is created in that account even when the presenter's account
     * differs.
     */
    public void createFolder(int type, String name, FolderMessageItem item) {
        AccountItem messageAccount = AccountManager2.getAccount(item.conversations.get(0).accountId);
        // Duplicate names are rejected locally, before any network call, and are checked only
        // against that account.
        if (messageAccount.getFolderByDisplayName(name) != null) {
            ((HomeView) view).showError(String.format(DisplayUtils.getAppString(R.string.error_folder_exists), name));
            return;
        }
        // Without a network nothing is sent and only the no-internet error is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            ((HomeView) view).showProgress(false);
            // The branch follows messageAccount's type. Gmail creates a label, and other types
            // create a folder.
            switch (messageAccount.accountType) {
                case GMAIL:
                    // The Gmail response is cast to LabelVO and turned into a FolderItem tagged
                    // with the account id. The type code is applied, and the folder is added and
                    // saved inside map, before the subscriber refreshes the folder list, so the
                    // refresh sees the saved folder.
                    addDisposable(applySchedulers(TokenRetry.withToken(accountEntity -> dataSource.createLabel(accountEntity, name),
                            messageAccount, dataSource)).map(object -> {
                        LabelVO item1 = (LabelVO) object;
                        FolderItem model = new FolderItem(item1, messageAccount.getId());
                        GlobalUtils.setFolderTypeByCode(type, model);
                        messageAccount.addFolder(model);
                        AccountManager2.saveAccount(messageAccount);
                        return model;
                    }).subscribe(folderItem -> {
                        ((HomeView) view).refreshFolders();
                        // Passing the requested type lets showMappingResult map the new folder for
                        // action codes 20004 or 20002 and then resume that action. Other types
                        // only get the created message.
                        showMappingResult(type, item, folderItem, messageAccount);
                        ((HomeView) view).hideProgress();
                    }, throwable -> {
                        ((HomeView) view).onCreateFolderFailed(type);
                        ((HomeView) view).hideProgress();
                        // On failure the view learns which type failed, then the error is turned
                        // into a message that uses the requested name.
                        handleFolderError(throwable, name);
                    }));
                    break;
                default:
                    // Non-Gmail accounts create a folder, and the response is cast to FolderVO.
                    addDisposable(applySchedulers(TokenRetry.withToken(accountEntity -> dataSource.createFolder(accountEntity, name),
                            messageAccount, dataSource)).map(object -> {
                        FolderVO item1 = (FolderVO) object;
                        FolderItem model = new FolderItem(item1);
                        GlobalUtils.setFolderTypeByCode(type, model);
                        messageAccount.addFolder(model);
                        AccountManager2.saveAccount(messageAccount);
                        return model;
                    }).subscribe(folderItem -> {
                        ((HomeView) view).refreshFolders();
                        showMappingResult(type, item, folderItem, messageAccount);
                        ((HomeView) view).hideProgress();
                    }, throwable -> {
                        ((HomeView) view).onCreateFolderFailed(type);
                        ((HomeView) view).hideProgress();
                        handleFolderError(throwable, name);
                    }));
                    break;
            }
        } else {
            ((HomeView) view).showErrorRes(R.string.error_no_internet);
        }
    }

    /**
     * Uses the presenter's account, which must not be null here. The Gmail label id is passed
     * through GmailHelper.stripLabelKey with the account id before the delete call.
     */
    public void deleteFolder(FolderItem folderItem) {
        ((HomeView) view).showProgress(false);
        switch (account.accountType) {
            case GMAIL:
                addDisposable(applySchedulers(TokenRetry.withToken(accountEntity ->
                        dataSource.deleteLabel(accountEntity, GmailHelper.stripLabelKey(account.getId(), folderItem.id)),
                        account, dataSource)).map(object -> {
                    // After the server call succeeds, the folder is updated locally with an empty
                    // name and code 2002. The returned mapping type is saved with the account and
                    // passed to updateBadge.
                    int mappingType = account.updateFolder(folderItem.id, "", 2002);
                    AccountManager2.saveAccount(account);
                    return mappingType;
                }).subscribe(mappingType -> {
                    ((HomeView) view).updateBadge(2002, mappingType, "");
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_delete_folder), folderItem.displayName));
                    ((HomeView) view).hideProgress();
                }, throwable -> {
                    ((HomeView) view).hideProgress();
                    handleFolderError(throwable, folderItem.displayName);
                }));
                break;
            default:
                // For non-Gmail accounts the delete request carries a FolderVO with the folder id
                // and an empty name.
                addDisposable(applySchedulers(TokenRetry.withToken(accountEntity ->
                        dataSource.deleteFolder(accountEntity, new FolderVO(folderItem.id, "")),
                        account, dataSource)).map(object -> {
                    int mappingType = account.updateFolder(folderItem.id, "", 2002);
                    AccountManager2.saveAccount(account);
                    return mappingType;
                }).subscribe(mappingType -> {
                    ((HomeView) view).updateBadge(2002, mappingType, "");
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_delete_folder), folderItem.displayName));
                    ((HomeView) view).hideProgress();
                }, throwable -> {
                    ((HomeView) view).hideProgress();
                    handleFolderError(throwable, folderItem.displayName);
                }));
                break;
        }

    }

    /**
     * oldName is captured first because the success handler overwrites folderItem.displayName
     * before the message uses both names.
     */
    public void renameFolder(String newName, FolderItem folderItem) {
        ((HomeView) view).showProgress(false);
        String oldName = folderItem.displayName;
        switch (account.accountType) {
            case GMAIL:
                String folderFullName = newName;

                // Build the full label path from the parent labels
                Realm realm = Realm.getDefaultInstance();
                FolderMapper labelObject = new FolderMapper(folderItem);
                // Each step looks up the parent FolderMapper by id and prefixes its display name
                // with a slash. The walk stops at an empty parent id or at an id containing
                // CATEGORY_. Example: renaming child B of top-level label A to C sends A/C.
                while (!"".equals(labelObject.getParentFolderId()) && !labelObject.getId().contains("CATEGORY_")) {
                    RealmQuery<FolderMapper> query = realm.where(FolderMapper.class);
                    query.equalTo("id", labelObject.getParentFolderId());
                    labelObject = query.findFirst();

                    folderFullName = labelObject.getDisplayName() + "/" + folderFullName;
                }
                // The temporary realm is closed before the asynchronous call. The loop only needed
                // it for the parent lookups.
                realm.close();

                // An effectively final copy is needed because the lambda below captures the name.
                String name = folderFullName;
                addDisposable(applySchedulers(TokenRetry.withToken(accountEntity ->
                        dataSource.renameLabel(accountEntity, GmailHelper.stripLabelKey(account.getId(), folderItem.id), name),
                        account, dataSource)).map(object -> {
                    // Locally only the new leaf name is stored, while Gmail receives the full path
                    // built above. Code 2001 is the value used for renames, as 2002 is for
                    // deletes.
                    int mappingType = account.updateFolder(folderItem.id, newName, 2001);
                    AccountManager2.saveAccount(account);
                    return mappingType;
                }).subscribe(mappingType -> {
                    // The display name changes only on success. If the call fails,
                    // handleFolderError still receives the old name.
                    folderItem.displayName = newName;
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_rename_folder), oldName, newName));
                    ((HomeView) view).updateBadge(2001, mappingType, newName);
                    ((HomeView) view).hideProgress();
                }, throwable -> {
                    ((HomeView) view).hideProgress();
                    handleFolderError(throwable, folderItem.displayName);
                }));
                break;
            default:
                addDisposable(applySchedulers(TokenRetry.withToken(accountEntity ->
                        dataSource.renameFolder(accountEntity, new FolderVO(folderItem.id, newName)),
                        account, dataSource)).map(object -> {
                    int mappingType = account.updateFolder(folderItem.id, newName, 2001);
                    AccountManager2.saveAccount(account);
                    return mappingType;
                }).subscribe(mappingType -> {
                    folderItem.displayName = newName;
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_rename_folder), oldName, newName));
                    ((HomeView) view).updateBadge(2001, mappingType, newName);
                    ((HomeView) view).hideProgress();
                }, throwable -> {
                    ((HomeView) view).hideProgress();
                    handleFolderError(throwable, folderItem.displayName);
                }));
                break;
        }

    }

    /**
     * Example: an HttpException whose error body has code ErrorFolderExists, with name Work, shows
     * the folder-exists string formatted with Work. Unknown codes are mapped by the base
     * presenter's getErrorMessage. String.valueOf turns a null name into the text null.
     */
    public void handleFolderError(Throwable throwable, Object name) {
        // Only errors of type HttpException carry a server error body. Every other throwable goes to the
        // generic handler. An HttpException whose body cannot be parsed also goes to the generic handler.
        if (throwable instanceof HttpException) {
            BaseItem response = GlobalUtils.toErrorInfo(throwable);
            if (response != null) {
                String code = response.getError().code;
                String message;
                switch (code) {
                    case "ErrorFolderSavePropertyError":
                        message = String.format(DisplayUtils.getAppString(R.string.error_folder_save_property_error), String.valueOf(name));
                        break;
                    case "ErrorFolderExists":
                        message = String.format(DisplayUtils.getAppString(R.string.error_folder_exists), String.valueOf(name));
                        break;
                    case "ErrorDeleteDistinguishedFolder":
                        message = String.format(DisplayUtils.getAppString(R.string.error_folder_delete_distinguished), String.valueOf(name));
                        break;
                    default:
                        message = super.getErrorMessage(response.getError().code);
                        break;
                }
                ((HomeView) view).showMessage(message);
            } else {
                super.handleError(throwable);
            }
        } else {
            super.handleError(throwable);
        }
    }

    /**
     * With needShow and a nonzero time, the selected messages that are already in the scheduled
     * folder get an alarm through moveScheduledConversations, and nothing is moved on the server.
     * Every other case goes through moveMessages with action 20002: resolveFolderId picks the
     * inbox when time is 0 and the scheduled folder otherwise.
     */
    public void scheduleMessages(FolderMessageItem item, long time, boolean needShow) {
        if (needShow) {
            if (time == 0) {
                moveMessages(item, 20002, time, "");
            } else {
                moveScheduledConversations(item, time);
            }
        } else {
            moveMessages(item, 20002, time, "");
        }
    }

    /**
     * The list is copied so the loop does not depend on later changes to item.conversations. One
     * offset runs across every conversation, and each message whose parent ids contain its
     * account's scheduled folder id is scheduled at time plus offset times 1000. Example: three
     * such messages get time, time+1000 and time+2000.
     */
    public final void moveScheduledConversations(FolderMessageItem item, long time) {
        List<ConversationItem> messages = item.conversations;
        List<ConversationItem> latestMessages = new ArrayList<>(messages);
        int offset = 0;
        for (ConversationItem ci : latestMessages) {
            String scheduledFolderId = AccountManager2.getAccount(ci.accountId).getScheduledFolder().id;
            for (MessageItem messageItem : ci.messages) {
                if (messageItem.parentFolderId.contains(scheduledFolderId)) {
                    GlobalUtils.scheduleMessage(messageItem, offset * 1000 + time);
                    offset++;
                }
            }
            // The conversation is deselected before the view gets action 20002 for it.
            ci.isSelect = false;
            ((HomeView) view).showMessageAction(20002, ci, item);
        }
    }

    /**
     * Only Outlook accounts without an archive folder block archiving. Gmail resolves to the
     * ARCHIVE id in resolveFolderId. The first blocking conversation opens the options for 20004
     * and stops the loop, and nothing is moved. After a folder is mapped, showMappingResult calls
     * this method again.
     */
    public void archiveConversations(FolderMessageItem item) {
        // Check Archive support
        boolean isSupported = true;
        for (ConversationItem conversationItem : item.conversations) {
            AccountItem account = AccountManager2.getAccount(conversationItem.accountId);
            if (account.getArchiveFolder() == null && account.accountType == AccountType.OUTLOOK) {
                ((HomeView) view).showMessageOptions(20004, conversationItem.accountId, item);
                isSupported = false;
                break;
            }
        }
        if (isSupported) {
            moveMessages(item, 20004, 0, "");
        }
    }

    /**
     * Unlike archiving, any account type without a scheduled folder blocks the action and opens
     * the 20002 options. When every account has one, the view is asked to show the scheduling step
     * through showMessageRead.
     */
    public void checkScheduledFolder(FolderMessageItem item) {
        // Check Scheduled support
        boolean isSupported = true;
        for (ConversationItem conversationItem : item.conversations) {
            AccountItem account = AccountManager2.getAccount(conversationItem.accountId);
            if (account.getScheduledFolder() == null) {
                ((HomeView) view).showMessageOptions(20002, conversationItem.accountId, item);
                isSupported = false;
                break;
            }
        }

        if (!isSupported) return;

        ((HomeView) view).showMessageRead(item);
    }

    /**
     * newFolderIds is indexed by conversation position. Each entry is a comma-separated list of
     * folder ids, so it needs at least as many entries as there are conversations. The loading
     * indicator shows only for more than 10 items.
     */
    public void moveConversations(FolderMessageItem item, List<String> newFolderIds) {
        setLoadingState(item.getCount() > 10);
        String transactionId = UUID.randomUUID().toString();

        // Update local record
        Realm realm = Realm.getDefaultInstance();
        // All Realm changes for every conversation happen in one transaction, committed by
        // realm.commitTransaction() below.
        realm.beginTransaction();
        List<ConversationItem> conversationItems = item.conversations;
        List<MessageRecord> records;
        List<MessageFolderEntity> domains;
        for (int i = 0; i < conversationItems.size(); i++) {
            List<MessageItem> messages = conversationItems.get(i).messages;
            records = new ArrayList<>();
            domains = new ArrayList<>();
            for (MessageItem messageItem : messages) {
                RealmQuery<MessageFolderEntity> queryMessage = realm.where(MessageFolderEntity.class);
                queryMessage.equalTo("messageId", messageItem.id);
                MessageFolderEntity transactionMessage = queryMessage.findFirst();

                String newParentFolderId = newFolderIds.get(i);
                // Both lists are sorted so order does not matter. Example: current a,b and new b,a
                // compare equal, and that message is skipped with no record written.
                List<String> newParentFolderIds = Arrays.asList(newParentFolderId.split(","));
                List<String> parentFolderIds = Arrays.asList(messageItem.parentFolderId.split(","));
                Collections.sort(newParentFolderIds);
                Collections.sort(parentFolderIds);

                if (newParentFolderIds.equals(parentFolderIds)) continue;

                // One MessageFolderEntity is kept per message. An existing record is reused and
                // moved to the new transaction id, so the latest change wins.
                if (transactionMessage == null) {
                    transactionMessage = new MessageFolderEntity(messageItem.accountId,
                            messageItem.id,
                            transactionId,
                            messageItem.parentFolderId,
                            newParentFolderId);
                } else {
                    transactionMessage.replaceLabel(transactionId, newParentFolderId);
                }
                domains.add(transactionMessage);
                // The in-memory message is updated as well, so updateConversations and the view
                // see the new folder ids.
                messageItem.parentFolderId = newParentFolderId;

                RealmQuery<MessageRecord> email = realm.where(MessageRecord.class);
                email.equalTo("id", messageItem.id);
                MessageRecord entity = email.findFirst();

                // A MessageRecord must exist for every changed message id. The parent folder name
                // is set to the Inbox name only when folderId contains INBOX; otherwise the stored
                // name is kept.
                entity.setParentFolderId(newParentFolderId);
                if (entity.getFolderId().contains("INBOX")) {
                    entity.setParentFolderName(OutlookFolder.Inbox.name);
                }

                records.add(entity);
            }

            // The edited message records are upserted and the folder-change entities inserted,
            // once per conversation, inside the single open transaction.
            realm.insertOrUpdate(records);
            realm.insert(domains);
        }

        // The selected count is read before clearSelection, because it becomes the quantity in the
        // change-label message. The conversations are copied for the same reason.
        int currentPosition = ((HomeView) view).getSelectedCount();
        List<ConversationItem> latestMessages = new ArrayList<>(item.conversations);
        ((HomeView) view).clearSelection();
        realm.commitTransaction();
        realm.close();
        // With time 0 and action 40001, updateConversations shows each conversation as action
        // 20003. applyUpdates then shows the list with the change-label count under the
        // transaction id.
        updateConversations(latestMessages, 40001, 0, item);
        applyUpdates(40001, transactionId, conversationItems, currentPosition);
        setLoadingState(false);
    }

    public void setConversations(List<MessageKey> conversations) {
        this.conversations = conversations;
    }

    /**
     * Each conversation emitted by observerData is flagged on the data source under one shared
     * transaction id. Results without messages are dropped, and the rest are collected into one
     * list on the UI thread. Success leads to action 20007 with position -1, which applyUpdates
     * turns into a transaction sync. Both the error and the completion path turn loading off.
     */
    public void flagConversations(FolderMessageItem item) {
        setLoadingState(item.getCount() > 10);
        String transactionId = UUID.randomUUID().toString();
        addDisposable(item.observerData(item.folder, conversations)
                .flatMap(e -> dataSource.flagConversation(e.conversation,
                        item.isFlagged,
                        e.subject,
                        transactionId))
                .filter(c -> c.messages != null && !c.messages.isEmpty())
                .toList()
                .observeOn(schedulerProvider.ui())
                .subscribe(conversations -> {
                    // The item is cleared before the views are notified with the returned
                    // conversations.
                    item.clear();
                    notifyConversations(item, conversations, transactionId, 20007, -1);
                }
                        , throwable -> {
                            setLoadingState(false);
                            handleError(throwable);
                        }, () -> {
                            setLoadingState(false);
                        }));
    }

    public void markAsSpam(FolderMessageItem item) {
        moveMessages(item, 20005, 0, "");
    }

    public final void updateConversations(List<ConversationItem> items, int action, long time, FolderMessageItem folderItem) {
        int offset = 0;
        for (int i = 0; i < items.size(); i++) {
            ConversationItem ci = items.get(i);
            if (time == 0) {
                if (action == 20002) {
                    String inboxFolderId = AccountManager2.getAccount(ci.accountId).getInboxFolder().id;
                    for (MessageItem messageItem : ci.messages) {
                        if (messageItem.parentFolderId.contains(inboxFolderId)) {
                            GlobalUtils.cancelScheduledMessage(messageItem);
                        }
                    }
                }
                ((HomeView) view).showMessageAction(20003, ci, folderItem);
            } else {
                String scheduledFolderId = AccountManager2.getAccount(ci.accountId).getScheduledFolder().id;
                for (MessageItem messageItem : ci.messages) {
                    if (messageItem.parentFolderId.contains(scheduledFolderId)) {
                        GlobalUtils.scheduleMessage(messageItem, offset * 1000 + time);
                        offset++;
                    }
                }
                ((HomeView) view).showMessageAction(20002, ci, folderItem);
            }
        }
    }

    /**
     * Same pipeline as flagging, using item.isUnread and action 20008, which also ends in a
     * transaction sync.
     */
    public void markAsRead(FolderMessageItem item) {
        setLoadingState(item.getCount() > 10);
        String transactionId = UUID.randomUUID().toString();
        addDisposable(
                item.observerData(item.folder, conversations)
                        .flatMap(e -> dataSource.markReadConversation(e.conversation, item.isUnread, e.subject, transactionId))
                        .filter(c -> c.messages != null && !c.messages.isEmpty())
                        .toList()
                        .observeOn(schedulerProvider.ui())
                        .subscribe(conversations -> {
                            item.clear();
                            notifyConversations(item, conversations, transactionId, 20008, -1);
                        }
                                , throwable -> {
                                    setLoadingState(false);
                                    handleError(throwable);
                                }, () -> {
                                    setLoadingState(false);
                                }));
    }

    /**
     * Each conversation's target comes from resolveFolderId for its own account, so one call can
     * move conversations of several accounts to different folders. A non-empty folderId overrides
     * that lookup for all of them.
     */
    public void moveMessages(FolderMessageItem item, int action, long time, String folderId) {
        setLoadingState(item.getCount() > 10);
        String transactionId = UUID.randomUUID().toString();

        addDisposable(
                item.observerData(item.folder, conversations)
                        .flatMap(e -> {
                            String id = resolveFolderId(action, e.accountId, folderId, time);
                            return dataSource.moveToFolder(e.conversation, id, e.subject, transactionId);
                        })
                        .filter(c -> c.messages != null && !c.messages.isEmpty())
                        .toList()
                        .observeOn(schedulerProvider.ui())
                        .subscribe(conversations -> {
                            // The selected count is read on the UI thread before the selection is
                            // cleared, because applyUpdates uses it as the plural quantity.
                            int currentPosition = ((HomeView) view).getSelectedCount();
                            ((HomeView) view).clearSelection();
                            if (conversations != null) {
                                updateConversations(conversations, action, time, item);
                                applyUpdates(action, transactionId, conversations, currentPosition);
                            } else {
                                handleError(new RuntimeException("List messages is null"));
                            }
                        }
                                , throwable -> {
                                    setLoadingState(false);
                                    handleError(throwable);
                                }, () -> {
                                    setLoadingState(false);
                                }));

    }

    /**
     * Tells the view about each conversation and then calls applyUpdates once. A null list goes to
     * the error handler instead.
     */
    public final void notifyConversations(FolderMessageItem item, List<ConversationItem> conversations, String transactionId, int action, int currentPosition) {
        if (conversations != null) {
            for (ConversationItem ci : conversations) {
                ((HomeView) view).showMessageAction(action, ci, item);
            }
            applyUpdates(action, transactionId, conversations, currentPosition);
        } else {
            handleError(new RuntimeException("List messages is null"));
        }
    }

    /**
     * Flips isMute and deselects each conversation in a copy of the list, and updates the stored
     * mute list of its account. The keys from item.getConversations are then passed through
     * updateFolderList as well.
     */
    public void toggleMute(FolderMessageItem item) {
        List<ConversationItem> latestConversations = new ArrayList<>(item.conversations);
        HashMap<String, String> folderMap = new HashMap<>();
        for (ConversationItem ci : latestConversations) {
            updateFolderList(folderMap, ci.id, ci.accountId);
            ci.isSelect = false;
            ci.isMute = !ci.isMute;
            ((HomeView) view).showMessageAction(20011, ci, item);
        }

        for (MessageKey key : item.getConversations(true, conversations)) {
            updateFolderList(folderMap, key.key, key.accountId);
        }
    }

    /**
     * The mute list is one comma-delimited string per account, read from folderMap under accountId
     * or else from AccountManager2. Examples: toggling b in ,a,b, gives ,a, and toggling c gives
     * ,a,b,c,. The result is written back to AccountManager2 on every call.
     */
    public final void updateFolderList(HashMap<String, String> folderMap, String conversationId, String accountId) {
        String latestFolders = folderMap.get(accountId);
        if (latestFolders == null) {
            latestFolders = AccountManager2.getMuteConversations(accountId);
            folderMap.put(conversationId, latestFolders);
        }

        String con = "," + conversationId + ",";

        if (latestFolders.contains(con)) {
            latestFolders = latestFolders.replace(con, ",");
        } else {
            latestFolders += conversationId + ",";
        }
        AccountManager2.setMuteConversations(accountId, latestFolders);
        folderMap.put(conversationId, latestFolders);
    }

    /**
     * A non-empty selectedFolderId is returned unchanged. Otherwise the action picks the folder:
     * 20002 gives the inbox when time is 0 or the scheduled folder, 20004 gives ARCHIVE for Gmail
     * or the archive folder, 20005 the spam folder and 20006 the trash folder. A missing folder or
     * any other action yields an empty string.
     */
    public final String resolveFolderId(int action, String accountId, String selectedFolderId, long time) {
        String folderId = "";
        if (TextUtils.isEmpty(selectedFolderId)) {
            switch (action) {
                case 20002:
                    if (time == 0) {
                        FolderItem inbox = AccountManager2.getAccount(accountId).getInboxFolder();
                        folderId = inbox == null ? "" : inbox.id;
                    } else {
                        FolderItem scheduledFolder = AccountManager2.getAccount(accountId).getScheduledFolder();
                        folderId = scheduledFolder == null ? "" : scheduledFolder.id;
                    }
                    break;
                case 20004:
                    AccountItem account = AccountManager2.getAccount(accountId);
                    switch (account.accountType) {
                        case GMAIL:
                            folderId = "ARCHIVE";
                            break;
                        default:
                            FolderItem archiveFolder = account.getArchiveFolder();
                            folderId = archiveFolder == null ? "" : archiveFolder.id;
                            break;
                    }
                    break;
                case 20005:
                    FolderItem spamFolder = AccountManager2.getAccount(accountId).getSpamFolder();
                    folderId = spamFolder == null ? "" : spamFolder.id;
                    break;
                case 20006:
                    FolderItem trashFolder = AccountManager2.getAccount(accountId).getTrashFolder();
                    folderId = trashFolder == null ? "" : trashFolder.id;
                    break;
            }
        } else {
            folderId = selectedFolderId;
        }
        return folderId;
    }

    /**
     * The second argument is the transaction id from every caller. Actions 20002, 20007 and 20008
     * start a transaction sync. 20003, 20004, 20005, 20006 and 40001 show the list with a plural
     * message that uses position as both quantity and format argument, and other codes do nothing.
     */
    public final void applyUpdates(int action, String folderId, List<ConversationItem> conversations, int position) {
        switch (action) {
            case 20002:
            case 20007:
            case 20008:
                syncFolder(folderId);
                break;
            case 20003:
                ((HomeView) view).showConversations(folderId,
                        conversations,
                        context.getResources().getQuantityString(R.plurals.text_count_message_move, position, position));
                break;
            case 20004:
                ((HomeView) view).showConversations(folderId,
                        conversations,
                        context.getResources().getQuantityString(R.plurals.text_count_message_archive, position, position));
                break;
            case 20005:
                ((HomeView) view).showConversations(folderId,
                        conversations,
                        context.getResources().getQuantityString(R.plurals.text_count_message_spam, position, position));
                break;
            case 20006:
                ((HomeView) view).showConversations(folderId,
                        conversations,
                        context.getResources().getQuantityString(R.plurals.text_count_message_delete, position, position));
                break;
            case 40001:
                ((HomeView) view).showConversations(folderId,
                        conversations,
                        context.getResources().getQuantityString(R.plurals.text_count_message_change_label, position, position));
                break;
        }
    }

    /**
     * Loading is signalled through showMessageAction: 20013 turns it on and 20014 turns it off,
     * with no conversation or item.
     */
    public final void setLoadingState(boolean loading) {
        int what = 20013;
        if (!loading) {
            what = 20014;
        }
        ((HomeView) view).showMessageAction(what, null, null);
    }

    /** A sort (800-803), filter (700-706) or inbox tab (707-709) choice goes to the home screen's folder lists. */
    public void applyListOption(int option) {
        ((com.galtavel.app.mvp.BaseActivity) view).notifyListeners(option, null);
    }

    public void setInboxFilter(int inboxFilter) {
        applyListOption(inboxFilter);
    }

    public void showFilterPopup(View view) {
        ((HomeView) this.view).showFilterPopUp(view);
    }

    public void showSortPopup(View view) {
        ((HomeView) this.view).showSortPopUp(view);
    }

    public void showAccountDetails() {
        ((HomeView) view).openAccount(account);
    }

    /**
     * The positive button sends action 20010 to the view, and cancel only dismisses. getButton
     * works only after show(), and -1 is DialogInterface.BUTTON_POSITIVE, whose text is then
     * colored red.
     */
    public void confirmPermanentDelete() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.message_permanently_delete);
        builder.setPositiveButton(R.string.text_permanently_delete, (dialog, which) -> {
            ((HomeView) view).showMessageAction(20010, null, null);
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        Button btnDelete = dialog.getButton(-1);
        btnDelete.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red));
    }

    /**
     * With needShow, the marker you_can_not_see_it_any_more becomes the target folder id. Without
     * it, null makes resolveFolderId choose the account's trash folder.
     */
    public void deleteMessages(FolderMessageItem item, boolean needShow) {
        moveMessages(item, 20006, 0, needShow ? "you_can_not_see_it_any_more" : null);
    }

    /**
     * Nothing happens when no single account is selected. Each message whose folderId equals or
     * contains the trash folder id gets its parent folder set to the marker and a
     * MessageFolderEntity under one new transaction id, and the sync starts only when at least one
     * entity was written.
     */
    public void emptyTrash(List<ConversationItem> conversations) {
        if (account == null) {
            return;
        }
        FolderItem trashFolder = account.getTrashFolder();

        Realm realm = Realm.getDefaultInstance();

        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        query.equalTo("folderId", trashFolder.id);
        query.or();
        query.contains("folderId", trashFolder.id);
        query.endGroup();

        RealmResults<MessageRecord> emails = query.findAll();

        realm.beginTransaction();
        List<MessageFolderEntity> updatingDomains = new ArrayList<>();
        String transactionId = UUID.randomUUID().toString();
        for (MessageRecord email : emails) {
            // Results that are invalid or unmanaged are logged and skipped, so they get no entity.
            if (!email.isValid() || !email.isManaged()) {
                Log.e("Empty trash", "Object is unmanaged by Realm");
                continue;
            }

            RealmQuery<MessageFolderEntity> queryMessage = realm.where(MessageFolderEntity.class);
            queryMessage.equalTo("messageId", email.getId());
            MessageFolderEntity transactionMessage = queryMessage.findFirst();

            if (transactionMessage == null) {
                transactionMessage = new MessageFolderEntity(email.getAccountId(),
                        email.getId(),
                        transactionId,
                        email.getFolderId(),
                        "you_can_not_see_it_any_more");
            } else {
                transactionMessage.replaceLabel(transactionId, "you_can_not_see_it_any_more");
            }
            updatingDomains.add(transactionMessage);
            // Update local
            email.setParentFolderId("you_can_not_see_it_any_more");
            // Gmail messages get the Inbox name only when folderId contains INBOX. Other accounts
            // take the well-known name of the folder found by id, or null when there is no such
            // folder.
            switch (account.accountType) {
                case GMAIL:
                    if (email.getFolderId().contains("INBOX")) {
                        email.setParentFolderName(OutlookFolder.Inbox.name);
                    }
                    break;
                default:
                    FolderItem folder = AccountManager2.getAccount(email.getAccountId()).getFolderById(email.getFolderId());
                    email.setParentFolderName(folder == null ? null : folder.wellKnownName);
                    break;
            }
        }
        // The emptiness check is taken before the insert, so an empty trash writes nothing and
        // starts no sync.
        boolean hasData = !updatingDomains.isEmpty();
        realm.insertOrUpdate(updatingDomains);
        realm.commitTransaction();
        realm.close();
        if (hasData) {
            SyncDataService.startTransactionActions(context, transactionId);
        }

    }

    /**
     * The full sync always starts. Contact sync, the local contact listener and the scheduled
     * contact job start only when READ_CONTACTS is granted.
     */
    public void syncContacts() {
        SyncDataService.startFullSync(context);
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        SyncDataService.startContactsSync(context);

        ListenerChangeLocalContactService.start(context);

        ContactJobs.schedule(context);
    }

    /**
     * For every MessageFolderEntity with this transaction id, the message's parent folder is set
     * from getKind, or from getValue when the kind is null. Messages that no longer exist are
     * skipped. Accounts are cached by account id so each one is looked up once per call.
     */
    public void applyTransactionResult(String transactionId, List<ConversationItem> conversations) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageFolderEntity> query = realm.where(MessageFolderEntity.class);
        query.equalTo("transactionId", transactionId);
        RealmResults<MessageFolderEntity> transactions = query.findAll();
        realm.beginTransaction();
        AccountItem accountItem;
        Map<String, AccountItem> accountItems = new HashMap<>();
        String folderType;
        for (MessageFolderEntity transaction : transactions) {
            RealmQuery<MessageRecord> emailQuery = realm.where(MessageRecord.class);
            emailQuery.equalTo("id", transaction.getMessageId());
            MessageRecord emailEntity = emailQuery.findFirst();

            if (emailEntity == null) {
                continue;
            }

            String newParentFolderId = transaction.getKind();
            if (newParentFolderId == null) {
                newParentFolderId = transaction.getValue();
            }
            emailEntity.setParentFolderId(newParentFolderId);
            accountItem = accountItems.get(emailEntity.getAccountId());
            if (accountItem == null) {
                accountItem = AccountManager2.getAccount(emailEntity.getAccountId());
                accountItems.put(emailEntity.getAccountId(), accountItem);
            }
            folderType = null;
            // Parent folder names follow the same rule as in emptyTrash: the Inbox name for Gmail
            // messages in INBOX, and otherwise the folder's well-known name or null.
            switch (accountItem.accountType) {
                case GMAIL:
                    if (emailEntity.getFolderId().contains("INBOX")) {
                        folderType = OutlookFolder.Inbox.name;
                    }
                    emailEntity.setParentFolderName(folderType);
                    break;
                default:
                    FolderItem folder = accountItem.getFolderById(emailEntity.getFolderId());
                    emailEntity.setParentFolderName(folder == null ? null : folder.wellKnownName);
                    break;
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * The account comes from the first conversation, so the item must hold at least one.
     */
    public void handleMoveResult(int action, FolderItem folderItem, FolderMessageItem item) {
        showMappingResult(action, item, folderItem, AccountManager2.getAccount(item.conversations.get(0).accountId));
    }

    /**
     * Example: no selected account and one Gmail conversation gives (false, true, true). A
     * selected Gmail account gives (true, false, false) whatever the item holds.
     */
    public void showItemMenu(View view, FolderMessageItem item) {
        boolean isGmailAccount = account != null && account.accountType == AccountType.GMAIL;

        boolean isSingleAndSingleAccount = account == null && item.conversations.size() == 1;

        boolean isGmailItem = isSingleAndSingleAccount
                && AccountManager2.getAccount(item.conversations.get(0).accountId).accountType == AccountType.GMAIL;

        boolean isSingleItem = isSingleAndSingleAccount;

        ((HomeView) this.view).showSearchBar(view, isGmailAccount, isGmailItem, isSingleItem);
    }

    /**
     * Null args show an empty list. Otherwise the query takes messages whose conversationId or id
     * equals the given conversation id. Mode 901 narrows it by folder type name and mode 900 by
     * folder id, and other modes add no filter before MessageQueryBuilder applies the account,
     * sort and filters.
     */
    public void loadRelatedConversations(MailDetailActivity.DetailParams args) {
        if (args == null) {
            ((HomeView) view).showConversationList(showRelated, null, new ArrayList<>());
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        query.equalTo("conversationId", args.conversationId);
        query.or();
        query.equalTo("id", args.conversationId);
        query.endGroup();
        int mode = args.viewMode;
        if (mode == 901) {
            query.contains("folderType", OutlookFolder.getType(args.folderType).name);
        } else if (mode == 900) {
            query.contains("folderId", args.folderId);
        }
        AccountItem accountItem = AccountManager2.getAccount(args.accountId);
        showConversations(MessageQueryBuilder.buildQuery(query, accountItem, new String[]{accountItem.getEmail()},
                args.sortProperty, args.filterProperty, args.inboxFilter), args.conversationId, args.folderId, args.viewMode);
        // The realm closes only after showConversations has copied the results into
        // ConversationItems, because the results are unreadable once it is closed.
        realm.close();
    }

    /**
     * The first record in result order wins for each key. Example: with showRelated on and three
     * records, two of them in conversation X, two items are shown; with it off, all three are.
     */
    public final void showConversations(RealmResults<MessageRecord> emails, String conversationId, String folderId, int mode) {
        // Keep one item per conversation (or per message when related emails are hidden)
        Set<String> keys = new HashSet<>();
        List<ConversationItem> items = new ArrayList<>();
        for (MessageRecord email : emails) {
            String key;
            if (showRelated) {
                key = email.getConversationId();
            } else {
                key = email.getId();
            }
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            items.add(new ConversationItem(email, folderId, mode));
        }
        ((HomeView) view).showConversationList(showRelated, conversationId, items);
    }

    /**
     * For 20004 and 20002 the folder is mapped to that type. On success the folders refresh and
     * archiving resumes, or the scheduling step opens. A null item or a failed mapping shows the
     * mapping error, and any other action shows the folder-created message.
     */
    public final void showMappingResult(int action, FolderMessageItem item, FolderItem folderItem, AccountItem accountItem) {
        switch (action) {
            case 20004:
                if (item != null && GlobalUtils.markFolderAsType(action, folderItem, accountItem)) {
                    ((HomeView) view).refreshFolders();
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_mapping), DisplayUtils.getAppString(R.string.menu_archive)));
                    archiveConversations(item);
                } else {
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.error_mapping), DisplayUtils.getAppString(R.string.menu_archive)));
                }
                break;
            case 20002:
                if (item != null && GlobalUtils.markFolderAsType(action, folderItem, accountItem)) {
                    ((HomeView) view).refreshFolders();
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_mapping), DisplayUtils.getAppString(R.string.menu_scheduled)));
                    ((HomeView) view).showMessageRead(item);
                } else {
                    ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.error_mapping), DisplayUtils.getAppString(R.string.menu_scheduled)));
                }
                break;
            default:
                ((HomeView) view).showMessage(String.format(DisplayUtils.getAppString(R.string.success_create_folder), folderItem.displayName));
                break;
        }

    }

    public void openMoveDialog(FolderMessageItem item, FolderItem mappingFolder, AccountItem account) {
        ((HomeView) view).showMessageDetail(item, mappingFolder, account);
    }

    public void notifyDataChanged() {
        ((HomeView) view).showMessageAction(20009, null, null);
    }

    /**
     * A missing authorization response ends the call quietly. The service is disposed inside the
     * token callback, and the intent must carry arg_account_id or the re-login fails with a toast.
     */
    public void handleAuthResponse(Intent intent) {
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        if (response == null) {
            return;
        }
        net.openid.appauth.AuthState authState = new net.openid.appauth.AuthState(response, null);

        Log.e("LOG", "Handled Authorization Response");

        AuthorizationService service = new AuthorizationService(context, GmailLoginPresenter.appAuthConfiguration());
        service.performTokenRequest(
                response.createTokenExchangeRequest(),
                (response1, ex1) -> {
                    service.dispose();
                    if (ex1 == null && response1 != null) {
                        String accountId = intent.getStringExtra("arg_account_id");
                        if (TextUtils.isEmpty(accountId)) {
                            Log.e("LOG", "No found email", ex1);
                            Toast.makeText(context, R.string.text_re_login_failure, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        authState.update(response1, ex1);
                        Log.e("LOG", String.format("Token Response received for %s",
                                accountId));

                        ((HomeView) view).showProgressMessage(R.string.wait_setup_account, false);
                        // RxJava 1 allows null items, so createOutlookAccount can emit null to
                        // mean the profile did not match, which the subscriber reports as
                        // not-matching.
                        addDisposable(rx.Observable.just(new TokenVO(response1))
                                .flatMap(this::fetchGmailProfile)
                                .flatMap(o -> createOutlookAccount(accountId, o))
                                .observeOn(schedulerProvider.ui())
                                .subscribe(
                                        (object) -> {
                                            if (object == null) {
                                                Toast.makeText(context, R.string.text_re_login_not_match, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The stored account gets the new token and the
                                                // GMAIL type, is saved, has its re-login flag
                                                // cleared and then starts a fresh message sync.
                                                AccountItem item = AccountManager2.getAccount(accountId);
                                                item.updateToken(new TokenVO(response1));
                                                // The stored type becomes GMAIL, matching the value
                                                // that createOutlookAccount sent to the server.
                                                item.accountType = AccountType.GMAIL;
                                                AccountManager2.saveAccount(item);
                                                AccountManager2.clearReLoginFlag(item.getId(), AccountType.GMAIL);
                                                Toast.makeText(context, R.string.text_re_login_success, Toast.LENGTH_SHORT).show();
                                                SyncDataService.startMessageSync(context, item.getId(), null, true);
                                            }
                                            ((HomeView) view).hideProgress();
                                        },
                                        (ex2) -> {
                                            Toast.makeText(context, R.string.text_re_login_failure, Toast.LENGTH_SHORT).show();
                                            ((HomeView) view).hideProgress();
                                        }
                                ));


                    } else {
                        Log.e("LOG", "Token Exchange failed", ex1);
                        Toast.makeText(context, R.string.text_re_login_failure, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The Gmail profile is zipped with a single null value, so AuthData carries a null second
     * profile and the observable emits once.
     */
    public final rx.Observable<GmailLoginPresenter.AuthData> fetchGmailProfile(TokenVO tokenVO) {
        rx.Observable<String> aos = rx.Observable.just(null);
        return rx.Observable.zip(dataSource.getGmailProfile(tokenVO.getToken()),
                aos,
                (gmailProfile, outlookProfile) -> new GmailLoginPresenter.AuthData(gmailProfile, outlookProfile, tokenVO));
    }

    /**
     * The Gmail profile's email must equal the account id, or null is emitted and nothing is sent.
     * Otherwise the profile, token, user id, ANDROID_ID device id and the GMAIL type value go to
     * the server's add-account call.
     */
    public final rx.Observable<? extends GmailLoginPresenter.AuthData> createOutlookAccount(String accountId, GmailLoginPresenter.AuthData object) {
        GmailLoginPresenter.AuthData item = object;
        if (!TextUtils.equals(item.profile.email, accountId)) return rx.Observable.just(null);

        AmosApplication application = (AmosApplication) context.getApplicationContext();
        AppComponent appComponent = application.getAppComponent();

        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SignUpVO body = new SignUpVO(
                item.profile,
                item.token,
                item.userId,
                deviceId,
                AccountType.GMAIL.value);
        return appComponent.amosRepository().addAccount(body).map(profile -> withUserProfile(item, profile));
    }

    /**
     * Returns the same AuthData, and nothing from the server's UserVO is copied into it.
     */
    public static GmailLoginPresenter.AuthData withUserProfile(GmailLoginPresenter.AuthData item, UserVO profile) {
        return item;
    }
}
