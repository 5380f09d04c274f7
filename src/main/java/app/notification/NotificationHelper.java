/*
 * Builds and posts one new-mail notification per account and keeps enough per-account state in
 * PreferenceStore to rebuild it when more mail arrives. notifyNewMessages filters out muted
 * conversations, merges the new messages with the snapshots stored for that account, checks the
 * global, per-account and quiet-hours switches, then calls postNotification. postNotification
 * turns the snapshot list into a single or grouped notification with its pending intents and hands
 * it to sendNotification. sendNotification ensures the matching channel exists through
 * applyChannelSettings before posting. Each account is given a stable notification id, and that id
 * is reused as both the notification id and the base of its pending-intent request codes.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.setting.SettingActivity;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.receiver.NotificationActionReceiver;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.format.BadgeUpdater;

import app.prefs.PreferenceStore;
import app.data.realm.MessageRecord;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Helper class to build Notification objects
 */
public class NotificationHelper {

    /**
     * Log tag; it is not the notification tag, which is the literal "Message" used when posting
     * and cancelling.
     */
    private static final String TAG = "Notification";

    /**
     * Preference key holding the next free notification id, shared by all accounts and incremented
     * on each allocation.
     */
    private static final String STORE_ACCOUNT_IDS = "notification_id_count";
    /**
     * Prefix of the per-account key, completed with the account email, under which that account's
     * allocated notification id is stored.
     */
    private static final String STORE_ACCOUNT_ID = "notification_id_";
    /**
     * Prefix of the per-account key, completed with the email, under which the array of
     * MessageSnapshot currently shown in that account's notification is stored.
     */
    private static final String STORE_MESSAGES_FOR_NOTIFICATION = "notification_store_account_";

    public static final String CHANNEL_BASE_ID = "ChannelCheckForHotMail";

    /**
     * Each alert option contributes its label to channel ids, and applyChannelSettings later reads
     * the options back by searching the id for these labels.
     */
    public enum ChannelOption {
        LED("LED"), VIBRATION("VIBRATION"), SOUND("SOUND");

        public String label;

        ChannelOption(String label) {
            this.label = label;
        }
    }

    /**
     * Fixed channel ids for each combination of options; buildChannelId must return exactly the
     * same string for the same settings so an existing channel is found and reused.
     */
    public static final String LED_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.LED.label;
    public static final String SOUND_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.SOUND.label;
    public static final String VIBRATION_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.VIBRATION.label;
    public static final String LED_VIBRATION_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.LED.label + ChannelOption.VIBRATION.label;
    public static final String SOUND_LED_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.SOUND.label + ChannelOption.LED.label;
    public static final String SOUND_VIBRATION_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.SOUND.label + ChannelOption.VIBRATION.label;
    public static final String ALL_CHANNEL_ID = CHANNEL_BASE_ID + ChannelOption.LED.label + ChannelOption.SOUND.label + ChannelOption.VIBRATION.label;


    /**
     * Maps the three alert preferences, each defaulting to on, to one channel id. Every id that
     * includes sound also gets the ringtone URI appended, so choosing another ringtone produces a
     * new id and therefore a new channel, because a channel's sound cannot be changed by the app
     * once it has been created.
     */
    public static String buildChannelId() {
        String channalId;
        String currentRingtone = "";
        boolean enableSound = PreferenceStore.getBoolean("key_alert_sound", true);
        boolean enableVibrate = PreferenceStore.getBoolean("key_alert_vibration", true);
        boolean enableLedLight = PreferenceStore.getBoolean("key_alert_led", true);
        String ringtone = PreferenceStore.getString("key_ringtone_uri", currentRingtone);

        // Checks run from the most options to the fewest. With LED off, sound on and vibration on,
        // the first three tests fail and the id becomes SOUND_VIBRATION_CHANNEL_ID followed by the
        // ringtone.
        if (enableLedLight && enableSound && enableVibrate) {
            channalId = ALL_CHANNEL_ID + ringtone;
        } else if (enableLedLight && enableSound) {
            channalId = SOUND_LED_CHANNEL_ID + ringtone;
        } else if (enableLedLight && enableVibrate) {
            // No ringtone suffix here or in the other branches without sound, since the ringtone
            // has no effect on those channels.
            channalId = LED_VIBRATION_CHANNEL_ID;
        } else if (enableSound && enableVibrate) {
            channalId = SOUND_VIBRATION_CHANNEL_ID + ringtone;
        } else if (enableLedLight) {
            channalId = LED_CHANNEL_ID;
        } else if (enableSound) {
            channalId = SOUND_CHANNEL_ID + ringtone;
        } else if (enableVibrate) {
            channalId = VIBRATION_CHANNEL_ID;
        } else {
            // With every option off the bare base id is used, which contains none of the option
            // labels, so every feature is switched off later.
            channalId = CHANNEL_BASE_ID;
        }
        return channalId;
    }

