/*
 * Keeps per-widget settings in PreferenceStore under keys ending in the widget id, and makes
 * widget providers redraw by broadcasting one update intent per widget id. Each broadcast is an
 * explicit intent to the provider class with the action com.galtavel.app.ACTION_UPDATE and the id
 * in AppWidgetManager.EXTRA_APPWIDGET_ID. updateUnifiedInboxWidgets uses both parts: it reads each
 * widget's account list, rewrites those set to the unified inbox, and broadcasts only to them.
 */
package app.format;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.widget.email.EmailWidgetProvider;
import com.galtavel.app.module.widget.event.list.EventWidgetListProvider;
import com.galtavel.app.module.widget.event.month.EventMonthWidgetProvider;

import app.prefs.PreferenceStore;
import app.widget.week.CalendarWidgetProvider;

import java.util.ArrayList;

public class WidgetUpdater
{
    public static ArrayList<String> getWidgetAccountIds(int appWidgetId)
    {
        ArrayList<String> selectedAccounts = new ArrayList<>();
        // The default handed to PreferenceStore is the JSON of an empty list, used when this
        // widget has no saved config.
        return PreferenceStore.getObject("key_widget_account_config_" + appWidgetId, PreferenceStore.toJson(selectedAccounts), ArrayList.class);
    }

    public static int getCustomInfo(int appWidgetId)
    {
        // Returns 0 when nothing was stored for this widget id.
        return PreferenceStore.getInt("customInfo" + appWidgetId, 0);
    }

    public static void clearWidgetConfig(int appWidgetId)
    {
        // Removes both per-widget keys, so later reads for this id fall back to their defaults.
        PreferenceStore.remove("key_widget_account_config_" + appWidgetId);
        PreferenceStore.remove("customInfo" + appWidgetId);
    }

    public static void setWidgetAccountIds(int appWidgetId, ArrayList<String> accountIdList)
    {
        // Replaces the whole stored list for this widget with accountIdList.
        PreferenceStore.putObject("key_widget_account_config_" + appWidgetId, accountIdList);
    }

    public static void setCustomInfo(int appWidgetId, int listType)
    {
        PreferenceStore.putInt("customInfo" + appWidgetId, listType);
    }

    /**
     * <p>
     * Sends an update broadcast to every email widget.
     * </p>
     */
    public static void updateEmailWidgets(Context context)
    {
        ComponentName thisWidget = new ComponentName(context, EmailWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Ids are looked up on each call, so widgets added or removed since the last call are
        // covered.
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds)
        {
            Intent widgetIntent = new Intent(context, EmailWidgetProvider.class);
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            widgetIntent.setAction("com.galtavel.app.ACTION_UPDATE");
            widgetIntent.putExtras(extras);
            // The data URI is the intent's own intent: URI, which includes the widget id extra, so
            // each widget's intent has distinct data. Intent.filterEquals compares data but
            // ignores extras, so without this the intents would count as equal.
            widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
            context.sendBroadcast(widgetIntent);
        }
    }

    /**
     * <p>
     * Points every unified inbox email widget at the first account and updates it.
     * </p>
     */
    public static void updateUnifiedInboxWidgets(Context context)
    {
        ComponentName thisWidget = new ComponentName(context, EmailWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        ArrayList<String> selectedAccounts = new ArrayList<>();

        // Takes the first account from AccountManager2; with an empty list get(0) throws before
        // any widget is touched.
        selectedAccounts.add(((AccountItem) AccountManager2.getInstance().getAccounts().get(0)).getId());

        for (int appWidgetId : appWidgetIds)
        {
            // A widget whose stored account list is empty is skipped.
            ArrayList<String> accountConfigIds = WidgetUpdater.getWidgetAccountIds(appWidgetId);
            // Only widgets whose first stored id is "unified_inbox_id" change: they are pointed at
            // the first account and get an update broadcast, while others get neither.
            if (!accountConfigIds.isEmpty() && accountConfigIds.get(0).equals("unified_inbox_id"))
            {
                setWidgetAccountIds(appWidgetId, selectedAccounts);

                Intent updateIntent = new Intent(context, EmailWidgetProvider.class);
                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                updateIntent.setAction("com.galtavel.app.ACTION_UPDATE");
                updateIntent.putExtras(extras);
                updateIntent.setData(Uri.parse(updateIntent.toUri(Intent.URI_INTENT_SCHEME)));
                context.sendBroadcast(updateIntent);
            }
        }

    }

    /**
     * This method updates all the event widgets.
     */
    public static void updateAllWidgets(Context context)
    {
        // Covers EventWidgetListProvider, CalendarWidgetProvider and EventMonthWidgetProvider,
        // each looked up and broadcast with its own class; email widgets are left to
        // updateEmailWidgets.
        ComponentName agendaEventWidget = new ComponentName(context, EventWidgetListProvider.class);
        ComponentName monthEventWidget = new ComponentName(context, CalendarWidgetProvider.class);
        ComponentName monthWidget = new ComponentName(context, EventMonthWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] agendaWidgetIds = manager.getAppWidgetIds(agendaEventWidget);
        int[] monthWidgetIds = manager.getAppWidgetIds(monthEventWidget);
        int[] widgetIds = manager.getAppWidgetIds(monthWidget);

        // A provider with no placed widgets returns an empty id array, so its loop sends nothing.
        for (int appWidgetId : agendaWidgetIds)
        {
            Intent widgetIntent = new Intent(context, EventWidgetListProvider.class);
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            widgetIntent.setAction("com.galtavel.app.ACTION_UPDATE");
            widgetIntent.putExtras(extras);
            widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
            context.sendBroadcast(widgetIntent);
        }

        for (int appWidgetId : monthWidgetIds)
        {
            Intent widgetIntent = new Intent(context, CalendarWidgetProvider.class);
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            widgetIntent.setAction("com.galtavel.app.ACTION_UPDATE");
            widgetIntent.putExtras(extras);
            widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
            context.sendBroadcast(widgetIntent);
        }

        for (int appWidgetId : widgetIds)
        {
            Intent widgetIntent = new Intent(context, EventMonthWidgetProvider.class);
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            widgetIntent.setAction("com.galtavel.app.ACTION_UPDATE");
            widgetIntent.putExtras(extras);
            widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
            context.sendBroadcast(widgetIntent);
        }
    }
}
