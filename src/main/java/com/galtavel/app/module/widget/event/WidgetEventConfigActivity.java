/*
 * Lets the user choose which calendars an event widget shows, both when the widget is first placed
 * and when it is reopened from the widget itself. onCreate reads the widget id, loads the stored
 * calendar ids (or falls back to every calendar), and builds one WidgetAgendaData per account for
 * the adapter. The Save menu item and a successful login both end in saveCalendarSelection. That
 * method stores the ids through WidgetUpdater, then either returns RESULT_OK to the widget host or
 * redraws all widgets and closes the task.
 */
package com.galtavel.app.module.widget.event;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.adapter.ConfigWidgetEventAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.widget.event.WidgetAgendaData;
import app.format.WidgetUpdater;
import app.format.AccountManager2;

import java.util.ArrayList;
import java.util.List;

public class WidgetEventConfigActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public RecyclerView recyclerView;

    public ConfigWidgetEventAdapter adapter;

    /**
     * Id of the widget being configured, read from EXTRA_APPWIDGET_ID in onCreate and used as the
     * key for every WidgetUpdater read and write.
     */
    public int widgetId = 0;

    /**
     * True only when the launch extras carry "customInfo" equal to 123456, the value
     * createConfigPendingIntent in EventMonthWidgetProvider adds. It switches
     * saveCalendarSelection from returning a result to redrawing widgets.
     */
    public boolean isCustomInfo = false;

    /**
     * Matched in onActivityResult to recognise the return from ChooseLoginActivity.
     */
    private final static int REQUEST_CHOOSE_LOGIN = 10011;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving by any path before a save reports cancellation. Under the app
        // widget configuration contract, that makes the host discard a newly placed widget.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (extras.containsKey("customInfo") && extras.getInt("customInfo") == 123456) {
                isCustomInfo = true;
            }
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }


        // With no signed-in profile there is nothing to list, so the login chooser is started and
        // the rest of setup is skipped; its answer is handled in onActivityResult.
        ProfileItem profileItem = AccountManager2.getProfile();
        if (profileItem == null) {
            launchAccountChooser();
            return;
        }

        List<AccountItem> mAccounts = profileItem.getAccounts();

        // An empty stored list means nothing was chosen yet for this widget, so every calendar of
        // every account is selected and saved at once. If no account has a calendar either, the
        // user is sent to log in instead.
        ArrayList<String> ids = WidgetUpdater.getWidgetAccountIds(widgetId);
        if (ids.isEmpty()) {
            for (AccountItem account : mAccounts) {
                for (CalendarItem calendar : account.getCalendars()) {
                    ids.add(calendar.id);
                }
            }
            if (ids.isEmpty()) {
                launchAccountChooser();
                return;
            } else {
                // Saving also sets the activity result and calls finish, through either branch of
                // saveCalendarSelection.
                saveCalendarSelection(ids);
            }
        }

        // Each calendar is marked checked when its id appears in ids; stored ids {a, c} with an
        // account holding calendars a, b, c give checked, unchecked, checked. The inner loop scans
        // ids for every calendar, so cost grows with calendars times stored ids.
        List<WidgetAgendaData> dataList = new ArrayList<>();
        for (AccountItem account : mAccounts) {
            WidgetAgendaData data = new WidgetAgendaData(account, false, new ArrayList<>());
            for (CalendarItem calendarItem : account.getCalendars()) {
                boolean isFound = false;
                for (String id : ids) {
                    if (calendarItem.id.equals(id)) {
                        data.calendars.add(new WidgetAgendaData.CalendarSelection(calendarItem, true));
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    data.calendars.add(new WidgetAgendaData.CalendarSelection(calendarItem, false));
                }
            }
            dataList.add(data);
        }

        // Reached when the profile has no accounts at all.
        if (dataList.isEmpty()) {
            launchAccountChooser();
            return;
        }

        // Only the first account's entry gets showAll set; the rest keep the false passed to the
        // constructor.
        dataList.get(0).showAll = true;
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.AppTheme_Normal_Day);
        setContentView(R.layout.widget_activity_config);

        overridePendingTransition(R.anim.widget_in, R.anim.widget_out);

        toolbar = findViewById(R.id.toolbar);

        recyclerView = findViewById(R.id.rv_data);

        setupToolbar();
        adapter = new ConfigWidgetEventAdapter();
        adapter.replaceItems(dataList);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens ChooseLoginActivity for a result; the answer arrives in onActivityResult under
     * REQUEST_CHOOSE_LOGIN.
     */
    public final void launchAccountChooser() {
        Intent intent = new Intent(getBaseContext(), ChooseLoginActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHOOSE_LOGIN: {
                // After a successful login the new account is synced and all of its calendars
                // become the widget's selection. The activity finishes whether or not login
                // succeeded; on failure the result stays RESULT_CANCELED from onCreate.
                if (resultCode == RESULT_OK) {
                    String accountId = data.getStringExtra("result_extra_account_id");
                    SyncDataService.startAccountSync(this, accountId);
                    AccountItem account = AccountManager2.getAccountById(accountId);
                    List<CalendarItem> calendars = account.getCalendars();
                    ArrayList<String> ids = new ArrayList<>();
                    for (CalendarItem calendar : calendars) {
                        ids.add(calendar.id);
                    }
                    saveCalendarSelection(ids);
                }
                finish();
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the whole task rather than just this screen; the result set in onCreate stays
        // canceled unless a save has replaced it.
        finishAffinity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_widget_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.actionSave:
                // Collects the ids of every checked calendar across all accounts, in adapter
                // order.
                List<WidgetAgendaData> data = adapter.getItems();
                ArrayList<String> ids = new ArrayList<>();
                for (WidgetAgendaData datum : data) {
                    for (WidgetAgendaData.CalendarSelection selection : datum.calendars) {
                        if (selection.isChecked) {
                            ids.add(selection.calendar.id);
                        }
                    }
                }

                // An empty selection is refused: a dialog is shown, nothing is stored, and the
                // widget keeps its previous selection.
                if (ids.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.message_at_least_account);
                    builder.setPositiveButton(R.string.text_ok_got_it, (dialog, which) -> dialog.cancel());
                    builder.setCancelable(false);
                    builder.show();
                    return false;
                }

                saveCalendarSelection(ids);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores ids as this widget's selection and ends the activity. When opened from the widget's
     * own buttons, every widget is redrawn and the task is closed. On first configuration the host
     * instead needs RESULT_OK with the same EXTRA_APPWIDGET_ID to keep the widget.
     */
    public final void saveCalendarSelection(ArrayList<String> ids) {
        WidgetUpdater.setWidgetAccountIds(widgetId, ids);
        if (isCustomInfo) {
            WidgetUpdater.updateAllWidgets(this);
            finishAffinity();
        } else {
            Intent resultValue3 = new Intent();
            resultValue3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue3);
            finish();
        }
    }

    public void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close_white_dark);
        // The title is posted so it is applied after setSupportActionBar below has taken over the
        // toolbar.
        toolbar.post(() -> {
            toolbar.setTitle(R.string.widget_config_email);
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
