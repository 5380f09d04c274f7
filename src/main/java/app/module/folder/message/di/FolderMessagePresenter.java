/*
 * Drives a folder's conversation list from local Realm data and keeps it live. reload queries the
 * MessageRecord results for the current folder and limits, then collapses them into ordered
 * MessageKey entries. It listens for changes on those live results. Change notifications pass
 * through a throttled subject to onItemsLoaded. loadConversations then turns a window of entries
 * into ConversationItem objects, 50 at a time, and hands them to the view. The rest reacts to view
 * events by opening, moving or syncing messages, or by patching Realm records from a transaction.
 * setFolder must run before the query methods, because they read folder and accountItem.
 */
package app.module.folder.message.di;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.GmailField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.mvp.BasePresenter;
import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.format.TokenRetry;
import app.format.SchedulerProvider;
import app.ui.folder.presenter.MessageQueryBuilder;
import app.prefs.PreferenceStore;
import app.sync.SyncTokens;
import app.data.model.sync.MessageFolderEntity;

import androidx.appcompat.app.AlertDialog;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FolderMessagePresenter extends BasePresenter<FolderMessageView> {
    /**
     * Filled by reload with every account's email, but only when no single account is selected;
     * otherwise it keeps its last value. It is passed to the recipient filter and to the message
     * query.
     */
    public String[] accountEmails;
    public AccountItem accountItem;
    /**
     * True while a page is being appended: loadNextPage sets it, and the subscribe callback of
     * loadConversations and onItemsLoaded clear it.
     */
    public boolean loading;
    /**
     * Ordered, duplicate-free keys for the whole folder; replaced on every onItemsLoaded and
     * windowed by loadedCount.
     */
    public List<MessageKey> entries;
    public Realm realm;
    /**
     * Starting values only: setFolder overwrites all three from the view through loadLimits before
     * the first query.
     */
    public int lowerLimit = 800;
    public int middleLimit = 700;
    public int upperLimit = 707;
    /**
     * Number of leading entries already turned into conversations; reload resets it to 0, but a
     * change notification keeps it.
     */
    public int loadedCount = 0;
    public FolderItem folder;
    /**
     * The live query result that the change listener is attached to; reassigned by each reload.
     */
    public RealmResults<MessageRecord> messages;
    /**
     * Cleared on every loadConversations call, so after paging it holds only the newest page, not
     * the whole list.
     */
    public List<ConversationItem> conversations = new ArrayList();
    /**
     * Always false on the inbox tab; elsewhere it is read from key_show_related_email, default
     * true. It decides whether keys are conversation ids or message ids, and which filter the
     * per-conversation query uses.
     */
    public boolean showRelatedEmails = !view.isInboxTab() && PreferenceStore.getBoolean("key_show_related_email", true);
    public boolean showFocusedOthers = PreferenceStore.getBoolean("key_show_focused_others", false);
    /**
     * Receives a fresh key set from the Realm change listener each time the results change.
     */
    public PublishSubject<LinkedHashSet<MessageKey>> subject;

    /**
     * When a newly built conversation has the same id, the view is told to refresh its selected
     * conversation with it.
     */
    public ConversationItem selectedConversation;

    public FolderMessagePresenter(MailDataSource mailDataSource, FolderMessageView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailDataSource);

        // Realm change notifications are debounced before the list is rebuilt
        subject = PublishSubject.create();
        // throttleLast forwards only the latest set in each one-second window: three change
        // notifications within one second cause a single onItemsLoaded, with the third set.
        subject
                .doOnNext(set -> Log.e("Folder", set.size() + " " + System.currentTimeMillis()))
                .throttleLast(1L, TimeUnit.SECONDS)
                .doOnNext(set -> Log.e("Folder", set.size() + " " + System.currentTimeMillis() + " GO"))
                .observeOn(schedulerProvider.mainScheduler())
                .subscribe(this::onItemsLoaded);
    }

    /**
     * Opens the edited message if it belongs to the folder on screen; otherwise tells the view it
     * has left this list.
     */
    public void onMessageEdited(String messageId, String folderId) {
        if (TextUtils.equals(folder.id, folderId)) {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
            query.equalTo("id", messageId);
            MessageRecord record = query.findFirst();
            if (record != null) {
                // The MessageItem is built before realm.close because a managed Realm object can't
                // be read once its Realm is closed.
                MessageItem item = new MessageItem(record);
                view.openMessage(item, folder);
            }
            realm.close();
        } else {
            view.showMessageRemoved(messageId);
        }
    }

    /**
     * An empty account id or a null folder clears accountItem, which the queries treat as the
     * all-accounts case.
     */
    public void setFolder(String accountId, FolderItem folder) {
        if (!TextUtils.isEmpty(accountId) && folder != null) {
            accountItem = AccountManager2.getAccount(accountId);
            boolean isSentFolder = AccountManager2.isSentFolder(folder.id);
            view.setFolderFlag(isSentFolder);
            if (folder != null) {
                boolean isRelatedEmail = AccountManager2.getRelatedEmailFolderIds(accountId).contains(folder.id);
                view.setRelatedEmailsVisible(isRelatedEmail);
            }
        } else {
            accountItem = null;
        }
        // Limits are loaded from the view before reload, so the query built below uses them rather
        // than the field defaults.
        loadLimits();
        view.showNoAccount(accountItem == null);
        view.setLastFolderId(folder.id);
        // Stored before reload, because buildQuery and the conversation queries read this.folder.
        this.folder = folder;
        view.showLoading(true);
        reload(false);
    }

    /**
     * Applies a partial refresh. It shows the count label only for a non-zero count with a label.
     * It drops removed ids from the view. It rebuilds each changed id into a ConversationItem with
     * the same query shape as loadConversations.
     */
    public void applyUpdates(int newCount, String currentUnreadFolderLabel, List<String> removedConversations, List<String> changedConversations) {
        if (currentUnreadFolderLabel != null && newCount != 0) {
            view.showCountLabel(newCount, currentUnreadFolderLabel);
        }
        if (removedConversations != null && !removedConversations.isEmpty()) {
            view.removeMessages(removedConversations);
        }
        if (changedConversations != null && !changedConversations.isEmpty()) {
            addDisposable(
                    applySchedulers(Observable.from(changedConversations))
                            .map(id -> {
                                // Uses the presenter's long-lived realm rather than a per-item
                                // instance, so reload must have opened it.
                                RealmQuery<MessageRecord> messageRealmQuery = realm.where(MessageRecord.class);
                                messageRealmQuery.beginGroup();
                                messageRealmQuery.equalTo("conversationId", id);
                                messageRealmQuery.or();
                                messageRealmQuery.equalTo("id", id);
                                messageRealmQuery.endGroup();
                                if (showRelatedEmails) {
                                    MessageQueryBuilder.applyFolderFilter(messageRealmQuery, accountItem, folder.id, folder.type);
                                } else {
                                    MessageQueryBuilder.applyRecipientFilter(messageRealmQuery, accountItem, middleLimit, accountEmails);
                                }
                                MessageQueryBuilder.beginQuery(messageRealmQuery);
                                messageRealmQuery.sort("receivedTime", Sort.DESCENDING);
                                RealmResults<MessageRecord> result = messageRealmQuery.findAll();
                                // Unlike loadConversations, an empty result still yields an item,
                                // and its id is forced to the requested key.
                                ConversationItem item = new ConversationItem(folder.id, folder.wellKnownName, result, true);
                                item.id = id;
                                return item;
                            })
                            .toList()
                            .subscribe(s -> {
                                view.updateConversations(s);
                            }, throwable -> {
                                Log.e("MessagePresenter", "Update Failure");
                                handleError(throwable);
                            })
            );
        }

    }

    public boolean isShowRelatedEmails() {
        return showRelatedEmails;
    }

    public boolean isGmailAccount() {
        return accountItem == null ? false : accountItem.accountType == AccountType.GMAIL;
    }

    public boolean isShowFocusedOthers() {
        return showFocusedOthers;
    }

    /**
     * A closed Realm invalidates its results, so this is false after detachView even though
     * messages is still set.
     */
    public boolean hasActiveQuery() {
        return messages != null && messages.isValid();
    }

    /**
     * Worked example with 120 entries. A fresh load shows 0..50 and sets hasMore to true.
     * Successive pages cover 50..100 and then 100..120. A fourth page finds an empty window and
     * returns early.
     */
    public void loadConversations() {
        List<MessageKey> subList;
        int total = entries.size();

        // Paging appends 50 entries; a fresh load shows at least the first 50
        if (loading) {
            int end = Math.min(loadedCount + 50, total);
            subList = entries.subList(loadedCount, end);
            Log.e("Load", "Start " + loadedCount + " " + end);
            // An empty slice returns with loading still true, so later loadNextPage calls do
            // nothing until onItemsLoaded resets it.
            if (subList.isEmpty()) {
                return;
            }
            loadedCount = end;
        } else {
            // Fresh mode keeps a larger loadedCount from earlier paging. For example, 100 loaded
            // with 80 entries now gives 80, and 30 entries gives 30.
            if (total < 50) {
                loadedCount = total;
            } else if (loadedCount < 50) {
                loadedCount = 50;
            }
            loadedCount = Math.min(loadedCount, total);
            subList = entries.subList(0, loadedCount);
            Log.e("Load", "Start 0 " + loadedCount);
        }
        conversations.clear();
        // The view gets the full key list first; conversations for the window follow in the
        // subscribe callback.
        view.showMessages(entries, folder);
        final List<MessageKey> finalSubList = subList;
        addDisposable(Observable.from(subList)
                .map(message -> {
                    // Each key opens and closes its own Realm instance, independent of the
                    // presenter's realm field.
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> messageRealmQuery = realm.where(MessageRecord.class);
                    messageRealmQuery.beginGroup();
                    // Matches every message in the conversation, or the single message when the
                    // key is a message id.
                    messageRealmQuery.equalTo("conversationId", message.key);
                    messageRealmQuery.or();
                    messageRealmQuery.equalTo("id", message.key);
                    messageRealmQuery.endGroup();

                    if (showRelatedEmails) {
                        MessageQueryBuilder.applyFolderFilter(messageRealmQuery, accountItem, folder.id, folder.type);
                    } else {
                        MessageQueryBuilder.applyRecipientFilter(messageRealmQuery, accountItem, middleLimit, accountEmails);
                    }

                    MessageQueryBuilder.beginQuery(messageRealmQuery);
                    messageRealmQuery.sort("receivedTime", Sort.DESCENDING);
                    RealmResults<MessageRecord> result = messageRealmQuery.findAll();
                    // Keys whose messages no longer pass the filters are dropped, so the result
                    // can be shorter than the slice.
                    if (result == null || result.isEmpty()) {
                        realm.close();
                        return null;
                    } else {
                        ConversationItem conversationItem = new ConversationItem(folder.id, folder.wellKnownName, result, true);
                        realm.close();
                        return conversationItem;
                    }
                })
                .filter(conversationItem -> conversationItem != null)
                .map(conversationItem -> {
                    conversationItem.isSelect = view.isItemSelected(conversationItem);
                    if (selectedConversation != null && TextUtils.equals(selectedConversation.id, conversationItem.id)) {
                        view.updateSelectedConversation(conversationItem);
                    }
                    return conversationItem;
                })
                .toList()
                .subscribe(s -> {
                    Log.e("Result", "" + s.size());
                    if (!loading) {
                        // Compares the slice size, not the number of built conversations, against
                        // the total, so dropped keys don't hide the next page.
                        boolean hasMore = finalSubList.size() < total;
                        view.setHasMore(hasMore);
                        view.showEmptyState(s.isEmpty());
                    }
                    conversations.addAll(s);
                    view.showConversations(conversations, loading, loadedCount);
                    loading = false;
                }, this::handleError)
        );

    }

    /**
     * Ignores repeated calls while a page is in flight; the flag must be set before
     * loadConversations so that it takes the paging branch.
     */
    public void loadNextPage() {
        if (loading) return;
        loading = true;
        loadConversations();
    }

    /**
     * Always calls moveMessageToDraft first. It then either starts a sync for that one message or
     * opens it in the view.
     */
    public void moveMessageToFolder(MessageItem item, boolean syncNow) {
        moveMessageToDraft(item.id);
        if (syncNow) {
            SyncDataService.startActionItems(context, Collections.singletonList(item.id));
        } else {
            view.navigateToMessage(item.accountId, item.id);
        }
    }

    /**
     * Does nothing when the conversation has no latest message.
     */
    public void openLatestMessage(ConversationItem conversationItem) {
        MessageItem item = conversationItem.latest();
        if (item == null) return;
        view.navigateToMessage(item.accountId, item.id);
    }

    public void setSelectedConversation(ConversationItem conversationItem) {
        selectedConversation = conversationItem;
    }

    /**
     * With an account, the loading text shows only during its first sync. Without one, the loading
     * text appears as soon as any account is found whose isFirstTimeSync is false; a null list or
     * all-first-time accounts give the no-email text.
     */
    public void updateEmptyState() {
        if (accountItem != null) {
            boolean isFirstTime = SyncTokens.isFirstTimeSync(accountItem.getId());
            view.showEmptyText(isFirstTime ? R.string.text_loading_message : R.string.text_no_email);
        } else {
            List<AccountItem> accounts = AccountManager2.getInstance().getAccounts();
            if (accounts != null) {
                for (AccountItem item : accounts) {
                    boolean isFirstTime = SyncTokens.isFirstTimeSync(item.getId());
                    if (!isFirstTime) {
                        view.showEmptyText(R.string.text_loading_message);
                        return;
                    }
                }
            }
            view.showEmptyText(R.string.text_no_email);
        }
    }

    /**
     * Stores the flag only; it takes effect on the next reload or change notification.
     */
    public void setShowRelatedEmails(boolean showRelatedEmails) {
        this.showRelatedEmails = showRelatedEmails;
    }

    /**
     * Only read back through isShowFocusedOthers in this class.
     */
    public void setShowFocusedOthers(boolean showFocusedOthers) {
        this.showFocusedOthers = showFocusedOthers;
    }

    /**
     * Clearing loading makes the following load a fresh one from index 0 that keeps the current
     * loadedCount.
     */
    public void onItemsLoaded(LinkedHashSet<MessageKey> keys) {
        loading = false;
        entries = new ArrayList<>();
        entries.addAll(keys);
        loadConversations();
    }

    /**
     * Each limit setter re-queries at once, so changing all three limits triggers three reloads.
     */
    public void setLowerLimit(int lowerLimit) {
        this.lowerLimit = lowerLimit;
        reload(false);
    }

    public void syncAccount(String accountId) {
        // its one caller (the undo bar closing) hands the transaction id of the messages moved: send that transaction
        SyncDataService.startTransactionActions(context, accountId);
    }

    /**
     * Uses the presenter's realm field, so reload must have opened it. The whole loop runs inside
     * one write transaction, committed once at the end.
     */
    public void updateFromTransaction(String transactionId) {
        RealmQuery<MessageFolderEntity> groupEntityRealmQuery = realm.where(MessageFolderEntity.class);
        groupEntityRealmQuery.equalTo("transactionId", transactionId);
        RealmResults<MessageFolderEntity> results = groupEntityRealmQuery.findAll();
        realm.beginTransaction();

        for (MessageFolderEntity entity : results) {
            String fromFolder = entity.getKind();
            RealmQuery<MessageRecord> messageQuery = realm.where(MessageRecord.class);
            messageQuery.equalTo("id", entity.getMessageId());
            MessageRecord message = messageQuery.findFirst();
            if (message != null) {
                // The entity's kind becomes the new parent folder id; its value is used only when
                // kind is null.
                String folderId = fromFolder;
                if (folderId == null) {
                    folderId = entity.getValue();
                }
                message.setParentFolderId(folderId);
                // The account is dereferenced directly, so the message's account must be known to
                // AccountManager2.
                AccountItem accountItem = AccountManager2.getAccount(message.getAccountId());
                switch (accountItem.accountType) {
                    case GMAIL: {
                        // For GMAIL accounts the parent name is the Inbox name only when the
                        // message's folder id contains INBOX, otherwise it is null. Other types
                        // use the well-known name of the folder found by that id.
                        if (message.getFolderId().contains("INBOX")) {
                            message.setParentFolderName(OutlookFolder.Inbox.name);
                        } else {
                            message.setParentFolderName(null);
                        }
                        break;
                    }
                    default: {
                        FolderItem folder = accountItem.getFolderById(message.getFolderId());
                        message.setParentFolderName(folder == null ? null : folder.wellKnownName);
                        break;
                    }
                }
            }
        }
        realm.commitTransaction();
    }

    /**
     * Moves the first matching message through moveMessageToFolder with syncNow true; no match
     * does nothing.
     */
    public void openMessageById(String messageId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> messageQuery = realm.where(MessageRecord.class);
        messageQuery.equalTo("id", messageId);
        RealmResults<MessageRecord> results = messageQuery.findAll();
        if (results.isEmpty()) {
            realm.close();
            return;
        }
        MessageRecord records = results.get(0);
        // Built before close, since the record is a managed Realm object.
        MessageItem item = new MessageItem(records);
        realm.close();
        moveMessageToFolder(item, true);
    }

    /**
     * After this, attachView cannot re-register: the results are invalid and realm is null until
     * the next reload.
     */
    @Override
    public void detachView() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
        setListening(false);
    }

    public void onRestoreState(Bundle state) {

    }

    public void onSaveState(Bundle state) {

    }

    @Override
    public void attachView() {
        setListening(true);
    }

    /**
     * Only request codes 5 and -1 are handled; a null intent or any other code returns early.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (data == null) return;
        if (requestCode == 5) {
            String id = data.getStringExtra("result_discard_id");
            view.removeMessages(Arrays.asList(id));
            return;
        }
        if (requestCode != -1) return;

        String id = data.getStringExtra("result_new_email_id");
        if (id == null) return;
        String folderId = data.getStringExtra("result_dest_folder_id");
        boolean isDraft = data.getBooleanExtra("result_is_draft", false);
        // A saved non-draft is only reported to the view; a draft is opened or removed through
        // onMessageEdited and then synced.
        if (!isDraft) {
            view.showMessageSaved(id, folderId);
            return;
        }
        this.onMessageEdited(id, folderId);
        SyncDataService.startActionItems(context, Arrays.asList(id));
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Asks for confirmation; on confirm the latest message is moved with syncNow false, so the
     * view navigates to it instead of syncing.
     */
    public void confirmMoveToDraft(ConversationItem item, int position) {
        MessageItem message = item.latest();
        if (message == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.confirm_move_message_to_draft);
        builder.setPositiveButton(R.string.text_move, (dialog, which) -> moveMessageToFolder(message, false));
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.show();
    }

    /**
     * Key equality is by key only, so duplicates keep their first position and first account id.
     * For example, records in conversations A, B, A give entries [A, B] when grouping by
     * conversation.
     */
    public final LinkedHashSet<MessageKey> buildEntries(RealmResults<MessageRecord> results) {
        LinkedHashSet<MessageKey> items = new LinkedHashSet<>();
        for (MessageRecord item : results) {
            String key = showRelatedEmails ? item.getConversationId() : item.getId();
            MessageKey messageKey = new MessageKey(key, item.getAccountId());
            items.add(messageKey);
        }
        return items;
    }

    /**
     * Existing listeners are always removed first, so calling this with true twice never stacks
     * two listeners.
     */
    public void setListening(boolean listening) {
        if (hasActiveQuery()) {
            messages.removeAllChangeListeners();
        }
        if (listening && hasActiveQuery()) {
            messages.addChangeListener(messageRecordRealmResults -> {
                LinkedHashSet<MessageKey> items = buildEntries(messageRecordRealmResults);
                subject.onNext(items);
            });
        }
    }

    public void setMiddleLimit(int middleLimit) {
        this.middleLimit = middleLimit;
        reload(false);
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
        reload(false);
    }

    /**
     * GMAIL archive folders use only the folder filter. An empty folder id ORs the same-named
     * folder across all accounts. Any other folder goes through the label condition.
     */
    public RealmQuery<MessageRecord> buildQuery(Realm realm, FolderItem folder) {
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        if (accountItem != null && accountItem.accountType == AccountType.GMAIL && folder.type == OutlookFolder.Archive.ordinal()) {
            MessageQueryBuilder.applyFolderFilter(query, accountItem, folder.id, folder.type);
            return query;
        }
        // An empty folder id means the unified folder across all accounts
        if (TextUtils.isEmpty(folder.id)) {
            List<AccountItem> accounts = AccountManager2.getInstance().getAccounts();
            String folderName = OutlookFolder.getType(folder.type).name;
            query.beginGroup();
            // The first account opens the OR group, so the loop starts at 1. There must be at
            // least one account, and each must have a folder with that name.
            query.contains("folderId", accounts.get(0).getFolderByName(folderName).id);
            for (int i = 1; i < accounts.size(); i++) {
                FolderItem subFolder = accounts.get(i).getFolderByName(folderName);
                query.or();
                query.contains("folderId", subFolder.id);
            }
            query.endGroup();
            return query;
        } else {
            query = GmailField.Label.labelCondition(query, folder.id, folder.type);
        }
        return query;
    }

    /**
     * Reads the limits without reloading, unlike the three setters.
     */
    public final void loadLimits() {
        lowerLimit = view.getLowerLimit();
        middleLimit = view.getMiddleLimit();
        upperLimit = view.getUpperLimit();
    }

    public String getFolderId() {
        return folder.id;
    }

    /**
     * With true it only starts a server sync for the current account and folder; the local list
     * updates later through the change listener.
     */
    public void reload(boolean refreshFromServer) {
        if (refreshFromServer) {
            String accountId = accountItem == null ? null : accountItem.getId();
            String folderId = folder != null ? folder.id : null;
            SyncDataService.startFolderMessages(context, accountId, folderId, false);
            return;
        }
        if (accountItem == null) {
            List<AccountItem> list = AccountManager2.getInstance().getAccounts();
            accountEmails = new String[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                AccountItem item = list.get(i);
                accountEmails[i] = item.getEmail();
            }
        }
        loadedCount = 0;
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        // The listener must be removed before messages is replaced; otherwise the old results
        // would keep pushing into the subject.
        setListening(false);
        LinkedHashSet<MessageKey> entries = buildEntries(messages = queryMessages(realm, folder));
        // Called directly, bypassing the one-second throttle, so the first list appears at once.
        onItemsLoaded(entries);
        setListening(true);
    }

    /**
     * An empty or null server page marks the folder fully synced. Either way the next local page
     * is requested and the loading indicator hidden.
     */
    public void loadMoreFromServer() {
        if (folder == null) return;
        addDisposable(
                TokenRetry.callWithAuthToken(token -> dataSource.loadMoreMessages(token, accountItem, folder), accountItem, dataSource)
                        .observeOn(schedulerProvider.ui())
                        .subscribe(result -> {
                            if (result == null || result.getValues() == null || result.getValues().isEmpty()) {
                                AccountManager2.setFolderAllSynced(folder.id, true);
                                view.showLoadedCount(conversations.size());
                            }
                            loadNextPage();
                            view.hideLoading();
                            view.setRefreshing(true);
                        }, throwable -> {
                            view.hideLoading();
                            handleError(throwable);
                        })
        );
    }

    /**
     * Combines the folder condition from buildQuery with the account, email and limit filters into
     * the live result set.
     */
    public RealmResults<MessageRecord> queryMessages(Realm realm, FolderItem folder) {
        RealmQuery<MessageRecord> query = buildQuery(realm, folder);
        return MessageQueryBuilder.buildQuery(query, accountItem, accountEmails, lowerLimit,
                middleLimit, upperLimit);
    }

    /**
     * Identifies one list entry: a conversation id or a message id, depending on
     * showRelatedEmails.
     */
    public static class MessageKey implements Serializable {
        public String key;
        public String accountId;
        public String subject;
        public ConversationItem conversation;

        public MessageKey(String key, String accountId) {
            this.key = key;
            this.accountId = accountId;
        }

        @Override
        public boolean equals(Object obj) {
            // Only key is compared; accountId, subject and conversation are ignored, and key must
            // not be null.
            if (!(obj instanceof MessageKey)) return false;
            return key.equals(((MessageKey) obj).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
