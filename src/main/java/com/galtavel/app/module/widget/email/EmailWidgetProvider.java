/*
 * onUpdate rebuilds each given widget's RemoteViews: it settles the account list, picks the set-up
 * or header state, wires the refresh button, binds the list to EmailWidgetService and sets the row
 * click template. onReceive turns clicks back into work. ACTION_OPEN_DETAIL starts an activity.
 * ACTION_REFRESH syncs messages and redraws, and ACTION_UPDATE only redraws; both of these need a
 * widget id. onDeleted drops the stored config of removed widgets. Every PendingIntent here gets a
 * data URI made from its own intent, so intents that differ only in extras stay distinct.
 */
package com.galtavel.app.module.widget.email;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.format.WidgetUpdater;

import java.util.ArrayList;

/**
 * E-mail (inbox) widget: a header with the account and a refresh button above the inbox
 * conversations that MessageWidgetFactory lists. The account ids are kept per widget by
 * WidgetUpdater; a widget without one takes the first signed-in account, or, with none signed in,
 * shows a set-up area that opens the sign-in with extra_from_widget / extra_widget_id so the login
 * stores the account for it. A row opens its conversation, the "view more" row opens the mailbox.
 */
public class EmailWidgetProvider extends AppWidgetProvider {

    /**
     * Handled in onReceive: redraws only the widget whose id the broadcast carries, with no sync.
     */
    public static final String ACTION_UPDATE = "com.galtavel.app.ACTION_UPDATE";
    /**
     * Set on the header's refresh button; onReceive starts a message sync and redraws that widget.
     */
    public static final String ACTION_REFRESH = "com.galtavel.app.ACTION_REFRESH";
    /**
     * Action of the list's row template; onReceive opens an activity from the row's extras.
     */
    public static final String ACTION_OPEN_DETAIL = "com.galtavel.app.ACTION_OPEN_DETAIL";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_email);
            // The list is empty for a widget with no stored ids. It is filled and written back
            // below, so the code relies on getting a list it can add to.
            ArrayList<String> accountIds = WidgetUpdater.getWidgetAccountIds(appWidgetId);
            if (accountIds.isEmpty()) {
                ProfileItem profile = AccountManager2.getProfile();
                // Only the profile's first account is taken. It is stored for this widget, so
                // later updates reuse it.
                if (profile != null && !profile.getAccounts().isEmpty()) {
                    accountIds.add(((AccountItem) profile.getAccounts().get(0)).getId());
                    WidgetUpdater.setWidgetAccountIds(appWidgetId, accountIds);
                }
            }

            // Checked again after the fallback: still empty means there is no profile or no
            // account, so set-up replaces the header.
            if (accountIds.isEmpty()) {
                // INVISIBLE keeps the header's space in the layout while the set-up area shows.
                views.setViewVisibility(R.id.ll_actionbar, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_setup, View.VISIBLE);
                views.setOnClickPendingIntent(R.id.ll_setup, createLoginIntent(context, appWidgetId));
            } else {
                views.setViewVisibility(R.id.ll_actionbar, View.VISIBLE);
                views.setViewVisibility(R.id.ll_setup, View.GONE);
                // Only the first id names the header. For the unified inbox id, or when
                // getAccountById gives null, the generic inbox label is shown.
                String accountId = accountIds.get(0);
                AccountItem account = "unified_inbox_id".equals(accountId) ? null : AccountManager2.getAccountById(accountId);
                views.setTextViewText(R.id.tv_account, account != null ? account.getEmail()
                        : context.getString(R.string.calendar_widget_inbox));
            }
            // The refresh intent needs nothing added at click time, so it can be immutable.
            views.setOnClickPendingIntent(R.id.widget_menu_today, createBroadcast(context, appWidgetId, ACTION_REFRESH, PendingIntent.FLAG_IMMUTABLE));

            // One adapter intent per widget id, so each widget gets its own factory.
            Intent serviceIntent = new Intent(context, EmailWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Extras do not count when intents are compared. The URI, which encodes the widget id
            // extra, is what makes each widget's intent differ.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.lv_data, serviceIntent);
            // rl_empty shows whenever the factory reports no rows.
            views.setEmptyView(R.id.lv_data, R.id.rl_empty);
            // Rows add their own extras to this template, so it must stay mutable.
            views.setPendingIntentTemplate(R.id.lv_data, createBroadcast(context, appWidgetId, ACTION_OPEN_DETAIL,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Asks the list's factory to reload its rows, so a redraw also refreshes a widget that
            // already had an adapter.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_data);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public final PendingIntent createBroadcast(Context context, int appWidgetId, String action, int flags) {
        // Addressed to this provider, so the click comes back to onReceive. Request code 0 is
        // shared by all of them. The data URI holds action and widget id: ACTION_REFRESH for
        // widget 12 and for widget 13 stay two PendingIntents. So FLAG_UPDATE_CURRENT on a row
        // template replaces only that widget's own.
        Intent intent = new Intent(context, EmailWidgetProvider.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    public final PendingIntent createLoginIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, ChooseLoginActivity.class);
        intent.putExtra("extra_from_widget", true);
        intent.putExtra("extra_widget_id", appWidgetId);
        // NEW_TASK is required because the start comes from the widget, outside any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The system's own widget broadcasts carry the plural id array rather than this extra.
        // They get INVALID here and reach super.onReceive, which dispatches to onUpdate and
        // onDeleted.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Tested before the id check, so a row click opens its activity whatever the id.
        if (ACTION_OPEN_DETAIL.equals(action)) {
            Bundle extras = intent.getExtras();
            // conversation rows carry the message; the "view more" row only the account ids
            Intent activityIntent = new Intent(context, extras != null && extras.containsKey("extra_conversation_id")
                    ? MailDetailActivity.class : HomeActivity.class);
            if (extras != null) {
                // All the row's extras, the widget id included, go on to the opened activity.
                activityIntent.putExtras(extras);
            }
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
            return;
        }
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (ACTION_REFRESH.equals(action)) {
                // The redraw follows at once and does not wait for the sync to finish.
                SyncDataService.startMessageSync(context, null, null, true);
                onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                return;
            }
            if (ACTION_UPDATE.equals(action)) {
                onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                return;
            }
        }
        // Anything not handled above, including the action constants without a valid id, goes to
        // the base provider.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Clears each removed widget's stored account ids, so no config outlives its widget.
        for (int id : appWidgetIds) {
            WidgetUpdater.clearWidgetConfig(id);
        }
    }
}
