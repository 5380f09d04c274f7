/*
 * Robolectric tests of the contacts sync that writes an account's server contacts into the phone's
 * contacts provider. A test signs in an Outlook account and gets a contacts sync requested, by
 * opening the contact list or through ContactSync.storeAccount. It runs that sync with
 * ContactsJob.runRequestedContactSyncs, waits for it to end, and then checks the results. The
 * checks read Robolectric's record of the insert and delete statements made on the application's
 * content resolver, plus the Realm store and the files directory. setUp grants the contacts and
 * accounts permissions for every test.
 */
package com.galtavel.app.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.contact.RealmContactModel;
import app.format.ContactSync;
import io.realm.Realm;

/**
 * The phone address-book sync: the contact list asks the system for a contacts sync of the
 * signed-in account's system account; the sync adapter (run here as the system would) writes the
 * server's contacts into the phone's contacts provider (Robolectric's content resolver) and keeps
 * their photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncAdapterTest {

    private JobHarness harness;
    /**
     * Only the first test builds an activity, so tearDown skips a null controller.
     */
    private ActivityController<ContactsActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    private static ShadowContentResolver phone() {
        // Shadow of the application's content resolver, which records every insert and delete made
        // through it, in order, so tests can inspect what was written without querying a provider.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    /** The values of one column over the rows written to the given table (and, for data rows, of one kind). */
    private static List<String> written(android.net.Uri table, String mimeType, String column) {
        // Walks every recorded insert in order and keeps the column's value where the URI equals
        // table and, if mimeType is non-null, the row's MIMETYPE matches. A null mimeType takes
        // every row of the table, as for RawContacts. A row without the column adds null, since
        // ContentValues.getAsString returns null for a missing key.
        List<String> values = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : phone().getInsertStatements()) {
            ContentValues row = insert.getContentValues();
            // Uri.equals compares the whole URI, so an insert to a URI carrying extra query
            // parameters is not counted under the bare CONTENT_URI.
            if (insert.getUri().equals(table) && (mimeType == null || mimeType.equals(row.getAsString(ContactsContract.Data.MIMETYPE)))) {
                values.add(row.getAsString(column));
            }
        }
        return values;
    }

    @Test
    public void theContactListsSyncRequestWritesTheServerContactsIntoThePhone() throws Exception {
        AccountItem alice = harness.signInOutlook("alice@outlook.com");
        controller = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup();
        JobHarness.idle();

        // The system account the screen is expected to create: named by the e-mail address and
        // typed with the app's ACCOUNT_TYPE string.
        Account system = new Account("alice@outlook.com", RuntimeEnvironment.getApplication().getString(R.string.ACCOUNT_TYPE));
        assertEquals(1, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(system.type).length);
        // Syncable 1 and sync-automatically true show the screen set the account up for the
        // contacts authority before any sync has run.
        assertEquals(1, ContentResolver.getIsSyncable(system, ContactsContract.AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(system, ContactsContract.AUTHORITY));
        // Exactly one sync was requested; running it here plays the system's part of calling the
        // sync adapter.
        assertEquals(1, ContactsJob.runRequestedContactSyncs());
        assertTrue("sync never ended", ContactsJob.awaitContactSyncEnd());

        // one raw contact per server contact with an address, under the app's account
        assertEquals("[alice-k1, alice-k2, alice-k3]", written(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.SYNC2).toString());
        assertEquals("[alice@outlook.com, alice@outlook.com, alice@outlook.com]",
                written(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.ACCOUNT_NAME).toString());
        // SYNC1 carries the app's account id, tying each raw contact back to its AccountItem; only
        // the first row is checked for this and the account type.
        assertEquals(alice.getId(), written(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.SYNC1).get(0));
        assertEquals(system.type, written(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.ACCOUNT_TYPE).get(0));
        // with their names, addresses and numbers (mobile first, then home, then business)
        assertEquals("[Carol Chen, Dan Diaz, ann Avery]", written(ContactsContract.Data.CONTENT_URI,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME).toString());
        // These lists line up row by row in insert order (Carol, Dan, Ann); "ann Avery" keeps the
        // lower-case spelling as written, while the list screen shows names starting upper-case.
        assertEquals("[carol@example.com, dan@example.com, ann@example.com]", written(ContactsContract.Data.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.DATA).toString());
        assertEquals("[+1 555 0101, +1 555 0199, +1 555 0202]", written(ContactsContract.Data.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER).toString());
        // the photo the server has (Carol's) is kept as her address's avatar file; the others have none
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The avatar file is named by the address with "outlook" appended, directly in
        // getFilesDir; length above zero checks bytes were written, not just an empty file.
        assertTrue(new File(files, "carol@example.comoutlook").length() > 0);
        assertFalse(new File(files, "dan@example.comoutlook").exists());
    }

    @Test
    public void aContactWithoutAddressIsNotKeptAndItsEarlierCopyIsRemoved() throws Exception {
        AccountItem alice = harness.signInOutlook("alice@outlook.com");
        // Pat Parker was synced while she still had an address; on the server she now has none
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmContactModel earlier = new RealmContactModel();
        earlier.setId("alice-k4");
        earlier.setAccountId(alice.getId());
        earlier.setDisplayName("Pat Parker");
        realm.insertOrUpdate(earlier);
        realm.commitTransaction();
        // The test's Realm instance is closed before the sync runs; a fresh one is opened
        // afterwards to read the outcome.
        realm.close();

        // storeAccount requests the sync without the contact list being opened; the assertion
        // below shows it made exactly one request.
        ContactSync.storeAccount(RuntimeEnvironment.getApplication(), alice);
        assertEquals(1, ContactsJob.runRequestedContactSyncs());
        assertTrue("sync never ended", ContactsJob.awaitContactSyncEnd());

        realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(RealmContactModel.class).equalTo("id", "alice-k4").count());
        // alice-k4 is gone while the three contacts with an address remain under alice's id.
        assertEquals(3, realm.where(RealmContactModel.class).equalTo("accountId", alice.getId()).count());
        realm.close();
        assertFalse(written(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.SYNC2).contains("alice-k4"));
        // Looks for a delete on the sync-adapter form of the RawContacts URI
        // (caller_is_syncadapter=true) selecting SYNC2 = alice-k4; |= keeps the flag set once any
        // statement matches.
        boolean rawDeleted = false;
        for (ShadowContentResolver.DeleteStatement delete : phone().getDeleteStatements()) {
            rawDeleted |= delete.getUri().equals(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
                    && delete.getWhere().equals(ContactsContract.RawContacts.SYNC2 + "=?") && "alice-k4".equals(delete.getSelectionArgs()[0]);
        }
        assertTrue("the phone's copy of the contact was not deleted", rawDeleted);
    }
}
