/*
 * Turns a change payload for one account into new-message notifications. onStartCommand reads an
 * account id and a JSON array of NotificationModel, goes into the foreground with a generic
 * notification and hands the data to handleOutlookNotifications. That method parses the JSON and
 * calls processNotifications. processNotifications keeps only newly created messages not already
 * stored and fetches each one. It stores those that pass in Realm, marks them for later sync,
 * posts one notification for the batch and stops the service.
 */
package com.galtavel.app.service.job;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ScheduledDataItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.galtavel.app.data.model.item.ScheduledItem;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.notification.NotificationModel;
import com.google.gson.Gson;

import app.notification.NotificationHelper;
import app.format.DateTimeUtils;
import app.constants.PreferenceKeys;
import app.format.AccountManager2;
import app.format.TokenRetry;
import app.prefs.PreferenceStore;
import app.data.realm.MessageRecord;

import io.realm.Realm;
import io.realm.RealmQuery;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForegroundService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without both extras the service returns START_STICKY without entering the foreground or
        // doing any work.
        if (intent == null || !intent.hasExtra("accountId") || !intent.hasExtra("value"))
            return START_STICKY;

        String accountId = intent.getStringExtra("accountId");
        String value = intent.getStringExtra("value");

        // On Android O and later the channel must exist before a notification is posted on it.
        createNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        builder.setContentTitle("Notification");
        builder.setContentText("You have a new message.");
        builder.setSmallIcon(R.drawable.ic_notification_small);
        // startId is used as the notification id, so each start request uses a different id.
        startForeground(startId, builder.build());

        handleOutlookNotifications(accountId, value);
        return START_STICKY;
    }

    public final void stopSelfAndForeground() {
        // Removes the foreground notification before stopping, which ends the state entered in
        // onStartCommand.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it in place, so this can run on
            // every start without adding a second channel.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceChannel",
                    "Notification Foreground Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager == null) return;
            manager.createNotificationChannel(serviceChannel);
        }
    }

    public final void handleOutlookNotifications(String accountId, String value) {
        if (accountId == null || value == null) {
            stopSelfAndForeground();
            Log.e("Notification", "Outlook Error " + accountId + " " + value);
            return;
        }

        // Gson returns null for an empty string, and the next check treats that like an empty
        // array.
        NotificationModel[] data = new Gson().fromJson(value, NotificationModel[].class);
        if (data == null || data.length == 0) {
            stopSelfAndForeground();
            Log.e("Notification", "Outlook Error notification");
            return;
        }
        processNotifications(accountId, data);
    }
    /**
     * The service stays in the foreground until the whole payload is done: it stops when the
     * chain completes or fails.
     */
    public final void processNotifications(String accountId, NotificationModel[] data) {
        // An unknown account ends the service before anything is fetched.
        AccountItem accountItem = AccountManager2.getAccountById(accountId);
        if (accountItem == null) {
            stopSelfAndForeground();
            return;
        }

        MailRepository mailRepository = AmosApplication.getMailRepository(this);
        Observable.from(data)
                .filter(model -> {
                    // Only "Created" changes pass.
                    return "Created".equals(model.changeType);
                })
                .filter(model -> {
                    // Realm instances belong to the thread that opened them, and these steps run
                    // on RxJava scheduler threads, so each instance is opened and closed inside
                    // the lambda.
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                    query.equalTo("id", model.id);
                    MessageRecord item = query.findFirst();
                    boolean isExist = item != null;
                    realm.close();

                    Log.e("Notification", "Exist " + isExist);
                    // A model whose id is already stored as a MessageRecord is dropped, so only
                    // unseen messages are fetched.
                    return !isExist;
                })
                .flatMap(model -> {
                    // Each remaining id is fetched with a token from TokenRetry; an error in any
                    // fetch stops the service, and that error then ends the whole chain.
                    return TokenRetry.withToken(token -> mailRepository.getMessage(token, model.id), accountItem, mailRepository)
                            .observeOn(Schedulers.computation())
                            .doOnError(throwable -> {
                                stopSelfAndForeground();
                                Log.e("TAG", "doOnError: cancel");
                            });
                })
                .filter(messageItem -> {
                    if (messageItem == null) {
                        Log.e("Notification", "Get failure");
                        return false;
                    }

                    // A second check by internetMessageId finds the same mail already stored in
                    // this account's inbox under another id.
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                    query.equalTo("accountId", accountId);
                    query.equalTo("folderType", OutlookFolder.Inbox.name);
                    query.equalTo("internetMessageId", messageItem.internetMessageId);
                    MessageRecord check = query.findFirst();
                    if (check != null) {
                        realm.close();
                        Log.e("Notification", "Exist internetMsgId");
                        return false;
                    }

                    int createdDate = DateTimeUtils.parseTime(messageItem.createdDateTime);
                    int lastModifiedDate = DateTimeUtils.parseTime(messageItem.lastModifiedDateTime);
                    realm.close();
                    // Messages whose parsed modified time is 10 or more after their created time
                    // are skipped; created 100 and modified 105 gives 5 and passes, while modified
                    // 112 gives 12 and is dropped.
                    int time = lastModifiedDate - createdDate;
                    Log.e("Notification", "Time " + time);
                    if (time >= 10) {
                        return false;
                    }

                    return true;
                })
                .map(messageItem -> new MessageItem(accountId, messageItem))
                .toList()
                .filter(list -> !list.isEmpty())
                .doOnNext(list -> {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();

                    // The sync-needed map is read from preferences, given an entry for each new
                    // message id, and written back before the records are inserted.
                    ScheduledItem ScheduledItem = PreferenceStore.getObject(PreferenceKeys.getSyncItemsNeededKey(), "", ScheduledItem.class);
                    if (ScheduledItem == null) ScheduledItem = new ScheduledItem();
                    for (MessageItem messageItem : list) {
                        ScheduledItem.getScheduledMap().put(messageItem.id, new ScheduledDataItem());
                        Log.e("Notification", "Add Sync Items Needed for " + messageItem.id);
                    }
                    PreferenceStore.putObject(PreferenceKeys.getSyncItemsNeededKey(), ScheduledItem);

                    // insertOrUpdate writes all records in the one transaction opened above.
                    realm.insertOrUpdate(MessageRecord.fromItems(list));
                    realm.commitTransaction();
                    realm.close();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Runs at most once, with the whole non-empty batch; completion then stops the
                    // service.
                    NotificationHelper.notifyNewMessages(this, accountItem, list);
                }, error -> {
                    Log.e("Notification", "Outlook Error " + error);
                    stopSelfAndForeground();
                }, () -> {
                    Log.e("Notification", "Outlook Complete");
                    stopSelfAndForeground();
                });
    }
}
