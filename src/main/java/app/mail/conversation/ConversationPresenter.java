/*
 * Shows one conversation, or one message, on a mail reading screen and carries out what the user
 * does there. loadConversation reads the matching messages from the local Realm store and gives
 * them to the view. It also sets account, folderId, listType, conversationMode and the ids, which
 * nearly every later action reads, so it has to run first. Read, flag, move, label, trash and
 * event actions write their changes to Realm and then pass the affected ids, or a random
 * transaction id, to SyncDataService or to the view. The transaction id is recorded in
 * MessageFolderEntity rows, and undo and sync look changes up by it. Attachment work either fills
 * bytes in place or hands the download to DownloadService.
 */
package app.mail.conversation;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.service.DownloadService;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.snackbar.Snackbar;

import app.mvp.BasePresenter;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.format.AccountManager2;
import app.format.AttachmentFiles;
import app.format.BadgeUpdater;
import app.format.DisplayUtils;
import app.format.FileUtils;
import app.format.GmailHelper;
import app.format.TokenRetry;
import app.network.di.NetworkUtils;
import app.format.SchedulerProvider;
import app.calendar.model.EventModel;
import app.calendar.model.ResponseStatusModel;
import app.data.realm.MessageRecord;
import app.data.realm.RealmAttachment;
import app.data.model.sync.DraftRecord;
import app.data.model.sync.EventResponseRecord;
import app.data.model.sync.MessageFolderEntity;
import app.ui.folder.presenter.MessageQueryBuilder;

import dagger.internal.Preconditions;

