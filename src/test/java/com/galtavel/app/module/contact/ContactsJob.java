package com.galtavel.app.module.contact;

import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.module.contact.list.ContactsActivity;
import com.galtavel.app.receiver.ContactsUIUpdateReceiver;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import app.sync.contacts.ContactsSyncService;

/** What the contacts job tests share: the system sync framework's part, and reading the list. */
final class ContactsJob {

    private ContactsJob() {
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
            // each test has its own application, as a new process would: the service's shared
            // adapter is made anew for it
            ContactsSyncService.syncAdapter = null;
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

    /** Idles until the sync adapter's closing broadcast (sent once a page and its photos are done). */
    static boolean awaitContactSyncEnd() throws InterruptedException {
        return JobHarness.idleUntil(() -> {
            for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (sent.getComponent() != null && ContactsUIUpdateReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
