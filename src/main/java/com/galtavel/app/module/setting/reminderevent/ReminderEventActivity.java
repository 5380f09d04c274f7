/*
 * Shows and edits two default event reminders, one applied when an event is created (code 20020)
 * and one for all-day events (code 20021), through an injected presenter. On create it asks the
 * presenter for the stored defaults, and showReminder is the callback that writes the matching
 * label. Tapping a row asks the presenter for that row's current offset, which comes back through
 * showSelectedReminder and opens the shared reminder dialog with this activity as listener. A
 * confirmed choice goes to saveReminder with the same code, so 20020 and 20021 pass unchanged
 * through the whole round trip and decide which setting is touched.
 */
package com.galtavel.app.module.setting.reminderevent;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import app.constants.ReminderOption;
import app.ui.reminder.ReminderEventComponentImpl;
import app.ui.reminder.ReminderEventModule;
import app.ui.reminder.ReminderEventPresenter;
import app.ui.reminder.ReminderEventView;

public class ReminderEventActivity
        extends BaseActivity<ReminderEventPresenter>
        implements ReminderEventView<ReminderEventPresenter>, ActionResultListener<Object, ActionResultItem> {

    @BindView(com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.txtDefaultRemindCreate)
    public TextView txtDefaultRemindCreate;

    @BindView(R.id.btnDefaultRemindCreate)
    public LinearLayout btnDefaultRemindCreate;

    @BindView(R.id.txtDefaultRemindAllDay)
    public TextView txtDefaultRemindAllDay;

    @BindView(R.id.btnDefaultRemindAllDay)
    public LinearLayout btnDefaultRemindAllDay;

    @Override
    public void onContentViewBound() {
        // Builds the component and injects this activity, which supplies the presenter field that
        // every handler below uses.
        ReminderEventComponentImpl.builder()
                .appComponent(getAppComponent())
                .module(new ReminderEventModule(this))
                .build()
                .inject(this);
    }

    public static void launch(final BaseActivity fromActivity) {
        fromActivity.launchActivity(ReminderEventActivity.class);
    }

    @Override
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }
    }

    @Override
    public void onDialogNegative(int actionCode, ActionResultItem result, Object data, Dialog dialog) {
        // Cancel only closes the dialog; no setting changes.
        dialog.dismiss();
    }

    @Override
    public void onDialogPositive(int actionCode, ActionResultItem result, Object data, Dialog dialog) {
        // 20020: reminder on create, 20021: all-day reminder
        if(actionCode == 20020 || actionCode == 20021)
            presenter.saveReminder(actionCode, (ReminderOption) result.result);

        dialog.dismiss();
    }

    @OnClick({R.id.btnDefaultRemindCreate, R.id.btnDefaultRemindAllDay})
    public void onClick(View view) {
        // Maps the clicked row to its action code; an id matching neither row falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.btnDefaultRemindCreate:
                presenter.syncReminderOffset(20020);
                break;
            case R.id.btnDefaultRemindAllDay:
                presenter.syncReminderOffset(20021);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_event);
        setSupportActionBar(toolbar);
        setupActionBar();
        presenter.setDefaultReminders();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void showReminder(int action, int minutes) {
        // Stays 0 if no ReminderOption matches the stored minutes, and that 0 is then handed to
        // getAppString.
        int labelId = 0;
        // Linear search for the first option whose minutes equal the stored value: if minutes is
        // 15 and some option has minutes 15, that option's label resource is used.
        for (ReminderOption newReminder : ReminderOption.values()) {
            if (newReminder.minutes == minutes) {
                labelId = newReminder.labelResId;
                break;
            }
        }
        // The action code picks the label to update; an unknown code leaves both labels as they
        // are.
        switch (action) {
            case 20020:
                txtDefaultRemindCreate.setText(DisplayUtils.getAppString(labelId));
                break;
            case 20021:
                txtDefaultRemindAllDay.setText(DisplayUtils.getAppString(labelId));
        }
    }

    @Override
    public void showSelectedReminder(int actionCode, int currentOffset) {
        // Passes this activity both as context and as ActionResultListener, so the user's choice
        // returns to onDialogPositive carrying the same actionCode.
        GlobalUtils.showReminderDialog(currentOffset, this, actionCode, this);
    }
}
