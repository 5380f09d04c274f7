/*
 * Keeps the local Realm mail store in step with server sync results, for Gmail and for other
 * account types. syncFolders drives repeated syncFolder calls. Each response goes to
 * processThreadHistory when it is Gmail history, or to processMessageChanges when it is a delta
 * list. handleFolderCursor then saves the next page cursor or the delta state through SyncTokens
 * and reports whether another page remains. Gmail messages that were added are fetched with a
 * multipart batch built by buildBatchRequest and decoded by parseBatchResponse before
 * storeMessages writes them. Helpers that take a Realm argument expect the caller to hold an open
 * write transaction, while methods that write without one open, commit and close their own default
 * instance.
 */
package app.mail.sync;

import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.GMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.gmail.GHistoryStateVO;
import com.galtavel.app.data.model.vo.gmail.GHistoryVO;
import com.galtavel.app.data.model.vo.gmail.GMailVO;
import com.galtavel.app.data.model.vo.gmail.GMessageVO;
import com.galtavel.app.data.model.vo.gmail.ThreadVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.util.GlobalUtils;

import app.common.model.MessageList;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.constants.PreferenceKeys;
import app.data.realm.MessageRecord;
import app.data.model.sync.DraftRecord;
import app.data.model.sync.MessageFolderEntity;
import app.sync.SyncTokens;
import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.format.GmailHelper;
import app.format.RequestBuilder;
import app.format.TokenRetry;

import io.realm.RealmResults;
import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import retrofit2.HttpException;

public class FolderMessageStore {

    /**
     * Converts each message in result to a MessageRecord tagged with the account id and its parent
     * folder's well-known name. In one transaction it then removes the stored record matched by
     * deletedId and inserts the replacements. result is returned unchanged.
     */
    public static FolderMessageVO replaceMessages(String deletedId, AccountItem accountItem, FolderMessageVO result) {
        Log.i("DuplicateDelete", deletedId);
        List<MessageRecord> replaceData = new ArrayList<>();
        String accountId = accountItem.getId();
        Map<String, FolderItem> folderMappingItems = FolderItem.getFolderMapping(accountItem);
        for (MessageVO item : result.values) {
            // A parent folder missing from the account's folder mapping gets an empty well-known
            // name rather than null.
            String wellKnownName = (folderMappingItems.containsKey(item.parentFolderId)) ?
                    folderMappingItems.get(item.parentFolderId).wellKnownName : "";
            MessageRecord record = new MessageRecord(item, accountId, wellKnownName);
            replaceData.add(record);
        }
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> direction = realm.where(MessageRecord.class);
        // contains is a substring match, so any record whose id includes deletedId can match; only
        // the first one found is removed.
        direction.contains("id", deletedId);
        MessageRecord data = direction.findFirst();
        realm.beginTransaction();
        // The old record's removal and the new inserts commit together in this single transaction.
        if (data != null)
            data.deleteChildren();
        if (!replaceData.isEmpty()) {
            realm.insertOrUpdate(replaceData);
        }
        realm.commitTransaction();
        realm.close();
        return result;
    }

    /**
     * Decodes a Gmail batch of single messages and wraps all of them in one GMailVO. An empty or
     * unparseable batch yields an empty list.
     */
    public static List<AllMessageDAO> parseGMailBatch(AccountItem accountItem, String data) {
        List<GMessageVO> result = new ArrayList<>();
        parseBatchResponse(data, result, GMessageVO.class);
        // The first message's historyId seeds the account's message history id only when none is
        // stored yet, so a later batch never moves an existing starting point.
        if (!result.isEmpty() && TextUtils.isEmpty(SyncTokens.getMessageHistoryId(accountItem.getId()))) {
            SyncTokens.setSyncMessageHistoryId(accountItem.getId(), result.get(0).historyId);
        }
        List<AllMessageDAO> allMessageDAOS = new ArrayList<>();
        if (!result.isEmpty()) {
            GMailVO mailVO = new GMailVO();
            mailVO.values = result;
            allMessageDAOS.add(mailVO);
        }
        return allMessageDAOS;
    }

