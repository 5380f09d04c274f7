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

import app.account.realm.j0;
import app.account.realm.w;
import app.account.realm.y;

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

import e.i.d.f_2;

import o.j_2;

public class FolderMessageStore {

    /**
     * Deletes the children of the local record found for deletedId and saves one record per
     * returned message, all in one transaction. A message whose parent folder is not in the
     * account's folder mapping gets an empty well-known name.
     */
    public static FolderMessageVO replaceMessages(String deletedId, AccountItem accountItem, FolderMessageVO result) {
        Log.i("DuplicateDelete", deletedId);
        List<MessageRecord> replaceData = new ArrayList<>();
        String accountId = accountItem.getId();
        Map<String, FolderItem> folderMappingItems = FolderItem.getFolderMapping(accountItem);
        for (MessageVO item : result.values) {
            String wellKnownName = (folderMappingItems.containsKey(item.parentFolderId)) ?
                    folderMappingItems.get(item.parentFolderId).wellKnownName : "";
            MessageRecord record = new MessageRecord(item, accountId, wellKnownName);
            replaceData.add(record);
        }
        y realm = y.D0();
        RealmQuery<MessageRecord> direction = realm.K0(MessageRecord.class);
        direction.f("id", deletedId);
        MessageRecord data = direction.x();
        realm.beginTransaction();
        if (data != null)
            data.deleteChildren();
        if (!replaceData.isEmpty()) {
            realm.k0(replaceData);
        }
        realm.f();
        realm.close();
        return result;
    }

