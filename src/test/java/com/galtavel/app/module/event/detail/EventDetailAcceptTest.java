/*
 * Sets up an invitation on the fake server and accepts it on EventDetailActivity. An event is
 * posted through CalendarSyncViewsTest, then patched over HTTP with OkHttp so the account is an
 * attendee who has not answered rather than the organizer. The calendar event sync runs, and Realm
 * is polled until the event is stored. The details screen is then opened by event id. The status
 * row, the accept option, OK and the confirming dialog's positive button are clicked in turn. The
 * status label is checked at once, and the server's ResponseStatus is polled until it reads
 * Accepted.
 */
package com.galtavel.app.module.event.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import android.app.AlertDialog;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.event.eventview.CalendarSyncViewsTest;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.calendar.model.EventModel;
import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An invitation synced from the server is accepted on the event details screen (status row, RSVP
 * popup, "send now"); the answer reaches the server through the sync engine.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailAcceptTest {

    private JobHarness harness;
    private ActivityController<EventDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        // The device clock is moved to the host's current time before any event time is computed.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        if (detail != null) detail.pause().stop().destroy();
        harness.stop();
        // Events stored by this test are removed before the next.
        JobHarness.emptyStore();
    }

    /**
     * Finds the account's event on the fake server by its Id; null when none matches.
     */
    private JsonObject serverEvent(String id) {
        for (JsonObject event : harness.server.items("alice@outlook.com", "events")) {
            if (id.equals(event.get("Id").getAsString())) return event;
        }
        return null;
    }

    @Test
    public void acceptingAnInvitationReachesTheServer() throws Exception {
        AccountItem account = CalendarSyncViewsTest.signIn(harness);
        Calendar start = Calendar.getInstance();
        // The event starts two days from now.
        start.add(Calendar.DAY_OF_MONTH, 2);
        // postEvent returns the created event's JSON; only the server Id is kept.
        String id = CalendarSyncViewsTest.postEvent(harness, account, "Budget meeting", start).get("Id").getAsString();
        // Carol organizes it and invited Alice, who has not answered yet
        JsonObject invitation = JsonParser.parseString("{\"IsOrganizer\":false,"
                + "\"Organizer\":{\"EmailAddress\":{\"Name\":\"Carol Chen\",\"Address\":\"carol@example.com\"}},"
                + "\"Attendees\":[{\"EmailAddress\":{\"Name\":\"Alice Archer\",\"Address\":\"alice@outlook.com\"},"
                + "\"Type\":\"Required\",\"Status\":{\"Response\":\"None\"}}],"
                + "\"ResponseStatus\":{\"Response\":\"NotResponded\"}}").getAsJsonObject();
        // A PATCH to the event's URL on the fake server, sent with the account's own access token,
        // changes the event outside the app, as another client would.
        Request patch = new Request.Builder().url(harness.server.url() + "api/v2.0/me/events/" + id)
                .header("Authorization", "Bearer " + account.getToken().getAccessToken())
                .patch(RequestBody.create(MediaType.parse("application/json"), invitation.toString())).build();
        // The response is closed by try-with-resources, and the patch must have answered 200.
        try (Response response = new OkHttpClient().newCall(patch).execute()) {
            assertEquals(200, response.code());
        }

        // the account's first event download brings the invitation into the store
        SyncDataService.startCalendarEventSync(RuntimeEnvironment.getApplication(), account.getId(), null);
        // Polls with a Realm instance opened and closed on each pass until an EventModel with the
        // server id exists.
        assertTrue(JobHarness.idleUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            boolean stored = realm.where(EventModel.class).equalTo("id", id).count() > 0;
            realm.close();
            return stored;
        }));

        // a tap on the event in a calendar view opens its details
        detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("key_event_id", id)).setup();
        EventDetailActivity activity = detail.get();
        // Tapping the status row opens the answer popup.
        activity.findViewById(R.id.txtEditStatus).performClick();
        // Each click acts on whichever dialog is latest: first the accept row in the popup, then
        // its OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptEventLayout).performClick();
        // OK brings up a confirming AlertDialog, whose positive button is pressed next.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The status label changes at once, before any upload.
        assertEquals(activity.getString(R.string.accept), activity.txtStatus.getText().toString());

        // The upload happens later, so the server's ResponseStatus.Response is polled until it
        // reads Accepted.
        assertTrue("the answer did not reach the server", JobHarness.idleUntil(() ->
                "Accepted".equals(serverEvent(id).getAsJsonObject("ResponseStatus").get("Response").getAsString())));
    }
}
