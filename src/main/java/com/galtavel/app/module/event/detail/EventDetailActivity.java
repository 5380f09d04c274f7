/*
 * Shows one calendar event's details and lets the user change their RSVP to it. The activity gets
 * its presenter by dependency injection and asks it to load the event from the id in the launching
 * intent; the presenter calls back into view methods such as showEventDetails, sendResponse and
 * close. An RSVP choice made in the popup goes back to the presenter through onDialogPositive and
 * presenter.respond. Menu actions, back navigation and results from screens this activity launched
 * are all routed to the presenter as well.
 */
package com.galtavel.app.module.event.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttendeeItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.StatusItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.event.create.CreateEventActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.module.event.detail.di.AcceptClickListener;
import app.module.event.detail.di.EventDetailComponent;
import app.module.event.detail.di.EventDetailModule;
import app.module.event.detail.di.EventDetailPresenter;
import app.module.event.detail.di.EventDetailView;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.MailHtml;
import app.format.ThemeUtils;
import rx.functions.Action1;

public class EventDetailActivity extends BaseActivity<EventDetailPresenter> implements EventDetailView<EventDetailPresenter>, ActionResultListener {
    /**
     * Views bound by ButterKnife from activity_event_detail. They are usable only after
     * setContentView in onCreate has run.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.txtStartDate)
    public TextView txtStartDate;
    @BindView(R.id.txtStartTime)
    public TextView txtStartTime;
    @BindView(R.id.txtEndDate)
    public TextView txtEndDate;
    @BindView(R.id.txtEndTime)
    public TextView txtEndTime;
    @BindView(R.id.txtStatus)
    public TextView txtStatus;
    @BindView(R.id.txtLocation)
    public TextView txtLocation;
    @BindView(R.id.txtAccount)
    public TextView txtAccount;
    @BindView(R.id.txtCalendarName)
    public TextView txtCalendarName;
    @BindView(R.id.txtReminder)
    public TextView txtReminder;
    @BindView(R.id.txtDescription)
    public TextView txtDescription;
    /**
     * Declared as a plain View because only its visibility and click binding are used. It is
     * hidden for cancelled events.
     */
    @BindView(R.id.txtEditStatus)
    public View txtEditStatus;
    @BindView(R.id.llAttendeesList)
    public LinearLayout llAttendeesList;
    /**
     * Hidden in showEventDetails when the user organizes the event. Nothing in this class makes it
     * visible again.
     */
    @BindView(R.id.section_status)
    public View sectionStatus;
    @BindView(R.id.section_location)
    public View sectionLocation;
    @BindView(R.id.section_description)
    public View sectionDescription;
    @BindView(R.id.ivStatus)
    public ImageView ivStatus;

    /**
     * Launches for a result so the caller receives the Intent built in close, with the extras
     * "result_extra_type" and "result_extra_event_id".
     */
    public static void launch(BaseActivity activity, Bundle bundle, int requestCode) {
        activity.launchActivityWithBundleForResult(EventDetailActivity.class, bundle, requestCode);
    }

    /**
     * Builds the event-detail component with this activity as its view and injects the presenter
     * field. onCreate relies on that field being set before it calls presenter.loadEvent.
     */
    @Override
    public void onContentViewBound() {
        EventDetailComponent.builder().appComponent(getAppComponent()).module(new EventDetailModule(this)).build().inject(this);
    }


    /**
     * A null status means no response was recorded, so the attendee shows as invited.
     */
    public final String getResponseText(StatusItem status) {
        if (status == null)
            return getString(R.string.invited);
        return getResponseLabel(status.response);
    }

    @Override
    public void showEventInfo(EventItem eventItem) {
        showRsvpDialog(0, eventItem, this);
    }