    /**
     * Splits a multipart batch body on its boundary lines and parses the JSON object in each part
     * into tClass, appending the results in part order.
     */
    public static <T extends MessageList> void parseBatchResponse(String batchResult, List<T> result, Class<T> tClass) {
        // In this pattern '.' does not cross line ends, so each split removes one boundary line
        // such as "--batch_x" or "--batch_x--" and nothing after that line.
        String[] responses = batchResult.split("--batch_.*");
        if (responses.length == 0)
            return;
        Gson gson = new Gson();
        // Group 2 runs from the first '{' to the last '}' of a part, so the HTTP headers before it
        // and any trailing text are dropped. For example, "HTTP/1.1 200 OK\n\n{\"id\":\"m1\"}\n"
        // yields {"id":"m1"}. DOTALL lets the JSON span several lines.
        String regex = "([^\\{]*)(\\{.*\\})([^\\}]*)";
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        for (String response : responses) {
            Matcher matcher = pattern.matcher(response);
            // Parts without braces, such as the preamble or the empty tail after the last
            // boundary, fail to match and are skipped.
            if (matcher.matches()) {
                String content = matcher.group(2);
                T threadVO = gson.fromJson(content, tClass);
                result.add(threadVO);
            }
        }
    }

    /**
     * Decodes a batch of Gmail thread responses into one GMailVO per thread, each carrying that
     * thread's messages. The message history id is seeded from the first thread in the same way
     * parseGMailBatch does it.
     */
    public static List<AllMessageDAO> parseThreadBatch(AccountItem accountItem, String data) {
        List<ThreadVO> result = new ArrayList<>();
        parseBatchResponse(data, result, ThreadVO.class);
        if (!result.isEmpty() && TextUtils.isEmpty(SyncTokens.getMessageHistoryId(accountItem.getId()))) {
            SyncTokens.setSyncMessageHistoryId(accountItem.getId(), result.get(0).historyId);
        }
        List<AllMessageDAO> allMessageDAOS = new ArrayList<>();
        for (ThreadVO item : result) {
            GMailVO mailVO = new GMailVO();
            mailVO.values = item.values;
            allMessageDAOS.add(mailVO);
        }
        return allMessageDAOS;
    }

    /**
     * Builds a multipart body with one GET for each distinct message id, or for each distinct
     * thread id when isThread is set. Returns null for an empty list.
     */
    public static String buildBatchRequest(List<GMessageVO> gMessages, boolean isThread) {
        if (gMessages.isEmpty())
            return null;
        // In thread mode, threads already stored locally are removed from the caller's own list,
        // so the caller sees the shortened list afterwards.
        if (isThread) {
            Realm realm = Realm.getDefaultInstance();
            // The index advances only when nothing was removed, because a removal shifts the next
            // element into position i. For threads [a, b] with a already stored, a is removed and
            // b is then checked at index 0.
            for (int i = 0; i < gMessages.size(); ) {
                RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                query.equalTo("conversationId", GmailHelper.toThreadLabel(gMessages.get(i).threadId));
                if (query.findFirst() != null) {
                    Log.i("prepareBatchRequest", "skip " + gMessages.get(i).threadId);
                    gMessages.remove(i);
                } else {
                    i++;
                }
            }
            realm.close();
        }
        Set<String> ids = new HashSet<>();
        StringBuffer batch = new StringBuffer();
        for (GMessageVO item : gMessages) {
            // The key is the thread id in thread mode and the message id otherwise.
            String key = isThread ? item.threadId : item.id;
            // A duplicate key produces only one request, so several messages from the same thread
            // yield a single thread GET.
            if (!ids.contains(key)) {
                String id = key;
                // Keys starting with "r" are replaced by the draft store id when SyncActions has
                // one, but duplicate checking still uses the original key.
                if (id.startsWith("r")) {
                    String storeId = SyncActions.getDraftStoreId(id);
                    if (!storeId.isEmpty())
                        id = storeId;
                }
                ids.add(key);
                batch.append("--batch_com.galtavel.app\n");
                batch.append("Content-Type: application/http\n");
                // Content-ID echoes the id so that each part of the batch response can be matched
                // to its request.
                batch.append(String.format("Content-ID: %s", id) + "\n");
                batch.append("\n");
                batch.append(String.format(isThread ? "GET /gmail/v1/users/me/threads/%s" : "GET /gmail/v1/users/me/messages/%s", id) + "\n");
                batch.append("\n");
            }
        }
        // The closing boundary ends with "--". When thread filtering empties the list, the body
        // holds only this line.
        batch.append("--batch_com.galtavel.app--");
        return batch.toString();
    }

