/*
 * Pushes locally queued mail changes to the server and reconciles the local Realm store with the
 * server's answers. Queued work exists as unsynced DraftRecord rows (compose, update, reply,
 * forward or flag changes) and as MessageFolderEntity rows (folder or label moves and deletes).
 * The entry methods turn these into SyncRecordInfo and PendingAction copies and pass them to
 * buildSyncAction. That method runs an upload function and then a move-or-delete function through
 * TokenRetry, rewrites the local record under the server id, and emits a PendingSyncBatch.
 * syncPendingBatches merges those batches per account, resyncs the affected folders and returns
 * the processed ids, which are then cleared from FolderMessageStore. Failures reset the draft's
 * synced flag, post a send-failure notification whose id is kept in PreferenceStore, and pass
 * through handleSyncError.
 */
package app.mail.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.prefs.PreferenceStore;
import app.calendar.model.EventModel;
import app.data.realm.MessageRecord;
import app.data.realm.RealmAttachment;
import app.notification.NotificationHelper;
import app.data.model.sync.DraftRecord;
import app.data.model.sync.MessageFolderEntity;
import app.data.model.sync.PendingAction;
import app.data.model.sync.SyncRecordInfo;
import app.format.AccountManager2;
import app.format.GmailHelper;
import app.format.TokenRetry;
import app.format.RequestBuilder;

import androidx.core.app.NotificationCompat;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.ComposingBodyVO;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.SyncUpdateVO;
import com.galtavel.app.data.model.vo.gmail.GComposingResponse;
import com.galtavel.app.data.model.vo.gmail.GDraftResponse;
import com.galtavel.app.data.model.vo.gmail.GMessageVO;
import com.galtavel.app.data.model.vo.gmail.ModifyVO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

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
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Every member is static and the class keeps no fields of its own; state shared between calls
 * lives in Realm, in PreferenceStore entries and in FolderMessageStore.
 */
public class SyncActions {

    /**
     * Result of one sync action: the ids of the messages it handled and, when it also carries an
     * account and labels, the folder or label ids whose contents must be refreshed afterwards. The
     * dao field only carries the server response of a move or delete from one half of
     * buildSyncAction to the other.
     */
    public static class PendingSyncBatch {
        public String accountId;
        public Set<String> ids;
        public Set<String> labels;
        public MessageDAO dao;

        /**
         * Builds an id-only batch: accountId and labels stay null, so syncPendingBatches adds its
         * ids straight to the result and mergeFrom ignores it. A null or empty id leaves the set
         * empty, so new PendingSyncBatch(null, null) carries nothing.
         */
        public PendingSyncBatch(String id, MessageDAO dao) {
            this.dao = dao;
            ids = new HashSet<>();
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }

        /**
         * Chains to the id-only constructor for the id set and then copies the labels into a
         * HashSet, so duplicate labels collapse to one entry.
         */
        public PendingSyncBatch(String id, String accountId, List<String> labels) {
            this(id, (MessageDAO) null);
            this.accountId = accountId;
            this.labels = new HashSet<>(labels);
        }

        /**
         * Merges only when the other batch has at least one label; an id-only batch is ignored and
         * its ids are not carried over. This batch must already hold a label set, because addAll
         * is called on it.
         */
        public void mergeFrom(PendingSyncBatch other) {
            if (null != other && null != other.labels && !other.labels.isEmpty()) {
                ids.addAll(other.ids);
                labels.addAll(other.labels);
            }
        }

    }

    /**
     * The folder action wins when both sources are present; null when neither is given.
     */
    public static String getSyncItemId(PendingAction action, SyncRecordInfo record) {
        if (null != action) {
            return action.accountId;
        } else if (null != record) {
            return record.accountId;
        }
        return null;
    }

    /**
     * Uses the same precedence as getSyncItemId; on the draft side the record's id field serves as
     * the message id.
     */
    public static String getSyncMessageId(PendingAction action, SyncRecordInfo record) {
        if (null != action) {
            return action.messageId;
        } else if (null != record) {
            return record.id;
        }
        return null;
    }

    /**
     * Stores the given value under the draft key of the given id.
     */
    public static void storeDraftIdMapping(String id, String putId) {
        // One entry per direction is stored by callers, so a draft id and a message id can each be
        // looked up from the other.
        PreferenceStore.putString("KEY_STORE_ID_DRAFT_" + id, putId);
    }

    public static String getDraftStoreId(String id) {
        // An id with no stored mapping returns the default rather than null.
        return PreferenceStore.getString("KEY_STORE_ID_DRAFT_" + id, "");
    }

    /**
     * Preference key for a map from notification id to the id of the message whose send failed,
     * stored as the map's toString, for example {257=m1, 301=m2}.
     */
    private static final String KEY_STORE_ID_NOTIFICATION_FAILED = "KEY_STORE_ID_NOTIFICATION_FAILED";

