/*
 * Posts the notification for a scheduled message whose alarm has fired. The alarm intent carries
 * the extras written by createScheduleBundle. onReceive drops the message from the stored
 * scheduled list, loads it from Realm by internet message id, and builds an overdue notification
 * that opens MailDetailActivity on the message's conversation. ScheduleService is started for the
 * message after posting.
 */
package com.galtavel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.constants.DateFormats;
import app.constants.IntentExtras;
import app.constants.PreferenceKeys;
import app.data.realm.MessageRecord;
import com.galtavel.app.module.detail.MailDetailActivity;
import app.notification.NotificationHelper;
import app.prefs.PreferenceStore;
import com.galtavel.app.service.schedule.ScheduleService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Calendar;

public class SchedulerReceiver extends BroadcastReceiver {
    /**
     * The bundle is keyed by internet message id, the same key used by the stored scheduled list
     * and by the Realm lookup in onReceive.
     */
    public static final Bundle createScheduleBundle(MessageItem item, int mailNotificationId, int conversationId) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentExtras.getMessageItemKey(), item.internetMessageId);
        bundle.putInt(IntentExtras.getNotificationMessageIdKey(), mailNotificationId);
        bundle.putInt(IntentExtras.getNotificationConversationIdKey(), conversationId);
        return bundle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String dateString = DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase();
        Log.i("alarm scheduled", dateString);
        if (intent != null && intent.hasExtra(IntentExtras.getMessageItemKey()) && intent.hasExtra(IntentExtras.getNotificationMessageIdKey())) {
            int mailNotificationId = intent.getIntExtra(IntentExtras.getNotificationMessageIdKey(), 0);
            // A missing conversation id extra defaults to 0.
            int conversationId = intent.getIntExtra(IntentExtras.getNotificationConversationIdKey(), 0);
            String itemKey = intent.getStringExtra(IntentExtras.getMessageItemKey());
            ScheduledItem scheduledItem = PreferenceStore.getObject(PreferenceKeys.getScheduledListKey(), "", ScheduledItem.class);
            // The entry is removed before the Realm lookup, so it is cleared even when the message
            // no longer exists.
            if (scheduledItem != null && scheduledItem.getScheduledMap().get(itemKey) != null) {
                scheduledItem.getScheduledMap().remove(itemKey);
                PreferenceStore.putObject(PreferenceKeys.getScheduledListKey(), scheduledItem);
            }
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<MessageRecord> messageQuery = realm.where(MessageRecord.class).equalTo("internetMessageId", itemKey);
            MessageRecord messageEntity = messageQuery.findFirst();
            if (messageEntity == null) {
                realm.close();
                return;
            }

            MessageItem messageItem;
            // The MessageItem is copied before realm.close(), because a managed record cannot be
            // read after its Realm closes.
            messageItem = new MessageItem(messageEntity, true, false);
            realm.close();

            AccountItem accountItem = AccountManager2.getAccount(messageItem.accountId);
            if (accountItem == null)
                return;

            String title = messageItem.sender.getName();
            // When the account itself sent the message, the title names the first recipient plus a
            // count of the rest. Three recipients give "<first name>, +2", one gives just the
            // name, and none give an empty string.
            if (TextUtils.equals(accountItem.getEmail(), messageItem.sender.address)) {
                title = messageItem.toRecipients.size() == 1 ? "" : ", +" + (messageItem.toRecipients.size() - 1);
                title = !messageItem.toRecipients.isEmpty() ? messageItem.toRecipients.get(0).getName() + title : "";
            }

            // The over_due text is prefixed to the title in every case.
            title = DisplayUtils.getAppString(R.string.text_over_due) + " " + title;
            String content = messageItem.subject + "\n\n" + messageItem.bodyPreview;
            String to = accountItem.getEmail();
            Bundle bundle = new Bundle();
            bundle.putString("extra_account_id", messageItem.accountId);
            bundle.putString("extra_folder_id", messageItem.parentFolderId);
            // The Inbox folder type is added only when the parent folder id contains the Inbox
            // name in upper case.
            if (messageItem.parentFolderId.contains(OutlookFolder.Inbox.name.toUpperCase()))
            {
                bundle.putInt("extra_folder_type", OutlookFolder.Inbox.ordinal());
            }
            bundle.putString("extra_conversation_id", messageItem.conversationId);
            bundle.putInt("extra_view_mode", 903);

            // With key_show_related_email on, which is the default, the notification id is the
            // conversation id, so messages of one conversation reuse one id. Otherwise each
            // message uses its own mail notification id.
            int notifyId = mailNotificationId;
            if (PreferenceStore.getBoolean("key_show_related_email", true))
            {
                notifyId = conversationId;
            }
            NotificationCompat.Builder noti = GlobalUtils.buildNotification(context, notifyId, title, content, to, bundle, MailDetailActivity.class);
            NotificationHelper.sendNotification(context, "Schedule", notifyId, noti);
            ScheduleService.startSchedule(context, messageItem);
        }
    }
}
