/*
 * Robolectric tests of the home-screen widgets for mail and for events. A shadow of
 * AppWidgetManager records every full and partial update per widget id, and the helpers read those
 * recorded RemoteViews by reflection. factoriesOf finds each list's adapter intent, resolves its
 * service through the manifest and builds the factory. rows renders the factory's rows and
 * collects their visible texts, and tapRow sends a row's fill-in intent through the list's click
 * template. The mail tests sign in through JobHarness and sync; the event tests store an account
 * with two calendars and its events directly in Realm, then pick calendars through WidgetUpdater
 * or the config screen.
 */
package com.galtavel.app.module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.CalendarVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.module.widget.email.EmailWidgetProvider;
import com.galtavel.app.module.widget.event.WidgetEventConfigActivity;
import com.galtavel.app.module.widget.event.list.EventWidgetListProvider;
import com.galtavel.app.module.widget.event.month.EventMonthWidgetProvider;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.calendar.model.EventModel;
import app.calendar.model.TimeModel;
import app.data.realm.MessageRecipient;
import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.WidgetUpdater;
import app.widget.week.CalendarWidgetProvider;
import io.realm.Realm;

/**
 * The home-screen widgets on Robolectric's AppWidgetManager: each provider draws its widget, and the
 * RemoteViewsService its list is bound to (resolved through the manifest) gives the stored rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobsTest.WidgetHost.class)
public class WidgetJobsTest {

    /**
     * Robolectric's AppWidgetManager drops partial updates; the platform's widget service applies a
     * partial update onto the widget's views (the event widgets draw only through them). Every
     * update is also kept, so the test can reach the list adapters the provider bound.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Static because Robolectric creates the shadow instance itself. Keyed by widget id, each
         * list in call order; setUp clears it so a test sees only its own updates.
         */
        static final Map<Integer, List<RemoteViews>> updates = new HashMap<>();

        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // The parent keeps the full update, so getViewFor returns the views it drew.
            super.updateAppWidget(appWidgetId, views);
            updates.computeIfAbsent(appWidgetId, k -> new ArrayList<>()).add(views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // Applies the partial update onto the views already shown for this id, so later
            // getViewFor calls see the change; this relies on an earlier full update having
            // created those views.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            updates.computeIfAbsent(appWidgetId, k -> new ArrayList<>()).add(views);
        }
    }

    private JobHarness harness;
    private Application app;
    private WidgetHost widgets;
    /**
     * Set only by tap(), so tearDown closes a config screen only when a test opened one.
     */
    private ActivityController<WidgetEventConfigActivity> config;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
        app = RuntimeEnvironment.getApplication();
        widgets = (WidgetHost) Shadows.shadowOf(AppWidgetManager.getInstance(app));
        WidgetHost.updates.clear();
    }

    @After
    public void tearDown() {
        if (config != null) {
            config.pause().stop().destroy();
        }
        harness.stop();
    }

    /** The factories of the widget's lists (latest adapter per list), as the host gets them from the manifest's services. */
    private List<RemoteViewsService.RemoteViewsFactory> factoriesOf(int appWidgetId) throws Exception {
        // Keyed by the list's view id: a later update binding the same list replaces the earlier
        // intent. LinkedHashMap keeps lists in the order they were first bound, which is the order
        // the get(0) and get(1) callers rely on.
        Map<Integer, Intent> adapters = new LinkedHashMap<>();
        for (RemoteViews views : WidgetHost.updates.get(appWidgetId)) {
            // mActions is the RemoteViews' private list of queued actions; matching on the simple
            // class name reaches the platform's action classes, which tests cannot name.
            for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
                if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                    adapters.put(ReflectionHelpers.getField(action, "mViewId"), ReflectionHelpers.getField(action, "mIntent"));
                }
            }
        }
        List<RemoteViewsService.RemoteViewsFactory> factories = new ArrayList<>();
        for (Intent intent : adapters.values()) {
            // Resolving through the package manager checks that the intent names a service
            // declared in the manifest, the way the widget host finds it.
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            assertNotNull("no service in the manifest for " + intent, info);
            @SuppressWarnings("unchecked")
            Class<? extends RemoteViewsService> type = (Class<? extends RemoteViewsService>) Class.forName(info.serviceInfo.name);
            // The service is created and asked for its factory with the very intent the provider
            // bound, so whatever extras the provider put there reach the factory.
            RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(type, intent).create().get().onGetViewFactory(intent);
            // onCreate runs once here; callers then call onDataSetChanged before reading rows, in
            // the order the host uses.
            factory.onCreate();
            factories.add(factory);
        }
        return factories;
    }

    /** Taps a list row as the host does: the row's fill-in intent sent through the list's template; gives the screen opened. */
    private Intent tapRow(int appWidgetId, RemoteViews row) throws Exception {
        // The last template found across all updates wins; if no update set one, template stays
        // null and the send below throws.
        PendingIntent template = null;
        for (RemoteViews views : WidgetHost.updates.get(appWidgetId)) {
            for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
                if (action.getClass().getSimpleName().equals("SetPendingIntentTemplate")) {
                    template = ReflectionHelpers.getField(action, "mPendingIntentTemplate");
                }
            }
        }
        Intent fillIn = null;
        // The row's click response holds the fill-in intent that is merged into the template's
        // intent when the row is tapped.
        for (Object action : (List<?>) ReflectionHelpers.getField(row, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                fillIn = ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        // PendingIntent.send merges the fill-in intent's fields into the template intent before
        // starting the activity.
        template.send(app, 0, fillIn);
        JobHarness.idle();
        // The screen the tap opened is taken from the application's queue of started activities.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The texts the rows of all the widget's lists show in the given view id, in order. */
    private List<String> rows(int appWidgetId, int textId) throws Exception {
        List<String> texts = new ArrayList<>();
        for (RemoteViewsService.RemoteViewsFactory factory : factoriesOf(appWidgetId)) {
            // Loads the current rows, as the host does before it asks for the count.
            factory.onDataSetChanged();
            for (int i = 0; i < factory.getCount(); i++) {
                // Each row's RemoteViews is inflated against a throwaway parent, so its texts can
                // be read as real views.
                collect(factory.getViewAt(i).apply(app, new FrameLayout(app)), textId, texts);
            }
        }
        return texts;
    }

    private static void collect(View view, int textId, List<String> texts) {
        // Invisible and gone views are skipped together with all their children, so only what a
        // user would see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a row whose view shows nothing adds no entry; this is why
        // the agenda test expects two attendee names for three events.
        if (view.getId() == textId && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), textId, texts);
            }
        }
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Counts the account's stored messages, which serves as the sign that a sync has finished; the
     * Realm instance is closed before the count is returned.
     */
    private static long messagesOf(String accountId) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(MessageRecord.class).equalTo("accountId", accountId).count();
        realm.close();
        return count;
    }

    private AccountItem syncedOutlookAccount() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        SyncDataService.startAccountSync(app, account.getId());
        // Waits for at least four stored messages; idleUntil's result is not asserted here, so a
        // sync that stores fewer shows up in the test's later assertions.
        JobHarness.idleUntil(() -> messagesOf(account.getId()) >= 4);
        return account;
    }

    @Test
    public void emailWidgetListsTheInboxOfItsAccount() throws Exception {
        syncedOutlookAccount();

        // createWidget runs the provider's update, which WidgetHost records, so factoriesOf can
        // find the widget's list.
        int id = widgets.createWidget(EmailWidgetProvider.class, R.layout.widget_email);

        View widget = widgets.getViewFor(id);
        assertEquals("alice@outlook.com", text(widget, R.id.tv_account));
        // The set-up area is gone once the provider found the signed-in account.
        assertEquals(View.GONE, widget.findViewById(R.id.ll_setup).getVisibility());
        // the inbox only (not Sent or Projects), newest first
        assertEquals(Arrays.asList("Quarterly report", "Lunch on Friday?"), rows(id, R.id.tv_subject));
    }

    @Test
    public void newMailInTheStoreShowsInTheEmailWidgetAfterTheAppUpdatesIt() throws Exception {
        AccountItem account = syncedOutlookAccount();
        int id = widgets.createWidget(EmailWidgetProvider.class, R.layout.widget_email);

        // Another mailbox on the fake server sends mail to the signed-in address, and a message
        // sync pulls it in; the wait for five messages is the four synced before plus this one.
        JsonObject mail = JsonParser.parseString("{\"Subject\":\"Widget news\",\"Body\":{\"ContentType\":\"Text\",\"Content\":\"hi\"},"
                + "\"ToRecipients\":[{\"EmailAddress\":{\"Address\":\"alice@outlook.com\"}}]}").getAsJsonObject();
        harness.server.send("bob@gmail.com", mail);
        SyncDataService.startMessageSync(app, account.getId(), null, false);
        JobHarness.idleUntil(() -> messagesOf(account.getId()) >= 5);
        // what the app's screens do after a change to messages (BaseActivity.notifyWidgetRefresh)
        WidgetUpdater.updateEmailWidgets(app);
        // Runs the work the updater queued, so the factory reads the new store contents.
        JobHarness.idle();

        // Newest first puts the new mail above the two that were already in the inbox.
        assertEquals(Arrays.asList("Widget news", "Quarterly report", "Lunch on Friday?"), rows(id, R.id.tv_subject));
    }

    @Test
    public void emailWidgetWithoutAnAccountOpensTheSignInForItself() throws Exception {
        int id = widgets.createWidget(EmailWidgetProvider.class, R.layout.widget_email);
        View widget = widgets.getViewFor(id);
        // With no account stored, the action bar is invisible and the set-up area is shown in its
        // place.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.ll_actionbar).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_setup).getVisibility());

        widget.findViewById(R.id.ll_setup).performClick();
        Intent signIn = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseLoginActivity.class.getName(), signIn.getComponent().getClassName());
        // the sign-in stores the new account for this widget (BaseLoginActivity.updateWidgetAccount)
        assertTrue(signIn.getBooleanExtra("extra_from_widget", false));
        // -1 is used as the default, so a missing extra cannot match the id createWidget returned.
        assertEquals(id, signIn.getIntExtra("extra_widget_id", -1));
    }

    @Test
    public void tappingARowOpensTheConversationOrTheEvent() throws Exception {
        syncedOutlookAccount();
        int mail = widgets.createWidget(EmailWidgetProvider.class, R.layout.widget_email);
        // get(0) is the first list the email widget bound; onDataSetChanged loads its rows before
        // getViewAt.
        RemoteViewsService.RemoteViewsFactory messages = factoriesOf(mail).get(0);
        messages.onDataSetChanged();

        // Row 0 is the newest conversation; the last row (count - 1) is the entry that opens the
        // home screen, as checked below.
        Intent conversation = tapRow(mail, messages.getViewAt(0));
        assertEquals(MailDetailActivity.class.getName(), conversation.getComponent().getClassName());
        ActivityController<MailDetailActivity> detail = Robolectric.buildActivity(MailDetailActivity.class, conversation).setup();
        JobHarness.idle();
        // the conversation screen finds the row's conversation (one page)
        assertNotNull("the conversation screen found nothing to show", detail.get().pagerAdapter);
        assertEquals(1, detail.get().pagerAdapter.getCount());
        Intent viewMore = tapRow(mail, messages.getViewAt(messages.getCount() - 1));
        assertEquals(HomeActivity.class.getName(), viewMore.getComponent().getClassName());

        accountWithEvents();
        int agenda = place(EventWidgetListProvider.class, R.layout.widget_event_list);
        // The agenda's selection is set directly to cal-1, so the set-up screen is not needed.
        WidgetUpdater.setWidgetAccountIds(agenda, new ArrayList<>(Arrays.asList("cal-1")));
        RemoteViewsService.RemoteViewsFactory events = factoriesOf(agenda).get(0);
        events.onDataSetChanged();
        // row 0 is today's header, row 1 its event
        Intent event = tapRow(agenda, events.getViewAt(1));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        // e1 is Standup, the only event in cal-1, the one calendar selected.
        assertEquals("e1", event.getStringExtra("key_event_id"));
    }

    // ------------------------------------------------------------------ event widgets

    private static int daysFromToday(int days, int hour) {
        // Builds today plus the given days at the given hour in local time. For example, (0, 23)
        // is 23:00:00 today and (1, 9) is 09:00 tomorrow. The result is epoch seconds, as
        // TimeModel takes; the int cast holds only while those seconds stay below 2^31.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000L);
    }

    /**
     * Builds a one-hour single event (end = start + 3600 seconds) of account acc-1, the same id as
     * the profile saved in accountWithEvents.
     */
    private static EventModel event(String id, String calendarId, String subject, int start) {
        EventModel model = new EventModel();
        model.setId(id);
        model.setCalendarId(calendarId);
        model.setAccountId("acc-1");
        model.setSubject(subject);
        model.setType("SingleInstance");
        model.setStart(new TimeModel(start));
        model.setEnd(new TimeModel(start + 3600));
        // as the sync stores the account's own events: it organises them
        model.setOrganizer(true);
        model.setOrganizerModel(new MessageRecipient("acc-1", new RecipientItem("Me", "me@example.com")));
        return model;
    }

    /** An Outlook account stored as its sign-in stores it, with two calendars, and events in both. */
    private static void accountWithEvents() {
        Gson gson = new Gson();
        TokenItem token = new TokenItem(gson.fromJson("{\"access_token\":\"at\",\"token_type\":\"Bearer\",\"refresh_token\":\"rt\"}", TokenVO.class),
                AccountType.OUTLOOK, "me@example.com");
        OutlookProfileVO profile = gson.fromJson("{\"Id\":\"acc-1\",\"EmailAddress\":\"me@example.com\",\"DisplayName\":\"Me\"}", OutlookProfileVO.class);
        // The two CalendarVOs give the account its calendars cal-1 and cal-2, the ids that widgets
        // store as their selection.
        AccountManager2.saveAccount(new AccountItem(token, profile, null, "", Arrays.asList(
                gson.fromJson("{\"Id\":\"cal-1\",\"Name\":\"Calendar\",\"IsDefaultCalendar\":true,\"CanEdit\":true}", CalendarVO.class),
                gson.fromJson("{\"Id\":\"cal-2\",\"Name\":\"Birthdays\",\"IsDefaultCalendar\":false,\"CanEdit\":true}", CalendarVO.class))));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Both events fall today, Cake at 22:00 and Standup at 23:00, so a list ordered by start
        // shows Cake before Standup.
        realm.copyToRealm(event("e1", "cal-1", "Standup", daysFromToday(0, 23)));
        realm.copyToRealm(event("e2", "cal-2", "Cake", daysFromToday(0, 22)));
        realm.commitTransaction();
        realm.close();
    }

    /** A widget put on the home screen: created, then given its size by the launcher. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        Bundle size = new Bundle();
        // Setting the options makes the manager pass a size to the provider, as a launcher does
        // after placing a widget.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 400);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);
        return id;
    }

    /** Taps a button of the widget and runs the screen it opens. */
    private WidgetEventConfigActivity tap(int appWidgetId, int viewId) throws Exception {
        // Clicks the view in the views the host last drew; the screen its pending intent starts is
        // then run with that very intent.
        widgets.getViewFor(appWidgetId).findViewById(viewId).performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", started);
        assertEquals(WidgetEventConfigActivity.class.getName(), started.getComponent().getClassName());
        // Kept in the config field so that tearDown closes it.
        config = Robolectric.buildActivity(WidgetEventConfigActivity.class, started).setup();
        JobHarness.idle();
        return config.get();
    }

    @Test
    public void setUpAreaOfANewWidgetSelectsEveryCalendar() throws Exception {
        accountWithEvents();
        int id = place(EventWidgetListProvider.class, R.layout.widget_event_list);
        // A freshly placed widget with no stored selection shows its set-up area.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.ll_setup).getVisibility());

        WidgetEventConfigActivity screen = tap(id, R.id.ll_setup);

        // A tap on set-up stores every calendar of the account and finishes the screen with no
        // choice from the user.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("cal-1", "cal-2"), WidgetUpdater.getWidgetAccountIds(id));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.ll_setup).getVisibility());
        assertEquals(Arrays.asList("Cake", "Standup"), rows(id, R.id.tv_title));
    }

    @Test
    public void filterButtonChangesTheWidgetsCalendars() throws Exception {
        accountWithEvents();
        int id = place(EventWidgetListProvider.class, R.layout.widget_event_list);
        // The widget starts with both calendars selected, so both boxes on the filter screen start
        // checked.
        WidgetUpdater.setWidgetAccountIds(id, new ArrayList<>(Arrays.asList("cal-1", "cal-2")));

        WidgetEventConfigActivity screen = tap(id, R.id.widget_menu_filter);
        RecyclerView list = screen.findViewById(R.id.rv_data);
        // Without a layout pass the list has no children to reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 holds the account's calendars as children of ll_calendar, cal-1 first and then
        // cal-2, which is shown as Birthdays.
        ViewGroup calendars = list.getChildAt(0).findViewById(R.id.ll_calendar);
        assertEquals(2, calendars.getChildCount());
        assertEquals("Birthdays", text(calendars.getChildAt(1), R.id.txtCalendarName));
        // Unchecks Birthdays, leaving cal-1 as the only checked calendar when the filter is saved.
        calendars.getChildAt(1).findViewById(R.id.cbCalendar).performClick();
        Shadows.shadowOf(screen).clickMenuItem(R.id.actionSave);
        JobHarness.idle();

        assertTrue(screen.isFinishing());
        // Only cal-1 remains after saving, so Cake from cal-2 drops out of the rows.
        assertEquals(Arrays.asList("cal-1"), WidgetUpdater.getWidgetAccountIds(id));
        assertEquals(Arrays.asList("Standup"), rows(id, R.id.tv_title));
    }

    @Test
    public void eventWidgetsDrawTheirHeaderAndListTheSelectedCalendarsEvents() throws Exception {
        accountWithEvents();
        // Each row holds the provider, its layout, the header string it must show, and the view id
        // of a row's title; the month widget's rows use tv_subject.
        Object[][] kinds = {
                {EventWidgetListProvider.class, R.layout.widget_event_list, R.string.view_event_list, R.id.tv_title},
                {CalendarWidgetProvider.class, R.layout.widget_event_week, R.string.view_event_week, R.id.tv_title},
                {EventMonthWidgetProvider.class, R.layout.widget_event_month, R.string.view_event_month, R.id.tv_subject}};
        for (Object[] kind : kinds) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) kind[0];
            // the selection the set-up screen stores: calendar ids
            int id = place(provider, (int) kind[1]);
            WidgetUpdater.setWidgetAccountIds(id, new ArrayList<>(Arrays.asList("cal-1")));
            // Redraws every widget after the selection was stored, so the header and the list
            // reflect cal-1.
            WidgetUpdater.updateAllWidgets(app);
            JobHarness.idle();

            View widget = widgets.getViewFor(id);
            String name = provider.getSimpleName();
            // The provider's name is the assertion message, so a failure shows which widget kind
            // broke.
            assertEquals(name, app.getString((int) kind[2]), text(widget, R.id.tv_type));
            assertEquals(name, View.VISIBLE, widget.findViewById(R.id.ll_actionbar).getVisibility());
            assertEquals(name, View.GONE, widget.findViewById(R.id.ll_setup).getVisibility());
            // Only Standup is listed, because Cake belongs to cal-2.
            assertEquals(name, Arrays.asList("Standup"), rows(id, (int) kind[3]));
        }
    }

    @Test
    public void agendaWidgetListsAnEventWithoutAttendees() throws Exception {
        accountWithEvents();
        // a birthday in the Birthdays calendar: organised by the calendar, nobody invited
        EventModel birthday = event("e3", "cal-2", "Dan's birthday", daysFromToday(1, 9));
        // The account does not organise this event; the Birthdays calendar is named as its
        // organiser.
        birthday.setOrganizer(false);
        birthday.setOrganizerModel(new MessageRecipient("acc-1", new RecipientItem("Birthdays", "birthdays@example.com")));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(birthday);
        realm.commitTransaction();
        realm.close();
        int id = place(EventWidgetListProvider.class, R.layout.widget_event_list);
        WidgetUpdater.setWidgetAccountIds(id, new ArrayList<>(Arrays.asList("cal-1", "cal-2")));

        // Ordered by start: Cake at 22:00 and Standup at 23:00 today, then the birthday at 09:00
        // tomorrow.
        assertEquals(Arrays.asList("Cake", "Standup", "Dan's birthday"), rows(id, R.id.tv_title));
        // The birthday row's attendee text is empty and collect skips it, so three events give
        // only two names.
        assertEquals(Arrays.asList("Me", "Me"), rows(id, R.id.tv_attendee));
    }

    @Test
    public void weekWidgetsNextAndPreviousButtonsMoveItsWeek() throws Exception {
        accountWithEvents();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Seven days ahead always falls in the following week, whatever weekday today is, while
        // Standup stays in this week.
        realm.copyToRealm(event("e3", "cal-1", "Retro", daysFromToday(7, 10)));
        realm.commitTransaction();
        realm.close();
        int id = place(CalendarWidgetProvider.class, R.layout.widget_event_week);
        WidgetUpdater.setWidgetAccountIds(id, new ArrayList<>(Arrays.asList("cal-1")));
        assertEquals(Arrays.asList("Standup"), rows(id, R.id.tv_title));

        // Next moves the widget one week forward, where only Retro is; Previous below brings it
        // back to this week.
        widgets.getViewFor(id).findViewById(R.id.widget_menu_next).performClick();
        JobHarness.idle();
        assertEquals(Arrays.asList("Retro"), rows(id, R.id.tv_title));

        widgets.getViewFor(id).findViewById(R.id.widget_menu_previous).performClick();
        JobHarness.idle();
        assertEquals(Arrays.asList("Standup"), rows(id, R.id.tv_title));
    }

    @Test
    public void todayInTheCalendarOpenedFromTheMonthWidgetShowsThisMonth() throws Exception {
        accountWithEvents();
        int id = place(EventMonthWidgetProvider.class, R.layout.widget_event_month);
        WidgetUpdater.setWidgetAccountIds(id, new ArrayList<>(Arrays.asList("cal-1")));
        // Next moves the month widget to next month before a day is tapped.
        widgets.getViewFor(id).findViewById(R.id.widget_menu_next).performClick();
        JobHarness.idle();
        // a day in the second week of next month
        RemoteViewsService.RemoteViewsFactory week = factoriesOf(id).get(1);
        week.onDataSetChanged();
        Intent opened = tapRow(id, week.getViewAt(0));
        ActivityController<EventViewActivity> calendar = Robolectric.buildActivity(EventViewActivity.class, opened).setup();
        JobHarness.idle();
        // This month's title, formatted from the current time in the same way the calendar screen
        // formats it.
        String thisMonth = DateTimeUtils.formatSeconds(DateTimeUtils.nowSeconds(), DateTimeUtils.monthYear(calendar.get()));
        // The calendar opened from next month's day starts on that month, not on this one.
        assertNotEquals(thisMonth, calendar.get().titleActionBar.getText().toString());

        // The refresh item takes the calendar back to today, so the title becomes this month.
        Shadows.shadowOf(calendar.get()).clickMenuItem(R.id.actionRefresh);
        JobHarness.idle();
        assertEquals(thisMonth, calendar.get().titleActionBar.getText().toString());
        // Closed here, because tearDown closes only the controller held in the config field.
        calendar.pause().stop().destroy();
    }
}
