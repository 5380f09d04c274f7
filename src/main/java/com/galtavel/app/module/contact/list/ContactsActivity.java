/*
 * Shows the device contacts in an indexed list with a letter bar, a search field, an account
 * filter popup and a panel that asks for the contacts permission. The injected presenter supplies
 * the data. setupSearch hands it the search field, refreshPermissionState starts its sync once
 * READ_CONTACTS is granted, and the presenter answers through showSearchResults and showAccounts.
 * Sync events, the update broadcast and item toggles all refresh the list the same way: they write
 * the current query back into the search field. The activity registers with SyncEventBus in
 * onResume and removes itself in onDestroy.
 */
package com.galtavel.app.module.contact.list;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.adapter.ListContactsFilterAdapter;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.element.CustomEditText;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.callback.ListItemCallbacks;
import app.ui.callback.ViewCallback;
import app.contacts.inject.ContactsModule;
import app.contacts.inject.ContactsPresenter;
import app.contacts.inject.ContactsView;
import app.contacts.inject.DaggerContactsComponent;
import app.setting.presenter.SettingState;
import app.format.PermissionUtils;
import app.format.ThemeUtils;
import app.constants.DateFormats;
import app.sync.contacts.SyncEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.welvetix.IndexableRecyclerView.IndexableRecyclerView;
import me.welvetix.IndexableRecyclerView.IndexableRecyclerViewAdapter;

/**
 * One object acts as the presenter's view, the list's item callback, the filter popup's change
 * listener and a SyncEventBus observer, so the callbacks for all four roles arrive here.
 */
