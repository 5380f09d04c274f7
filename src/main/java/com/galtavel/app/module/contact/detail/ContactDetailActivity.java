/*
 * Shows one contact in four tabs (info, mail, events, files) under a toolbar titled with the
 * contact's name and first email address. The contact arrives as a parcelable extra through start.
 * onCreate sets the layout, then initContent reads that extra before it builds the pager, so the
 * tab fragments can fetch the contact through getContactItem. The presenter is injected through a
 * Dagger component in onContentViewBound.
 */
package com.galtavel.app.module.contact.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.element.AmosViewPager;
import com.galtavel.app.module.contact.detail.event.ContactEventFragment;
import com.galtavel.app.module.contact.detail.file.ContactFileFragment;
import com.galtavel.app.module.contact.detail.info.ContactInfoFragment;
import com.galtavel.app.module.contact.detail.mail.ContactMailFragment;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.tabs.TabLayout;

import app.ui.pager.TabPagerAdapter;
import app.contact.detail.DaggerContactDetailComponent;
import app.contact.detail.ContactDetailModule;
import app.contact.detail.ContactDetailPresenter;
import app.contact.detail.ContactDetailView;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import app.constants.IntentExtras;

public class ContactDetailActivity extends BaseActivity<ContactDetailPresenter> implements ContactDetailView<ContactDetailPresenter> {
	@BindView(R.id.toolbar) public Toolbar toolbar;
	@BindView(R.id.tab_layout) public TabLayout tabLayout;
	@BindView(R.id.pager) public AmosViewPager pager;

	/**
	 * Starts as an empty ContactItem in initContent and is replaced by the intent extra when one
	 * is present; the tab fragments read it through getContactItem.
	 */
	public ContactItem contactItem;

	/**
	 * Packs the contact under the shared extra key so that initContent can read it back in the new
	 * activity.
	 */
	public static void start(BaseActivity activity, ContactItem contactItem) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(IntentExtras.getContactItemKey(), contactItem);
		activity.launchActivityWithBundle(ContactDetailActivity.class, bundle);
	}

	@Override
	public int getMessageResId() {
		return R.string.need_grant_permission_to_download_attachments;
	}

	/**
	 * Builds the component from the app component and a module wrapping this view, then injects
	 * the presenter field of this activity.
	 */
	@Override
	public void onContentViewBound() {
		DaggerContactDetailComponent.builder()
			.appComponent(getAppComponent())
			.module(new ContactDetailModule(this))
			.build().inject(this);
	}

	public ContactItem getContactItem() {
		return contactItem;
	}

	/**
	 * Needs the layout set first because it uses the bound toolbar and pager; it fills contactItem
	 * before setupViewPager so the tab fragments can read the contact.
	 */
	public final void initContent() {
		this.contactItem = new ContactItem();
		if (getIntent() != null && getIntent().hasExtra(IntentExtras.getContactItemKey())) {
			contactItem = getIntent().getParcelableExtra(IntentExtras.getContactItemKey());
		}

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			ThemeUtils.styleToolbar(toolbar, false);
			// Title and subtitle are set in a posted runnable, after the pending layout pass; the
			// subtitle is the first email address, or blank when the contact has none.
			toolbar.post(() -> {
					actionBar.setTitle(contactItem.displayName);
					actionBar.setSubtitle(contactItem.emailAddresses.size() > 0 ? contactItem.emailAddresses.get(0).address : "");
				}
			);
		}
		setupViewPager();
	}

	/**
	 * Tabs appear in the order added: Info, Mail, Event, File. Each fragment gets an empty bundle
	 * because it reads the contact from this activity, not from its arguments.
	 */
	public final void setupViewPager() {
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment(ContactInfoFragment.newInstance(new Bundle()), DisplayUtils.getAppString(R.string.title_info));
		pagerAdapter.addFragment(ContactMailFragment.newInstance(new Bundle()), DisplayUtils.getAppString(R.string.title_mail));
		pagerAdapter.addFragment(ContactEventFragment.newInstance(new Bundle()), DisplayUtils.getAppString(R.string.title_event));
		pagerAdapter.addFragment(ContactFileFragment.newInstance(new Bundle()), DisplayUtils.getAppString(R.string.title_file));
		pager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(pager);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		// Logs whether injection has filled the presenter by this point in onCreate.
		Log.i("ContactDetailActivity", presenter == null ? "null" : "presenter initial");
		initContent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// android.R.id.home is the up arrow enabled in initContent; it acts as back, and returning
		// true consumes the event.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