    /**
     * Maps a ResponseType enum name to the label shown beside an attendee. NotResponded, and any
     * string that is no enum name, falls through to "invited". Matching uses exact, case-sensitive
     * equals.
     */
    public final String getResponseLabel(String response) {
        if (response == null)
            return getString(R.string.invited);
        else if (response.equals(OutlookField.Event.ResponseType.Organizer.name()))
            return getString(R.string.owner);
        else if (response.equals(OutlookField.Event.ResponseType.Accepted.name()))
            return getString(R.string.joined);
        else if (response.equals(OutlookField.Event.ResponseType.Declined.name()))
            return getString(R.string.declined);
        else if (response.equals(OutlookField.Event.ResponseType.TentativelyAccepted.name()))
            return getString(R.string.tentative);
        else
            return getString(R.string.invited);
    }

    /**
     * Produces the label for the user's own status row, using action wording (accept, decline,
     * maybe). Organizer, NotResponded and empty values all show "none".
     */
    public final String getStatusLabel(String response) {
        if (TextUtils.isEmpty(response))
            return getString(R.string.none);
        else if (OutlookField.Event.ResponseType.Accepted.name().equals(response))
            return getString(R.string.accept);
        else if (OutlookField.Event.ResponseType.Declined.name().equals(response))
            return getString(R.string.decline);
        else if (OutlookField.Event.ResponseType.TentativelyAccepted.name().equals(response))
            return getString(R.string.maybe);
        else
            return getString(R.string.none);
    }

    /**
     * Passing llAttendeesList as the parent with attachToRoot false lets the row's layout params
     * resolve against the list. The caller still has to add the row itself.
     */
    public final View createAttendeeView(LayoutInflater inflater, Spannable attendeeEmail, String attendeeStatusText) {
        View view = inflater.inflate(R.layout.item_event_detail_attendees, llAttendeesList, false);
        TextView attendeeName = view.findViewById(R.id.attendeeEmail);
        attendeeName.setText(attendeeEmail);

        TextView attendeeStatus = view.findViewById(R.id.attendeeStatus);
        attendeeStatus.setText(attendeeStatusText);
        return view;
    }

    /**
     * Dialog id 0 belongs to the RSVP popup from showRsvpDialog, whose OK button passes the chosen
     * ResponseType as selectedItem. The dialog is dismissed for every id.
     */
    @Override
    public void onDialogPositive(int dialogId, Object selectedItem, Object additionalData, Dialog dialog) {
        if (dialogId == 0) {
            OutlookField.Event.ResponseType responseType = (OutlookField.Event.ResponseType) selectedItem;
            presenter.respond(responseType);
        }
        dialog.dismiss();
    }

