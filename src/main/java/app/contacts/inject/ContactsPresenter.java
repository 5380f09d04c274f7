/*
 * Drives the contacts screen: it lists accounts with a visibility state for each, runs debounced
 * contact searches over them and starts contact syncing. The account list is read once from
 * AccountManager2 at construction and shared by loadAccounts and bindSearch, so accounts added
 * later are not seen by this presenter. Results go back to the ContactsView.
 */
package app.contacts.inject;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.ListenerChangeLocalContactService;
import com.galtavel.app.service.SyncDataService;

import app.mvp.BasePresenter;
import app.setting.presenter.SettingState;
import app.format.AccountManager2;
import app.format.ContactSync;
import app.format.SchedulerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Listens to user actions from the UI {@link ContactsActivity}, retrieves the data, and updates
 * the UI as required.
 */
public class ContactsPresenter extends BasePresenter<ContactsView> {

    public List<AccountItem> accounts;

    public ContactsPresenter(MailDataSource dataSource, ContactsView contactsView, SchedulerProvider schedulerProvider) {
        super(contactsView, schedulerProvider, dataSource);
        accounts = AccountManager2.getInstance().getAccounts();
    }

    public void loadAccounts() {
        List<SettingState> accountItems = new ArrayList<>();
        // Check the accounts permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            accountItems.add(new SettingState(false, false, new AccountItem(2)));
        } else {
            boolean isShowLocal = AccountManager2.isContactsShown("local_id");
            accountItems.add(new SettingState(isShowLocal, new AccountItem(2)));
        }

        for (AccountItem accountItem : accounts) {
            boolean isShow = AccountManager2.isContactsShown(accountItem.getId());
            switch (accountItem.accountType) {
                // Gmail accounts always get two false flags, whatever their stored shown setting.
                case GMAIL:
                    accountItems.add(new SettingState(false, false, accountItem));
                    break;
                default:
                    accountItems.add(new SettingState(isShow, accountItem));
            }
        }
        view.showAccounts(accountItems);
    }

    public void bindSearch(final EditText edtSearch) {
        // Search once the text has not changed for 500 ms
        addDisposable(com.jakewharton.rxbinding.widget.RxTextView.textChanges(edtSearch)
            .debounce(500L, TimeUnit.MILLISECONDS)
            .switchMap(charSequence -> {
                Log.i("TAG", "onChangeKeySearch: " + charSequence);
                // Permission is checked on every query, so a grant made while the screen is open
                // applies from the next search.
                boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
                List<String> accountIds = ContactSync.collectAccountIds(accounts, hasPermission);

                if (accountIds.isEmpty()) {
                    // With no account ids, a null result is emitted, and the subscriber below
                    // turns it into an empty list.
                    return applySchedulers(rx.Observable.just(null));
                }

                // Whitespace-only text counts as blank, so "  " leads to searchContacts(false,
                // ...).
                if (charSequence.toString().trim().length() > 0) {
                    return applySchedulers(dataSource.searchContacts(true, charSequence, accountIds));
                } else {
                    return applySchedulers(dataSource.searchContacts(false, charSequence, accountIds));
                }
            })
            .observeOn(schedulerProvider.ui())
            .subscribe(contacts -> {
                // Null and empty results both show an empty list. An error goes to handleError
                // and, as in any Rx stream, ends it, so later edits run no search until bindSearch
                // is called again.
                if (contacts != null && !contacts.isEmpty()) {
                    view.showSearchResults(contacts);
                } else {
                    view.showSearchResults(Collections.<ContactItem>emptyList());
                }
            }, this::handleError));
    }

    /**
     * Starts the contacts sync service and the local contact listener, then syncs accounts with
     * the system, in that order.
     */
    public void startSync() {
        SyncDataService.startContactsSync(context);
        ListenerChangeLocalContactService.start(context);
        ContactSync.syncAccountsWithSystem(context);
    }
}
