/*
 * Mirrors a remote contact folder into the device contacts provider and a Realm cache for one app
 * account per sync run. onPerformSync resolves the app account from the system account, stores
 * that system Account in accountsById under the app account id, and starts fetchContactsOnline
 * with a query built from the saved delta token. Each fetched batch goes to syncContacts, which
 * removes or upserts every contact in Realm and then in the provider (deleteContact, or
 * updateContact falling back to insertRawContact), saves the batch's delta link and requests the
 * next batch. Once syncContacts returns, each contact's photo is downloaded and saved, and a
 * broadcast asks the contacts UI to refresh. Provider rows are tied to a remote contact through
 * RawContacts.SYNC2, with the app account id in SYNC1.
 */
package app.sync.contacts;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.vo.ContactVO;
import com.galtavel.app.data.model.vo.EmailAddressVO;
import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.receiver.ContactsUIUpdateReceiver;

import app.data.contact.RealmContactModel;
import app.sync.SyncTokens;
import app.format.DisplayUtils;
import app.format.AccountManager2;
import app.format.TokenRetry;
import app.format.ContactSync;
import app.format.SchedulerProvider;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {
    public Account account;
    public Context context;
    /**
     * Null until onPerformSync assigns the context's resolver; every provider method below
     * dereferences it, so none of them may run before a sync has started.
     */
    public ContentResolver resolver = null;
    /**
     * Maps an app account id to the system Account last seen for it in onPerformSync;
     * updateContact reads it to choose the owner of newly inserted raw contacts. A
     * ConcurrentHashMap, so puts from the sync thread and reads on the contact scheduler thread
     * can overlap.
     */
    private final Map<String, Account> accountsById = new ConcurrentHashMap<>();

    public ContactsSyncAdapter(Context context) {
        // Passing true lets the base class handle initialize requests itself by marking the
        // account syncable, so onPerformSync only receives real sync requests.
        super(context, true);
        this.context = context;
    }

    /**
     * Creates a raw contact owned by the given system account, tags SYNC1 with the app account id
     * and SYNC2 with the remote contact id so updateContact and deleteContact can find it later,
     * then adds its data rows. The account must be non-null because its type and name are read
     * directly.
     */
    public final void insertRawContact(Account account, ContactVO clientContact, String accountId) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
        values.put(ContactsContract.RawContacts.SYNC1, accountId);
        values.put(ContactsContract.RawContacts.SYNC2, clientContact.id);
        Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // parseId takes the trailing numeric segment of the returned URI, e.g. a URI ending in
        // raw_contacts/42 gives 42; every data row written below must carry this id.
        long rawId = ContentUris.parseId(uri);
        Log.e("addContact", rawId + " " + uri);
        insertContactData(clientContact, rawId);
    }

    /**
     * Writes one data row per field: a structured name, a work email per address, the mobile
     * phone, and each home and business phone. It only inserts, so callers that refresh a contact
     * delete the old data rows first; a contact with two addresses, one home phone and no mobile
     * yields four rows.
     */
    public final void insertContactData(ContactVO clientContact, long rawId) {
        ContentValues rawValues = new ContentValues();
        rawValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        rawValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        rawValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, clientContact.displayName);
        Uri uri = resolver.insert(ContactsContract.Data.CONTENT_URI, rawValues);
        Log.e("addContact", "name " + uri);

        // Null and empty lists are both skipped; the phone lists below use the same guard.
        if (clientContact.emailAddresses != null && !clientContact.emailAddresses.isEmpty()) {
            for (EmailAddressVO emailAddressVO : clientContact.emailAddresses) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, emailAddressVO.address);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                Log.e("addContact", "email " + uri);
            }
        }

        // Only one mobile number is written, and it is written whenever it is non-null, even if
        // empty.
        if (clientContact.mobilePhone1 != null) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, clientContact.mobilePhone1);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            Log.e("addContact", "phone1 " + uri);
        }

        if (clientContact.homePhones != null && !clientContact.homePhones.isEmpty()) {
            for (String phone : clientContact.homePhones) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                Log.e("addContact", "phones " + uri);
            }
        }

        if (clientContact.businessPhones != null && !clientContact.businessPhones.isEmpty()) {
            for (String phone : clientContact.businessPhones) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                Log.e("addContact", "business " + uri);
            }
        }
    }

    /**
     * Removes every raw contact whose SYNC2 holds the remote id, with its data rows. It first
     * walks the matching raw contacts and deletes their data rows by RAW_CONTACT_ID, then deletes
     * all the raw contacts in one call; with no match both steps simply affect nothing.
     */
    public void deleteContact(String id) {
        String[] deleteProjection = new String[]{BaseColumns._ID, ContactsContract.RawContacts.CONTACT_ID};
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, deleteProjection, ContactsContract.RawContacts.SYNC2 + "=?", new String[]{id}, null);
        List<Long> deleted = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Delete the data rows of each raw contact first
                long rawId = cursor.getLong(0);
                long contactId = cursor.getLong(1);
                deleted.add(contactId);

                Log.e("deleteContact", "raw > " + rawId + " " + contactId);
                Uri uri = ContactsContract.Data.CONTENT_URI;
                // rawId is a long read from the cursor, so concatenating it builds a selection
                // such as raw_contact_id=42.
                int rawOther = resolver.delete(uri, ContactsContract.RawContacts.Data.RAW_CONTACT_ID + "=" + rawId, null);
                Log.e("deleteContact", "rawOther " + rawOther);
            } while (cursor.moveToNext());
        }

        // CALLER_IS_SYNCADAPTER=true makes the provider remove the raw contacts outright instead
        // of only flagging them as deleted for a later sync.
        Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        int deleteRawContact = resolver.delete(uri, ContactsContract.RawContacts.SYNC2 + "=?", new String[]{id});
        Log.e("deleteContact", "raw " + deleteRawContact);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reaches the shared MailRepository through the application object, so the application context
     * must be an AmosApplication or the cast fails.
     */
    public final MailRepository getRepository() {
        return ((AmosApplication) context.getApplicationContext()).getAppComponent().getMailRepository();
    }

    /**
     * Applies one fetched batch, then asks for the next. A changed item removes the cached and
     * device copies of the contact it names; a regular contact with no email addresses is removed
     * the same way, and any other is upserted into Realm and then into the provider. Afterwards
     * the delta link is saved and fetchContactsOnline runs again with it, so batches keep coming
     * until one arrives empty.
     */
    public final void syncContacts(AccountItem accountItem, String queryString, FolderContactVO folderContacts) {
        Log.e("TAG", "syncContacts: " + queryString);
        // An empty or missing batch ends the chain: no token is saved and no further fetch is
        // made.
        if (folderContacts == null || folderContacts.values == null || folderContacts.values.isEmpty() || folderContacts.values.size() == 0) {
            Log.e("TAG", "onPerformSync: Stop");
            return;
        }
        Log.e("TAG", "onPerformSync: folderContactVO.size " + folderContacts.values.size());
        Realm realm = Realm.getDefaultInstance();
        String accId = accountItem.getId();
        for (ContactVO contactVO : folderContacts.values) {
            // Changed items are handled only as removals, keyed by getChangedId rather than id;
            // the provider copy is deleted only when Realm held a record for it.
            if (contactVO.isChangeItem()) {
                RealmQuery<RealmContactModel> query = realm.where(RealmContactModel.class);
                query.equalTo("id", contactVO.getChangedId());
                RealmResults<RealmContactModel> g = query.findAll();
                if (!g.isEmpty()) {
                    realm.beginTransaction();
                    g.deleteAllFromRealm();
                    realm.commitTransaction();
                    Log.e("TAG", "syncContacts: delete realm");
                    String id = contactVO.getChangedId();
                    Log.e("TAG", "syncContacts: delete local " + id);
                    deleteContact(id);
                }
            } else {
                // Contacts without any email address are not kept: an existing copy is removed
                // from Realm and the device, and nothing is inserted.
                if (contactVO.emailAddresses.isEmpty()) {
                    RealmQuery<RealmContactModel> query = realm.where(RealmContactModel.class);
                    query.equalTo("id", contactVO.id);
                    RealmResults<RealmContactModel> g = query.findAll();
                    if (!g.isEmpty()) {
                        realm.beginTransaction();
                        g.deleteAllFromRealm();
                        realm.commitTransaction();
                        Log.e("TAG", "syncContacts: delete realm");
                        Log.e("TAG", "syncContacts: delete local " + contactVO.id);
                        deleteContact(contactVO.id);
                    }
                    continue;
                }
                // The Realm write is committed in its own transaction before the provider is
                // touched.
                RealmContactModel contactGroup = new RealmContactModel(contactVO, accId);
                realm.beginTransaction();
                realm.insertOrUpdate(contactGroup);
                realm.commitTransaction();
                updateContact(contactVO, accId);
            }
        }
        realm.close();
        // Saving the token before the next fetch lets a later onPerformSync resume from this
        // batch's delta link.
        SyncTokens.setSyncFolderDeltaToken(accId, folderContacts.deltaLink);
        String nextLink = folderContacts.deltaLink;
        queryString = DisplayUtils.getQueryString(nextLink);
        fetchContactsOnline(accountItem, queryString);
    }

    /**
     * Requests one batch with an auth token through TokenRetry, hands it to syncContacts on the
     * contact scheduler, downloads a 100x100 photo for each contact in it, and finally broadcasts
     * to ContactsUIUpdateReceiver on the main thread. Because syncContacts calls this method
     * again, each batch starts the request for the next before its own photos are fetched.
     */
    public final void fetchContactsOnline(AccountItem accountItem, String queryString) {
        MailRepository repository = getRepository();
        // observeOn moves syncContacts and the photo loading onto the contact scheduler, where the
        // blocking provider and Glide calls run.
        TokenRetry.callWithAuthToken(account -> repository.syncContactsOnline(account, queryString), accountItem, repository).observeOn(SchedulerProvider.forType(SchedulerProvider.SchedulerType.CONTACT)).doOnNext(folderContactVO1 -> {
            syncContacts(accountItem, queryString, folderContactVO1);
        }).flatMap(folderContacts -> {
            return rx.Observable.from(folderContacts.values).map(contactVO -> {
                // The %s is filled with the remote contact id; the literal $value segment belongs
                // to the path and is not a placeholder.
                String avatarLink = String.format("https://outlook.office.com/api/v2.0/me/contacts/%s/photo/$value", contactVO.id);
                Log.e("TAG", "getContactServer: avatar link - " + avatarLink);
                LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
                headerBuilder.addHeader("Authorization", "Bearer " + accountItem.getToken().getAccessToken());
                LazyHeaders auth = headerBuilder.build();
                GlideUrl gUrl = new GlideUrl(app.network.di.BaseApiModule.toServerUrl(avatarLink), auth);
                com.bumptech.glide.request.FutureTarget futureTarget = null;
                try {
                    RequestBuilder bitmapRequestBuilder = Glide.with(getContext()).asBitmap().load(gUrl);
                    // Disk and memory caching are both off, so every sync downloads the photo
                    // again instead of reusing an older picture.
                    bitmapRequestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    bitmapRequestBuilder.skipMemoryCache(true);
                    // submit(100, 100) asks for a 100x100 bitmap, and get() blocks this scheduler
                    // thread until it loads or fails.
                    futureTarget = bitmapRequestBuilder.submit(100, 100);
                    Bitmap bitmap = (Bitmap) futureTarget.get();
                    // A photo is saved only for contacts with an email address; the file is named
                    // after the first address followed by a fixed suffix.
                    if (bitmap != null && !contactVO.emailAddresses.isEmpty()) {
                        ContactSync.saveBitmapFile(getContext(), contactVO.emailAddresses.get(0).address + "outlook", bitmap);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Clearing the target releases the request and bitmap held by Glide whether or
                    // not loading succeeded.
                    if (futureTarget != null)
                        Glide.with(getContext()).clear(futureTarget);
                }
                return contactVO;
            }).toList().map(new FolderContactCall(folderContacts));
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {

            Log.e("TAG", "onPerformSync Success ");
            // Sent once per batch, after that batch's photos have been handled.
            context.sendBroadcast(new Intent(context, ContactsUIUpdateReceiver.class));
        }, error -> {
            // Errors are only logged; nothing is retried here.
            Log.e("TAG", "onPerformSync Error " + error.getMessage());
        });
    }

    /**
     * Refreshes the device copy of a contact: every raw contact whose SYNC2 matches the id has all
     * its data rows deleted and rewritten from clientContact, keeping its raw contact id.
     */
    public final void updateContact(ContactVO clientContact, String accountId) {
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.RawContacts._ID};
        String selection = ContactsContract.RawContacts.SYNC2 + "=?";
        String[] selectionArguments = {clientContact.id};
        Cursor cursor = resolver.query(uri, projection, selection, selectionArguments, null);
        // Deleting before inserting keeps a refresh from piling up rows, e.g. a contact with one
        // email, one business phone and no other phones always ends with three data rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long rawId = cursor.getLong(0);
                uri = ContactsContract.Data.CONTENT_URI;
                Log.e("updateContact", String.valueOf(rawId));
                int rawOther = resolver.delete(uri, ContactsContract.RawContacts.Data.RAW_CONTACT_ID + "=" + rawId, null);
                Log.e("deleteContact", "rawOther " + rawOther);
                insertContactData(clientContact, rawId);
            } while (cursor.moveToNext());
        } else {
            // Uses the account saved in onPerformSync for this app account; with no match, a new
            // raw contact is created.
            insertRawContact(accountsById.get(accountId), clientContact, accountId);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Called by the framework on its sync thread. Accounts with no matching app account, or of
     * type GMAIL, are skipped; otherwise the resolver and the system Account are recorded and
     * fetching starts from the saved delta token.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        AccountItem accountItem = AccountManager2.getAccountByEmail(account.name);
        if (accountItem == null || accountItem.accountType == AccountType.GMAIL) {
            return;
        }

        this.account = account;

        // Must be assigned before any provider method runs, since all of them use this resolver.
        resolver = context.getContentResolver();
        String accId = accountItem.getId();
        // Stored so updateContact can later insert raw contacts under this system account.
        accountsById.put(accId, account);
        String folderDeltaToken = SyncTokens.getFolderDeltaToken(accId);
        String deltaLink = folderDeltaToken;
        String queryString = DisplayUtils.getQueryString(deltaLink);

        fetchContactsOnline(accountItem, queryString);
    }

    /**
     * Returns the batch unchanged and ignores the list, so the collected photo results are
     * replaced by the original FolderContactVO downstream.
     */
    public static FolderContactVO keepFolderContacts(FolderContactVO folderContactVO, List list) {
        return folderContactVO;
    }
}