    public static List<AllMessageDAO> parseGMailBatch(AccountItem accountItem, String data) {
        List<GMessageVO> result = new ArrayList<>();
        parseBatchResponse(data, result, GMessageVO.class);
        // The history id is taken from the first parsed message, and only when none is stored yet.
        // Later batches never overwrite an existing sync point.
        if (!result.isEmpty() && TextUtils.isEmpty(SyncTokens.getSyncMessageHistoryId(accountItem.getId()))) {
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

    public static <T extends MessageList> void parseBatchResponse(String batchResult, List<T> result, Class<T> tClass) {
        // The regex ".*" does not cross a newline, so each boundary line is consumed up to its
        // end. The part before the first boundary and any part without braces fail the match below
        // and are skipped.
        String[] responses = batchResult.split("--batch_.*");
        if (responses.length == 0)
            return;
        f_2 gson = new f_2();
        // The greedy middle group spans from the first "{" to the last "}" of a part. For example,
        // "HTTP/1.1 200 OK\n\n{\"id\":\"a\"}\n" yields {"id":"a"}, with the headers going to group
        // 1 and the trailing newline to group 3.
        String regex = "([^\\{]*)(\\{.*\\})([^\\}]*)";
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        for (String response : responses) {
            Matcher matcher = pattern.matcher(response);
            if (matcher.matches()) {
                String content = matcher.group(2);
                T threadVO = gson.i(content, tClass);
                result.add(threadVO);
            }
        }
    }

    /**
     * Each thread becomes its own GMailVO, so the result has one entry per thread rather than one
     * combined entry.
     */
    public static List<AllMessageDAO> parseThreadBatch(AccountItem accountItem, String data) {
        List<ThreadVO> result = new ArrayList<>();
        parseBatchResponse(data, result, ThreadVO.class);
        if (!result.isEmpty() && TextUtils.isEmpty(SyncTokens.getSyncMessageHistoryId(accountItem.getId()))) {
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
     * Returns null only for an empty list. If thread mode removes every entry, the result is just
     * the closing boundary.
     */
    public static String buildBatchRequest(List<GMessageVO> gMessages, boolean isThread) {
        if (gMessages.isEmpty())
            return null;
        // In thread mode this removes from the caller's list every message whose thread already
        // has a local record.
        if (isThread) {
            y realm = y.D0();
            // The index advances only when nothing was removed, because a removal shifts the next
            // element into position i.
            for (int i = 0; i < gMessages.size(); ) {
                RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
                query.r("conversationId", GmailHelper.toThreadLabel(gMessages.get(i).threadId));
                if (query.x() != null) {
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
            // The key is always threadId, in both modes.
            if (!ids.contains(item.threadId)) {
                String id = isThread ? item.threadId : item.id;
                // A draft id is swapped for its stored id when one exists. An empty store id keeps
                // the original id.
                if (id.startsWith("r")) {
                    String storeId = SyncActions.getDraftStoreId(id);
                    if (!storeId.isEmpty())
                        id = storeId;
                }
                ids.add(item.threadId);
                batch.append("--batch_com.galtavel.app\n");
                batch.append("Content-Type: application/http\n");
                batch.append(String.format("Content-ID: %s", id) + "\n");
                batch.append("\n");
                batch.append(String.format(isThread ? "GET /gmail/v1/users/me/threads/%s" : "GET /gmail/v1/users/me/messages/%s", id) + "\n");
                batch.append("\n");
            }
        }
        // The closing boundary ends in "--", which the "--batch_.*" split in parseBatchResponse
        // also consumes.
        batch.append("--batch_com.galtavel.app--");
        return batch.toString();
    }

    public static void removeMessages(y realm, String... ids) {
        removeByMessageIds(realm, false, ids);
    }

    /**
     * With isMove, each move entry sets its message's parent folder to the destination folder, or
     * to the entry's own folder when there is no destination. The well-known name is then
     * recomputed for that folder.
     */
    public static boolean removeByMessageIds(y realm, boolean isMove, String... ids) {
        Log.e("RemoveAction", String.valueOf(Arrays.asList(ids)));
        if (ids == null || ids.length == 0) {
            return false;
        }
        RealmQuery<MessageFolderEntity> query = realm.K0(MessageFolderEntity.class);
        query.D("messageId", ids);
        j0<MessageFolderEntity> items = query.w();
        if (!items.isEmpty() && isMove) {
            for (MessageFolderEntity item : items) {
                String folderId = item.getDestinationFolderId();
                RealmQuery<MessageRecord> recordRealmQuery = realm.K0(MessageRecord.class);
                recordRealmQuery.r("id", item.getMessageId());
                MessageRecord messageRecord = recordRealmQuery.x();
                if (messageRecord != null) {
                    AccountItem accountItem = AccountManager2.getAccountById(messageRecord.getAccountId());
                    FolderItem sheduledFolder = accountItem.getScheduledFolder();
                    // contains() is used because a Gmail parent folder id can be a comma-joined
                    // label list.
                    if (sheduledFolder != null && messageRecord.getParentFolderId() != null && messageRecord.getParentFolderId().contains(sheduledFolder.id)) {
                        GlobalUtils.cancelScheduledMessage(new MessageItem(messageRecord));
                    }
                    if (folderId == null) {
                        folderId = item.getFolderId();
                    }
                    messageRecord.setParentFolderId(folderId);
                    switch (accountItem.accountType) {
                        case GMAIL:
                            // For Gmail, only the presence of INBOX among the joined labels yields
                            // a well-known name. Every other label set clears it.
                            messageRecord.setWellKnownName(messageRecord.getParentFolderId().contains("INBOX") ?
                                    OutlookFolder.Inbox.name : null);
                            break;
                        default:
                            FolderItem folderItem = accountItem.getFolderById(messageRecord.getParentFolderId());
                            messageRecord.setWellKnownName(folderItem == null ? null : folderItem.wellKnownName);
                            break;
                    }
                }
            }
        }
        RealmQuery<DraftRecord> draftQuery = realm.K0(DraftRecord.class);
        draftQuery.D("messageId", ids);
        w<DraftRecord> draftRecords = draftQuery.w();
        items.c();
        draftRecords.c();
        // Reports true only for a move with at least one matching folder entry. Plain removals
        // always report false.
        return !items.isEmpty() && isMove;
    }

    public static boolean removeMessageIds(String... messageIds) {
        return removeInTransaction(false, false, messageIds);
    }

    public static boolean removeRecordsById(y realm, String[] ids) {
        Log.e("RemoveMessage", String.valueOf(Arrays.asList(ids)));
        if (ids == null || ids.length == 0) {
            return false;
        }
        RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
        query.D("id", ids);
        j0<MessageRecord> records = query.w();
        boolean isEmpty = !records.isEmpty();
        records.c();
        return isEmpty;
    }

    /**
     * All removals run in one transaction. Records are removed by id only when isDeleteInbox is
     * set and nothing was reported moved.
     */
    public static boolean removeInTransaction(boolean isDeleteInbox, boolean isMove, String... ids) {
        y realm = y.D0();
        realm.beginTransaction();
        boolean isRemoved = removeByMessageIds(realm, isMove, ids);
        if (isDeleteInbox && !isRemoved) {
            isRemoved = removeRecordsById(realm, ids);
        }
        realm.f();
        realm.close();
        return isRemoved;
    }

    public static List<MessageItem> storeMessages(AccountItem accountItem, List<AllMessageDAO> result) {
        List<MessageItem> messageItems = new ArrayList<>();
        for (AllMessageDAO item : result) {
            messageItems.addAll(MessageItem.from(accountItem.getId(), item));
        }
        List<MessageRecord> messages = new ArrayList<>();
        if (!messageItems.isEmpty()) {
            y realm = y.D0();
            for (MessageItem item : messageItems) {
                RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
                query.r("id", item.id);
                MessageRecord messageRecord = query.x();
                // A record that already exists locally and sits in the
                // "you_can_not_see_it_any_more" folder is not saved again.
                if (messageRecord != null && (messageRecord == null ||
                        "you_can_not_see_it_any_more".equals(messageRecord.getParentFolderId()))) {
                    continue;
                }
                messages.add(new MessageRecord(item));
            }
            realm.beginTransaction();
            realm.k0(messages);
            realm.f();
            realm.close();
        }
        // Only the records actually queued for saving are returned, so skipped messages are
        // absent.
        return MessageItem.from(messages);
    }

    /**
     * Returns true only when another page exists. A stored delta link, or a Gmail query reset,
     * broadcasts a refresh instead. A non-Gmail folder with neither link stores nothing.
     */
    public static boolean handleFolderCursor(AccountItem accountItem, FolderItem folder, String query, String nextLink, String deltaLink) {
        if (!TextUtils.isEmpty(nextLink)) {
            String cursor = nextLink;
            if (accountItem.accountType == AccountType.GMAIL) {
                // Any earlier page token is cut off to the end of the string, so it must be the
                // last parameter. For example, "?q=x&pageToken=abc" with nextLink "def" becomes
                // "?q=x&pageToken=def".
                cursor = query.replaceAll("&pageToken=.*", "") + "&pageToken=" + nextLink;
            }
            SyncTokens.setFolderSyncQuery(folder.id, cursor);
            return true;
        } else if (!TextUtils.isEmpty(deltaLink)) {
            SyncTokens.setFolderDeltaLink(folder.id, deltaLink);
            c.q.a.a.b(AmosApplication.getInstance().getApplicationContext()).d(FolderMessageFragment.getRefreshIntent());
        } else if (accountItem.accountType == AccountType.GMAIL) {
            SyncTokens.resetFolderSyncQuery(folder.id);
            c.q.a.a.b(AmosApplication.getInstance().getApplicationContext()).d(FolderMessageFragment.getRefreshIntent());
        }
        return false;
    }

    /**
     * The parent folder id becomes the comma-joined per-account label keys. The Inbox name is set
     * when INBOX is present but is never cleared here.
     */
    public static void updateLabels(AccountItem accountItem, HashMap<String, GMessageItem> messageLabels, y realm) {
        for (Map.Entry<String, GMessageItem> item : messageLabels.entrySet()) {
            RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
            query.r("id", item.getKey());
            MessageRecord messageRecord = query.x();
            if (messageRecord != null) {
                List<String> genericLabels = new ArrayList<>();
                if (item.getValue().labelIds.contains("INBOX"))
                    messageRecord.setWellKnownName(OutlookFolder.Inbox.name);
                for (String label : item.getValue().labelIds) {
                    genericLabels.add(GmailHelper.threadLabelKey(accountItem.getId(), label));
                }
                messageRecord.setParentFolderId(TextUtils.join(",", genericLabels));
                applyLabelState(item.getValue().labelState, messageRecord);
            }
        }
    }

    /**
     * Only labels present in the map change a field. UNREAD is inverted into read, and
     * IMPORTANT=false clears importance to null.
     */
    public static void applyLabelState(HashMap<String, Boolean> labelState, MessageRecord messageRecord) {
        if (labelState.containsKey("STARRED")) {
            messageRecord.setStarred(labelState.get("STARRED"));
        }
        if (labelState.containsKey("UNREAD")) {
            messageRecord.setRead(!labelState.get("UNREAD"));
        }
        if (labelState.containsKey("IMPORTANT")) {
            messageRecord.setImportance(labelState.get("IMPORTANT") ?
                    OutlookField.Message.Importance.High.name() : null);
        }
    }

    /**
     * Keys by message id, so a later entry for the same id replaces an earlier one. This is also
     * used for deletions.
     */
    public static void collectAddedMessages(List<GHistoryStateVO> messageAdded, HashMap<String, GMessageVO> messageItems) {
        for (GHistoryStateVO item : messageAdded) {
            GMessageVO message = item.message;
            messageItems.put(message.id, message);
        }
    }

    /**
     * The entry is reused across calls, so label states accumulate and the last write per label
     * wins. labelIds is replaced by the newest list, and a null list leaves it empty.
     */
    public static void collectLabelChanges(List<GHistoryStateVO> messageState, HashMap<String, GMessageItem> messageLabels, boolean isAdd) {
        for (GHistoryStateVO item : messageState) {
            GMessageItem messageItem = messageLabels.get(item.message.id);
            if (messageItem == null) {
                messageItem = new GMessageItem();
            }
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
     * Recurses on the folders that are kept, those whose syncFolder result was true, meaning
     * another page is pending. Errors map to false, so a failing folder is not retried here.
     * Recursion stops once no folder returns true.
     */
    public static p.c_2<List<FolderItem>> syncFolders(List<FolderItem> items, String folderSyncQuery, AccountItem accountItem, MailRepository mailRepository) {
        // Folders with an empty display name are never synced.
        return p.c_2.w(items).E(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL)).u(it -> !"".equals(it.displayName)).v(it -> {
            return syncFolder(mailRepository, it, accountItem, folderSyncQuery).I(error -> false).C(allow -> allow ? it : null);
        }).u(it -> it != null).W().h(result -> {
            if (result.isEmpty())
                return p.c_2.z(result);
            return syncFolders(result, folderSyncQuery, accountItem, mailRepository);
        });
    }

    public static void checkDuplicateSent(AccountItem accountItem, MailRepository mailRepository) {
        y realm = y.D0();
        RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
        query.f("id", "local");
        query.r("accountId", accountItem.getId());
        w<MessageRecord> duplicateRecords = query.w();
        // The ids are copied into a plain array so the steps below need no records from the closed
        // instance.
        String[] duplicateIds = new String[duplicateRecords.size()];
        for (int i = 0; i < duplicateRecords.size(); i++) {
            duplicateIds[i] = duplicateRecords.get(i).getId();
        }
        realm.close();
        p.c_2.x(duplicateIds)
                .E(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .v(duplicatedId -> {
                    Log.i("DuplicateSent", duplicatedId);
                    // single quotes are doubled so the id stays inside the OData string literal
                    String filter = "?&$expand=Attachments($select=Id,Name,ContentType,IsInline,Size)&"
                            + "$filter=SingleValueExtendedProperties/Any(ep: ep/PropertyId eq '" + OutlookField.SingleExtendedProperty.AMOS_ID + "' " +
                            "and ep/Value eq '" + duplicatedId.replace("'", "''") + "')";
                    return TokenRetry.callWithAuthToken(t -> mailRepository.getNewMessages(t, filter), accountItem, mailRepository)
                            .u(it -> it != null && !it.values.isEmpty())
                            .C(new FolderMessageAction(duplicatedId, accountItem));
                }).O(v -> {
            Log.i("DuplicateSent", "success");
        }, error -> {
            Log.i("DuplicateSent", "error " + error.getMessage());
        });
    }

    /**
     * Ids whose server lookup reports "Not Found" or "404" are dropped from the pending map, the
     * map is saved, and the local records' children are deleted.
     */
    public static void checkSyncItemsNeeded(AccountItem accountItem, MailRepository mailRepository) {
        ScheduledItem syncItemsNeeded = PreferenceStore.getParsedObject(PreferenceKeys.getSyncItemsNeededKey(), "", ScheduledItem.class);
        if (syncItemsNeeded == null)
            return;
        p.c_2.x(syncItemsNeeded.getScheduledMap().keySet().toArray(new String[syncItemsNeeded.getScheduledMap().keySet().size()])).E(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .v(scheduleId ->
                        TokenRetry.callWithAuthToken(t1 -> mailRepository.getMessage(t1, scheduleId), accountItem, mailRepository)
                                .E(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                                .I(error -> {
                                    if (error instanceof j_2) {
                                        BaseItem errorInfo = GlobalUtils.toErrorInfo(error);
                                        if (errorInfo != null && (TextUtils.equals(errorInfo.getError().code,
                                                "Not Found") || TextUtils.equals(errorInfo.getError().code, "404"))) {
                                            // An empty MessageVO marks the message as gone. Other
                                            // errors return null and are filtered out, so those
                                            // ids stay pending.
                                            return new MessageVO();
                                        }
                                    }
                                    return null;
                                }).C(messageVO -> {
                            // A successful fetch carries an id and maps to null, so that id also
                            // stays pending.
                            if (messageVO != null && TextUtils.isEmpty(messageVO.id)) {
                                return scheduleId;
                            }
                            return null;
                        })).u(v -> v != null).W().O(integers -> {
            Log.e("SyncData", "Delete Sync Items Needed for " + integers.toString());
            for (String item : integers) {
                syncItemsNeeded.getScheduledMap().remove(item);
            }
            if (!integers.isEmpty()) {
                PreferenceStore.putObject(PreferenceKeys.getSyncItemsNeededKey(), syncItemsNeeded);
                final y realm = y.D0();
                Log.e("Remove Items", String.valueOf(Arrays.asList(integers)));
                RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
                query.D("id", integers.toArray(new String[integers.size()]));
                w<MessageRecord> items = query.w();
                realm.beginTransaction();
                for (MessageRecord inbox : items) {
                    inbox.deleteChildren();
                }
                realm.f();
                realm.close();
            }
        }, error -> {
            Log.e("SyncData", "checkSyncItemsNeeded for " + error.getMessage());
        });
    }

    /**
     * Each id also goes through removeMessages, so its folder and draft entries are handled even
     * when no message record exists.
     */
    public static void deleteMessagesFromMap(HashMap<String, GMessageVO> messageVOMap, y realm) {
        for (Map.Entry<String, GMessageVO> messageDeleted : messageVOMap.entrySet()) {
            RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
            query.r("id", messageDeleted.getKey());
            MessageRecord messageRecord = query.x();
            if (messageRecord != null) {
                messageRecord.l1();
            }
            removeMessages(realm, messageDeleted.getKey());
        }
    }

    public static List<FolderItem> filterIgnoredFolders(List<FolderItem> folders,
                                                        String accountId) {
        String ignoreFolders = AccountManager2.getNoSyncFolders(accountId);
        if (TextUtils.isEmpty(ignoreFolders))
            return folders;
        List<FolderItem> result = new ArrayList<>();
        for (FolderItem item : folders) {
            // The list is delimited with commas at both ends, so ",f1,f2," excludes "f1" but not
            // "f".
            if (!ignoreFolders.contains("," + item.id + ",")) {
                result.add(item);
            } else {
                Log.e("SyncFolder", "Ignore " + item.displayName);
            }
        }
        return result;
    }

    public static p.c_2<Boolean> syncFolder(MailRepository mailRepository, FolderItem folder, AccountItem accountItem, String folderSyncQuery) {
        String query = SyncTokens.getFolderSyncQuery(accountItem, folder.id);
        Log.e("SyncData", "SyncFolder for " + folder.wellKnownName + " - " + folder.displayName + " " + query);
        return TokenRetry.callWithAuthToken(t -> mailRepository.syncFolder(t, folder.id, query), accountItem, mailRepository)
                .E(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .v(response -> {
                    if (response instanceof GHistoryVO) {
                        return processThreadHistory(accountItem, mailRepository, response);
                    }
                    if (response instanceof FolderMessageVO) {
                        return processMessageChanges(folder, folderSyncQuery, response);
                    }
                    return p.c_2.z(response);
                })
                .C(nextQuery -> {
                    if (nextQuery instanceof GHistoryVO) {
                        // The label history id is saved only when no skip token is stored for this
                        // folder.
                        if (TextUtils.isEmpty(PreferenceStore.getString("sync_folder_skip_token_" + folder.id, "")))
                            SyncTokens.setSyncLabelHistoryId(folder.id, ((GHistoryVO) nextQuery).historyId);
                        return handleFolderCursor(accountItem, folder, query, ((GHistoryVO) nextQuery).nextPageToken, null);
                    } else {
                        FolderMessageVO folderMessageVO = (FolderMessageVO) nextQuery;
                        return handleFolderCursor(accountItem, folder, query,
                                DisplayUtils.normalize(folderMessageVO.nextLink), DisplayUtils.normalize(folderMessageVO.deltaLink));
                    }
                });
    }

    public static p.c_2<AllMessageDAO> processThreadHistory(AccountItem accountItem,
                                                            MailRepository mailRepository,
                                                            AllMessageDAO<ThreadVO> allMessageDAO) {
        if (allMessageDAO.getValues() == null) {
            return p.c_2.z(allMessageDAO);
        }
        HashMap<String, GMessageVO> messageAdded = new HashMap<>();
        HashMap<String, GMessageItem> messageLabel = new HashMap<>();
        HashMap<String, GMessageVO> messageDeleted = new HashMap<>();
        int size = allMessageDAO.getValues().size();
        // Each history entry contributes one kind of change only: the first non-empty one of
        // added, labels added, labels removed or deleted.
        for (int i = 0; i < size; i++) {
            ThreadVO threadVO = (ThreadVO) allMessageDAO.getValues().get(i);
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
        y realm = y.D0();
        realm.beginTransaction();
        // Deletions and label updates are applied before fetching added messages.
        deleteMessagesFromMap(messageDeleted, realm);
        updateLabels(accountItem, messageLabel, realm);
        realm.f();
        realm.close();
        // Added messages
        if (messageAdded.isEmpty())
            return p.c_2.z(allMessageDAO);
        List<GMessageVO> gMessages = new ArrayList<>();
        for (Map.Entry<String, GMessageVO> entry : messageAdded.entrySet()) {
            gMessages.add(entry.getValue());
        }
        return mailRepository
                .batchRequest(accountItem.getToken(), buildBatchRequest(gMessages, false))
                .E(RequestBuilder.scheduler(RequestBuilder.SchedulerType.EMAIL))
                .C(messages -> {
                    storeMessages(accountItem, parseGMailBatch(accountItem, messages));
                    final y realm2 = y.D0();
                    realm2.beginTransaction();
                    // Deletions are applied again after storing the fetched messages. A message
                    // both added and deleted in the same history window therefore does not stay
                    // stored.
                    deleteMessagesFromMap(messageDeleted, realm2);
                    realm2.f();
                    realm2.close();
                    return allMessageDAO;
                });
    }

    public static p.c_2<AllMessageDAO> processMessageChanges(FolderItem folder, String folderSyncQuery, AllMessageDAO<MessageVO> allMessageDAO) {
        List<MessageRecord> saveRecords = new ArrayList<>();
        List<MessageVO> deletedItems = new ArrayList<>();
        ScheduledItem syncItemsNeeded = PreferenceStore.getParsedObject(PreferenceKeys.getSyncItemsNeededKey(), "", ScheduledItem.class);
        for (MessageVO item : (List<MessageVO>) allMessageDAO.getValues()) {
            // Change items are handled after saving. Only "deleted" and "updateIsRead" have an
            // effect, and other change types are ignored.
            if (item.isChangeItem()) {
                deletedItems.add(item);
            } else {
                // An Inbox message that has arrived is no longer pending, so its entry leaves the
                // sync-items-needed map.
                if (folder.isType(OutlookFolder.Inbox) && syncItemsNeeded != null
                        && syncItemsNeeded.getScheduledMap().get(item.id) != null) {
                    syncItemsNeeded.getScheduledMap().remove(item.id);
                    Log.e("SyncData", "Delete Sync Items Needed for " + item.id);
                }
                saveRecords.add(new MessageRecord(item, folderSyncQuery, folder.wellKnownName));
            }
        }
        PreferenceStore.putObject(PreferenceKeys.getSyncItemsNeededKey(), syncItemsNeeded);
        final y realm = y.D0();
        realm.beginTransaction();
        if (!saveRecords.isEmpty()) {
            Log.e("SyncFolders", "Update " + saveRecords.size());
            realm.k0(saveRecords);
        }
        if (!deletedItems.isEmpty()) {
            Log.e("SyncFolders", "Deleted " + deletedItems.size());
            for (MessageVO item : deletedItems) {
                switch (item.changedType) {
                    case "deleted":
                        // Deletions use the changed id, while read updates below use the item's
                        // own id.
                        String id = item.getChangedId();
                        RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
                        query.r("id", id);
                        MessageRecord messageRecord = query.x();
                        if (messageRecord != null) {
                            messageRecord.l1();
                        }
                        removeMessages(realm, id);
                        break;
                    case "updateIsRead":
                        query = realm.K0(MessageRecord.class);
                        query.r("id", item.id);
                        MessageRecord record = query.x();
                        if (record != null) {
                            record.setRead(item.isRead());
                        }
                        break;
                }
            }
        }
        realm.f();
        realm.close();

        return p.c_2.z(allMessageDAO);
    }
}
