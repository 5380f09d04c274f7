/*
 * Hosts the calendar event screen and swaps among day, week, month and list fragments in one
 * container. The presenter holds the current mode and the selected calendars. switchView records
 * the mode there, adds the matching fragment and rewrites the toolbar title and subtitle.
 * refreshCurrentView and showViewType look up the fragment of the current mode and forward a
 * refresh or a jump to today. Refreshes come from the update-UI broadcast, the calendar filter
 * dialog and OK results of launched activities. The mode survives recreation as an enum ordinal,
 * and a month time in the launch intent opens the month view at that time until another mode is
 * chosen.
 */
package com.galtavel.app.module.event.eventview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.module.event.create.CreateEventActivity;
import com.galtavel.app.module.event.eventview.day.fragment.DayEventFragment;
import com.galtavel.app.module.event.eventview.list.ListEventFragment;
import com.galtavel.app.module.event.eventview.month.fragment.MonthEventFragment;
import com.galtavel.app.module.event.eventview.week.fragment.WeekEventFragment;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import app.mvp.BaseFragment;
import app.ui.callback.ActionResultListener;
import app.module.event.eventview.di.EventViewComponent;
import app.module.event.eventview.di.EventViewContract;
import app.module.event.eventview.di.EventViewModule;
import app.module.event.eventview.di.EventViewPresenter;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.ThemeUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.Calendar;
import java.util.List;

public class EventViewActivity extends BaseActivity<EventViewPresenter> implements EventViewContract<EventViewPresenter>, ActionResultListener<Object, ActionResultItem>, PopupMenu.OnMenuItemClickListener {
    /**
     * Intent and argument key for a time in seconds; its presence opens the month view and sets
     * the month title from it.
     */
    private static final String EXTRA_TIME_MONTH_VIEW = "extra_time_month_view";
    /**
     * Launch extra read by onBackPressed; only a true value leads back to the home screen.
     */
    private static final String KEY_BACK_TO_HOME = "KEY_BACK_TO_HOME";
    private static final String KEY_MODE_VIEW = "key_mode_view";

    /**
     * Request code given to the calendar selector and matched again in onDialogPositive to pick
     * out its result.
     */
    private static final int REQUEST_FILTER_DIALOG = 6100;