    /**
     * Deletes the folder links and draft records of the given message ids without moving them. The
     * caller must hold an open transaction.
     */
    public static void removeMessages(Realm realm, String... ids) {
        removeByMessageIds(realm, false, ids);
    }

    /**
     * Deletes MessageFolderEntity and DraftRecord rows for the ids inside the caller's
     * transaction. With isMove set, each linked MessageRecord first takes its parent folder from
     * the link. Returns true only when isMove is set and at least one link existed.
     */
    public static boolean removeByMessageIds(Realm realm, boolean isMove, String... ids) {
        Log.e("RemoveAction", String.valueOf(Arrays.asList(ids)));
        if (ids == null || ids.length == 0) {
            return false;
        }
        RealmQuery<MessageFolderEntity> query = realm.where(MessageFolderEntity.class);
        query.in("messageId", ids);
        RealmResults<MessageFolderEntity> items = query.findAll();
        if (!items.isEmpty() && isMove) {
            for (MessageFolderEntity item : items) {
                String folderId = item.getValue();
                RealmQuery<MessageRecord> recordRealmQuery = realm.where(MessageRecord.class);
                recordRealmQuery.equalTo("id", item.getMessageId());
                MessageRecord messageRecord = recordRealmQuery.findFirst();
                if (messageRecord != null) {
                    AccountItem accountItem = AccountManager2.getAccountById(messageRecord.getAccountId());
                    // A message whose folder id contains the account's scheduled folder id has its
                    // scheduled send cancelled before it is moved out.
                    FolderItem sheduledFolder = accountItem.getScheduledFolder();
                    if (sheduledFolder != null && messageRecord.getFolderId() != null && messageRecord.getFolderId().contains(sheduledFolder.id)) {
                        GlobalUtils.cancelScheduledMessage(new MessageItem(messageRecord));
                    }
                    // A link with no value falls back to its kind as the folder id.
                    if (folderId == null) {
                        folderId = item.getKind();
                    }
                    messageRecord.setParentFolderId(folderId);
                    switch (accountItem.accountType) {
                        case GMAIL:
                            // For Gmail, only a folder id containing INBOX sets a folder name; any
                            // other folder id clears the name to null.
                            messageRecord.setParentFolderName(messageRecord.getFolderId().contains("INBOX") ?
                                    OutlookFolder.Inbox.name : null);
                            break;
                        default:
                            // Other account types take the well-known name of the folder the
                            // account maps the id to, or null when there is no such folder.
                            FolderItem folderItem = accountItem.getFolderById(messageRecord.getFolderId());
                            messageRecord.setParentFolderName(folderItem == null ? null : folderItem.wellKnownName);
                            break;
                    }
                }
            }
        }
        RealmQuery<DraftRecord> draftQuery = realm.where(DraftRecord.class);
        draftQuery.in("messageId", ids);
        RealmResults<DraftRecord> draftRecords = draftQuery.findAll();
        // This is computed before the deletes below, because Realm results are live and would read
        // as empty once their rows are removed.
        boolean isMoved = !items.isEmpty() && isMove;
        items.deleteAllFromRealm();
        draftRecords.deleteAllFromRealm();
        return isMoved;
    }

    /**
     * Deletes folder links and drafts for the ids in a transaction of its own. With no move and no
     * record fallback requested, the result is false.
     */
    public static boolean removeMessageIds(String... messageIds) {
        return removeInTransaction(false, false, messageIds);
    }

    /**
     * Deletes the MessageRecord rows whose id is in ids, within the caller's transaction. Returns
     * true when at least one row matched.
     */
    public static boolean removeRecordsById(Realm realm, String[] ids) {
        Log.e("RemoveMessage", String.valueOf(Arrays.asList(ids)));
        if (ids == null || ids.length == 0) {
            return false;
        }
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.in("id", ids);
        RealmResults<MessageRecord> records = query.findAll();
        // Read before deletion for the same live-results reason as above; true here means that
        // records were found.
        boolean isEmpty = !records.isEmpty();
        records.deleteAllFromRealm();
        return isEmpty;
    }

