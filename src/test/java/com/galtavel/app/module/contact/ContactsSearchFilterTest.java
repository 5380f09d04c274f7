/*
 * Robolectric tests of the contact list screen's search field, account filter popup and permission
 * panel, each starting from an Outlook account signed in through JobHarness. The first two tests
 * go through openSynced, which grants the contacts permissions, builds the activity, runs the sync
 * it asked for and waits until three names are listed. They then drive the search field or the
 * filter popup and read the result back through ContactsJob.names. The permission test builds the
 * screen without granting anything.
 */
package com.galtavel.app.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.module.contact.list.ContactsActivity;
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

/**
 * The contact list's rules: the search field filters by name and a blank query shows all; the
 * account filter popup switches an account's contacts off (empty panel, no search bar, no letter
 * bar); without the contacts permission the permission panel shows and no sync is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchFilterTest {

    private JobHarness harness;
    /**
     * Kept as a field so tearDown can take whichever activity a test built through pause, stop and
     * destroy; it stays null if a test fails before building one.
     */
    private ActivityController<ContactsActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        harness.signInOutlook("alice@outlook.com");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    private ContactsActivity openSynced() throws Exception {
        // Permissions are granted before the activity is built, so its first run already has them;
        // the permission test below builds without this and gets the permission panel instead.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        controller = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup();
        ContactsActivity contacts = controller.get();
        // Idling first lets the activity post its sync request before runRequestedContactSyncs
        // runs it; the returned count is not checked here.
        JobHarness.idle();
        ContactsJob.runRequestedContactSyncs();
        assertTrue("sync never ended", ContactsJob.awaitContactSyncEnd());
        // Three names (Ann, Carol, Dan) means the list is full, so filtering starts from the whole
        // set.
        assertTrue(JobHarness.idleUntil(() -> ContactsJob.names(contacts).size() == 3));
        return contacts;
    }

    private static void search(ContactsActivity contacts, String query, String expected) throws Exception {
        // The filtering lands after the text change, not at once, so the helper polls until the
        // names match; the assertion after the wait gives a readable message if that wait timed
        // out.
        contacts.etSearch.setText(query);
        JobHarness.idleUntil(() -> ContactsJob.names(contacts).toString().equals(expected));
        assertEquals("after searching '" + query + "'", expected, ContactsJob.names(contacts).toString());
    }

    @Test
    public void searchFiltersByNameAndABlankQueryShowsAll() throws Exception {
        ContactsActivity contacts = openSynced();
        // "dAN" finding Dan Diaz shows the match ignores case, and a query of only spaces showing
        // all three shows it counts as blank.
        search(contacts, "dAN", "[Dan Diaz]");
        search(contacts, "   ", "[Ann Avery, Carol Chen, Dan Diaz]");
        search(contacts, "nobody", "[]");
        assertEquals(View.VISIBLE, contacts.llEmptyContacts.getVisibility());
        // the query can still be edited
        assertEquals(View.VISIBLE, contacts.searchLayout.getVisibility());
    }

    @Test
    public void switchingTheAccountOffInTheFilterHidesItsContacts() throws Exception {
        ContactsActivity contacts = openSynced();
        Shadows.shadowOf(contacts).clickMenuItem(R.id.actionFilter);
        JobHarness.idle();
        assertTrue(contacts.filterPopup.isShowing());
        // The adapter holds two rows and alice's is at position 1; getView gets a throwaway
        // FrameLayout parent so the row can be inflated outside the popup's list.
        assertEquals(2, contacts.filterAdapter.getCount());
        View aliceRow = contacts.filterAdapter.getView(1, null, new FrameLayout(contacts));
        assertEquals("alice@outlook.com", ((TextView) aliceRow.findViewById(R.id.txtEmail)).getText().toString());
        // Alice is the only signed-in account, so switching her off leaves no contact at all.
        aliceRow.findViewById(R.id.llFilter).performClick();

        JobHarness.idleUntil(() -> ContactsJob.names(contacts).isEmpty());
        assertEquals("[]", ContactsJob.names(contacts).toString());
        assertEquals(View.VISIBLE, contacts.llEmptyContacts.getVisibility());
        assertEquals(View.GONE, contacts.searchLayout.getVisibility());
        assertEquals(View.GONE, contacts.mIndexableRecyclerView.letterBar.getVisibility());
    }

    @Test
    public void withoutTheContactsPermissionThePanelAsksForItAndNothingSyncs() throws Exception {
        // No grantPermissions call precedes this build, so the screen starts without the contacts
        // permission.
        controller = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup();
        JobHarness.idle();
        assertEquals(View.VISIBLE, controller.get().llPermissionError.getVisibility());
        String type = RuntimeEnvironment.getApplication().getString(R.string.ACCOUNT_TYPE);
        // Zero system accounts of the app's type shows no contacts sync was set up; with
        // permission granted, ContactsSyncAdapterTest finds one here.
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(type).length);
    }
}
