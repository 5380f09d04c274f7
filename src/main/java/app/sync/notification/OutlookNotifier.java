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
import app.data.prefs.PreferenceStore;
import app.model.message.MessageRecord;

import e.i.d.f_2;

import app.account.realm.y;

import io.realm.RealmQuery;

import java.util.List;

import p.c_2;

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
        f_2 gson = new f_2();
        // A parse failure throws out of this method, since no exception is caught here.
        NotificationModel[] notificationList = gson.i(notifyJson, NotificationModel[].class);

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
        c_2.x(notificationList)
            .u(item -> "Created".equals(item.changeType))

            // Skip messages that are already in the cache
            .u(item -> {
                // Confirm that a message record with the same id does not exist in the cache
                y realm = y.D0();
                // Each filter opens and closes its own Realm instance, since these steps may run
                // on other threads.
                RealmQuery<MessageRecord> idQuery = realm.K0(MessageRecord.class);
                idQuery.r("id", item.id);
                boolean sameId = idQuery.x() != null;
                realm.close();

                // Handle early rejection if message already exists
                Log.e("Notification", "Exist " + sameId);
                // Messages already cached by id are dropped before any download, which saves a
                // request.
                return !sameId;
            })

            // Download the message data
            .v(item -> TokenRetry.callWithAuthToken(account -> repository.getMessage(account, item.id), accountItem, repository)
                .Q(RequestBuilder.getScheduler(RequestBuilder.SchedulerType.EMAIL)))

            // Keep the downloaded messages that are new
            .u(messageVO -> {

                // Handle early rejection if download failed
                if (messageVO == null) {
                    // A null message counts as a failed download and is skipped, not treated as an
                    // error.
                    Log.e("Notification", "Get failure");
                    return false;
                }

                // Confirm that a message record with the same internet message id does not exist
                y realm = y.D0();
                RealmQuery<MessageRecord> query = realm.K0(MessageRecord.class);
                query.r("accountId", accountId);
                query.r("folderType", OutlookFolder.Inbox.name);
                query.r("internetMessageId", messageVO.internetMessageId);
                boolean sameInternetId = query.x() != null;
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
            .C(messageVO -> new MessageItem(accountId, messageVO))

            // Collect the valid message data into single emission
            .W()

            // Skip if were no successful message downloads
            .u(messages -> !messages.isEmpty())

            // Operates on valid messages to add an identifier in cache so that it will be processed
            // by another sync call
            .r(messages -> {

                // Get or create the scheduled items and add the new message ids
                y realm = y.D0();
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
                realm.k0(MessageRecord.fromMessageItems(messages));
                realm.f();
                realm.close();
            })

            .E(p.q.a.a())
            .Q(p.k.c.a.b())

            // Final callback to notify user of valid messages that made it through the filtering
            .P(updates -> NotificationHelper.notifyNewMessages(context, accountItem, updates), e -> Log.e("Notification", "Outlook Error " + e), () -> Log.e("Notification", "Outlook Complete"));
    }
}
