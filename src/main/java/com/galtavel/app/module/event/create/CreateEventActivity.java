/*
 * Runs the screen for creating a new calendar event or editing an existing one, and acts as the
 * view for CreateEventPresenter, which holds the event state and does the saving. The intent
 * extras choose the mode: a non-null "key_event_id" switches the screen to editing. Field edits,
 * checkbox changes and menu taps go to the presenter, and the presenter calls back into the show
 * and set methods to fill in the widgets. Dialogs for calendar, time and reminder choices report
 * back through onDialogPositive, which tells them apart by integer action codes. The presenter is
 * injected in onContentViewBound and must be in place before onCreate calls presenter.initialize.
 */
package com.galtavel.app.module.event.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.adapter.EventAvailabilityAdapter;
import com.galtavel.app.custom.EmailCompleteView;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.AttendeeItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.module.event.PopupChangeTimeEvent;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.feature.mail.ui.event.AvailabilityPresenter;
import app.feature.mail.ui.event.create.CreateEventView;
import app.feature.mail.ui.event.create.DaggerCreateEventComponent;
import app.feature.mail.ui.event.create.CreateEventModule;
import app.feature.mail.ui.event.create.CreateEventPresenter;
import app.format.DateTimeUtils;
import app.format.MailHtml;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import app.constants.ReminderOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CreateEventActivity extends BaseActivity<CreateEventPresenter> implements CreateEventView<CreateEventPresenter>, ActionResultListener<Object, ActionResultItem>, AvailabilityPresenter, CompoundButton.OnCheckedChangeListener, View.OnLayoutChangeListener {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.txtAccount)
    public TextView txtAccount;
    @BindView(R.id.txtCalendarName)
    public TextView txtCalendarName;
    @BindView(R.id.imgAccountColor)
    public ImageView imgAccountColor;
    @BindView(R.id.rightArrow)
    public View rightArrow;
    @BindView(R.id.txtMoreDetail)
    public View txtMoreDetail;
    @BindView(R.id.txtHideDetail)
    public View txtHideDetail;
    @BindView(R.id.detailLayout)
    public View detailLayout;
    @BindView(R.id.txtStartDate)
    public TextView txtStartDate;
    @BindView(R.id.txtEndDate)
    public TextView txtEndDate;
    @BindView(R.id.txtStartTime)
    public TextView txtStartTime;
    @BindView(R.id.txtEndTime)
    public TextView txtEndTime;
    @BindView(R.id.cbAllDay)
    public CheckBox cbAllDay;
    @BindView(R.id.edtEventName)
    public EditText edtEventName;
    @BindView(R.id.edtLocation)
    public EditText edtLocation;
    @BindView(R.id.edtDescription)
    public EditText edtDescription;
    @BindView(R.id.attendeeComplete)
    public EmailCompleteView attendeeComplete;
    @BindView(R.id.txtReminder)
    public TextView txtReminder;
    @BindView(R.id.txtStartBox)
    public View txtStartBox;
    @BindView(R.id.txtEndBox)
    public View txtEndBox;
    @BindView(R.id.imgAttendees)
    public ImageView imgAttendees;

    /**
     * Screen density from onCreate, used in onLayoutChange to turn dp margins into pixels.
     */
    public float density;

    public EventAvailabilityAdapter availabilityAdapter;
    /**
     * Stays null for a new event; holds the edited event's id in edit mode and is passed on to the
     * presenter and to loadTimeEvents.
     */
    public String eventId = null;
    /**
     * Read from the "extras_time_second" extra, or 0 when it is absent, and passed to
     * presenter.initialize.
     */
    public int timeSecond = 0;

    /**
     * Receives a timestamp on each save tap in onOptionsItemSelected; the chain attached to it in
     * onCreate starts the save.
     */
    public rx.subjects.PublishSubject<Long> clickSubject = rx.subjects.PublishSubject.create();

    /**
     * Launches this screen for a result, so the caller gets the saved event id through
     * closeWithResult.
     */
    public static void startCreateEvent(BaseActivity activity, Bundle bundle, int requestCode) {
        activity.launchActivityWithBundleForResult(CreateEventActivity.class, bundle, requestCode);
    }

    @OnClick(R.id.section_calender)
    public void changeAccount() {
        // Asks the presenter for the calendar list. showCalendars then shows a selector under
        // action 6100, and the choice comes back through onDialogPositive.
        presenter.loadCalendars();
    }

    @Override
    public void showCalendars(List<CalendarSelectorAdapter.CalendarNode> folders, String selectedId) {
        GlobalUtils.showCalendarSelector(this, 6100, folders, null, selectedId, this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10010 is the one showCalendarError uses to start the login screen. The
        // editor closes after login whether or not it succeeded, and on success it first starts a
        // sync for the returned account id.
        if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                SyncDataService.startAccountSync(this, data.getStringExtra("result_extra_account_id"));
            }
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showCalendarError() {
        // Opens the login screen with no history entry and CLEAR_TOP, and waits for its result
        // under request code 10010.
        Intent intent = new Intent(this, OutlookLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void onBackPressed() {
        // A true result from confirmDiscardChanges means the presenter has taken over the back
        // press, so the activity stays open.
        if(presenter.confirmDiscardChanges()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setupActionBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, true);
        }
    }

    @Override
    public void onContentViewBound() {
        // Builds the component with a CreateEventModule wrapping this activity and injects the
        // fields, including presenter.
        DaggerCreateEventComponent.builder().appComponent(getAppComponent())
                .module(new CreateEventModule(this)).build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        GlobalUtils.logAnalyticsEvent(this, "Calendar_composeEvent");
        setupActionBar();
        density = getResources().getDisplayMetrics().density;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key leaves eventId null, which keeps the screen in create mode for the
            // rest of onCreate.
            eventId = bundle.getString("key_event_id");
            timeSecond = bundle.getInt("extras_time_second");
        }
        setupActionBar();
        if (eventId != null) {
            // The detail panel's visibility is restored from saved state only in edit mode, using
            // the value that onSaveInstanceState stored.
            if (savedInstanceState != null && savedInstanceState.containsKey("key_show_detail")) {
                int visibility = savedInstanceState.getInt("key_show_detail");
                if (visibility == View.GONE) {
                    hideDetailLayout(txtHideDetail);
                } else {
                    showDetailLayout(txtMoreDetail);
                }
            }
            // The title change is posted, so it runs after the rest of this setup has finished,
            // not right away.
            toolbar.post(() -> toolbar.setTitle(R.string.title_edit_event));
            // After any restore, edit mode always ends with the details shown and the "more" link
            // hidden.
            txtMoreDetail.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        }
        availabilityAdapter = new EventAvailabilityAdapter();
        // The listener is attached before initialize, so any checkbox change that happens during
        // initialization also reaches presenter.setAllDay.
        cbAllDay.setOnCheckedChangeListener(this);
        presenter.initialize(savedInstanceState, eventId, timeSecond);
        txtStartBox.setBackgroundResource(R.drawable.border_e0_2_selecter);
        txtEndBox.setBackgroundResource(R.drawable.border_e0_2_selecter);
        // Re-runs onLayoutChange whenever the attendee field changes size, so the attendee icon's
        // margin keeps matching the field's content.
        attendeeComplete.addOnLayoutChangeListener(this);
        // Save clicks are throttled before the event is validated and saved
        clickSubject.doOnNext((Long aLong) -> {
            Log.e("Clicked", String.valueOf(aLong));
        }).debounce(250, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Long aLong) -> {
            Log.e("Clicked OK", String.valueOf(aLong));
            showProgress(R.string.please_wait, false);
            presenter.validateAndSave();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSaveEvent:
                // The save tap does not call the presenter directly; it passes the current time in
                // milliseconds to clickSubject, and the chain from onCreate does the work.
                clickSubject.onNext(System.currentTimeMillis());
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isAllDay() {
        return cbAllDay.isChecked();
    }

    @Override
    public List<RecipientItem> getAttendees() {
        // Returns the recipients held by the attendee field. This list also drives isSaveAllowed
        // and the icon margin in onLayoutChange.
        return attendeeComplete.getObjects();
    }

    @Override
    public String getLocation() {
        return edtLocation.getText().toString();
    }

    @OnClick(R.id.txtMoreDetail)
    public void showDetailLayout(View txtMoreDetail) {
        // Shows the detail panel and swaps the "more" link for the "hide" link. hideDetailLayout
        // does the reverse.
        txtMoreDetail.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        txtHideDetail.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.txtHideDetail)
    public void hideDetailLayout(View txtHideDetail) {
        txtHideDetail.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        txtMoreDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSaveAllowed() {
        // Returns true as soon as any user-entered content exists: a name, an attendee, a location
        // or a description. All empty gives false. The all-day state and the times are not
        // checked.
        if (edtEventName.length() > 0) {
            return true;
        }
        List<RecipientItem> obs = attendeeComplete.getObjects();
        if (obs != null && !obs.isEmpty()) {
            return true;
        }
        if (edtLocation.length() > 0) {
            return true;
        }
        if (edtDescription.length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void showEventDetails(EventItem event, AccountItem accountItem) {
        List<RecipientItem> recipientItems = new ArrayList<>();
        // Leaves out the signed-in account's own address and the organizer's address, so neither
        // appears as an editable attendee. Both comparisons use exact, case-sensitive
        // String.equals.
        for (AttendeeItem attendeeItem : event.attendees) {
            if (!attendeeItem.emailAddress.address.equals(accountItem.getEmail()) &&
                    !attendeeItem.emailAddress.address.equals(event.organizer.address)) {
                recipientItems.add(attendeeItem.emailAddress);
            }
        }
        attendeeComplete.addRecipients(recipientItems);
        // The listener is removed while the saved all-day value is set, so loading the event does
        // not call presenter.setAllDay, then it is put back.
        cbAllDay.setOnCheckedChangeListener(null);
        cbAllDay.setChecked(event.isAllDay);
        cbAllDay.setOnCheckedChangeListener(this);
        edtEventName.setText(event.subject);
        if (event.location != null) {
            edtLocation.setText(event.location.displayName);
        }
        // An HTML body is turned into plain text before it goes into the description field. An
        // empty or missing body leaves the field as it is.
        if (event.body != null && !TextUtils.isEmpty(event.body.content)) {
            setDescriptionFromHtml(event.body.content);
        }
        setReminderEnabled(event.isReminderOn, event.reminderMinutesBeforeStart);
    }

    @Override
    public void setLoading(ProgressBar progressBar, boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCalendarInfo(String accountId, String accountEmail, String calendarName, boolean readOnly) {
        txtAccount.setText(accountEmail);
        // A null calendar name hides its label altogether rather than showing an empty line. A
        // read-only calendar also hides the arrow that suggests it can be changed.
        if (calendarName == null) {
            txtCalendarName.setVisibility(View.GONE);
        } else {
            txtCalendarName.setVisibility(View.VISIBLE);
            txtCalendarName.setText(calendarName);
        }
        rightArrow.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        int drawableId = DisplayUtils.getAvatarDrawable(accountId);
        imgAccountColor.setImageResource(drawableId);
    }

    @Override
    public void showTimeRangeError(int startTime, int endTime) {
        // Relies on the formatted text having the date before the first "-" and the time after it,
        // with only the first two pieces used. For example, "Mon 5 Jun-10:30" gives the date "Mon
        // 5 Jun" and the time "10:30".
        String[] arr = DateTimeUtils.formatSeconds(startTime,
                DateTimeUtils.formatTimeOfDay(this)).split("-");
        txtStartDate.setText(arr[0]);
        txtStartTime.setText(arr[1]);

        arr = DateTimeUtils.formatSeconds(endTime,
                DateTimeUtils.formatTimeOfDay(this)).split("-");
        txtEndDate.setText(arr[0]);
        txtEndTime.setText(arr[1]);

        // For all-day events, the time labels just written are replaced with the all-day text, so
        // this check must come after both setText calls.
        if (cbAllDay.isChecked()) {
            txtStartTime.setText(getString(R.string.text_all_day));
            txtEndTime.setText(getString(R.string.text_all_day));
        }
    }

    public void setDescriptionFromHtml(String html) {
        String desc = MailHtml.normalizeText(html);
        edtDescription.setText(desc);
    }

    @Override
    public void showEvents(List<EventItem> eventItems, TextView emptyView) {
        // An empty result clears the adapter and shows the empty message. Otherwise header rows
        // are added to the list before it is handed to the adapter.
        if (eventItems.isEmpty()) {
            availabilityAdapter.clearItems();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            insertHeaderItems(eventItems);
            availabilityAdapter.replaceItems(eventItems);
            emptyView.setVisibility(View.GONE);
        }
    }

    // Inserts a header item before each run of events sharing the same headId
    public final void insertHeaderItems(List<EventItem> eventItems) {
        // Changes the caller's list in place, so the list must be mutable, and an empty list is
        // left as it is. The loop reads size() each time round because the list grows as it runs.
        // Worked example: headIds [A, A, B] first become [hA, A, A, B]. At i=3, B differs from A,
        // so hB goes in at 3, giving [hA, A, A, hB, B]. At i=4 the original B matches the new
        // current value, so nothing more is added.
        if (eventItems.size() > 1) {
            long currentTime = eventItems.get(0).headId;
            eventItems.add(0, new EventItem(currentTime, true));
            for (int i = 1; i < eventItems.size(); i++) {
                long preTime = eventItems.get(i).headId;
                if (preTime != currentTime) {
                    eventItems.add(i, new EventItem(preTime, true));
                    currentTime = preTime;
                }
            }
        } else if (eventItems.size() == 1) {
            long currentTime = eventItems.get(0).headId;
            eventItems.add(0, new EventItem(currentTime, true));
        }
    }

    public final void handleCalendarResult(ActionResultItem result) {
        switch (result.action) {
            // The selector is opened under action 6100, but the chosen calendar arrives with
            // result.action 6101. Any other inner action is ignored.
            case 6101:
                presenter.onCalendarSelected((CalendarSelectorAdapter.CalendarNode) result.result);
                break;
        }
    }

    @Override
    public String getCalendarId() {
        // Returns the text of the event-name field.
        return edtEventName.getText().toString();
    }

    @Override
    public void showTimeRange(int startTime, int endTime) {
        // The popup is built with mode 0, given this activity as both its time callback and its
        // availability source, and set to compact for all-day events. Its adapter is attached only
        // after show().
        PopupChangeTimeEvent popupChangeTimeEvent = new PopupChangeTimeEvent(this, 0);
        popupChangeTimeEvent.initTimes(startTime, endTime);
        popupChangeTimeEvent.setTimeCallback(this);
        popupChangeTimeEvent.setAvailabilityPresenter(this);
        popupChangeTimeEvent.setCompactMode(cbAllDay.isChecked());
        popupChangeTimeEvent.show();
        popupChangeTimeEvent.setAdapter(availabilityAdapter);
    }

    @Override
    public boolean hasAttendees() {
        // An empty event-name field moves focus there, shows the "name required" toast and returns
        // false. Any non-empty name returns true.
        if (getCalendarId().isEmpty()) {
            edtEventName.requestFocus();
            showToast(R.string.error_event_name_is_required);
            return false;
        }
        return true;
    }

    @Override
    public void onDialogPositive(int action, ActionResultItem result, Object args, Dialog dialog) {
        boolean success = true;
        switch (action) {
            case 0:
            case 1: {
                // Result holds the chosen start and end times
                int[] range = (int[]) result.getResult();
                success = presenter.setTimeRange(range[0], range[1]);
                break;
            }
            // The reminder dialog uses 20021 for all-day events and 20020 otherwise (see
            // showReminder), and the presenter handles both actions the same way.
            case 20020:
            case 20021:
                presenter.setReminder((ReminderOption) result.result);
                break;
            case 6100: {
                handleCalendarResult(result);
                break;
            }
        }
        // Other actions leave success true, so their dialogs are always dismissed when a dialog is
        // supplied.
        if (dialog != null && success) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDialogNegative(int action, ActionResultItem result, Object args, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every user toggle of the all-day checkbox goes to the presenter, except the programmatic
        // change in showEventDetails, where the listener is detached.
        presenter.setAllDay(isChecked);
    }

    @OnClick(R.id.txtEndBox)
    public void changeEventTimeEnd() {
        // Each time-box click hands the request to the presenter, which decides which time popup
        // to open through showTimeRange or showStartEnd.
        presenter.updateStartTimeView();
    }

    @OnClick(R.id.txtStartBox)
    public void changeEventTimeStart() {
        presenter.updateEndTimeView();
    }

    @Override
    public void showReminder(int ms) {
        // The action code records whether the event is all-day, so onDialogPositive receives the
        // reminder choice tagged with the matching code.
        int action = cbAllDay.isChecked() ? 20021 : 20020;
        GlobalUtils.showReminderDialog(action, this, ms, this);
    }

    @Override
    public void setReminderEnabled(boolean isEnabled, int ms) {
        if (isEnabled) {
            // When reminders are on, the label comes from the minutes-before value. Otherwise the
            // "no reminder" text is shown.
            txtReminder.setText(GlobalUtils.getReminderLabel(ms));
        } else {
            txtReminder.setText(R.string.no_reminder);
        }
    }

    @OnClick(R.id.section_remainder)
    public void changeReminder() {
        // Sends the current all-day state to the presenter when the reminder row is clicked. The
        // presenter is expected to answer through showReminder.
        presenter.onAllDayChanged(cbAllDay.isChecked());
    }

    @Override
    public boolean isDataReady() {
        // Always true, so this view never reports itself as still loading.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        presenter.saveState(outState);
        // Stores the detail panel's visibility constant. onCreate reads it back only when editing
        // an existing event.
        outState.putInt("key_show_detail", detailLayout.getVisibility());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgAttendees.getLayoutParams();
        if (attendeeComplete.getObjects().size() > 0) {
            // The left margin is always 18dp. The top margin is 15dp when attendees exist and 10dp
            // otherwise. At density 2.0 that gives 36px left and 30px or 20px top.
            params.setMargins((int) (18 * density), (int) (15 * density), 0, 0);
        } else {
            params.setMargins((int) (18 * density), (int) (10 * density), 0, 0);
        }
        imgAttendees.setLayoutParams(params);
    }

    @Override
    public void loadEvents(List<String> emails, int start, int end, TextView emptyMsg, ProgressBar progressBar) {
        // Forwards the availability query to the presenter and adds this screen's eventId to it.
        presenter.loadTimeEvents(emails, start, end, eventId, emptyMsg, progressBar);
    }

    @Override
    public void showAttendees(List<RecipientItem> attendees) {
        attendeeComplete.setData(attendees);
    }

    @Override
    public String getBody() {
        return edtDescription.getText().toString();
    }

    @Override
    public void closeWithResult(String eventId) {
        // With a null id the screen just closes without calling setResult, so the caller sees
        // Android's default cancelled result. Otherwise it returns RESULT_OK with the id under
        // "event_id".
        if (eventId != null) {
            Intent intent = new Intent();
            intent.putExtra("event_id", eventId);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void showStartEnd(int startTime, int endTime) {
        // Built the same way as in showTimeRange, except the popup is created with mode 1.
        PopupChangeTimeEvent popupChangeTimeEvent = new PopupChangeTimeEvent(this, 1);
        popupChangeTimeEvent.initTimes(startTime, endTime);
        popupChangeTimeEvent.setTimeCallback(this);
        popupChangeTimeEvent.setAvailabilityPresenter(this);
        popupChangeTimeEvent.setCompactMode(cbAllDay.isChecked());
        popupChangeTimeEvent.show();
        popupChangeTimeEvent.setAdapter(availabilityAdapter);
    }
}