    /**
     * Runs removeByMessageIds in a transaction of its own. With isDeleteInbox set and no move
     * reported, it also deletes the MessageRecord rows themselves, and the result then tells
     * whether any were found.
     */
    public static boolean removeInTransaction(boolean isDeleteInbox, boolean isMove, String... ids) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        boolean isRemoved = removeByMessageIds(realm, isMove, ids);
        if (isDeleteInbox && !isRemoved) {
            isRemoved = removeRecordsById(realm, ids);
        }
        realm.commitTransaction();
        realm.close();
        return isRemoved;
    }

    /**
     * Converts each DAO to MessageItems and inserts those that are not already stored. Returns
     * items built only from the newly inserted records.
     */
    public static List<MessageItem> storeMessages(AccountItem accountItem, List<AllMessageDAO> result) {
        List<MessageItem> messageItems = new ArrayList<>();
        for (AllMessageDAO item : result) {
            messageItems.addAll(MessageItem.from(accountItem.getId(), item));
        }
        List<MessageRecord> messages = new ArrayList<>();
        if (!messageItems.isEmpty()) {
            Realm realm = Realm.getDefaultInstance();
            for (MessageItem item : messageItems) {
                RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                query.equalTo("id", item.id);
                MessageRecord messageRecord = query.findFirst();
                // Any id that already has a stored record is skipped, so existing rows, including
                // those with the hidden folder marker, are never overwritten here.
                if (messageRecord != null && (messageRecord == null ||
                        "you_can_not_see_it_any_more".equals(messageRecord.getFolderId()))) {
                    continue;
                }
                messages.add(new MessageRecord(item));
            }
            realm.beginTransaction();
            realm.insertOrUpdate(messages);
            realm.commitTransaction();
            realm.close();
        }
        return MessageItem.from(messages);
    }

    /**
     * Stores where a folder's sync should resume and returns true only when another page is
     * pending. A delta link, or for Gmail no link at all, marks the pass as finished, stamps the
     * account's refresh time and notifies the home screen.
     */
    public static boolean handleFolderCursor(AccountItem accountItem, FolderItem folder, String query, String nextLink, String deltaLink) {
        if (!TextUtils.isEmpty(nextLink)) {
            String cursor = nextLink;
            if (accountItem.accountType == AccountType.GMAIL) {
                // Gmail cursors are rebuilt from the query: any old page token and everything
                // after it is cut off, then the new token is appended. For example,
                // "q=x&pageToken=p1" with "p2" becomes "q=x&pageToken=p2".
                cursor = query.replaceAll("&pageToken=.*", "") + "&pageToken=" + nextLink;
            }
            SyncTokens.setSyncFolderSkipToken(folder.id, cursor);
            return true;
        } else if (!TextUtils.isEmpty(deltaLink)) {
            // The delta link is kept so that the next pass asks only for changes.
            SyncTokens.saveFolderSyncState(folder.id, deltaLink);
            // the home screen's last-refresh label reads the account's time
            PreferenceStore.putLong("sync_folder_time_" + accountItem.getId(), System.currentTimeMillis());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AmosApplication.getInstance().getApplicationContext()).sendBroadcast(FolderMessageFragment.buildEndRefreshIntent());
        } else if (accountItem.accountType == AccountType.GMAIL) {
            // Without any link, finishing the last Gmail page just marks the folder as synced.
            SyncTokens.markFolderSynced(folder.id);
            // the home screen's last-refresh label reads the account's time
            PreferenceStore.putLong("sync_folder_time_" + accountItem.getId(), System.currentTimeMillis());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AmosApplication.getInstance().getApplicationContext()).sendBroadcast(FolderMessageFragment.buildEndRefreshIntent());
        }
        return false;
    }

    /**
     * Within the caller's transaction, rewrites each stored message's folder id as the
     * comma-joined thread label keys of its current Gmail labels, then applies the accumulated
     * label state. Ids with no stored record are ignored.
     */
    public static void updateLabels(AccountItem accountItem, HashMap<String, GMessageItem> messageLabels, Realm realm) {
        for (Map.Entry<String, GMessageItem> item : messageLabels.entrySet()) {
            RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
            query.equalTo("id", item.getKey());
            MessageRecord messageRecord = query.findFirst();
            if (messageRecord != null) {
                List<String> genericLabels = new ArrayList<>();
                // INBOX sets the folder name, but when INBOX is absent the existing name is left
                // unchanged.
                if (item.getValue().labelIds.contains("INBOX"))
                    messageRecord.setParentFolderName(OutlookFolder.Inbox.name);
                for (String label : item.getValue().labelIds) {
                    genericLabels.add(GmailHelper.threadLabelKey(accountItem.getId(), label));
                }
                messageRecord.setParentFolderId(TextUtils.join(",", genericLabels));
                applyLabelState(item.getValue().labelState, messageRecord);
            }
        }
    }

    /**
     * Only labels present in the map change a field, so a message with just UNREAD recorded keeps
     * its flag and its importance.
     */
    public static void applyLabelState(HashMap<String, Boolean> labelState, MessageRecord messageRecord) {
        if (labelState.containsKey("STARRED")) {
            messageRecord.setFlagged(labelState.get("STARRED"));
        }
        if (labelState.containsKey("UNREAD")) {
            // UNREAD is inverted, so UNREAD=true stores read=false.
            messageRecord.setRead(!labelState.get("UNREAD"));
        }
        if (labelState.containsKey("IMPORTANT")) {
            // IMPORTANT=false clears importance to null instead of setting a lower value.
            messageRecord.setImportance(labelState.get("IMPORTANT") ?
                    OutlookField.Message.Importance.High.name() : null);
        }
    }

    /**
     * Keys messages by id; a later entry with the same id replaces the earlier one.
     */
    public static void collectAddedMessages(List<GHistoryStateVO> messageAdded, HashMap<String, GMessageVO> messageItems) {
        for (GHistoryStateVO item : messageAdded) {
            GMessageVO message = item.message;
            messageItems.put(message.id, message);
        }
    }

    /**
     * Merges label changes per message id. labelIds becomes the latest full label list reported,
     * while labelState keeps one added-or-removed flag per label with the later call winning. For
     * example, UNREAD added and then removed ends as UNREAD=false.
     */
    public static void collectLabelChanges(List<GHistoryStateVO> messageState, HashMap<String, GMessageItem> messageLabels, boolean isAdd) {
        for (GHistoryStateVO item : messageState) {
            GMessageItem messageItem = messageLabels.get(item.message.id);
            if (messageItem == null) {
                messageItem = new GMessageItem();
            }
            // The label list is replaced rather than merged, and a null list from the history
            // entry leaves it empty.
            messageItem.labelIds.clear();
            if (item.message.labelIds != null)
                messageItem.labelIds.addAll(item.message.labelIds);
            for (String labelId : item.labelIds) {
                messageItem.labelState.put(labelId, isAdd);
            }
            messageLabels.put(item.message.id, messageItem);
        }
    }

    /**
     * Syncs every folder with a non-empty display name on the email scheduler. It then recursively
     * syncs again only the folders whose syncFolder reported another page, and emits an empty list
     * once none remain.
     */
    public static rx.Observable<List<FolderItem>> syncFolders(List<FolderItem> items, String folderSyncQuery, AccountItem accountItem, MailRepository mailRepository) {
        return rx.Observable.from(items).observeOn(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL)).filter(it -> !"".equals(it.displayName)).flatMap(it -> {
            // A failed folder maps to false and drops out of the next round instead of ending the
            // whole stream.
            return syncFolder(mailRepository, it, accountItem, folderSyncQuery).onErrorReturn(error -> false).map(allow -> allow ? it : null);
        }).filter(it -> it != null).toList().flatMap(result -> {
            if (result.isEmpty())
                return rx.Observable.just(result);
            return syncFolders(result, folderSyncQuery, accountItem, mailRepository);
        });
    }

    /**
     * Looks up locally created messages for the account, whose ids contain "local", and asks the
     * server for messages whose extended property holds that id. Any match is handled by
     * FolderMessageAction. The work runs asynchronously and only logs its outcome.
     */
    public static void checkDuplicateSent(AccountItem accountItem, MailRepository mailRepository) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.contains("id", "local");
        query.equalTo("accountId", accountItem.getId());
        RealmResults<MessageRecord> duplicateRecords = query.findAll();
        // Ids are copied out before the Realm closes, because managed records cannot be read after
        // it is closed.
        String[] duplicateIds = new String[duplicateRecords.size()];
        for (int i = 0; i < duplicateRecords.size(); i++) {
            duplicateIds[i] = duplicateRecords.get(i).getId();
        }
        realm.close();
        rx.Observable.from(duplicateIds)
                .observeOn(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .flatMap(duplicatedId -> {
                    Log.i("DuplicateSent", duplicatedId);
                    // single quotes are doubled so the id stays inside the OData string literal
                    String filter = "?&$expand=Attachments($select=Id,Name,ContentType,IsInline,Size)&"
                            + "$filter=SingleValueExtendedProperties/Any(ep: ep/PropertyId eq '" + OutlookField.SingleExtendedProperty.AMOS_ID + "' " +
                            "and ep/Value eq '" + duplicatedId.replace("'", "''") + "')";
                    // Null or empty responses are filtered out, so FolderMessageAction runs only
                    // when the server already has the message.
                    return TokenRetry.callWithAuthToken(t -> mailRepository.getNewMessages(t, filter), accountItem, mailRepository)
                            .filter(it -> it != null && !it.values.isEmpty())
                            .map(new FolderMessageAction(duplicatedId, accountItem));
                }).subscribe(v -> {
            Log.i("DuplicateSent", "success");
        }, error -> {
            Log.i("DuplicateSent", "error " + error.getMessage());
        });
    }

    /**
     * Checks each pending scheduled message id against the server. For each id the server reports
     * as not found, the id is removed from the stored pending map and its local record is deleted.
     * The work runs asynchronously.
     */
    public static void checkSyncItemsNeeded(AccountItem accountItem, MailRepository mailRepository) {
        ScheduledItem syncItemsNeeded = PreferenceStore.getParsedObject(PreferenceKeys.getSyncItemsNeededKey(), "", ScheduledItem.class);
        if (syncItemsNeeded == null)
            return;
        rx.Observable.from(syncItemsNeeded.getScheduledMap().keySet().toArray(new String[syncItemsNeeded.getScheduledMap().keySet().size()])).observeOn(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .flatMap(scheduleId ->
                        TokenRetry.callWithAuthToken(t1 -> mailRepository.getMessage(t1, scheduleId), accountItem, mailRepository)
                                .observeOn(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                                .onErrorReturn(error -> {
                                    // A 404 or "Not Found" error becomes an empty MessageVO that
                                    // marks the id as gone. Any other error becomes null, so that
                                    // id stays pending.
                                    if (error instanceof HttpException) {
                                        BaseItem errorInfo = GlobalUtils.toErrorInfo(error);
                                        if (errorInfo != null && (TextUtils.equals(errorInfo.getError().code,
                                                "Not Found") || TextUtils.equals(errorInfo.getError().code, "404"))) {
                                            return new MessageVO();
                                        }
                                    }
                                    return null;
                                }).map(messageVO -> {
                            // Only the empty marker from the error path has an empty id; a fetched
                            // message or a null maps to null and is filtered out.
                            if (messageVO != null && TextUtils.isEmpty(messageVO.id)) {
                                return scheduleId;
                            }
                            return null;
                        })).filter(v -> v != null).toList().subscribe(integers -> {
            Log.e("SyncData", "Delete Sync Items Needed for " + integers.toString());
            for (String item : integers) {
                syncItemsNeeded.getScheduledMap().remove(item);
            }
            // Nothing is written when no id was found to be gone, so the stored map and Realm stay
            // untouched.
            if (!integers.isEmpty()) {
                PreferenceStore.putObject(PreferenceKeys.getSyncItemsNeededKey(), syncItemsNeeded);
                final Realm realm = Realm.getDefaultInstance();
                Log.e("Remove Items", String.valueOf(Arrays.asList(integers)));
                RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                query.in("id", integers.toArray(new String[integers.size()]));
                RealmResults<MessageRecord> items = query.findAll();
                realm.beginTransaction();
                for (MessageRecord inbox : items) {
                    inbox.deleteChildren();
                }
                realm.commitTransaction();
                realm.close();
            }
        }, error -> {
            Log.e("SyncData", "checkSyncItemsNeeded for " + error.getMessage());
        });
    }

    /**
     * Within the caller's transaction, deletes each message's record if one exists. Its folder
     * links and drafts are always removed, even when no record exists.
     */
    public static void deleteMessagesFromMap(HashMap<String, GMessageVO> messageVOMap, Realm realm) {
        for (Map.Entry<String, GMessageVO> messageDeleted : messageVOMap.entrySet()) {
            RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
            query.equalTo("id", messageDeleted.getKey());
            MessageRecord messageRecord = query.findFirst();
            if (messageRecord != null) {
                messageRecord.deleteFromRealm();
            }
            removeMessages(realm, messageDeleted.getKey());
        }
    }

    /**
     * Drops the folders listed in the account's no-sync string, matching each id as ",id," so that
     * one id cannot match inside another. With ",a,b,", folder "a" is skipped but folder "ab" is
     * kept. An empty setting returns the input list itself.
     */
    public static List<FolderItem> filterIgnoredFolders(List<FolderItem> folders,
                                                        String accountId) {
        String ignoreFolders = AccountManager2.getNoSyncFolders(accountId);
        if (TextUtils.isEmpty(ignoreFolders))
            return folders;
        List<FolderItem> result = new ArrayList<>();
        for (FolderItem item : folders) {
            if (!ignoreFolders.contains("," + item.id + ",")) {
                result.add(item);
            } else {
                Log.e("SyncFolder", "Ignore " + item.displayName);
            }
        }
        return result;
    }

    /**
     * Requests one page of changes for a folder using the query saved by SyncTokens, stores those
     * changes, then records the next cursor. Emits true when another page is waiting.
     */
    public static rx.Observable<Boolean> syncFolder(MailRepository mailRepository, FolderItem folder, AccountItem accountItem, String folderSyncQuery) {
        String query = SyncTokens.getFolderSyncQuery(accountItem, folder.id);
        Log.e("SyncData", "SyncFolder for " + folder.wellKnownName + " - " + folder.displayName + " " + query);
        return TokenRetry.callWithAuthToken(t -> mailRepository.syncFolder(t, folder.id, query), accountItem, mailRepository)
                .observeOn(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .flatMap(response -> {
                    // Gmail history responses go to processThreadHistory and list-style responses
                    // go to processMessageChanges; any other type passes through unchanged.
                    if (response instanceof GHistoryVO) {
                        return processThreadHistory(accountItem, mailRepository, response);
                    }
                    if (response instanceof FolderMessageVO) {
                        return processMessageChanges(folder, folderSyncQuery, response);
                    }
                    return rx.Observable.just(response);
                })
                .map(nextQuery -> {
                    if (nextQuery instanceof GHistoryVO) {
                        // The label history id is saved only while the folder has no stored skip
                        // token, so pages after the first do not replace it.
                        if (TextUtils.isEmpty(PreferenceStore.getString("sync_folder_skip_token_" + folder.id, "")))
                            SyncTokens.setSyncLabelHistoryId(folder.id, ((GHistoryVO) nextQuery).historyId);
                        return handleFolderCursor(accountItem, folder, query, ((GHistoryVO) nextQuery).nextPageToken, null);
                    } else {
                        // Any response that is not Gmail history is treated as a FolderMessageVO,
                        // and its next and delta links are reduced to their query strings before
                        // being saved.
                        FolderMessageVO folderMessageVO = (FolderMessageVO) nextQuery;
                        return handleFolderCursor(accountItem, folder, query,
                                DisplayUtils.getQueryString(folderMessageVO.nextLink), DisplayUtils.getQueryString(folderMessageVO.deltaLink));
                    }
                });
    }

    /**
     * Applies one page of Gmail history. Deletions and label changes are written in one
     * transaction, then added messages are fetched in a batch and stored. Emits the input
     * unchanged.
     */
    public static rx.Observable<AllMessageDAO> processThreadHistory(AccountItem accountItem,
                                                            MailRepository mailRepository,
                                                            AllMessageDAO<ThreadVO> allMessageDAO) {
        if (allMessageDAO.getValues() == null) {
            return rx.Observable.just(allMessageDAO);
        }
        HashMap<String, GMessageVO> messageAdded = new HashMap<>();
        HashMap<String, GMessageItem> messageLabel = new HashMap<>();
        HashMap<String, GMessageVO> messageDeleted = new HashMap<>();
        int size = allMessageDAO.getValues().size();
        for (int i = 0; i < size; i++) {
            ThreadVO threadVO = (ThreadVO) allMessageDAO.getValues().get(i);
            // The branches are exclusive, so each history entry contributes only its first
            // non-empty kind, checked in this order: added messages, added labels, removed labels,
            // deletions.
            if (threadVO.messagesAdded != null && !threadVO.messagesAdded.isEmpty()) {
                collectAddedMessages(threadVO.messagesAdded, messageAdded);
            } else if (threadVO.labelsAdded != null && !threadVO.labelsAdded.isEmpty()) {
                collectLabelChanges(threadVO.labelsAdded, messageLabel, true);
            } else if (threadVO.labelsRemoved != null && !threadVO.labelsRemoved.isEmpty()) {
                collectLabelChanges(threadVO.labelsRemoved, messageLabel, false);
            } else if (threadVO.messagesDeleted != null && !threadVO.messagesDeleted.isEmpty()) {
                collectAddedMessages(threadVO.messagesDeleted, messageDeleted);
            }
        }
        // Data base transaction
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Deletions run before label updates, so a message that was both deleted and relabelled is
        // already gone when its labels are looked up.
        deleteMessagesFromMap(messageDeleted, realm);
        updateLabels(accountItem, messageLabel, realm);
        realm.commitTransaction();
        realm.close();
        // Added messages
        if (messageAdded.isEmpty())
            return rx.Observable.just(allMessageDAO);
        List<GMessageVO> gMessages = new ArrayList<>();
        for (Map.Entry<String, GMessageVO> entry : messageAdded.entrySet()) {
            gMessages.add(entry.getValue());
        }
        // Added messages are fetched per message id rather than per thread, using the account's
        // current token directly.
        return mailRepository
                .batchRequest(accountItem.getToken(), buildBatchRequest(gMessages, false))
                .observeOn(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .map(messages -> {
                    storeMessages(accountItem, parseGMailBatch(accountItem, messages));
                    final Realm realm2 = Realm.getDefaultInstance();
                    realm2.beginTransaction();
                    // Deletions are applied again after storing, so a message that was both added
                    // and deleted in this history page does not survive the insert.
                    deleteMessagesFromMap(messageDeleted, realm2);
                    realm2.commitTransaction();
                    realm2.close();
                    return allMessageDAO;
                });
    }

    /**
     * Writes one page of server changes for a folder. Plain messages are upserted, and change
     * entries either delete a message or update its read flag. Pending scheduled ids seen in the
     * Inbox are cleared from the stored map. Emits the input unchanged.
     */
    public static rx.Observable<AllMessageDAO> processMessageChanges(FolderItem folder, String folderSyncQuery, AllMessageDAO<MessageVO> allMessageDAO) {
        List<MessageRecord> saveRecords = new ArrayList<>();
        List<MessageVO> deletedItems = new ArrayList<>();
        ScheduledItem syncItemsNeeded = PreferenceStore.getParsedObject(PreferenceKeys.getSyncItemsNeededKey(), "", ScheduledItem.class);
        for (MessageVO item : (List<MessageVO>) allMessageDAO.getValues()) {
            if (item.isChangeItem()) {
                deletedItems.add(item);
            } else {
                // A pending scheduled message that shows up in the Inbox sync is dropped from the
                // pending map, so checkSyncItemsNeeded no longer checks it.
                if (folder.isType(OutlookFolder.Inbox) && syncItemsNeeded != null
                        && syncItemsNeeded.getScheduledMap().get(item.id) != null) {
                    syncItemsNeeded.getScheduledMap().remove(item.id);
                    Log.e("SyncData", "Delete Sync Items Needed for " + item.id);
                }
                saveRecords.add(new MessageRecord(item, folderSyncQuery, folder.wellKnownName));
            }
        }
        // The map is written back on every call, whether or not any id was removed.
        PreferenceStore.putObject(PreferenceKeys.getSyncItemsNeededKey(), syncItemsNeeded);
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (!saveRecords.isEmpty()) {
            Log.e("SyncFolders", "Update " + saveRecords.size());
            realm.insertOrUpdate(saveRecords);
        }
        if (!deletedItems.isEmpty()) {
            Log.e("SyncFolders", "Deleted " + deletedItems.size());
            for (MessageVO item : deletedItems) {
                // Change types other than "deleted" and "updateIsRead" are ignored.
                switch (item.changedType) {
                    case "deleted":
                        // Deletion uses the id from getChangedId, while read updates use the
                        // item's own id.
                        String id = item.getChangedId();
                        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                        query.equalTo("id", id);
                        MessageRecord messageRecord = query.findFirst();
                        if (messageRecord != null) {
                            messageRecord.deleteFromRealm();
                        }
                        removeMessages(realm, id);
                        break;
                    case "updateIsRead":
                        query = realm.where(MessageRecord.class);
                        query.equalTo("id", item.id);
                        MessageRecord record = query.findFirst();
                        if (record != null) {
                            record.setRead(item.isRead());
                        }
                        break;
                }
            }
        }
        realm.commitTransaction();
        realm.close();

        return rx.Observable.just(allMessageDAO);
    }
}
