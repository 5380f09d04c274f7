/*
 * Shows the notification for an event reminder alarm. The alarm intent carries the extras written
 * by createReminderBundle. onReceive loads the event from Realm, copies it into an EventItem and
 * drops the event from the stored pending-reminder list. It posts only if the event's calendar and
 * account are still available. The notification is tagged "Reminder" and opens
 * EventDetailActivity; reminders far enough ahead also get a snooze button handled by
 * NotificationActionReceiver.
 */
package com.galtavel.app.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.constants.DateFormats;
import app.constants.IntentExtras;
import app.constants.PreferenceKeys;
import app.calendar.model.EventModel;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import app.notification.NotificationHelper;
import app.prefs.PreferenceStore;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Calendar;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Builds the snooze action for NotificationActionReceiver, type 3. The request code is the
     * notification id, so FLAG_CANCEL_CURRENT only replaces an earlier snooze intent for the same
     * notification.
     */
    public static PendingIntent getSnoozePendingIntent(Context context, EventItem eventItem, int notificationId) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.putExtra("notification_type", 3);
        intent.putExtra("notification_account", eventItem.accountId);
        intent.putExtra("event_id", eventItem.id);
        intent.putExtra("notification_Id", notificationId);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Packs exactly the three extras that onReceive reads: the notification id, the event id, and
     * whether the text should show the formatted start time instead of the fixed start message.
     */
    public static final Bundle createReminderBundle(EventItem item, int notifyId, boolean isRemind) {
        Bundle bundle = new Bundle();
        bundle.putInt(IntentExtras.getNotificationEventIdKey(), notifyId);
        bundle.putString(IntentExtras.getEventItemKey(), item.id);
        bundle.putBoolean(IntentExtras.getIsRemindEventKey(), isRemind);
        return bundle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The formatted time is used only for the log line.
        String dateString = DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase();
        Log.i("alarm remind", dateString);
        // Broadcasts that lack the event id or notification id extra are ignored.
        if (intent != null && intent.hasExtra(IntentExtras.getEventItemKey()) && intent.hasExtra(IntentExtras.getNotificationEventIdKey())) {
            int notifyId = intent.getIntExtra(IntentExtras.getNotificationEventIdKey(), 0);
            boolean isRemind = intent.getBooleanExtra(IntentExtras.getIsRemindEventKey(), false);
            String eventId = intent.getStringExtra(IntentExtras.getEventItemKey());

            Realm realm = Realm.getDefaultInstance();
            RealmQuery<EventModel> messageQuery = realm.where(EventModel.class).equalTo("id", eventId);
            EventModel eventModel = messageQuery.findFirst();
            if (eventModel == null) {
                realm.close();
                return;
            }

            EventItem eventItem;
            // The EventItem is built before realm.close() because a managed Realm object cannot be
            // read once its Realm is closed.
            eventItem = new EventItem(eventModel);
            realm.close();

            ScheduledItem scheduledItem = PreferenceStore.getObject(PreferenceKeys.getRemindListKey(), "", ScheduledItem.class);

            // The remind list is keyed by iCalUId when the event has one and by the event id
            // otherwise, so this lookup matches only entries stored under that same key.
            final String eventTag;
            if (TextUtils.isEmpty(eventItem.iCalUId))
            {
                eventTag = eventItem.id;
            }
            else
            {
                eventTag = eventItem.iCalUId;
            }

            // The fired reminder's entry is removed and the list saved back, even if the
            // notification is skipped further down.
            if (scheduledItem != null && scheduledItem.getScheduledMap().get(eventTag) != null) {
                scheduledItem.getScheduledMap().remove(eventTag);
                PreferenceStore.putObject(PreferenceKeys.getRemindListKey(), scheduledItem);
            }

            boolean isEnable = AccountManager2.getCalendarById(eventItem.calendarId) != null;
            boolean isCalEnable = DayViewUtils.isCalendarEnabled(eventItem.calendarId);
            // No notification is posted if the calendar is unknown to AccountManager2 or disabled
            // according to DayViewUtils.
            if (!isEnable || !isCalEnable) {
                Log.e("Notification", "Ignore " + eventItem.accountId);
                return;
            }

            AccountItem accountItem = AccountManager2.getAccount(eventItem.accountId);
            if (accountItem == null)
                return;

            String title = eventItem.subject;
            // An advance reminder shows the formatted start day or date; otherwise the
            // notify_event_start text is shown.
            String content = isRemind ? DateTimeUtils.formatDayOrDate(context, eventItem.start.getTimeInSecond(), true, true) : DisplayUtils.getAppString(R.string.notify_event_start);

            String to = accountItem.getEmail();
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", eventItem.id);
            // This is now plus 10 minutes and 30 seconds, or 630,000 ms. For an event starting 20
            // minutes away, that moment is still before the start, so snooze is offered. For an
            // event starting 5 minutes away it falls after the start, where a 10-minute snooze
            // would fire too late, so no button is added.
            long nowAfter10Minutes = Calendar.getInstance().getTimeInMillis() + 10 * 60 * 1000 + 30000;
            //to ignore case when event start in next 10 minutes
            if (isRemind && !DateTimeUtils.toDate(nowAfter10Minutes).after(DateTimeUtils.secondsToDate(eventItem.start.getTimeInSecond()))) {
                // The snooze intent uses notifyId as its request code and carries it, so
                // NotificationActionReceiver cancels this same "Reminder" notification.
                PendingIntent pendingIntent = getSnoozePendingIntent(context, eventItem, notifyId);
                NotificationCompat.Builder noti = GlobalUtils.buildNotification(context, notifyId, title, content, to, bundle, EventDetailActivity.class);
                noti.addAction(R.drawable.clock_blue_icon, context.getString(R.string.text_snooze_remind), pendingIntent);
                NotificationHelper.sendNotification(context, "Reminder", notifyId, noti);
            } else {
                NotificationCompat.Builder noti = GlobalUtils.buildNotification(context, notifyId, title, content, to, bundle, EventDetailActivity.class);
                NotificationHelper.sendNotification(context, "Reminder", notifyId, noti);
            }
        }
    }
}