    @Override
    public void onDialogNegative(int dialogId, Object selectedItem, Object additionalData, Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Packs the presenter's result into the activity result. When the launching intent carries
     * customExtras=true, the home screen is launched before this activity finishes, the same as in
     * onBackPressed.
     */
    @Override
    public void close(int resutType, String eventId) {
        Intent data = new Intent();
        data.putExtra("result_extra_type", resutType);
        data.putExtra("result_extra_event_id", eventId);

        setResult(RESULT_OK, data);

        if (getIntent() != null && getIntent().hasExtra("customExtras") && getIntent().getBooleanExtra("customExtras", false)) {
            EventViewActivity.launchBackToHome(this, true);
        }
        finish();
    }

    @OnClick(R.id.txtEditStatus)
    public void editStatus() {
        presenter.openEvent();
    }

    /**
     * Colors are resource ids resolved through ContextCompat against this activity's theme.
     */
    public final void setIconAndColor(ImageView imageView, int resource, TextView textView, int color) {
        imageView.setImageResource(resource);
        textView.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Puts the RSVP popup into the Accepted state, matching the decline and tentative click
     * handlers in showRsvpDialog. It writes the choice into responseTypes[0] and hides the
     * delete-from-calendar option, which is shown only for Declined.
     */
    public void setAcceptedState(ImageView imageAccepted, TextView accept, ImageView imageDeclined, TextView declined, ImageView imageTentative, TextView tentative, OutlookField.Event.ResponseType[] responseTypes, View txtDeleteFromCalendar, View txtDeleteFrom) {
        setIconAndColor(imageAccepted, R.drawable.ic_accepted, accept, R.color.accept);
        setIconAndColor(imageDeclined, R.drawable.ic_declined, declined, R.color.text_inactive);
        setIconAndColor(imageTentative, R.drawable.ic_question, tentative, R.color.text_inactive);
        responseTypes[0] = OutlookField.Event.ResponseType.Accepted;
        txtDeleteFromCalendar.setVisibility(View.GONE);
    }

    /**
     * The action bar exists only after setSupportActionBar, so the null check guards against a
     * theme that provides none.
     */
    public final void setupToolbar(final EventItem event) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);

            // This call with the subject is posted to the toolbar's message queue, so it runs
            // after the current pass, not during setup.
            toolbar.post(() -> actionBar.setTitle(event.subject));
        }
    }

    /**
     * Clearing first lets this run again on a reload without duplicating rows.
     */
    public final void populateAttendees(EventItem event) {
        llAttendeesList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        // When the user organizes the event, the owner row comes from their own account. It shows
        // the email, plus the calendar name in parentheses when the event is not on the default
        // calendar.
        if (event.isOrganizer) {
            AccountItem accountItem = AccountManager2.getAccountById(event.accountId);
            CalendarItem calendarItem = accountItem.getCalendarById(event.calendarId);
            String calendar = (calendarItem == null || calendarItem.isDefaultCalendar) ? "" : "(" + calendarItem.name + ")";
            String email = accountItem.getEmail();
            Spannable email2 = new SpannableString(email + " " + calendar);
            email2.setSpan(new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(this, R.attr.black_white)), 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            email2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_ad)), email.length() + 1, email2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            View attendeeView = createAttendeeView(inflater, email2, getString(R.string.owner));
            llAttendeesList.addView(attendeeView);
        }

        for (AttendeeItem attendee : event.attendees) {

            // The organizer's attendee entry is never shown with a response status. If the user is
            // the organizer, the row added above already stands for them, so the entry is skipped.
            // Otherwise it is shown once as owner.
            if (attendee.emailAddress.address.equals(event.organizer.address)) {

                if (!event.isOrganizer) {
                    Spannable email2 = new SpannableString(attendee.emailAddress.address);
                    View attendeeView = createAttendeeView(inflater, email2, getString(R.string.owner));
                    llAttendeesList.addView(attendeeView);
                }

                continue;
            }

            String status = getResponseText(attendee.status);
            Spannable email2 = new SpannableString(attendee.emailAddress.address);
            View attendeeView = createAttendeeView(inflater, email2, status);

            llAttendeesList.addView(attendeeView);
        }
    }

    /**
     * Builds the RSVP popup. The icons start from the event's current response, and the OK button
     * reports a choice to the listener only when it differs from that starting response.
     */
    public final void showRsvpDialog(int dialogId, EventItem event, ActionResultListener listener) {
        final Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_edit_rsvp);
        // Returns quietly, with no callback, if the popup could not be created.
        if (dialog == null) {
            return;
        }

        View acceptEventLayout = dialog.findViewById(R.id.acceptEventLayout);
        View declineEventLayout = dialog.findViewById(R.id.declineEventLayout);
        View tentativeEventLayout = dialog.findViewById(R.id.tentativeEventLayout);

        ImageView imageAccepted = dialog.findViewById(R.id.imgEventAccept);
        ImageView imageDeclined = dialog.findViewById(R.id.imgEventDecline);
        ImageView imageTentative = dialog.findViewById(R.id.imgEventTentative);

        TextView accept = dialog.findViewById(R.id.txtEventAccept);
        TextView declined = dialog.findViewById(R.id.txtEventDecline);
        TextView tentative = dialog.findViewById(R.id.txtEventTentative);


        String response = (event.responseStatus == null) ? null : event.responseStatus.response;
        // A missing or empty response counts as NotResponded. Any other value must be an exact
        // ResponseType constant name, because valueOf throws IllegalArgumentException otherwise.
        OutlookField.Event.ResponseType initialResultType = TextUtils.isEmpty(response) ? OutlookField.Event.ResponseType.NotResponded : OutlookField.Event.ResponseType.valueOf(response);

        final View txtDeleteFromCalendar = dialog.findViewById(R.id.txtDeleteFromCalendar);
        txtDeleteFromCalendar.setVisibility(initialResultType == OutlookField.Event.ResponseType.Declined ? View.VISIBLE : View.GONE);
        // NotResponded and Organizer have no case here, so all three options keep the layout's
        // default look.
        switch (initialResultType) {
            case Accepted:
                setIconAndColor(imageAccepted, R.drawable.ic_accepted, accept, R.color.accept);
                setIconAndColor(imageDeclined, R.drawable.ic_declined, declined, R.color.text_inactive);
                setIconAndColor(imageTentative, R.drawable.ic_question, tentative, R.color.text_inactive);
                break;
            case Declined:
                setIconAndColor(imageAccepted, R.drawable.ic_accept, accept, R.color.text_inactive);
                setIconAndColor(imageDeclined, R.drawable.ic_declined2, declined, R.color.decline);
                setIconAndColor(imageTentative, R.drawable.ic_question, tentative, R.color.text_inactive);
                break;
            case TentativelyAccepted:
                setIconAndColor(imageAccepted, R.drawable.ic_accept, accept, R.color.text_inactive);
                setIconAndColor(imageDeclined, R.drawable.ic_declined, declined, R.color.text_inactive);
                setIconAndColor(imageTentative, R.drawable.ic_question2, tentative, R.color.tentative);
                break;
        }
        // holds the currently selected response, updated by the option listeners
        final OutlookField.Event.ResponseType[] responseTypes = {initialResultType};
        // The accept handler gets the same views and shared array as the lambdas below, so all
        // three options update one selection.
        acceptEventLayout.setOnClickListener(new AcceptClickListener(this, imageAccepted, accept, imageDeclined, declined, imageTentative, tentative, responseTypes, txtDeleteFromCalendar));
        declineEventLayout.setOnClickListener(v -> {
            setIconAndColor(imageAccepted, R.drawable.ic_accept, accept, R.color.text_inactive);
            setIconAndColor(imageDeclined, R.drawable.ic_declined2, declined, R.color.decline);
            setIconAndColor(imageTentative, R.drawable.ic_question, tentative, R.color.text_inactive);
            responseTypes[0] = OutlookField.Event.ResponseType.Declined;
            txtDeleteFromCalendar.setVisibility(View.VISIBLE);
        });

        tentativeEventLayout.setOnClickListener(v -> {
            setIconAndColor(imageAccepted, R.drawable.ic_accept, accept, R.color.text_inactive);
            setIconAndColor(imageDeclined, R.drawable.ic_declined, declined, R.color.text_inactive);
            setIconAndColor(imageTentative, R.drawable.ic_question2, tentative, R.color.tentative);
            responseTypes[0] = OutlookField.Event.ResponseType.TentativelyAccepted;
            txtDeleteFromCalendar.setVisibility(View.GONE);
        });


        TextView btnCancel = dialog.findViewById(R.id.bt_cancel);
        // Cancel reports to the listener, which in this activity only dismisses the dialog.
        btnCancel.setOnClickListener(v -> listener.onDialogNegative(dialogId, null, null, dialog));

        TextView btnOk = dialog.findViewById(R.id.bt_ok);
        // Example: the event starts as Accepted and the user taps Decline, so responseTypes[0]
        // becomes Declined. OK then calls onDialogPositive(0, Declined, …), which leads to
        // presenter.respond(Declined). Tapping Decline and then Accept restores Accepted, so OK
        // just dismisses.
        btnOk.setOnClickListener(v -> {
            if (responseTypes[0].equals(initialResultType)) {
                dialog.dismiss();
            } else {
                listener.onDialogPositive(dialogId, responseTypes[0], null, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Delegates the confirmation dialog to ConversationFragment, passing the presenter's click
     * listener straight through.
     */
    @Override
    public void showConfirmDialog(DialogInterface.OnClickListener listener) {
        ConversationFragment.showSendResponseDialog(this, listener);
    }

    /**
     * Results with any other request code go to the superclass. Results that are not RESULT_OK are
     * dropped for 9001 and 9002.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 9001 is the request code showEventLoaded uses when it opens CreateEventActivity. The
            // returned "event_id" is reloaded after the presenter is told deletion was confirmed.
            case 9001:
                if (resultCode == RESULT_OK) {
                    String eventId = data.getStringExtra("event_id");

                    presenter.setDeleteConfirmed();
                    presenter.loadEvent(eventId);
                }
                break;
            case 9002:
                if (resultCode == RESULT_OK) {
                    presenter.onNewEmailResult(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The presenter gets the first chance to consume Back. Otherwise the customExtras
     * launch-back-to-home rule from close applies before the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (presenter.handleBackPressed()) {
            return;
        }

        if (getIntent() != null && getIntent().hasExtra("customExtras") && getIntent().getBooleanExtra("customExtras", false)) {
            EventViewActivity.launchBackToHome(this, true);
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);

        setContentView(R.layout.activity_event_detail);

        // Logs whether injection has already set the presenter.
        Log.i("EventDetailActivity", presenter == null ? "null" : "presenter initial");

        GlobalUtils.logAnalyticsEvent(this, "Calendar_eventDetail");

        // The launching intent must carry extras with "key_event_id". The presenter then loads
        // that event and calls showEventDetails.
        String eventId = getIntent().getExtras().getString("key_event_id");

        presenter.loadEvent(eventId);
    }

    /**
     * Reads presenter.getEvent(), so the event must already be loaded when the menu is created.
     * Example: an editable, non-cancelled Outlook event the user was only invited to shows Forward
     * only. The same event on a GMAIL account shows Delete and Edit but not Forward.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        EventItem event = presenter.getEvent();

        getMenuInflater().inflate(R.menu.menu_event_detail, menu);

        boolean canEdit = presenter.canEdit(event);
        AccountType accountType = AccountManager2.getAccountById(event.accountId).accountType;

        MenuItem actionDelete = menu.findItem(R.id.actionDelete);
        // Delete additionally appears for cancelled events, even when the user is not the
        // organizer.
        actionDelete.setVisible(canEdit && (event.isOrganizer || event.isCancelled || accountType == AccountType.GMAIL));

        MenuItem actionEdit = menu.findItem(R.id.actionEdit);
        actionEdit.setVisible(canEdit && (event.isOrganizer || accountType == AccountType.GMAIL));

        MenuItem actionForward = menu.findItem(R.id.actionForward);
        actionForward.setVisible(!event.isOrganizer && (canEdit && !event.isCancelled) && accountType == AccountType.OUTLOOK);

        GlobalUtils.applyFontToMenu(menu, this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each item only forwards to a presenter call. Forward triggers onEditEvent and Edit
            // triggers reloadEvent.
            case R.id.actionDelete:
                Log.i("TAG", "onOptionsItemSelected: delete");
                presenter.confirmDelete();
                return true;

            case R.id.actionForward:
                presenter.onEditEvent();
                return true;

            case R.id.actionEdit:
                presenter.reloadEvent();
                return true;

            // Up is handled like Back, so the presenter's interception and the home-launch rule
            // apply to it too.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isDataReady() {
        return true;
    }

    /**
     * The callback is passed unchanged to ConversationFragment's input-response dialog.
     */
    @Override
    public void showFolderPicker(Action1<String> callback) {
        ConversationFragment.showInputResponseDialog(this, callback);
    }

    /**
     * Request code 9001 makes the result come back to the first case in onActivityResult.
     */
    @Override
    public void showEventLoaded(String eventId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event_id", eventId);
        CreateEventActivity.startCreateEvent(this, bundle, 9001);
    }

    /**
     * Does nothing when the event has no recorded response. The status row is refreshed from the
     * event's stored response, while the matching attendee row gets the label of the responseType
     * argument.
     */
    @Override
    public void sendResponse(EventItem event, String email, OutlookField.Event.ResponseType responseType) {
        String response = (event.responseStatus == null) ? null : event.responseStatus.response;
        if (TextUtils.isEmpty(response)) {
            return;
        }
        txtStatus.setText(getStatusLabel(response));

        // Every row must have a LinearLayout root, or the cast throws. A row matches only when its
        // whole displayed text equals email, so an owner row that carries a calendar suffix does
        // not match a bare address.
        for (int i = 0; i < llAttendeesList.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) llAttendeesList.getChildAt(i);

            TextView email1 = child.findViewById(R.id.attendeeEmail);
            if (email1.getText().toString().equals(email)) {
                TextView status = child.findViewById(R.id.attendeeStatus);
                status.setText(getResponseLabel(responseType.name()));
                break;
            }
        }
    }

    /**
     * Fills every section from the loaded event and is the main place the presenter renders data.
     */
    @Override
    public void showEventDetails(EventItem event) {
        setupToolbar(event);
        // The formatted text is split on "-": part 0 is shown as the date and part 1 as the time.
        // Without a "-" the time shows "--", and any further parts are ignored.
        String dateTimeZone = DateTimeUtils.formatSeconds(event.start.getTimeInSecond(), DateTimeUtils.formatTimeOfDay(this));
        String[] timeWithZone = dateTimeZone.split("-");
        txtStartDate.setText(timeWithZone[0]);
        txtStartTime.setText((timeWithZone.length <= 1) ? "--" : timeWithZone[1]);

        // For all-day events one day (86400 s) is taken off the end before it is shown. Example: a
        // one-day all-day event whose end is start + 86400 shows its start date as the end date.
        dateTimeZone = DateTimeUtils.formatSeconds(event.isAllDay ? event.end.getTimeInSecond() - 86400 : event.end.getTimeInSecond(), DateTimeUtils.formatTimeOfDay(this));
        timeWithZone = dateTimeZone.split("-");
        txtEndDate.setText(timeWithZone[0]);
        txtEndTime.setText((timeWithZone.length <= 1) ? "--" : timeWithZone[1]);

        // All-day events replace both times set above with the all-day label. The dates are still
        // kept.
        if (event.isAllDay) {
            txtStartTime.setText(getString(R.string.text_all_day));
            txtEndTime.setText(getString(R.string.text_all_day));
        }

        txtEditStatus.setVisibility(event.isCancelled ? View.GONE : View.VISIBLE);

        String response = (event.responseStatus == null) ? null : event.responseStatus.response;
        txtStatus.setText(getStatusLabel(response));

        if (event.location != null && !TextUtils.isEmpty(event.location.displayName)) {
            sectionLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(event.location.displayName);
        } else {
            sectionLocation.setVisibility(View.GONE);
        }

        populateAttendees(event);

        if (event.isReminderOn) {
            txtReminder.setText(GlobalUtils.getReminderLabel(event.reminderMinutesBeforeStart));
        } else {
            txtReminder.setText(R.string.no_reminder);
        }

        AccountItem accountItem = AccountManager2.getAccountById(event.accountId);
        String email = accountItem.getEmail();

        txtAccount.setText(email);
        CalendarItem calendarItem = accountItem.getCalendarById(event.calendarId);
        // A missing calendar is treated like the default one, so the name row is hidden in both
        // cases.
        if (calendarItem == null || calendarItem.isDefaultCalendar) {
            txtCalendarName.setVisibility(View.GONE);
        } else {
            txtCalendarName.setVisibility(View.VISIBLE);
            txtCalendarName.setText(calendarItem.name);
        }
        // The body passes through MailHtml.normalizeText. The description section appears only
        // when the result is non-empty.
        String bodyText = (event.body != null) ? MailHtml.normalizeText(event.body.content) : null;
        if (!TextUtils.isEmpty(bodyText)) {
            txtDescription.setText(bodyText);
            sectionDescription.setVisibility(View.VISIBLE);
        } else {
            sectionDescription.setVisibility(View.GONE);
        }

        if (event.isOrganizer) {
            sectionStatus.setVisibility(View.GONE);
        }
        // The status icon comes from the calendar name that DisplayUtils derives for the event.
        String name = DisplayUtils.getCalendarName(event, null);
        ivStatus.setImageResource(DisplayUtils.getAvatarDrawable(name));
    }


    /**
     * Opens the composer using only the event's account id, id and subject.
     */
    @Override
    public void showEventEdit(EventItem event) {
        ComposingActivity.startWithEvent(this, event.accountId, event.id, event.subject);
    }
}
