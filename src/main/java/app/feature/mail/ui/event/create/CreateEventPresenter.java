/*
 * Drives the create and edit event screen. initialize either loads an existing event from Realm or
 * picks an account and default calendar for a new one, then pushes times, attendee suggestions and
 * reminder to the view. The view's callbacks (setTimeRange, setAllDay, setReminder,
 * onCalendarSelected) update the shared fields startTime, endTime, reminder, calendarId and
 * selectedAccount. Saving goes through validateAndSave, which may ask about invalid attendees.
 * saveEvent then builds an EventModel from that state and the view's inputs, writes it with an
 * UPDATE response record in one Realm transaction and starts the event sync. Times are epoch
 * seconds throughout.
 */
package app.feature.mail.ui.event.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.data.IdUtils;
import app.calendar.model.AttendeeRecord;
import app.calendar.model.EventModel;
import app.calendar.model.LocationModel;
import app.calendar.model.ResponseStatusModel;
import app.calendar.model.TimeModel;
import app.data.realm.BodyRecord;
import app.data.realm.MessageRecipient;
import app.format.AccountManager2;
import app.format.ContactSync;
import app.format.DateTimeUtils;
import app.format.SchedulerProvider;
import app.format.ThemeUtils;
import app.constants.ReminderOption;
import app.data.model.sync.EventResponseRecord;
import app.mvp.BasePresenter;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CreateEventPresenter extends BasePresenter<CreateEventView> {


    /**
     * Event being edited, or null while a new one is created; most branches below switch on this.
     */
    public EventItem event = null;
    /**
     * Reminder the user picked; stays null when an existing event opens without a restored
     * reminder, and saveEvent then keeps the event's own reminder settings.
     */
    public ReminderOption reminder = null;
    /**
     * Range in epoch seconds (toStartOfDay multiplies by 1000 for milliseconds); for all-day
     * events both hold a start of day and the stored end gets one extra day on save.
     */
    public int startTime = 0;
    public int endTime = 0;
    /**
     * Timed range remembered while all-day is on, so switching it off restores it; 0 in
     * savedStartTime means nothing was remembered and a default hour is used.
     */
    public int savedStartTime = 0;
    public int savedEndTime = 0;
    public String calendarId;
    /**
     * Profile accounts, loaded only in initialize for a new event, which is also the only case
     * where loadCalendars offers a calendar choice.
     */
    public List<AccountItem> accounts;
    public AccountItem selectedAccount;

    public CreateEventPresenter(AmosRepository amosRepository, MailDataSource mailDataSource,
                                CreateEventView view,
                                SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailDataSource);
    }

    /**
     * Returns false when the view does not allow saving, so no dialog is needed; otherwise shows a
     * Yes/No/Cancel dialog and returns true. Yes validates and saves, No closes with a null result
     * id, Cancel only dismisses it.
     */
    public boolean confirmDiscardChanges() {
        if (!view.isSaveAllowed()) {
            return false;
        } else {
            AlertDialog.Builder builder;
            // Theme mode 0 picks the light dialog style, any other value the night style.
            if (ThemeUtils.getThemeMode() == 0) {
                builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            } else {
                builder = new AlertDialog.Builder(context, R.style.AlertDialogNightCustom);
            }
            builder.setMessage(R.string.msg_save_event);
            builder.setPositiveButton(R.string.text_yes, (dialog, which) -> validateAndSave())
                    .setNeutralButton(R.string.text_cancel, null)
                    .setNegativeButton(R.string.text_no, (dialog, which) -> {
                        view.closeWithResult(null);
                    });
            AlertDialog alertDialog = builder.show();
            // AlertDialog creates its buttons only when shown, so the caps styling has to follow
            // show().
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(true);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(true);
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(true);
        }
        return true;
    }    

    //show reminder time
    public void onAllDayChanged(boolean isAllDay) {
        // When editing and the all-day state matches the loaded event, the event's own reminder is
        // shown, with -1 standing for reminder off; otherwise the minutes of the currently chosen
        // reminder are shown.
        EventItem event = this.event;
        if (event != null && isAllDay == event.isAllDay) {
            boolean isOn = event.isReminderOn;
            view.showReminder(isOn ? event.reminderMinutesBeforeStart : -1);
        } else {
            view.showReminder(reminder.minutes);
        }
    }

    /**
     * A new event gets a fresh local id, while an edited one keeps its id so insertOrUpdate
     * replaces the stored row.
     */
    public void saveEvent() {
        // Make event
        EventModel m = new EventModel();
        m.setId(event == null ?
                IdUtils.newLocalId() : event.id);
        m.setCalendarId(getCalendarId());
        String accountId = selectedAccount.getId();
        m.setAccountId(accountId);
        m.setSubject(view.getCalendarId());
        List<RecipientItem> attendees = view.getAttendees();
        // For Gmail edits, attendees whose address matches the organizer or the selected account's
        // email are appended to the list the view returned.
        if (selectedAccount.accountType == AccountType.GMAIL) {
            if (event != null) {
                for (int i = 0; i < event.attendees.size(); i++) {
                    if (event.attendees.get(i).emailAddress.address.equals(
                            event.organizer.address
                    )) {
                        attendees.add(event.attendees.get(i).emailAddress);
                    }
                    if (event.attendees.get(i).emailAddress.address.equals(
                            selectedAccount.getEmail()
                    )) {
                        attendees.add(event.attendees.get(i).emailAddress);
                    }
                }
            }
        }
        m.setAttendees(
                AttendeeRecord.fromRecipientItems(attendees)
        );
        m.setAllDay(view.isAllDay());

        // Outlook accounts are always marked as organizer; other accounts take the loaded event's
        // flag, or false for a new event. The response status is Organizer either way.
        boolean organizer = selectedAccount.accountType != AccountType.OUTLOOK ? (event == null ?
                false : event.isOrganizer) : true;
        m.setOrganizer(organizer);
        m.setResponseStatus(new ResponseStatusModel(
                OutlookField.Event.ResponseType.Organizer.name()
        ));

        m.setOrganizerModel(
                new MessageRecipient(accountId, selectedAccount.getEmail(),
                        selectedAccount.getName())
        );

        m.setStart(new TimeModel(startTime));
        // All-day ends get one extra day (86400 s), so the end is the start of the following day;
        // initialize subtracts it again when loading. Example: a day starting at T has startTime =
        // endTime = T and is stored as T to T + 86400. The compound assignment also writes the
        // extended value back into the endTime field.
        int endTime = this.endTime += (m.isAllDay() ? 86400 : 0);
        m.setEnd(new TimeModel(endTime));

        // With no reminder chosen, the loaded event's settings carry over. NoReminder turns the
        // reminder off but still stores its minutes value.
        if (reminder == null) {
            m.setReminderOn(event.isReminderOn);
            m.setReminderMinutesBeforeStart(event.reminderMinutesBeforeStart);
        } else {
            m.setReminderOn(reminder != ReminderOption.NoReminder);
            m.setReminderMinutesBeforeStart(reminder.minutes);
        }

        // Location and body are set only when non-empty; the body is stored both as plain text and
        // as the preview.
        String location = view.getLocation();
        if (!location.isEmpty()) {
            m.setLocation(new LocationModel(location));
        }

        String body = view.getBody();
        if (!body.isEmpty()) {
            m.setBodyPreview(body);
            m.setBody(new BodyRecord(OutlookField.Message.Body.TYPE_TEXT, body));
        }
        if (event != null && !TextUtils.isEmpty(event.iCalUId)) {
            m.setICalUId(event.iCalUId);
        }

        // Accepted events go to the reminder handler; otherwise any reminder for this event is
        // cancelled.
        if (m.isAccepted()) {
            GlobalUtils.handleAcceptedEventReminder(m);
        } else {
            GlobalUtils.cancelEventReminder(new EventItem(m));
        }
        // save as updated response-record
        Realm realm = Realm.getDefaultInstance();
        // Reuses an existing response record for this event id instead of adding a second one.
        RealmQuery<EventResponseRecord> query = realm.where(
                EventResponseRecord.class);
        query.equalTo(
                "eventId", m.getId()
        );
        EventResponseRecord responseRecord =
                query.findFirst();
        // The record and the event are written in one transaction, so they are committed together.
        // A found record only has its operation switched to UPDATE, stored as the enum ordinal.
        realm.beginTransaction();
        if (responseRecord == null) {
            responseRecord = new EventResponseRecord(m.getId(),
                    m.getAccountId(), EventResponseRecord.EventOperation.UPDATE);
        } else {
            responseRecord.setOperation(EventResponseRecord.EventOperation.UPDATE.ordinal());
        }
        realm.insertOrUpdate(responseRecord);
        realm.insertOrUpdate(m);
        realm.commitTransaction();
        realm.close();
        // After the commit, asks the sync service to push this one event, then hands its id back
        // as the screen's result.
        SyncDataService.startEventSyncItems(context, Arrays.asList(responseRecord.getEventId()));
        view.closeWithResult(responseRecord.getEventId());
    }

    /**
     * The reminder is saved as its enum ordinal and initialize reads it back by index, so
     * reordering ReminderOption changes what a saved value restores.
     */
    public void saveState(Bundle outState) {
        outState.putInt("key_time_start", startTime);
        outState.putInt("key_time_end", endTime);
        outState.putString("key_calendar", calendarId);
        if (reminder != null) {
            outState.putInt("key_reminder", reminder.ordinal());
        }
    }

    /**
     * Ignores a null node or the calendar already selected. The account is matched by email; a
     * default calendar is shown by the account email with no name, any other by its own id and
     * name. If no account matches, nothing changes.
     */
    public void onCalendarSelected(CalendarSelectorAdapter.CalendarNode selectedNode) {
        if (selectedNode == null) {
            return;
        }
        if (calendarId != null && calendarId.equals(selectedNode.id)) {
            return;
        }
        String accountEmail;
        for (AccountItem account : accounts) {
            accountEmail = account.getEmail();
            if (accountEmail.equals(selectedNode.accountEmail)) {
                calendarId = selectedNode.id;
                selectedAccount = account;
                String name = selectedNode.isDefault ? null: selectedNode.name;
                String id = selectedNode.isDefault ? selectedAccount.getEmail() : selectedNode.id;
                view.setCalendarInfo(id, accountEmail, name,
                        false);
                break;
            }
        }
    }

    /**
     * 设置时间范围
     *
     * @return true表示时间设置成功
     */
    public boolean setTimeRange(int startTime, int endTime) {
        // Equal start and end is accepted; only a start after the end is rejected, and the
        // previous range stays in place.
        if (startTime > endTime) {
            view.showErrorRes(R.string.error_event_time_invalid);
            return false;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        view.showTimeRangeError(startTime, endTime);
        return true;
    }

    public void setReminder(ReminderOption reminder) {
        this.reminder = reminder;
        view.setReminderEnabled(reminder != ReminderOption.NoReminder,
                this.reminder.minutes);
    }

    /**
     * Switching on remembers the timed range and snaps both ends to local midnight, so 14:30–15:30
     * becomes 00:00–00:00 of that day, which saveEvent stores as a one-day event. Switching off
     * restores the remembered range or, if there is none, the default start plus one hour.
     */
    public void setAllDay(boolean isAllDay) {
        if (isAllDay) {
            savedStartTime = startTime;
            savedEndTime = endTime;
            // both snap to 00:00:00 of their day
            startTime = toStartOfDay(savedStartTime);
            endTime = toStartOfDay(endTime);
        } else {
            if (savedStartTime == 0) {
                startTime = defaultStartTime();
                endTime = startTime + 3600;
            } else {
                startTime = savedStartTime;
                endTime = savedEndTime;
            }
        }
        EventItem event = this.event;
        // An edited event whose all-day state is unchanged shows its own reminder and leaves the
        // reminder field as is; otherwise the default reminder for the new mode replaces it.
        if (event != null && isAllDay == event.isAllDay) {
            view.setReminderEnabled(event.isReminderOn, event.reminderMinutesBeforeStart);
        } else {
            setReminder(GlobalUtils.getDefaultReminder(isAllDay));
        }
        view.showTimeRangeError(startTime, endTime);
    }

    /**
     * When view.hasAttendees() is false, nothing is saved and progress is hidden. An empty
     * attendee list saves directly; otherwise every attendee must be valid, or a dialog lets the
     * user save anyway or go back.
     */
    public void validateAndSave() {
        if (!view.hasAttendees()) {
            view.hideProgress();
            return;
        }
        List<RecipientItem> attendees = view.getAttendees();
        if (attendees.size() == 0) {
            saveEvent();
            return;
        }
        boolean allAccepted = true;
        for (RecipientItem attendee : attendees) {
            if (!attendee.isValid()) {
                allAccepted = false;
                break;
            }
        }
        if (allAccepted) {
            saveEvent();
        } else {
            view.hideProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.message_valid_attendee_create_event);
            builder.setPositiveButton(R.string.text_sent_anyway, (dialog, witch) -> saveEvent());
            builder.setNegativeButton(R.string.text_go_back, null);
            builder.show();
        }
    }

    /**
     * Only new events get a calendar selector, and none is shown when no calendars exist;
     * calendarId marks the current choice.
     */
    public void loadCalendars() {
        if (event != null) {
            return;
        }
        List<CalendarSelectorAdapter.CalendarNode> calendarList = AccountManager2.buildCalendarSelectorItems(
                true);
        if (calendarList.isEmpty()) {
            return;
        }
        view.showCalendars(calendarList, calendarId);
    }

    public void updateStartTimeView() {
        view.showStartEnd(startTime, endTime);
    }

    public void updateEndTimeView() {
        view.showTimeRange(startTime, endTime);
    }

    public final String getCalendarId() {
        return calendarId;
    }


    /**
     * Shows progress, then queries the accounts' events in the range through the data source on
     * the presenter's schedulers. On success it hides progress and lists the result under
     * dateView. The subscription is registered with addDisposable, and errors go to handleError.
     */
    public void loadTimeEvents(List<String> accountIds, int startTime, int endTime,
                               String id, TextView dateView, ProgressBar progressBar
    ) {
        view.setLoading(progressBar, true);
        addDisposable(applySchedulers(dataSource.getTimeEvents(accountIds, true, startTime, endTime, id)).subscribe(eventList -> {
                    Log.e("Result", eventList.size() + "");
                    view.setLoading(progressBar, false);
                    view.showEvents(eventList, dateView);
                }
                , error -> {
                    handleError(error);
                })
        );
    }

    /**
     * Moves epoch seconds to midnight of the same day in the device's default time zone. The
     * multiply uses 1000L because an int product would overflow for current timestamps;
     * milliseconds are already zero, since the input is whole seconds.
     */
    public final int toStartOfDay(int timestamp) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(timestamp * 1000L);
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        return (int) (localCalendar.getTimeInMillis() / 1000L);
    }

    /**
     * Returns the next full hour at least 30 minutes away. At 10:40 only 20 minutes remain, so
     * 10:40 + 2 h = 12:40 truncates to 12:00; at 10:10 the result is 11:00. Hours are cut on epoch
     * seconds, that is on UTC hour boundaries.
     */
    public final int defaultStartTime() {
        int now = DateTimeUtils.nowSeconds();
        int startNextHour = 3600 - (now % 3600);
        int nextHour = now + 3600;
        if (startNextHour < (3600 / 2)) {
            nextHour += 3600;
        }
        return nextHour - (nextHour % 3600);
    }

    /**
     * A non-null eventId means editing, and startTime is a requested start, with 0 meaning the
     * default. Values in savedInstanceState override the computed times, calendar and reminder.
     */
    public void initialize(Bundle savedInstanceState, String eventId, int startTime) {
        String eventCalendarId = null;
        String calendarName = null;
        if (eventId != null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                RealmQuery<EventModel> query = realm.where(
                        EventModel.class);
                query.equalTo("id", eventId);
                RealmResults<EventModel> result = query.findAll();
                // The EventItem is built inside the try, while the Realm instance is still open
                // for reading the query result.
                event = new EventItem(result.first());
            } finally {
                realm.close();
            }
        }

        if (event == null) {
            accounts = AccountManager2.getProfile().getAccounts();
            // pick the last account that has calendars
            for (AccountItem profileItem : accounts) {
                if (profileItem.getCalendars() != null &&
                        profileItem.getCalendars().size() > 0) {
                    selectedAccount = profileItem;
                }
            }
            // Without an account that has calendars the view shows an error, and the times and
            // reminder are left unset.
            if (selectedAccount == null) {
                view.showCalendarError();
                return;
            }
            calendarId = selectedAccount.getDefaultCalendar().id;
            // A default calendar is identified on screen by the account email, as in
            // onCalendarSelected.
            eventCalendarId = selectedAccount.getEmail();
            String savedCalendarId = savedInstanceState != null ?
                    savedInstanceState.getString("key_calendar") : null;
            // A calendar saved across recreation wins over the default and moves the selection to
            // the account that owns it.
            if (savedCalendarId != null) {
                for (AccountItem profileItem : accounts) {
                    if (profileItem.getCalendars() == null) {
                        continue;
                    }
                    CalendarItem savedCalendar = profileItem.getCalendarById(savedCalendarId);
                    if (savedCalendar != null) {
                        selectedAccount = profileItem;
                        calendarId = savedCalendarId;
                        if (savedCalendar.isDefaultCalendar) {
                            eventCalendarId = profileItem.getEmail();
                        } else {
                            eventCalendarId = savedCalendarId;
                            calendarName = savedCalendar.name;
                        }
                        break;
                    }
                }
            }
        } else {
            // Editing keeps the event's own account and calendar; a name is shown only for a
            // non-default calendar.
            selectedAccount = AccountManager2.getAccountById(event.accountId);
            calendarId = event.calendarId;
            CalendarItem calendarItem = selectedAccount.getCalendarById(calendarId);
            if (calendarItem != null && !calendarItem.isDefaultCalendar) {
                calendarName = calendarItem.name;
            }
            eventCalendarId = calendarId;
        }
        String accountEmail = selectedAccount.getEmail();
        view.setCalendarInfo(eventCalendarId, accountEmail, calendarName,
                event != null);
        List<RecipientItem> recipients = ContactSync.getRecipients();
        view.showAttendees(recipients);
        if (event != null) {
            this.startTime = event.start.getTimeInSecond();
            this.endTime = event.end.getTimeInSecond();
            // Takes back the extra day saveEvent added to all-day ends, so the picker shows the
            // last day itself.
            if (event.isAllDay) {
                this.endTime = this.endTime - 86400;
            }
        } else {
            if (startTime != 0) {
                this.startTime = startTime;
            } else { // default start time
                this.startTime = defaultStartTime();
            }
            this.endTime = this.startTime + 3600; // 1 hour later
        }
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("key_time_start")) {
            this.startTime = savedInstanceState.getInt("key_time_start");
        }
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("key_time_end")) {
            this.endTime = savedInstanceState.getInt("key_time_end");
        }

        // A restored reminder comes back from its ordinal. An existing event without one leaves
        // reminder null, so showEventDetails fills in its details and saveEvent keeps its
        // settings. A new event gets the default timed reminder.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_reminder")) {
            setReminder(ReminderOption.values()[savedInstanceState.getInt(
                    "key_reminder")]);
        } else if (event != null) {
            view.showEventDetails(event, selectedAccount);
        } else {
            setReminder(GlobalUtils.getDefaultReminder(false));
        }

        view.showTimeRangeError(this.startTime, endTime);
    }
}
