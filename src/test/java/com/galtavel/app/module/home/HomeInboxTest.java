package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


/**
 * With a signed-in Outlook account and the server stand-in, the home screen lists the inbox the
 * app's sync brings in, and a tap on a row opens the conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInboxTest {

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    private static List<String> subjects(FolderMessageFragment fragment) {
        List<String> subjects = new ArrayList<>();
        if (fragment != null && fragment.adapter != null) {
            for (ConversationItem item : fragment.adapter.getItems()) {
                subjects.add(item.latest().subject);
            }
        }
        return subjects;
    }

    @Test
    public void inboxShowsTheServerMessagesAndATapOpensTheConversation() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        // a mail of September lies before the first sync's window (the last 60 days): it is not brought in
        harness.server.send("bob@gmail.com", com.google.gson.JsonParser.parseString("{\"Subject\": \"Summer photos\", \"ReceivedDateTime\": "
                + "\"2026-09-15T08:00:00Z\", \"ToRecipients\": [{\"EmailAddress\": {\"Address\": \"alice@outlook.com\"}}]}").getAsJsonObject());
        // after sign-in the app starts the account's sync (as onboarding does)
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());

        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();

        // the app's own sync fills the store from the server; the inbox list follows the store
        FolderMessageFragment fragment = null;
        for (int i = 0; i < 200 && subjects(fragment).size() < 2; i++) {
            JobHarness.idle();
            fragment = home.getCurrentFolderFragment();
        }
        assertNotNull("no folder fragment on the home screen", fragment);
        List<String> shown = subjects(fragment);
        // one row per conversation, titled by its latest message (the lunch thread has a reply)
        assertEquals("inbox shows " + shown, 2, shown.size());
        assertTrue("inbox shows " + shown, shown.contains("Quarterly report") && shown.contains("RE: Lunch on Friday?"));

        RecyclerView list = fragment.rvFolderMessage;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if ("RE: Lunch on Friday?".equals(fragment.adapter.getItems().get(position).latest().subject)) {
                row = list.getChildAt(i).findViewById(R.id.ll_view);
            }
        }
        assertNotNull("no inbox row laid out", row);
        row.performClick();
        JobHarness.idle();

        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("a tap on the row opened nothing", next);
        assertEquals(MailDetailActivity.class.getName(), next.getComponent().getClassName());

        // the conversation screen built from that intent shows the tapped thread, both its messages
        ActivityController<MailDetailActivity> detail = Robolectric.buildActivity(MailDetailActivity.class, next).setup();
        JobHarness.idle();
        ConversationFragment page = shownPage(detail.get());
        assertNotNull("the conversation screen shows no page (closed: " + detail.get().isFinishing() + ")", page);
        List<String> senders = new ArrayList<>();
        for (Object item : page.adapter.getItems()) {
            senders.add(((MessageItem) item).sender.name);
        }
        assertEquals("Lunch on Friday?", page.txtSubject.getText().toString());
        assertEquals(java.util.Arrays.asList("Alice Archer", "Carol Chen"), senders);

        // closing the screen tears the page down without an exception
        detail.pause().stop().destroy();
    }

    private static ConversationFragment shownPage(MailDetailActivity detail) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationFragment && fragment.getArguments().getInt("arg_position") == detail.pager.getCurrentItem()) {
                return (ConversationFragment) fragment;
            }
        }
        return null;
    }
}