import io.realm.Sort;
import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class ConversationPresenter extends BasePresenter<ConversationView> {

    /**
     * Outcome of an event reply prompt. resolveEventResponse sets success to false only for the
     * negative button, and message carries typed text only after the neutral button. acceptEvent
     * stores both in a new EventResponseRecord.
     */
    public static class ActionResult {
        public boolean success;
        public String message;

        public ActionResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Remote source for attachments, labels, folders and time events. It is passed with an account
     * to TokenRetry.withToken, which supplies the token each call takes.
     */
    public final MailDataSource mailRepository;

    /**
     * Id of the page this presenter was loaded for. onConversationFocus only marks messages read
     * when the focused id equals it, and it is also passed to showActionResult.
     */
    public int requestId;
    /**
     * Only one of conversationId and messageId selects the messages, chosen by conversationMode;
     * getActiveId returns that same one when the view is told of changes.
     */
    public String conversationId;
    public String messageId;
    /**
     * Folder the screen was opened from, or the inbox for listType 903. The filters in markAsRead,
     * onConversationFocus, toggleFlag, moveMessages and applyLabels only touch messages whose
     * parentFolderId contains it, with an exception for ALL_MAIL folders.
     */
    public String folderId;
    /**
     * True unless the folder type is Sent or the key_show_related_email preference (default true)
     * is off. When true, every stored message sharing conversationId is loaded; otherwise only
     * messageId is loaded.
     */
    public boolean conversationMode;
    /**
     * List the screen came from: 901 is the unified view, 903 activities and 904 a single message.
     * 902 skips the folder filter on load and the folder check when marking read.
     */
    public int listType;
    public AccountItem account;

    /**
     * Pending delayed mark-read started by onConversationFocus. It is cancelled on the next focus
     * call and on detachView, so a page that is left within 250 ms is not marked.
     */
    public Subscription focusSubscription;

    public ConversationPresenter(MailDataSource mailRepository,
                                 ConversationView conversationView,
                                 SchedulerProvider schedulerProvider) {
        // The null check follows super(...) because Java requires the super call to come first;
        // the base presenter receives mailRepository before it is checked.
        super(conversationView, schedulerProvider, mailRepository);
        Preconditions.checkNotNull(mailRepository, "mailRepository cannot be null");
        this.mailRepository = mailRepository;
    }

    /**
     * Fills in contentBytes for each attachment that lacks them. Attachments that already have
     * bytes pass straight through; the others are fetched one request each, shrunk by
     * compressLargeImage when large, and passed to attachment.update, whose result is emitted.
     * flatMap lets the fetches finish in any order, so the list may not keep the input order.
     * toList emits once, after all fetches have completed, and one failed fetch errors the whole
     * result.
     */
    public rx.Observable<List<AttachmentItem>> resolveAttachments(String messageId, List<AttachmentItem> attachments) {
        return rx.Observable.from(attachments)
            .flatMap(attachment -> {
                if (!TextUtils.isEmpty(attachment.contentBytes)) {
                    return rx.Observable.just(attachment);
                }
                return TokenRetry.withToken(token -> mailRepository.getAttachment(token, messageId, attachment.id), account, mailRepository)
                    .map(vo -> {
                        compressLargeImage(attachment, vo);
                        return vo;
                    })
                    .map(attachment::update)
                    .observeOn(schedulerProvider.ui());
            })
            .toList();
    }

    /**
     * Sets the presenter state that later actions read, then shows the matching messages newest
     * first. For example, a message opened from Sent always loads just messageId, while one opened
     * from the inbox with the preference on loads every stored message with that conversationId
     * that passes the folder filter.
     */
    public void loadConversation(int requestId, int position, String accountId, String folderId,
                                 int folderType, String conversationId, String messageId, int listType) {
        this.requestId = requestId;
        this.account = AccountManager2.getAccount(accountId);

        // 903: list of activities, always shown from the inbox
        if (listType == 903) {
            FolderItem inboxFolder = account.getInboxFolder();
            this.folderId = inboxFolder.id;
            // folderType is replaced as well, so the Sent check and the folder filter below use
            // the inbox type.
            folderType = inboxFolder.type;
        } else {
            this.folderId = folderId;
        }

        this.conversationMode = OutlookFolder.getType(folderType) != OutlookFolder.Sent
            && PreferenceStore.getBoolean("key_show_related_email", true);

        this.listType = listType;
        this.conversationId = conversationId;
        this.messageId = messageId;

        Realm realm = Realm.getDefaultInstance();

        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        if (conversationMode) {
            query.equalTo("conversationId", this.conversationId);
        } else {
            query.equalTo("id", this.messageId);
        }

        // The folder filter applies only in conversation mode. A single message is found by id
        // wherever it is stored, and listType 902 keeps every message of the conversation.
        if (conversationMode && this.listType != 902) {
            MessageQueryBuilder.applyFolderFilter(query, this.account, this.folderId, folderType);
        }

        MessageQueryBuilder.beginQuery(query);
        query.sort("receivedTime", Sort.DESCENDING);

        // The results are turned into MessageItem objects before realm.close(), because Realm
        // results cannot be read once their instance is closed.
        List<MessageItem> messageItems = MessageItem.from(query.findAll());
        realm.close();

        if (messageItems.isEmpty()) {
            // No message was found
            view.showToast(R.string.warn_item_has_been_removed);
            view.close();
            return;
        }

        view.setMessages(messageItems);
        view.onMessagesLoaded(messageItems);
    }

    /**
     * Same as loadInlineAttachments. position tells the view which row to refresh when the
     * attachments arrive.
     */
    public void prefetchInlineAttachments(MessageItem item, int position) {
        loadInlineAttachments(item, position);
    }

    /**
     * True when at least one attachment still has empty contentBytes. An empty list gives false,
     * so loadInlineAttachments starts no fetch.
     */
    public final boolean hasUnloadedAttachments(List<AttachmentItem> attachments) {
        if (attachments.isEmpty()) {
            return false;
        }
        for (AttachmentItem item : attachments) {
            if (TextUtils.isEmpty(item.contentBytes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a fetch only when the message has inline attachments and at least one still lacks
     * bytes. Results go through showAttachments, which stores them and passes them to the view.
     * Failures are only logged. The subscription is registered with addDisposable.
     */
    public final void loadInlineAttachments(final MessageItem item, final int position) {
        if (!item.hasInlineAttachments()) {
            return;
        }
        if (!hasUnloadedAttachments(item.inlineAttachments)) {
            return;
        }

        addDisposable(resolveAttachments(item.id, item.inlineAttachments)
            .subscribe(vos -> showAttachments(position, vos), t -> Log.e("Attachment", "Error")));
    }

    /**
     * Matched by substring, so any folder id containing ALL_MAIL counts. A null folderId never
     * counts.
     */
    public boolean isAllMailFolder() {
        return folderId != null && folderId.contains("ALL_MAIL");
    }

    public boolean isCategoryFolder() {
        return folderId != null && folderId.contains("CATEGORY_");
    }

    /**
     * Turns the currently read messages among items to unread. The filter keeps read items that
     * are in the current folder; for listType 902 or 903, or in an all-mail folder, every read
     * item is kept. setReadState writes read=false on the io scheduler. Back on the ui scheduler,
     * the in-memory items are updated and their ids are queued with SyncDataService. view.close()
     * runs on every result, including the null that setReadState returns when nothing passed the
     * filter.
     */
    public void markAsRead(List<MessageItem> items) {
        rx.Observable.from(items)
            .observeOn(schedulerProvider.io())
            .filter(item -> item.isRead
                && (listType == 902
                    || listType == 903
                    || item.parentFolderId.contains(folderId)
                    || isAllMailFolder()))
            .toList()
            .map(newItems -> setReadState(newItems, false))
            .observeOn(schedulerProvider.ui())
            .subscribe(messageItems -> {
                if (messageItems != null && !messageItems.isEmpty()) {
                    final List<String> messageIds = new ArrayList<>();
                    for (MessageItem item : messageItems) {
                        item.isRead = false;
                        messageIds.add(item.id);
                    }
                    SyncDataService.startActionItems(context, messageIds);
                    Log.e("Conversation", "Mark read");
                    view.notifyConversationChanged(getActiveId());
                }
                view.close();
            }, t -> Log.e("Conversation",
                "Mark read " + requestId + " " + t.getMessage()),
                () -> Log.e("Conversation", "Mark read " + requestId + " "));
    }

    /**
     * Marks the unread messages of the focused page as read after a 250 ms delay. Any earlier
     * pending mark is cancelled first, and nothing new starts when requestId is not this
     * presenter's. So when this presenter is told of another page's focus within 250 ms, its
     * pending subscription ends before any item is emitted, and no Realm write or sync happens for
     * it.
     */
    public void onConversationFocus(int requestId, List<MessageItem> items) {
        Log.e("Conversation", "Focus on " + requestId + " " + this.requestId);
        cancelFocusSubscription();

        if (this.requestId == requestId) {
            focusSubscription = rx.Observable.from(items)
                .observeOn(schedulerProvider.io())
                .delay(250L, TimeUnit.MILLISECONDS)
                .filter(item -> !item.isRead
                    && (listType == 902
                    || listType == 903
                    || item.parentFolderId.contains(folderId)
                    || isAllMailFolder()))
                .toList()
                .map(newItems -> setReadState(newItems, true))
                .observeOn(schedulerProvider.ui())
                .subscribe(messageItems -> {
                    // Items are changed in memory only after setReadState has committed, so the
                    // view's list matches what was stored.
                    if (messageItems != null && !messageItems.isEmpty()) {
                        final List<String> messageIds = new ArrayList<>();
                        for (MessageItem item : messageItems) {
                            item.isRead = true;
                            messageIds.add(item.id);
                        }
                        SyncDataService.startActionItems(context, messageIds);
                        Log.e("Conversation", "Mark read");
                        view.notifyConversationChanged(getActiveId());
                    }
                }, t -> Log.e("Conversation",
                    "Mark read " + this.requestId + " " + t.getMessage()),
                    () -> Log.e("Conversation", "Mark read " + this.requestId + " "));
        }
    }

    /**
     * Does nothing when no mark is pending or the earlier one has already finished.
     */
    public final void cancelFocusSubscription() {
        Log.e("Conversation", "Cancel focus " + requestId);
        if (focusSubscription != null && !focusSubscription.isUnsubscribed()) {
            focusSubscription.unsubscribe();
        }
    }

    @Override
    public void detachView() {
        // Clears focus and cancels any pending delayed mark, so a presenter whose view is detached
        // starts no later write from onConversationFocus.
        super.detachView();

        Log.e("Conversation", "Loose focus " + requestId);
        view.clearFocus();
        cancelFocusSubscription();
    }

    public AccountItem getAccount() {
        return account;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void openComposer(ComposingActivity.ComposingMode mode, MessageItem item) {
        view.startComposing(mode, item.accountId, item.id);
    }

    /**
     * Only messages in the current folder count, or all of them in an all-mail folder. toggleFlag
     * uses this to choose a direction: if one of three such messages is flagged, this returns true
     * and toggleFlag unflags that one.
     */
    public boolean anyFlagged(List<MessageItem> items) {
        for (MessageItem item : items) {
            if (item.isFlagged && (item.parentFolderId.contains(folderId) || isAllMailFolder())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the undo snackbar text: 20003 is move, 20004 archive and 20005 spam. Every other code,
     * including the 20006 trash action, gets the delete text.
     */
    public final int getUndoStringRes(int action) {
        switch (action) {
            case 20003:
                return R.string.snack_undo_move_conversation;
            case 20004:
                return R.string.snack_undo_archive_conversation;
            case 20005:
                return R.string.snack_undo_spam_conversation;
            default:
                return R.string.snack_undo_delete_conversation;
        }
    }

    /**
     * Mode 1 hands the action to the view unchanged. Otherwise the single message is relabelled in
     * Realm under a new transaction id, and the view learns that its position changed and which
     * transaction is pending. A snackbar then offers undo. The transaction is synced only from the
     * snackbar's dismiss event. Pressing undo calls undoMove instead, and this method starts no
     * sync for that transaction.
     */
    public void moveWithUndo(int action, int position, int mode, MessageItem messageItem, String folderId) {
        if (mode == 1) {
            view.performFolderAction(action, folderId);
            return;
        }
        String transactionId = UUID.randomUUID().toString();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmQuery<MessageFolderEntity> entityQuery = realm.where(MessageFolderEntity.class);

        entityQuery.equalTo("messageId", messageItem.id);
        MessageFolderEntity messageFolder = entityQuery.findFirst();

        // updateLabels derives the new parentFolderId string from the message's current labels,
        // its account, the source folder (this.folderId) and the target (the folderId parameter,
        // which shadows the field).
        String parentFolderIds = GmailHelper.updateLabels(messageItem.parentFolderId,
            messageItem.accountId, this.folderId, folderId);

        // A message with no stored entity gets a new one holding its old and new labels. An
        // existing entity is reused through replaceLabel under the new transaction id. Either way,
        // undoMove and syncTransaction can find it by that id.
        if (messageFolder == null) {
            messageFolder = new MessageFolderEntity(messageItem.accountId,
                messageItem.id,
                transactionId,
                messageItem.parentFolderId,
                parentFolderIds);
        } else {
            messageFolder.replaceLabel(transactionId, parentFolderIds);
        }

        realm.insertOrUpdate(messageFolder);

        // The item is changed before the MessageRecord is built from it, so the stored record
        // carries the new labels.
        messageItem.parentFolderId = parentFolderIds;
        realm.insertOrUpdate(new MessageRecord(messageItem));

        realm.commitTransaction();
        realm.close();

        Log.e("TransactionId", transactionId);

        view.onPositionChanged(position);

        // activeId is captured now, so the later dismiss handler reports the id this move belonged
        // to.
        String activeId = getActiveId();
        view.setPendingTransaction(transactionId, activeId);

        addDisposable(rx.Observable.<Integer>create(emitter -> {
            // A duration of 0 is Snackbar.LENGTH_LONG. The dismiss codes filtered below reach this
            // Observable through ConversationSnackbarCallback, which is given the emitter.
            Snackbar snackbar = Snackbar.make(view.getView(),
                getUndoStringRes(action), 0);
            snackbar.setAction(R.string.text_undo, v -> undoMove(position, transactionId, messageItem));
            snackbar.addCallback(new ConversationSnackbarCallback(this, emitter));
            snackbar.show();
        })
            // sync only when dismissed by timeout or replaced by another snackbar
            .filter(dismissEvent -> dismissEvent.intValue() == 2 || dismissEvent.intValue() == 4)
            .subscribe(dismissEvent -> {
                    syncTransaction(transactionId);
                    view.notifyConversationChanged(activeId);
                }, throwable
                    -> Log.e("Undo", "Error " + throwable.getMessage())));
    }

    /**
     * Restores every message touched by transactionId. For each MessageFolderEntity with that id,
     * getKind() gives the folder ids to restore, or getValue() when getKind() is null. Both the
     * in-memory item and the stored MessageRecord take them. The parent folder name is then looked
     * up from the record's folder id among the account's folders, and is null when no folder
     * matches. The query runs before the transaction opens; all writes happen inside it.
     */
    public final void undoMove(final int position, final String transactionId, final MessageItem messageItem) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageFolderEntity> entityQuery = realm.where(MessageFolderEntity.class);
        entityQuery.equalTo("transactionId", transactionId);
        RealmResults<MessageFolderEntity> entities = entityQuery.findAll();

        realm.beginTransaction();
        for (MessageFolderEntity entity : entities) {
            String parentFolderIds = entity.getKind();
            RealmQuery<MessageRecord> messageQuery = realm.where(MessageRecord.class);
            messageQuery.equalTo("id", entity.getMessageId());
            MessageRecord messageRecord = messageQuery.findFirst();
            if (messageRecord != null) {
                if (parentFolderIds == null) {
                    parentFolderIds = entity.getValue();
                }

                messageItem.parentFolderId = parentFolderIds;
                messageRecord.setParentFolderId(parentFolderIds);

                AccountItem accountItem = AccountManager2.getAccount(messageRecord.getAccountId());
                FolderItem folderItem = accountItem.getFolderById(messageRecord.getFolderId());
                messageRecord.setParentFolderName(folderItem != null ? folderItem.wellKnownName : null);
            }

            // The view is told once per entity, each time with the same position and item.
            view.onMessageUpdated(position, messageItem);
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Key the view uses for this screen: the conversation in conversation mode, otherwise the
     * single message.
     */
    public final String getActiveId() {
        return conversationMode ? conversationId : messageId;
    }

    /**
     * The direction is decided once: if any message in the folder is flagged, all are unflagged;
     * otherwise all are flagged. The filter keeps messages whose flag differs and that are in the
     * folder. saveReadState writes the flag on the io scheduler, then on the ui scheduler the ids
     * are queued for sync and the items updated. onMessagesLoaded(items) runs even when nothing
     * changed, and passes the full list.
     */
    public void toggleFlag(List<MessageItem> items) {
        final boolean markAsFlagged = !anyFlagged(items);
        rx.Observable.from(items)
            .observeOn(schedulerProvider.io())
            .filter(item -> markAsFlagged != item.isFlagged && (item.parentFolderId.contains(folderId)
                || isAllMailFolder()))
            .toList()
            .map(messageItems -> saveReadState(messageItems, markAsFlagged))
            .observeOn(schedulerProvider.ui())
            .subscribe(messageItems -> {
                if (messageItems != null && !messageItems.isEmpty()) {
                    Log.e("Conversation", "Flag");
                    view.notifyConversationChanged(getActiveId());
                    final List<String> messageIds = new ArrayList<>();
                    for (MessageItem item : messageItems) {
                        messageIds.add(item.id);
                        item.isFlagged = markAsFlagged;
                    }
                    SyncDataService.startActionItems(context, messageIds);
                }
                view.onMessagesLoaded(items);
            }, t -> Log.e("Conversation",
                "Flag " + requestId + " " + t.getMessage()),
                () -> Log.e("Conversation", "Flag " + requestId + " "));
    }

    /**
     * Reads the account's hidden-conversation string, a comma-separated list with commas at both
     * ends. Wrapping the id in commas keeps it from matching part of a longer id: ",a1,b22,"
     * contains ",b22," but not ",b2,". Returns false while account is unset.
     */
    public boolean isConversationPinned() {
        if (account == null) {
            return false;
        }
        String hiddenConversations = AccountManager2.getHiddenConversations(account.getId());
        return hiddenConversations.contains(',' + conversationId + ',');
    }

    /**
     * Removes the id if present, otherwise appends it. For example, ",a1,b22," with id b22 becomes
     * ",a1,", and toggling again appends "b22," to give ",a1,b22,". Appending assumes the stored
     * string already ends with a comma. Afterwards the view is told the conversation changed and
     * receives onMessagesLoaded with null.
     */
    public void togglePinned() {
        String accountId = account.getId();
        String hiddenConversationIds = AccountManager2.getHiddenConversations(accountId);
        String hiddenItem = ',' + conversationId + ',';
        if (hiddenConversationIds.contains(hiddenItem)) {
            hiddenConversationIds = hiddenConversationIds.replace(hiddenItem, ",");
        } else {
            hiddenConversationIds += conversationId + ',';
        }
        AccountManager2.setHiddenConversations(accountId, hiddenConversationIds);
        view.notifyConversationChanged(getActiveId());
        view.onMessagesLoaded((List<MessageItem>) null);
    }

    public void showMessage(String messageId) {
        view.openMessage(messageId, account, conversationId);
    }

    public void showInfo(String messageId) {
        view.showInfoDialog(messageId, account);
    }

    /**
     * Passes the ids, filters, order and text to the repository. Results reach the view with
     * position on the ui scheduler, and errors go to the base handleError.
     */
    public void loadTimeEvents(int position, List<String> messageIds, int timeFilter, int timeOrder, String textFilter) {
        addDisposable(mailRepository.getTimeEvents(messageIds, true, timeFilter, timeOrder, textFilter)
            .observeOn(schedulerProvider.ui())
            .subscribe(timeEvents -> {
                    Log.e("Result", "" + timeEvents.size());
                    view.onEventAvailabilityLoaded(timeEvents, position);
                },
                throwable -> handleError(throwable)));
    }

    /**
     * Chains two view prompts. The first reports the dialog button pressed, and only the neutral
     * button leads to a second prompt for response text. Because response is built with
     * Observable.create and returned from flatMap only for that button, requestResponseText is
     * called only then. Each prompt emits once and completes, so acceptEvent runs at most once per
     * call.
     */
    public void resolveEventResponse(MessageItem messageItem, List<MessageItem> items) {
        rx.Observable<Integer> choiceEvent = rx.Observable.create(emitter
            -> view.onSendResponseRequested((dialog, id)
            -> {
                emitter.onNext(id);
                emitter.onCompleted();
            }));

        rx.Observable<ActionResult> response = rx.Observable.<String>create(emitter
            -> view.requestResponseText(response1 -> {
                emitter.onNext((String) response1);
                emitter.onCompleted();
            }))
            .map(s -> new ActionResult(true, s));

        choiceEvent
            .flatMap(id -> {
                if (id == DialogInterface.BUTTON_NEUTRAL) {
                    return response;
                } else if (id == DialogInterface.BUTTON_NEGATIVE) {
                    return rx.Observable.just(new ActionResult(false, null));
                } else {
                    return rx.Observable.just(new ActionResult(true, null));
                }
            })
            .subscribe(actionResult -> acceptEvent(actionResult, messageItem, items), throwable -> handleError(throwable));
    }

    /**
     * Stores the reply that the event item already carries. Returns early when the message has no
     * event or the event is not stored in Realm. In one transaction it replaces the event's
     * response status with a new object filled from eventItem.responseStatus, records the change
     * in an EventResponseRecord, runs GlobalUtils.handleEventResponse and moves the messages to
     * trash.
     */
    public final void acceptEvent(ActionResult result, MessageItem messageItem, List<MessageItem> items) {
        EventItem eventItem = messageItem.event;
        if (eventItem == null) {
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<EventModel> eventQuery = realm.where(EventModel.class);
        eventQuery.equalTo("id", eventItem.id);
        EventModel eventModel = eventQuery.findFirst();

        if (eventModel == null) {
            realm.close();
            return;
        }

        realm.beginTransaction();

        // NotResponded is kept when the event had no stored status.
        OutlookField.Event.ResponseType previousType = OutlookField.Event.ResponseType.NotResponded;

        if (eventModel.getResponseStatus() != null) {
            // The previous type must be read before the old status is deleted, because a deleted
            // Realm object can no longer be read.
            previousType = OutlookField.Event.ResponseType.valueOf(eventModel.getResponseStatus().getResponse());
            eventModel.getResponseStatus().deleteFromRealm();
        }

        eventModel.setResponseStatus(realm.createObject(ResponseStatusModel.class));

        eventModel.getResponseStatus().setResponse(eventItem.responseStatus.response);
        eventModel.getResponseStatus().setTime(eventItem.responseStatus.time);

        realm.insertOrUpdate(eventModel);

        // Enum valueOf throws if the response string names no ResponseType constant.
        OutlookField.Event.ResponseType currentType = OutlookField.Event.ResponseType.valueOf(eventItem.responseStatus.response);

        RealmQuery<EventResponseRecord> responseRecordQuery = realm.where(EventResponseRecord.class);
        responseRecordQuery.equalTo("eventId", eventItem.id);
        EventResponseRecord responseRecord = responseRecordQuery.findFirst();
        // A new record keeps the previous type, the text and the success flag. An existing record
        // only gets the new type, so its earlier previous type and text stay.
        if (responseRecord == null) {
            responseRecord = new EventResponseRecord(eventItem.id, eventItem.accountId,
                previousType, currentType, result.message, result.success);
        } else {
            responseRecord.setResponseType(currentType);
        }
        realm.insertOrUpdate(responseRecord);

        GlobalUtils.handleEventResponse(eventModel);

        // This runs inside the open transaction. It must come before realm.commitTransaction(), because it writes
        // to the same realm.
        moveToTrashAndSync(items, eventItem, realm, eventItem.accountId);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Runs inside a transaction the caller has opened on realm, and commits nothing itself. Each
     * item in the current folder gets trashFolderId as its whole parentFolderId, a
     * MessageFolderEntity under one new transaction id, and any scheduled send cancelled; items
     * outside the folder are skipped. The transaction sync and the event sync are started before
     * the caller commits, and then the view is told the event was accepted.
     */
    public final void moveToTrashAndSync(List<MessageItem> items, EventItem eventItem, Realm realm, String accountId) {
        List<MessageRecord> messageRecords = new ArrayList<>();
        List<MessageFolderEntity> messageFolders = new ArrayList<>();
        final String transactionId = UUID.randomUUID().toString();
        // The trash folder comes from the presenter's account; the accountId parameter only goes
        // into new entities.
        final String trashFolderId = account.getTrashFolder().id;

        for (MessageItem item : items) {
            if (!item.parentFolderId.contains(folderId)) {
                continue;
            }

            RealmQuery<MessageFolderEntity> entityQuery = realm.where(MessageFolderEntity.class);
            entityQuery.equalTo("messageId", item.id);
            MessageFolderEntity messageFolder = entityQuery.findFirst();

            if (messageFolder == null) {
                messageFolder = new MessageFolderEntity(accountId, item.id, transactionId,
                    item.parentFolderId, trashFolderId);
            } else {
                messageFolder.replaceLabel(transactionId, trashFolderId);
            }
            messageFolders.add(messageFolder);

            item.parentFolderId = trashFolderId;
            messageRecords.add(new MessageRecord(item));
            GlobalUtils.cancelScheduledMessage(item);
        }

        realm.insertOrUpdate(messageRecords);
        realm.insert(messageFolders);

        Log.e("Accept Event", transactionId + " " + eventItem.id);

        SyncDataService.startTransactionActions(view.getContext(), transactionId);
        SyncDataService.startEventSyncItems(context, Arrays.asList(eventItem.id));

        view.onEventAccepted(getActiveId());
    }

    /**
     * Marks the event for deletion and trashes its messages. When the event is stored, its
     * EventResponseRecord is created or switched to DELETE, and its reminder is cancelled using an
     * EventItem built from the model before releaseNested is called. The trash move runs in the
     * same transaction whether or not the event was found.
     */
    public void deleteEvent(List<MessageItem> items, EventItem eventItem) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<EventModel> eventQuery = realm.where(EventModel.class);
        eventQuery.equalTo("id", eventItem.id);
        EventModel eventModel = eventQuery.findFirst();

        realm.beginTransaction();

        if (eventModel != null) {
            RealmQuery<EventResponseRecord> responseRecordQuery = realm.where(EventResponseRecord.class);
            responseRecordQuery.equalTo("eventId", eventItem.id);
            EventResponseRecord responseRecord = responseRecordQuery.findFirst();
            if (responseRecord == null) {
                responseRecord = new EventResponseRecord(eventItem.calendarId, eventItem.id,
                    eventItem.accountId, EventResponseRecord.EventOperation.DELETE);
            } else {
                responseRecord.setOperation(EventResponseRecord.EventOperation.DELETE.ordinal());
            }

            GlobalUtils.cancelEventReminder(new EventItem(eventModel));

            realm.insertOrUpdate(responseRecord);

            eventModel.releaseNested();
        }

        SyncDataService.startEventSyncItems(context, Arrays.asList(eventItem.id));

        moveToTrashAndSync(items, eventItem, realm, eventItem.accountId);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Follows up once a folder has been picked or created for action. For archive (20004) and
     * schedule (20002), GlobalUtils.markFolderAsType must first map the folder to that role; on
     * failure, or with no FolderMessageItem, an error snackbar names the role. On success, account
     * is reloaded so later calls see the new mapping. Archive then moves the first conversation's
     * messages into the folder, while schedule refreshes the view. Any other action only reports
     * that the folder was created.
     */
    public final void handleFolderResult(int action, FolderMessageItem folderMessageItem, FolderItem folderItem, AccountItem accountItem) {
        switch (action) {
            case 20004:
                if (folderMessageItem == null
                    || !GlobalUtils.markFolderAsType(action, folderItem, accountItem)) {
                    view.showSnackbarMessage(String.format(DisplayUtils.getAppString(R.string.error_mapping),
                        DisplayUtils.getAppString(R.string.menu_archive)));
                } else {
                    this.account = AccountManager2.getAccount(accountItem.getId());
                    view.showSnackbarMessage(String.format(DisplayUtils.getAppString(R.string.success_mapping),
                        DisplayUtils.getAppString(R.string.menu_archive)));
                    moveMessages(action, folderMessageItem.conversations.get(0).messages, folderItem.id, 0);
                }
                break;
            case 20002:
                if (folderMessageItem == null
                    || !GlobalUtils.markFolderAsType(action, folderItem, accountItem)) {
                    view.showSnackbarMessage(String.format(DisplayUtils.getAppString(R.string.error_mapping),
                        DisplayUtils.getAppString(R.string.menu_scheduled)));
                } else {
                    this.account = AccountManager2.getAccount(accountItem.getId());
                    view.showSnackbarMessage(String.format(DisplayUtils.getAppString(R.string.success_mapping),
                        DisplayUtils.getAppString(R.string.menu_scheduled)));
                    view.refresh();
                }
                break;
            default:
                view.showSnackbarMessage(String.format(DisplayUtils.getAppString(R.string.success_create_folder),
                    folderItem.displayName));
        }
    }

    /**
     * Schedules each message already in its account's scheduled folder, spaced 1000 apart.
     * position runs across all conversations: with delay 60000 and three eligible messages over
     * two conversations, the sends get 60000, 61000 and 62000. A success toast is shown once per
     * conversation, even for one with no eligible message.
     */
    public final void scheduleItems(FolderMessageItem folderMessageItem, long delay) {
        int position = 0;
        for (ConversationItem conversation : folderMessageItem.conversations) {
            AccountItem accountItem = AccountManager2.getAccount(conversation.accountId);
            String scheduledFolderId = accountItem.getScheduledFolder().id;
            for (MessageItem messageItem : conversation.messages) {
                if (!messageItem.parentFolderId.contains(scheduledFolderId)) {
                    continue;
                }
                GlobalUtils.scheduleMessage(messageItem, delay + position * 1000);
                position++;
            }

            view.showToast(R.string.text_scheduled_success);
        }
    }

    /**
     * A zero delay targets the inbox and any other delay the scheduled folder. With shouldSchedule
     * and a non-zero delay, scheduleItems schedules messages where they are, without moving them.
     * Every other case moves the first conversation's messages through moveMessages with action
     * 20002, which then schedules or cancels them.
     */
    public void scheduleConversation(FolderMessageItem folderMessageItem, long delay, boolean shouldSchedule) {
        String targetFolderId = delay == 0 ? account.getInboxFolder().id : account.getScheduledFolder().id;
        if (shouldSchedule) {
            if (delay == 0) {
                moveMessages(20002,
                    folderMessageItem.conversations.get(0).messages,
                    targetFolderId, delay);
            } else {
                scheduleItems(folderMessageItem, delay);
            }
        } else {
            moveMessages(20002,
                folderMessageItem.conversations.get(0).messages,
                targetFolderId, delay);
        }
    }

    /**
     * A unified view across accounts (901) can't move to one account's folder.
     */
    public boolean isFiltered() {
        return listType == 901;
    }

    /**
     * A single message opened by id (904), as search results are.
     */
    public boolean isSearchResult() {
        return listType == 904;
    }

    /**
     * The swipe actions of the list (31003 archive, 31004 delete, 31005 flag, 31006 unread) on
     * the shown conversation.
     */
    public void performSwipeAction(int action, List<MessageItem> items) {
        // Codes other than the four listed do nothing.
        switch (action) {
            case 31003:
                view.performFolderAction(20004, account.getArchiveFolder().id);
                break;
            case 31004:
                moveToTrash();
                break;
            case 31005:
                toggleFlag(items);
                break;
            case 31006:
                markAsRead(items);
                break;
        }
    }

    /**
     * Sends action 20006 to the view with the trash folder id. When the screen already shows the
     * trash, it sends the fixed string you_can_not_see_it_any_more in place of a folder id.
     */
    public void moveToTrash() {
        final String trashFolderId = account.getTrashFolder().id;
        final String folderId = TextUtils.equals(trashFolderId, this.folderId) ? "you_can_not_see_it_any_more" : trashFolderId;

        view.performFolderAction(20006, folderId);
    }

    /**
     * The account comes from the first conversation, so folderMessageItem needs at least one;
     * get(0) on an empty list throws.
     */
    public void onFolderResult(int action, FolderItem folderItem, FolderMessageItem folderMessageItem) {
        List<ConversationItem> conversationItems = folderMessageItem.conversations;
        String accountId = conversationItems.get(0).accountId;
        AccountItem accountItem = AccountManager2.getAccount(accountId);
        handleFolderResult(action, folderMessageItem, folderItem, accountItem);
    }

    /**
     * Drops the stored message and what it owns.
     */
    public void deleteMessage(String messageId) {
        Realm realm = Realm.getDefaultInstance();
        MessageRecord record = realm.where(MessageRecord.class).equalTo("id", messageId).findFirst();
        // A missing record is simply skipped, and the transaction opens only when there is
        // something to delete. deleteChildren runs first because the record can't be used once it
        // is deleted.
        if (record != null) {
            realm.beginTransaction();
            record.deleteChildren();
            record.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Deletes the local record first, then queues the same id with SyncDataService.
     */
    public void removeFromFolder(String messageId) {
        deleteMessage(messageId);
        SyncDataService.startActionItems(context, Collections.singletonList(messageId));
    }

    /**
     * Ignores results without result_new_email_id. A sent message goes to the view's undoable
     * send, while a draft (result_is_draft true) is queued for sync at once.
     */
    public void onNewEmailResult(Intent data) {
        final String newEmailId = data.getStringExtra("result_new_email_id");
        if (newEmailId == null) {
            return;
        }

        if (!data.getBooleanExtra("result_is_draft", false)) {
            view.scheduleSendWithUndo(newEmailId);
        } else {
            SyncDataService.startActionItems(context, Arrays.asList(newEmailId));
        }
    }

    public void downloadAttachment(int position, String messageId, AttachmentItem attachment) {
        // Always passes isInline true, so a finished download is opened rather than only
        // announced.
        downloadAttachmentFile(position, messageId, attachment, true);
    }

    /**
     * Needs a network even when every attachment is already local. It works on a copy of the list,
     * so messageItem.attachments is left alone. Attachments saved earlier are copied to the
     * download location when that copy is missing or its SHA-1 differs. Ones with contentBytes are
     * written locally. Only the rest are queued on DownloadService.
     */
    public void downloadAllAttachments(int position, MessageItem messageItem) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.error_no_internet);
            return;
        }
        if (!messageItem.hasAttachments) {
            return;
        }
        final List<AttachmentItem> attachments = new ArrayList<>(messageItem.attachments);
        // i advances only when the current entry stays, because remove(i) shifts the next entry
        // into slot i. For example, [saved, remote, bytes]: saved is removed and i stays 0; remote
        // is kept and i becomes 1; bytes is removed; [remote] is left to enqueue.
        for (int i = 0; i < attachments.size(); ) {
            AttachmentItem attachment = attachments.get(i);
            File file = AttachmentFiles.getDownloadedFile(context, attachment.id, attachment.name);
            if (file.exists()) {
                File cacheFile = AttachmentFiles.getDownloadFile(attachment.name);
                if (!cacheFile.exists() || !FileUtils.computeSha1(file).equals(FileUtils.computeSha1(cacheFile))) {
                    FileUtils.copyFile(file, cacheFile);
                }
                attachments.remove(i);
            } else if (!TextUtils.isEmpty(attachment.contentBytes)) {
                FileUtils.ensureDownloaded(attachment, null);
                FileUtils.cacheAttachment(context, attachment);
                attachments.remove(i);
            } else {
                i++;
            }
        }
        // An empty list means everything was handled locally, so no service is started.
        if (attachments.isEmpty()) {
            view.showToast(R.string.text_download_complete);
        } else {
            view.showToast(R.string.text_downloading);
            DownloadService.enqueueAll(context,
                account.getId(),
                conversationId,
                messageItem.id,
                position,
                attachments);
        }
    }

    /**
     * Starts syncing every change recorded under transactionId; moveWithUndo calls it once its
     * snackbar is dismissed without undo.
     */
    public void syncTransaction(String transactionId) {
        SyncDataService.startTransactionActions(view.getContext(), transactionId);
    }

    /**
     * Writes newState as the read state of each item and returns the same list, or null for an
     * empty list so that callers' null checks skip sync and view updates. A DraftRecord per
     * message also holds the state: a new record gets "true" or "false" through setSecondaryFlag,
     * and an existing one goes through toggleSecondaryFlag. Each MessageRecord is built from the
     * item and then given setRead. The badge update is sent after the realm is committed and
     * closed.
     */
    public List<MessageItem> setReadState(List<MessageItem> items, boolean newState) {
        if (items.isEmpty()) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        List<MessageRecord> messageRecords = new ArrayList<>();
        List<DraftRecord> draftRecords = new ArrayList<>();
        for (MessageItem item : items) {
            RealmQuery<DraftRecord> query = realm.where(DraftRecord.class);
            query.equalTo("messageId", item.id);
            DraftRecord draft = query.findFirst();
            if (draft == null) {
                draft = new DraftRecord(item.accountId, item.id);
                draft.setSecondaryFlag(String.valueOf(newState));
            } else {
                draft.toggleSecondaryFlag(newState);
            }
            draftRecords.add(draft);
            MessageRecord messageRecord = new MessageRecord(item);
            messageRecord.setRead(newState);
            messageRecords.add(messageRecord);
        }
        realm.insertOrUpdate(messageRecords);
        realm.insertOrUpdate(draftRecords);
        realm.commitTransaction();
        realm.close();

        BadgeUpdater.sendBadgeUpdate(context);

        return items;
    }

    /**
     * Same steps as setReadState, but for the flag: setPrimaryFlag or togglePrimaryFlag on the
     * DraftRecord and setFlagged on the MessageRecord, with no badge update. Empty input returns
     * null.
     */
    public List<MessageItem> saveReadState(List<MessageItem> items, boolean flagged) {
        if (items.isEmpty()) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        List<MessageRecord> messageRecords = new ArrayList<>();
        List<DraftRecord> draftRecords = new ArrayList<>();
        for (MessageItem item : items) {
            RealmQuery<DraftRecord> query = realm.where(DraftRecord.class);
            query.equalTo("messageId", item.id);
            DraftRecord draft = query.findFirst();
            if (draft == null) {
                draft = new DraftRecord(item.accountId, item.id);
                draft.setPrimaryFlag(String.valueOf(flagged));
            } else {
                draft.togglePrimaryFlag(flagged);
            }
            draftRecords.add(draft);
            MessageRecord messageRecord = new MessageRecord(item);
            messageRecord.setFlagged(flagged);
            messageRecords.add(messageRecord);
        }
        realm.insertOrUpdate(messageRecords);
        realm.insertOrUpdate(draftRecords);
        realm.commitTransaction();
        realm.close();
        return items;
    }

    /**
     * Moves the items in the current folder (every item in an all-mail folder) to folderId under
     * one new transaction id. Labels come from GmailHelper.updateLabels, a MessageFolderEntity is
     * created or moved to the transaction, and the updated MessageRecord is stored. The items are
     * changed in place, so the scheduling step below sees their new parentFolderId.
     */
    public void moveMessages(int action, final List<MessageItem> items, final String folderId, long delay) {
        final String transactionId = UUID.randomUUID().toString();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        List<MessageRecord> messageRecords = new ArrayList<>();
        List<MessageFolderEntity> messageFolders = new ArrayList<>();

        RealmQuery<MessageFolderEntity> entityQuery;
        MessageFolderEntity messageFolder;

        // Same test as isAllMailFolder, taken once before the loop.
        final boolean isAllMailFolder = this.folderId != null && this.folderId.contains("ALL_MAIL");

        for (MessageItem item : items) {
            // this.folderId is the source and the folderId parameter the target; items not
            // labelled with the source keep their labels.
            if (!isAllMailFolder && !item.parentFolderId.contains(this.folderId)) {
                continue;
            }

            entityQuery = realm.where(MessageFolderEntity.class);
            entityQuery.equalTo("messageId", item.id);
            messageFolder = entityQuery.findFirst();

            String parentFolderIds = GmailHelper.updateLabels(item.parentFolderId,
                item.accountId, this.folderId, folderId);

            if (messageFolder == null) {
                messageFolder = new MessageFolderEntity(item.accountId,
                    item.id,
                    transactionId,
                    item.parentFolderId,
                    parentFolderIds);
            } else {
                messageFolder.replaceLabel(transactionId, parentFolderIds);
            }

            messageFolders.add(messageFolder);

            item.parentFolderId = parentFolderIds;
            messageRecords.add(new MessageRecord(item));
        }

        realm.insertOrUpdate(messageRecords);
        realm.insert(messageFolders);
        realm.commitTransaction();
        realm.close();

        Log.e("TransactionId", transactionId);

        // 20002: schedule action; a zero delay moves the messages back to the inbox
        if (action == 20002) {
            String scheduledFolderId;
            if (delay == 0) {
                scheduledFolderId = account.getInboxFolder().id;
                // Only items now labelled with the inbox have their scheduled send cancelled.
                for (MessageItem item : items) {
                    if (!item.parentFolderId.contains(scheduledFolderId)) continue;
                    GlobalUtils.cancelScheduledMessage(item);
                }
            } else {
                scheduledFolderId = account.getScheduledFolder().id;
                // Sends are spaced 1000 apart: delay 5000 with two eligible messages gives 5000
                // and 6000.
                int position = 0;
                for (MessageItem item : items) {
                    if (!item.parentFolderId.contains(scheduledFolderId)) continue;
                    GlobalUtils.scheduleMessage(item, delay + position * 1000);
                    position++;
                }
            }
            // Result code 0 goes to the view in place of an undo string, and the transaction is
            // synced at once.
            view.showActionResult(0, requestId, transactionId, getActiveId());
            SyncDataService.startTransactionActions(context, transactionId);
        } else {
            // Other actions pass their undo text. Here a sync is started only for listType 903;
            // otherwise this method starts none.
            int actionRes = getUndoStringRes(action);
            view.showActionResult(actionRes, requestId, transactionId, getActiveId());
            if (listType == 903) {
                SyncDataService.startTransactionActions(view.getContext(), transactionId);
            }
        }
    }

    /**
     * Replaces, rather than adds to, the labels of each item in the current folder. The new
     * parentFolderId is labels joined by commas, so [L1, L2] gives "L1,L2", and an empty list
     * gives an empty string. Each item is stored with a MessageFolderEntity under one transaction
     * id, as in moveMessages. The view gets the add_remove_label text, and sync is started here
     * only for listType 903.
     */
    public void applyLabels(List<MessageItem> items, List<String> labels) {
        final String transactionId = UUID.randomUUID().toString();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        List<MessageRecord> messageRecords = new ArrayList<>();
        List<MessageFolderEntity> messageFolders = new ArrayList<>();

        RealmQuery<MessageFolderEntity> entityQuery;
        MessageFolderEntity messageFolder;

        final boolean isAllMailFolder = this.folderId != null && this.folderId.contains("ALL_MAIL");

        for (MessageItem item : items) {
            if (!isAllMailFolder && !item.parentFolderId.contains(this.folderId)) {
                continue;
            }

            entityQuery = realm.where(MessageFolderEntity.class);
            entityQuery.equalTo("messageId", item.id);
            messageFolder = entityQuery.findFirst();

            String parentFolderIds = TextUtils.join(",", labels);

            if (messageFolder == null) {
                messageFolder = new MessageFolderEntity(item.accountId,
                    item.id,
                    transactionId,
                    item.parentFolderId,
                    parentFolderIds);
            } else {
                messageFolder.replaceLabel(transactionId, parentFolderIds);
            }

            messageFolders.add(messageFolder);

            item.parentFolderId = parentFolderIds;
            messageRecords.add(new MessageRecord(item));
        }

        realm.insertOrUpdate(messageRecords);
        realm.insert(messageFolders);
        realm.commitTransaction();
        realm.close();

        Log.e("TransactionId", transactionId);

        view.showActionResult(R.string.add_remove_label, requestId, transactionId, getActiveId());

        if (listType == 903) {
            SyncDataService.startTransactionActions(view.getContext(), transactionId);
        }
    }

    /**
     * Stores fetched attachments in Realm as RealmAttachment rows, then hands them to the view for
     * position. Null or empty lists are ignored.
     */
    public final void showAttachments(int position, List<AttachmentItem> attachments) {
        if (attachments != null && !attachments.isEmpty()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.insertOrUpdate(RealmAttachment.fromItems(attachments));
            realm.commitTransaction();
            realm.close();

            view.onInlineAttachmentsLoaded(position, attachments);
        }
    }

    /**
     * Clears isDownloading first, so the guard in downloadAttachmentFile no longer blocks a retry.
     * A null file means failure and shows an error toast. With isInline the file is opened with
     * its content type; otherwise only a completion toast appears.
     */
    public final void onAttachmentDownloaded(final AttachmentItem attachment, boolean isInline, File file) {
        attachment.isDownloading = false;
        attachment.downloadedFile = file;
        if (file == null) {
            view.showToast(R.string.error_failure_on_download_attachment);
            return;
        }
        if (isInline) {
            FileUtils.openFile(context, file, attachment.contentType);
        } else {
            view.showToast(R.string.text_download_complete);
        }
    }

    public final AttachmentItemVO compressLargeImage(AttachmentItem attachment, AttachmentItemVO vo) {
        if (vo.size <= 1024 * 1024) {
            // 1Mb
            return vo;
        }
        String base64 = GmailHelper.toStandardBase64(vo.contentBytes);
        Bitmap bitmap = FileUtils.decodeBase64Thumbnail(base64);

        if (bitmap == null) {
            return vo;
        }

        final File file = AttachmentFiles.getDownloadedFile(context, attachment.id, attachment.name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            vo.contentBytes = "file://" + file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(ConversationPresenter.class.getSimpleName(), e.getMessage(), e);
        }

        return vo;
    }

    /**
     * Checks run in order: network, attachment kind (item attachments are refused) and a download
     * already in progress. A file saved earlier is copied to the download location when that copy
     * is missing or its SHA-1 differs, and is reported at once. Attachments with contentBytes are
     * written by FileUtils.ensureDownloaded. The rest go to DownloadService with isDownloading
     * set, so repeat taps only show a toast until onAttachmentDownloaded clears the flag.
     */
    public final void downloadAttachmentFile(int position, String messageId, AttachmentItem attachment, boolean isInline) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.error_no_internet);
            return;
        }
        if (attachment.isItemAttachment()) {
            view.showToast(R.string.error_failure_on_download_attachment);
            return;
        }
        if (attachment.isDownloading) {
            view.showToast(R.string.text_downloading);
            return;
        }
        final File file = AttachmentFiles.getDownloadedFile(context, attachment.id, attachment.name);
        if (file.exists()) {
            File cacheFile = AttachmentFiles.getDownloadFile(attachment.name);
            if (!cacheFile.exists() || !FileUtils.computeSha1(file).equals(FileUtils.computeSha1(cacheFile))) {
                FileUtils.copyFile(file, cacheFile);
            }
            onAttachmentDownloaded(attachment, isInline, cacheFile);
            return;
        }

        if (!TextUtils.isEmpty(attachment.contentBytes)) {
            // With no subscribeOn, ensureDownloaded runs on the calling thread; only the result
            // handling moves to the ui scheduler, and an error is reported as a null file.
            addDisposable(rx.Observable.just(attachment)
                .map(item -> FileUtils.ensureDownloaded(item, null))
                .observeOn(schedulerProvider.ui())
                .subscribe(f -> onAttachmentDownloaded(attachment, isInline, f), t -> onAttachmentDownloaded(attachment, isInline, null)));
        } else {
            attachment.isDownloading = true;
            view.showToast(R.string.text_downloading);
            DownloadService.startDownload(context,
                this.account.getId(),
                conversationId,
                messageId,
                position,
                attachment,
                true);
        }
    }

    public void refreshView() {
        view.refresh();
    }

    /**
     * Creates a folder or label named folderName, then continues with handleFolderResult for
     * action. A name already used in this.account is rejected before the network check. The remote
     * call uses the account of the first conversation, while the type switch reads this.account:
     * GMAIL creates a label, and every other type a folder. The new folder is added to that
     * account and saved before the UI step, and failures pass folderName to handleError.
     */
    public void createFolder(int action, String folderName, FolderMessageItem folderMessageItem) {
        if (account.getFolderByDisplayName(folderName) != null) {
            view.reportError(String.format(DisplayUtils.getAppString(R.string.error_folder_exists),
                folderName));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.error_no_internet);
            return;
        }

        final AccountItem accountItem = AccountManager2.getAccount(folderMessageItem.conversations.get(0).accountId);

        view.showProgress(false);
        switch (account.accountType) {
            case GMAIL:
                addDisposable(TokenRetry.withToken(token -> mailRepository.createLabel(token, folderName), accountItem, mailRepository)
                    .map(labelVO -> {
                        FolderItem newActiveFolder = new FolderItem(labelVO, account.getId());
                        accountItem.addFolder(newActiveFolder);
                        AccountManager2.saveAccount(accountItem);
                        return newActiveFolder;
                    })
                    .observeOn(schedulerProvider.ui())
                    .subscribe(newFolderItem -> {
                            view.showProgress(false);
                            handleFolderResult(action, folderMessageItem, newFolderItem, accountItem);
                            view.hideProgress();
                        },
                        throwable -> {
                            view.hideProgress();
                            handleError(throwable, folderName);
                        }));
                break;
            default:
                addDisposable(TokenRetry.withToken(token -> mailRepository.createFolder(token, folderName), accountItem, mailRepository)
                    .map(outlookFolderVO -> {
                        FolderItem newActiveFolder = new FolderItem(outlookFolderVO);
                        accountItem.addFolder(newActiveFolder);
                        AccountManager2.saveAccount(accountItem);
                        return newActiveFolder;
                    })
                    .observeOn(schedulerProvider.ui())
                    .subscribe(newFolderItem -> {
                            view.showProgress(false);
                            handleFolderResult(action, folderMessageItem, newFolderItem, accountItem);
                            view.hideProgress();
                        },
                        throwable -> {
                            view.hideProgress();
                            handleError(throwable, folderName);
                        }));
        }
    }

    /**
     * Only HTTP errors that parse into error info show a server-specific snackbar,
     * formatted with data. If that type cannot be parsed, nothing is shown. Any other throwable
     * goes to the base handleError.
     */
    public void handleError(Throwable throwable, Object data) {
        if (throwable instanceof retrofit2.HttpException) {
            BaseItem errorInfo = GlobalUtils.toErrorInfo(throwable);
            if (errorInfo != null) {
                String message;
                // Three known codes put data, here the folder name, into a specific string; any
                // other code gets the base presenter's message for that code.
                switch (errorInfo.getError().code) {
                    case "ErrorFolderExists": {
                        message = String.format(DisplayUtils.getAppString(R.string.error_folder_exists),
                            String.valueOf(data));
                        break;
                    }
                    case "ErrorFolderSavePropertyError": {
                        message = String.format(DisplayUtils.getAppString(R.string.error_folder_save_property_error),
                            String.valueOf(data));
                        break;
                    }
                    case "ErrorDeleteDistinguishedFolder": {
                        message = String.format(DisplayUtils.getAppString(R.string.error_folder_delete_distinguished),
                            String.valueOf(data));
                        break;
                    }
                    default: {
                        message = super.getErrorMessage(errorInfo.getError().code);
                    }
                }
                view.showSnackbarMessage(message);
            }
        } else {
            super.handleError(throwable);
        }
    }
}
