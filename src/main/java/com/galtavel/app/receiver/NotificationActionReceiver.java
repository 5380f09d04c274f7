/*
 * Handles buttons pressed on app notifications, chosen by the integer notification_type extra.
 * Types 1 and 2 dismiss the account's notification. If a message id came with the intent, they
 * also move that message to the trash folder in the local Realm store and then ask SyncDataService
 * to push the change. Type 3 cancels a "Reminder"-tagged notification and re-arms the event
 * reminder ten minutes later; ReminderReceiver builds the matching intent.
 */
package com.galtavel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.calendar.model.EventModel;
import app.data.realm.MessageRecord;
import app.notification.NotificationHelper;
import com.galtavel.app.service.SyncDataService;
import app.data.model.sync.MessageFolderEntity;
import com.galtavel.app.util.GlobalUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Arrays;
import java.util.Calendar;

public class NotificationActionReceiver extends BroadcastReceiver {

    public final void moveToTrash(Context context, String messageId) {
        // Every exit path closes the Realm instance opened here. The sync request is sent only
        // after the local commit.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> wellKnownQuery = realm.where(MessageRecord.class).equalTo("id", messageId);
        MessageRecord r = wellKnownQuery.findFirst();
        if (r == null) {
            realm.close();
            return;
        }

        AccountItem accountItem = AccountManager2.getAccount(r.getAccountId());
        if (accountItem == null) {
            realm.close();
            return;
        }

        FolderItem folder = accountItem.getFolderByName(OutlookFolder.Trash.name);
        RealmQuery query = realm.where(MessageFolderEntity.class).equalTo("messageId", r.getId());
        MessageFolderEntity messageFolderEntity = (MessageFolderEntity) query.findFirst();
        realm.beginTransaction();
        // With no folder record yet, a new one is created holding the message's current folder id
        // and the trash id; otherwise the existing record's label is swapped to the trash id.
        if (messageFolderEntity == null) {
            messageFolderEntity = new MessageFolderEntity(r.getAccountId(), r.getId(), null, r.getFolderId(), folder.id);
        } else {
            messageFolderEntity.replaceLabel(null, folder.id);
        }
        realm.insertOrUpdate(messageFolderEntity);
        // The message's own parent folder id and name change in the same transaction as the folder
        // record, so both are committed together.
        r.setParentFolderId(folder.id);
        r.setParentFolderName(folder.wellKnownName);
        realm.commitTransaction();
        realm.close();
        SyncDataService.startActionItems(context, Arrays.asList(messageId));
    }

    public final void snoozeEvent(String eventId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<EventModel> eventQuery = realm.where(EventModel.class).equalTo("id", eventId);
        EventModel eventModel = eventQuery.findFirst();
        if (eventModel == null) {
            realm.close();
            return;
        }
        // Ten minutes is 10 * 60 * 1000 = 600,000 ms added to the current time, then converted to
        // epoch seconds for the scheduler.
        GlobalUtils.scheduleEventAt(DateTimeUtils.toEpochSeconds(Calendar.getInstance().getTimeInMillis() + 10 * 60 * 1000), eventModel);
        realm.close();
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // Both extras must be present or the broadcast is ignored; a missing notification_Id
        // becomes -1.
        if (data == null || !data.hasExtra("notification_type") || !data.hasExtra("notification_account"))
            return;
        String accountId = data.getStringExtra("notification_account");
        int type = data.getIntExtra("notification_type", -1);
        int notificationId = data.getIntExtra("notification_Id", -1);
        Log.e("Action", accountId + " " + type);
        String messageId = data.getStringExtra("message_id");
        String eventId = data.getStringExtra("event_id");
        if (type == 1 || type == 2) {
            // The notification is removed even when no message id came with the intent; only the
            // move to trash depends on it.
            NotificationHelper.removeAccountNotification(context, accountId, notificationId);
            if (!TextUtils.isEmpty(messageId)) {
                moveToTrash(context, messageId);
            }
        } else if (type == 3) {
            // Without an event id nothing happens, and the reminder notification stays visible.
            if (!TextUtils.isEmpty(eventId)) {
                NotificationHelper.cancelNotificationByTag(context, "Reminder", notificationId);
                snoozeEvent(eventId);
            }
        }
    }
}