    public static void showSendFailureNotification(Context context, String accountName, String person, String messageId) {
        // A missing recipient name is shown as an ellipsis in the notification text.
        if (TextUtils.isEmpty(person))
            person = "...";
        String title = context.getString(R.string.sending_email_failure_title);
        String message = context.getString(R.string.sending_email_failure_content, person);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.buildChannelId());
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.ic_launcher_white);
        builder.setAutoCancel(true);
        builder.setTicker(accountName);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(message);
        bigTextStyle.setBigContentTitle(title);
        // Notification id derived from the account and the recipient names, so repeated failures
        // for the same account and recipients replace one notification. For example a hash of -57
        // gives 57 + 200 = 257.
        int keyNotification = Math.abs((accountName + "-" + person).hashCode()) + 200;
        String preferenceMapping = PreferenceStore.getString(KEY_STORE_ID_NOTIFICATION_FAILED, "");
        // Reverses the toString format: braces are stripped and entries split on commas, so
        // {257=m1, 301=m2} gives "257=m1" and " 301=m2"; each entry is trimmed and split on '='
        // further down.
        String[] infos = preferenceMapping.replace("{", "").replace("}", "").split(",");
        // An empty preference splits into one empty element, so the infos[0] check catches the
        // first-ever entry; a fresh one-entry map is written in that case.
        if (preferenceMapping.isEmpty() || infos.length == 0 || infos[0].isEmpty()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(String.valueOf(keyNotification), messageId);
            PreferenceStore.putString(KEY_STORE_ID_NOTIFICATION_FAILED, hashMap.toString());

        } else {
            // Rebuilds the map from the stored entries, adds or overwrites this notification's
            // entry, and writes the whole map back. With an in-memory array as source, toMap emits
            // once and the write happens before the method returns.
            Observable.from(infos)
                    .map(String::trim)
                    .map(s -> s.split("="))
                    .toMap(k -> k[0], v -> v[1])
                    .subscribe(map -> {
                        map.put(String.valueOf(keyNotification), messageId);
                        PreferenceStore.putString(KEY_STORE_ID_NOTIFICATION_FAILED, map.toString());
                    });
        }
        // Posted with the SentFailed tag; removeFailureNotification needs the same tag together
        // with the stored id to cancel it.
        NotificationHelper.sendNotification(context, "SentFailed", keyNotification, builder);

    }

    /**
     * Called once a sync of the message succeeds, to cancel the failure notification recorded for
     * it and drop its entry from the stored map.
     */
    public static void removeFailureNotification(String messageId) {
        String preferenceMapping = PreferenceStore.getString(KEY_STORE_ID_NOTIFICATION_FAILED, "");
        String[] infos = preferenceMapping.replace("{", "").replace("}", "").split(",");
        // Nothing recorded yet, so there is nothing to cancel.
        if (preferenceMapping.isEmpty() || infos.length == 0 || infos[0].isEmpty())
            return;
        else {
            Observable.from(infos)
                    .map(String::trim)
                    .map(s -> s.split("="))
                    .toMap(k -> k[0], v -> v[1])
                    .subscribe(map -> {
                        // Only the first key mapped to this message is cancelled and removed;
                        // breaking right after the removal also stops the loop from continuing
                        // over a key set that just changed.
                        if (map.containsValue(messageId)) {
                            for (String key : map.keySet()) {
                                if (map.get(key).equals(messageId)) {
                                    // The key was written from an int, so parsing it recovers the
                                    // notification id used when posting.
                                    NotificationHelper.cancelNotificationByTag(AmosApplication.getInstance().getApplicationContext(), "SentFailed", Integer.parseInt(key));
                                    map.remove(key);
                                    PreferenceStore.putString(KEY_STORE_ID_NOTIFICATION_FAILED, map.toString());
                                    break;
                                }
                            }
                        }
                    });

        }

    }

    /**
     * The chain marks the local copy as read in the Sent folder, shows a toast on the main thread,
     * waits 30 seconds for the server to file the sent copy, then looks it up by the extended
     * property holding the local id. It then fetches the whole conversation and stores every
     * message in it that is not in the inbox and not yet stored locally. It emits null when the lookup finds nothing.
     */
    public static Observable<MessageVO> markSentAndRefresh(Context context, MailRepository svc, TokenItem account, SyncRecordInfo srInfo, Observable<?> obSent, String messageId) {
        // Every item obSent emits runs the whole chain below once; an obSent that completes
        // without emitting produces nothing, so no local update, toast or lookup happens.
        return obSent
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(any -> {
                    // Realm instances are bound to the thread that opened them, so a new one is
                    // opened on the io thread and closed at the end of the step whether or not the
                    // record exists.
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                    query.equalTo("id", messageId);
                    MessageRecord messageRecord = query.findFirst();
                    if (null != messageRecord) {
                        // The account's Sent folder is found by its well-known name; the local
                        // record is moved there and marked read before the server copy is known.
                        FolderItem sentFolder = AccountManager2.getAccount(messageRecord.getAccountId()).getFolderByName(OutlookFolder.Sent.name);
                        realm.beginTransaction();
                        messageRecord.setRead(true);
                        messageRecord.setParentFolderId(sentFolder.id);
                        messageRecord.setParentFolderName(sentFolder.wellKnownName);
                        // Called with the realm of the open transaction so its changes commit
                        // together with the record update.
                        FolderMessageStore.removeByMessageIds(realm, true, messageId);
                        realm.commitTransaction();
                    }
                    realm.close();
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(any -> Toast.makeText(context, R.string.sent_email, Toast.LENGTH_SHORT).show())
                .observeOn(rx.schedulers.Schedulers.io())
                .delay(30, TimeUnit.SECONDS)
                .flatMap(any -> {
                    // OData filter matching messages whose single-value extended property with the
                    // AMOS_ID property id equals the local id; only ConversationId is selected
                    // because the next step needs nothing else.
                    String query = "?$select=ConversationId&$filter=SingleValueExtendedProperties/Any(ep: ep/PropertyId eq '" + OutlookField.SingleExtendedProperty.AMOS_ID
                            + "' and ep/Value eq '" + messageId + "')";
                    return svc.getNewMessages(account, query);

                }).map(SyncActions::firstMessage)
                .flatMap(it -> {
                    // No server message matched the local id yet: null flows on and the last step
                    // turns it into a null emission.
                    if (null == it)
                        return Observable.just(null);

                    // Fetches every message of that conversation together with attachment metadata
                    // only (id, name, content type, inline flag, size), without content.
                    String query = "?$filter=ConversationId eq '" + it.conversationId + "'"
                            + "&$expand=Attachments($select=Id,Name,ContentType,IsInline,Size)";
                    return svc.getNewMessages(account, query);
                })
                .map(respVal -> {
                    // A missing or empty response ends as a null emission rather than an error.
                    if (null == respVal || null == respVal.values || respVal.values.isEmpty())
                        return null;

                    AccountItem ai = AccountManager2.getAccount(srInfo.accountId);
                    // Unknown account: nothing is stored and null is emitted.
                    if(ai==null)return null;
                    String inboxFolderId = ai.getInboxFolder().id;
                    List<MessageVO> messages = new ArrayList<>();
                    Realm realmStored = Realm.getDefaultInstance();
                    for (MessageVO temp : respVal.values) {
                        // Copies that landed in the inbox, such as when sending to oneself, and
                        // messages of the thread already stored locally are skipped so that only
                        // the outgoing copy replaces the local record.
                        boolean stored = null != realmStored.where(MessageRecord.class).equalTo("id", temp.id).findFirst();
                        if (!temp.parentFolderId.equals(inboxFolderId) && !stored) {
                            messages.add(temp);
                        }
                    }
                    // Closed before saveMessagesToRealm opens its own instance for the write.
                    realmStored.close();
                    if (messages.isEmpty()) {
                        return null;
                    }
                    // Replaces the local record with the collected server messages, carrying over
                    // its attachments and event, and emits the first collected message in the
                    // server's order.
                    saveMessagesToRealm(srInfo.accountId, messageId, messages);
                    return messages.get(0);
                });
    }

    /**
     * Toggles the synced flag of the draft record queued for this message. It is set to true
     * before an upload so the record is no longer found by the isSynced == false queries, and back
     * to false on failure so a later sync picks it up again.
     */
    public static void setActionSynced(String messageId, boolean synced) {
        Log.e("updateActionSynced", messageId);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DraftRecord> query = realm.where(DraftRecord.class);
        query.equalTo("messageId", messageId);
        DraftRecord record = query.findFirst();
        // No queued draft for this message: nothing to change.
        if (null == record) {
            realm.close();
            return;
        }
        realm.beginTransaction();
        record.setSynced(synced);
        // The record is already managed, so insertOrUpdate saves the same row again inside this
        // transaction.
        realm.insertOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Null-safe first element: null for a null response, null values or an empty list.
     */
    public static MessageVO firstMessage(FolderMessageVO folders) {
        boolean canMark = null != folders && null != folders.values && !folders.values.isEmpty();
        return canMark ? folders.values.get(0) : null;
    }

    /**
     * Fills a server-created reply or forward (it) with the composed content and either keeps it
     * on the server (isImportant, which callers pass as the draft flag) or sends it. The update
     * and each attachment upload are concatenated so they run one after another, update first. On
     * the keep path the updated message is saved in place of the local record and one null is
     * emitted; on the send path all responses are dropped and markSentAndRefresh runs after the
     * send completes.
     */
    public static Observable<? extends MessageVO> sendComposedMessage(Context context, MailRepository svc, SyncRecordInfo srInfo, ComposingBodyVO.Message message, TokenItem account, MessageVO it, boolean isImportant) {
        // Marked synced up front so the record is not queued again while the upload is running.
        setActionSynced(srInfo.id, true);
        // Attachments are taken off the message so the update carries only the body and
        // recipients, and each one is uploaded by a separate call.
        List<MessageAttachmentVO> attachments = message.attachments;
        // move attachment to add separately
        message.attachments = null;

        // An empty body is left out of the update instead of being sent as empty content.
        if (null != message.body && TextUtils.isEmpty(message.body.content)) {
            message.body = null;
        }

        // The Func1 wrappers ignore their argument and are called at once with account, so all
        // request observables exist before concat subscribes to the first one.
        Func1<TokenItem, Observable> funcUpdate = tokenItem -> svc.updateMessage(account, it.id, message).cast(MessageVO.class);

        List<Observable<?>> taskList = new ArrayList<>();
        taskList.add(funcUpdate.call(account));

        if (null != attachments) {
            for (MessageAttachmentVO att : attachments) {
                Func1<TokenItem, Observable> funcAdd = tokenItem -> svc.addAttachment(account, it.id, att);
                taskList.add(funcAdd.call(account));
            }
        }
        if (isImportant) {
            // concat subscribes to the tasks one at a time, so attachments are added only after
            // the update succeeds; the first error stops the remaining tasks and resets the synced
            // flag.
            return Observable.concat(Observable.from(taskList.toArray(new Observable<?>[taskList.size()])))
                    .doOnError(throwable -> setActionSynced(srInfo.id, false))
                    .toList()
                    .map(list -> {
                        if (list.size() > 0) {
                            // The first item is the updated message from funcUpdate, because it
                            // was queued first; attachment responses follow it in the list and are
                            // not used.
                            MessageVO vo = (MessageVO) list.get(0);
                            saveMessagesToRealm(srInfo.accountId, srInfo.id, Arrays.asList(vo));
                        }
                        // A null result is what the caller's map uses to skip storing another
                        // copy.
                        return null;
                    });
        }
        Func1<TokenItem, Observable> funcSend = tokenItem -> svc.sendDraft(account, it.id);
        // The send is queued last, after the update and every attachment upload.
        taskList.add(funcSend.call(account));
        Observable<?> obs = Observable.concat(Observable.from(taskList.toArray(new Observable<?>[taskList.size()])));
        obs = obs.doOnError(throwable -> {
            Log.e("Outlook", "Error when reply " + message.to + message.cc + message.bcc);
            // Any failure in the chain posts one notification naming the first non-empty recipient
            // group, keyed to the local id so a later success can cancel it, and puts the record
            // back in the queue.
            showSendFailureNotification(context, account.getEmail(), pickRecipientNames(message.to, message.cc, message.bcc), srInfo.id);
            setActionSynced(srInfo.id, false);

        });
        // Collapses all responses into a single null item, so markSentAndRefresh starts exactly
        // once, after the last task completes.
        obs = obs.toList().map(list -> null);
        return markSentAndRefresh(context, svc, account, srInfo, obs, srInfo.id);
    }


    // Merges the batches per account and resolves the ids of their affected folders.
    public static Observable<? extends List<String>> syncPendingBatches(Context context, List<PendingSyncBatch> pendingSyncBatchList) {
        // Collects ids of batches without account or labels; they need no folder refresh and go
        // straight into the result list.
        List<String> result = new ArrayList<>();

        Map<String, PendingSyncBatch> syncBatchMap = new HashMap<>();
        for (PendingSyncBatch pendingSyncBatch : pendingSyncBatchList) {
            // A batch takes part in folder syncing only with an account id and at least one label.
            boolean parseOk = !(null == pendingSyncBatch
                    || (null == pendingSyncBatch.accountId
                    || null == pendingSyncBatch.labels
                    || pendingSyncBatch.labels.isEmpty()));

            if (!parseOk) {
                // Null batches come from onErrorReturn in the callers and are skipped without
                // adding any id.
                if (null == pendingSyncBatch ||
                        null == pendingSyncBatch.ids)
                    continue;

                result.addAll(pendingSyncBatch.ids);
                continue;
            }

            // The first batch seen per account becomes the accumulator and later batches merge
            // their ids and labels into it, so each account's folders are synced once per call.
            PendingSyncBatch existed = syncBatchMap.get(pendingSyncBatch.accountId);
            if (null == existed) {
                syncBatchMap.put(pendingSyncBatch.accountId, pendingSyncBatch);
                continue;
            }

            existed.mergeFrom(pendingSyncBatch);
        }

        MailRepository svc = AmosApplication.getMailRepository(context);
        // Each label emits the batch's ids after its folder sync, so a batch with ids {m1} and
        // labels {INBOX, SENT} contributes m1 twice. Empty ids are filtered out, and
        // MessageListAction appends the collected ids to result, so the single emitted list holds
        // id-only ids first and folder-synced ids after them.
        return Observable.from(syncBatchMap.values())
                .flatMap((PendingSyncBatch it) -> resolveSyncFolder(svc, it))
                .filter(it -> !TextUtils.isEmpty(it))
                .toList()
                .map(new MessageListAction(result));
    }

    public static Observable<? extends String> resolveSyncFolder(MailRepository svc, PendingSyncBatch pendingSyncBatch) {
        // The account is looked up once per batch and shared by all its labels.
        AccountItem accountItem = AccountManager2.getAccount(pendingSyncBatch.accountId);
        return Observable.from(pendingSyncBatch.labels)
                .flatMap(it -> resolveFolderForSync(svc, pendingSyncBatch, accountItem, it));
    }

    /**
     * Maps one label to its local folder, resyncs that folder and then re-emits the batch's ids.
     */
    public static Observable<? extends String> resolveFolderForSync(MailRepository svc, PendingSyncBatch pendingSyncBatch, AccountItem accountItem, String label) {
        FolderItem current;
        switch (accountItem.accountType) {
            case GMAIL:
                // Gmail folders are keyed by a per-account thread-label key built from account id
                // and label; other account types use the label as the folder id directly.
                current = accountItem.getFolderById(GmailHelper.threadLabelKey(accountItem.getId(), label));
                break;
            default:
                current = accountItem.getFolderById(label);
                break;
        }
        // Folder not known locally: no sync, but the ids are still emitted so they count as
        // processed.
        if (current == null) {

            return Observable.from(pendingSyncBatch.ids);
        }
        // syncFolder emits a boolean: true triggers exactly one more pass, false continues with
        // false. Whatever those passes emit, each emitted value is replaced by the batch's ids.
        return FolderMessageStore.syncFolder(svc, current, accountItem, pendingSyncBatch.accountId)
                .flatMap(it -> {
                    if (it) {
                        return FolderMessageStore.syncFolder(svc, current, accountItem, pendingSyncBatch.accountId);
                    } else {
                        return Observable.just(false);
                    }
                })
                .flatMap(it -> Observable.from(pendingSyncBatch.ids));
    }

    /**
     * The list must have at least one element, since the first is read unconditionally; names X
     * and Y give "X, Y".
     */
    public static String joinRecipientNames(List<RecipientVO> people) {
        String join = people.get(0).getName();
        for (int i = 1; i < people.size(); i++) {
            String name = people.get(i).getName();
            join += ", " + name;
        }
        return join;
    }

    /**
     * Uses the first non-empty group in to, cc, bcc order; null when all three are empty or null,
     * which showSendFailureNotification then shows as an ellipsis.
     */
    public static String pickRecipientNames(List<RecipientVO> to, List<RecipientVO> cc, List<RecipientVO> bcc) {
        if (null != to && !to.isEmpty()) {
            return joinRecipientNames(to);
        } else if (null != cc && !cc.isEmpty()) {
            return joinRecipientNames(cc);
        } else if (null != bcc && !bcc.isEmpty()) {
            return joinRecipientNames(bcc);
        }
        return null;
    }

    /**
     * Picks the repository call that creates a server-side reply, reply-all or forward of a given
     * message id; any other action yields null, which the caller turns into a null result.
     */
    public static Func2<TokenItem, String, Observable<MessageVO>> getReplyCreateFunc(MailRepository svc, DraftRecord.ComposeAction action) {
        switch (action) {
            case REPLY:
                return svc::createReply;
            case REPLY_ALL:
                return svc::createReplyAll;
            case FORWARD:
                return svc::createForward;
            default:
                return null;
        }
    }

    /**
     * Rewrites the local record for messageId under the Gmail response's id, with the thread id
     * converted to a thread label and the label ids converted to label keys in the folder field.
     * Always returns null, so callers use it as the last map step of their chain.
     */
    public static MessageVO updateSentMessage(String messageId, GComposingResponse gResponse) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("id", messageId);
        MessageRecord messageRecord = query.findFirst();
        // No local record: nothing to replace.
        if (null == messageRecord) {
            realm.close();
            return null;
        }
        // The new id is set on an unmanaged copy because a Realm primary key cannot change; the
        // copy is written as a new row and the old row deleted.
        MessageRecord toBeUpdated = new MessageRecord(messageRecord);
        toBeUpdated.setId(gResponse.id);
        toBeUpdated.setConversationId(GmailHelper.toThreadLabel(gResponse.threadId));
        if (gResponse.labelIds == null) {
            toBeUpdated.setParentFolderId("");
        } else {
            toBeUpdated.setParentFolderId(GmailHelper.toLabelKeys(messageRecord.getAccountId(), gResponse.labelIds));
        }
        // Read state and folder name follow the labels: labels INBOX and UNREAD give read false
        // and folder name Inbox; no labels leave the folder field blank, giving read true and no
        // folder name.
        toBeUpdated.setRead(!toBeUpdated.getFolderId().contains("UNREAD"));
        toBeUpdated.setParentFolderName(toBeUpdated.getFolderId().contains("INBOX") ? OutlookFolder.Inbox.name :
                null);
        realm.beginTransaction();
        realm.insertOrUpdate(toBeUpdated);
        // The old row is deleted after the new one is written, both in one transaction together
        // with removing its folder entries.
        messageRecord.deleteFromRealm();
        FolderMessageStore.removeByMessageIds(realm, true, messageId);
        realm.commitTransaction();
        realm.close();
        return null;
    }

    /**
     * Builds the upload for a composed message that stays a draft on the server. For Gmail, isSent
     * true saves a new draft and false updates the existing message; both then map draft id and
     * message id to each other and rewrite the local record under the draft id. Other accounts
     * update the message when isSent is false, or create the draft and store the returned message
     * in place of the local record.
     */
    public static Func1<TokenItem, Observable<MessageDAO>> buildGmailDraftFunc(boolean isSent, MailRepository svc, SyncRecordInfo srInfo, ComposingBodyVO cvo, String messageId) {
        return item -> {
            switch (item.getAccountType()) {
                case GMAIL:
                    Observable<?> ob = (isSent) ? svc.saveDraft(item, cvo.message) : svc.updateMessage(item, messageId, cvo.message);
                    return ob.cast(GDraftResponse.class)
                            .doOnError(throwable -> setActionSynced(messageId, false))
                            .observeOn(rx.schedulers.Schedulers.io())
                            .map(gdr -> {
                                // Stored in both directions so either id can later be looked up
                                // from the other.
                                storeDraftIdMapping(gdr.message.id, gdr.id);
                                storeDraftIdMapping(gdr.id, gdr.message.id);
                                GComposingResponse r = gdr.message;
                                // The local record is keyed by the draft id, not by the id of the
                                // draft's message.
                                r.id = gdr.id;
                                return updateSentMessage(messageId, r);
                            });
                default:
                    if (!isSent) {
                        return svc.updateMessage(item, messageId, cvo.message)
                                .doOnError(throwable -> setActionSynced(messageId, false)).cast(MessageDAO.class);
                    } else {
                        return svc.saveDraftWithResult(item, cvo.message)
                                .doOnError(throwable -> setActionSynced(messageId, false))
                                .doOnNext(it -> saveMessagesToRealm(srInfo.accountId, messageId, Arrays.asList(it)))
                                .cast(MessageDAO.class);
                    }
            }

        };
    }

    /**
     * Builds the upload that sends a composed message. Gmail sends the whole body in one call,
     * toasts on success and rewrites the local record from the response. Other accounts either
     * send directly (isSent true) or first update the server message and then send it as a draft,
     * after which markSentAndRefresh reconciles the sent copy.
     */
    public static Func1<TokenItem, Observable<MessageDAO>> buildComposeFunc(Context context, boolean isSent, MailRepository svc, SyncRecordInfo srInfo, ComposingBodyVO cvo, String messageId) {
        return item -> {
            ComposingBodyVO.Message cm = cvo.message;
            switch (item.getAccountType()) {
                case GMAIL:
                    if (!isSent)
                        cvo.message.id = messageId;

                    return svc.sendMessage(item, cvo)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnNext(it -> Toast.makeText(context, R.string.sent_email, Toast.LENGTH_SHORT).show())
                            .doOnError(throwable -> {
                                ComposingBodyVO.Message sentMessage = cvo.message;
                                Log.e("Sent", "Gmail Error compose " + new ArrayList<>(sentMessage.to));
                                showSendFailureNotification(context, item.getEmail(), pickRecipientNames(sentMessage.to, sentMessage.cc, sentMessage.bcc), messageId);
                                setActionSynced(messageId, false);
                            })
                            .observeOn(rx.schedulers.Schedulers.io())
                            .map(it -> {
                                // sendMessage can answer with a draft wrapper or with a plain
                                // message; for the wrapper the inner message is used.
                                if ((it instanceof GDraftResponse)) {
                                    GDraftResponse gr = (GDraftResponse) it;
                                    return updateSentMessage(messageId, gr.message);
                                } else {
                                    return updateSentMessage(messageId, (GComposingResponse) it);
                                }
                            });
                default:
                    Observable<?> ob;
                    if (isSent) {
                        // A single null item lets the flatMap below run once; phase2 is only read
                        // in the draft branch, where it holds the updated message.
                        ob = Observable.just(null);
                    } else {
                        ob = svc.updateMessage(item, messageId, cm);
                    }
                    // Errors of the draft update are reported by this handler and errors of the
                    // send by the inner one; an inner error passes out through flatMap below this
                    // handler, so each failure notifies once.
                    Observable<MessageDAO> traceThread = ob.doOnError(throwable -> {
                        Log.e("Outlook", "Error compose 1 " + cm.to + cm.cc + cm.bcc);
                        showSendFailureNotification(context, item.getEmail(), pickRecipientNames(cm.to, cm.cc, cm.bcc), messageId);
                        setActionSynced(messageId, false);
                    }).cast(MessageVO.class).flatMap(phase2 -> {
                        Observable<?> msg = (isSent) ? svc.sendMessage(item, cvo) : svc.sendDraft(item, phase2.id);
                        Observable<?> task = msg.doOnError(throwable -> {
                            Log.e("Outlook", "Error compose 2 " + cm.to + cm.cc + cm.bcc);
                            showSendFailureNotification(context, item.getEmail(), pickRecipientNames(cm.to, cm.cc, cm.bcc), messageId);
                            setActionSynced(messageId, false);
                        });
                        // Hands the send to markSentAndRefresh, which waits for the server copy
                        // and stores it in place of the local record.
                        return markSentAndRefresh(context, svc, item, srInfo, task, messageId);
                    });

                    return traceThread;
            }
        };
    }

    /**
     * Chooses the upload for a queued draft record by its compose action. All Realm reads happen
     * now, on the calling thread, and the returned function only captures detached copies such as
     * MessageItem and ComposingBodyVO. A missing record or an unhandled action gives a function
     * that emits a single null.
     */
    public static Func1<TokenItem, Observable<MessageDAO>> buildUpdateFunc(Context context, MailRepository svc, SyncRecordInfo srInfo) {
        if (null == srInfo)
            return item -> Observable.just(null);

        Func1<TokenItem, Observable<MessageDAO>> funcUpdateMessage;
        DraftRecord.ComposeAction cAction = srInfo.getDraftType();
        switch (cAction) {
            case COMPOSE:
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                query.equalTo("id", srInfo.id);
                MessageRecord messageRecord = query.findFirst();
                if (null == messageRecord) {
                    realm.close();
                    funcUpdateMessage = item -> Observable.just(null);
                    break;
                }
                // Marked synced before the upload runs; the upload functions reset it on failure.
                setActionSynced(srInfo.id, true);
                ComposingBodyVO cvo = ComposingBodyVO.create(new MessageItem(messageRecord));
                String messageId = srInfo.id;
                // isDraft picks keeping the message as a server draft, and hasValidId is passed as
                // the isSent flag of whichever builder is chosen.
                boolean isSendDraft = messageRecord.isDraft();
                boolean isNewComposed = messageRecord.hasValidId();
                realm.close();
                Log.e("TAG", "getUpdateMessageFunc: check duplicate sent mail");
                if (isSendDraft) {
                    funcUpdateMessage = buildGmailDraftFunc(isNewComposed, svc, srInfo, cvo, messageId);
                } else {
                    funcUpdateMessage = buildComposeFunc(context, isNewComposed, svc, srInfo, cvo, messageId);
                }
                break;

            case UPDATE:
                Realm realm2 = Realm.getDefaultInstance();
                RealmQuery<MessageRecord> query2 = realm2.where(MessageRecord.class);
                query2.equalTo("id", srInfo.id);
                MessageRecord messageRecord2 = query2.findFirst();
                if (null == messageRecord2) {
                    realm2.close();
                    funcUpdateMessage = item -> Observable.just(null);
                    break;
                }
                String messageId2 = srInfo.id;
                // UPDATE pushes the edited fields of an existing message; a Gmail response, or any
                // response that is not a MessageDAO, maps to null.
                ComposingBodyVO.Message message = ComposingBodyVO.from(new MessageItem(messageRecord2));
                realm2.close();
                funcUpdateMessage = item -> {
                    return svc.updateMessage(item, messageId2, message)
                            .map(it -> {
                                if ((it instanceof MessageDAO) && item.getAccountType() != AccountType.GMAIL)
                                    return (MessageDAO) it;
                                return null;
                            });
                };
                break;

            case NONE:
                // NONE covers changes without composition, such as flags, converted into a
                // SyncUpdateVO; nothing to send gives a null result.
                SyncUpdateVO syncUpdate = srInfo.toSyncUpdate();
                if (null == syncUpdate) {
                    funcUpdateMessage = item -> Observable.just(null);
                    break;
                }
                funcUpdateMessage = item -> {
                    Observable<?> respUpdateSynced = svc.updateSyncMessage(item, srInfo.id, syncUpdate);
                    return respUpdateSynced.map(it -> (MessageDAO) it);
                };
                break;
            case REPLY:
            case REPLY_ALL:
            case FORWARD:
                Realm realm5 = Realm.getDefaultInstance();
                RealmQuery<MessageRecord> query5 = realm5.where(MessageRecord.class);
                query5.equalTo("id", srInfo.id);
                MessageRecord mr5 = query5.findFirst();
                if (null == mr5) {
                    realm5.close();
                    funcUpdateMessage = item -> Observable.just(null);
                    break;
                }
                // Copied out of Realm so the function can run on another thread after this
                // instance is closed.
                MessageItem fromMessage = new MessageItem(mr5);
                realm5.close();
                funcUpdateMessage = item -> {
                    boolean isDraft = fromMessage.isDraft;
                    String targetId = fromMessage.id;
                    // Built per call because the composed reply depends on the account of the
                    // token passed in.
                    ComposingBodyVO cvoReply = ComposingBodyVO.create(item, fromMessage, cAction);
                    if (item.getAccountType() == AccountType.GMAIL) {
                        // Gmail replies go out as one full message, so attachments that lack
                        // content bytes are fetched first.
                        return Observable
                                .from(cvoReply.message.attachments)
                                .flatMap(it -> {
                                    // sometime we not find the content bytes, so need get more info
                                    boolean needMoreInfo = TextUtils.isEmpty(it.contentBytes) && it.id != null && it.id.contains("|");
                                    if (!needMoreInfo) {
                                        return Observable.just(it);
                                    }
                                    // Ids shaped like messageId|attachmentId are split on a
                                    // literal bar; Pattern.quote is needed because | is
                                    // alternation in a regex. For example m1|a2 gives message m1
                                    // and attachment a2.
                                    String[] splits = it.id.split(Pattern.quote("|"));
                                    String messageId6 = splits[0];
                                    String attachingId = splits[1];
                                    // AttachmentFetcher copies the fetched bytes onto this same
                                    // attachment object.
                                    return svc.getAttachment(item, messageId6, attachingId).map(new AttachmentFetcher(it));
                                })
                                .toList()
                                .flatMap(attachments -> {
                                    cvoReply.message.attachments = attachments;
                                    Observable<? extends MessageDAO> result;
                                    if (isDraft) {
                                        // Drafts are saved instead of sent, with no toast and no
                                        // failure notification.
                                        result = svc.saveDraft(item, cvoReply.message)
                                                .cast(GDraftResponse.class)
                                                .observeOn(rx.schedulers.Schedulers.io())
                                                .map(gdr -> {
                                                    // keep the draft id and the message id mapped to each other
                                                    storeDraftIdMapping(gdr.message.id, gdr.id);
                                                    storeDraftIdMapping(gdr.id, gdr.message.id);
                                                    GComposingResponse r = gdr.message;
                                                    r.id = gdr.id;
                                                    // The local record of the original message is
                                                    // replaced under the new draft id.
                                                    return updateSentMessage(targetId, r);
                                                });
                                    } else {
                                        result = svc.sendMessage(item, cvoReply)
                                                .cast(GComposingResponse.class)
                                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                .doOnNext(it -> Toast.makeText(context, R.string.sent_email, Toast.LENGTH_SHORT).show())
                                                .doOnError(throwable -> {
                                                    ComposingBodyVO.Message sentMessage = cvoReply.message;
                                                    Log.e("Sent", "Gmail Error reply " + sentMessage.to + sentMessage.cc + sentMessage.bcc);
                                                    showSendFailureNotification(context, item.getEmail(), pickRecipientNames(sentMessage.to, sentMessage.cc, sentMessage.bcc), srInfo.id);
                                                })
                                                .observeOn(rx.schedulers.Schedulers.io())
                                                .map(it -> updateSentMessage(srInfo.id, it));
                                    }
                                    return result;

                                });
                    } else {
                        // Other providers first create the reply server-side from replyToId, then
                        // fill it and send or keep it through sendComposedMessage.
                        Func2<TokenItem, String, Observable<MessageVO>> createFunc = getReplyCreateFunc(svc, cAction);
                        if (null == createFunc) {
                            return Observable.just(null);
                        }
                        Func1<TokenItem, Observable<MessageVO>> createReplyFunc = tokenItem -> {
                            Observable<MessageVO> obReply = createFunc.call(tokenItem, srInfo.replyToId);
                            return obReply.doOnError((Action1<Throwable>) throwable -> {
                                ComposingBodyVO.Message to = cvoReply.message;
                                Log.e("Sent", "Outlook error create reply " + isDraft + " " + to.to + to.cc + to.bcc);
                                showSendFailureNotification(context, item.getEmail(), pickRecipientNames(to.to, to.cc, to.bcc), srInfo.id);
                            });
                        };

                        return createReplyFunc.call(item).flatMap((MessageVO replied) -> {
                            return SyncActions.sendComposedMessage(context, svc, srInfo, cvoReply.message, item, replied, isDraft);
                        }).map(it -> {
                            // Also covers the draft-only path, which always emits null: there the
                            // server draft has already taken the local record's place.
                            if (null == it)
                                return null;
                            // Removes the local placeholder and stores the server message under
                            // its own id, with the folder's well-known name when the folder is
                            // known locally.
                            Realm realm4 = Realm.getDefaultInstance();
                            RealmQuery<MessageRecord> query4 = realm4.where(MessageRecord.class);
                            query4.equalTo("id", srInfo.id);
                            MessageRecord messageRecord4 = query4.findFirst();
                            realm4.beginTransaction();
                            if (null != messageRecord4) {
                                messageRecord4.deleteFromRealm();
                            }
                            if (null != it) {
                                // store the created message
                                FolderItem folderItem = AccountManager2.getAccount(srInfo.accountId).getFolderById(it.parentFolderId);
                                String folder = (folderItem != null) ? folderItem.wellKnownName : null;
                                MessageRecord updated = new MessageRecord(it, srInfo.accountId, folder);
                                realm4.insertOrUpdate(updated);
                            }
                            realm4.commitTransaction();
                            realm4.close();
                            return it;
                        });
                    }
                };
                break;
            default:
                funcUpdateMessage = item -> Observable.just(null);
                break;
        }
        return funcUpdateMessage;
    }

    /**
     * Classifies a failed sync by HTTP status, taken from Retrofit's HttpException or the app's
     * HttpErrorException, and -1 for any other error.
     */
    public static void handleSyncError(Context context, Throwable error, String messageId) {
        Log.e("Handle Error", "" + error, error);
        int code;
        if (error instanceof HttpException) {
            code = ((HttpException) error).code();
        } else if (error instanceof GlobalUtils.HttpErrorException) {
            code = ((GlobalUtils.HttpErrorException) error).statusCode;
        } else {
            code = -1;
        }
        String action = null;
        // For 400 and 404 the item's pending state is removed and, if that removed something, a
        // full sync and a not-found broadcast follow. 554 only broadcasts that the account must be
        // verified before sending. Every other code, including -1, is only logged.
        if (code != 400 && code != 404) {
            if (code == 554) {
                Log.e("SyncAction 554 ", messageId);
                action = "com.example.inboxapp.need.verity.account.to.send.email";
            }
        } else {
            Log.e("SyncAction", code + " " + messageId);
            // The boolean result gates both the full sync and the broadcast.
            if (FolderMessageStore.removeInTransaction(true, false, messageId)) {
                SyncDataService.startFullSync(context);
                action = "com.example.inboxapp.not.found.item";
            }
        }
        if (action != null) {
            context.sendBroadcast(BaseActivity.createBroadcastIntent(action));
        }
    }

    /**
     * Replaces the local record sentMessageId with the given server messages in one transaction.
     * The local record's attachments are kept as AttachmentItems, regular ones before inline ones,
     * and copied by position onto each message's attachments; its event and, for drafts, its
     * conversation id carry over. Without a local record, messages already stored are skipped
     * rather than overwritten.
     */
    public static void saveMessagesToRealm(String accountId, String sentMessageId, List<MessageVO> it) {
        AccountItem ai = AccountManager2.getAccount(accountId);
        if(ai==null)return;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("id", sentMessageId);
        MessageRecord existed = query.findFirst();
        String existedThreadId = null;
        EventModel existedMaster = null;
        // Values are read out before deletion because a managed object cannot be read after
        // deleteFromRealm.
        List<AttachmentItem> existedAtt = new ArrayList<>();
        realm.beginTransaction();
        if (null != existed) {
            existedThreadId = existed.getConversationId();
            existedMaster = existed.getEvent();
            if (null != existed.getAttachments())
                for (RealmAttachment ra : existed.getAttachments()) {
                    existedAtt.add(new AttachmentItem(ra));
                }
            if (null != existed.getInlineAttachments())
                for (RealmAttachment ra : existed.getInlineAttachments()) {
                    existedAtt.add(new AttachmentItem(ra));
                }
            // The old attachments are cleared and the local record removed: the server messages
            // built below take its place.
            existed.clearAttachments();
            existed.deleteFromRealm();
        }

        for (MessageVO vo : it) {
            if (null == existed) {
                RealmQuery<MessageRecord> query2 = realm.where(MessageRecord.class);
                query2.equalTo("id", vo.id);
                if (null != query2.findFirst()) {
                    continue;
                }
            }
            List<AttachmentItemVO> attachmentVO = vo.attachments;
            if (!(null == attachmentVO)) {
                int attachVO_size = attachmentVO.size();
                int attachment_size = existedAtt.size();
                // Extra attachments on either side are dropped: 3 server attachments and 2 local
                // ones keep only the first 2 server ones, each updated from the local one at the
                // same index.
                if (attachVO_size != attachment_size) {
                    Log.e("Attachments", attachVO_size + " <> " + attachment_size);
                    attachVO_size = Math.min(attachVO_size, attachment_size);
                }
                List<AttachmentItemVO> newAttachmentVOs = vo.attachments;
                vo.attachments = new ArrayList<>();
                for (int i = 0; i < attachVO_size; i++) {
                    AttachmentItemVO temp = newAttachmentVOs.get(i);
                    // Pairing is by index, so it assumes both lists give the attachments in the
                    // same order.
                    temp.updateIgnoreId(existedAtt.get(i));
                    vo.attachments.add(temp);
                }
            }
            FolderItem folderItemvo = ai.getFolderById(vo.parentFolderId);
            String folderWellKnowName_vo = (folderItemvo != null) ? folderItemvo.wellKnownName : null;
            MessageRecord record = new MessageRecord(vo, accountId, folderWellKnowName_vo);
            // Every stored message gets the local record's event, or null when there was no local
            // record.
            record.setEvent(existedMaster);
            if (null != existed) {
                // A draft keeps the local thread id instead of the server's conversation id.
                boolean isSentAsDraft = record.isDraft();
                if (isSentAsDraft)
                    record.setConversationId(existedThreadId);
            }
            realm.insertOrUpdate(record);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Fire-and-forget entry point. For each id it loads the unsynced draft record and the pending
     * folder action (either may be absent), runs buildSyncAction, then merges the batches,
     * refreshes the affected folders and clears the processed ids from FolderMessageStore. The
     * subscription is not returned, so callers can neither cancel nor await it, and results only
     * reach the log.
     */
    public static void syncActionsForMessages(Context context, List<String> messageIds) {
        Log.e("SyncActionNew",String.valueOf(messageIds));
        if (null == messageIds || messageIds.isEmpty())
            return;
        Observable.from(messageIds)
                .flatMap(messageId -> {
                    // Realm is read inside flatMap on the subscribing thread and only detached
                    // copies leave it before the instance closes.
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<DraftRecord> qryDraft = realm.where(DraftRecord.class);
                    qryDraft.equalTo("messageId", messageId);
                    qryDraft.equalTo("isSynced", Boolean.FALSE);
                    DraftRecord draftRecord = qryDraft.findFirst();
                    RealmQuery<MessageFolderEntity> qry = realm.where(MessageFolderEntity.class);
                    qry.equalTo("messageId", messageId);
                    MessageFolderEntity folderInfo = qry.findFirst();

                    SyncRecordInfo srInfo = null == draftRecord ? null : new SyncRecordInfo(draftRecord);
                    PendingAction pAction = null == folderInfo ? null : new PendingAction(folderInfo);
                    realm.close();

                    return SyncActions.buildSyncAction(context, pAction, srInfo)
                            .doOnNext(it -> removeFailureNotification(messageId))
                            .doOnNext((PendingSyncBatch any) -> FolderMessageStore.removeMessageIds(messageId))
                            .onErrorReturn(e -> {
                                handleSyncError(context, e, messageId);
                                return null;
                            });
                })
                .toList()
                .flatMap(it -> syncPendingBatches(context, it))
                .doOnNext(it -> {
                    // Ids returned by syncPendingBatches, including those of id-only batches, are
                    // removed again in one bulk call.
                    if (null != it && !it.isEmpty()) {
                        String[] idList = new String[0];
                        idList = it.toArray(idList);
                        FolderMessageStore.removeMessageIds(idList);
                    }
                })
                .subscribe(
                        (List<String> it) -> {
                            Log.e("SyncAction", "Success " + it);
                        },
                        (Throwable e) -> {
                            Log.e("SyncAction", "Error " + e.getMessage(), e);
                        },
                        () -> {
                            Log.e("SyncAction", "Complete");
                        });

    }

    /**
     * Same pipeline keyed by a transaction id. The transaction's folder actions take precedence
     * and each is paired with its unsynced draft, if any; only when the transaction has no folder
     * actions are its draft records synced on their own.
     */
    public static void syncActionsForTransaction(Context context, String transactionId, boolean isOffline) {
        Log.e("syncActionsTransaction", transactionId);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageFolderEntity> qry = realm.where(MessageFolderEntity.class);
        qry.equalTo("transactionId", transactionId);
        List<MessageFolderEntity> folderList = qry.findAll();
        Observable<PendingSyncBatch> ob;
        if (folderList.isEmpty()) {
            RealmQuery<DraftRecord> qryDraft = realm.where(DraftRecord.class);
            qryDraft.equalTo("transactionId", transactionId);
            List<DraftRecord> draftList = qryDraft.findAll();
            List<SyncRecordInfo> recordList = SyncRecordInfo.fromDrafts(draftList);
            // Closed only after fromDrafts has built the detached SyncRecordInfo list.
            realm.close();

            ob = Observable.from(recordList)
                    .flatMap(it -> SyncActions.buildSyncAction(context, null, it)
                            .onErrorReturn(e -> {
                                // it.id is the draft's message id, used to report the failure.
                                handleSyncError(context, e, it.id);
                                return null;
                            }));
        } else {
            List<PendingAction> actionList = PendingAction.fromRecipients(folderList);
            realm.close();
            ob = Observable.from(actionList)
                    .flatMap(pendingAction -> {
                        Realm realm2 = Realm.getDefaultInstance();
                        RealmQuery<DraftRecord> qryDraft2 = realm2.where(DraftRecord.class);
                        qryDraft2.equalTo("isSynced", Boolean.FALSE);
                        qryDraft2.equalTo("messageId", pendingAction.messageId);
                        DraftRecord draftRecord = qryDraft2.findFirst();
                        SyncRecordInfo srInfo = null == draftRecord ? null : new SyncRecordInfo(draftRecord);
                        realm2.close();
                        return SyncActions.buildSyncAction(context, pendingAction, srInfo)
                                .doOnNext((PendingSyncBatch it) -> FolderMessageStore.removeMessageIds(pendingAction.messageId))
                                .onErrorReturn(e -> {
                                    handleSyncError(context, e, pendingAction.messageId);
                                    return null;
                                });
                    });
        }
        // From here on the flow matches syncActionsForMessages: merge, folder refresh, bulk
        // removal of the processed ids.
        ob.toList()
                .flatMap(it -> syncPendingBatches(context, it))
                .doOnNext(it -> {
                    if (null != it && !it.isEmpty()) {
                        String[] idList = new String[0];
                        idList = it.toArray(idList);
                        FolderMessageStore.removeMessageIds(idList);
                    }
                })
                .subscribe(
                        (List<String> it) -> {
                            Log.e("syncActionsTransaction", "Success " + it);
                        },
                        (Throwable e) -> {
                            Log.e("syncActionsTransaction", "Error" + e.getMessage(), e);
                        },
                        () -> {
                            Log.e("syncActionsTransaction", "Complete");
                        });
    }

    /**
     * Gathers every message id of the account that has an unsynced draft or a pending folder
     * action, removes duplicates through a set, and hands them to syncActionsForMessages.
     */
    public static void syncAllActionsForAccount(Context context, String accountId) {
        Log.e("syncActionAll",String.valueOf(accountId));
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DraftRecord> qryDraft = realm.where(DraftRecord.class);
        qryDraft.equalTo("accountId", accountId);
        qryDraft.equalTo("isSynced", Boolean.FALSE);
        RealmResults<DraftRecord> drafts = qryDraft.findAll();
        RealmQuery<MessageFolderEntity> qryFolder = realm.where(MessageFolderEntity.class);
        qryFolder.equalTo("accountId", accountId);
        RealmResults<MessageFolderEntity> actions = qryFolder.findAll();

        Set<String> messageIds = new HashSet<>();
        for (DraftRecord record : drafts) {
            messageIds.add(record.getMessageId());
        }
        for (MessageFolderEntity messageFolderEntity : actions) {
            messageIds.add(messageFolderEntity.getMessageId());
        }
        // The ids are plain strings, so the Realm can close before the sync starts.
        realm.close();
        SyncActions.syncActionsForMessages(context, new ArrayList<>(messageIds));
    }

    /**
     * Builds the server call for a folder or label change; no action, null labels, or labels equal
     * to previousLabels give a function emitting a single null.
     */
    public static Func1<TokenItem, Observable<MessageDAO>> buildMoveOrDeleteFunc(MailRepository svc, PendingAction action) {
        if (null == action)
            return item -> Observable.just(null);

        boolean isUnchangedLabel = null == action.labels || action.labels.equals(action.previousLabels);
        if (isUnchangedLabel) {
            return item -> Observable.just(null);
        }
        Func1<TokenItem, Observable<MessageDAO>> moveOrDeleteFunc;
        // Labels containing that marker delete the message and emit null; any other labels move it
        // and emit the server's message.
        if (action.labels.contains("you_can_not_see_it_any_more")) {
            moveOrDeleteFunc = item -> svc.deleteMessage(item, action.messageId)
                    .map(it -> null);
        } else {
            moveOrDeleteFunc = item -> svc.moveToFolder(item, action)
                    .map(it -> (MessageDAO) it);
        }
        return moveOrDeleteFunc;
    }

    /**
     * Runs the draft upload and then the move or delete, each with token refresh through
     * TokenRetry, and reconciles Realm with the move result. concat keeps the order, so the draft
     * batch is always first in the list and the move batch second.
     */
    public static Observable<PendingSyncBatch> buildSyncAction(Context context, PendingAction action, SyncRecordInfo srInfo) {
        MailRepository svc = AmosApplication.getMailRepository(context);

        final String accountId = getSyncItemId(action, srInfo);
        AccountItem ai = AccountManager2.getAccount(accountId);
        Func1<TokenItem, Observable<MessageDAO>> updateFunc = buildUpdateFunc(context, svc, srInfo);
        Func1<TokenItem, Observable<MessageDAO>> moveOrDeleteFunc = buildMoveOrDeleteFunc(svc, action);
        Observable<PendingSyncBatch> obSave = TokenRetry.callWithAuthToken(updateFunc, ai, svc)
                .map(it -> {
                    // No draft record: an empty batch still fills the first slot of the list.
                    if (null == srInfo)
                        return new PendingSyncBatch(null, null);
                    Realm realm1 = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> query1 = realm1.where(MessageRecord.class);
                    query1.equalTo("id", srInfo.id);
                    MessageRecord mr = query1.findFirst();
                    if (null == mr) {
                        realm1.close();
                        return new PendingSyncBatch(null, null);
                    }

                    List<String> labels = new ArrayList<>();
                    // Gmail records hold several label keys separated by commas, each stripped
                    // back to its label; Outlook records have one folder id. Other account types
                    // add no labels, which makes the batch id-only.
                    switch (ai.accountType) {
                        case GMAIL:
                            for (String gl : mr.getFolderId().split(",")) {
                                labels.add(GmailHelper.stripLabelKey(accountId, gl));
                            }
                            break;
                        case OUTLOOK:
                            labels.add(mr.getFolderId());
                            break;
                    }
                    String messageId = mr.getId();
                    realm1.close();
                    return new PendingSyncBatch(messageId, accountId, labels);
                });
        // The move result travels in the dao field of an otherwise empty batch.
        Observable<PendingSyncBatch> obMove = TokenRetry.callWithAuthToken(moveOrDeleteFunc, ai, svc).map(it -> new PendingSyncBatch(null, it));
        return Observable.concat(
                obSave,
                obMove)
                .observeOn(RequestBuilder.forType(RequestBuilder.SchedulerType.EMAIL))
                .toList()
                .map((List<PendingSyncBatch> list) -> {
                    // If either half emitted nothing the list has fewer than two items and an
                    // empty batch is returned.
                    if (null == list || list.size() < 2)
                        return new PendingSyncBatch(null, null);

                    PendingSyncBatch found = list.get(0);
                    MessageDAO to = list.get(1).dao;
                    // No move result, which includes every delete since it maps to null: only the
                    // draft batch is returned.
                    if (null == to) {
                        return found;
                    }

                    String fromMessageId = getSyncMessageId(action, srInfo);
                    Realm realm2 = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> query2 = realm2.where(MessageRecord.class);
                    query2.equalTo("id", fromMessageId);
                    MessageRecord existed = query2.findFirst();
                    realm2.beginTransaction();
                    if (null != existed) {
                        // A move that changed the message id rewrites the row under the new id and
                        // keeps its event; an unchanged id leaves the row alone.
                        if (!to.getId().equals(fromMessageId)) {
                            MessageRecord copy = new MessageRecord(existed);
                            copy.setId(to.getId());
                            copy.setEvent(existed.getEvent());
                            realm2.insertOrUpdate(copy);
                            existed.deleteFromRealm();
                        }
                    } else {
                        // No local copy: the server message is stored, filed as Inbox when a Gmail
                        // message's parent ids contain INBOX.
                        FolderItem folderItem = (to instanceof MessageVO) ? ai.getFolderById(((MessageVO) to).parentFolderId) : null;
                        String folder = (folderItem != null) ? folderItem.wellKnownName : null;
                        if ((to instanceof GMessageVO) && to.getParentId(accountId).contains("INBOX")) {
                            folder = OutlookFolder.Inbox.name;
                        }
                        MessageRecord record = new MessageRecord(to, accountId, folder);
                        realm2.insertOrUpdate(record);
                    }
                    realm2.commitTransaction();
                    realm2.close();

                    List<String> affectIds = new ArrayList<>();
                    // For a MessageVO the new and old label strings are affected; for a GMessageVO
                    // the labels added and removed, which ModifyVO computes from the two
                    // comma-separated lists.
                    if (to instanceof MessageVO) {
                        affectIds.add(action.labels);
                        affectIds.add(action.previousLabels);
                    }
                    if (to instanceof GMessageVO) {
                        String[] labels = action.labels.split(",");
                        String[] previousLabels = action.previousLabels.split(",");
                        ModifyVO modifyVO = new ModifyVO(accountId, labels, previousLabels);
                        affectIds.addAll(modifyVO.addLabelIds);
                        affectIds.addAll(modifyVO.removeLabelIds);
                    }
                    // The draft batch's ids and labels are merged in when it has labels, so one
                    // batch covers both halves.
                    PendingSyncBatch result = new PendingSyncBatch(fromMessageId, accountId, affectIds);
                    result.mergeFrom(found);
                    return result;
                });
    }

    /**
     * Mutates and returns the first list; with raw types no element type is checked.
     */
    public static List appendAll(List list, List list1) {
        list.addAll(list1);
        return list;
    }

    // Copies the fetched content bytes onto the attachment.
    public static MessageAttachmentVO copyAttachmentContent(MessageAttachmentVO attachment, AttachmentItemVO fetched) {
        // The passed attachment is changed in place and returned, so the same object in the
        // reply's attachment list receives the converted bytes.
        attachment.contentBytes = GmailHelper.toStandardBase64(fetched.contentBytes);
        return attachment;
    }

    /**
     * Last step of syncPendingBatches; it appends into the list it was built with, so that list is
     * also the one emitted.
     */
    private static class MessageListAction implements Func1<List<? extends String>, List<String>> {
        protected List<String> message;

        MessageListAction(List<String> list) {
            message = list;
        }

        @Override
        public List<String> call(List<? extends String> list) {
            return appendAll(message, list);
        }
    }

    /**
     * Binds one outgoing attachment to the result of its fetch so the pair can be used in
     * Observable.map.
     */
    private static class AttachmentFetcher implements Func1<AttachmentItemVO, MessageAttachmentVO> {
        private MessageAttachmentVO toBeCopied;

        AttachmentFetcher(MessageAttachmentVO toBeCopied) {
            this.toBeCopied = toBeCopied;
        }

        @Override
        public MessageAttachmentVO call(AttachmentItemVO it) {
            return copyAttachmentContent(toBeCopied, it);
        }
    }

}