    /**
     * Applies the sound, vibration and LED options of the channel to the given builder.
     * In Android 8.0 or higher, the notificationManager is used to create the notification channel with the appropriated options
     * if it doesn't exist yet.
     */
    public static void applyChannelSettings(Context context, NotificationCompat.Builder builder, NotificationManager notificationManager, String channalId) {
        // The ringtone URI is read here even when the channel has no sound; it is only applied
        // when the id contains the SOUND label.
        Uri ringtone = SettingActivity.getRingtoneUri(context);
        // A null id means the id is derived from the current preferences, so it matches the id
        // given to the builder in postNotification.
        if (channalId == null) {
            channalId = buildChannelId();
        }
        // On Android 8.0 and higher the channel decides sound, vibration and lights, so it is
        // built here once from the labels found in the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channalId);
            // Only a missing channel is configured. An existing channel keeps whatever settings it
            // was created with, which is why changed options have to lead to a different id.
            if (channel == null) {
                channel = new NotificationChannel(channalId, "Check for Hotmail Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Check for Hotmail channel");
                if (channalId.contains(ChannelOption.LED.label)) {
                    channel.enableLights(true);
                    channel.setLightColor(Color.BLUE);
                } else {
                    channel.enableLights(false);
                }

                if (channalId.contains(ChannelOption.VIBRATION.label)) {
                    channel.enableVibration(true);
                    // The pattern alternates off and on durations in milliseconds: wait 1000 ms,
                    // then vibrate for 1000 ms.
                    channel.setVibrationPattern(new long[]{1000, 1000});
                } else {
                    channel.enableVibration(false);
                    channel.setVibrationPattern(new long[]{0});
                }
                if (channalId.contains(ChannelOption.SOUND.label)) {
                    // The channel sound is the user's chosen ringtone played with the default
                    // notification audio attributes.
                    channel.setSound(ringtone, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                } else {
                    channel.setSound(null, null);
                }

                // Registering the channel must happen before notify, or a notification posted on
                // this id would have no channel to use.
                notificationManager.createNotificationChannel(channel);
            }
            // The same options are also set on the builder; the system follows the channel on 8.0
            // and higher, so these calls mainly matter on older versions.
            if (channalId.contains(ChannelOption.SOUND.label)) {
                builder.setSound(ringtone);
            } else {
                builder.setSound(null);
            }
            if (channalId.contains(ChannelOption.VIBRATION.label)) {
                builder.setVibrate(new long[]{1000L, 1000L});
            } else {
                builder.setVibrate(new long[]{0L});
            }
            if (channalId.contains(ChannelOption.LED.label)) {
                builder.setLights(Color.BLUE, 1000, 1000);
            }
        } else {
            // Before 8.0 there are no channels, so the builder alone carries sound, vibration and
            // the blue light blinking 1000 ms on and 1000 ms off.
            if (channalId.contains(ChannelOption.SOUND.label)) {
                builder.setSound(ringtone);
            } else {
                builder.setSound(null);
            }
            if (channalId.contains(ChannelOption.VIBRATION.label)) {
                builder.setVibrate(new long[]{1000L, 1000L});
            } else {
                builder.setVibrate(new long[]{0L});
            }
            if (channalId.contains(ChannelOption.LED.label)) {
                builder.setLights(Color.BLUE, 1000, 1000);
            }
        }
    }

