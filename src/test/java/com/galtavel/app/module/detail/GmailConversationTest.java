/*
 * Drives the mail detail screen under Robolectric for a signed-in Gmail account. The static open
 * helper starts an account sync and waits until the thread's newest message is in the Realm store.
 * It then builds MailDetailActivity from an intent like the one an inbox row sends, and returns
 * the ConversationFragment on the pager's current page. The test waits for that fragment's adapter
 * to hold both messages of the thread, then checks their ids and the subject line. Each test gets
 * its own JobHarness; the activity controller is kept in a field so tearDown can destroy it before
 * the harness stops.
 */
package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.GmailMailboxTest;
import com.galtavel.app.service.SyncDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.data.realm.MessageRecord;
import io.realm.Realm;

/** The conversation screen of a signed-in Gmail account, opened on a thread of its INBOX label. */
@RunWith(RobolectricTestRunner.class)
public class GmailConversationTest {

    private static final String BOB = "bob@gmail.com";

    private JobHarness harness;
    /**
     * Set by openBob once the screen is built; it stays null if a test fails earlier, which is why
     * tearDown checks it.
     */
    private ActivityController<MailDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The screen goes through pause, stop and destroy before the harness is stopped; null
        // means no screen was ever built.
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        harness.stop();
    }

    /** Signs Bob in, lets the sync bring INBOX in, and opens the thread as a tap on its inbox row does. */
    static ConversationFragment open(JobHarness harness, AccountItem account, String threadId, String latestMessageId,
                                     ActivityController<MailDetailActivity>[] opened) throws Exception {
        // The sync is only started here; the screen is not built until the message it opens on has
        // been stored.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        // The condition goes through stored(), which looks the message up by id; assertTrue fails
        // the test here if the wait gives up.
        assertTrue(JobHarness.idleUntil(() -> stored(latestMessageId)));
        // The inbox folder supplies the id and type that go into the intent alongside the account
        // and thread.
        FolderItem inbox = account.getInboxFolder();
        // DetailParams packs view mode 900, the account id, the inbox folder, the thread id and
        // the newest message id into one Bundle of extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
                .putExtras(new MailDetailActivity.DetailParams().withViewMode(900).withAccountId(account.getId())
                        .withFolder(inbox.id, inbox.type).withConversationId(threadId).withMessageId(latestMessageId).toBundle());
        // The controller leaves through the one-element array because the return value is the
        // fragment; setup() takes the activity through create, start and resume.
        opened[0] = Robolectric.buildActivity(MailDetailActivity.class, intent).setup();
        // Lets pending work run so the pager's fragments exist before they are searched.
        JobHarness.idle();
        MailDetailActivity screen = opened[0].get();
        // A pager also keeps neighbouring pages as fragments, so only the ConversationFragment
        // whose arg_position argument equals the current item is the one shown.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationFragment && fragment.getArguments().getInt("arg_position") == screen.pager.getCurrentItem()) {
                return (ConversationFragment) fragment;
            }
        }
        // No fragment matched; callers assert on this.
        return null;
    }

    /**
     * Opens the default Realm for this one lookup and closes it before returning, so a polling
     * lambda that calls it repeatedly leaves no instance open.
     */
    static boolean stored(String id) {
        Realm realm = Realm.getDefaultInstance();
        boolean found = realm.where(MessageRecord.class).equalTo("id", id).findFirst() != null;
        realm.close();
        return found;
    }

    /**
     * Generic arrays cannot be created directly, so the raw one-element array is an unchecked
     * conversion, which this silences.
     */
    @SuppressWarnings("unchecked")
    private ConversationFragment openBob(String threadId, String latestMessageId) throws Exception {
        AccountItem bob = GmailMailboxTest.signInGmail(harness, BOB);
        ActivityController<MailDetailActivity>[] opened = new ActivityController[1];
        ConversationFragment page = open(harness, bob, threadId, latestMessageId, opened);
        // Kept in the field right away so tearDown destroys the screen even when an assertion
        // below fails.
        detail = opened[0];
        return page;
    }

    @Test
    public void aThreadWithAReplyShowsBothItsMessages() throws Exception {
        ConversationFragment page = openBob("thread_bob-t2", "bob-m3");
        assertNotNull("the hotel thread is not shown", page);
        // The adapter is filled later than the screen is built, so the poll waits for it to be set
        // and to hold exactly two items.
        assertTrue(JobHarness.idleUntil(() -> page.adapter != null && page.adapter.getItemCount() == 2));
        List<String> ids = new ArrayList<>();
        for (MessageItem item : page.adapter.getItems()) {
            ids.add(item.id);
        }
        // The collected ids are the failure message, so a failing run shows what the adapter held.
        assertTrue(ids.toString(), ids.contains("bob-m2") && ids.contains("bob-m3"));
        String subject = page.txtSubject.getText().toString();
        // titled by the first message, with the labels of both
        assertTrue(subject, subject.startsWith("Hotel booking") && subject.contains("Travel") && subject.contains("Sent"));
    }
}
