/*
 * Re-arms time-based work after a reboot, and extends event reminders when its periodic alarm
 * fires. A boot broadcast restores the stored scheduled messages, resets the reschedule alarm and
 * re-registers reminders. A broadcast carrying the scheduler event id extra, as built by
 * createExtendBundle, only re-registers reminders. Reminders come from Realm events of the
 * profile's accounts that are not series masters, in two time windows ending at the 21-day bound.
 */
package com.galtavel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.item.ScheduledDataItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.constants.DateFormats;
import app.constants.IntentExtras;
import app.constants.PreferenceKeys;
import app.calendar.model.EventModel;
import app.data.realm.MessageRecord;
import app.prefs.PreferenceStore;
import com.galtavel.app.util.GlobalUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;

public class RescheduleReceiver extends BroadcastReceiver
{

    public static final Bundle createExtendBundle(int notifyId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(IntentExtras.getSchedulerEventIdKey(), notifyId);
        return bundle;
    }

    public final void extendEventAlarms(List<AccountItem> listAccountItems)
    {
        // Realm's in() filter takes an array, so the account ids are copied out of the list first.
        String[] accountId = new String[listAccountItems.size()];
        for (int i = 0; i < listAccountItems.size(); i++)
        {
            accountId[i] = listAccountItems.get(i).getId();
        }
        // Times are compared in epoch seconds, the same unit as start.timeInSeconds and
        // end.timeInSeconds.
        int now = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        int nowAfter14Days = (int) (GlobalUtils.getStartOfSyncWindow().getTimeInMillis() / 1000);
        int nowAfter21Days = (int) (GlobalUtils.getStartOfDayOffset(21).getTimeInMillis() / 1000);
        Realm realm = Realm.getDefaultInstance();
        // First window: events starting at or after now and ending by the sync-window bound; every
        // result gets its reminder.
        RealmQuery<EventModel> messageQuery = realm.where(EventModel.class).in("accountId", accountId)
                .notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER)
                .beginGroup()
                .greaterThanOrEqualTo("start.timeInSeconds", now)
                .lessThanOrEqualTo("end.timeInSeconds", nowAfter14Days).endGroup();
        RealmResults<EventModel> events = messageQuery.findAll();
        // Second window: events starting at or after the sync-window bound and ending by the
        // 21-day bound; these results are filtered again below.
        RealmQuery<EventModel> messageQueryNext = realm.where(EventModel.class).in("accountId", accountId)
                .notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER)
                .beginGroup()
                .greaterThanOrEqualTo("start.timeInSeconds", nowAfter14Days)
                .lessThanOrEqualTo("end.timeInSeconds", nowAfter21Days).endGroup();
        RealmResults<EventModel> eventsNext = messageQueryNext.findAll();
        if (!events.isEmpty() || !eventsNext.isEmpty())
        {
            for (EventModel eventModel: events)
            {
                GlobalUtils.handleAcceptedEventReminder(eventModel);
            }
            for (EventModel eventModel: eventsNext)
            {
                int startSecond = eventModel.getStart().getTimeInSeconds();
                if (eventModel.isAllDay()) {
                    // All-day starts are shifted back by the event time zone's UTC offset. With a
                    // +3600-second offset, a start of 1,000,000 becomes 996,400 before the range
                    // test.
                    startSecond -= DateTimeUtils.getUtcOffsetSeconds(eventModel.getTimeZone());
                }
                // Events from the second query are scheduled only when their adjusted start falls
                // strictly inside now to the 21-day bound.
                if (startSecond > now && startSecond < nowAfter21Days)
                {
                    GlobalUtils.handleAcceptedEventReminder(eventModel);
                }
            }
        }
        // The Realm is closed only after every reminder has been handled, because both loops read
        // managed EventModel objects.
        realm.close();
    }

    /**
     * Calls toggleRescheduleAlarm with false before extending, so the reset always runs first.
     */
    public final void resetAndExtendAlarms(Context context, List<AccountItem> listAccountItems)
    {
        // reset
        GlobalUtils.toggleRescheduleAlarm(context, false);
        // extend
        extendEventAlarms(listAccountItems);
    }

    public final void rescheduleScheduledMessages()
    {
        // Returns early when nothing is stored. Map keys are internet message ids, and each map
        // value holds that message's stored time.
        ScheduledItem scheduledItem = PreferenceStore.getObject(PreferenceKeys.getScheduledListKey(), "", ScheduledItem.class);
        if (scheduledItem == null || scheduledItem.getScheduledMap().isEmpty())
            return;
        String[] messageIds = scheduledItem.getScheduledMap().keySet().toArray(new String[scheduledItem.getScheduledMap().keySet().size()]);
        if (messageIds.length == 0)
            return;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> wellKnownQuery = realm.where(MessageRecord.class).in("internetMessageId", messageIds);
        RealmResults<MessageRecord> messages = wellKnownQuery.findAll();
        // Messages are scheduled at their stored time plus i * 1000, with i counting up in Realm
        // result order, so three entries sharing time T get T, T+1000 and T+2000. Stored ids with
        // no matching Realm message are skipped.
        int i = 0;
        for (MessageRecord entity : messages)
        {
            MessageItem messageItem = new MessageItem(entity);
            ScheduledDataItem scheduledData = (ScheduledDataItem) scheduledItem.getScheduledMap().get(entity.getInternetMessageId());
            GlobalUtils.scheduleMessage(messageItem, scheduledData.getTime() + i * 1000);
            i++;
        }
        realm.close();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String dateString = DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase();
        Log.i("reschedule start", dateString);
        ProfileItem profileItem = AccountManager2.getProfile();
        // Nothing is rescheduled without a profile that holds at least one account.
        if (profileItem == null || profileItem.getAccounts().isEmpty())
            return;
        if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            Log.i("reschedule", "reboot");
            //reboot
            rescheduleScheduledMessages();
            resetAndExtendAlarms(context, profileItem.getAccounts());
        }
        else if (intent != null && intent.hasExtra(IntentExtras.getSchedulerEventIdKey()))
        {
            Log.i("reschedule", "extend alarm events");
            extendEventAlarms(profileItem.getAccounts());
        }
    }
}
