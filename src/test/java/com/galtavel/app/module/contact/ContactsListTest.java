package com.galtavel.app.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.module.contact.list.ContactsActivity;
import com.galtavel.app.module.home.HomeActivity;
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

import lib.indexable.adapter.SectionedAdapter;
import me.welvetix.IndexableRecyclerView.IndexableRecyclerView;
import me.welvetix.IndexableRecyclerView.LetterBar;

/**
 * The phone's own contacts with an address are listed too (after the local-contacts sync). With a
 * signed-in Outlook account, the home screen's Contacts opens the contact list; the list
 * fills from the app's own contacts sync against the server stand-in, in A-Z order, and the letter
 * bar scrolls to a letter's section.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    private JobHarness harness;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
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

    @Test
    public void contactsFromTheServerAreListedAToZAndTheLetterBarJumps() throws Exception {
        harness.signInOutlook("alice@outlook.com");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        controllers.add(home);
        home.get().findViewById(R.id.btnContacts).performClick();
        Intent opened = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, opened).setup();
        controllers.add(controller);
        ContactsActivity contacts = controller.get();
        JobHarness.idle();
        assertEquals("contacts syncs requested", 1, ContactsJob.runRequestedContactSyncs());
        assertTrue("sync never ended", ContactsJob.awaitContactSyncEnd());
        JobHarness.idleUntil(() -> ContactsJob.names(contacts).size() >= 3);

        // the contact without an e-mail address (Pat Parker) is not listed; names start upper-case
        assertEquals("[Ann Avery, Carol Chen, Dan Diaz]", ContactsJob.names(contacts).toString());
        assertEquals(View.GONE, contacts.llEmptyContacts.getVisibility());
        assertEquals(View.VISIBLE, contacts.mIndexableRecyclerView.letterBar.getVisibility());

        // a touch on the letter bar at "D" scrolls the grid to D's section header (the grid is
        // short, so that scrolling shows)
        IndexableRecyclerView indexed = contacts.mIndexableRecyclerView;
        ContactsJob.layOut(indexed, 120);
        LetterBar bar = indexed.letterBar;
        bar.updateLayoutMetrics();
        float yOfD = bar.paddingTop + bar.contentHeight * (3.5f / LetterBar.letterCount);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, yOfD, 0));
        assertEquals("D", indexed.tipText.getText().toString());
        ContactsJob.layOut(indexed, 120);
        View top = indexed.recyclerView.getChildAt(0);
        assertEquals("D", top instanceof TextView ? ((TextView) top).getText().toString() : top.toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, yOfD, 0));
        assertEquals(View.GONE, indexed.tipText.getVisibility());
    }

    /** The phone's own address book as the contacts provider answers the app's queries. */
    public static class PhoneBook extends ContentProvider {
        // contact id, name, account type, e-mail (or none)
        static final String[][] ROWS = {
                {"1", "Zoe Zhang", null, "zoe@example.com"},
                {"2", "Nick Nomail", null, null},
                {"3", "42 Club", "com.google", "club@example.com"},
                {"4", "Carol Chen", "com.galtavel.mailcalendarforhotmailandoutlook", "carol@example.com"},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    cursor.addRow(new Object[]{row[0], row[1]});
                } else if (args != null && args[0].equals(row[0])) {
                    if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                        cursor.addRow(new Object[]{row[2]});
                    } else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) && row[3] != null) {
                        cursor.addRow(new Object[]{row[3]});
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhonesContactsWithAnAddressJoinTheListAfterAToZ() throws Exception {
        harness.signInOutlook("alice@outlook.com");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup();
        controllers.add(controller);
        ContactsActivity contacts = controller.get();
        // the screen's local-contacts sync reads the phone's contacts into the store
        JobHarness.idleUntil(() -> ContactsJob.names(contacts).size() >= 2);
        // (the account's own contacts come with the system's sync, not run here); the phone
        // contact without an address and the one this app wrote (Carol) are left out; a name not
        // starting with A-Z comes last, under '#'
        assertEquals("[Zoe Zhang, 42 Club]", ContactsJob.names(contacts).toString());
        assertEquals("#", SectionedAdapter.SectionSource.SECTIONS.get(1).title.toString());
    }
}
