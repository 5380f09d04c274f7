/*
 * Drives the mail search screen. It turns text typed into a search field into debounced repository
 * searches, collects pages of matching conversations in folderResults, and pushes results,
 * loading, empty and offline states to the view. The account is the last viewed one, fixed in the
 * constructor, and its trash, spam, draft and outbox folder ids are gathered there to filter later
 * pages. onSearchTextChanged must run before startSearch, pickFolder or loadMore, because it sets
 * searchFilter. It also opens single conversations from the server, local storage or a stored
 * copy, and reloads messages from Realm for sync transactions and updated conversations.
 */
package app.search.presenter;

import android.util.Log;
import android.widget.EditText;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FilterSearchItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.format.TokenRetry;
import app.network.di.NetworkUtils;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import app.data.model.sync.MessageFolderEntity;

import com.jakewharton.rxbinding.widget.RxTextView;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class SearchPresenter extends BasePresenter<SearchView> {
    /**
     * Holds the current loadMore subscription so a new query can cancel a page request still in
     * flight.
     */
    public Subscription searchDisposable = null;
    /**
     * Filled once in the constructor; pages from loadMore drop conversations whose latest message
     * sits in one of these folders.
     */
    public List<String> excludedFolderIds = new ArrayList<>();
    public FilterSearchItem searchFilter;
    /**
     * Results for the current query: cleared whenever a new query result arrives and appended to
     * by each page, with its links and flags taken from the latest page merged.
     */
    public FolderMessageItem folderResults = new FolderMessageItem();
    public AccountItem account;

    public SearchPresenter(MailDataSource dataSource, SearchView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);
        // The account must resolve to a non-null item, since the constructor reads its folders and
        // every search reads its id and token.
        this.account = AccountManager2.getAccountById(AccountManager2.getLastViewAccountId());
        collectExcludedFolders();
    }

    public void onSearchTextChanged(final EditText searchInput, final FilterSearchItem searchFilter) {
        this.searchFilter = searchFilter;
        final String accountId = account.getId();
        // The account id is stamped on the filter here, so every later search from this presenter
        // uses the constructor's account.
        this.searchFilter.setAccountId(accountId);

        // Each keystroke shows loading at once, then 300 ms of quiet must pass before a search
        // starts. switchMap drops the result of any earlier search still running, and
        // distinctUntilChanged suppresses a result equal to the previous one. Calling this method
        // again adds a second, independent subscription on the same field.
        addDisposable(
            RxTextView.textChanges(searchInput)
                .doOnNext(xe -> view.showLoading(true))
                .debounce(300, TimeUnit.MILLISECONDS)
                .switchMap(xe -> {
                    // Text made only of spaces counts as empty, e.g. "  " goes to the else branch
                    // and clears the results instead of searching.
                    if (xe.toString().trim().length() > 0) {
                        if (searchDisposable != null && !searchDisposable.isUnsubscribed()) {
                            // Cancels a paging request from loadMore so a page of the old query
                            // cannot be merged into the new one.
                            searchDisposable.unsubscribe();
                        }

                        this.searchFilter.setContent(xe.toString());
                        return applySchedulers(dataSource.searchMessages(account.getToken(), account, this.searchFilter, false));
                    } else {
                        // clear and jump to result (empty item)
                        this.searchFilter.setContent("");
                        // A null item is the signal the subscriber uses to clear the list and show
                        // the empty state without searching.
                        return applySchedulers(rx.Observable.just(null));
                    }
                })
                .distinctUntilChanged()
                .observeOn(schedulerProvider.ui())
                .subscribe(item -> {
                    Log.i("onChangeKeySearch", "clear data");
                    // Results are reset before any branch, so every emitted result, including
                    // null, replaces the previous query's list instead of extending it.
                    folderResults.conversations.clear();
                    folderResults.nextLink = null;
                    folderResults.deltaLink = null;

                    view.showEmptyState(item == null || item.conversations.isEmpty()); // show empty layout when it has no data
                    if (item == null) {
                        view.showLoading(false); // call to dismiss process dialog
                        return;
                    }

                    if (item.conversations.isEmpty()) {
                        view.showSearchResults(item.conversations, false);
                        // Even an empty first page goes on to loadMore when online, which fetches
                        // with the paging flag set.
                        reloadIfOnline();
                        return;
                    }

                    // update result
                    folderResults.conversations.addAll(item.conversations);
                    folderResults.nextLink = item.nextLink;
                    folderResults.deltaLink = item.deltaLink;

                    // true resets both flags before rescanning, since the list now holds only this
                    // query's first page.
                    updateFlags(true); // update flags
                    view.showSearchResults(item.conversations, false);
                    // Fetches the next page right after the first one when the network is
                    // available; otherwise only the loading indicator is dismissed.
                    reloadIfOnline();
                }, error -> {
                    view.showLoading(false);
                    handleError(error);
                })
        );
    }

    public void pickFolder() {
        view.openFolderPicker(searchFilter.getFolder(), account);
    }

    public void startSearch(boolean shouldShowHeader) {
        // With no folder picked, a placeholder folder carrying only the all-folders display name
        // is set, so later reads of getFolder see a value.
        if (searchFilter.getFolder() == null) {
            FolderItem item = new FolderItem();
            item.displayName = DisplayUtils.getAppString(R.string.text_all_folder);
            searchFilter.setFolder(item);
        }

        view.showSearchStarted(shouldShowHeader);
    }

    public void loadMore() {
        // load with available token
        searchDisposable = TokenRetry.callWithAuthToken(token -> dataSource.searchMessages(token, account, searchFilter, true), account, dataSource)
            .compose(schedulersTransformer())
            .subscribe(item -> {
                view.showLoading(false); // call to dismiss process dialog

                // A null or empty page changes nothing except dismissing the loading indicator.
                if (item != null && item.conversations != null && !item.conversations.isEmpty()) {
                    // filter out load result
                    this.removeDuplicateConversations(item);

                    // update result
                    folderResults.conversations.addAll(item.conversations);
                    folderResults.nextLink = item.nextLink;
                    folderResults.deltaLink = item.deltaLink;

                    // false keeps flags already set by earlier pages; the scan still covers every
                    // held conversation, not only this page.
                    updateFlags(false); // update flags
                    view.showSearchResults(item.conversations, true);
                    view.showEmptyState(false);
                    view.showOfflineState(false);
                }
            }, error -> {
                view.showLoading(false); // call to dismiss process dialog
                // show connection error state
                if ((error instanceof UnknownHostException) || (error instanceof SocketTimeoutException) || (error instanceof ConnectException)) {
                    view.showOfflineState(true);
                    view.showMessageRes(R.string.error_no_internet);
                } else {
                    handleError(error);
                }
            });
        addDisposable(searchDisposable);
    }

    public void openStoredConversation(ConversationItem cvsb) {
        addDisposable(
            dataSource.storeConversationOnline(cvsb)
                .compose(schedulersTransformer())
                .subscribe(newCvsb -> {
                    // A null conversation from the source is shown as the view-detail error
                    // instead of opening an empty detail screen.
                    if (newCvsb == null) {
                        view.showMessageRes(R.string.error_view_detail_search);
                    } else {
                        view.showConversation(newCvsb); // allow to show detail of conversation
                    }
                }, error -> handleError(error))
        );
    }

    public void syncTransaction(String transactionId) {
        // Starts the sync service for one transaction id using the presenter's context; this
        // method neither waits for nor loads the results.
        SyncDataService.startTransactionActions(context, transactionId);
    }

    public void loadTransactionResults(String transId) {
        // Runs on the calling thread against the default Realm; the write transaction opened below
        // is committed before the instance is closed.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageFolderEntity> messageQuery = realm.where(MessageFolderEntity.class);
        messageQuery.equalTo("transactionId", transId);
        RealmResults<MessageFolderEntity> msgFldrRealmResults = messageQuery.findAll();

        // convert message folder entities into message items that can be displayed in message view
        List<MessageItem> messageResults = new ArrayList<>();
        String accountId;
        // A write transaction is required because the setters below change records held by this
        // Realm.
        realm.beginTransaction();
        for (MessageFolderEntity msgFldr : msgFldrRealmResults) {
            // The value from consumePending is used as the parent folder id; when it is null,
            // getKind is used instead.
            accountId = msgFldr.consumePending();
            RealmQuery<MessageRecord> msgRecordQuery = realm.where(MessageRecord.class);
            msgRecordQuery.equalTo("id", msgFldr.getMessageId());
            MessageRecord msgRecord = msgRecordQuery.findFirst();

            // Entities whose message record is not found are skipped, so the result can hold fewer
            // messages than matched entities.
            if (msgRecord != null) {
                // set the parent folder id
                if (accountId == null) { accountId = msgFldr.getKind(); }
                msgRecord.setParentFolderId(accountId);

                AccountItem acctItem = AccountManager2.getAccountById(msgRecord.getAccountId());
                FolderItem folder;
                String fldrName = null;
                // The record's account must resolve to a non-null item for this switch to read its
                // type.
                switch (acctItem.accountType) {
                    case GMAIL: {
                        // For Gmail accounts only a folder id containing INBOX gets a name, the
                        // Inbox name; any other folder id leaves the name null.
                        if (msgRecord.getFolderId().contains("INBOX")) { fldrName = OutlookFolder.Inbox.name; }
                        msgRecord.setParentFolderName(fldrName);
                        break;
                    }
                    default: {
                        // Other account types look the folder up in the account and use its
                        // well-known name, which stays null if the folder is not found.
                        folder = acctItem.getFolderById(msgRecord.getFolderId());
                        if (folder != null) { fldrName = folder.wellKnownName; }
                        msgRecord.setParentFolderName(fldrName);
                        break;
                    }
                }
                messageResults.add(new MessageItem(msgRecord));
            }
        }

        realm.commitTransaction();
        realm.close();
        // All messages are wrapped in one conversation with an empty id, so the view receives a
        // single item even when nothing matched.
        view.showTransactionResult(new ConversationItem("", messageResults));
    }

    public void openOfflineConversation(String conversationId) {
        addDisposable(
            dataSource.getConversationOffline(conversationId)
                .compose(schedulersTransformer())
                .subscribe(cvsb -> {
                    // Same null handling as the online and stored paths, but the conversation is
                    // read from local storage by id.
                    if (cvsb == null) {
                        view.showMessageRes(R.string.error_view_detail_search);
                    } else {
                        view.showConversation(cvsb); // allow to show detail of conversation
                    }
                }, error -> handleError(error))
        );
    }

    /**
     * retrieves the conversation from the server
     */
    public void openOnlineConversation(String conversationId) {
        // The request is wrapped so it runs with an auth token for the current account.
        addDisposable(
            TokenRetry.callWithAuthToken(token -> dataSource.getConversationOnline(token, conversationId, account), account, dataSource)
                .compose(schedulersTransformer())
                .subscribe(cvsb -> {
                    if (cvsb == null) {
                        view.showMessageRes(R.string.error_view_detail_search);
                    } else {
                        view.showConversation(cvsb); // allow to show detail of conversation
                    }
                }, error -> handleError(error))
        );
    }

    /**
     * prepare a list of excluded folders: trash, spam, drafts and outbox
     */
    public final void collectExcludedFolders() {
        for (FolderItem folder : account.getFolders()) {
            boolean isExcluded = folder.isType(OutlookFolder.Trash) || folder.isType(OutlookFolder.Spam) ||
                folder.isType(OutlookFolder.Draft) || folder.isType(OutlookFolder.Outbox);

            // Only the folder id is kept; removeDuplicateConversations compares it with each
            // latest message's parentFolderId.
            if (isExcluded) { excludedFolderIds.add(folder.id); }
        }
    }

    /**
     * drops conversations that are already in the results or whose latest message
     * lies in an excluded folder
     */
    public final void removeDuplicateConversations(final FolderMessageItem folderResults) {
        ConversationItem conversationItem;
        MessageItem message;
        // i advances only when the current item is kept, because a removal shifts the next item
        // into index i. Example: page [A, B, C] with B already held gives A kept, i=1; B removed,
        // C moves to 1; C kept, i=2, and the loop ends with [A, C].
        for (int i = 0; i < folderResults.conversations.size(); ) {
            conversationItem = folderResults.conversations.get(i);
            // Every inspected conversation is marked online, including ones removed below.
            conversationItem.setOnline(true);
            message = conversationItem.latest(); // default to latest message for conversation view
            // A conversation with no latest message is removed, the same as one in an excluded
            // folder.
            if (message != null && !excludedFolderIds.contains(message.parentFolderId)) {
                int c = 0;
                // The parameter shadows the field, so this.folderResults is the held list and
                // folderResults is the incoming page. c reaches the held size only when no id
                // matched.
                for (c = 0; c < this.folderResults.conversations.size(); c++) {
                    String stringA = this.folderResults.conversations.get(c).id;
                    String stringB = conversationItem.id;

                    if (stringA.equals(stringB)) {
                        // already have it, not add to main list
                        folderResults.conversations.remove(conversationItem);
                        break;
                    }
                }

                if (c == this.folderResults.conversations.size()) { i++; } // didn't find this conversation, move on to the next item; after a removal the next item takes the current index
            } else {
                // ignore message (trash, spam, ..)
                folderResults.conversations.remove(conversationItem);
            }
        }
    }

    /**
     * update flag (unread, flagged) of searching result
     *
     * @param isRefresh whether the flags are reset before they are recomputed
     */
    public final void updateFlags(final boolean isRefresh) {
        // With isRefresh false the flags keep earlier true values, since the scan below only ever
        // sets them to true.
        folderResults.isUnread = isRefresh ? false : folderResults.isUnread; // default
        folderResults.isFlagged = isRefresh ? false : folderResults.isFlagged; // default

        // Example: conversations [read, unflagged] then [unread, flagged] set both flags on the
        // second message, and both loops stop there.
        for (ConversationItem itemCvr : folderResults.conversations) {
            for (MessageItem itemMsg : itemCvr.messages) {
                if (!folderResults.isUnread && !itemMsg.isRead) {
                    folderResults.isUnread = true;
                }

                if (!folderResults.isFlagged && itemMsg.isFlagged) {
                    folderResults.isFlagged = true;
                }

                if (folderResults.isFlagged && folderResults.isUnread) {
                    break;
                }
            }
            if (folderResults.isFlagged && folderResults.isUnread) {
                break;
            }
        }
    }

    public final void reloadIfOnline() {
        // Used after each first-page result; when offline, loading is dismissed so the indicator
        // does not stay up.
        if (NetworkUtils.isNetworkAvailable()) {
            loadMore();
        } else {
            view.showLoading(false);
        }
    }

    @Override
    public void release() {

    }

    /**
     * shows the error message and the warnings if given and reloads the given conversations for display
     */
    public void updateConversations(int resChangeKey, String message, List<String> warningMessages, List<String> msgIds) {
        // The error is shown only when both a message and a non-zero resource id are given.
        if (message != null && resChangeKey != 0) {
            view.showErrorMessage(resChangeKey, message);
        }
        if (warningMessages != null && !warningMessages.isEmpty()) {
            view.showWarnings(warningMessages);
        }
        if (msgIds != null && !msgIds.isEmpty()) {
            // load each conversation for display
            addDisposable(
                rx.Observable.from(msgIds)
                    .compose(schedulersTransformer())
                    .map(cId -> {
                        // Each id opens and closes its own default Realm instance inside the
                        // mapping.
                        Realm realm = Realm.getDefaultInstance();

                        RealmQuery<MessageRecord> msgRecQuery = realm.where(MessageRecord.class);
                        // An id matches either a whole conversation or a single message by its own
                        // id, and the matches are ordered newest first.
                        msgRecQuery.beginGroup();
                        msgRecQuery.equalTo("conversationId", cId);
                        msgRecQuery.or();
                        msgRecQuery.equalTo("id", cId);
                        msgRecQuery.endGroup();
                        msgRecQuery.sort("receivedTime", io.realm.Sort.DESCENDING);
                        RealmResults<MessageRecord> cvResults = msgRecQuery.findAll();

                        // The conversation is built from the query results before the Realm is
                        // closed, and its id is set to the requested id.
                        ConversationItem cvsItem = new ConversationItem("", cvResults);
                        realm.close();

                        cvsItem.id = cId;
                        return cvsItem;
                    })
                    .toList()
                    .subscribe(cvsResults -> {

                        view.showConversations(cvsResults);
                    }, error -> {
                        // Failures are only logged; the view is not told.
                        Log.e("MessagePresenter", "Update Failure");
                    })
            );
        }
    }
}
