/*
 * Runs the app's background sync jobs for mail, folders, calendars, events, contacts and settings
 * on an IntentService worker. Static start methods queue an intent whose integer type extra picks
 * a branch of onHandleIntent. That method checks connectivity, looks up the account from the id
 * extra and calls one sync method. Most sync methods build RxJava chains that fetch through
 * TokenRetry and MailRepository and write results into the default Realm instance, which is opened
 * and closed around each step. Paging state is kept in SyncTokens, where an ended first-time token
 * moves a source from full paging to incremental sync. Many chains fetch the next page by queueing
 * another intent of the same type, so a page boundary is also an intent boundary.
 */
package com.galtavel.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.data.IdUtils;
import app.data.account.RealmAccountModel;
import app.calendar.model.EventModel;
import app.calendar.model.ResponseStatusModel;
import app.calendar.model.TimeModel;
import app.data.realm.FolderMapper;
import app.data.realm.MessageRecord;
import app.prefs.PreferenceStore;
import app.sync.SyncTokens;
import app.data.model.sync.EventResponseRecord;
import app.data.model.sync.MessageFolderEntity;
import app.data.model.sync.EventResponseSnapshot;
import app.mail.sync.AccountSyncAction;
import app.mail.sync.EventSyncAction;
import app.mail.sync.FolderContactSyncAction;
import app.mail.sync.FolderMessageStore;
import app.mail.sync.MailSyncAction;
import app.mail.sync.SyncActions;
import app.mail.sync.SyncCompleteAction;
import app.format.AccountManager2;
import app.format.ContactSync;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.TokenRetry;
import app.format.WidgetUpdater;
import app.constants.DateFormats;
import app.constants.PreferenceKeys;
import app.network.di.NetworkUtils;
import app.format.SchedulerProvider;

import androidx.core.app.NotificationManagerCompat;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MailFolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.item.StatusItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.data.model.vo.ListEventVO;
import com.galtavel.app.data.model.vo.NewEventVO;
import com.galtavel.app.data.model.vo.ResponseVO;
import com.galtavel.app.data.model.vo.amos.UserVO;
import com.galtavel.app.data.model.vo.gmail.GMailVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GNewEventVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.data.model.vo.inteface.CalendarDAO;
import com.galtavel.app.data.model.vo.inteface.EventDAO;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.list.ContactsActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import rx.functions.Func1;

public class SyncDataService extends IntentService {
    /**
     * Intent extra keys shared by the static starters and onHandleIntent. The type extra selects
     * the switch case, and the other extras carry the ids and flags that case reads. An extra a
     * case doesn't read is ignored.
     */
    private static final String PARAM_SYNC_DATA_TYPE = "sync_data_data_type";
    private static final String PARAM_SYNC_ACCOUNT_ID = "sync_data_account_id";
    private static final String PARAM_SYNC_BACKGROUND = "sync_data_background";
    private static final String PARAM_SYNC_FOLDER_ID = "sync_data_folder_id";
    private static final String PARAM_SYNC_MESSAGE_ID = "sync_data_message_id";
    private static final String PARAM_SYNC_ACTION_TRANSACTION = "sync_data_transaction_id";
    private static final String PARAM_SYNC_RESPONSE_STATUS = "sync_data_response_status";
    private static final String PARAM_SYNC_NOTIFICATION_ID = "sync_data_notification_id";

    /**
     * Read only when present. Case 10 passes it to syncRecurrenceEvents, where a null or empty
     * value means every calendar of the account.
     */
    private static final String PARAM_SYNC_CALENDAR_ID = "sync_data_calendar_id";
    /**
     * Holds message ids for type 6 intents and event ids for type 12 intents. In both cases a
     * non-empty list takes precedence over the account-wide fallback.
     */
    private static final String PARAM_SYNC_ITEMS_ID = "sync_data_sync_items_id";

    /**
     * The name given to IntentService names its single worker thread. Intents are handled one at a
     * time there, but many handlers only subscribe Rx chains on other schedulers and return at
     * once, so work from consecutive intents can overlap.
     */
    public SyncDataService() {
        super("SyncDataService");
    }