public class ContactsActivity extends BaseActivity<ContactsPresenter>
        implements ContactsView<ContactsPresenter>
        , ListItemCallbacks<ContactItem>
        , ListContactsFilterAdapter.OnFilterChangeListener
        , Observer {
    /**
     * Created in setupFilterPopup and shown from showAccounts, anchored to anchorView.
     */
    public ListPopupWindow filterPopup;
    public ListContactsFilterAdapter filterAdapter;

    /**
     * Starts empty and is the list the filter adapter is built over; later account lists arrive
     * through updateItems.
     */
    public List<SettingState> filterItems;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.anchorView)
    public View anchorView;

    @BindView(R.id.indexable_recyclerview)
    public IndexableRecyclerView mIndexableRecyclerView;
    /**
     * Null until the first results arrive, and replaced only when showSearchResults gets contacts
     * that hasSameContacts reports as different.
     */
    public IndexableRecyclerViewAdapter adapter;

    @BindView(R.id.searchLayout)
    public View searchLayout;

    @BindView(R.id.et_search)
    public CustomEditText etSearch;

    @BindView(R.id.ll_empty_contacts)
    public View llEmptyContacts;

    @BindView(R.id.ll_permission_error)
    public View llPermissionError;

    @Override
    public boolean shouldDisposeOnStop() {
        return false;
    }

    /**
     * Used to start this activity from another activity with specified request code.
     */
    public static void start(BaseActivity activity, int requestCode) {
        activity.launchActivityForResult(ContactsActivity.class, requestCode);
    }

    public static Intent createUpdateIntent() {
        // Builds the broadcast that handleBroadcast answers: the update action extra together with
        // type 101 makes it run the current search again.
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action", "com.galtavel.mailcalendarforhotmailandoutlook.update.ui");
        intent.putExtra("broad_cast_extra_type", 101);
        return intent;
    }

    @Override
    public void handleBroadcast(Intent intent) {
        String action = intent.getStringExtra("broadcase_action");
        // Only the update action is handled here, and any other action goes to the base activity.
        // Under the update action, a type other than 101, or a missing one read as -1, is ignored.
        switch (action) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.update.ui":
                switch (intent.getIntExtra("broad_cast_extra_type", -1)) {
                    case 101:
                        // Writing the field's own text back fires its text-change handling again,
                        // so the list is searched again with the unchanged query. update,
                        // onItemToggled and refreshPermissionState use the same idiom.
                        CharSequence text = etSearch.getText();
                        etSearch.setText(text);
                        Log.e("Broadcast", "Update UI Contacts");
                        break;
                }
                break;
            default:
                super.handleBroadcast(intent);
        }
    }

    @Override
    public void onContentViewBound() {
        // Injection supplies the presenter, which setupSearch and refreshPermissionState call
        // directly, so this has to have run before they do.
        DaggerContactsComponent.builder()
                .appComponent(getAppComponent())
                .contactsModule(new ContactsModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        GlobalUtils.logAnalyticsEvent(this, "Contacts_overview");
        Log.i("ContactsActivity", (presenter == null) ? "null" : "presenter initial");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
            // Posted to the toolbar's queue, so the title is applied after the setup work already
            // queued rather than during it.
            toolbar.post(() -> toolbar.setTitle(R.string.contacts));
        }
        // The popup and search binding use the bound views, so they come after setContentView.
        setupFilterPopup();
        setupSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contacts, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ContactsActivity", "onDestroy");
        // Pairs with addObserver in onResume. java.util.Observable ignores repeated adds of the
        // same observer, so many resumes still leave a single registration to remove here.
        SyncEventBus.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actionFilter:
                // Only requests the accounts; the popup opens later, when the presenter answers
                // through showAccounts.
                presenter.loadAccounts();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SyncEventBus.getInstance().addObserver(this);
        // Checked on every resume, so returning from the settings screen opened by
        // onRetryPermission picks up a newly granted permission.
        refreshPermissionState();
    }

    @OnClick(R.id.tv_retry_permission)
    public void onRetryPermission(View view) {
        // Opens this app's system details page, where the user can grant the contacts permission.
        // NEW_TASK starts it outside this activity's task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int sectionIndex, ContactItem contact, View view, int position) {
        ContactDetailActivity.start(ContactsActivity.this, contact);
    }

    @Override
    public void onItemToggled(int position) {
        CharSequence filter = etSearch.getText();
        etSearch.setText(filter);
        Log.i("TAG", "OnItemClick: " + position);
    }

    @Override
    public void showSearchResults(List<ContactItem> contacts) {
        // Example: no contacts and an empty query hide the search bar and show only the empty
        // panel. No contacts with the query "ab" keep the search bar visible so the query can be
        // edited. The letter bar is hidden whenever the list is empty.
        boolean emptyData = contacts.isEmpty();
        llEmptyContacts.setVisibility(emptyData ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(emptyData && TextUtils.isEmpty(etSearch.getText()) ? View.GONE : View.VISIBLE);
        mIndexableRecyclerView.setLetterBarVisible(!emptyData);
        // When the current adapter already holds the same contacts, the existing adapter stays in
        // place instead of a new one being built.
        if (adapter != null && adapter.hasSameContacts(contacts))
            return;
        adapter = new IndexableRecyclerViewAdapter(ContactsActivity.this, contacts, ContactsActivity.this);
        mIndexableRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showAccounts(List<SettingState> accounts) {
        // Fills the popup with the accounts before showing it anchored to anchorView.
        filterAdapter.setItems(accounts);
        filterPopup.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        filterPopup.setAnchorView(anchorView);
        filterPopup.show();
    }

    @Override
    public void update(Observable o, Object arg) {
        CharSequence filter = etSearch.getText();
        etSearch.setText(filter);
    }

    public final void setupFilterPopup() {
        // The adapter is built over this initially empty list, and its rows are supplied later
        // through updateItems in showAccounts.
        filterItems = new ArrayList<>();
        filterPopup = new ListPopupWindow(this);
        filterAdapter = new ListContactsFilterAdapter(filterItems, R.layout.item_account_filter);
        filterPopup.setAdapter(filterAdapter);
        filterPopup.setModal(true);
        filterPopup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        filterAdapter.setChangeListener(this);
    }

    public final void setupSearch() {
        etSearch.setImageClearButton(true);
        etSearch.setListener(new ViewCallback() {
            @Override
            public void onViewReady(View view) {
            }

            @Override
            public void onViewDetached() {
                // When the field reports detachment, its text is reset to the value from
                // DateFormats.getEmptyPattern().
                etSearch.setText(DateFormats.getEmptyPattern());
            }
        });
        // Called after the listener is set. Handing the field to the presenter is what lets the
        // text rewrites elsewhere in this class drive the search.
        presenter.bindSearch(etSearch);
    }

    public final void refreshPermissionState() {
        // The query is re-applied before the permission check, so the list is searched again even
        // when the permission is missing.
        CharSequence text = etSearch.getText();
        etSearch.setText(text);
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            llPermissionError.setVisibility(View.GONE);
            // Sync starts only when READ_CONTACTS is granted. Without it the error panel stays
            // visible and the presenter is not asked to sync.
            presenter.startSync();
        } else {
            llPermissionError.setVisibility(View.VISIBLE);
        }
    }
}