    @BindView(R.id.fragmentEventContainer)
    public FrameLayout mContainer;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.subtitleActionBar)
    public TextView subtitleActionBar;

    @BindView(R.id.titleActionBar)
    public TextView titleActionBar;

    // Opens the popup for choosing the view mode
    @OnClick(R.id.calendarViewBtn)
    public void onClickChangeView(View v) {
        presenter.showViewTypeMenu(v);
    }

    /**
     * Builds the broadcast that handleBroadcast acts on: the action extra matches its update-UI
     * case, and type 202 is the only value that leads to refreshCurrentView(false).
     */
    public static Intent createUpdateUiIntent() {
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action", "com.galtavel.mailcalendarforhotmailandoutlook.update.ui");
        intent.putExtra("broad_cast_extra_type", 202);
        return intent;
    }

    public static void launchForResult(BaseActivity activity, int requestCode) {
        activity.launchActivityForResult(EventViewActivity.class, requestCode);
    }

    public static void launchBackToHome(BaseActivity activity, boolean backToHome) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_BACK_TO_HOME, backToHome);
        activity.launchActivityWithBundle(EventViewActivity.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_event);
        Log.i("EventViewActivity", presenter == null ? "null" : "presenter initial");
        // Restore the view mode saved before the activity was recreated
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MODE_VIEW)) {
            // Must run before initView, which calls switchView with presenter.getViewType().
            // values()[ordinal] relies on CalendarMode keeping its constant order between save and
            // restore.
            int ordinal = savedInstanceState.getInt(KEY_MODE_VIEW);
            DayViewUtils.CalendarMode restoredMode = DayViewUtils.CalendarMode.values()[ordinal];
            presenter.setViewType(restoredMode);
            if (restoredMode != DayViewUtils.CalendarMode.MONTH) {
                getIntent().removeExtra(EXTRA_TIME_MONTH_VIEW);
            }
        }
        initView();
        presenter.checkTimeZoneChange(savedInstanceState);

    }

    public final void initView() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }
        // Open the month view directly when a time for it was passed in
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            if (getIntent().getExtras().containsKey(EXTRA_TIME_MONTH_VIEW)) {
                // The whole extras bundle is passed so updateTitle and the month fragment can read
                // the time. Without extras or without the key, the presenter's mode is used, which
                // after a recreation is the restored one.
                switchView(DayViewUtils.CalendarMode.MONTH, getIntent().getExtras());
            } else switchView(presenter.getViewType(), null);

        } else switchView(presenter.getViewType(), null);

    }

    @Override
    public void showViewType(DayViewUtils.CalendarMode mCalendarView) {
        // The inner break stops at the first fragment of the mode's class in listF, and the outer
        // break leaves the switch. When no such fragment exists, nothing happens. Month shows its
        // current page, while the other modes scroll to today.
        List<Fragment> listF = getSupportFragmentManager().getFragments();
        switch (mCalendarView) {
            case DAY:
                for (Fragment fragment : listF) {
                    if (fragment instanceof DayEventFragment) {
                        DayEventFragment f = (DayEventFragment) fragment;
                        f.scrollToToday();
                        break;
                    }
                }
                break;
            case WEEK:
                for (Fragment fragment : listF) {
                    if (fragment instanceof WeekEventFragment) {
                        WeekEventFragment f = (WeekEventFragment) fragment;
                        f.scrollToToday();
                        break;
                    }
                }
                break;
            case MONTH:
                for (Fragment fragment : listF) {
                    if (fragment instanceof MonthEventFragment) {
                        MonthEventFragment f = (MonthEventFragment) fragment;
                        f.showCurrentPage();
                        break;
                    }
                }
                break;
            case LIST:
                for (Fragment fragment : listF) {
                    if (fragment instanceof ListEventFragment) {
                        ListEventFragment f = (ListEventFragment) fragment;
                        f.scrollToToday();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void handleBroadcast(Intent intent) {
        // Only the update-UI action with type 202 is handled here. The same action with another
        // type is ignored, and every other action goes to the base activity.
        String action = intent.getStringExtra("broadcase_action");
        switch (action) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.update.ui":
                int receiveType = intent.getIntExtra("broad_cast_extra_type", -1);
                if (receiveType == 202) {
                    Log.e("Broadcast", "Update UI Events");
                    refreshCurrentView(false);

                }
                break;
            default:
                super.handleBroadcast(intent);
                break;
        }
    }

    @Override
    public void onContentViewBound() {
        EventViewComponent.builder()
                .appComponent(getAppComponent()).module(new EventViewModule(this)).build()
                .inject(this);
    }

    @Override
    public void showCalendars(List<CalendarSelectorAdapter.CalendarNode> listItem) {
        // This activity is passed as the result listener; onDialogPositive acts only when the type
        // equals REQUEST_FILTER_DIALOG, the code passed here.
        GlobalUtils.showCalendarSelector(this, REQUEST_FILTER_DIALOG, listItem, null, null, this
                , false);
    }

    /**
     * Reads presenter.getDayNames, which onDialogPositive fills through setDayNames.
     */
    public List<String> getSelectedCalendars() {
        return presenter.getDayNames();
    }

    /**
     * Refreshes only the fragment of the presenter's current mode, found the same way as in
     * showViewType. isBackRefresh is true after a launched activity returns OK, and false for
     * broadcasts and filter changes. Day, week and month receive the flag, while the list fragment
     * reloads its events either way.
     */
    public final void refreshCurrentView(boolean isBackRefresh) {
        List<Fragment> listF = getSupportFragmentManager().getFragments();
        switch (presenter.getViewType()) {
            case DAY:
                for (Fragment fragment : listF) {
                    if (fragment instanceof DayEventFragment) {
                        DayEventFragment f = (DayEventFragment) fragment;
                        f.refreshFragments(isBackRefresh);
                        break;
                    }
                }
                break;
            case WEEK:
                for (Fragment fragment : listF) {
                    if (fragment instanceof WeekEventFragment) {
                        WeekEventFragment f = (WeekEventFragment) fragment;
                        f.refreshFragments(isBackRefresh);
                        break;
                    }
                }
                break;
            case MONTH:
                for (Fragment fragment : listF) {
                    if (fragment instanceof MonthEventFragment) {
                        MonthEventFragment f = (MonthEventFragment) fragment;
                        f.updateMonthFragments(isBackRefresh);
                        break;
                    }
                }
                break;
            case LIST:
                for (Fragment fragment : listF) {
                    if (fragment instanceof ListEventFragment) {
                        ListEventFragment f = (ListEventFragment) fragment;
                        f.reloadEvents();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void showViewTypePopup(View anchor, DayViewUtils.CalendarMode currentMode) {
        // This activity is the popup's click listener, so a choice lands in onMenuItemClick.
        PopupMenu popup = GlobalUtils.createPopupMenu(this, anchor, R.menu.menu_view_event, true,
                this);
        Menu menu = popup.getMenu();

        // Themed radio icon for every view mode
        Drawable drawableRadio = ThemeUtils.getThemeDrawable(this, R.attr.ic_radio);

        MenuItem menuDay = menu.findItem(R.id.viewDay);
        menuDay.setIcon(drawableRadio);

        MenuItem menuWeek = menu.findItem(R.id.viewWeek);
        menuWeek.setIcon(drawableRadio);

        MenuItem menuMonth = menu.findItem(R.id.viewMonth);
        menuMonth.setIcon(drawableRadio);

        MenuItem menuList = menu.findItem(R.id.viewList);
        menuList.setIcon(drawableRadio);

        // Runs after every item got the plain radio, so only the current mode ends up checked;
        // swapping the order would overwrite the check.
        updateViewMenuIcons(menu, currentMode);
        popup.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_MODE_VIEW, presenter.getViewType().ordinal());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Only a launch through launchBackToHome with true opens home. Any other launch, including
        // one with the flag set to false, takes the normal back handling.
        if (getIntent() != null && getIntent().hasExtra(KEY_BACK_TO_HOME) && getIntent()
                .getBooleanExtra(KEY_BACK_TO_HOME, false)) {
            HomeActivity.openHome(this);
        } else super.onBackPressed();
    }

    @Override
    public void showDialog(DialogInterface.OnClickListener onClickNegative) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.notify_on_time_zone_change);
        dialogBuilder.setPositiveButton(R.string.text_ok, null);
        dialogBuilder.setNegativeButton(R.string.text_never_show_again, onClickNegative);
        dialogBuilder.show();
    }

    public boolean isAdVisible() {
        return moPubView.getVisibility() != View.GONE;
    }

    @Override
    public void onDialogNegative(int type, ActionResultItem resultItem, Object data, Dialog
            dialog) {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onDialogPositive(int type, ActionResultItem resultItem, Object data, Dialog dialog) {
        // Only the calendar filter result is applied; any other type just closes the dialog.
        if (type == REQUEST_FILTER_DIALOG) {
            List<CalendarSelectorAdapter.CalendarNode> listCalendarName = (List<CalendarSelectorAdapter
                    .CalendarNode>) resultItem.result;
            // The ids from GlobalUtils.getSelectedCalendarIds go to the presenter, and the full
            // node list is kept too. Each node's checked flag is written through
            // DayViewUtils.setCalendarEnabled before the refresh, so the refresh already sees the
            // new selection.
            presenter.setDayNames(GlobalUtils.getSelectedCalendarIds(listCalendarName));
            presenter.setCalendarItems(listCalendarName);
            for (CalendarSelectorAdapter.CalendarNode item : listCalendarName) {
                DayViewUtils.setCalendarEnabled(item.id, item.checked);
            }
            refreshCurrentView(false);
        }
        if (dialog != null) dialog.dismiss();
    }

    public void refreshMonthView() {
        // Updates the month fragment whether or not month is the current mode, always as a
        // non-back refresh, and does nothing when no month fragment is present.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonthEventFragment) {
                ((MonthEventFragment) fragment).updateMonthFragments(false);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for one of the listed codes refreshes, passing true. 51001 is the code
        // onOptionsItemSelected uses to start event creation, so a new event shows up on return.
        if ((requestCode == 11001 || requestCode == 21001 || requestCode == 41001 || requestCode == 51001 || requestCode == 31001 || requestCode == 31002) && resultCode == Activity.RESULT_OK) {
            refreshCurrentView(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Month passes the launch extras, so a time still held there keeps the month view at that
        // time. An unknown id falls back to the list view.
        switch (item.getItemId()) {
            case R.id.viewDay:
                switchView(DayViewUtils.CalendarMode.DAY, null);
                return true;
            case R.id.viewWeek:
                switchView(DayViewUtils.CalendarMode.WEEK, null);
                return true;
            case R.id.viewMonth:
                switchView(DayViewUtils.CalendarMode.MONTH, getIntent().getExtras());
                return true;
            case R.id.viewList:
                switchView(DayViewUtils.CalendarMode.LIST, null);
                return true;
            default:
                switchView(DayViewUtils.CalendarMode.LIST, null);
                return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actionRefresh:
                presenter.refreshViewType();
                return true;
            case R.id.actionFilter:
                presenter.updateCalendarList();
                return true;
            case R.id.actionAdd:
                CreateEventActivity.startCreateEvent(this, null, 51001);
                return true;
            // The toolbar's home button goes through onBackPressed, so it follows the same
            // back-to-home rule.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void updateViewMenuIcons(Menu menu, DayViewUtils.CalendarMode currentMode) {
        // Mark the current view mode as checked
        Drawable drawableRadioCheck = ThemeUtils.getThemeDrawable(this, R.attr.ic_radio_check);
        switch (currentMode) {
            case DAY:
                MenuItem menuDay = menu.findItem(R.id.viewDay);
                menuDay.setIcon(drawableRadioCheck);
                break;
            case WEEK:
                MenuItem menuWeek = menu.findItem(R.id.viewWeek);
                menuWeek.setIcon(drawableRadioCheck);
                break;
            case MONTH:
                MenuItem menuMonth = menu.findItem(R.id.viewMonth);
                menuMonth.setIcon(drawableRadioCheck);
                break;
            case LIST:
                MenuItem menuList = menu.findItem(R.id.viewList);
                menuList.setIcon(drawableRadioCheck);
                break;
        }
    }

    public void addViewFragment(DayViewUtils.CalendarMode calendarMode, Bundle args) {
        // Only the month fragment receives args; the others start from null arguments. A new
        // fragment is built on every call, but the transaction runs only when fm.findFragmentByTag(tag) returns
        // null for its tag, and otherwise the instance is dropped.
        String tag = "";
        BaseFragment fragment = null;
        switch (calendarMode) {
            case DAY: {
                DayEventFragment dayFragment = DayEventFragment.newInstance(null);
                fragment = dayFragment;
                tag = dayFragment.getFragmentTag();
                break;
            }
            case WEEK: {
                WeekEventFragment weekFragment = WeekEventFragment.newInstance(null);
                fragment = weekFragment;
                tag = weekFragment.getFragmentTag();
                break;
            }
            case MONTH: {
                MonthEventFragment monthFragment = MonthEventFragment.newInstance(args);
                fragment = monthFragment;
                tag = monthFragment.getFragmentTag();
                break;
            }
            case LIST: {
                ListEventFragment listFragment = ListEventFragment.newInstance(null);
                fragment = listFragment;
                tag = listFragment.getFragmentTag();
                break;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) == null) {
            FragmentTransaction fTransaction = fm.beginTransaction();
            fTransaction.replace(R.id.fragmentEventContainer, fragment, tag);
            fTransaction.commit();
        }
    }

    public final void switchView(DayViewUtils.CalendarMode calendarMode, Bundle args) {
        // Leaving month removes the month time from the launch intent. A later switch back through
        // onMenuItemClick, which passes getIntent().getExtras(), then titles the current month
        // instead of the old time.
        if (calendarMode != DayViewUtils.CalendarMode.MONTH) {

            if (getIntent().hasExtra(EXTRA_TIME_MONTH_VIEW)) {
                getIntent().removeExtra(EXTRA_TIME_MONTH_VIEW);
            }
        }

        // The mode is stored first so getViewType, refreshCurrentView and onSaveInstanceState
        // already see it; the title reads the same args the fragment gets.
        presenter.setViewType(calendarMode);
        addViewFragment(calendarMode, args);
        updateTitle(calendarMode, args);
        updateSubtitle(calendarMode);
    }

    public void updateSubtitle(DayViewUtils.CalendarMode calendarMode) {
        // The list text is only a starting value; every mode has its own case.
        int mode = R.string.view_event_list;
        switch (calendarMode) {
            case DAY:
                mode = R.string.view_event_day;
                break;
            case WEEK:
                mode = R.string.view_event_week;
                break;
            case MONTH:
                mode = R.string.view_event_month;
                break;
            case LIST:
                mode = R.string.view_event_list;
                break;
        }
        subtitleActionBar.setText(mode);
    }

    public void updateTitle(DayViewUtils.CalendarMode calendarMode, Bundle args) {
        // Day and list show today with the dateYear pattern; week and month show month and year.
        // switchView passes args only for month, so the week title is always the current month.
        // Example: MONTH with the key set to t gives formatSeconds(t, monthYear(this)); without
        // it, the current time goes through millisToSeconds.
        Calendar calendar = Calendar.getInstance();
        String title = DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.dateYear(this));
        switch (calendarMode) {
            case DAY:
            case LIST:
                title = DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.dateYear(this));
                break;
            case WEEK:
            case MONTH:
                int timeSecond = DateTimeUtils.millisToSeconds(calendar.getTimeInMillis());
                if (args != null && args.containsKey(EXTRA_TIME_MONTH_VIEW)) {
                    // The time is read as an int number of seconds, the same unit millisToSeconds
                    // gives for the current time.
                    timeSecond = args.getInt(EXTRA_TIME_MONTH_VIEW);
                }

                title = DateTimeUtils.formatSeconds(timeSecond, DateTimeUtils.monthYear(this));
                break;
        }

        titleActionBar.setText(title);
    }

    /**
     * Sets the toolbar title directly, bypassing updateTitle's rules for each mode.
     */
    public void setTitleText(String title) {
        titleActionBar.setText(title);
    }
}
