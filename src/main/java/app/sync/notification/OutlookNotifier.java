package app.sync.notification;

import android.content.Context;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ScheduledDataItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.notification.NotificationModel;

import app.notification.NotificationHelper;
import app.format.DateTimeUtils;
import app.constants.PreferenceKeys;
import app.format.RequestBuilder;
import app.format.AccountManager2;
import app.format.TokenRetry;
import app.prefs.PreferenceStore;
import app.data.realm.MessageRecord;

import com.google.gson.Gson;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.List;

import rx.Observable;

/**
 * Notifies about messages that were created in the Outlook inbox.
 */
public class OutlookNotifier {

    /** Handles receiving the Outlook change notification data and gathering the new message ids */
    public static void handleOutlookNotification(Context context, String accountId, String notifyJson) {
        // Both values are needed to find the account and read the changes, so a missing one is
        // only logged.
        if (accountId == null || notifyJson == null) {
            Log.e("Notification", "Outlook Error " + accountId + " " + notifyJson);
            return;
        }

        // Convert the notification into simple wrapping data models
        Gson gson = new Gson();
        // A parse failure throws out of this method, since no exception is caught here.
        NotificationModel[] notificationList = gson.fromJson(notifyJson, NotificationModel[].class);

        // Abort early if the notification list does not have any items in it
        if (notificationList == null || notificationList.length == 0) {
            Log.e("Notification", "Outlook Error notification");
            return;
        }

        // Process the list of created notification message ids, and ignore all others
        processNewMessages(context, accountId, notificationList);
    }

    /** Downloads the messages named in the notifications and notifies about the new ones */
    public static void processNewMessages(Context context, String accountId, NotificationModel[] notificationList) {
        // Stop if the account is not known
        AccountItem accountItem = AccountManager2.getAccountById(accountId);
        // Unknown account ids stop processing with no log.
        if (accountItem == null) return;

        MailRepository repository = AmosApplication.getRepository(context);

        // Keep only notifications about created messages
        Observable.from(notificationList)
            .filter(item -> "Created".equals(item.changeType))

            // Skip messages that are already in the cache
            .filter(item -> {
                // Confirm that a message record with the same id does not exist in the cache
                Realm realm = Realm.getDefaultInstance();
                // Each filter opens and closes its own Realm instance, since these steps may run
                // on other threads.
                RealmQuery<MessageRecord> idQuery = realm.where(MessageRecord.class);
                idQuery.equalTo("id", item.id);
                boolean sameId = idQuery.findFirst() != null;
                realm.close();

                // Handle early rejection if message already exists
                Log.e("Notification", "Exist " + sameId);
                // Messages already cached by id are dropped before any download, which saves a
                // request.
                return !sameId;
            })

            // Download the message data
            .flatMap(item -> TokenRetry.callWithAuthToken(account -> repository.getMessage(account, item.id), accountItem, repository)
                .subscribeOn(RequestBuilder.getScheduler(RequestBuilder.SchedulerType.EMAIL)))

            // Keep the downloaded messages that are new
            .filter(messageVO -> {

                // Handle early rejection if download failed
                if (messageVO == null) {
                    // A null message counts as a failed download and is skipped, not treated as an
                    // error.
                    Log.e("Notification", "Get failure");
                    return false;
                }

                // Confirm that a message record with the same internet message id does not exist
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                query.equalTo("accountId", accountId);
                query.equalTo("folderType", OutlookFolder.Inbox.name);
                query.equalTo("internetMessageId", messageVO.internetMessageId);
                boolean sameInternetId = query.findFirst() != null;
                // The same message can come with a new id, so the internet message id is checked
                // within this account's inbox as well.
                if (sameInternetId) {
                    realm.close();
                    Log.e("Notification", "Exist internetMsgId");
                    return false;
                }

                int received = DateTimeUtils.parseTime(messageVO.createdDateTime);
                int modified = DateTimeUtils.parseTime(messageVO.lastModifiedDateTime);
                // The realm is closed on both paths of this filter, early return included.
                realm.close();

                // Accept the message only if it was modified shortly after it was created
                int diff = modified - received;
                Log.e("Notification", "Time " + diff);
                // Times are compared in the units parseTime returns; a message edited that long or
                // later after creation is treated as a change, not a new arrival. For example
                // created 100 and modified 104 gives 4 and is kept, while 100 and 112 gives 12 and
                // is dropped.
                return (diff) < 10;
            })

            // Convert the successful message into message item
            .map(messageVO -> new MessageItem(accountId, messageVO))

            // Collect the valid message data into single emission
            .toList()

            // Skip if were no successful message downloads
            .filter(messages -> !messages.isEmpty())

            // Operates on valid messages to add an identifier in cache so that it will be processed
            // by another sync call
            .doOnNext(messages -> {

                // Get or create the scheduled items and add the new message ids
                Realm realm = Realm.getDefaultInstance();
                try {
                realm.beginTransaction();
                String key = PreferenceKeys.getSyncItemsNeededKey();
                ScheduledItem sync = PreferenceStore.getObject(key, "", ScheduledItem.class);
                if (sync == null) sync = new ScheduledItem();
                for (MessageItem message : messages) {
                    // Each new message id gets an empty entry in the stored schedule map; an
                    // existing entry with the same id is replaced.
                    sync.getScheduledMap().put(message.id, new ScheduledDataItem());
                    Log.e("Notification", "Add Sync Items Needed for " + message.id);
                }
                // The scheduled items go to preferences, which is outside the Realm transaction,
                // so a failure after this line leaves them saved without the records.
                PreferenceStore.putObject(key, sync);

                // Update Realm data with these new messages in a single transaction
                realm.insertOrUpdate(MessageRecord.fromItems(messages));
                realm.commitTransaction();
                } finally {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    realm.close();
                }
            })

            .observeOn(rx.schedulers.Schedulers.io())
            .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

            // Final callback to notify user of valid messages that made it through the filtering
            .subscribe(updates -> NotificationHelper.notifyNewMessages(context, accountItem, updates), e -> Log.e("Notification", "Outlook Error " + e), () -> Log.e("Notification", "Outlook Complete"));
    }
}