    /**
     * Deletes all the notifications of all the user's account
     */
    public static void clearAccountNotifications(Context context) {
        // When there is no profile, or it has no accounts, every notification posted by the app is
        // cancelled, not only the mail ones.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        ProfileItem ac = AccountManager2.getProfile();
        if (ac == null) {
            manager.cancelAll();
        } else {
            List<AccountItem> accountItems = ac.getAccounts();
            if (accountItems == null || accountItems.isEmpty()) {
                manager.cancelAll();
            } else {
                // Accounts that never received an id (the lookup returns -1) are skipped, and
                // their stored snapshots are left as they are.
                for (AccountItem account : accountItems) {
                    String email = account.getEmail();
                    int id = resolveNotificationId(email, false);
                    if (id != -1) {
                        // The tag must be "Message" to match the tag used in postNotification;
                        // cancelling by id alone would not remove a tagged notification.
                        manager.cancel("Message", id);
                        PreferenceStore.putObject(STORE_MESSAGES_FOR_NOTIFICATION + email, null);
                    }
                }
            }
        }
    }

    /**
     * Deletes the message notification of the account with the given email, and its stored messages
     */
    public static void cancelNotifications(String email) {
        // The lookup never allocates an id, so cancelling does not use up a counter value for an
        // account that was never notified.
        int id = resolveNotificationId(email, false);
        if (id != -1) {
            removeAccountNotification(AmosApplication.getContext(), email, id);
        } else {
            // Without an id nothing can be on screen, so only the stored snapshot key is removed.
            clearStoredMessages(email);
        }
    }

