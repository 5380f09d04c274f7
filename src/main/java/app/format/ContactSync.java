package app.format;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.contact.EmailAddress;
import app.data.contact.RealmContactModel;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Contacts outside the mail store: the phone's address book (read for the "local_id" source and
 * for avatars), the system accounts the contacts sync adapter runs for, the cached avatar files,
 * and the recipient suggestions built from the stored contacts.
 */
public final class ContactSync {

    public static final String LOCAL_ID = "local_id";

    private ContactSync() {
    }

    /**
     * Every stored contact address, once, in the order the store gives them.
     */
    public static List<RecipientItem> getRecipients() {
        List<RecipientItem> recipients = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmContactModel> contacts = realm.where(RealmContactModel.class).findAll();
        for (RealmContactModel contact : contacts) {
            if (contact.getEmailAddress() == null) {
                continue;
            }
            for (EmailAddress address : contact.getEmailAddress()) {
                if (address.getAddress() == null || !seen.add(address.getAddress().toLowerCase())) {
                    continue;
                }
                RecipientItem recipient = new RecipientItem(address);
                if (recipient.name == null || recipient.name.isEmpty()) {
                    recipient.name = contact.getDisplayName();
                }
                recipients.add(recipient);
            }
        }
        realm.close();
        return recipients;
    }

    /**
     * The sources whose contacts are listed: the phone's own contacts when the permission is
     * granted and the source is switched on, then each switched-on account. Gmail accounts have no
     * contacts here.
     */
    public static List<String> collectAccountIds(List<AccountItem> accounts, boolean hasPermission) {
        List<String> accountIds = new ArrayList<>();
        if (hasPermission && AccountManager2.isContactsShown(LOCAL_ID)) {
            accountIds.add(LOCAL_ID);
        }
        if (accounts != null) {
            for (AccountItem account : accounts) {
                if (account.accountType != AccountType.GMAIL && AccountManager2.isContactsShown(account.getId())) {
                    accountIds.add(account.getId());
                }
            }
        }
        return accountIds;
    }

    /**
     * Makes sure each signed-in account has its system account, so the sync adapter runs for it.
     */
    public static void syncAccountsWithSystem(Context context) {
        for (AccountItem account : AccountManager2.getInstance().getAccounts()) {
            storeAccount(context, account);
        }
    }

    /**
     * Adds the system account for a mail account (once) and asks for a contacts sync of it. Gmail
     * accounts are left out: their contacts are not synced.
     */
    public static void storeAccount(Context context, AccountItem accountItem) {
        if (accountItem == null || accountItem.accountType == AccountType.GMAIL) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(accountItem.getEmail(), context.getString(R.string.ACCOUNT_TYPE));
        boolean exists = false;
        for (Account existing : accountManager.getAccountsByType(account.type)) {
            exists |= existing.name.equals(account.name);
        }
        if (!exists) {
            accountManager.addAccountExplicitly(account, null, null);
        }
        ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
    }

    /**
     * The phone's contacts that are not this app's own synced ones.
     */
    public static int countLocalContacts(Context context) {
        return getLocalContacts(context).size();
    }

    /**
     * The phone's contacts with at least one e-mail address, leaving out the ones this app wrote.
     */
    public static List<ContactItem> getLocalContacts(Context context) {
        List<ContactItem> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(0);
            if (isOwnContact(context, resolver, contactId)) {
                continue;
            }
            ContactItem contact = queryContact(resolver, contactId, cursor.getString(1));
            if (contact != null) {
                contacts.add(contact);
            }
        }
        cursor.close();
        return contacts;
    }

    private static boolean isOwnContact(Context context, ContentResolver resolver, String contactId) {
        Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (raw == null) {
            return false;
        }
        boolean own = false;
        String appType = context.getString(R.string.ACCOUNT_TYPE);
        String outlookType = context.getString(R.string.ACCOUNT_TYPE_OUTLOOK);
        while (raw.moveToNext()) {
            String type = raw.getString(0);
            own |= appType.equals(type) || outlookType.equals(type);
        }
        raw.close();
        return own;
    }

    /**
     * The contact with its e-mail addresses and phone numbers, or null when it has no e-mail
     * address.
     */
    public static ContactItem queryContact(ContentResolver resolver, String contactId, String name) {
        List<RecipientItem> emails = new ArrayList<>();
        Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (emailCursor != null) {
            while (emailCursor.moveToNext()) {
                String address = emailCursor.getString(0);
                if (address != null && !address.isEmpty()) {
                    emails.add(new RecipientItem(name, address));
                }
            }
            emailCursor.close();
        }
        if (emails.isEmpty()) {
            return null;
        }
        List<String> phones = new ArrayList<>();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                phones.add(phoneCursor.getString(0));
            }
            phoneCursor.close();
        }
        ContactItem contact = new ContactItem();
        contact.id = contactId;
        contact.accountId = LOCAL_ID;
        contact.displayName = name != null && !name.isEmpty() ? name : emails.get(0).address;
        contact.emailAddresses = emails;
        contact.phones = phones;
        return contact;
    }

    /**
     * Keeps the phone contact's photo as the avatar file of its address.
     */
    public static void saveContactPhoto(Context context, long contactId, String email) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
        if (photo == null) {
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(photo);
            photo.close();
            if (bitmap != null) {
                saveBitmapFile(context, email, bitmap);
            }
        } catch (IOException e) {
            Log.e("ContactSync", "saveContactPhoto", e);
        }
    }

    /**
     * Writes the avatar to the app's files under the given name, where the mail lists look for it
     * (openFileInput(address + "outlook"), then openFileInput(address)).
     */
    public static void saveBitmapFile(Context context, String fileName, Bitmap bitmap) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ContactSync", "saveBitmapFile", e);
        }
    }
}