    /**
     * Type 1 runs syncMessages, the first-time page-by-page message download for one account. If
     * that account's token is already marked ended, the intent does nothing.
     */
    public static void startAccountSync(Context context, String accountId) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 1);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        context.startService(intent);
    }

    /**
     * Type 14 runs uploadSettings, which returns at once unless the upload flag in PreferenceStore
     * is set.
     */
    public static void startSettingsUpload(Context context) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 14);
        context.startService(intent);
    }

    /**
     * With a null account and folder, case 4 runs syncAllMessages for every profile account.
     * Passing background as true suppresses the local end-refresh broadcasts that sync would
     * otherwise send.
     */
    public static void startFullSync(Context context) {
        startMessageSync(context, null, null, true);
        startSettingsUpload(context);
    }

    /**
     * Type 6 with only an account id. Because no item list or transaction extra is set, case 6
     * falls through to SyncActions.syncAllActionsForAccount.
     */
    public static void startAccountActions(Context context, AccountItem accountItem) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 6);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountItem.getId());
        context.startService(intent);
    }

    /**
     * Type 6 with a transaction id. Case 6 uses it only when no item list extra is present.
     */
    public static void startTransactionActions(Context context, String transactionId) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 6);
        intent.putExtra(PARAM_SYNC_ACTION_TRANSACTION, transactionId);
        context.startService(intent);
    }

    /**
     * The list is copied because putStringArrayListExtra needs an ArrayList. An item list takes
     * precedence over any transaction or account in case 6.
     */
    public static void startActionItems(Context context, List<String> actionItems) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 6);
        intent.putStringArrayListExtra(PARAM_SYNC_ITEMS_ID, new ArrayList<>(actionItems));
        context.startService(intent);
    }

    /**
     * Sends the pending changes (read state, flags) of the stored messages of a conversation.
     */
    public static void syncConversation(Context context, String conversationId) {
        // Runs on the caller's thread. The ids are copied into a plain list before the Realm is
        // closed, because managed records can't be read after close. A conversation with no stored
        // messages queues no intent.
        Realm realm = Realm.getDefaultInstance();
        List<String> messageIds = new ArrayList<>();
        for (MessageRecord record : realm.where(MessageRecord.class).equalTo("conversationId", conversationId).findAll()) {
            messageIds.add(record.getId());
        }
        realm.close();
        if (!messageIds.isEmpty()) {
            startActionItems(context, messageIds);
        }
    }

    /**
     * Type 13 runs syncCalendars, which refreshes the calendar list and then queues an event sync
     * for the account on success.
     */
    public static void startAccountCalendars(Context context, String accountId) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 13);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        context.startService(intent);
    }

    /**
     * Type 11 with a null account queues a calendar sync (type 13) per profile account instead of
     * syncing events directly.
     */
    public static void startEventSync(Context context, String accountId, boolean background) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 11);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        intent.putExtra(PARAM_SYNC_BACKGROUND, background);
        context.startService(intent);
    }

    /**
     * With a null list no item extra is set, so case 12 runs syncAllEvents over every pending
     * EventResponseRecord.
     */
    public static void startEventSyncItems(Context context, List<String> actions) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 12);
        if (actions != null)
            intent.putStringArrayListExtra(PARAM_SYNC_ITEMS_ID, new ArrayList<>(actions));
        context.startService(intent);
    }

    /**
     * Same as startContactsSync: queues type 9 to import device contacts.
     */
    public static void startContacts(Context context) {
        startContactsSync(context);
    }

    /**
     * Queues four separate intents in this order: messages, folders, server contacts, then events
     * for all calendars (null calendar id). They are handled in queue order, but their Rx work may
     * still run concurrently.
     */
    public static void startAccountFullSync(Context context, String accountId) {
        startAccountSync(context, accountId);
        startFolderSync(context, accountId);
        startContactServerSync(context, accountId);
        startCalendarEventSync(context, accountId, null);
    }

    /**
     * Type 3 syncs a single folder through syncFolderMessages. That method queues this same intent
     * again each time the folder reports an update.
     */
    public static void startFolderMessages(Context context, String accountId, String folderId, boolean background) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 3);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        intent.putExtra(PARAM_SYNC_FOLDER_ID, folderId);
        intent.putExtra(PARAM_SYNC_BACKGROUND, background);
        context.startService(intent);
    }

    /**
     * Type 2. A null account makes case 2 sync folders or labels for every profile account.
     */
    public static void startFolderSync(Context context, String accountId) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 2);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        context.startService(intent);
    }

    /**
     * Type 4. A non-null folder id makes syncMessagesFor sync that folder first and the account's
     * other folders after it.
     */
    public static void startMessageSync(Context context, String accountId, String folderId, boolean background) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 4);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        intent.putExtra(PARAM_SYNC_FOLDER_ID, folderId);
        intent.putExtra(PARAM_SYNC_BACKGROUND, background);
        context.startService(intent);
    }

    /**
     * Stops the service. Rx chains already subscribed on other schedulers aren't tied to the
     * service and are not cancelled by this call.
     */
    public static void stopSync(Context context) {
        context.stopService(new Intent(context, SyncDataService.class));
    }

    /**
     * Schedules the reminder through GlobalUtils and returns the same model, so it can sit inside
     * a map step of a chain.
     */
    public static EventModel handleAcceptedEvent(EventModel event) {
        GlobalUtils.handleAcceptedEventReminder(event);
        return event;
    }

    /**
     * Stores the fetched event as an EventModel under the given account's id and calendar, in its
     * own transaction. It returns masterId unchanged so callers can map a fetch to the master id.
     */
    public static String saveMasterEvent(AccountItem accountId, String calendarId, String masterId, EventVO eventVO) {
        Log.i("GetMasterEvent", "success");
        EventModel model = new EventModel(eventVO, accountId.getId(), calendarId);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
        realm.close();
        return masterId;
    }

    /**
     * Type 9 runs syncLocalContacts, which imports device contacts only until its "local_id" token
     * is marked ended.
     */
    public static void startContactsSync(Context context) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 9);
        context.startService(intent);
    }

    /**
     * Get all contacts for a specific account
     *
     * @param context   get context
     * @param accountId get id of account email
     */
    public static void startContactServerSync(Context context, String accountId) {
        // Type 7. Case 7 rejects Gmail accounts, so only other account types reach
        // syncServerContacts. Each intent fetches one page.
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 7);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        context.startService(intent);
    }

    /**
     * Type 10 runs syncRecurrenceEvents. It is also how handleEventPage and handleEventSyncToken
     * request the next page for a single calendar.
     */
    public static void startCalendarEventSync(Context context, String accountId, String calendarId) {
        Intent intent = new Intent(context, SyncDataService.class);
        intent.putExtra(PARAM_SYNC_DATA_TYPE, 10);
        intent.putExtra(PARAM_SYNC_ACCOUNT_ID, accountId);
        intent.putExtra(PARAM_SYNC_CALENDAR_ID, calendarId);
        context.startService(intent);
    }

    /**
     * Used for non-Gmail pages from fetchMessagePages. If the stored first-time token already
     * reads "end_sync", it emits null so paging stops without storing this page. Otherwise it
     * stores the page's messages and passes the query string of nextLink to storeNextPageToken.
     * The emitted value is the token for the next request, or null when there is none.
     */
    public final rx.Observable<String> fetchFirstPage(AccountItem accountItem, AllMessageDAO responseVO) {
        String nextToken = PreferenceStore.getString("first_time_token_" + accountItem.getId(), "");
        if ("end_sync".equals(nextToken))
            return rx.Observable.just(null);

        List<AllMessageDAO> responseModels = new ArrayList<>();
        responseModels.add(responseVO);
        FolderMessageStore.storeMessages(accountItem, responseModels);
        return rx.Observable.just(storeNextPageToken(accountItem, DisplayUtils.getQueryString(responseVO.getNextLink())));
    }

    /**
     * Gmail pages arrive as a batch response body of whole threads. It is split into per-thread responses before
     * storing, and the stored next token is what fetchMessagePages follows next.
     */
    public rx.Observable<String> fetchNextPage(String nextPageData, AccountItem accountItem,
                                       String nextLink) {

        // nextLink here is the page token from the Gmail list response. storeNextPageToken appends
        // it to the stored Gmail query rather than storing it alone.
        List<AllMessageDAO> responseModels = FolderMessageStore.parseThreadBatch(accountItem, nextPageData);
        FolderMessageStore.storeMessages(accountItem, responseModels);
        return rx.Observable.just(storeNextPageToken(accountItem, nextLink));
    }

    /**
     * Runs in two phases. In phase one, each account whose first-time paging has ended and that
     * has an inbox gets its inbox synced and sent items checked for duplicates. Other accounts
     * pass through unchanged. toList waits for all accounts, then sends one end-refresh broadcast.
     * In phase two, each account gets account and folder intents queued and then its remaining
     * folders synced. An error in any inbox sync ends the whole chain, so phase two is skipped for
     * all accounts.
     */
    public final void syncAllInbox(final List<AccountItem> accounts, final boolean background) {
        Log.e("SyncAllInbox", "Start");

        final MailRepository mailRepository = getMailRepository();
        rx.Observable.from(accounts).flatMap(accountItem -> {
            Log.e("SyncAllInbox", "Account " + accountItem.getEmail());
            String accountId = accountItem.getId();

            // An account still in first-time paging skips the inbox sync here. Phase two still
            // queues startAccountSync for it, and that continues its paging.
            String nextToken = SyncTokens.getFirstTimeToken(accountItem);
            if (!SyncTokens.isEndSync(nextToken)) {
                Log.e(SyncDataService.class.getSimpleName(), "SyncMessages wait " + accountId + " " + nextToken);
                return rx.Observable.just(accountItem);
            }

            FolderItem folderItem = accountItem.getInboxFolder();
            if (folderItem == null)
                return rx.Observable.just(accountItem);

            List<FolderItem> folders = Arrays.asList(folderItem);
            // The AccountSyncAction mapping turns the folder result back into the AccountItem that
            // phase two reads.
            return FolderMessageStore.syncFolders(folders, accountId, accountItem, mailRepository)
                    .doOnNext((o) -> FolderMessageStore.checkDuplicateSent(accountItem, mailRepository))
                    .map(new AccountSyncAction(accountItem));
        }).toList().doOnNext(accountItems -> {
            Log.e("SyncAllInbox", "End All Inbox");

            // Only one end-refresh is sent, after every account's inbox step has finished, and it
            // is suppressed when background is true.
            sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
        }).flatMap(rx.Observable::from).doOnNext(accountItem -> {
            String accountId = accountItem.getId();
            Log.e("SyncAllInbox", "Other for " + accountItem.getEmail());

            // Start other action
            startAccountSync(SyncDataService.this, accountId);
            startFolderSync(SyncDataService.this, accountId);

            // The token is read again here, after the inbox phase. Accounts still paging get only
            // the account and folder intents queued above.
            String nextToken = SyncTokens.getFirstTimeToken(accountItem);
            if (!SyncTokens.isEndSync(nextToken)) {
                Log.e(SyncDataService.class.getSimpleName(), "SyncMessages wait " + accountId + " " + nextToken);
                return;
            }

            // The inbox is removed from the folder list because phase one already synced it.
            List<FolderItem> folders = accountItem.getFolders();
            FolderItem folderItem = accountItem.getInboxFolder();
            if (folderItem != null) {
                folders.remove(folderItem);
            }
            // Passes background as true and a null selected folder, so syncOtherFolders sends no
            // end-refresh of its own, whatever background the caller gave.
            syncOtherFolders(accountItem, null, true, accountId, mailRepository, folders);
        }).subscribe(list -> Log.e("SyncAllInbox", "Finished others"), error -> {
            Log.e("SyncAllInbox", error.getMessage());
            sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
        });
    }

    /**
     * Fetches the account's calendar list with the Google or the Outlook request, chosen by
     * account type. On the main thread, stored calendars missing from the response have their
     * events deleted, and the account's calendar list is replaced and saved. For example, stored
     * [A, B] and server [B, C] removes A's events and saves [B, C]. On success, an event sync is
     * queued in background mode.
     */
    public final void syncCalendars(AccountItem accountItem) {
        final MailRepository mailRepository = getMailRepository();
        final Func1<TokenItem, rx.Observable<? extends app.common.model.MessageList>> google = mailRepository::getAllGoogleCalendars;
        final Func1<TokenItem, rx.Observable<? extends app.common.model.MessageList>> microsoft = mailRepository::getAllCalendarsBeta;

        (AccountType.OUTLOOK == accountItem.accountType ?
                TokenRetry.callWithAuthToken(microsoft, accountItem, mailRepository) :
                TokenRetry.callWithAuthToken(google, accountItem, mailRepository))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(calendar -> {

            List<CalendarItem> calendarItems = accountItem.getCalendars();

            // Nested scan of stored calendars against response ids. A calendar is removed only
            // when no response entry has the same id.
            for (int i = 0; i < calendarItems.size(); i++) {
                boolean isExists = false;

                for (int j = 0; j < calendar.values.size(); j++) {
                    if (calendarItems.get(i).id.equals(((CalendarDAO) calendar.values.get(j)).getId())) {
                        isExists = true;
                        break;
                    }
                }

                if (!isExists)
                    removeCalendar(calendarItems.get(i).id);
            }

            // Must run after the removal loop, which reads the old calendar list that clear()
            // empties.
            accountItem.getCalendars().clear();
            accountItem.setCalendars(calendar.values);
            AccountManager2.saveAccount(accountItem);
        }).subscribe(calendarDao -> {
            Log.e("SyncDataService", "SyncCalendar Success");
            // Runs only after the save above succeeds, so events are then synced against the new
            // calendar list.
            startEventSync(this, accountItem.getId(), true);
        }, error -> {
            Log.e("SyncDataService", "SyncCalendar Error " + error.getMessage(), error);
        });
    }

    /**
     * Collects event ids from all pending response records. The set means several records for one
     * event produce a single id. The Realm is closed before syncEventIds starts network work.
     */
    public final void syncAllEvents() {

        Realm realm = Realm.getDefaultInstance();
        RealmResults<EventResponseRecord> responseRecords = realm.where(EventResponseRecord.class).findAll();

        Set<String> stringSet = new HashSet<>();
        for (EventResponseRecord record : responseRecords) {
            stringSet.add(record.getEventId());
        }

        realm.close();

        syncEventIds(new ArrayList<>(stringSet));
    }

    /**
     * For each id, the first pending record is read into a detached snapshot, and ids without a
     * record are dropped. The snapshot picks deleteRemoteEvent, createOrUpdateEvent or
     * respondToEvent. A failing event goes to handleEventError and becomes null, which the empty
     * filter drops, so one failure doesn't stop the others and its record stays for a later run.
     * Ids returned by successful calls are collected, and their records are deleted in one
     * transaction.
     */
    public final void syncEventIds(final List<String> eventIds) {
        Log.e("SyncEvent", "Start " + eventIds);

        if (eventIds == null || eventIds.isEmpty())
            return;

        rx.Observable.from(eventIds).map((eventId) -> {
            Realm realm = Realm.getDefaultInstance();

            RealmQuery<EventResponseRecord> query = realm.where(EventResponseRecord.class);
            query.equalTo("eventId", eventId);
            EventResponseRecord record = query.findFirst();

            if (record == null) {
                realm.close();
                return null;
            }

            // The snapshot copies the managed record so it can be used after realm.close() and on
            // the network threads that follow.
            EventResponseSnapshot pending = new EventResponseSnapshot(record);
            realm.close();
            return pending;
        }).filter((record) -> record != null).flatMap((record) -> (record.isDelete() ? deleteRemoteEvent(record) :
                (record.isUpdate() ? createOrUpdateEvent(record) : respondToEvent(record))
        ).onErrorReturn((error) -> {
            // Besides logging, a 400 or 404 response makes handleEventError delete the local event
            // and its records, even though the id is then filtered out here.
            handleEventError(error, record.eventId);
            return null;
        })).filter((idItem) -> !TextUtils.isEmpty(idItem)).toList()
                .doOnNext(items -> removeResponseRecords(items.toArray(new String[0])))
                .subscribe((items) -> Log.e("SyncEvent", "Success " + String.valueOf(items)), (error) -> {
                    Log.e("SyncEvent", "Error " + error, error);
                }, () -> {
                    Log.e("SyncEvent", "Complete");
                    // Runs on completion only. An error signal reaches the log handler instead, so
                    // widgets and the event screen aren't refreshed in that case.
                    WidgetUpdater.updateAllWidgets(getApplicationContext());
                    sendBroadcast(EventViewActivity.createUpdateUiIntent());
                });
    }

    /**
     * Incremental event sync for an Outlook account. Only calendars whose first-time paging token
     * has ended take part, because calendars still being paged are handled by
     * syncRecurrenceEvents. If none qualify, nothing runs. After all rounds succeed, the sync time
     * is stored, the UI is refreshed, pending event items are queued and outdated series children
     * are cleaned up.
     */
    public final void syncOutlookEvents(final AccountItem accountItem, final boolean background) {
        String accountId = accountItem.getId();
        Log.e(SyncDataService.class.getSimpleName(), "SyncEvents for " + accountId);

        MailRepository mailRepository = getMailRepository();

        List<CalendarItem> calendarItems = new ArrayList<>();

        for (int i = 0; i < accountItem.getCalendars().size(); i++) {
            final String nextToken = SyncTokens.getFirstTimeEventToken(accountItem.getCalendars().get(i).id, false);
            if (!SyncTokens.isEndSync(nextToken)) {
                Log.e(SyncDataService.class.getSimpleName(), "SyncEvents wait " + accountItem.getCalendars().get(i).id + " " + nextToken);
            } else
                calendarItems.add(accountItem.getCalendars().get(i));
        }

        if (calendarItems.isEmpty())
            return;

        syncCalendarsEvents(calendarItems, accountItem, mailRepository, background, true).subscribe(list -> {
            // The stored string is the current time formatted in the device time zone.
            // syncCalendarEvents compares it with a freshly formatted time to decide whether the
            // first round uses a range query.
            AccountManager2.setLastMonthSyncEvent(accountId, DateTimeUtils.formatWithTimeZone(Calendar.getInstance().getTime(),
                    DateTimeUtils.getTimeZone(SyncDataService.this)));
            sendBroadcast(EventViewActivity.createUpdateUiIntent());

            startEventSyncItems(this, null);

            // Runs after every calendar's delta pages are written, so series masters and their
            // children are current when the children are compared with their master.
            cleanupSeriesEvents(accountItem);
        }, error -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncEvents for " + error.getMessage(), error);
        });
    }

    /**
     * Queues one type 13 intent per profile account. Each intent refreshes that account's
     * calendars and then starts its event sync. With no profile, nothing is queued.
     */
    public final void syncAllCalendars(boolean background) {
        ProfileItem profileItem = AccountManager2.getProfile();
        if (profileItem == null)
            return;

        for (AccountItem accountItem : profileItem.getAccounts())
            startAccountCalendars(this, accountItem.getId());
    }

    /**
     * syncFolder emits booleans. Each true queues another type 3 intent for the same folder, so
     * further data is fetched by new intents. The end-refresh broadcast is sent on error and on
     * completion, and is suppressed in background mode.
     */
    public final void syncFolderMessages(AccountItem accountItem, FolderItem folderItem, boolean background) {
        FolderMessageStore.syncFolder(getMailRepository(), folderItem, accountItem,
                accountItem.getId()).subscribe((isUpdate) -> {
            if (isUpdate)
                startFolderMessages(this, accountItem.getId(), folderItem.id, background);
        }, (error) -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolder Error " + folderItem.displayName, error);
            sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
        }, () -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolder End " + folderItem.displayName);
            sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
        });
    }

    /**
     * Gmail accounts sync labels through syncGmailLabels. Every other account type uses folder
     * delta sync through syncMailFolders.
     */
    public final void syncFolders(AccountItem accountItem) {
        if (accountItem.accountType == AccountType.GMAIL) {
            syncGmailLabels(accountItem);
        } else {
            syncMailFolders(accountItem);
        }
    }

    /**
     * Only calendars whose initial Google paging has ended take incremental sync here. The rest
     * are still loading through syncRecurrenceEvents. Each qualifying calendar runs its own
     * independent chain.
     */
    public final void syncGoogleEvents(AccountItem accountItem, boolean background) {
        MailRepository mailRepository = getMailRepository();

        List<CalendarItem> calendarItems = new ArrayList<>();

        for (int i = 0; i < accountItem.getCalendars().size(); i++) {
            if (SyncTokens.isGEventEnd(accountItem.getCalendars().get(i).id))
                calendarItems.add(accountItem.getCalendars().get(i));
        }

        if (calendarItems.isEmpty())
            return;

        for (int j = 0; j < calendarItems.size(); j++) {
            syncGoogleCalendarEvents(mailRepository, accountItem, calendarItems.get(j).id);
        }
    }

    // fetch messages for one email
    public final rx.Observable<String> fetchMessagePages(AccountItem accountItem, MailRepository mailRepository,
                                                 String pageToken) {
        // Fetches one page for the token, and an empty or missing page emits null to end the
        // chain. A Gmail list holds only message ids, so a batch request fetches the threads
        // before fetchNextPage stores them. Other accounts' pages are stored directly by
        // fetchFirstPage. Each page's next token is saved before the recursive call, so an
        // interrupted chain resumes from SyncTokens on the next syncMessages.
        return TokenRetry.callWithAuthToken(token -> mailRepository.getMessages(token, pageToken),
                accountItem, mailRepository)
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EMAIL))
                .flatMap(allMessageDAO -> {
                    if (allMessageDAO == null || allMessageDAO.getValues() == null || allMessageDAO.getValues().isEmpty())
                        return rx.Observable.just(null);

                    if (allMessageDAO instanceof GMailVO) {
                        String bodyString = FolderMessageStore.buildBatchRequest(allMessageDAO.getValues(), true);
                        return mailRepository.batchRequest(accountItem.getToken(), bodyString)
                                .flatMap(string -> fetchNextPage(string, accountItem, allMessageDAO.getNextLink()));
                    }

                    return fetchFirstPage(accountItem, allMessageDAO);
                }).flatMap(nextLink -> {
                    // Stops the recursion. storeNextPageToken and fetchFirstPage return null once
                    // no further page exists or the sync is already marked ended.
                    if (nextLink == null)
                        return rx.Observable.just(null);

                    return fetchMessagePages(accountItem, mailRepository, nextLink);
                });
    }

    /**
     * Incremental Google sync for one calendar, up to 2500 items per page. While a page token is
     * stored, paging continues with it. Otherwise the stored sync token asks only for changes
     * since the last full pass.
     */
    public final void syncGoogleCalendarEvents(final MailRepository mailRepository, AccountItem accountItem,
                                               final String calendarId) {
        final String pageToken = SyncTokens.getNextPageGEvent(calendarId);
        final String deltaToken = SyncTokens.getSyncGEvent(calendarId);

        String filter = !TextUtils.isEmpty(pageToken) ? String.format("?maxResults=2500&singleEvents=true" +
                        "&pageToken=%s",
                pageToken) : String.format("?maxResults=2500&singleEvents=true&syncToken=%s", deltaToken);

        TokenRetry.callWithAuthToken(token -> mailRepository.getGListEvent(token, calendarId,
                filter), accountItem, mailRepository)
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT))
                .doOnNext(listEventVO -> {

                    List<EventModel> toAdd = new ArrayList<>();
                    List<GEventVO> toDelete = new ArrayList<>();

                    // Cancelled items are collected for deletion. Every other item becomes an
                    // EventModel that carries the list's default reminders and has its reminder
                    // scheduled before the write.
                    for (GEventVO eventVO : listEventVO.values) {
                        if (eventVO.getChangedType().equals("cancelled")) {
                            toDelete.add(eventVO);
                        } else {
                            EventModel event = new EventModel(eventVO, accountItem.getId(), calendarId,
                                    listEventVO.defaultReminders);
                            toAdd.add(event);
                            GlobalUtils.handleAcceptedEventReminder(event);
                        }
                    }

                    // Adds and deletes share one transaction, so a page is either written
                    // completely or not at all.
                    Realm realm = Realm.getDefaultInstance();

                    realm.beginTransaction();

                    if (!toAdd.isEmpty()) {
                        Log.e("SyncCalendars", "Update " + toAdd.size());
                        realm.insertOrUpdate(toAdd);
                    }
                    if (!toDelete.isEmpty()) {
                        Log.e("SyncCalendars", "Deleted " + toDelete.size());
                        for (GEventVO gEventVO : toDelete) {
                            switch (gEventVO.getChangedType()) {
                                case "cancelled":
                                    RealmQuery<EventModel> query = realm.where(EventModel.class);
                                    query.equalTo("id", gEventVO.getId());
                                    EventModel model = query.findFirst();

                                    // The reminder is cancelled from an EventItem built before
                                    // deleteFromRealm, because a deleted managed model can't be
                                    // read afterwards.
                                    if (model != null) {
                                        GlobalUtils.cancelEventReminder(new EventItem(model));
                                        model.deleteFromRealm();
                                    }

                                    // Dropping pending response records keeps syncEventIds from
                                    // sending changes for an event the server has already
                                    // cancelled.
                                    removeResponseRecordsIn(realm, gEventVO.getId());

                                    break;
                            }
                        }
                    }

                    realm.commitTransaction();

                    realm.close();
                }).subscribe((listEventVO) -> {
            // On the last page, the page token is cleared, nextSyncToken is saved for the next
            // incremental run and pending items are queued. Otherwise the page token is saved, the
            // sync token cleared, and this method calls itself directly. For example, page 1 with
            // nextPageToken "p2" leads to a request with pageToken=p2. If page 2 then has no page
            // token but nextSyncToken "s", the next run uses syncToken=s.
            if (TextUtils.isEmpty(listEventVO.nextPageToken)) {
                SyncTokens.clearNextPageGEvent(calendarId);
                SyncTokens.setSyncGEvent(calendarId, listEventVO.nextSyncToken);
                startEventSyncItems(this, null);
            } else {
                SyncTokens.setNextPageGEvent(calendarId, listEventVO.nextPageToken);
                SyncTokens.clearSyncGEvent(calendarId);
                syncGoogleCalendarEvents(mailRepository, accountItem, calendarId);
            }

            Log.e(SyncDataService.class.getSimpleName(), "SyncEvent Google Success with calendar id: " + calendarId);
        }, error -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncEvent Google Error " + error.getMessage(), error);
        });
    }

    /**
     * Runs in rounds. Each round runs syncCalendarEvents for every listed calendar and keeps those
     * whose result is true, meaning handleNextLink stored another page. The kept calendars form
     * the next round with first set to false. For example, with [A, B] where A has two pages,
     * round one keeps A, round two keeps none, and the chain emits an empty list.
     */
    public final rx.Observable<List<CalendarItem>> syncCalendarsEvents(final List<CalendarItem> calendarItems,
                                                              final AccountItem accountItem,
                                                              final MailRepository mailRepository,
                                                              final boolean background, boolean first) {
        return rx.Observable.from(calendarItems).observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT)).flatMap((calendarItem) -> {
                    // A calendar with no further page maps to null and is filtered out, so it
                    // leaves the next round.
                    return syncCalendarEvents(mailRepository, calendarItem.id, accountItem, first).map(isSync -> !isSync.booleanValue() ? null : calendarItem);
                }).filter(calendarItem -> calendarItem != null)
                .toList()
                .flatMap(items -> {
                    if (items.isEmpty())
                        return rx.Observable.just(items);

                    return syncCalendarsEvents(items, accountItem, mailRepository, background, false);
                });
    }

    /**
     * Fetches the Gmail label list and rewrites the account's folders through saveFolders on the
     * email scheduler. The home UI is refreshed on error and on completion, but not on each item.
     */
    public final void syncGmailLabels(AccountItem accountItem) {
        MailRepository mailRepository = getMailRepository();

        TokenRetry.callWithAuthToken((token) -> mailRepository.getLabels(token), accountItem, mailRepository)
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EMAIL)).doOnNext((label) -> {
            saveFolders(accountItem, label.values);
        }).subscribe((label) -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolders Success ");
        }, (error) -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolders Error " + error.getMessage(), error);
            sendBroadcast(HomeActivity.createUpdateUiIntent());
        }, () -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolders End " + accountItem.getId());
            sendBroadcast(HomeActivity.createUpdateUiIntent());
        });
    }

    /**
     * For each series master of the account, finds stored events whose seriesMasterId points at
     * it. releaseNested is called on each one whose lastModifiedDateTime parses to an earlier time
     * than the master's. For example, a master at T2 and a child at T1 < T2 releases the child,
     * while a child at T2 or later stays. Only masters that have children open a transaction.
     */
    public final void cleanupSeriesEvents(AccountItem accountItem) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<EventModel> eventQuery = realm.where(EventModel.class);
        eventQuery.equalTo("type", OutlookField.Event.Type.SERIES_MASTER);
        eventQuery.equalTo("accountId", accountItem.getId());

        RealmResults<EventModel> eventRealmResults = eventQuery.findAll();

        if (eventRealmResults.isEmpty()) {
            realm.close();
            return;
        }

        for (EventModel calendarEventDAO : eventRealmResults) {
            RealmQuery<EventModel> query = realm.where(EventModel.class);
            query.equalTo("seriesMasterId", calendarEventDAO.getId());
            RealmResults<EventModel> eventResults = query.findAll();

            if (eventResults.isEmpty())
                continue;

            realm.beginTransaction();

            for (int i = 0; i < eventResults.size(); i++) {
                EventModel eventDAO = eventResults.get(i);

                if (DateTimeUtils.parseTime(eventDAO.getLastModifiedDateTime()) <
                        DateTimeUtils.parseTime(calendarEventDAO.getLastModifiedDateTime())) {

                    Log.i("deleteEvent", eventDAO.getSubject() + " " +
                            DateTimeUtils.formatSeconds(eventDAO.getStart().getTimeInSeconds(), DateFormats.getIso8601Format()));

                    eventDAO.releaseNested();
                }
            }

            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * getSyncFolders gives the folders to sync. A folder id gives that folder priority. Otherwise
     * every listed folder is synced, with the end-refresh sent unless background is true.
     */
    public final void syncMessagesFor(AccountItem accountItem, String folderId, boolean background) {
        String accountId = accountItem.getId();
        Log.e(SyncDataService.class.getSimpleName(), "SyncMessages for " + accountId);

        MailRepository mailRepository = getMailRepository();

        List<FolderItem> toSync = accountItem.getSyncFolders(accountItem);
        if (folderId != null) {
            syncPriorityFolder(accountItem, folderId, background, accountId, mailRepository, toSync);
        } else {
            syncOtherFolders(accountItem, folderId,  background, accountId, mailRepository, toSync);
        }
    }

    /**
     * Casts the application context to AmosApplication to reach its dependency component, so the
     * service needs that application class at runtime.
     */
    public final AmosRepository getAmosRepository() {
        return ((AmosApplication) getApplicationContext()).getComponent().getAmosRepository();
    }

    /**
     * With no profile, this returns without any end-refresh broadcast. Otherwise every account
     * goes through the two-phase syncAllInbox.
     */
    public final void syncAllMessages(boolean background) {
        ProfileItem profileItem = AccountManager2.getProfile();
        if (profileItem == null)
            return;

        syncAllInbox(profileItem.getAccounts(), background);
    }

    /**
     * Device contacts use the SyncTokens key "local_id" as if it were an account. After one
     * successful import the key is marked ended and later calls return at once. A failed import
     * isn't marked, so the next type 9 intent tries again.
     */
    public final void syncLocalContacts() {
        MailRepository mailRepository = getMailRepository();

        String contactToken = SyncTokens.getFirstTimeContactToken("local_id");
        if (SyncTokens.isEndSync(contactToken))
            return;

        /*
         * Sync local contacts
         */
        mailRepository.getContactsLocal(getBaseContext()).doOnNext(contacts -> {
            Log.e("SyncDataService", "getContactLocal: " + contacts.size());
            mailRepository.storeContactsLocal(contacts);
        }).subscribe(contacts -> {
            Log.e("SyncDataService", "getContactLocal Success ");
            SyncTokens.markContactSyncEnd("local_id");

            sendBroadcast(ContactsActivity.createUpdateIntent());
        }, error -> {
            Log.e("SyncDataService", "getContactLocal Error " + error.getMessage(), error);
        });
    }

    /**
     * Returns whether another page remains. A nextLink without a query string marks the account's
     * contact sync ended. Otherwise that query string is stored and becomes contactToken on the
     * next syncServerContacts.
     */
    public final boolean handleContactPage(final String accountId, FolderContactVO nextRequest) {
        Log.e("SyncDataService", "getContactServer Success " + accountId);

        String contactToken = DisplayUtils.getQueryString(nextRequest.nextLink);
        if (TextUtils.isEmpty(contactToken)) {
            SyncTokens.markContactSyncEnd(accountId);
            return false;
        }

        SyncTokens.setFirstTimeContactToken(accountId, contactToken);
        return true;
    }

    /**
     * Fetches one contact page for the stored token and stores it. Each contact's photo is then
     * downloaded before the page is passed on. When handleContactPage reports more pages, another
     * type 7 intent is queued, so each intent handles exactly one page. An ended token returns
     * before any request.
     */
    public final void syncServerContacts(AccountItem accountItem) {

        String accountId = accountItem.getId();
        MailRepository mailRepository = getMailRepository();

        String contactToken = SyncTokens.getFirstTimeContactToken(accountId);
        Log.e("SyncDataService", "Sync for getContactServer " + accountItem.getEmail() + " " + contactToken);

        if (SyncTokens.isEndSync(contactToken)) {
            Log.e("SyncDataService", accountId + " is Synced");
            return;
        }

        /*
         * Sync contacts of the account page by page
         */
        TokenRetry.callWithAuthToken(token -> mailRepository.getContactsOnline(token, contactToken),
                accountItem,
                mailRepository)
                .filter(folderContactVO -> folderContactVO != null)
                .doOnNext(folderContactVO -> {
                    Log.e("SyncDataService", "getContactServer: " + folderContactVO.values.size());
                    mailRepository.storeContactsOnline(folderContactVO, accountId);
                }).flatMap(folderContactVO -> rx.Observable.from(folderContactVO.values).map(contactVO -> {

                    String avatar = String.format("https://outlook.office.com/api/v2.0/me/contacts/%s/photo/$value", contactVO.id);
                    Log.e("SyncDataService", "getContactServer: avatar link - " + avatar);

                    // Obtain the Headers object
                    LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
                    // Uses the access token held on the account when the photo request is built.
                    // This request doesn't go through TokenRetry, so a rejected token shows up as
                    // an ExecutionException from get() below.
                    headerBuilder.addHeader("Authorization", "Bearer " + accountItem.getToken().getAccessToken());
                    LazyHeaders headers = headerBuilder.build();

                    GlideUrl imageUrl = new GlideUrl(app.network.di.BaseApiModule.toServerUrl(avatar), headers);

                    com.bumptech.glide.request.FutureTarget futureTarget = null;
                    try {
                        com.bumptech.glide.RequestBuilder asBitMap = Glide.with(getApplicationContext()).asBitmap().load(imageUrl);
                        asBitMap.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                        asBitMap.skipMemoryCache(true);
                        // submit().get() blocks the current Rx thread until the 100 by 100 bitmap
                        // loads or fails. Disk and memory caching are off, so each sync downloads
                        // the photo again.
                        futureTarget = asBitMap.submit(100, 100);
                        Bitmap bitmap = (Bitmap) futureTarget.get();

                        // The file is keyed by the first email address plus "outlook", so contacts
                        // without an email address have no photo saved.
                        if (bitmap != null)
                            if (!contactVO.emailAddresses.isEmpty())
                                ContactSync.saveBitmapFile(getApplicationContext(), contactVO.emailAddresses.get(0).address + "outlook", bitmap);
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } finally {
                        // The target is cleared in finally whether the load succeeded or not,
                        // releasing Glide's resources for this request.
                        if (futureTarget != null)
                            Glide.with(getApplicationContext()).clear(futureTarget);
                    }

                    // The contact is returned unchanged. Photo failures are caught above, so they
                    // never end the page's chain.
                    return contactVO;
                }).toList().map(new FolderContactSyncAction(folderContactVO)))
                .map((folderContactVO) -> handleContactPage(accountId, folderContactVO))
                .subscribe(next -> {
                    if (next) {
                        startContactServerSync(this, accountId);
                        Log.e("SyncDataService", "getContactServer Success ");
                    }
                }, error -> {
                    Log.e("SyncDataService", "getContactServer Error " + error.getMessage(), error);
                }, () -> {
                    Log.e("SyncDataService", "getContactServer Success ");

                    sendBroadcast(ContactsActivity.createUpdateIntent());
                });
    }

    /**
     * First-time Outlook event paging. The keyquery argument is the calendar id used as the token
     * key. With no next query string the calendar is marked ended, so syncOutlookEvents starts
     * delta sync for it. Otherwise the token is stored and a type 10 intent is queued for just
     * that calendar.
     */
    public final void handleEventPage(final String accountId, String keyquery, String link) {
        Log.e("SyncDataService", "GetEvents Success " + keyquery);

        String nextLink = DisplayUtils.getQueryString(link);
        if (TextUtils.isEmpty(nextLink)) {
            SyncTokens.markEventSyncEnd(keyquery);
        } else {
            SyncTokens.setFirstTimeEventToken(keyquery, nextLink);
            startCalendarEventSync(this, accountId, keyquery);
        }
    }

    /**
     * First-time event load per calendar, for one calendar or all of the account's calendars.
     * Calendars that have already ended are filtered out. Each page is converted to EventModels,
     * which are linked to their series masters (fetched where needed, Outlook only) and written.
     * handleEventPage or handleEventSyncToken then queues the next page as a new intent. When the
     * outer list completes, the reschedule alarm is toggled.
     */
    public final void syncRecurrenceEvents(final AccountItem accountItem, final String calendarId) {

        final MailRepository mailRepository = getMailRepository();

        rx.Observable<String> calendarIds = TextUtils.isEmpty(calendarId) ?
                rx.Observable.from(accountItem.getCalendars()).map(calendarItem -> calendarItem.id) :
                rx.Observable.from(Collections.singletonList(calendarId));

        calendarIds.observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT)).map((calendarItemId) -> {

            String keyQuery;

            // For Outlook, the stored first-time token is itself the query sent to the server, so
            // an unended token is reused as keyQuery.
            if (accountItem.accountType == AccountType.OUTLOOK) {
                final String nextToken = SyncTokens.getFirstTimeEventToken(calendarItemId, true);
                Log.e(SyncDataService.class.getSimpleName(), "Sync for " + calendarItemId + " " + nextToken);
                if (!SyncTokens.isEndSync(nextToken)) {
                    keyQuery = nextToken;
                } else {
                    Log.e(SyncDataService.class.getSimpleName(), calendarItemId + " is Synced");
                    return null;
                }
            } else {
                // This checks the calendar being handled, so it also works when all calendars
                // were asked for.
                if (SyncTokens.isGEventEnd(calendarItemId)) {
                    Log.e(SyncDataService.class.getSimpleName(), calendarItemId + " is Synced");
                    return null;
                }

                // For Google, the query is rebuilt from the stored page token with the same page
                // size and single-event flag that syncGoogleCalendarEvents uses.
                String nextToken = SyncTokens.getNextPageGEvent(calendarItemId);
                keyQuery = String.format("?maxResults=2500&singleEvents=true&" +
                        "pageToken=%s", nextToken);
            }

            return new Pair<>(calendarItemId, keyQuery);
        }).filter((item) -> item != null).flatMap((item) -> {

            final String calendarItemId = item.first;
            final String keyQuery = item.second;

            final Func1<TokenItem, rx.Observable<? extends app.common.model.MessageList>> outlook = token -> mailRepository.getCalendarEvents(token,
                    calendarItemId,
                    keyQuery);

            final Func1<TokenItem, rx.Observable<? extends app.common.model.MessageList>> google = token -> mailRepository.getGListEvent(token,
                    calendarItemId,
                    keyQuery);

            return (AccountType.OUTLOOK == accountItem.accountType ?
                    TokenRetry.callWithAuthToken(outlook, accountItem, mailRepository) :
                    TokenRetry.callWithAuthToken(google, accountItem, mailRepository))
                    .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT)).doOnNext(calendarEventVO -> {

                // Google lists carry calendar default reminders that are applied to each event.
                // Outlook lists are converted without them.
                List<EventModel> events = (calendarEventVO instanceof GListEventVO) ?
                        EventModel.fromDaoListWithReminders(calendarEventVO.values, accountItem.getId(),
                                calendarItemId, ((GListEventVO) calendarEventVO).defaultReminders) : EventModel
                                .fromDaoList(calendarEventVO.values, accountItem.getId(), calendarItemId);

                // Events are grouped by series master id and each master is fetched or found
                // locally. fetchMasterEvent returns null for Gmail and for empty ids, and flatMap
                // skips a null inner observable.
                rx.Observable.from(events).map(SyncCompleteAction.instance).distinct((event) -> event
                        .getSeriesMasterId()).toList().flatMap((eventDAOS) -> {
                    return rx.Observable.from(eventDAOS).flatMap((eventDAO) ->
                            fetchMasterEvent(accountItem, mailRepository, null, eventDAO
                                            .getSeriesMasterId(),
                                    eventDAO.getCalendarId(), true))
                            .filter((masterId) -> !TextUtils.isEmpty(masterId))
                            .toList();
                }).subscribe((masterIdList) -> {
                    // masterIdList holds ids that fetchMasterEvent found locally or fetched. One
                    // query loads every matching master, and each event with a seriesMasterId is
                    // linked to the master with the same id.
                    Realm realm = Realm.getDefaultInstance();

                    if (!masterIdList.isEmpty()) {
                        RealmQuery<EventModel> query = realm.where(EventModel.class);
                        query.in("id", masterIdList.toArray(new String[masterIdList.size()]));
                        query.equalTo("type", OutlookField.Event.Type.SERIES_MASTER);

                        RealmResults<EventModel> masters = query.findAll();
                        for (EventModel eventDAO : events) {
                            if (TextUtils.isEmpty(eventDAO.getSeriesMasterId()))
                                continue;

                            for (EventModel master : masters) {
                                if (TextUtils.equals(eventDAO.getSeriesMasterId(), master.getId())) {
                                    eventDAO.setMaster(master);
                                    break;
                                }
                            }
                        }
                    }

                    // The events are written after linking, so stored events keep their master
                    // reference.
                    realm.beginTransaction();
                    realm.insertOrUpdate(events);
                    realm.commitTransaction();
                    realm.close();

                    // The casts depend on the account type matching the response class:
                    // ListEventVO for Outlook, GListEventVO otherwise.
                    if (accountItem.accountType == AccountType.OUTLOOK) {
                        handleEventPage(accountItem.getId(), calendarItemId,
                                ((ListEventVO) calendarEventVO).nextLink);
                    } else {
                        handleEventSyncToken(accountItem.getId(), calendarItemId, ((GListEventVO) calendarEventVO).nextPageToken,
                                ((GListEventVO) calendarEventVO).nextSyncToken);
                    }
                }, (error) -> {
                    Log.e("GetRecurrenceEvents", "Error" + error.getMessage(), error);
                });
            });
        }).toList().subscribe((eventVO) -> {
            Log.e(SyncDataService.class.getSimpleName(), "GetEvents Success");
            GlobalUtils.toggleRescheduleAlarm(this, false);
        }, error -> {
            Log.e(SyncDataService.class.getSimpleName(), "GetEvents Error " + error.getMessage(), error);
        });


    }

    /**
     * Returns the token for the next request, or null when paging is over. Paging ends when no
     * next token is given or the stored token is already "end_sync". For Gmail the stored value is
     * the whole query, and any "&pageToken=..." suffix is replaced: stored "q=x&pageToken=A" with
     * next "B" becomes "q=x&pageToken=B". Other accounts store the next token as it is.
     */
    public final String storeNextPageToken(AccountItem accountItem, String nextToken) {
        Log.e("SyncDataService", "GetMessages Success " + accountItem.getId());

        if (TextUtils.isEmpty(nextToken) || "end_sync".equals(SyncTokens.getFirstTimeToken(accountItem))) {
            SyncTokens.markTokenSyncEnd(accountItem.getId());
            return null;
        } else {
            if (accountItem.accountType == AccountType.GMAIL) {
                String sync = SyncTokens.getFirstTimeToken(accountItem);
                sync = sync.replaceAll("&pageToken=.*", "");
                sync += ("&pageToken=" + nextToken);

                nextToken = sync;
            }

            SyncTokens.setFirstTimeToken(accountItem.getId(), nextToken);
        }

        return nextToken;
    }

    /**
     * Same component lookup as getAmosRepository, so it also needs AmosApplication as the
     * application.
     */
    public final MailRepository getMailRepository() {
        return ((AmosApplication) getApplicationContext()).getComponent().getMailRepository();
    }

    /**
     * Outlook delta paging for a calendar, keyed by calendar id. A nextLink stores its query as
     * the skip token and returns true, so the calendar stays in the next syncCalendarsEvents
     * round. Otherwise a deltaLink's query is stored for the next incremental run. If neither is
     * present, nothing is stored.
     */
    public final boolean handleNextLink(final String keyquery, ListEventVO value) {
        if (!TextUtils.isEmpty(value.nextLink)) {
            SyncTokens.setSyncCalendarSkipToken(keyquery, DisplayUtils.getQueryString(value.nextLink));
            return true;
        } else {
            if (!TextUtils.isEmpty(value.deltaLink))
                SyncTokens.setSyncCalendarDeltaToken(keyquery, DisplayUtils.getQueryString(value.deltaLink));
        }

        return false;
    }

    /**
     * Returns null, not an observable, for an empty id or a Gmail account, so callers must allow
     * for a null result. A master already stored locally emits its id without any request.
     * Otherwise the event is fetched by id, and the result is mapped through EventSyncAction with
     * the account, calendar and id.
     */
    public final rx.Observable<String> fetchMasterEvent(final AccountItem accountItem, final MailRepository mailRepository,
                                               final List<String> masterIdList, final String eventId,
                                               final String calendarId, final boolean background) {
        if (TextUtils.isEmpty(eventId) || accountItem.accountType == AccountType.GMAIL)
            return null;

        return rx.Observable.just(eventId).observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT))
                .flatMap((id) -> {
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<EventModel> query = realm.where(EventModel.class);
                    query.equalTo("id", eventId);
                    query.equalTo("type", OutlookField.Event.Type.SERIES_MASTER);
                    EventModel model = query.findFirst();
                    if (model != null) {
                        realm.close();
                        return rx.Observable.just(eventId);
                    }

                    realm.close();
                    return (TokenRetry.callWithAuthToken(token -> mailRepository.getEventById(token,
                            eventId), accountItem, mailRepository).observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT))
                            .map(new EventSyncAction(accountItem, calendarId, eventId)));
                });

    }

    /**
     * Folder delta paging, keyed by account id. A nextLink stores a skip token and returns true,
     * which makes syncMailFolders queue another type 2 intent. Otherwise any deltaLink is stored
     * for the next run.
     */
    public final boolean handleFolderNextLink(final String accountId, MailFolderItem result) {
        if (!TextUtils.isEmpty(result.nextLink)) {
            SyncTokens.setSyncFoldersSkipToken(accountId, DisplayUtils.getQueryString(result.nextLink));
            return true;
        } else {
            if (!TextUtils.isEmpty(result.deltaLink))
                SyncTokens.setSyncFoldersDeltaToken(accountId, DisplayUtils.getQueryString(result.deltaLink));
        }

        return false;
    }

    /**
     * Resumes the first-time message download from the token saved by storeNextPageToken, so an
     * interrupted run continues where it stopped. An ended token returns before any request.
     */
    public final void syncMessages(AccountItem accountItem) {
        MailRepository mailRepository = getMailRepository();

        String nextToken = SyncTokens.getFirstTimeToken(accountItem);
        Log.e(SyncDataService.class.getSimpleName(), "Sync for " + accountItem.getId() + " " + nextToken);
        if (SyncTokens.isEndSync(nextToken)) {
            Log.e(SyncDataService.class.getSimpleName(), accountItem.getId() + " is Synced");
            return;
        }

        /*
         * Fetch all pages for the first time
         */
        fetchMessagePages(accountItem, mailRepository, nextToken).subscribe((str) -> {
            Log.e("SyncDataService", "GetMessages Success");
        }, error -> {
            Log.e("SyncDataService", "GetMessages Error " + error.getMessage(), error);
        });
    }

    /**
     * A null or empty list does nothing and sends no broadcast. After the folders finish, the
     * end-refresh is sent only when no folder was selected and background is off. Sync items are
     * then checked, a calendar sync is queued, and pending actions are queued only when the
     * ignored list is empty.
     */
    public final void syncOtherFolders(final AccountItem accountItem,
                                       final String selectedFolderId,
                                       final boolean background,
                                       final String accountId,
                                       final MailRepository mailRepository,
                                       final List<FolderItem> toSync) {
        Log.e(SyncDataService.class.getSimpleName(), "Start others for " + accountId);

        if (toSync != null && !toSync.isEmpty()) {
            List<FolderItem> folderItemIgnored = FolderMessageStore.filterIgnoredFolders(toSync, accountId);
            FolderMessageStore.syncFolders(folderItemIgnored, accountId, accountItem, mailRepository)
                    .subscribe((ignoredList) -> {
                        Log.e(SyncDataService.class.getSimpleName(), "End others for " + accountId);

                        // sendBroadcast is overridden below to go through LocalBroadcastManager,
                        // so this is the same local end-refresh that sendLocalBroadcast sends.
                        if (selectedFolderId == null && !background)
                            sendBroadcast(FolderMessageFragment.buildEndRefreshIntent());

                        FolderMessageStore.checkSyncItemsNeeded(accountItem, mailRepository);
                        startAccountCalendars(this, accountId);
                        if (ignoredList.isEmpty())
                            startAccountActions(this, accountItem);
                    }, (error) -> {
                        Log.e(SyncDataService.class.getSimpleName(), "SyncMessages for " + error.getMessage(), error);
                        if (selectedFolderId == null && !background)
                            sendBroadcast(FolderMessageFragment.buildEndRefreshIntent());
                    });
        }
    }

    /**
     * Google first-time paging. With no page token, the calendar is marked ended, its page token
     * cleared and the delta token stored, so syncGoogleEvents takes over. With a page token, that
     * token is stored, the sync token cleared, and a type 10 intent queued for this calendar.
     */
    public final void handleEventSyncToken(String accountId, String calendarItemId, String
            pageToken, String deltaToken) {
        if (TextUtils.isEmpty(pageToken)) {
            SyncTokens.setEndGetGEvent(calendarItemId);
            SyncTokens.clearNextPageGEvent(calendarItemId);
            SyncTokens.setSyncGEvent(calendarItemId, deltaToken);
        } else {
            SyncTokens.setNextPageGEvent(calendarItemId, pageToken);
            SyncTokens.clearSyncGEvent(calendarItemId);
            startCalendarEventSync(this, accountId, calendarItemId);
        }
    }

    /**
     * Folder delta sync from the stored token. Mappers are saved on the main thread, then
     * handleFolderNextLink runs on the email scheduler. A true result queues another type 2 intent
     * for the next page. The home UI is refreshed on both completion and error.
     */
    public final void syncMailFolders(AccountItem accountItem) {
        String accountId = accountItem.getId();

        String foldersSyncToken = SyncTokens.getFoldersSyncToken(accountId);
        Log.e(SyncDataService.class.getSimpleName(), "SyncFolders for " + accountId + " " + foldersSyncToken);

        MailRepository mailRepository = getMailRepository();

        TokenRetry.callWithAuthToken(token -> mailRepository.syncFolders(token, foldersSyncToken),
                accountItem, mailRepository).map(folderList -> new MailFolderItem(folderList))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(mailFolderItem -> saveFolderMappers(accountId, mailFolderItem))
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EMAIL))
                .map(mailFolderItem -> handleFolderNextLink(accountId, mailFolderItem)).subscribe((next) -> {
            if (next) {
                startFolderSync(this, accountId);
                Log.e(SyncDataService.class.getSimpleName(), "SyncFolders Success ");
            }
        }, (error) -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolders Error " + error.getMessage(), error);
            sendBroadcast(HomeActivity.createUpdateUiIntent());
        }, () -> {
            Log.e(SyncDataService.class.getSimpleName(), "SyncFolders End " + accountId);
            sendBroadcast(HomeActivity.createUpdateUiIntent());
        });

    }

    /**
     * Builds the query for one calendar, then writes the response. On the first round, if a stored
     * last-sync time exists and differs from the current formatted time, the token parameter is
     * put after buildCalendarRangeQuery. For example, last "X", now "Y" and token "t" give
     * rangeQuery + "t". Otherwise the stored token is used as it is. The result is
     * handleNextLink's flag for whether another page remains.
     */
    public final rx.Observable<Boolean> syncCalendarEvents(MailRepository mailRepository, final String calendarItemId,
                                                  final AccountItem accountItem, boolean first) {

        String nextToken = SyncTokens.getCalendarSyncToken(accountItem.getId(), calendarItemId);
        String currentDateTime = DateTimeUtils.formatWithTimeZone(Calendar.getInstance().getTime(),
                DateTimeUtils.getTimeZone(this));
        String lastSyncDateTime = AccountManager2.getLastMonthSyncEvent(accountItem.getId());
        if (first && !TextUtils.isEmpty(lastSyncDateTime) && !TextUtils.equals(currentDateTime,
                lastSyncDateTime)) {
            String token = DisplayUtils.getTokenParam(nextToken);
            if (!TextUtils.isEmpty(token)) {
                nextToken = SyncTokens.buildCalendarRangeQuery(accountItem.getId()) + token;
            }
        }

        Log.e(SyncDataService.class.getSimpleName(), "SyncCalendar for " + calendarItemId + " " + nextToken);

        /*
         * Sync based on account and calendar (skip and delta token);
         * series occurrences and exceptions get their master event
         */
        String finalNextToken = nextToken;
        return TokenRetry.callWithAuthToken(token -> mailRepository.syncCalendarEvents(token, calendarItemId,
                finalNextToken), accountItem, mailRepository)
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT))
                .doOnNext(eventVO -> {
                    List<EventModel> toAdd = new ArrayList<>();
                    List<EventDAO> toDelete = new ArrayList<>();

                    // The same list is passed to every MailSyncAction created for this page.
                    List syncSeriesAction = new ArrayList<>();
                    for (EventDAO eventDAO : eventVO.values) {
                        // Outlook marks removals as change items. Gmail marks them with the
                        // changed type "cancelled".
                        if ((accountItem.accountType == AccountType.OUTLOOK && ((EventVO) eventDAO).isChangeItem()) ||
                                (accountItem.accountType == AccountType.GMAIL && eventDAO.getChangedType().equals("cancelled"))) {
                            toDelete.add(eventDAO);
                        } else {
                            final EventModel event = new EventModel(eventDAO, accountItem.getId(),
                                    calendarItemId);

                            // Each series master is written at once in its own transaction, so
                            // occurrences and exceptions later on this page can find it in Realm.
                            if (TextUtils.equals(event.getType(), OutlookField.Event.Type.SERIES_MASTER)) {
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                realm.insertOrUpdate(event);
                                realm.commitTransaction();
                                realm.close();
                            } else if (!TextUtils.equals(event.getType(), OutlookField.Event.Type.SERIES_EXCEPTION) && !TextUtils.equals(event.getType(), OutlookField.Event.Type.SERIES_OCCURRENCE)) {
                                toAdd.add(event);
                                GlobalUtils.handleAcceptedEventReminder(event);
                            } else {
                                // Occurrences and exceptions go through MailSyncAction, which
                                // yields a master id. Each is handled in its own subscription and
                                // transaction, separate from the bulk write below.
                                MailSyncAction action = new MailSyncAction(this, accountItem,
                                        mailRepository, syncSeriesAction, calendarItemId);

                                rx.Observable.just(event).flatMap(action).subscribe((masterId) -> {
                                    Realm realm = Realm.getDefaultInstance();

                                    RealmQuery<EventModel> query = realm.where(EventModel.class);

                                    query.equalTo("id", masterId);
                                    query.equalTo("type", OutlookField.Event.Type.SERIES_MASTER);

                                    EventModel master = query.findFirst();

                                    if (master != null) {
                                        // An occurrence takes the master's time zones for its own
                                        // start and end, then is stored as a copy of the master
                                        // with the occurrence's id, type, master id and times.
                                        if (TextUtils.equals(event.getType(), OutlookField.Event.Type.SERIES_OCCURRENCE)) {
                                            eventDAO.getStart().timeZone = master.getStart().getTimeZone();
                                            event.setStart(new TimeModel(eventDAO.getStart()));
                                            eventDAO.getEnd().timeZone = master.getEnd().getTimeZone();
                                            event.setEnd(new TimeModel(eventDAO.getEnd()));
                                            EventModel copy = master.copyForOccurrence(event.getId(),
                                                    event.getAccountId(), event.getType(),
                                                    event.getSeriesMasterId(), event.getStart(), event.getEnd());

                                            GlobalUtils.handleAcceptedEventReminder(copy);

                                            realm.beginTransaction();
                                            realm.insertOrUpdate(copy);
                                            realm.commitTransaction();
                                        } else if (TextUtils.equals(event.getType(), OutlookField.Event.Type.SERIES_EXCEPTION)) {
                                            // An exception is linked to its master and given the
                                            // master's lastModifiedDateTime. Being equal rather
                                            // than earlier, it isn't released by
                                            // cleanupSeriesEvents.
                                            event.setMaster(master);
                                            event.setLastModifiedDateTime(master.getLastModifiedDateTime());

                                            GlobalUtils.handleAcceptedEventReminder(event);
                                            realm.beginTransaction();
                                            realm.insertOrUpdate(event);
                                            realm.commitTransaction();
                                        }
                                    }

                                    realm.close();
                                }, (error) -> {
                                    Log.e("SyncCalendars", "Error" + error.getMessage(), error);
                                });
                            }
                        }
                    }

                    Realm realm = Realm.getDefaultInstance();

                    realm.beginTransaction();

                    if (!toAdd.isEmpty()) {
                        Log.e("SyncCalendars", "Update " + toAdd.size());
                        realm.insertOrUpdate(toAdd);
                    }

                    if (!toDelete.isEmpty()) {
                        Log.e("SyncCalendars", "Deleted " + toDelete.size());
                        for (EventDAO eventDAO : toDelete) {
                            // Only the "deleted" change type removes anything, and the stored id
                            // to remove comes from getChangedId.
                            switch (eventDAO.getChangedType()) {
                                case "deleted":
                                    String eventId = ((EventVO) eventDAO).getChangedId();

                                    RealmQuery<EventModel> query = realm.where(EventModel.class);
                                    query.equalTo("id", eventId);
                                    EventModel model = query.findFirst();

                                    if (model != null) {
                                        // Deleting a master also deletes every stored child
                                        // pointing at it. Each reminder is cancelled first, while
                                        // the models can still be read.
                                        if (TextUtils.equals(model.getType(), OutlookField.Event.Type.SERIES_MASTER)) {
                                            RealmQuery<EventModel> query1 = realm.where(EventModel.class);
                                            query1.equalTo("seriesMasterId", eventId);
                                            RealmResults<EventModel> eventDAORealmResults = query1.findAll();
                                            for (EventModel model1 : eventDAORealmResults) {
                                                GlobalUtils.cancelEventReminder(new EventItem(model1));
                                            }

                                            eventDAORealmResults.deleteAllFromRealm();
                                            model.deleteFromRealm();
                                        } else {
                                            GlobalUtils.cancelEventReminder(new EventItem(model));
                                            model.deleteFromRealm();
                                        }
                                    }

                                    // Clears pending responses for the removed id inside the same
                                    // transaction, so syncEventIds won't send them later.
                                    removeResponseRecordsIn(realm, eventId);
                                    break;
                            }
                        }
                    }

                    realm.commitTransaction();
                    realm.close();
                }).observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT)).map(eventVO -> (handleNextLink(calendarItemId, eventVO)));
    }

    /**
     * If the selected folder isn't found, every folder is synced the normal way. Otherwise it is
     * removed from toSync so it isn't synced twice, synced alone, checked for duplicate sent
     * items, and the end-refresh is sent before the other folders start. An error in the selected
     * folder leaves the other folders unsynced for this run.
     */
    public final void syncPriorityFolder(AccountItem accountItem,
                                         String selectedFolderId,
                                         boolean background,
                                         String accountId,
                                         MailRepository mailRepository,
                                         List<FolderItem> toSync) {
        FolderItem selectedFolder = accountItem.getFolderById(selectedFolderId);
        if (selectedFolder == null) {
            syncOtherFolders(accountItem, selectedFolderId, background, accountId, mailRepository, toSync);
            return;
        }

        toSync.remove(selectedFolder);

        Log.e(SyncDataService.class.getSimpleName(), "Start Priority for " + selectedFolder.displayName);
        List<FolderItem> folderItemIgnored = Arrays.asList(selectedFolder);
        FolderMessageStore.syncFolders(folderItemIgnored, accountId, accountItem, mailRepository)
                .subscribe((ignoredList) -> {
                    Log.e(SyncDataService.class.getSimpleName(), "End Priority for " + selectedFolder.displayName);

                    FolderMessageStore.checkDuplicateSent(accountItem, mailRepository);
                    sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);

                    syncOtherFolders(accountItem, selectedFolderId, background, accountId, mailRepository, toSync);
                }, (error) -> {
                    Log.e(SyncDataService.class.getSimpleName(), "SyncMessages for " + error.getMessage(), error);
                    sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
                });
    }

    /**
     * A missing account emits the event id, so syncEventIds drops the record without a request.
     * Outlook deletes by event id and Google by calendar and event id. After the server call
     * succeeds, releaseNested is called on the local model if it is still stored. The emitted
     * event id lets syncEventIds delete the pending record.
     */
    public final rx.Observable<String> deleteRemoteEvent(EventResponseSnapshot record) {
        AccountItem accountItem = AccountManager2.getAccount(record.accountId);
        if (accountItem == null)
            return rx.Observable.just(record.eventId);
        MailRepository mailRepository = getMailRepository();
        final Func1<TokenItem, rx.Observable<Object>> microsoft = token -> mailRepository.deleteEvent(token,
                record.eventId);
        final Func1<TokenItem, rx.Observable<Object>> google = token -> mailRepository.deleteEventGoogle(token,
                record.calendarId, record.eventId);

        return (AccountType.OUTLOOK == accountItem.accountType ?
                TokenRetry.callWithAuthToken(microsoft, accountItem, mailRepository) :
                TokenRetry.callWithAuthToken(google, accountItem, mailRepository))
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT))
                .doOnNext(isDeleted -> {

                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<EventModel> query = realm.where(EventModel.class);
                    query.equalTo("id", record.eventId);
                    EventModel model = query.findFirst();
                    if (model == null) {
                        realm.close();
                        return;
                    }

                    realm.beginTransaction();
                    model.releaseNested();
                    realm.commitTransaction();
                    realm.close();
                }).map(aBoolean -> record.eventId);
    }

    /**
     * Merges one folder page into the account's stored mappers in a single transaction. Folders
     * without a display name are skipped, known ids are updated in place and new ones are
     * appended. An account that isn't stored means nothing is written.
     */
    public final void saveFolderMappers(String accountId, MailFolderItem result) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
        query.equalTo("id", accountId);

        RealmAccountModel entity = query.findFirst();
        if (entity == null) {
            realm.close();
            return;
        }

        realm.beginTransaction();
        List<FolderItem> folderAdded = new ArrayList<>();

        for (FolderItem folderItem : result.folderItems) {

            if (TextUtils.isEmpty(folderItem.displayName))
                continue;

            boolean isContain = false;
            for (FolderMapper mapper : entity.getSourceList()) {
                if (folderItem.id.equals(mapper.getId())) {
                    mapper.updateFromItem(folderItem);
                    isContain = true;
                    break;
                }
            }

            if (!isContain)
                folderAdded.add(folderItem);
        }

        if (!folderAdded.isEmpty()) {
            Log.e("SyncFolders", "Update " + folderAdded.size());
            RealmList<FolderMapper> mappers = FolderMapper.fromItems(folderAdded);
            entity.getSourceList().addAll(mappers);
        }

        if (result.changeItems.isEmpty()) {
            realm.commitTransaction();
            realm.close();
            return;
        }

        Log.e("SyncFolders", "Deleted " + result.changeItems.size());
        // Only "deleted" change items are handled. Other types are skipped.
        for (FolderItem folderItem : result.changeItems) {
            if (!"deleted".equals(folderItem.changedType))
                continue;

            // The lookup uses the changed id across all FolderMapper rows, not only this account's
            // list.
            RealmQuery<FolderMapper> query1 = realm.where(FolderMapper.class);
            query1.equalTo("id", folderItem.changedId);
            FolderMapper folderMapper = query1.findFirst();
            if (folderMapper != null) {
                folderMapper.deleteFromRealm();
            }
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Only HTTP errors are handled. A 400 or 404 deletes the pending records and the local event,
     * and the not-found broadcast goes out only when an event row was actually deleted. Other
     * errors leave the record, so a later syncEventIds sends it again.
     */
    public final void handleEventError(Throwable error, String eventId) {
        if (!(error instanceof retrofit2.HttpException))
            return;

        String action = null;
        int code = ((retrofit2.HttpException) error).code();
        if (code == 400 || code == 404) {
            Log.e("SyncAction Event", code + " " + eventId);
            // Remove event
            if (removeFailedEvent(eventId)) {
                action = "com.galtavel.mailcalendarforhotmailandoutlook.not.found.item";
            }
        }

        if (action != null)
            sendBroadcast(BaseActivity.createBroadcastIntent(action));
    }

    /**
     * Builds the folder list from labels. The existing scheduled folder's type is copied onto the
     * label with the same id. Order is copied from any existing folder whose id ends the new id,
     * so a new id equal to an old one, or with a prefix added, keeps its order. The whole account
     * entity is then rewritten.
     */
    public final void saveFolders(AccountItem accountItem, List<LabelVO> values) {
        String accountId = accountItem.getId();

        FolderItem scheduleItem = accountItem.getScheduledFolder();
        List<FolderItem> folderItem = FolderItem.from(values, accountId);

        if (scheduleItem != null) {
            for (FolderItem folder : folderItem) {
                if (TextUtils.equals(scheduleItem.id, folder.id)) {
                    folder.type = scheduleItem.type;
                    break;
                }
            }
        }

        for (int i = 0; i < folderItem.size(); i++) {
            for (int j = 0; j < accountItem.getListFolders().size(); j++) {
                if (folderItem.get(i).id.endsWith(accountItem.getListFolders().get(j).id)) {
                    folderItem.get(i).order = accountItem.getListFolders().get(j).order;
                    break;
                }
            }

        }

        accountItem.setFoldersList(folderItem);
        RealmAccountModel accountEntity = new RealmAccountModel(accountItem);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        realm.insertOrUpdate(accountEntity);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * A missing account or local model emits the id, so the record is dropped. An event with a
     * local id is created on the server, and any other is updated. Both request bodies are built
     * while the managed model is still open. For a new event, the local-id row has its reminder
     * cancelled and releaseNested called, and the server result is stored in its place. The
     * original id is emitted, because the pending record is keyed by it.
     */
    public final rx.Observable<String> createOrUpdateEvent(final EventResponseSnapshot record) {
        String eventId = record.eventId;

        AccountItem account = AccountManager2.getAccount(record.accountId);
        if (account == null)
            return rx.Observable.just(eventId);

        Realm realm = Realm.getDefaultInstance();

        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.equalTo("id", eventId);
        EventModel model = query.findFirst();
        if (model == null) {
            realm.close();
            return rx.Observable.just(eventId);
        }

        final boolean isNew = IdUtils.isLocalId(eventId);
        final String calendarId = model.getCalendarId();

        MailRepository mailRepository = getMailRepository();

        final GNewEventVO googleVO = new GNewEventVO(account.getEmail(), model, record);
        final NewEventVO newEventVO = new NewEventVO(model);

        realm.close();

        final Func1<TokenItem, rx.Observable<? extends EventDAO>> google = token -> isNew ? mailRepository.createEventGoogle(token,
                calendarId, googleVO) : mailRepository.updateEventGoogle(token, calendarId, eventId,
                googleVO);

        final Func1<TokenItem, rx.Observable<? extends EventDAO>> microsoft = token -> isNew ? mailRepository.createEvent(token,
                calendarId, newEventVO) : mailRepository.updateEvent(token, eventId, newEventVO);

        return (account.accountType == AccountType.GMAIL ?
                TokenRetry.callWithAuthToken(google, account, mailRepository) : TokenRetry.callWithAuthToken(microsoft, account,
                mailRepository))
                .observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.EVENT)).doOnNext(eventDAO -> {
            if (eventDAO == null)
                return;

            EventModel eventModel = new EventModel(eventDAO, account.getId(), calendarId);

            Realm transactionRealm = Realm.getDefaultInstance();
            transactionRealm.beginTransaction();

            if (isNew) {
                RealmQuery<EventModel> query1 = transactionRealm.where(EventModel.class);
                query1.equalTo("id", eventId);
                EventModel oldModel = query1.findFirst();

                if (oldModel != null) {
                    GlobalUtils.cancelEventReminder(new EventItem(oldModel));

                    // The reminder is scheduled again on the server-built model only when it has
                    // reminders on, so turning reminders off stays in effect after the id changes.
                    if (eventModel.isReminderOn())
                        GlobalUtils.handleAcceptedEventReminder(eventModel);

                    Log.e("Delete Local", eventId);
                    oldModel.releaseNested();
                }

            }

            transactionRealm.insertOrUpdate(eventModel);
            transactionRealm.commitTransaction();
            transactionRealm.close();
        }).map(eventDAO -> record.eventId);
    }

    /**
     * Runs only while the upload flag is set, and needs a profile and non-empty saved settings
     * JSON. The flag is cleared only on success, so a failed upload is tried again on the next
     * type 14 intent.
     */
    public final void uploadSettings() {
        final String uploadSettings = PreferenceKeys.getUploadSettingsKey();
        boolean toUpload = PreferenceStore.getBoolean(uploadSettings, false);
        if (!toUpload)
            return;

        Log.e(SyncDataService.class.getSimpleName(), "uploadSettings");

        ProfileItem profile = AccountManager2.getProfile();
        if (profile == null)
            return;

        String jsonUser = PreferenceStore.getString(PreferenceKeys.getSettingsLatestKey(), "");

        if (TextUtils.isEmpty(jsonUser))
            return;

        UserVO userVO = PreferenceStore.parseJson(jsonUser, UserVO.class);

        getAmosRepository().uploadSettings(userVO).observeOn(SchedulerProvider.on(SchedulerProvider.SchedulerType.OTHER)).subscribe((response) -> {
            Log.e(SyncDataService.class.getSimpleName(), "uploadSettings Success");
            PreferenceStore.putBoolean(uploadSettings, false);
        }, (error) -> {
            Log.e(SyncDataService.class.getSimpleName(), "uploadSettings Error " + error.getMessage(), error);
        });
    }

    /**
     * Ignores intents without a type extra. Without a network connection, it sends the end-refresh
     * so a waiting screen can stop, unless the intent is in background mode. The account id can be
     * missing, in which case accountItem is null and several cases switch to all-accounts work. A
     * type with no matching case does nothing.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(PARAM_SYNC_DATA_TYPE)) {
            Log.e(SyncDataService.class.getSimpleName(), "No match response");
            return;
        }

        final int syncType = intent.getIntExtra(PARAM_SYNC_DATA_TYPE, 0);
        final boolean background = intent.getBooleanExtra(PARAM_SYNC_BACKGROUND, false);

        if (!NetworkUtils.isNetworkAvailable()) {
            Log.e("Network", "No connection");
            sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
            return;
        }

        String accountId = intent.getStringExtra(PARAM_SYNC_ACCOUNT_ID);
        final AccountItem accountItem = AccountManager2.getAccount(accountId);
        String calendarId = null;

        if (intent.hasExtra(PARAM_SYNC_CALENDAR_ID)) {
            calendarId = intent.getStringExtra(PARAM_SYNC_CALENDAR_ID);
        }

        switch (syncType) {
            case 14:
                uploadSettings();
                break;

            // A null account syncs all accounts. An account still in first-time paging only gets
            // an end-refresh, because folder sync must wait for that download to finish.
            case 4:

                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "Sync messages all accounts");
                    syncAllMessages(background);
                    return;
                }

                String nextToken = SyncTokens.getFirstTimeToken(accountItem);
                if (!SyncTokens.isEndSync(nextToken)) {
                    Log.e(SyncDataService.class.getSimpleName(), "SyncMessages wait " + accountId + " " + nextToken);
                    sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
                    return;
                }

                syncMessagesFor(accountItem, intent.getStringExtra(PARAM_SYNC_FOLDER_ID), background);
                break;

            case 3:
                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "No match account");
                    return;
                }

                final FolderItem folderItem = accountItem.getFolderById(intent.getStringExtra(PARAM_SYNC_FOLDER_ID));
                if (folderItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "No match folder");
                    sendLocalBroadcast(FolderMessageFragment.buildEndRefreshIntent(), background);
                    return;
                }

                syncFolderMessages(accountItem, folderItem, background);
                break;

            case 1:
                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "No match account");
                    return;
                }

                syncMessages(accountItem);
                break;

            case 2:
                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "Sync folder for all accounts");

                    ProfileItem profileItem = AccountManager2.getProfile();
                    if (profileItem == null) {
                        Log.e(SyncDataService.class.getSimpleName(), "No account");
                        return;
                    }

                    for (AccountItem account : profileItem.getAccounts())
                        syncFolders(account);

                    return;
                }

                syncFolders(accountItem);
                break;

            // Precedence is a non-empty item list, then a transaction id, then the account. The
            // account id can be null here, because this case doesn't check the account.
            case 6:
                Log.e(SyncDataService.class.getSimpleName(), "syncAction");

                List<String> actionItems = intent.getStringArrayListExtra(PARAM_SYNC_ITEMS_ID);
                if (actionItems != null && !actionItems.isEmpty()) {
                    SyncActions.syncActionsForMessages(this, actionItems);
                } else {
                    String actionTransaction = intent.getStringExtra(PARAM_SYNC_ACTION_TRANSACTION);
                    if (actionTransaction != null) {
                        SyncActions.syncActionsForTransaction(this, actionTransaction, false);
                    } else SyncActions.syncAllActionsForAccount(this, accountId);
                }

                break;
            case 13:

                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "No match account");
                    return;
                }

                syncCalendars(accountItem);
                break;

            case 11:
                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "Sync events all accounts");
                    syncAllCalendars(background);
                    return;
                }

                if (accountItem.accountType == AccountType.OUTLOOK) {
                    syncOutlookEvents(accountItem, background);
                } else {
                    syncGoogleEvents(accountItem, background);
                }
                break;

            case 10:

                if (accountItem == null) {
                    Log.e(SyncDataService.class.getSimpleName(), "No match account");
                    return;
                }

                syncRecurrenceEvents(accountItem, calendarId);
                break;

            case 7:

                if (accountItem == null || accountItem.accountType == AccountType.GMAIL) {
                    Log.e(SyncDataService.class.getSimpleName(), "No match account");
                    return;
                }

                syncServerContacts(accountItem);
                break;

            case 9:
                syncLocalContacts();
                break;

            // Reads a message id, a response type by its ordinal (default 0, the first constant)
            // and a notification id, then cancels the notification tagged "Message". The message
            // must exist, have an event and belong to an account with a trash folder. Otherwise
            // nothing changes.
            case 121:
                final String messageId = intent.getStringExtra(PARAM_SYNC_MESSAGE_ID);
                final OutlookField.Event.ResponseType responseType = OutlookField.Event
                        .ResponseType.values()[intent.getIntExtra(PARAM_SYNC_RESPONSE_STATUS, 0)];
                final int notificationId = intent.getIntExtra(PARAM_SYNC_NOTIFICATION_ID, 0);

                NotificationManagerCompat.from(this).cancel("Message", notificationId);

                Realm realm = Realm.getDefaultInstance();
                RealmQuery<MessageRecord> messageRecordRealmQuery = realm.where(MessageRecord.class);
                messageRecordRealmQuery.equalTo("id", messageId);

                MessageRecord messageRecord = messageRecordRealmQuery.findFirst();

                if (messageRecord == null) {
                    realm.close();
                    return;
                }

                EventModel eventModel = messageRecord.getEvent();
                if (eventModel == null) {
                    realm.close();
                    return;
                }

                final EventItem eventItem = new EventItem(eventModel);

                AccountItem messageAccount = AccountManager2.getAccount(messageRecord.getAccountId());
                if (messageAccount == null || messageAccount.getTrashFolder() == null) {
                    realm.close();
                    return;
                }

                // One transaction updates the response status, records a pending event response,
                // moves the message to trash and cancels its scheduled send.
                realm.beginTransaction();

                // With no previous status, the old type stays NotResponded. Otherwise the old
                // status object is deleted before a new managed one is created, so no orphan row
                // is left.
                OutlookField.Event.ResponseType oldType = OutlookField.Event.ResponseType.NotResponded;
                if (eventItem.responseStatus != null) {
                    oldType = OutlookField.Event.ResponseType.valueOf(eventItem.responseStatus.response);
                    eventModel.getResponseStatus().deleteFromRealm();
                }

                eventItem.responseStatus = new StatusItem(responseType);

                eventModel.setResponseStatus(realm.createObject(ResponseStatusModel.class));
                eventModel.getResponseStatus().setResponse(eventItem.responseStatus.response);
                eventModel.getResponseStatus().setTime(eventItem.responseStatus.time);

                realm.insertOrUpdate(eventModel);

                final OutlookField.Event.ResponseType newType = OutlookField.Event.ResponseType.valueOf
                        (eventItem.responseStatus.response);

                RealmQuery<EventResponseRecord> eventResponseRecordRealmQuery =
                        realm.where(EventResponseRecord.class);
                eventResponseRecordRealmQuery.equalTo("eventId", eventItem.id);
                EventResponseRecord record = eventResponseRecordRealmQuery.findFirst();
                // If a pending response already exists for this event, only its type is replaced,
                // so its other fields stay as they were.
                if (record == null) {
                    record = new EventResponseRecord(eventItem.id, eventItem.accountId, oldType, newType,
                            null, true);
                    realm.insertOrUpdate(record);
                } else {
                    record.setResponseType(newType);
                    realm.insertOrUpdate(record);
                }

                GlobalUtils.handleEventResponse(eventModel);

                List<MessageRecord> toUpload = new ArrayList<>();
                List<MessageFolderEntity> toUpdate = new ArrayList<>();
                // A new transaction id groups this trash move, and syncActionsForTransaction sends
                // exactly this group after the commit.
                String transactionId = UUID.randomUUID().toString();
                // The message's account and its trash folder were checked before the transaction
                // began.
                String trashId = messageAccount.getTrashFolder().id;

                RealmQuery<MessageFolderEntity> entityRealmQuery = realm.where(MessageFolderEntity.class);
                entityRealmQuery.equalTo("messageId", messageRecord.getId());
                MessageFolderEntity entity = entityRealmQuery.findFirst();
                // Either a new folder entity moving the message from its current folder to trash,
                // or the existing entity's label replaced with trash under the new transaction.
                if (entity == null) {
                    entity = new MessageFolderEntity(record.getAccountId(), messageRecord.getId(),
                            transactionId, messageRecord.getFolderId(), trashId);
                } else entity.replaceLabel(transactionId, trashId);
                toUpdate.add(entity);

                MessageItem messageItem = new MessageItem(messageRecord);
                messageItem.parentFolderId = trashId;
                toUpload.add(new MessageRecord(messageItem));

                GlobalUtils.cancelScheduledMessage(messageItem);

                realm.insertOrUpdate(toUpload);
                realm.insert(toUpdate);

                realm.commitTransaction();
                realm.close();

                Log.e(SyncDataService.class.getSimpleName(), "sync actions event");
                SyncActions.syncActionsForTransaction(this, transactionId, false);
                // continues with the pending event responses
            case 12:
                List<String> items = intent.getStringArrayListExtra(PARAM_SYNC_ITEMS_ID);
                if (items != null && !items.isEmpty()) {
                    syncEventIds(items);
                } else {
                    syncAllEvents();
                }
                break;
        }
    }

    /**
     * Gmail has no separate response call, so the changed event is sent through
     * createOrUpdateEvent. For Outlook, the response type picks the action path: accept, decline
     * or tentativelyaccept. Any other type emits the id without a request, which clears the
     * record. The comment and send flag travel in ResponseVO.
     */
    public final rx.Observable<String> respondToEvent(EventResponseSnapshot record) {
        AccountItem account = AccountManager2.getAccount(record.accountId);
        if (account == null)
            return rx.Observable.just(record.eventId);
        if (account.accountType == AccountType.GMAIL) {
            return createOrUpdateEvent(record);
        }

        OutlookField.Event.ResponseType responseType = record.getResponseType();
        String step;
        switch (responseType) {
            default:
                return rx.Observable.just(record.eventId);
            case Accepted:
                step = "accept";
                break;
            case Declined:
                step = "decline";
                break;
            case TentativelyAccepted:
                step = "tentativelyaccept";
                break;
        }

        MailRepository mailRepository = getMailRepository();

        ResponseVO vo = new ResponseVO(record.comment, record.sendResponse);

        final String responseBody = step;
        return TokenRetry.callWithAuthToken(token -> mailRepository.sendEventResponse(token, record.eventId,
                responseBody, vo), account, mailRepository).map(responseBody1 -> record.eventId);
    }

    /**
     * Deletes every stored event of the calendar in one transaction and returns whether any
     * existed. An empty result still opens and commits a transaction.
     */
    public final boolean removeCalendar(String calendarId) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.equalTo("calendarId", calendarId);

        RealmResults<EventModel> eventDAORealmResults = query.findAll();
        final boolean result = !eventDAORealmResults.isEmpty();

        Log.e(SyncDataService.class.getSimpleName(), "removeCalendar: " + eventDAORealmResults.size());

        realm.beginTransaction();
        eventDAORealmResults.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

        return result;
    }

    /**
     * Same pattern for one id. The result tells handleEventError whether a row was actually
     * removed.
     */
    public final boolean removeEventById(String eventId) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.equalTo("id", eventId);
        RealmResults<EventModel> realmResults = query.findAll();

        boolean result = !realmResults.isEmpty();

        realm.beginTransaction();
        realmResults.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

        return result;
    }

    /**
     * Every sendBroadcast call in this service, including the UI refresh intents, goes to
     * LocalBroadcastManager with background false. Only receivers registered locally in the app
     * process get them, and they are never suppressed.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        sendLocalBroadcast(intent, false);
    }

    /**
     * Uses the caller's Realm and its open transaction. It opens none itself, because the sync
     * writers call it while their own transaction is running.
     */
    public final void removeResponseRecordsIn(Realm realm, String... eventIds) {
        Log.e("RemoveAction", String.valueOf(Arrays.asList(eventIds)));

        if (eventIds == null || eventIds.length == 0)
            return;

        RealmQuery<EventResponseRecord> query = realm.where(EventResponseRecord.class);
        query.in("eventId", eventIds);
        RealmResults<EventResponseRecord> realmResults = query.findAll();

        realmResults.deleteAllFromRealm();
    }

    /**
     * Opens and commits its own transaction, for callers outside any write, such as syncEventIds
     * after the network results.
     */
    public final void removeResponseRecords(String... eventIds) {
        Log.e("RemoveAction", String.valueOf(Arrays.asList(eventIds)));

        if (eventIds == null || eventIds.length == 0)
            return;

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmQuery<EventResponseRecord> query = realm.where(EventResponseRecord.class);
        query.in("eventId", eventIds);
        RealmResults<EventResponseRecord> realmResults = query.findAll();

        realmResults.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Pending records are removed first, then the event. The return value reports only whether an
     * event row was deleted.
     */
    public final boolean removeFailedEvent(String eventId) {

        removeResponseRecords(eventId);

        return removeEventById(eventId);
    }

    /**
     * Adapter that takes the master id from the event. It can return null in the same cases as
     * fetchMasterEvent.
     */
    public rx.Observable fetchMasterEventFor(final AccountItem item,
                                     final MailRepository mailRepository,
                                     final List masterIdList,
                                     final String calendarId, final EventModel
                                             event) {
        return fetchMasterEvent(item, mailRepository, masterIdList, event.getSeriesMasterId(), calendarId,
                false);
    }

    /**
     * Background callers get no broadcast at all. Foreground ones are delivered inside the app
     * process only.
     */
    public void sendLocalBroadcast(Intent intent, boolean background) {
        if (background)
            return;

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns the account unchanged and ignores the list.
     */
    public static AccountItem identityAccount(AccountItem input, List model) {
        return input;
    }

    /**
     * Returns the contact page unchanged and ignores the list.
     */
    public static FolderContactVO identityFolderContact(FolderContactVO input, List model) {
        return input;
    }
}
