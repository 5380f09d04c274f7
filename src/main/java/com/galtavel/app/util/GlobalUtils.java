/*
 * Static helpers shared by the mail and calendar screens: popup dialogs that report each choice as
 * an ActionResultItem with an integer action code, exact and repeating alarms for scheduled
 * messages and event reminders, mapping of failures into BaseItem error info, and text and font
 * helpers that measure with Paint. Every dialog is built by createPopupDialog and answers through
 * ActionResultListener or ListItemCallbacks, so the caller decides what to do and usually whether
 * to dismiss. The alarm helpers store their request codes in PreferenceStore maps keyed by
 * message, conversation or event id, so a later cancel can rebuild the same PendingIntent. The
 * rating prompt helpers share three preference keys (remind mode, start time, use count) that
 * decide when prompts appear.
 */
package com.galtavel.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.adapter.MailFolderAdapter;
import com.galtavel.app.adapter.MailLabelAdapter;
import com.galtavel.app.adapter.MailLabelIndeterminateAdapter;
import com.galtavel.app.adapter.MultipleLevelAdapter;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.AttendeeItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.DateTimeItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.item.ScheduledDataItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.receiver.ReminderReceiver;
import com.galtavel.app.receiver.RescheduleReceiver;
import com.galtavel.app.receiver.SchedulerReceiver;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.api.callback.ListItemCallbacks;
import app.prefs.PreferenceStore;
import app.api.auth.BaseItem;
import app.ui.callback.ActionResultListener;
import app.calendar.model.EventModel;
import app.notification.NotificationDismissService;
import app.notification.NotificationHelper;
import app.format.AccountManager2;
import app.format.ActionHandler;
import app.format.DateTimeUtils;
import app.format.PermissionUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import app.format.SelectDateTabListener;
import app.format.ConfirmScheduleTimeListener;
import app.constants.DateFormats;
import app.constants.PreferenceKeys;
import app.constants.ReminderOption;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class GlobalUtils {

    /**
     * Throwable that carries an HTTP status and message. toErrorInfo turns it into a BaseItem
     * built from errorMessage and the status as a string, so no response body is parsed. For
     * example, status 404 with "Not Found" gives the message "HTTP 404 Not Found".
     */
    public static class HttpErrorException extends Throwable {

        /**
         * Raw message without the "HTTP <code>" prefix that super() adds; toErrorInfo reads this
         * field, not getMessage().
         */
        public String errorMessage;
        public int statusCode;

        public HttpErrorException(int statusCode, String message) {
            super("HTTP " + statusCode + " " + message);
            this.statusCode = statusCode;
            this.errorMessage = message;
        }
    }

    /**
     * Span that forces one Typeface for both drawing and measuring, so the width Android measures
     * matches the glyphs it draws. applyFontToMenuItem uses it with an empty family string, so
     * only the Typeface passed in matters.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {

        /**
         * Applied on every draw and measure pass through applyTypeface.
         */
        public final Typeface typeface;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            typeface = type;
        }

        @Override
        public void updateDrawState(TextPaint drawState) {
            applyTypeface(drawState, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        /**
         * Works out which styles the paint's current typeface had that tf lacks, and fakes them.
         * Example: old BOLD_ITALIC (3), tf NORMAL (0): 3 & ~0 = 3, so fake bold and a -0.25 skew
         * are both set. With tf BOLD (1): 3 & ~1 = 2, so only the italic skew is faked. A null old
         * typeface counts as style 0, so nothing is faked. The flags are only ever switched on
         * here, never off.
         */
        public static void applyTypeface(Paint p, Typeface tf) {
            int oldStyle;
            Typeface old = p.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }
            // Bits set in oldStyle but not in tf's style; these are the styles the new face cannot
            // draw itself.
            int fakeStyle = oldStyle & (~tf.getStyle());
            if ((fakeStyle & Typeface.BOLD) != 0) {
                p.setFakeBoldText(true);
            }
            if ((fakeStyle & Typeface.ITALIC) != 0) {
                p.setTextSkewX(-0.25f);
            }
            p.setTypeface(tf);
        }
    }

    /**
     * Uses the system display metrics, so no Context is needed. The int cast truncates toward
     * zero: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Same as dpToPx but with the scaled density, so the result follows the user's font size
     * setting.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * requestWindowFeature must run before setContentView, because Android rejects window features
     * once content is set. The fullscreen flag is applied to the dialog's own window, not the
     * activity's.
     */
    public static Dialog createPopupDialog(BaseActivity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    public static boolean isWebUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String url = uri.toString();
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Only when the menu's runtime class is named MenuBuilder, it calls that class's hidden
     * setOptionalIconsVisible(true) by reflection so overflow items show their icons. A missing
     * method is only logged; any other reflection failure is rethrown as a RuntimeException.
     */
    public static void showMenuIcons(Menu menu) {
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                method.setAccessible(true);
                method.invoke(menu, Boolean.TRUE);
            } catch (NoSuchMethodException e2) {
                Log.e("TAG", "onMenuOpened", e2);
            } catch (Exception e3) {
                throw new RuntimeException(e3);
            }
        }
    }

    /**
     * The listener is attached before inflation; icons are forced only after inflate, once the
     * items exist.
     */
    public static PopupMenu createPopupMenu(Context context, View anchor, int menuRes, boolean replaceIcon, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.setOnMenuItemClickListener(listener);
        menu.inflate(menuRes);
        if (replaceIcon) {
            forcePopupMenuIcons(menu);
        }
        return menu;
    }

    /**
     * Scans PopupMenu's declared fields for one named mPopup, reads the helper object it holds and
     * calls its public setForceShowIcon(true). Any Throwable, including a missing field or method,
     * is printed and swallowed, so the menu still opens, just without icons.
     */
    public static void forcePopupMenuIcons(PopupMenu popupMenu) {

        try {
            for (Field field : popupMenu.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                    Method method = clazz.getMethod("setForceShowIcon", boolean.class);
                    method.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable um) {
            um.printStackTrace();
        }
    }

    /**
     * Acts only for error code 20003. The errorInfo is stored as the result and reported as a
     * positive choice; every other code returns without calling the listener.
     */
    public static void handleDialogError(ActionResultItem result, ActionResultListener listener, int action, Object data, Dialog dialog, int error, BaseItem errorInfo, View defView, int defError) {
        // 20003: a folder was picked in the move dialog
        if (error == 20003) {
            result.setResult(errorInfo);
            listener.onDialogPositive(action, result, data, dialog);
        }
    }

    /**
     * Each tap builds a fresh ActionResultItem(action, value), so repeated taps never share a
     * result object. forward picks onDialogPositive or onDialogNegative; showReminderDialog passes
     * false to make its cancel button report a negative.
     */
    public static void bindOptionClick(Dialog dialog, View option, ActionResultListener listener, int action, Object value, Object data, boolean forward) {
        option.setOnClickListener(v -> {
            ActionResultItem result = new ActionResultItem(action, value);
            if (forward) {
                listener.onDialogPositive(action, result, data, dialog);
            } else {
                listener.onDialogNegative(action, result, data, dialog);
            }
        });
    }

    /**
     * Switches the custom schedule dialog to its date tab: the month calendar is shown, the time
     * picker is hidden, and the tab colours and fonts swap. The time selector bar becomes
     * INVISIBLE rather than GONE, so it keeps its space and the tab row does not move. The
     * ll_choose_time lambda in showCustomScheduleDialog does the reverse.
     */
    public static void selectDateTab(View monthLayout, TextView tvDate, BaseActivity activity, View viSelectorDate, TimePicker timePicker, TextView tvTime, View viSelectorTime, View v) {
        monthLayout.setVisibility(View.VISIBLE);
        tvDate.setTextColor(getColor(R.color.colorPrimary));
        tvDate.setTypeface(ThemeUtils.getSemiBoldTypeface(activity));
        viSelectorDate.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.GONE);
        tvTime.setTextColor(getColor(R.color.text_8e));
        tvTime.setTypeface(ThemeUtils.getRegularTypeface(activity));
        viSelectorTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Custom send-time dialog with a date tab and a time tab sharing one Calendar. timeScheduled
     * holds the last accepted year, month, day, hour and minute. Every date pick or time change is
     * applied to calendar first and kept only if it is later than now plus
     * DateFormats.getRefreshInterval(). Otherwise calendar is rolled back from timeScheduled and
     * an error toast is shown. Cancel and back both report action 10006 as a negative with the
     * shared result.
     */
    public static void showCustomScheduleDialog(BaseActivity activity, Object data, ActionResultListener listener) {
        Dialog dialog = createPopupDialog(activity, R.layout.popup_custom_time_scheduled);
        if (dialog == null) {
            return;
        }

        // init bindings
        TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);
        View viSelectorDate = dialog.findViewById(R.id.vi_selector_date);
        TextView tvTime = (TextView) dialog.findViewById(R.id.tv_time);
        View viSelectorTime = dialog.findViewById(R.id.vi_selector_time);
        CompactCalendarView datePicker = dialog.findViewById(R.id.date_picker);
        TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        View monthLayout = dialog.findViewById(R.id.monthLayout);

        // interactions
        dialog.findViewById(R.id.ivMoveLeft).setOnClickListener(view -> datePicker.scrollLeft());
        dialog.findViewById(R.id.ivMoveRight).setOnClickListener(view -> datePicker.scrollRight());

        // init current month and default time
        SimpleDateFormat formatCurrent = new SimpleDateFormat(DateTimeUtils.monthYear(activity));
        // The same calendar instance is captured by every listener below, so it must not be
        // replaced after this point.
        Calendar calendar = Calendar.getInstance();
        TextView tvCurrentMonth = (TextView) dialog.findViewById(R.id.txtCurrentMonth);
        // Month header text comes from the pattern in formatCurrent; the a() callback reuses that
        // formatter, so the header keeps the same format when it changes.
        tvCurrentMonth.setText(formatCurrent.format(calendar.getTime()));

        // Default suggestion is one hour from now with seconds cleared (milliseconds stay), for
        // example 14:20:37 becomes 15:20:00. timeScheduled copies it before any listener exists,
        // so every rollback has a valid value to return to.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR);
        calendar.set(Calendar.SECOND, 0);
        final DateTimeItem timeScheduled = new DateTimeItem(calendar);
        tvDate.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.formatDayMonthDay(activity)));
        tvTime.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.timeFormatPattern()).toUpperCase());

        // The onDayClick callback returns true to keep the picked date and false after putting calendar
        // back to the last accepted day.
        datePicker.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public boolean onDayClick(Date dateClick) {
                // The picked date takes on the last accepted minute and hour before it is compared
                // with now, so a pick for today can fail even though the date itself is valid.
                calendar.setTime(dateClick);
                calendar.set(Calendar.MINUTE, timeScheduled.getMinute());
                calendar.set(Calendar.HOUR, timeScheduled.getHour());

                // Accepted only if strictly later than now plus the refresh interval; a time
                // exactly at the threshold is rejected.
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() + DateFormats.getRefreshInterval()) {
                    timeScheduled.setYear(calendar.get(Calendar.YEAR));
                    timeScheduled.setMonth(calendar.get(Calendar.MONTH));
                    timeScheduled.setDay(calendar.get(Calendar.DAY_OF_MONTH));

                    tvDate.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.formatDayMonthDay(activity)));

                    return true;
                } else {
                    // Only year, month and day are restored here; the hour and minute set just
                    // above stay in calendar.
                    calendar.set(timeScheduled.getYear(), timeScheduled.getMonth(), timeScheduled.getDay());
                    activity.showToast(DisplayUtils.getAppString(R.string.error_time_schedule));
                    return false;
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                tvCurrentMonth.setText(formatCurrent.format(firstDayOfNewMonth));
            }
        });

        android.text.format.DateFormat mDateFormat = new android.text.format.DateFormat();
        // Follows the device's 12 or 24 hour setting through the application context, so the
        // picker matches the system clock.
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(AmosApplication.getInstance());
        timePicker.setIs24HourView(is24HourFormat);

        // HOUR_OF_DAY is 0–23, so 15:20 appears as 3:20 PM when the picker is in 12-hour mode.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // i and j are the picker's new hour and minute. The full date-time is rebuilt from the
        // accepted date and checked against the same threshold as date picks. On rejection only
        // calendar is restored; timeScheduled keeps its last accepted hour and minute.
        timePicker.setOnTimeChangedListener((timePicker1, i, j) -> {
            calendar.set(timeScheduled.getYear(), timeScheduled.getMonth(), timeScheduled.getDay(), i, j);

            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() + DateFormats.getRefreshInterval()) {
                timeScheduled.setHour(i);
                timeScheduled.setMinute(j);
                tvTime.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.timeFormatPattern()).toUpperCase());
            } else {
                calendar.set(timeScheduled.getYear(), timeScheduled.getMonth(), timeScheduled.getDay(), timeScheduled.getHour(), timeScheduled.getMinute());
                activity.showToast(DisplayUtils.getAppString(R.string.error_time_schedule));
            }
        });

        // Tapping the date tab runs SelectDateTabListener with the same views that the time tab
        // lambda below switches the other way.
        dialog.findViewById(R.id.ll_choose_date).setOnClickListener(new SelectDateTabListener(monthLayout, tvDate, activity, viSelectorDate, timePicker, tvTime, viSelectorTime));
        dialog.findViewById(R.id.ll_choose_time).setOnClickListener(view -> {
            monthLayout.setVisibility(View.GONE);
            tvDate.setTextColor(getColor(R.color.text_8e));
            tvDate.setTypeface(ThemeUtils.getRegularTypeface(activity));
            viSelectorDate.setVisibility(View.INVISIBLE);
            timePicker.setVisibility(View.VISIBLE);
            tvTime.setTextColor(getColor(R.color.colorPrimary));
            tvTime.setTypeface(ThemeUtils.getSemiBoldTypeface(activity));
            viSelectorTime.setVisibility(View.VISIBLE);
        });

        // One result object, created with action 10004, is shared by cancel, save and the
        // back-press listener; negative reports use action 10006.
        ActionResultItem result = new ActionResultItem(10004);
        Button btnCancel = (Button) dialog.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(v -> listener.onDialogNegative(10006, result, data, dialog));
        Button btnOk = (Button) dialog.findViewById(R.id.bt_save);
        // The save handler receives the same picker, timeScheduled and calendar, so it sees
        // whatever the date and time listeners last accepted.
        btnOk.setOnClickListener(new ConfirmScheduleTimeListener(timePicker, timeScheduled, calendar, result, listener, data, dialog, activity));

        dialog.setOnCancelListener(dialog1 -> listener.onDialogNegative(10006, result, data, dialog));

        dialog.show();
    }

    /**
     * Builds a new list from FolderItem.clone of each entry; the dialogs below work on this list
     * and never iterate account.getFolders() directly.
     */
    public static List<FolderItem> cloneFolders(List<FolderItem> originals) {
        List<FolderItem> list = new ArrayList<>();
        for (FolderItem original : originals) {
            FolderItem item = FolderItem.clone(original);
            list.add(item);
        }
        return list;
    }

    /**
     * Maps a folder action code to a dialog title; unknown codes return an empty string. 20004 and
     * 20002 share the mapping-folder format, filled with the archive or scheduled menu name.
     */
    public static String getFolderDialogTitle(int action) {
        String title = "";
        switch (action) {
            case 2000:
                title = DisplayUtils.getAppString(R.string.text_new_folder);
                break;
            case 2001:
                title = DisplayUtils.getAppString(R.string.folder_management_rename);
                break;
            case 20003:
                title = DisplayUtils.getAppString(R.string.text_move_message);
                break;
            case 2003:
                title = DisplayUtils.getAppString(R.string.text_filter_select_folder);
                break;
            case 20004:
                title = String.format(
                        DisplayUtils.getAppString(R.string.text_title_mapping_folder),
                        DisplayUtils.getAppString(R.string.menu_archive));
                break;
            case 20002:
                title = String.format(
                        DisplayUtils.getAppString(R.string.text_title_mapping_folder),
                        DisplayUtils.getAppString(R.string.menu_scheduled));
                break;
        }
        return title;
    }

    /**
     * One address per recipient, in input order; duplicates are kept.
     */
    public static ArrayList<String> getRecipientAddresses(List<RecipientItem> dataArr) {
        ArrayList<String> list = new ArrayList<>();
        for (RecipientItem item : dataArr) {
            list.add(item.address);
        }
        return list;
    }

    /**
     * Looks exactly one level deep: a top-level node's own checked flag is ignored, and only the
     * ids of checked children are returned, in tree order. Nodes with null or empty children
     * contribute nothing.
     */
    public static List<String> getSelectedCalendarIds(List<CalendarSelectorAdapter.CalendarNode> dataList) {
        List<String> result = new ArrayList<>();
        for (CalendarSelectorAdapter.CalendarNode node : dataList) {
            if (node.children == null || node.children.isEmpty()) {
                continue;
            }

            for (CalendarSelectorAdapter.CalendarNode child : node.children) {
                if (child.checked) {
                    result.add(child.id);
                }
            }
        }
        return result;
    }

    /**
     * Locks the activity to whatever orientation it is showing now, allowing for devices whose
     * natural orientation is landscape. unlockOrientation releases the lock.
     */
    public static void setOrientationFromRotation(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = activity.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Search for the natural position of the device
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ||
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            // Reaching this branch means the device is naturally landscape: landscape at rotation
            // 0 or 180, or portrait at 90 or 270. Each rotation then maps to the orientation a
            // quarter turn from the phone mapping in the else branch; for example ROTATION_0 locks
            // LANDSCAPE here but PORTRAIT there.
            switch (rotation) {
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        } else {
            // Naturally portrait device: for example a phone turned to ROTATION_90 is locked to
            // LANDSCAPE, and ROTATION_270 to REVERSE_LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }
    }

    /**
     * UNSPECIFIED hands orientation back to the system and sensor after a lock from
     * setOrientationFromRotation.
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Keeps only folders that match at least one test: id equal to excludeFolder, type Draft,
     * Outbox or Scheduled, or an id containing ALL_MAIL, SENT or CATEGORY_. Every other folder is
     * left out. Callers pass the result as the second list to buildFolderList or buildLabelList,
     * with the full cloned list as the first.
     */
    public static List<FolderItem> filterVisibleFolders(List<FolderItem> originals, String excludeFolder) {
        List<FolderItem> list = new ArrayList<>();
        for (int i = 0; i < originals.size(); i++) {
            FolderItem folder = originals.get(i);
            if (folder.id.equals(excludeFolder)
                    || folder.type == OutlookFolder.Draft.ordinal()
                    || folder.type == OutlookFolder.Outbox.ordinal() ||
                    folder.type == OutlookFolder.Scheduled.ordinal()
                    || folder.id.contains("ALL_MAIL")
                    || folder.id.contains("SENT")
                    || folder.id.contains("CATEGORY_")) {
                list.add(folder);
            }
        }
        return list;
    }

    /**
     * && binds tighter than ||, so a folder is kept if its type is neither -1 nor Custom, or if
     * its id contains ALL_MAIL, SENT or CATEGORY_. For example a Custom folder with id CATEGORY_X
     * is kept, while an untyped (-1) folder named "Work" is not.
     */
    public static List<FolderItem> getMappableFolders(List<FolderItem> originals) {
        List<FolderItem> list = new ArrayList<>();

        for (int i = 0; i < originals.size(); i++) {
            FolderItem folder = originals.get(i);
            if (folder.type != -1 && folder.type != OutlookFolder.Custom.ordinal()
                    || folder.id.contains("ALL_MAIL")
                    || folder.id.contains("SENT")
                    || folder.id.contains("CATEGORY_")) {
                list.add(folder);
            }
        }
        return list;
    }

    /**
     * Shortens text from the middle until text plus after fits boundWidth, or until only the
     * ellipsis is left; the returned string never includes after. Each pass strips the previous
     * ellipsis and replaces the middle character with one, so one original character is lost per
     * pass. Example: "abcdef" becomes "abc…ef", then "ab…ef", then "ab…f". The first width check
     * measures text alone; later checks include after.
     */
    public static String ellipsizeText(int boundWidth, Paint paint, String text, String after) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        String textEllipsized = text;
        // Text that already fits is returned unchanged, even if adding after would overflow.
        while (textWidth > boundWidth && textEllipsized.length() > 1) {
            StringBuilder builder = new StringBuilder("");
            textEllipsized = textEllipsized.replace("…", "");
            builder.append(textEllipsized);
            // pos is taken after the old ellipsis is removed, so the cut always lands in the
            // middle of the remaining characters.
            int pos = textEllipsized.length() / 2;
            textEllipsized = builder.replace(pos, pos + 1, "…").toString();
            paint.getTextBounds(textEllipsized + after, 0, textEllipsized.length() + after.length(), bounds);
            textWidth = bounds.width();
        }
        return textEllipsized;
    }

    /**
     * Day-range picker for one account's mail sync. The current value comes from key_days_sync
     * plus accountId, defaulting to 60. Each row stores its number in a shared result, dismisses
     * the dialog, then reports action 1001 as a positive with accountId as data.
     */
    public static void showSyncDaysDialog(BaseActivity activity, String title, String accountId, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_days_sync);
        if (dialog == null) return;

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

        // init bindings
        Button btnCancel = (Button) dialog.findViewById(R.id.bt_cancel);
        ImageView rbAll = (ImageView) dialog.findViewById(R.id.rbAll);
        ImageView rb2Days = (ImageView) dialog.findViewById(R.id.rb2Days);
        ImageView rb7Days = (ImageView) dialog.findViewById(R.id.rb7Days);
        ImageView rb30Days = (ImageView) dialog.findViewById(R.id.rb30Days);
        ImageView rb60Days = (ImageView) dialog.findViewById(R.id.rb60Days);

        rbAll.setVisibility(View.GONE);
        rb2Days.setVisibility(View.GONE);
        rb7Days.setVisibility(View.GONE);
        rb30Days.setVisibility(View.GONE);
        rb60Days.setVisibility(View.GONE);

        // init options (99 means all)
        int currentSyncMode = PreferenceStore.getInt("key_days_sync" + accountId, 60);
        // Exactly one check mark is shown for 2, 7, 30, 60 or 99; any other stored value leaves
        // every mark hidden.
        switch (currentSyncMode) {
            case 2:
                rb2Days.setVisibility(View.VISIBLE);
                break;
            case 7:
                rb7Days.setVisibility(View.VISIBLE);
                break;
            case 30:
                rb30Days.setVisibility(View.VISIBLE);
                break;
            case 60:
                rb60Days.setVisibility(View.VISIBLE);
                break;
            case 99:
                rbAll.setVisibility(View.VISIBLE);
                break;
        }

        // interactions

        LinearLayout llAll = (LinearLayout) dialog.findViewById(R.id.llAll);
        LinearLayout ll2Days = (LinearLayout) dialog.findViewById(R.id.ll2Days);
        LinearLayout ll7Days = (LinearLayout) dialog.findViewById(R.id.ll7Days);
        LinearLayout ll30Days = (LinearLayout) dialog.findViewById(R.id.ll30Days);
        LinearLayout ll60Days = (LinearLayout) dialog.findViewById(R.id.ll60Days);

        // One result object is reused by all rows; its value is overwritten on each tap before the
        // listener runs.
        ActionResultItem result = new ActionResultItem(1001);
        llAll.setOnClickListener(v -> {
            result.setResult(99);
            dialog.dismiss();
            listener.onDialogPositive(1001, result, accountId, dialog);
        });
        ll2Days.setOnClickListener(v -> {
            result.setResult(2);
            dialog.dismiss();
            listener.onDialogPositive(1001, result, accountId, dialog);
        });
        ll7Days.setOnClickListener(v -> {
            result.setResult(7);
            dialog.dismiss();
            listener.onDialogPositive(1001, result, accountId, dialog);
        });
        ll30Days.setOnClickListener(v -> {
            result.setResult(30);
            dialog.dismiss();
            listener.onDialogPositive(1001, result, accountId, dialog);
        });
        ll60Days.setOnClickListener(v -> {
            result.setResult(60);
            dialog.dismiss();
            listener.onDialogPositive(1001, result, accountId, dialog);
        });

        // Cancel reports null for both result and data, and the dialog is not dismissed here,
        // unlike the option rows.
        btnCancel.setOnClickListener(v -> listener.onDialogNegative(1001, null, null, dialog));

        dialog.show();
    }

    /**
     * Gets the FirebaseAnalytics instance for the context and passes the event id with a null
     * second argument; the rating flows use ids such as enjoy_yes and enjoy_no.
     */
    public static void logAnalyticsEvent(Context context, String id) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(id, null);
    }

    /**
     * Action 20004 gets one drawable and every other action the default one.
     */
    public static int getMappingIconRes(int action) {
        int resID = R.drawable.ic_mapping_folder;
        if (action == 20004) {
            resID = R.drawable.ic_mapping_archive;
        }

        return resID;
    }

    /**
     * Two-choice dialog for a mapping action: create a new folder or choose an existing one. The
     * shared result has its action overwritten to 2005 or 2004 before each positive, while the
     * listener still gets the original action. Back press reports a negative with whichever action
     * was set last, or none.
     */
    public static void showMappingFolderDialog(BaseActivity activity, int action, Object data, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_mapping_folder);
        if (dialog == null) {
            return;
        }

        ((ImageView) dialog.findViewById(butterknife.R.id.icon)).setImageResource(getMappingIconRes(action));
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(getFolderDialogTitle(action));

        // init bindings
        TextView tvCreateNew = (TextView) dialog.findViewById(R.id.tv_create_new);
        TextView tvChooseFolder = (TextView) dialog.findViewById(R.id.tv_choose_folder);

        // interactions
        ActionResultItem result = new ActionResultItem();
        tvCreateNew.setOnClickListener(v -> {
            result.setAction(2005);
            listener.onDialogPositive(action, result, data, dialog);
        });
        tvChooseFolder.setOnClickListener(v -> {
            result.setAction(2004);
            listener.onDialogPositive(action, result, data, dialog);
        });

        dialog.setOnCancelListener(dialog1 -> listener.onDialogNegative(action, result, data, dialog));

        dialog.show();
    }

    /**
     * Builds a notification whose tap and delete both send the DISMISS action to a service. The
     * tap intent also carries type 11, the data bundle and the target class name, so the receiving
     * service can open that screen.
     */
    public static NotificationCompat.Builder buildNotification(Context context, int notificationId, String title, String message, String summary, Bundle data, Class clazz) {
        Intent openIntent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.app.DISMISS");
        openIntent.setClass(context, NotificationDismissService.class);
        openIntent.putExtra("notification_id", notificationId);
        openIntent.putExtra("type", 11);
        openIntent.putExtra("data", data);
        openIntent.putExtra("clazz", clazz.getName());
        // Intent extras don't count when Android matches PendingIntents, so the two intents are
        // kept apart only by request code: notificationId for the tap and notificationId * 2 for
        // the delete. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getService(context, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dismissIntent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.app.DISMISS");
        dismissIntent.setClass(context, NotificationDismissService.class);
        dismissIntent.putExtra("notification_id", notificationId);
        PendingIntent deleteIntent = PendingIntent.getService(context, notificationId * 2, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.buildChannelId());
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentText(message);
        builder.setSubText(summary);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setTicker(title);
        builder.setContentIntent(contentIntent);
        builder.setOnlyAlertOnce(true);
        builder.setDeleteIntent(deleteIntent);
        return builder;
    }

    /**
     * The requestCode and the intent's component and action identify the PendingIntent, so setting
     * an alarm again with the same pair replaces the earlier one. RTC_WAKEUP treats when as
     * wall-clock milliseconds and wakes the device.
     */
    public static void setExactAlarm(Context context, int requestCode, Intent intent, long when) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                when,
                pendingIntent);

        // Logs the current time, not the trigger time.
        Log.i("startAlarm", DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase());
    }

    /**
     * Same PendingIntent rules as setExactAlarm; the first firing is at when, then every interval
     * milliseconds. toggleRescheduleAlarm uses a seven-day interval.
     */
    public static void setRepeatingAlarm(Context context, int requestCode, Intent intent, long when, long interval) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                when,
                interval,
                pendingIntent);

        Log.i("startAlarmRepeat", DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase());
    }

    /**
     * FLAG_UPDATE_CURRENT creates the PendingIntent if none exists, so this never fails for lack
     * of an alarm. Both the alarm and the PendingIntent are cancelled.
     */
    public static void cancelAlarm(Context context, int requestCode, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent itself is what makes later FLAG_NO_CREATE lookups return
        // null; toggleRescheduleAlarm and the cancel helpers rely on that to see the alarm as
        // gone.
        pendingIntent.cancel();

        Log.i("cancelAlarm", DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase());
    }

    /**
     * Midnight seven days from today, for example Wednesday 15:00 gives next Wednesday 00:00:00.
     * Reminders are scheduled only up to this point.
     */
    public static Calendar getStartOfSyncWindow() {
        return getStartOfDayOffset(7);
    }

    /**
     * Clears hour, minute and second (milliseconds are left) before adding days, so the offset
     * always counts from local midnight. A negative offset moves back.
     */
    public static Calendar getStartOfDayOffset(int dayOfOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Adding to DAY_OF_MONTH rolls over month and year ends, for example 28 December plus 7
        // gives 4 January.
        calendar.add(Calendar.DAY_OF_MONTH, dayOfOffset);
        return calendar;
    }

    /**
     * Goes on only for events the user organises or has accepted, and whose start has not already
     * passed. If the reminder is on, the alarm is set at the start minus the reminder, both in
     * seconds; with a 10-minute reminder that is start - 600. scheduleEventAt then applies its own
     * future and seven-day checks.
     */
    public static void handleAcceptedEventReminder(EventModel model) {
        // check if need to schedule
        if (!model.isOrganizer() && !OutlookField.Event.ResponseType.Accepted.name().equals(model.getResponseStatus().getResponse())) {
            return;
        }
        // Start time in epoch seconds, which DateTimeUtils.secondsToDate converts back to a Date.
        int remindAt = model.getStart().getTimeInSeconds();
        Date futureDate = Calendar.getInstance().getTime();
        Date alarmDate = DateTimeUtils.secondsToDate(remindAt);
        if (futureDate.after(alarmDate)) {
            return;
        }
        if (model.isReminderOn()) {
            scheduleEventAt(remindAt - DateTimeUtils.minutesToSeconds(model.getReminderMinutesBeforeStart()), model);
        }
    }

    /**
     * After the user answers an event invitation its reminder follows the new answer.
     */
    public static void handleEventResponse(EventModel model) {
        updateEventReminder(model);
    }

    /**
     * Accepted events go through handleAcceptedEventReminder; any other response, including an
     * organiser whose status is not Accepted, has its reminder cancelled.
     */
    public static void updateEventReminder(EventModel model) {
        if (OutlookField.Event.ResponseType.Accepted.name().equals(model.getResponseStatus().getResponse())) {
            handleAcceptedEventReminder(model);
        } else {
            cancelEventReminder(new EventItem(model));
        }
    }

    /**
     * Gives each scheduled message two request codes stored in the scheduled map: one under
     * internetMessageId and one under conversationId. The counter starts at 10000, so on an empty
     * store the message gets 10001 and its conversation 10002, and the counter is saved as 10002.
     * A second message in the same conversation gets 10003 and reuses 10002. Only the message code
     * is used as the alarm's request code; the conversation code travels in the bundle.
     */
    public static void scheduleMessage(MessageItem item, long realTimeMillis) {
        Context context = AmosApplication.getInstance().getApplicationContext();

        // calculate scheduled index (using message id)
        ScheduledItem scheduledItem = PreferenceStore.getParsedObject(PreferenceKeys.getScheduledListKey(), "", ScheduledItem.class);
        // The next free code is read before it is known to be needed; it is saved only when a new
        // map entry is created.
        int requestIndex = PreferenceStore.getInt(PreferenceKeys.getScheduledIndexKey(), 10000) + 1;
        if (scheduledItem == null) {
            scheduledItem = new ScheduledItem();
            scheduledItem.getScheduledMap().put(item.internetMessageId, new ScheduledDataItem(requestIndex, realTimeMillis));
            PreferenceStore.putInt(PreferenceKeys.getScheduledIndexKey(), requestIndex);
            PreferenceStore.putObject(PreferenceKeys.getScheduledListKey(), scheduledItem);
        } else if (scheduledItem.getScheduledMap().get(item.internetMessageId) == null) {
            scheduledItem.getScheduledMap().put(item.internetMessageId, new ScheduledDataItem(requestIndex, realTimeMillis));
            PreferenceStore.putInt(PreferenceKeys.getScheduledIndexKey(), requestIndex);
            PreferenceStore.putObject(PreferenceKeys.getScheduledListKey(), scheduledItem);
        } else {
            // exist scheduled
            requestIndex = scheduledItem.getScheduledMap().get(item.internetMessageId).getId();
        }

        // calculate scheduled index (using conversation id)
        int groupIndex;

        // A conversation entry is created once and reused by every later message in that
        // conversation.
        if (scheduledItem.getScheduledMap().get(item.conversationId) == null) {
            groupIndex = requestIndex + 1;
            scheduledItem.getScheduledMap().put(item.conversationId, new ScheduledDataItem(groupIndex, realTimeMillis));
            PreferenceStore.putInt(PreferenceKeys.getScheduledIndexKey(), groupIndex);
            PreferenceStore.putObject(PreferenceKeys.getScheduledListKey(), scheduledItem);
        } else {
            groupIndex = scheduledItem.getScheduledMap().get(item.conversationId).getId();
        }

        // schedule backend task
        Intent intent = new Intent(context, SchedulerReceiver.class);
        intent.putExtras(SchedulerReceiver.createScheduleBundle(item, requestIndex, groupIndex));
        // Moves realTimeMillis onto the System clock by adding its distance from the Calendar
        // clock; the two reads are moments apart, so a target two hours away gives about
        // currentTimeMillis plus 7,200,000.
        long triggerAt = System.currentTimeMillis() + (realTimeMillis - Calendar.getInstance().getTimeInMillis());

        setExactAlarm(
                context,
                requestIndex,
                intent,
                triggerAt);
        Log.i("startScheduled", item.subject + " - " + DateFormats.getDateFormat().format(triggerAt).toUpperCase());
    }

    /**
     * Same scheme as scheduleMessage but with its own list and counter starting at 1000000, so the
     * first reminder gets 1000001. Only one code is stored per event and no time is kept. An event
     * that already has a code reuses it, so scheduling again replaces the earlier alarm.
     */
    public static void scheduleEventReminder(EventItem item, long realTimeMillis) {
        Context context = AmosApplication.getInstance().getApplicationContext();

        // calculate scheduled index (using event id)
        ScheduledItem scheduledItem = PreferenceStore.getParsedObject(PreferenceKeys.getRemindListKey(), "", ScheduledItem.class);

        int requestIndex = PreferenceStore.getInt(PreferenceKeys.getRemindIndexKey(), 1000000) + 1;
        // Events are keyed by iCalUId, falling back to id when it is empty; cancelEventReminder
        // must use the same rule to find the code.
        String key = TextUtils.isEmpty(item.iCalUId) ? item.id : item.iCalUId;
        if (scheduledItem == null) {
            scheduledItem = new ScheduledItem();
            scheduledItem.getScheduledMap().put(key, new ScheduledDataItem(requestIndex));
            PreferenceStore.putInt(PreferenceKeys.getRemindIndexKey(), requestIndex);
            PreferenceStore.putObject(PreferenceKeys.getRemindListKey(), scheduledItem);
        } else if (scheduledItem.getScheduledMap().get(key) == null) {
            scheduledItem.getScheduledMap().put(key, new ScheduledDataItem(requestIndex));
            PreferenceStore.putInt(PreferenceKeys.getRemindIndexKey(), requestIndex);
            PreferenceStore.putObject(PreferenceKeys.getRemindListKey(), scheduledItem);
        } else {
            // exist scheduled
            requestIndex = scheduledItem.getScheduledMap().get(key).getId();
        }

        // schedule backend task
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtras(ReminderReceiver.createReminderBundle(item, requestIndex, true));
        long triggerAt = System.currentTimeMillis() + (realTimeMillis - Calendar.getInstance().getTimeInMillis());

        setExactAlarm(
                context,
                requestIndex,
                intent,
                triggerAt);

        Log.i("startRemind", item.subject + " - " + DateFormats.getDateFormat().format(triggerAt).toUpperCase());
    }

    /**
     * Strictly after midnight seven days from now; a time exactly at that midnight counts as
     * inside the window.
     */
    public static boolean isAfterSyncWindow(Date when) {
        return when.after(getStartOfSyncWindow().getTime());
    }

    /**
     * Schedules only reminders that are still in the future and fall at or before the window
     * start.
     */
    public static void scheduleEventAt(int reminderMinute, EventModel eventModel) {
        // schedule
        Date when = DateTimeUtils.secondsToDate(reminderMinute);
        if (Calendar.getInstance().getTime().before(when)) {
            // check if already happened
            // check if after sync duration, ignore check
            boolean isAfterSync = !isAfterSyncWindow(when);
            // Despite its name, isAfterSync is true when when is within the next seven days;
            // reminders later than that are not scheduled here.
            if (isAfterSync) {
                // schedule event
                scheduleEventReminder(new EventItem(eventModel), when.getTime());
            }
        }
    }

    /**
     * Finds the account folder with the same id and gives it the mapped type: Archive for 20004,
     * Scheduled for 20002. The previous holder of that mapping drops back to -1, and the new
     * folder id is stored in preferences under the account id plus the mapping key. Other action
     * codes mark the match as handled without changing anything.
     */
    public static boolean markFolderAsType(int action, FolderItem folder, AccountItem accountItem) {
        boolean handled = false;
        for (int i = 0; i < accountItem.getFolders().size(); i++) {
            FolderItem item = accountItem.getFolders().get(i);
            if (!TextUtils.equals(item.id, folder.id)) {
                continue;
            }
            if (action == 20004) {
                FolderItem oldFolder = accountItem.getArchiveFolder();
                if (oldFolder != null) {
                    // remove that folder's type
                    oldFolder.type = -1;
                }
                item.type = OutlookFolder.Archive.ordinal();
                PreferenceStore.putString(accountItem.getId() + OutlookField.Mapping.FOLDER_ARCHIVE, folder.id);
            } else if (action == 20002) {
                FolderItem oldFolder = accountItem.getScheduledFolder();
                if (oldFolder != null) {
                    // remove that folder's type
                    oldFolder.type = -1;
                }
                item.type = OutlookFolder.Scheduled.ordinal();
                PreferenceStore.putString(accountItem.getId() + OutlookField.Mapping.FOLDER_SCHEDULE, folder.id);
            }
            handled = true;
            break;
        }

        // The account is saved even when no folder matched and false is returned.
        AccountManager2.saveAccount(accountItem);
        return handled;
    }

    /**
     * Folder picker for moving messages or mapping a special folder. The account comes from data
     * or, if that is null, from the first conversation in a FolderMessageItem handler; without
     * either it returns silently. Mapping actions list the mappable folders under the
     * select-folder title with result action 2006, while other actions list
     * filterVisibleFolders(source).
     */
    public static void showFolderMappingDialog(BaseActivity activity, int action, Object data, Object handler, String sourceFolder, ActionResultListener listener) {

        FolderItem targetFolder = new FolderItem();
        AccountItem account = (AccountItem) data;
        // Only a FolderMessageItem with at least one conversation can supply the account when data
        // is null; anything else returns here before get(0) is reached.
        if (account == null && (!(handler instanceof FolderMessageItem) || ((FolderMessageItem) handler).conversations.size() == 0)) {
            return;
        }

        if (account == null) {
            account = AccountManager2.getAccountById(((FolderMessageItem) handler).conversations.get(0).accountId);
        }

        if (account == null) {
            return;
        }

        String title = getFolderDialogTitle(action);
        List<FolderItem> folders = cloneFolders(account.getFolders());
        List<FolderItem> folderList = new ArrayList<>();
        ActionResultItem result = new ActionResultItem(action);
        // For mapping, the title is switched to the 2003 one while the listener still receives the
        // original 20004 or 20002.
        if (action == 20004 || action == 20002) {
            result.setAction(2006);
            title = getFolderDialogTitle(2003);
            folderList.addAll(GlobalUtils.getMappableFolders(folders));
        } else {
            folderList.addAll(GlobalUtils.filterVisibleFolders(folders, sourceFolder));
        }
        // With no candidate folders an alert is shown and the listener is never called.
        if (folderList.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.no_folder_can_use_for_mapping)
                    .setPositiveButton(R.string.text_ok, null)
                    .show();
            return;
        }
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_move_message);
        if (dialog == null) {
            return;
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

        // init bindings
        RecyclerView rvFolder = (RecyclerView) dialog.findViewById(R.id.rv_folder);
        rvFolder.setLayoutManager(new LinearLayoutManager(activity));
        rvFolder.setHasFixedSize(true);
        MailFolderAdapter folderAdapter = new MailFolderAdapter();
        folderAdapter.setCheckMode(20003);

        // Folder taps go through ActionHandler with the shared result, listener, action and
        // handler.
        folderAdapter.setCallback(new ActionHandler(result, listener, action, handler, dialog));
        rvFolder.setAdapter(folderAdapter);

        // The third argument is true only for the 2003 filter action with a non-empty source
        // folder.
        folderAdapter.buildFolderList(
                folders,
                folderList,
                !TextUtils.isEmpty(sourceFolder) && action == 2003);
        folderAdapter.notifyDataSetChanged();

        Button btnCancel = (Button) dialog.findViewById(R.id.bt_cancel);
        // The cancel button sets an empty FolderItem as the result before reporting; back press
        // reports the result unchanged.
        btnCancel.setOnClickListener(v -> {
            result.setResult(targetFolder);
            listener.onDialogNegative(action, result, handler, dialog);
        });
        dialog.setOnCancelListener(dialog1 -> listener.onDialogNegative(action, result, handler, dialog));

        dialog.show();
    }

    /**
     * When persist is true this call counts as one use before the state is read. State 0 shows
     * nothing, -1 (remind mode, at least a day later) goes straight to the rating dialog, and 1
     * first asks whether the user enjoys the app: yes leads to rating, no leads to feedback.
     */
    public static void showRatingPrompt(BaseActivity activity, int action, boolean persist) {
        if (persist) {
            recordRatingUsage();
        }
        int state = getRatingPromptState();
        if (state == 0) {
            return;
        }
        if (state == -1) {
            showRatingDialog(activity);
        } else {
            Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_rating_feedback);
            if (dialog == null) {
                return;
            }
            dialog.findViewById(R.id.btnRating).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_yes");
                showRatingDialog(activity);
            });
            dialog.findViewById(R.id.btnFeedback).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_no");
                showFeedbackDialog(activity, action);
            });
            dialog.show();
        }
    }

    /**
     * Folder name input. folderId, when non-empty, is placed in the field as starting text. For
     * mapping actions (20004, 20002) the title and result action switch to creating a new folder
     * (2000) and the save button reads save-and-continue, while the listener still receives the
     * original action.
     */
    public static void showFolderNameDialog(BaseActivity activity, int action, Object data, String folderId, ActionResultListener listener) {

        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_input_folder_name);
        if (dialog == null) {
            return;
        }

        // init bindings
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText(GlobalUtils.getFolderDialogTitle(action));
        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(folderId)) {
            etContent.setText(folderId);
        }
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvSave = (TextView) dialog.findViewById(R.id.tv_save);
        // interactions

        etContent.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's send action triggers the same handler as the save button.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // click ok
                tvSave.callOnClick();
            }
            // Returning false lets the IME's default handling continue as well.
            return false;
        });

        etContent.requestFocus();
        // Together with requestFocus above, this opens the keyboard when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ActionResultItem result = new ActionResultItem(action);
        if (action == 20004 || action == 20002) {
            result.setAction(2000);
            tvTitle.setText(GlobalUtils.getFolderDialogTitle(2000));
            tvSave.setText(DisplayUtils.getAppString(R.string.text_save_continue));
        }

        tvCancel.setOnClickListener(v -> listener.onDialogNegative(action, result, data, dialog));
        // The name is trimmed; an empty or all-space name shows a toast and keeps the dialog open
        // without calling the listener.
        tvSave.setOnClickListener(v -> {
            String folderName = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(folderName)) {
                result.setResult(folderName);
                listener.onDialogPositive(action, result, data, dialog);
            } else {
                activity.showToast(R.string.error_fill_folder_name);
            }
        });

        dialog.setOnCancelListener(dialog1 -> listener.onDialogNegative(action, result, data, dialog));

        dialog.show();
    }

    /**
     * Sets Archive for 20004, Scheduled for 20002, and resets the type to -1 for any other code; a
     * null folder is ignored.
     */
    public static void setFolderTypeByCode(int requestCode, FolderItem selectedFolder) {
        if (selectedFolder == null) {
            return;
        }

        int type = -1;
        if (requestCode == 20004) {
            type = OutlookFolder.Archive.ordinal();
        } else if (requestCode == 20002) {
            type = OutlookFolder.Scheduled.ordinal();
        }

        selectedFolder.type = type;
    }

    /**
     * Reads the picker again on save, stores the hour and minute in timeScheduled and rebuilds
     * calendar from the accepted date. Past the now-plus-refresh-interval threshold it reports
     * 10004 as a positive with the epoch milliseconds as a String, for example "1700000000000".
     * Otherwise it shows a toast and leaves the dialog open.
     */
    public static void confirmScheduleTime(TimePicker timePicker, DateTimeItem timeScheduled, Calendar calendar, ActionResultItem result, ActionResultListener listener, Object data, Dialog dialog, BaseActivity activity, View v) {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        timeScheduled.setHour(hour);
        timeScheduled.setMinute(minute);

        calendar.set(timeScheduled.getYear(), timeScheduled.getMonth(), timeScheduled.getDay(), hour, minute);

        if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() + DateFormats.getRefreshInterval()) {
            result.setResult(String.valueOf(calendar.getTimeInMillis()));
            listener.onDialogPositive(10004, result, data, dialog);
        } else {
            activity.showToast(DisplayUtils.getAppString(R.string.error_time_schedule));
        }
    }

    /**
     * data must be a List of CalendarNode; the cast is unchecked, so another type fails only when
     * the list is used. In single mode the adapter allows one choice and expands toward syncDay.
     */
    public static void showCalendarSelector(BaseActivity activity, int action, Object data, Object handler, String syncDay, ActionResultListener listener, boolean singleSelection) {
        List<CalendarSelectorAdapter.CalendarNode> list = (List<CalendarSelectorAdapter.CalendarNode>) data;
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_choose_calendar);
        if (dialog == null) {
            return;
        }
        CalendarSelectorAdapter adapter = new CalendarSelectorAdapter(list);
        if (singleSelection) {
            adapter.setSingleSelect(singleSelection);
            adapter.expandToItem(syncDay);
        }

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView btnDownload = (TextView) dialog.findViewById(R.id.btnSave);

        ActionResultItem result = new ActionResultItem();

        btnCancel.setOnClickListener(v -> listener.onDialogNegative(action, result, handler, dialog));
        // Single mode reports action 6101 with the adapter's selected item; multi mode reports
        // 6102 with the same list instance that was given to the adapter.
        btnDownload.setOnClickListener(v -> {
            if (singleSelection) {
                result.setAction(6101);
                result.setResult(adapter.getSelectedItem());
            } else {
                result.setAction(6102);
                result.setResult(list);
            }
            listener.onDialogPositive(action, result, handler, dialog);
        });

        dialog.show();
    }

    /**
     * counts holds the original label counts and selectedCounts the edited ones, where 0 means
     * removed. It is unchanged only when the number of positive edited counts equals counts.size()
     * and every original key keeps a non-zero, equal count. Example: counts {A:2, B:1} and edited
     * {A:2, B:0, C:1}: two positives match size 2, but B is 0, so changed. Edited {A:2, B:1} means
     * unchanged.
     */
    public static boolean hasCountsChanged(Map<String, Integer> counts, Map<String, Integer> selectedCounts) {
        Object[] selectedValues = selectedCounts.values().toArray();
        int countValues = 0;
        for (Object value : selectedValues) {
            if ((Integer) value > 0) {
                countValues++;
            }
        }
        boolean hasChanged = true;
        // A different number of positive entries, such as a newly added label, means changed
        // without comparing keys.
        if (countValues == counts.size()) {
            Object[] keys = counts.keySet().toArray();
            hasChanged = false;
            for (Object key : keys) {
                // equals compares the boxed counts by value; == on Integer objects would compare
                // identity for values outside the small cached range.
                if (selectedCounts.containsKey(key) && selectedCounts.get(key) != 0) {
                    if (!selectedCounts.get(key).equals(counts.get(key))) {
                        hasChanged = true;
                        break;
                    }
                } else {
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Applies the regular Metropolis font to every top-level item; applyFontToMenuItem recurses
     * into submenus.
     */
    public static void applyFontToMenu(Menu menu, Context context) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            GlobalUtils.applyFontToMenuItem(mi, context);
        }
    }

    /**
     * Submenu items are handled first, then the item's own title, so every level ends up with the
     * custom font.
     */
    public static void applyFontToMenuItem(MenuItem menuItem, Context context) {
        if (menuItem.hasSubMenu()) {
            for (int i = 0; i < menuItem.getSubMenu().size(); i++) {
                MenuItem item = menuItem.getSubMenu().getItem(i);
                GlobalUtils.applyFontToMenuItem(item, context);
            }
        }

        // The typeface is loaded from assets again for every item, including each parent of a
        // submenu.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Metropolis-Regular.otf");
        SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
        // INCLUSIVE_INCLUSIVE covers the whole title from 0 to its length.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(mNewTitle);
    }

    /**
     * Label editor for a list of messages. The starting selection is the union of each message's
     * comma-separated parentFolderId values. Taps in mode 40001 toggle a label id in
     * selectedLabels. Save reports a negative when nothing changed, otherwise a positive with the
     * selected id list.
     */
    public static void showChangeLabelDialog(BaseActivity activity, int action, Object data, List<MessageItem> handler, ActionResultListener listener) {
        AccountItem account = (AccountItem) data;
        if (account == null) {
            return;
        }

        String title = DisplayUtils.getAppString(R.string.title_change_label);
        List<FolderItem> folders = cloneFolders(account.getFolders());
        ActionResultItem result = new ActionResultItem(action);

        // A map is used as a set, so a label shared by several messages appears once.
        Map<String, String> selectedLabelMap = new HashMap<>();
        for (int index = 0; index < handler.size(); index++) {
            String[] listLabel = handler.get(index).parentFolderId.split(",");
            for (String labelId : listLabel) {
                selectedLabelMap.put(labelId, labelId);
            }
        }

        List<String> selectedLabels = new ArrayList<>();
        Object[] listing = selectedLabelMap.keySet().toArray();
        for (int index = 0; index < listing.length; index++) {
            selectedLabels.add((String) listing[index]);
        }
        List<FolderItem> labelList = new ArrayList<>();
        // The label rows come from filterVisibleFolders with an empty exclude id.
        labelList.addAll(GlobalUtils.filterVisibleFolders(folders, ""));

        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_change_label);
        if (dialog == null) {
            return;
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

        RecyclerView rvLabel = (RecyclerView) dialog.findViewById(R.id.rv_folder);
        rvLabel.setLayoutManager(new LinearLayoutManager(activity));
        rvLabel.setHasFixedSize(true);

        MailLabelAdapter labelAdapter = new MailLabelAdapter();
        labelAdapter.setCheckMode(40001);
        // Only 40001 events toggle; any other action code from the adapter is ignored.
        labelAdapter.setCallback((action1, label, view, position) -> {

            if (action1 != 40001) {
                return;
            }
            FolderItem folderItem = (FolderItem) label;

            if (selectedLabels.contains(folderItem.id)) {
                // un-selected
                selectedLabels.remove(folderItem.id);
            } else {
                selectedLabels.add(folderItem.id);
            }
        });
        rvLabel.setAdapter(labelAdapter);
        // oldLabels is the starting selection as a comma-joined string; the adapter uses it to
        // check rows.
        String oldLabels = TextUtils.join(",", listing);
        labelAdapter.buildLabelList(folders, labelList, oldLabels, false);
        labelAdapter.notifyDataSetChanged();

        Button btnCancel = (Button) dialog.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(v -> listener.onDialogNegative(action, result, handler, dialog));

        Button btnOk = (Button) dialog.findViewById(R.id.bt_save);
        btnOk.setOnClickListener(v -> {
            boolean isChanged = true;
            // Unchanged only if the count matches and every selected id is one of the starting
            // labels.
            if (selectedLabels.size() == listing.length) {
                isChanged = false;
                for (int index = 0; index < selectedLabels.size(); index++) {
                    if (!selectedLabelMap.containsKey(selectedLabels.get(index))) {
                        isChanged = true;
                    }
                }
            }
            if (!isChanged) {
                listener.onDialogNegative(action, result, handler, dialog);
            } else {
                result.setResult(selectedLabels);
                listener.onDialogPositive(action, result, handler, dialog);
            }
        });

        dialog.setOnCancelListener(dialog1 -> listener.onDialogNegative(action, result, handler, dialog));

        dialog.show();
    }

    /**
     * Label editor across conversations that can show a label as on for some of them. With no
     * account given, the first conversation's account is used and the dialog opens only for one
     * conversation on a GMAIL account. selectedLabelMap counts how many conversations carry each
     * label. selectedCounts holds the edits, and save turns them into one comma-joined label list
     * per conversation.
     */
    public static void showChangeLabelIndeterminateDialog(BaseActivity activity, int action, AccountItem accountItem, FolderMessageItem dataHandler, ActionResultListener listener) {
        AccountItem account = accountItem;
        if (account == null) {
            account = AccountManager2.getAccountById(dataHandler.conversations.get(0).accountId);
            if (account == null || dataHandler.conversations.size() != 1 || account.accountType != AccountType.GMAIL) {
                return;
            }
        }
        String title = DisplayUtils.getAppString(R.string.title_change_label);
        List<FolderItem> folders = cloneFolders(account.getFolders());
        ActionResultItem result = new ActionResultItem(action);

        // A label counts once per conversation even if several of its messages carry it. Example:
        // three conversations with label L in the first and third gives L:2.
        Map<String, Integer> selectedLabelMap = new HashMap<>();
        List<ConversationItem> dataHandlers = dataHandler.conversations;
        for (int index = 0; index < dataHandlers.size(); index++) {
            // Per-conversation set of labels, reset for each conversation so the outer count grows
            // by at most one.
            Map<String, Integer> labelMap = new HashMap<>();
            for (int j = 0; j < dataHandlers.get(index).messages.size(); j++) {
                String[] listLabel = dataHandlers.get(index).messages.get(j).parentFolderId.split(",");
                for (String labelId : listLabel) {
                    labelMap.put(labelId, 1);
                }
            }
            for (Object key : labelMap.keySet().toArray()) {
                if (selectedLabelMap.containsKey(key)) {
                    selectedLabelMap.put((String) key, selectedLabelMap.get(key) + 1);
                } else {
                    selectedLabelMap.put((String) key, 1);
                }
            }
        }

        List<FolderItem> labelList = new ArrayList<>();
        labelList.addAll(GlobalUtils.filterVisibleFolders(folders, ""));

        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_change_label);
        if (dialog == null) {
            return;
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

        RecyclerView rvLabel = (RecyclerView) dialog.findViewById(R.id.rv_folder);
        rvLabel.setLayoutManager(new LinearLayoutManager(activity));
        rvLabel.setHasFixedSize(true);

        MailLabelIndeterminateAdapter labelIndeterminateAdapter = new MailLabelIndeterminateAdapter();
        labelIndeterminateAdapter.setMode(40001);
        // A copy, so edits never change the original counts that hasCountsChanged compares
        // against.
        Map<String, Integer> selectedCounts = new HashMap<>(selectedLabelMap);
        labelIndeterminateAdapter.setListener((action1, data, view, position) -> {
            if (action1 != 40001) {
                return;
            }
            MultipleLevelAdapter.MultipleLevelItem folder = (MultipleLevelAdapter.MultipleLevelItem) data;

            // For a known label, level 0 sets its count to 0, level 2 to the number of
            // conversations, and any other level back to the original count. An unknown label is
            // set to every conversation.
            if (selectedCounts.containsKey(folder.id)) {
                if (folder.getLevel() == 0) {
                    selectedCounts.put(folder.id, 0);
                } else if (folder.getLevel() == 2) {
                    selectedCounts.put(folder.id, dataHandler.conversations.size());
                } else {
                    selectedCounts.put(folder.id, selectedLabelMap.get(folder.id));
                }
            } else {
                selectedCounts.put(folder.id, dataHandler.conversations.size());
            }
        });
        rvLabel.setAdapter(labelIndeterminateAdapter);
        // The adapter gets the original counts and the total conversation count, so it can show
        // partial labels.
        labelIndeterminateAdapter.buildFolderList(folders, labelList, selectedLabelMap, dataHandler.conversations.size(), false);
        labelIndeterminateAdapter.notifyDataSetChanged();

        Button btnCancel = (Button) dialog.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(v -> listener.onDialogNegative(action, null, dataHandler, dialog));

        Button btnOk = (Button) dialog.findViewById(R.id.bt_save);
        Dialog finalDialog = dialog;
        btnOk.setOnClickListener(v -> {
            // An unchanged selection is reported as a negative with no result value.
            if (!hasCountsChanged(selectedLabelMap, selectedCounts)) {
                listener.onDialogNegative(action, result, dataHandler, finalDialog);
                return;
            }

            // Labels edited down to 0 are removed so they appear in no conversation's list.
            Object[] selectedValues = selectedCounts.keySet().toArray();
            for (Object selectedKey : selectedValues) {
                if (selectedCounts.get(selectedKey) == 0) {
                    selectedCounts.remove(selectedKey);
                }
            }
            Object[] selectedKeys = selectedCounts.keySet().toArray();
            List<String> stringResult = new ArrayList<>();
            // One output entry per conversation, in the same order as dataHandler.conversations.
            for (int index = 0; index < dataHandlers.size(); index++) {
                // loop to check folder
                Map<String, Integer> updateMap = new HashMap<>();
                for (int j = 0; j < dataHandlers.get(index).messages.size(); j++) {
                    // update map
                    String[] listLabel = dataHandlers.get(index).messages.get(j).parentFolderId.split(",");
                    for (String labelId : listLabel) {
                        updateMap.put(labelId, 1);
                    }
                }

                List<String> folderIds = new ArrayList<>();
                // A label at the full count goes to every conversation. A partial label is kept
                // only for conversations that already had it. Example with three conversations:
                // L:3 is added to all three, while M:2 stays only on the two that carried it.
                for (Object key : selectedKeys) {
                    if (selectedCounts.get(key) == dataHandlers.size()) {
                        // add new folder for all msg
                        folderIds.add((String) key);
                    } else if (updateMap.containsKey(key)) {
                        // not add new for individual msg
                        folderIds.add((String) key);
                    }
                }
                stringResult.add(TextUtils.join(",", folderIds));
            }
            result.setResult(stringResult);
            listener.onDialogPositive(action, result, dataHandler, finalDialog);
        });

        dialog.setOnCancelListener(dialog1 -> listener.onDialogNegative(action, null, dataHandler, finalDialog));

        dialog.show();
    }

    /**
     * Colour for each swipe action code; an unknown code returns 0, which as an ARGB colour is
     * fully transparent.
     */
    public static int getSwipeColor(int action) {
        int color = 0;
        switch (action) {
            case 31004:
                color = getColor(R.color.swipe_delete);
                break;
            case 31003:
                color = getColor(R.color.swipe_archive);
                break;
            case 31007:
                color = getColor(R.color.swipe_move);
                break;
            case 31006:
                color = getColor(R.color.swipe_read);
                break;
            case 31005:
                color = getColor(R.color.swipe_flag);
                break;
            case 31002:
                color = getColor(R.color.swipe_schedule);
                break;
        }
        return color;
    }

    /**
     * Drawable id for each swipe action code; an unknown code returns 0, which is not a valid
     * resource id.
     */
    public static int getSwipeIconRes(int action) {
        int swipeIconRes = 0;
        switch (action) {
            case 31004:
                swipeIconRes = R.drawable.ic_swipe_delete_white;
                break;
            case 31003:
                swipeIconRes = R.drawable.ic_swipe_archive_white;
                break;
            case 31007:
                swipeIconRes = R.drawable.ic_swipe_move_white;
                break;
            case 31006:
                swipeIconRes = R.drawable.ic_swipe_read_white;
                break;
            case 31005:
                swipeIconRes = R.drawable.ic_swipe_flag_white;
                break;
            case 31002:
                swipeIconRes = R.drawable.ic_swipe_schedule_white;
                break;
        }
        return swipeIconRes;
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AmosApplication.getInstance(), id);
    }

    /**
     * Tries the market URI first; if no activity can open it, falls back to the Play web URI, both
     * filled with this package name.
     */
    public static void openAppStore(Context context) {
        try {
            String str = context.getString(R.string.uri_market, context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
        } catch (ActivityNotFoundException unused) {
            // Only the first startActivity is guarded; if this one has no handler the exception
            // goes to the caller.
            String str2 = context.getString(R.string.uri_google_play, context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str2)));
        }
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AmosApplication.getInstance(), resId);
    }

    /**
     * day is whole days since the stored start time; a missing start reads as 0, giving a very
     * large day count. Normal mode returns 1 after at least 5 days and at least 10 uses, for
     * example 6 days and 12 uses. Remind mode returns -1 once a day has passed. Otherwise it
     * returns 0. Once saveRatingPrompt stores -2, the use test can never pass again.
     */
    public static int getRatingPromptState(){
        boolean remindMode = PreferenceStore.getBoolean("rating_feedback_remind_mode", false);
        long startTime = PreferenceStore.getLong("rating_feedback_start_time", 0);
        // Integer division, so 47 hours counts as 1 day.
        long day = (System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24);
        if (!remindMode) {
            int useCount = PreferenceStore.getInt("rating_feedback_use_count", 0);
            // show prompt if match 2 criteria
            if (day >= 5 && useCount >= 10) {
                return 1;
            }
        } else {
            // remind mode
            if (day >= 1) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * Stores the start time on the first call only, then adds one use.
     */
    public static void recordRatingUsage() {
        // record start time if not exist
        long startTime = PreferenceStore.getLong("rating_feedback_start_time", -1);
        if (startTime == -1) {
            PreferenceStore.putLong("rating_feedback_start_time", System.currentTimeMillis());
        }

        // increase use count
        int useCount = PreferenceStore.getInt("rating_feedback_use_count", 0);
        // -2 is a frozen value, so once it is set the count never grows again.
        if (useCount != -2) { // -2 is mean user select to rate / not rate option
            PreferenceStore.putInt("rating_feedback_use_count", ++useCount);
        }
    }

    /**
     * Restarts the day clock and freezes the use count at -2. With remindMode true,
     * getRatingPromptState returns -1 after a day, which reopens the rating dialog; with false, no
     * further prompt is shown.
     */
    public static void saveRatingPrompt(boolean remindMode) {
        PreferenceStore.putBoolean("rating_feedback_remind_mode", remindMode);
        PreferenceStore.putLong("rating_feedback_start_time", System.currentTimeMillis());
        PreferenceStore.putInt("rating_feedback_use_count", -2);
    }

    /**
     * Rate and no both end the prompts; the btnFeedback button here means remind later and turns
     * on remind mode.
     */
    public static void showRatingDialog(BaseActivity activity) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_rating);
        if (dialog != null) {
            dialog.findViewById(R.id.btnRating).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_yes_rate");
                saveRatingPrompt(false);
                openAppStore(activity);
            });
            dialog.findViewById(R.id.btnNo).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_yes_dontrate");
                saveRatingPrompt(false);
            });
            dialog.findViewById(R.id.btnFeedback).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_yes_remind");
                saveRatingPrompt(true);
            });

            dialog.show();
        }
    }

    /**
     * Here btnRating opens the composer through ComposingActivity for feedback and btnFeedback
     * declines; both end further prompts.
     */
    public static void showFeedbackDialog(BaseActivity activity, int action) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_feedback);
        if (dialog != null) {
            dialog.findViewById(R.id.btnRating).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_no_feedback");
                saveRatingPrompt(false);
                ComposingActivity.startForResultDefault(activity, null, action);
            });
            dialog.findViewById(R.id.btnFeedback).setOnClickListener(view -> {
                dialog.dismiss();
                GlobalUtils.logAnalyticsEvent(activity, "enjoy_no_nothanks");
                saveRatingPrompt(false);
            });

            dialog.show();
        }
    }

    /**
     * Works only on HttpException throwables. The error body is read as a BaseItem.ErrorBody. When errorText
     * is invalid_grant and the account's token is not already marked reset, the token is reset and
     * an update-account intent is broadcast once. Read and parse failures are only logged.
     */
    public static void handleAuthError(Throwable throwable, String accountId, AccountType accountType) {
        if (!(throwable instanceof HttpException)) {
            return;
        }

        ResponseBody body = ((HttpException) throwable).response().errorBody();
        try {
            BaseItem.ErrorBody errorBody = (new Gson()).getAdapter(BaseItem.ErrorBody.class).fromJson(body.string());
            if (errorBody != null && TextUtils.equals("invalid_grant", errorBody.errorText)) {
                // reset token
                if (!AccountManager2.isNeedReLogin(accountId, accountType)) {
                    AccountManager2.markNeedReLogin(accountId, accountType);
                    // broadcast update account list event
                    Context context = AmosApplication.getInstance().getApplicationContext();
                    Intent updateListIntent = FolderMessageFragment.buildReLoginIntent(accountId, accountType);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(updateListIntent);
                }
            }
        } catch (IOException e) {
            Log.i("Utils", "parseErrorMessage", e);
        } catch (JsonParseException e) {
            Log.i("Utils", "parseErrorMessage", e);
        }
    }

    /**
     * Turns a failure into a BaseItem. Unknown-host, socket-timeout and connect errors give an
     * empty item, as do unknown throwable types. An HttpErrorException uses its own message and
     * status. An HttpException whose code is 401 gives a fixed 401 item; other HttpException errors are parsed
     * from the body. If the body cannot be read, the item is built from the status and message; if
     * it cannot be parsed, an empty item is returned.
     */
    public static BaseItem toErrorInfo(Throwable throwable) {
        // check network error
        if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
            return new BaseItem();
        } else if (throwable instanceof HttpErrorException ||
                (throwable instanceof HttpException)) {

            int statusCode;
            // parse error message
            if (throwable instanceof HttpErrorException) {
                // parse custom error
                HttpErrorException errorException = (HttpErrorException) throwable;
                return new BaseItem(errorException.errorMessage, String.valueOf(errorException.statusCode));
            } else {
                HttpException errorException = (HttpException) throwable;
                // The status code is compared with 401 and reused if the body cannot be read.
                statusCode = errorException.code();
                if (statusCode == 401) {
                    // authen error
                    return new BaseItem(String.valueOf(401), null);
                }
                // parse default error
                ResponseBody errorBody = errorException.response().errorBody();
                try {
                    return (new Gson()).getAdapter(BaseItem.class).fromJson(errorBody.string());
                } catch (IOException e) {
                    String errorMessage = throwable.getMessage();
                    Log.i("Utils", "parseErrorMessage", e);
                    return new BaseItem(String.valueOf(statusCode), errorMessage);
                } catch (JsonParseException jse) {
                    // A parse failure gives an empty item and drops the status.
                    return new BaseItem();
                }
            }
        } else {
            // unknown error type
            return new BaseItem();
        }
    }

    /**
     * Probes with FLAG_NO_CREATE for an alarm with request code 6009. If none exists, a repeating
     * alarm is set with a seven-day interval. If one exists, it is cancelled only when
     * cancelIfExisted is true. Because cancelAlarm also cancels the PendingIntent, a later call
     * finds nothing and starts a new alarm.
     */
    public static void toggleRescheduleAlarm(Context context, boolean cancelIfExisted) {
        Intent rescheduleIntent = new Intent(context, RescheduleReceiver.class);
        rescheduleIntent.putExtras(RescheduleReceiver.createExtendBundle(6009));
        PendingIntent rescheduleAlarmIntent = PendingIntent.getBroadcast(context,
                6009,
                rescheduleIntent,
                PendingIntent.FLAG_NO_CREATE);
        // Extras are ignored when the PendingIntent is matched, so the bundle above does not
        // affect this check.
        boolean hasRescheduled = rescheduleAlarmIntent != null;
        if (!hasRescheduled) {
            long current = System.currentTimeMillis();
            // First firing at the start of the sync window, moved onto the System clock. For
            // example, on Monday at 10:00 the first firing is the following Monday at 00:00.
            setRepeatingAlarm(context,
                    6009,
                    rescheduleIntent,
                    GlobalUtils.getStartOfSyncWindow().getTimeInMillis() - Calendar.getInstance().getTimeInMillis() + current,
                    AlarmManager.INTERVAL_DAY * 7);
            Log.i("schedulerEvents", "start");
        } else {
            Log.i("schedulerEvents", "has existed");
            if (cancelIfExisted) {
                cancelAlarm(context, 6009, rescheduleIntent);
                Log.i("schedulerEvents", "cancel");
            }
        }
    }

    /**
     * Snooze and schedule choices for a FolderMessageItem. Codes 10000–10003 are the preset times,
     * each labelled with getSnoozeTime for the same code. 10004 is a custom time, 10005 removes
     * the schedule (shown only when hasSchedule), and 10006 is sent on back press with a null
     * view. Each row calls the callback before dismissing.
     */
    public static void showSnoozeDialog(BaseActivity activity, FolderMessageItem dataHandler, ListItemCallbacks callback, boolean hasSchedule) {
        Dialog dialog = createPopupDialog(activity, R.layout.popup_time_scheduled);
        if (dialog == null) {
            return;
        }

        LinearLayout llSnoozeToday = (LinearLayout) dialog.findViewById(R.id.ll_snooze_today);
        ((TextView) dialog.findViewById(R.id.tvSnoozeToday)).setText(
                DateTimeUtils.format2(getSnoozeTime(10000).getTime(), DateTimeUtils.timeFormatPattern()));
        llSnoozeToday.setOnClickListener(view -> {
            callback.onItemClick(10000, dataHandler, view, RecyclerView.NO_POSITION);
            dialog.dismiss();
        });

        LinearLayout llSnoozeTomorrow = (LinearLayout) dialog.findViewById(R.id.ll_snooze_tomorrow);
        ((TextView) dialog.findViewById(R.id.tvSnoozeTomorrow)).setText(
                DateTimeUtils.format2(getSnoozeTime(10001).getTime(), DateTimeUtils.shortDatePattern()));

        llSnoozeTomorrow.setOnClickListener(view -> {
            callback.onItemClick(10001, dataHandler, view, RecyclerView.NO_POSITION);
            dialog.dismiss();
        });

        LinearLayout llSnoozeThisWeek = (LinearLayout) dialog.findViewById(R.id.ll_snooze_this_weekend);
        TextView tvSnoozeThisWeek = (TextView) dialog.findViewById(R.id.tvSnoozeThisWeek);

        // On Saturday or Sunday the weekend row is hidden and its label is left unset; its click
        // listener below is still attached.
        if (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY || java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
            llSnoozeThisWeek.setVisibility(View.GONE);
        } else {
            tvSnoozeThisWeek.setText(
                    DateTimeUtils.format2(getSnoozeTime(10002).getTime(), DateTimeUtils.shortDatePattern()));
        }

        llSnoozeThisWeek.setOnClickListener(view -> {
            callback.onItemClick(10002, dataHandler, view, RecyclerView.NO_POSITION);
            dialog.dismiss();
        });

        LinearLayout llSnoozeNextWeek = (LinearLayout) dialog.findViewById(R.id.ll_snooze_next_week);
        ((TextView) dialog.findViewById(R.id.tvSnoozeNextWeek)).setText(
                DateTimeUtils.format2(getSnoozeTime(10003).getTime(), DateTimeUtils.shortDatePattern()));
        llSnoozeNextWeek.setOnClickListener(view -> {
            callback.onItemClick(10003, dataHandler, view, RecyclerView.NO_POSITION);
            dialog.dismiss();
        });

        // interactions
        LinearLayout llChooseTime = (LinearLayout) dialog.findViewById(R.id.ll_choose_time);
        llChooseTime.setOnClickListener(view -> {
            callback.onItemClick(10004, dataHandler, view, RecyclerView.NO_POSITION);
            dialog.dismiss();
        });

        // init bindings
        LinearLayout llUnschedule = (LinearLayout) dialog.findViewById(R.id.ll_unschedule);
        // GONE keeps the unschedule row out of the layout when nothing is scheduled.
        llUnschedule.setVisibility(hasSchedule ? View.VISIBLE : View.GONE);

        // interactions
        llUnschedule.setOnClickListener(v -> {
            callback.onItemClick(10005, dataHandler, v, RecyclerView.NO_POSITION);
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialog1 -> callback.onItemClick(10006, dataHandler, null, RecyclerView.NO_POSITION));

        dialog.show();
    }

    /**
     * Computes a preset snooze time with seconds cleared (milliseconds remain). An unknown code
     * gives the current time.
     */
    public static Calendar getSnoozeTime(int snoozeOption) {
        Calendar snoozeTime = Calendar.getInstance();
        switch (snoozeOption) {
            case 10000:
                // later today
                snoozeTime.setTimeInMillis(java.util.Calendar.getInstance().getTimeInMillis() + AlarmManager.INTERVAL_HOUR);
                // Later today is one hour from now, with the minute unchanged.
                break;
            case 10001:
                // tomorrow
                snoozeTime.setTimeInMillis(java.util.Calendar.getInstance().getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                // Tomorrow is the next calendar day at 09:00, taken from now plus 24 hours.
                snoozeTime.set(java.util.Calendar.HOUR_OF_DAY, 9);
                snoozeTime.set(java.util.Calendar.MINUTE, 0);
                break;
            case 10002:
                // this weekend
                snoozeTime.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SATURDAY);
                // Setting DAY_OF_WEEK stays in the current week, whose first day depends on the
                // locale. In a Sunday-first locale, from Wednesday this gives the coming Saturday
                // at 09:00. In a Monday-first locale on Sunday it would give yesterday, but the
                // dialog hides this row on weekends.
                snoozeTime.set(Calendar.HOUR_OF_DAY, 9);
                snoozeTime.set(java.util.Calendar.MINUTE, 0);
                break;
            case 10003:
                // next week
                snoozeTime.setTimeInMillis(java.util.Calendar.getInstance().getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7);
                // After jumping seven days, Monday of that week is chosen. From Wednesday in a
                // Sunday-first locale, plus 7 gives next Wednesday, and its Monday is the coming
                // Monday at 09:00.
                snoozeTime.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
                snoozeTime.set(java.util.Calendar.HOUR_OF_DAY, 9);
                snoozeTime.set(java.util.Calendar.MINUTE, 0);
                break;
        }
        snoozeTime.set(Calendar.SECOND, 0);
        return snoozeTime;
    }

    /**
     * Every check mark is hidden first, then the one whose ReminderOption minutes equal reminder
     * is shown. INVISIBLE keeps the rows aligned, and a value that matches no option leaves all
     * marks hidden.
     */
    public static void selectReminderOption(Dialog dialog, int reminder) {
        ImageView rbNoReminder = (ImageView) dialog.findViewById(R.id.rbNoReminder);
        ImageView rbAtEventStart = (ImageView) dialog.findViewById(R.id.rbAtEventStart);
        ImageView rb10Minutes = (ImageView) dialog.findViewById(R.id.rb10Minutes);
        ImageView rb30Minutes = (ImageView) dialog.findViewById(R.id.rb30Minutes);
        ImageView rb1Hours = (ImageView) dialog.findViewById(R.id.rb1Hour);
        ImageView rb3Hours = (ImageView) dialog.findViewById(R.id.rb3Hour);
        ImageView rb6Hours = (ImageView) dialog.findViewById(R.id.rb6Hour);
        ImageView rb1Days = (ImageView) dialog.findViewById(R.id.rb1Day);
        ImageView rb2Days = (ImageView) dialog.findViewById(R.id.rb2Day);

        rbNoReminder.setVisibility(View.INVISIBLE);
        rbAtEventStart.setVisibility(View.INVISIBLE);
        rb10Minutes.setVisibility(View.INVISIBLE);
        rb30Minutes.setVisibility(View.INVISIBLE);
        rb1Hours.setVisibility(View.INVISIBLE);
        rb3Hours.setVisibility(View.INVISIBLE);
        rb6Hours.setVisibility(View.INVISIBLE);
        rb1Days.setVisibility(View.INVISIBLE);
        rb2Days.setVisibility(View.INVISIBLE);

        if (reminder == ReminderOption.NoReminder.minutes) {
            rbNoReminder.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.AtEventStart.minutes) {
            rbAtEventStart.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Minutes10Before.minutes) {
            rb10Minutes.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Minutes30Before.minutes) {
            rb30Minutes.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Hour1Before.minutes) {
            rb1Hours.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Hour3Before.minutes) {
            rb3Hours.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Hour6Before.minutes) {
            rb6Hours.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Day1Before.minutes) {
            rb1Days.setVisibility(View.VISIBLE);
        } else if (reminder == ReminderOption.Day2Before.minutes) {
            rb2Days.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The 10 and 30 minute rows appear only for action 20020, and the 6 hour and 2 day rows only
     * for 20021; other actions show neither pair. Every row reports a positive carrying its
     * ReminderOption and null data.
     */
    public static void setupReminderOptions(Dialog dialog, ActionResultListener listener, int action) {

        // init bindings
        LinearLayout llNoReminder = (LinearLayout) dialog.findViewById(R.id.llNoReminder);
        LinearLayout llAtEventStart = (LinearLayout) dialog.findViewById(R.id.llAtEventStart);
        LinearLayout ll10Minutes = (LinearLayout) dialog.findViewById(R.id.ll10Minutes);
        LinearLayout ll30Minutes = (LinearLayout) dialog.findViewById(R.id.ll30Minutes);
        LinearLayout ll1Hours = (LinearLayout) dialog.findViewById(R.id.ll1Hour);
        LinearLayout ll3Hours = (LinearLayout) dialog.findViewById(R.id.ll3Hour);
        LinearLayout ll6Hours = (LinearLayout) dialog.findViewById(R.id.ll6Hour);
        LinearLayout ll1Days = (LinearLayout) dialog.findViewById(R.id.ll1Day);
        LinearLayout ll2Days = (LinearLayout) dialog.findViewById(R.id.ll2Day);

        ll10Minutes.setVisibility(View.GONE);
        ll30Minutes.setVisibility(View.GONE);
        ll6Hours.setVisibility(View.GONE);
        ll2Days.setVisibility(View.GONE);

        if (action == 20020) {
            ll10Minutes.setVisibility(View.VISIBLE);
            ll30Minutes.setVisibility(View.VISIBLE);
        } else if (action == 20021) {
            ll6Hours.setVisibility(View.VISIBLE);
            ll2Days.setVisibility(View.VISIBLE);
        }

        // interactions
        // click no reminder
        bindOptionClick(dialog, llNoReminder, listener, action, ReminderOption.NoReminder, null, true);
        // click at event start
        bindOptionClick(dialog, llAtEventStart, listener, action, ReminderOption.AtEventStart, null, true);
        // click 10 minutes
        bindOptionClick(dialog, ll10Minutes, listener, action, ReminderOption.Minutes10Before, null, true);
        // click 30 minutes
        bindOptionClick(dialog, ll30Minutes, listener, action, ReminderOption.Minutes30Before, null, true);
        // click 1 hours
        bindOptionClick(dialog, ll1Hours, listener, action, ReminderOption.Hour1Before, null, true);
        // click 3 hour
        bindOptionClick(dialog, ll3Hours, listener, action, ReminderOption.Hour3Before, null, true);
        // click 6 hours
        bindOptionClick(dialog, ll6Hours, listener, action, ReminderOption.Hour6Before, null, true);
        // click 1 days
        bindOptionClick(dialog, ll1Days, listener, action, ReminderOption.Day1Before, null, true);
        // click 2 days
        bindOptionClick(dialog, ll2Days, listener, action, ReminderOption.Day2Before, null, true);
    }

    /**
     * Picks a time of day stored as minutes after midnight, for example 1350 is 22:30. The
     * one-element array lets the lambdas update the value. Cancel reports the last value the
     * picker reported, or current if it was never moved. Save reads the picker directly. The
     * listener receives the minutes as its result argument.
     */
    public static void showDoNotDisturbDialog(BaseActivity activity, int action, int current, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_time_disturb);
        if (dialog == null) return;

        // init bindings
        TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        android.text.format.DateFormat mDateFormat = new android.text.format.DateFormat();
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(AmosApplication.getInstance());
        timePicker.setIs24HourView(is24HourFormat);

        // default
        final int[] time = new int[]{current};
        // Splits the minutes into hour and minute: 1350 / 60 = 22 and 1350 % 60 = 30.
        timePicker.setCurrentHour(current / 60);
        timePicker.setCurrentMinute(current % 60);
        // interactions

        timePicker.setOnTimeChangedListener((viewTime, hour, minute) -> {
            int current1 = hour * 60 + minute;
            time[0] = current1;
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(v -> listener.onDialogNegative(action, time[0], null, dialog));

        Button okButton = (Button) dialog.findViewById(R.id.bt_save);
        okButton.setOnClickListener(v -> {
            int currentHour = timePicker.getCurrentHour();
            int currentMinute = timePicker.getCurrentMinute();
            time[0] = currentHour * 60 + currentMinute;
            listener.onDialogPositive(action, time[0], null, dialog);
        });

        dialog.show();
    }

    /**
     * Fills a TextView with a one-line attendee summary such as "A, B +2". The width is read
     * inside post, after layout. When the width is still unknown, the fallback shows the first
     * name plus ", +n". When isHost, the owner string takes the place of participant 0, but that
     * entry still counts toward the total.
     */
    public static void setAttendeeSummary(TextView tvMsg, List<AttendeeItem> participants, boolean isHost) {
        tvMsg.setText("");
        // A null or empty list leaves the view blank.
        if (participants == null || participants.isEmpty()) {
            return;
        }

        // check text width to show +n attendee
        tvMsg.post(() -> {

                int bounds = tvMsg.getWidth();

                int participantCount = participants.size();
                String startOfMessage;
                if (isHost) {
                    startOfMessage = DisplayUtils.getAppString(R.string.text_replace_owner);
                } else {
                    startOfMessage = participants.get(0).getName();
                }

                // No width yet, so there is nothing to measure. With three participants this shows
                // the first name followed by ", +2".
                if (bounds <= 0) {
                    // after
                    String suffix = "";
                    if (participantCount != 1) {
                        suffix = ", +" + (participantCount - 1);
                    }

                    tvMsg.setText(startOfMessage + suffix);
                    return;
                }

                Rect textBounds = new Rect();
                Paint paint = tvMsg.getPaint();

                // A single name is shortened from the middle to fit the width.
                if (participantCount == 1) {
                    startOfMessage = ellipsizeText(bounds, paint, startOfMessage, "");
                } else {
                    // Names are added while the candidate line, including the " +k" for those
                    // still left, fits. Example with A, B, C, D: "A, B +2" fits, so the text
                    // becomes "A, B". Then "A, B, C +1" overflows, so "A, B" is shortened to leave
                    // room for " +2", giving "A, B +2".
                    for (int index = 1; index < participantCount; index++) {
                        final AttendeeItem participant = participants.get(index);
                        // A null attendee is skipped but still counted in every remaining total.
                        if (participant == null) {
                            continue;
                        }

                        // add attendee to check
                        String finalStartOfMsg = startOfMessage;
                        int moreAttendeeCount = participantCount - index - 1;

                        String moreIndex = moreAttendeeCount == 0 ? "" : " +" + moreAttendeeCount;
                        String finalMsg = finalStartOfMsg + ", " + participant.getName() + moreIndex;
                        paint.getTextBounds(finalMsg, 0, finalMsg.length(), textBounds);
                        if (textBounds.width() >= bounds) {

                            // The +k counts the attendee that did not fit along with everyone
                            // after them.
                            String ellipsizePost = " +" + (moreAttendeeCount + 1);
                            startOfMessage = ellipsizeText(bounds, paint, startOfMessage, ellipsizePost) + ellipsizePost;
                            break;
                        }

                        startOfMessage += ", " + participant.getName();
                    }
                }

                tvMsg.setText(startOfMessage);
            }
        );
    }

    /**
     * Arms the alarm of a message whose conversation has a stored schedule time, once its move to
     * the Scheduled folder is committed.
     */
    public static void updateScheduledMessage(MessageItem item) {
        ScheduledItem scheduledItem = PreferenceStore.getParsedObject(PreferenceKeys.getScheduledListKey(), "", ScheduledItem.class);
        ScheduledDataItem data = scheduledItem == null ? null : scheduledItem.getScheduledMap().get(item.conversationId);
        if (data != null) {
            scheduleMessage(item, data.getTime());
        }
    }

    /**
     * Pull to refresh stays off while an undo bar shows, so a refresh can't bring back what the
     * bar may still undo.
     */
    public static void pauseRefresh(HomeActivity activity) {
        if (activity.swipeRefreshLayout != null) activity.swipeRefreshLayout.setEnabled(false);
    }

    public static void resumeRefresh(HomeActivity activity) {
        if (activity.swipeRefreshLayout != null) activity.swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Tints the icons of a menu's items with the theme's text colour.
     */
    public static void tintMenuIcons(Menu menu, Context context) {
        int color = ThemeUtils.resolveThemeAttr(context, R.attr.black_white);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon = androidx.core.graphics.drawable.DrawableCompat.wrap(icon.mutate());
                androidx.core.graphics.drawable.DrawableCompat.setTint(icon, color);
                menu.getItem(i).setIcon(icon);
            }
        }
    }

    /**
     * Cancels a scheduled message's alarm using the request code stored under its
     * internetMessageId. The FLAG_NO_CREATE probe with a bare SchedulerReceiver intent still
     * matches the scheduled alarm, because extras are ignored. If no alarm is live, the map entry
     * is kept. The conversation's entry is never removed here.
     */
    public static void cancelScheduledMessage(MessageItem message) {
        Context context = AmosApplication.getInstance().getApplicationContext();

        // calculate scheduled index
        ScheduledItem scheduledItem = PreferenceStore.getParsedObject(PreferenceKeys.getScheduledListKey(), "", ScheduledItem.class);
        if (scheduledItem == null ||
                scheduledItem.getScheduledMap().get(message.internetMessageId) == null) {
            // not found
            Log.i("cancelScheduled", "conversation not exist in alarm: " + message.id);
            return;
        }

        // schedule backend task
        int requestIndex = scheduledItem.getScheduledMap().get(message.internetMessageId).getId();

        // schedule backend task
        Intent intent = new Intent(context, SchedulerReceiver.class);
        PendingIntent scheduleIntent = PendingIntent.getBroadcast(context,
                requestIndex,
                intent,
                PendingIntent.FLAG_NO_CREATE);

        if (scheduleIntent == null) {
            // not found
            Log.i("cancelScheduled", "alarm not exist: " + message.id);
            return;
        }

        // The entry is removed and saved before the alarm is cancelled.
        scheduledItem.getScheduledMap().remove(message.internetMessageId);
        PreferenceStore.putObject(PreferenceKeys.getScheduledListKey(), scheduledItem);

        cancelAlarm(
                context,
                requestIndex,
                intent);

        Log.i("cancelScheduled", message.subject + " - " + DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase());
    }

    /**
     * Builds the device summary used in feedback: maker, model, OS release, app details, active
     * network type (empty when offline), display language, time zone name and UTC offset.
     */
    public static String getDeviceInfo(Context context) {
        String network = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (cm != null && (activeNetwork = cm.getActiveNetworkInfo()) != null) { // connected to the internet
            network = activeNetwork.getTypeName();
        }

        String lang = Locale.getDefault().getDisplayLanguage();
        String timezone = TimeZone.getDefault().getDisplayName();
        // getRawOffset leaves out daylight saving, so in summer the offset can differ from the
        // clock.
        int offset = TimeZone.getDefault().getRawOffset() / 60000;

        // Split with / and %, so +330 gives 5 and 30. For negative zones both parts are negative,
        // for example -330 gives -5 and -30.
        int hour = offset / 60;
        int min = offset % 60;

        String timezoneOffset = String.format(context.getString(R.string.timezone_format), hour, min);

        return context.getString(R.string.feedback_info_format, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                "1.0.8", 8, network, lang, timezone, timezoneOffset);
    }

    /**
     * OK cancels the dialog rather than dismissing it, so OK and back both go through the cancel
     * listener, which requests the contacts and accounts permissions with requestCode.
     */
    public static void showContactPermissionDialog(BaseActivity activity, int requestCode) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_explain_contact_permission);
        if (dialog == null)
            return;

        ((TextView) dialog.findViewById(R.id.tv_ok)).setOnClickListener(v -> {
            dialog.cancel();
        });

        dialog.setOnCancelListener(dialog1 -> PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS}, requestCode));

        dialog.show();
    }

    /**
     * The stored values are reminder minutes. Defaults are 10 minutes before, or 3 hours before
     * for all-day events. A stored value that matches no ReminderOption returns null.
     */
    public static ReminderOption getDefaultReminder(boolean allDay) {
        int defaultReminderIndex = PreferenceStore.getInt(PreferenceKeys.getRemindCreateKey(),
                ReminderOption.Minutes10Before.minutes);
        if (allDay) {
            defaultReminderIndex = PreferenceStore.getInt(PreferenceKeys.getRemindAllDayKey(),
                    ReminderOption.Hour3Before.minutes);
        }

        ReminderOption[] reminders = ReminderOption.values();
        for (ReminderOption option : reminders) {
            if (option.minutes == defaultReminderIndex) {
                return option;
            }
        }

        return null;
    }

    /**
     * Mirror of scheduleEventReminder: finds the code with the same iCalUId-or-id key and probes
     * with a bare ReminderReceiver intent. If the alarm is live, it removes the entry and cancels
     * the alarm; if not, the entry stays.
     */
    public static void cancelEventReminder(EventItem item) {
        Context context = AmosApplication.getInstance().getApplicationContext();

        // calculate scheduled index
        ScheduledItem scheduledItem = PreferenceStore.getParsedObject(PreferenceKeys.getRemindListKey(), "", ScheduledItem.class);
        String key = TextUtils.isEmpty(item.iCalUId) ? item.id : item.iCalUId;
        if (scheduledItem == null ||
                scheduledItem.getScheduledMap().get(key) == null) {
            // not found
            Log.i("cancelRemind", "event not exist in alarm: " + key);
            return;
        }
        // schedule backend task
        Intent intent = new Intent(context, ReminderReceiver.class);
        int requestIndex = scheduledItem.getScheduledMap().get(key).getId();
        PendingIntent scheduleIntent = PendingIntent.getBroadcast(context,
                requestIndex,
                intent,
                PendingIntent.FLAG_NO_CREATE);

        if (scheduleIntent == null) {
            // not found
            Log.i("cancelRemind", "remind not exist: " + key);
            return;
        }

        scheduledItem.getScheduledMap().remove(key);
        PreferenceStore.putObject(PreferenceKeys.getRemindListKey(), scheduledItem);

        cancelAlarm(
                context,
                requestIndex,
                intent);

        Log.i("cancelRemind", item.subject + " - " + DateFormats.getDateFormat().format(Calendar.getInstance().getTimeInMillis()).toUpperCase());
    }

    /**
     * Uses the largest whole unit: at least 10080 minutes gives weeks, at least 1440 days, at
     * least 60 hours, and anything else minutes. Integer division truncates, so 90 gives 1 hour
     * and 2880 gives 2 days. 0 gives the at-event-start text, and negative values use the minutes
     * format.
     */
    public static String getReminderLabel(int reminderIndex) {
        Context context = AmosApplication.getInstance();
        // get value
        String value = DisplayUtils.getAppStringWithArg(R.string.event_reminder_mins, reminderIndex);
        if (reminderIndex >= 60) { // hour
            if (reminderIndex >= 60 * 24 * 7) {
                // weeks
                int calculate = (int) (reminderIndex / (60 * 24 * 7));
                // The plural form is chosen from the truncated count, so 1500 minutes reads as 1
                // day.
                value = context.getResources().getQuantityString(R.plurals.remind_in_week, calculate, calculate);
            } else if (reminderIndex >= 60 * 24) {
                // days
                int calculate = (int) (reminderIndex / (60 * 24));
                value = context.getResources().getQuantityString(R.plurals.remind_in_day, calculate, calculate);
            } else if (reminderIndex >= 60) {
                int calculate = (int) (reminderIndex / 60);
                value = context.getResources().getQuantityString(R.plurals.remind_in_hour, calculate, calculate);
            }
        }

        if (reminderIndex == 0) {
            value = DisplayUtils.getAppString(R.string.at_event_start);
        }
        return value;
    }

    /**
     * Builds the reminder list: setupReminderOptions picks which rows appear and binds them, then
     * selectReminderOption marks the current value.
     */
    public static void showReminderDialog(int action, BaseActivity activity, int reminder, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_reminder);

        if (dialog == null) {
            return;
        }

        setupReminderOptions(dialog, listener, action);

        selectReminderOption(dialog, reminder);
        View cancelButton = dialog.findViewById(R.id.bt_cancel);
        // Cancel goes through bindOptionClick with forward false, so it reports a negative with a
        // new ActionResultItem(action, null).
        bindOptionClick(dialog, cancelButton, listener, action, null, null, false);

        dialog.show();
    }
}
