/*
 * Drives a scrollable event-list home-screen widget whose abstract hooks supply the layout, header
 * texts, extra views and the receiver and service classes. onUpdate rebuilds each widget's views.
 * It prunes stored calendar ids, wires the add, filter and refresh buttons, and points the list at
 * the subclass's RemoteViewsService, whose factory renders the rows. Row taps return as
 * ACTION_OPEN_DETAIL broadcasts carrying each row's fill-in extras, and onReceive routes them to
 * the event detail screen or the event list screen. Per-widget configuration lives in
 * WidgetUpdater keyed by widget id and is cleared when a widget is deleted.
 */
package app.widget.event;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.module.event.create.CreateEventActivity;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.widget.event.WidgetEventConfigActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.WidgetUpdater;
import app.format.AccountManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public abstract class EventWidgetProvider extends AppWidgetProvider {

    /**
     * Drops stored calendar ids that no longer resolve to a calendar and writes the pruned list
     * back, so later reads see only live calendars. Shows the setup prompt and returns false when
     * there is no profile or no account remains; otherwise shows the action bar and returns true.
     */
    public final boolean bindSetupState(Context context, int appWidgetId, RemoteViews remoteViews) {

        // Each stored id is kept only if AccountManager2 still resolves it to a calendar; for
        // example, stored [a, b] with b no longer found leaves [a].
        List<String> accountIds = WidgetUpdater.getWidgetAccountIds(appWidgetId);
        List<String> selectedIds = new ArrayList<>();

        ProfileItem account = AccountManager2.getProfile();

        for (String id : accountIds) {
            if (AccountManager2.getCalendarById(id) != null) {
                selectedIds.add(id);
            }
        }

        WidgetUpdater.setWidgetAccountIds(appWidgetId, new ArrayList<>(selectedIds));

        if (account == null || selectedIds.isEmpty()) {
            remoteViews.setViewVisibility(R.id.ll_actionbar, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.ll_setup, View.VISIBLE);
            // The setup area gets its own click target to the config screen, because the action
            // bar holding the filter button is hidden in this state.
            remoteViews.setOnClickPendingIntent(R.id.ll_setup, createConfigIntent(context, appWidgetId));
            return false;
        }

        remoteViews.setViewVisibility(R.id.ll_actionbar, View.VISIBLE);
        // GONE rather than INVISIBLE, so the setup area takes no space once the widget is
        // configured.
        remoteViews.setViewVisibility(R.id.ll_setup, View.GONE);
        return true;
    }

    /**
     * Layout resource inflated for the whole widget in both onUpdate and onReceive.
     */
    public abstract int getLayoutId();

    /**
     * Text for tv_date, computed per widget id.
     */
    public abstract String getDateText(Context context, int appWidgetId);

    /**
     * Text for tv_type; unlike the date it does not depend on the widget id.
     */
    public abstract String getTypeText(Context context);

    /**
     * Called last in onUpdate, after the list adapter is set, so subclass changes to the same
     * views override the base bindings.
     */
    public abstract void bindCustomViews(Context context, int appWidgetId, RemoteViews remoteViews);

    /**
     * setData embeds the intent's own URI, which includes the widget id extra, so each widget's
     * PendingIntent stays distinct even though all share request code 0; PendingIntent matching
     * ignores extras but compares data.
     */
    public final PendingIntent createConfigIntent(Context context, int appWidgetId) {
        Intent activityIntent = new Intent(context, WidgetEventConfigActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        bundle.putInt("customInfo", 123456);
        activityIntent.putExtras(bundle);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The intent has no extras, so its data URI carries nothing widget-specific and every widget
     * shares this one PendingIntent.
     */
    public final PendingIntent createAddEventIntent(Context context) {
        Intent activityIntent = new Intent(context, CreateEventActivity.class);
        Bundle bundle = new Bundle();
        activityIntent.putExtras(bundle);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Broadcasts ACTION_REFRESH to the subclass's receiver. The widget id extra tells onReceive
     * which widget to redraw, and through the data URI it keeps the PendingIntent separate per
     * widget.
     */
    public final PendingIntent createRefreshIntent(Context context, int appWidgetId) {
        Intent activityIntent = new Intent(context, getReceiverClass());
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        activityIntent.setAction("com.galtavel.app.ACTION_REFRESH");
        activityIntent.putExtras(bundle);
        activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Component that the refresh and row-tap broadcasts are addressed to.
     */
    public abstract Class getReceiverClass();

    /**
     * This is the template for list row taps. FLAG_MUTABLE is required because the system merges
     * each row's fill-in intent (key_event_id and customInfo from the factory) into it.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
     */
    public final PendingIntent createOpenDetailIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, getReceiverClass());
        intent.setAction("com.galtavel.app.ACTION_OPEN_DETAIL");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * A resize or other option change rebuilds just that widget through the same onUpdate path.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

    /**
     * Clears stored configuration for each removed widget, so its calendar ids do not outlive it.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int id : appWidgetIds) {
            WidgetUpdater.clearWidgetConfig(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 0 when the broadcast carries no widget id, as with standard broadcasts
        // that only super handles.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        switch (intent.getAction()) {
            // The row's fill-in extras choose the screen: an event row has key_event_id and the
            // view-more row does not.
            case "com.galtavel.app.ACTION_OPEN_DETAIL": {
                if (intent.getExtras().containsKey("key_event_id")) {
                    Intent activityIntent = new Intent(context, EventDetailActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.putExtra("customExtras", true);
                    activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    // All merged extras are forwarded to the detail screen, including
                    // key_event_id, customInfo and the widget id.
                    activityIntent.putExtras(intent.getExtras());
                    context.startActivity(activityIntent);
                } else {
                    Intent activityIntent = new Intent(context, EventViewActivity.class);
                    activityIntent.putExtra("KEY_BACK_TO_HOME", true);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    context.startActivity(activityIntent);
                }
                // Returns without calling super.onReceive, which does not act on this custom
                // action.
                return;
            }
            case "com.galtavel.app.ACTION_REFRESH": {
                // Scrolls the list back to the top through a partial update before the sync starts
                // and the views are rebuilt.
                mRemoteViews.setScrollPosition(R.id.lv_data, 0);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, mRemoteViews);
                SyncDataService.startEventSync(context, null, true);
                onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                break;
            }
            case "com.galtavel.app.ACTION_UPDATE":
                onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                break;
        }
        // Standard widget broadcasts fall through to here, and super dispatches them to onUpdate,
        // onDeleted and the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each id gets a fresh RemoteViews, so bindings from one widget never carry over into
        // another.
        for (int appWidgetId : appWidgetIds) {

            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

            // The result is ignored: the buttons and the list below are bound whether or not setup
            // is still needed.
            bindSetupState(context, appWidgetId, mRemoteViews);

            mRemoteViews.setTextViewText(R.id.tv_date, getDateText(context, appWidgetId));

            mRemoteViews.setTextViewText(R.id.tv_type, getTypeText(context));

            mRemoteViews.setOnClickPendingIntent(R.id.widget_menu_add, createAddEventIntent(context));

            mRemoteViews.setOnClickPendingIntent(R.id.widget_menu_filter, createConfigIntent(context, appWidgetId));

            mRemoteViews.setOnClickPendingIntent(R.id.widget_menu_today, createRefreshIntent(context, appWidgetId));

            // Passes null options because this path is not driven by an options change.
            updateExtraViews(context, appWidgetManager, appWidgetId, null, mRemoteViews);

            mRemoteViews.setPendingIntentTemplate(R.id.lv_data, createOpenDetailIntent(context, appWidgetId));

            // The data URI includes the widget id, so RemoteViewsService keeps a separate factory
            // per widget instead of reusing one for all; the factory reads the id back from this
            // intent.
            Intent intent = new Intent(context, getServiceClass());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            mRemoteViews.setRemoteAdapter(R.id.lv_data, intent);
            // rl_empty is shown whenever the factory reports zero rows.
            mRemoteViews.setEmptyView(R.id.lv_data, R.id.rl_empty);

            bindCustomViews(context, appWidgetId, mRemoteViews);
            // Triggers the factory's onDataSetChanged, so rows reload with the pruned calendar
            // ids.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_data);
            // A partial update merges these actions into the widget's current views instead of
            // replacing them.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, mRemoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * RemoteViewsService subclass that serves the rows for lv_data.
     */
    public abstract Class getServiceClass();

    /**
     * Called from onUpdate with null newOptions, before the row template and the adapter are set.
     */
    public abstract void updateExtraViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions, RemoteViews mRemoteViews);

}
