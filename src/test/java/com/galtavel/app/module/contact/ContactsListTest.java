package com.galtavel.app.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.ContactItem;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import app.sync.contacts.ContactsSyncService;
import me.welvetix.IndexableRecyclerView.IndexableRecyclerView;
import me.welvetix.IndexableRecyclerView.LetterBar;

/**
 * With a signed-in Outlook account, the home screen's Contacts opens the contact list; the list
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

    /** Plays the system sync framework: runs the app's sync adapter for each contacts sync the app requested. */
    static int runRequestedContactSyncs() {
        String type = RuntimeEnvironment.getApplication().getString(R.string.ACCOUNT_TYPE);
        int runs = 0;
        for (Account account : AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(type)) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY);
            if (status == null || status.syncRequests == 0 || status.state <= 0) {
                continue;
            }
            ServiceController<ContactsSyncService> service = Robolectric.buildService(ContactsSyncService.class).create();
            assertNotNull(service.get().onBind(new Intent("android.content.SyncAdapter")));
            ContactsSyncService.syncAdapter.onPerformSync(account, status.syncExtras == null ? new Bundle() : status.syncExtras,
                    ContactsContract.AUTHORITY, null, new SyncResult());
            status.syncRequests = 0;
            runs++;
        }
        return runs;
    }

    static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    static List<String> names(ContactsActivity activity) {
        List<String> names = new ArrayList<>();
        if (activity.adapter != null) {
            for (ContactItem contact : activity.adapter.contacts) {
                names.add(contact.displayName);
            }
        }
        return names;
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
        assertEquals("contacts syncs requested", 1, runRequestedContactSyncs());
        JobHarness.idleUntil(() -> names(contacts).size() >= 3);

        // the contact without an e-mail address (Pat Parker) is not listed; names start upper-case
        assertEquals("[Ann Avery, Carol Chen, Dan Diaz]", names(contacts).toString());
        assertEquals(View.GONE, contacts.llEmptyContacts.getVisibility());
        assertEquals(View.VISIBLE, contacts.mIndexableRecyclerView.letterBar.getVisibility());

        // a touch on the letter bar at "D" scrolls the grid to D's section header (the grid is
        // short, so that scrolling shows)
        IndexableRecyclerView indexed = contacts.mIndexableRecyclerView;
        layOut(indexed, 120);
        LetterBar bar = indexed.letterBar;
        bar.updateLayoutMetrics();
        float yOfD = bar.paddingTop + bar.contentHeight * (3.5f / LetterBar.letterCount);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, yOfD, 0));
        assertEquals("D", indexed.tipText.getText().toString());
        layOut(indexed, 120);
        View top = indexed.recyclerView.getChildAt(0);
        assertEquals("D", top instanceof TextView ? ((TextView) top).getText().toString() : top.toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, yOfD, 0));
        assertEquals(View.GONE, indexed.tipText.getVisibility());
    }
}
