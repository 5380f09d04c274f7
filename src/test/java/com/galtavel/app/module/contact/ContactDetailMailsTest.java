/*
 * Signs in an Outlook account, starts its sync, opens the contact list and plays the system sync
 * framework through ContactsJob so that contacts appear. It then taps Carol's row, builds the
 * detail activity from the intent that tap started, and checks the action bar's name and address.
 * It switches the pager to the mail tab and waits for that fragment's adapter to list
 * conversations, expecting only Carol's thread. Every activity is recorded in controllers so that
 * tearDown can close it.
 */
package com.galtavel.app.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;
import com.galtavel.app.module.contact.detail.mail.ContactMailFragment;
import com.galtavel.app.module.contact.list.ContactsActivity;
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

import app.ui.pager.TabPagerAdapter;

/**
 * A tap on a contact in the contact list opens its details; the mail tab lists the conversations
 * exchanged with the contact's address, from the mail the app's sync brought in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailMailsTest {

    private JobHarness harness;
    /**
     * Each controller a test builds is added here, and tearDown pauses, stops and destroys them in
     * the order they were built.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
        // Granted before any activity starts, so the contact screens and the sync pass their
        // permission checks without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    /**
     * Maps each conversation to its latest message's subject. It returns an empty list while the
     * adapter is null, so a wait can poll it before the fragment has loaded.
     */
    private static List<String> subjects(ContactMailFragment fragment) {
        List<String> subjects = new ArrayList<>();
        if (fragment.adapter != null) {
            for (ConversationItem item : fragment.adapter.getItems()) {
                subjects.add(item.latest().subject);
            }
        }
        return subjects;
    }

    @Test
    public void aContactsDetailListsTheMailsWithItsAddress() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        // The mail sync supplies the conversations that the mail tab lists later.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        ActivityController<ContactsActivity> list = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup();
        controllers.add(list);
        ContactsActivity contacts = list.get();
        JobHarness.idle();
        // Runs the sync adapter for the contact syncs the app requested, then waits for the
        // adapter's closing broadcast.
        ContactsJob.runRequestedContactSyncs();
        assertTrue("sync never ended", ContactsJob.awaitContactSyncEnd());
        JobHarness.idleUntil(() -> ContactsJob.names(contacts).size() >= 3);

        // tap Carol's row: header A, Ann, header C, Carol
        RecyclerView grid = contacts.mIndexableRecyclerView.recyclerView;
        // Lays the list out 1920 pixels tall so that row positions 0 to 3 have views;
        // findViewByPosition returns null for a row that was not laid out.
        ContactsJob.layOut(contacts.mIndexableRecyclerView, 1920);
        View carol = grid.getLayoutManager().findViewByPosition(3);
        assertNotNull("Carol's row is not laid out", carol);
        carol.findViewById(R.id.llContact).performClick();
        // The click's intent is read from the contact list's shadow, since nothing launches the
        // detail activity for real.
        Intent opened = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ContactDetailActivity> detail = Robolectric.buildActivity(ContactDetailActivity.class, opened).setup();
        controllers.add(detail);
        ContactDetailActivity screen = detail.get();
        JobHarness.idle();
        assertEquals("Carol Chen", screen.getSupportActionBar().getTitle().toString());
        assertEquals("carol@example.com", screen.getSupportActionBar().getSubtitle().toString());

        screen.pager.setCurrentItem(1);
        JobHarness.idle();
        // Item 1 of the pager's adapter is the mail tab's fragment, the tab made current just
        // above.
        ContactMailFragment mails = (ContactMailFragment) ((TabPagerAdapter) screen.pager.getAdapter()).getItem(1);
        JobHarness.idleUntil(() -> !subjects(mails).isEmpty());
        // the lunch thread (Carol's mail and Alice's reply to her); not Dan's or Erin's mail
        assertEquals("[RE: Lunch on Friday?]", subjects(mails).toString());
        // The empty-state view is hidden once the list has items.
        assertEquals(View.GONE, mails.rlEmpty.getVisibility());
    }
}
