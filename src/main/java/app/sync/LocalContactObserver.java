/*
 * Listens for changes to the device contacts and mirrors them into the local store under the
 * account id "local_id", doing the work on a background thread. syncContacts first compares the
 * number of stored "local_id" rows with the count from ContactSync.countLocalContacts. If the
 * count dropped, it replaces everything with a full reload. Otherwise it revisits only email rows
 * whose last-updated timestamp is at or after the saved "last_sync_local_contact" time. Both paths
 * end with a broadcast to ContactsUIUpdateReceiver so contact screens can refresh.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.receiver.ContactsUIUpdateReceiver;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.data.contact.RealmContactModel;
import app.format.ContactSync;
import app.format.DisplayUtils;
import app.prefs.PreferenceStore;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

public class LocalContactObserver extends ContentObserver {
    public Context context;

    public LocalContactObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.e("SyncLocalContactObserver", "onChange");
        // Each change notification starts its own thread, so quick successive notifications can
        // run syncContacts at the same time.
        new Thread(this::syncContacts).start();
    }

    public final void syncContacts() {
        // Defaults to 0 when nothing is saved, so on the first incremental pass the timestamp
        // filter matches every email row.
        long lastSyncTime = PreferenceStore.getLong("last_sync_local_contact", 0L);
        ContentResolver contentResolver = this.context.getContentResolver();

        // The loop reads columns by index, so this order fixes 0 as contact id, 1 as display name
        // and 2 as account type.
        String[] projection = {
                "contact_id",
                "display_name",
                "account_type",
        };

        Realm realm = Realm.getDefaultInstance();

        RealmQuery<RealmContactModel> query = realm.where(RealmContactModel.class);
        query.equalTo("accountId", "local_id");
        RealmResults db = query.findAll();
        // A contact removed from the device no longer appears in the timestamp query below, so a
        // lower count is the only signal of deletions. For example, 120 stored rows against 118
        // device contacts takes the full-reload branch.
        int lastContact = db.size();
        int newContact = ContactSync.countLocalContacts(context);
        Log.e("getContactChange:", "last " + lastContact + ";  new " + newContact);
        // Số liên hệ giảm: xoá hết và nạp lại toàn bộ liên hệ trên máy
        if (newContact < lastContact) {
            // Stored "local_id" rows are removed, and the whole device list is then converted and
            // written in a second, separate beginTransaction block. This branch returns before
            // "last_sync_local_contact" is updated, so the next incremental pass still starts from
            // the old time.
            realm.beginTransaction();
            db.deleteAllFromRealm();
            realm.commitTransaction();
            realm.beginTransaction();
            realm.insertOrUpdate(RealmContactModel.fromContactItems(ContactSync.getLocalContacts(context), "local_id"));
            realm.commitTransaction();
            context.sendBroadcast(new Intent(context, ContactsUIUpdateReceiver.class));
            realm.close();
            return;
        }

        // Only email data rows are queried, so contacts without an email address never reach the
        // loop. One contact with several addresses yields several rows, newest update first.
        Cursor contactCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " >= ?", new String[]{String.valueOf(lastSyncTime)}, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC");

        // The new time is saved before any row is processed, and also when the query returns null,
        // so the next pass starts from this moment either way.
        PreferenceStore.putLong("last_sync_local_contact", System.currentTimeMillis());

        if (contactCursor == null) {
            Log.e("getContactChange: ", "0");
            realm.close();
            return;
        }
        Log.e("getContactChange: ", String.valueOf(contactCursor.getCount()));

        // getCount() fixes the number of iterations, and both branches advance the cursor, so each
        // row is visited exactly once.
        if (contactCursor.moveToFirst()) {
            for (int count = 0; count < contactCursor.getCount(); count++) {
                String contactId = contactCursor.getString(0);
                String name = contactCursor.getString(1);
                String type = contactCursor.getString(2);
                // A null account type counts as a device contact. Rows whose type equals either
                // app account-type string are skipped.
                if (type == null || !(type.equals(DisplayUtils.getAppString(R.string.ACCOUNT_TYPE)) || type.equals(DisplayUtils.getAppString(R.string.ACCOUNT_TYPE_OUTLOOK)))) {
                    Log.e("getLocalContacts: ", "type: " + type);
                    ContactItem contact = ContactSync.queryContact(contentResolver, contactId, name);
                    // A null result removes stored rows whose "id" equals this contact id.
                    // Otherwise the contact is written under "local_id" and its photo is saved
                    // under its first email address, which assumes the list is not empty.
                    if (contact == null) {
                        RealmQuery<RealmContactModel> temp = realm.where(RealmContactModel.class);
                        temp.equalTo("id", contactId);
                        RealmResults realmTemp = temp.findAll();
                        realm.beginTransaction();
                        realmTemp.deleteAllFromRealm();
                        realm.commitTransaction();
                    } else {
                        realm.beginTransaction();
                        realm.insertOrUpdate(new RealmContactModel(contact, "local_id"));
                        realm.commitTransaction();
                        ContactSync.saveContactPhoto(context, Long.parseLong(contactId), contact.emailAddresses.get(0).address);
                    }
                    contactCursor.moveToNext();
                } else {
                    contactCursor.moveToNext();
                }
            }
            // Sent only when the cursor had at least one row; an empty result sends no broadcast.
            context.sendBroadcast(new Intent(context, ContactsUIUpdateReceiver.class));
        }
        contactCursor.close();
        realm.close();
    }
}