    /**
     * Deletes the notification with the given Id
     */
    public static void cancelNotification(Context context, int notificationID) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationID);
    }

    /**
     * Delete the notification with the given Id for an user account identified by its email address.
     * Also reset all associated stored messages
     */
    public static void removeAccountNotification(Context context, String email, int notificationId) {
        // The next mail notification for this account then starts from an empty list instead of
        // repeating the dismissed messages.
        NotificationManagerCompat.from(context).cancel("Message", notificationId);
        PreferenceStore.putObject(STORE_MESSAGES_FOR_NOTIFICATION + email, null);
    }

    /**
     * Delete the notification with a specific TAG and Id
     */
    public static void cancelNotificationByTag(Context context, String tag, int notificationID) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, notificationID);
    }

    /**
     * Clear all stored messages for an user account identified by its email address.
     * Stored messages are used to display them when new messages arrive.
     */
    public static void clearStoredMessages(String email) {
        PreferenceStore.remove(STORE_MESSAGES_FOR_NOTIFICATION + email);
    }

    /**
     * Build an intent to cancel a Notification.
     */
    public static PendingIntent buildDismissIntent(Context context, String email, int notificationID) {
        Intent deleteIntent = new Intent(context, NotificationActionReceiver.class);
        // The type extra tells NotificationActionReceiver which action to run: 2 is a dismiss and
        // 1 is a message delete.
        deleteIntent.putExtra("notification_type", 2);
        deleteIntent.putExtra("notification_account", email);
        deleteIntent.putExtra("notification_Id", notificationID);
        // Request codes are spread as notificationID * 4 plus an offset so each account gets its
        // own set of pending intents; for id 5 this dismiss intent uses 23 and the delete-message
        // intent uses 21.
        return PendingIntent.getBroadcast(context, notificationID * 4 + 3, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Build an intent to delete a message
     */
    public static PendingIntent buildDeleteMessageIntent(Context context, String email, String messageID, int notificationID) {
        Intent deleteIntent = new Intent(context, NotificationActionReceiver.class);
        deleteIntent.putExtra("notification_type", 1);
        deleteIntent.putExtra("notification_account", email);
        deleteIntent.putExtra("message_id", messageID);
        deleteIntent.putExtra("notification_Id", notificationID);
        // FLAG_CANCEL_CURRENT drops any earlier intent with this request code, so the receiver
        // always gets the current message id.
        return PendingIntent.getBroadcast(context, notificationID * 4 + 1, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Build the pending intent to launch an activity when the user clicks on the notification to read a message
     */
    public static PendingIntent buildContentIntent(Context context, boolean isGroup, MessageItem messageItem, String accountId, String email, int notificationID) {
        PendingIntent pendingIntent;
        // A grouped notification opens the home screen for the account, because no single message
        // can be picked; a single one opens the message itself.
        if (isGroup) {
            Intent i = new Intent(context, HomeActivity.class);
            Bundle data = new Bundle();
            data.putBoolean("from_notification", true);
            data.putString("account_id", accountId);
            i.putExtras(data);
            // For id 5 this request code is 20, while the single-message branch uses 22.
            pendingIntent = PendingIntent.getActivity(context, notificationID * 4, i, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            MailDetailActivity.DetailParams builder = new MailDetailActivity.DetailParams();
            // The view mode and folder arguments are passed through to the detail screen as they
            // are; messageItem must not be null in this branch.
            builder.withViewMode(903);
            builder.withFolder(messageItem.parentFolderId, 0);
            builder.withConversationId(messageItem.conversationId);
            Bundle b = builder.toBundle();
            Intent intent = new Intent(context, MailDetailActivity.class);
            intent.putExtras(b);
            intent.putExtra("notification_Id", notificationID);
            intent.putExtra("notification_account", email);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adding the parent stack declared for the detail screen means pressing back from it
            // goes to that parent instead of leaving the app.
            stackBuilder.addParentStack(MailDetailActivity.class);
            stackBuilder.addNextIntent(intent);
            // FLAG_UPDATE_CURRENT keeps an existing pending intent with this code and replaces its
            // extras with the new conversation.
            pendingIntent = stackBuilder.getPendingIntent(notificationID * 4 + 2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Always returns a usable id, allocating one on the first call for a new email.
     */
    public static int getNotificationId(String email) {
        return resolveNotificationId(email, true);
    }

    /**
     * Returns the notification id stored for the account, or allocates a new one when generateNewId is set.
     * Returns -1 if there is none and no new one is allocated.
     */
    public static int resolveNotificationId(String email, boolean generateNewId) {
        // Example: with the counter at 3 and no id stored for the email, the account gets 3, the
        // counter becomes 4, and later calls return 3 from the stored key.
        int notificationID = -1;

        String storeId = STORE_ACCOUNT_ID + email;
        notificationID = PreferenceStore.getInt(storeId, -1);

        // The counter only grows and ids are never given back, so each email keeps the same id for
        // as long as its key is kept.
        if (notificationID == -1 && generateNewId) {
            notificationID = PreferenceStore.getInt(STORE_ACCOUNT_IDS, 0);
            PreferenceStore.putInt(STORE_ACCOUNT_IDS, notificationID + 1);
            PreferenceStore.putInt(storeId, notificationID);
        }
        return notificationID;
    }

    public static PendingIntent buildReplyIntent(Context context, AccountItem accountItem, String messageID, int notificationID) {
        PendingIntent pendingIntent;

        Intent replyIntent = new Intent(context, ComposingActivity.class);
        // NEW_TASK with CLEAR_TASK starts the composer in a fresh task, clearing whatever that
        // task held before.
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        replyIntent.putExtra("notification_account", accountItem.getEmail());
        replyIntent.putExtra("extra_message_id", messageID);
        replyIntent.putExtra("extra_type", ComposingActivity.ComposingMode.REPLY);
        replyIntent.putExtra("extra_account_id", accountItem.getId());
        replyIntent.putExtra("notification_Id", notificationID);
        // The request code uses the base slot notificationID * 4 with no offset.
        pendingIntent = PendingIntent.getActivity(context, notificationID * 4, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * Counts the unread messages in the inbox folder of the account
     */
    public static int countUnreadInbox(AccountItem accountItem) {
        // Returns 0 without opening Realm when the account has no inbox folder.
        FolderItem folder = accountItem.getInboxFolder();
        if (folder == null) {
            return 0;
        }
        String folderId = folder.id;
        String accountID = accountItem.getId();
        // The default Realm instance is opened for this single count and closed right after, so
        // the returned value is a plain number with no live results attached.
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<MessageRecord> messageQuery = realm.where(MessageRecord.class);
        messageQuery.equalTo("isRead", Boolean.FALSE);
        messageQuery.equalTo("accountId", accountID);
        // The folder id is matched as a substring of the stored folderId rather than by equality.
        messageQuery.contains("folderId", folderId);
        long count = messageQuery.count();
        // The long count is cast to int; postNotification only shows it, capped as "99+".
        realm.close();
        return (int) count;
    }

    /**
     * Sends a Notification for new messages
     *
     * @param context  - application context
     * @param account  - account receiving the messages
     * @param messages New messages
     */
    public static void notifyNewMessages(Context context, AccountItem account, List<MessageItem> messages) {
        // The badge is refreshed first, so it updates even when the method returns early because
        // of filters or quiet hours.
        BadgeUpdater.update(context);

        // Looks if a message is associated at an ignored discussion
        // If a discussion is ignored, the message is not notified
        String ignoredIds = AccountManager2.getMuteConversations(account.getId());
        for (int index = 0; index < messages.size(); ) {
            MessageItem message = messages.get(index);
            // Ids are wrapped in commas so that conversation "12" does not match inside "123"; the
            // muted list has to keep each id enclosed by commas for a match.
            if (ignoredIds.contains("," + message.conversationId + ",")) {
                Log.e(TAG, "Ignore " + message.conversationId);
                // The index is not advanced after a removal because the next message has moved
                // into this slot. The caller's list is changed in place.
                messages.remove(index);
            } else {
                index++;
            }
        }
        if (messages.isEmpty()) {
            return;
        }
        String accountEmail = account.getEmail();
        String storeIdentifier = STORE_MESSAGES_FOR_NOTIFICATION + accountEmail;

        // Snapshots still stored from earlier calls, which may be null or empty when nothing is
        // currently shown for this account.
        MessageSnapshot[] storedMessages = PreferenceStore.getObject(storeIdentifier, "", MessageSnapshot[].class);
        List<MessageSnapshot> snapshots = new ArrayList<>();

        // Stored snapshots whose id matches one of the new messages are dropped, so a message
        // delivered again is listed only once.
        if (storedMessages != null && storedMessages.length > 0) {
            for (MessageSnapshot message : storedMessages) {
                boolean isNew = false;
                for (MessageItem newMessage : messages) {
                    if (newMessage.id.equals(message.messageId)) {
                        isNew = true;
                    }
                }
                if (!isNew) {
                    snapshots.add(message);
                }
            }
        }

        // New messages are inserted at the front in their own order. Example: stored [A, B] and
        // new [C, D] give [C, D, A, B].
        for (int index = 0; index < messages.size(); index++) {
            MessageItem messageItem = messages.get(index);
            MessageSnapshot snapshot = new MessageSnapshot(messageItem);
            if (TextUtils.isEmpty(snapshot.subject)) {
                snapshot.subject = context.getString(R.string.text_no_subject);
            }
            snapshots.add(index, snapshot);
        }

        // The list is merged before these checks, but it is only saved after a notification is
        // posted, so a suppressed batch leaves the stored list unchanged.
        if (!PreferenceStore.getBoolean("key_notification", true)) {
            return;
        }

        if (!AccountManager2.isAccountNotifyEnabled(account.getId())) {
            return;
        }

        // Quiet hours are counted in minutes since midnight; the defaults are 1380 (23:00) and 420
        // (7:00).
        if (PreferenceStore.getBoolean("key_disturb_on_off", false)) {
            int from = PreferenceStore.getInt("key_disturb_time_from", 60 * 23); //23:00
            int to = PreferenceStore.getInt("key_disturb_time_to", 7 * 60); //7:00AM

            Calendar c = Calendar.getInstance();
            int currentTime = 60 * c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE);
            // Equal start and end times are treated as a full-day quiet period, so nothing is
            // posted.
            if (from == to) {
                return;
            } else if (from < to && currentTime >= from && currentTime <= to) {
                return;
            } else if (from > to && (currentTime >= from || currentTime <= to)) {
                return;
            }
        }
        // The first filtered message is the newest one and is used to build the open intent for a
        // single-message notification.
        postNotification(context, account, snapshots, messages.get(0));
        // Saving the merged list lets the next batch show these messages again together with the
        // new ones.
        PreferenceStore.putObject(storeIdentifier, snapshots.toArray(new MessageSnapshot[0]));
    }

    public static void postNotification(Context context, AccountItem account, List<MessageSnapshot> snapshots, MessageItem latestMessageItem) {
        // snapshots must not be empty, because the first element is read unconditionally.
        int count = snapshots.size();
        MessageSnapshot firstSnapshot = snapshots.get(0);
        // Two or more snapshots give a grouped inbox-style notification without actions; exactly
        // one gives a notification with delete and reply actions.
        boolean isGroup = count > 1 ? true : false;

        // The grouped title is a formatted count, for example the new-email string filled with 3;
        // the single title is the sender's name.
        String mainText = isGroup ? context.getString(R.string.notification_new_email, count) : firstSnapshot.sender.getName();
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        if (isGroup) {
            for (MessageSnapshot snapshot : snapshots) {
                String nameSender = snapshot.sender.getName();
                SpannableStringBuilder sb = new SpannableStringBuilder(nameSender);
                // Only the sender name is coloured, because the span covers 0 to its length and
                // the subject is appended after it.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, nameSender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(" " + snapshot.subject);
                inboxStyle.addLine(sb);
            }
        } else {
            inboxStyle.addLine(firstSnapshot.subject);
        }
        inboxStyle.setBigContentTitle(mainText);

        String accountEmail = account.getEmail();
        inboxStyle.setSummaryText(accountEmail);

        int unreadCount = countUnreadInbox(account);
        // Example: 42 unread shows "42" and 150 shows "99+".
        String displayUnreadCount = unreadCount < 100 ? String.valueOf(unreadCount) : "99+";

        // Allocates an id on the first notification for this account, and the same id is later
        // found by the dismiss and cancel paths.
        int notificationId = getNotificationId(accountEmail);

        String accountId = account.getId();

        // Dismissing the notification lets the receiver clear this account's stored snapshots
        // through the email and id extras.
        PendingIntent deleteIntent = buildDismissIntent(context, accountEmail, notificationId);
        PendingIntent openIntent = buildContentIntent(context, isGroup, latestMessageItem, accountId, accountEmail, notificationId);

        // The channel id is derived again in sendNotification from the same preferences, so both
        // calls produce the same id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, buildChannelId());
        notificationBuilder.setContentTitle(mainText);
        notificationBuilder.setSmallIcon(R.drawable.ic_status_notification_bar);
        if (isGroup) {
            notificationBuilder.setContentText(accountEmail);
            notificationBuilder.setStyle(inboxStyle);

        } else {
            notificationBuilder.setContentText(firstSnapshot.subject);
            notificationBuilder.setSubText(accountEmail);
        }
        // The unread inbox count is shown as the notification's content info.
        notificationBuilder.setContentInfo(displayUnreadCount);
        notificationBuilder.setContentIntent(openIntent);
        notificationBuilder.setDeleteIntent(deleteIntent);
        // Automatically remove notification when user clicks on it
        notificationBuilder.setAutoCancel(true);

        // The actions act on the first snapshot, which is the only one in this branch.
        if (!isGroup) {
            PendingIntent deleteMessageIntent = buildDeleteMessageIntent(context, accountEmail, firstSnapshot.messageId, notificationId);
            PendingIntent replyIntent = buildReplyIntent(context, account, firstSnapshot.messageId, notificationId);
            NotificationCompat.Action deleteAction = new NotificationCompat.Action(R.drawable.ic_delete_black, context.getString(R.string.menu_delete), deleteMessageIntent);
            NotificationCompat.Action replyAction = new NotificationCompat.Action(R.drawable.ic_reply_black, context.getString(R.string.menu_reply), replyIntent);

            notificationBuilder.addAction(deleteAction);
            notificationBuilder.addAction(replyAction);
        }
        // Posting with tag "Message" and the account id replaces this account's previous
        // notification rather than adding another one.
        sendNotification(context, "Message", notificationId, notificationBuilder);
        // Refreshed again after posting so the badge takes the latest unread state into account.
        BadgeUpdater.update(context);
    }


    /**
     * Minimal copy of a message kept in preferences so the notification can be rebuilt later
     * without reloading the messages.
     */
    public static class MessageSnapshot {
        /**
         * Only the fields marked with Gson's Expose annotation are included by a Gson instance set
         * to require it.
         */
        @com.google.gson.annotations.Expose
        public String messageId;
        @com.google.gson.annotations.Expose
        public RecipientItem sender;
        @com.google.gson.annotations.Expose
        public String subject;

        /**
         * The subject is copied as it is; notifyNewMessages replaces an empty subject with the
         * localized no-subject text.
         */
        public MessageSnapshot(MessageItem message) {
            this.messageId = message.id;
            this.sender = message.sender;
            this.subject = message.subject;
        }
    }

    /**
     * Every notification posted here goes through the channel setup first, so on 8.0 and higher
     * the channel exists before notify.
     */
    public static void sendNotification(Context context, String tag, int id, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Passing null makes the channel id come from the current alert preferences.
        applyChannelSettings(context, builder, notificationManager, null);
        // The notification is built only after the sound, vibration and light settings have been
        // applied to the builder.
        notificationManager.notify(tag, id, builder.build());
    }
}
