/*
 * Each test uses its own server and store instead of a harness. setUp empties the store, starts
 * the server from the seed file, publishes its URL as a system property, clears preferences and
 * saves the account directly through AccountManager2 without a sign-in; tearDown undoes each of
 * these steps. search() builds a fresh SearchActivity, types the query and polls the main looper
 * until refreshing stops. The tests then read the adapter's conversations, which of the list and
 * empty views is visible, or Realm records after a delete and its undo.
 */
package com.galtavel.app.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galtavel.app.JobHarness;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.service.DownloadService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.prefs.PreferenceStore;
import io.realm.Realm;
import server.MailServerStandIn;

/**
 * The search screen of a signed-in Outlook account, searching the mail of the server stand-in
 * (seeded from stubs/server/seed.json) through its presenter as the query field drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private MailServerStandIn server;
    /**
     * Set only by search(), so it stays null in any test that never opens the screen.
     */
    private ActivityController<SearchActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The store is emptied first so records left by earlier tests cannot turn up in the
        // results.
        JobHarness.emptyStore();
        // Port 0 lets the system pick a free port, and server.url() reports the address actually
        // bound.
        server = MailServerStandIn.start(0, "stubs/server/seed.json");
        System.setProperty("app.server.url", server.url());
        PreferenceStore.clear();
        // alice@outlook.com as the Outlook sign-in stores it: the seed's token, profile and folders
        Gson gson = new Gson();
        TokenItem token = new TokenItem(gson.fromJson("{\"access_token\":\"alice-access-0\",\"token_type\":\"Bearer\",\"refresh_token\":\"alice-refresh\"}", TokenVO.class),
                AccountType.OUTLOOK, "alice@outlook.com");
        OutlookProfileVO profile = gson.fromJson("{\"Id\":\"alice-id\",\"EmailAddress\":\"alice@outlook.com\",\"DisplayName\":\"Alice Archer\"}", OutlookProfileVO.class);
        List<FolderVO> folders = gson.fromJson("["
                + "{\"Id\":\"inbox-id\",\"DisplayName\":\"Inbox\",\"WellKnownName\":\"inbox\",\"ParentFolderId\":\"root-id\"},"
                + "{\"Id\":\"drafts-id\",\"DisplayName\":\"Drafts\",\"WellKnownName\":\"drafts\",\"ParentFolderId\":\"root-id\"},"
                + "{\"Id\":\"sent-id\",\"DisplayName\":\"Sent Items\",\"WellKnownName\":\"sentitems\",\"ParentFolderId\":\"root-id\"},"
                + "{\"Id\":\"deleted-id\",\"DisplayName\":\"Deleted Items\",\"WellKnownName\":\"deleteditems\",\"ParentFolderId\":\"root-id\"},"
                + "{\"Id\":\"junk-id\",\"DisplayName\":\"Junk Email\",\"WellKnownName\":\"junkemail\",\"ParentFolderId\":\"root-id\"}]",
                new TypeToken<List<FolderVO>>() { }.getType());
        AccountItem account = new AccountItem(token, profile, folders, "", new ArrayList<>());
        AccountManager2.saveAccount(account);
        // Marked as the last viewed account, so this is the account the screens open with.
        AccountManager2.setLastViewAccountId(account.getId());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is destroyed only if search() created one.
            controller.pause().stop().destroy();
        }
        JobHarness.emptyStore();
        System.clearProperty("app.server.url");
        server.stop();
    }

    /** Types the query and runs the main looper until the search (debounced, on io threads) is done. */
    private SearchActivity search(String query) throws InterruptedException {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        activity.etSearch.setText(query);
        // At least 10 rounds, about 500 ms, always run so the debounce can fire and refreshing can
        // start before isRefreshing is relied on. After that the loop continues while refreshing,
        // capped at 100 rounds; if refreshing ends in round 14, the loop exits at the next check.
        for (int i = 0; i < 100 && (i < 10 || activity.swipeRefreshLayout.isRefreshing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle delivers the adapter update that ended the refresh.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void queryMatchingTwoServerMessagesListsExactlyThose() throws Exception {
        // "lunch" is in alice-m1 (Inbox) and its reply alice-m4 (Sent Items), one conversation
        SearchActivity activity = search("lunch");

        assertNotNull(activity.messageAdapter);
        List<String> ids = new ArrayList<>();
        for (ConversationItem conversation : activity.messageAdapter.getItems()) {
            for (MessageItem message : conversation.messages) ids.add(message.id);
        }
        // The message shows the ids if the count is wrong; a conversation counts each of its
        // messages.
        assertEquals(ids.toString(), 2, ids.size());
        // Sets make the check independent of the order of conversations and messages.
        assertEquals(new HashSet<>(Arrays.asList("alice-m1", "alice-m4")), new HashSet<>(ids));
        assertEquals(View.VISIBLE, activity.rvFolderMessage.getVisibility());
        assertEquals(View.GONE, activity.rlEmpty.getVisibility());
    }

    @Test
    public void queryWithNoMatchShowsTheEmptyState() throws Exception {
        SearchActivity activity = search("zebra");

        assertEquals(View.VISIBLE, activity.rlEmpty.getVisibility());
        assertEquals(View.GONE, activity.rvFolderMessage.getVisibility());
        // The empty state may come with no adapter at all or with an adapter that holds no items.
        assertTrue(activity.messageAdapter == null || activity.messageAdapter.getItems().isEmpty());
    }

    @Test
    public void undoOfADeleteFromTheResultsPutsTheMailBackInItsFolder() throws Exception {
        SearchActivity activity = search("lunch");
        RecyclerView list = activity.rvFolderMessage;
        // An exact 1080 by 1920 size makes the list lay out its rows, so a first child exists to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Clicking the row's ll_view starts the detail screen for a result, which is captured
        // below.
        list.getChildAt(0).findViewById(R.id.ll_view).performClick();
        JobHarness.idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Binding DownloadService from the detail screen is answered with the binder of a service
        // built here, so the bind connects within the test.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        ActivityController<MailDetailActivity> detail = Robolectric.buildActivity(MailDetailActivity.class, started).setup();
        // the mark-read sync that opening started clears the message's pending records when done
        assertTrue(JobHarness.idleUntilSettled());
        // Deleting from the detail screen sets the result that the search screen reacts to.
        shadowOf(detail.get()).clickMenuItem(R.id.actionDelete);
        JobHarness.idle();
        // The detail screen's result is handed back to the search screen in place of the system.
        shadowOf(activity).receiveResult(started, shadowOf(detail.get()).getResultCode(), shadowOf(detail.get()).getResultIntent());
        JobHarness.idle();

        // The snackbar's action is the undo of the delete.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        JobHarness.idle();
        Realm realm = Realm.getDefaultInstance();
        // Realm is read directly: after the undo, alice-m1 must be back in inbox-id.
        MessageRecord lunch = realm.where(MessageRecord.class).equalTo("id", "alice-m1").findFirst();
        assertEquals("inbox-id", lunch.getFolderId());
        // The instance opened here is closed again.
        realm.close();
        // The detail screen is not held in controller, so it is destroyed here.
        detail.pause().stop().destroy();
    }
}
