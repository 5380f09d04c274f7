/*
 * Lists the calendar events tied to the host contact's email addresses in a RecyclerView with
 * sticky headers, and scrolls the list to today. initViews calls setupRecyclerView, which attaches
 * the adapter and then asks the presenter to load. The presenter answers through showEvents,
 * showEvent, showError2, setLoading and setRefreshing. Tapping an event opens its detail screen
 * with request code 3007, and the event id and type that come back are passed to the presenter.
 * scrollPosition is shared between showEvents and scrollToToday.
 */
package com.galtavel.app.module.contact.detail.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.adapter.EventAdapter;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.callback.ListItemCallbacks;
import app.api.auth.BaseItem;
import app.mvp.BaseFragment;
import app.contact.event.DaggerContactEventComponent;
import app.contact.event.ContactEventModule;
import app.contact.event.ContactEventPresenter;
import app.contact.event.ContactEventView;
import app.format.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class ContactEventFragment extends BaseFragment<ContactDetailActivity, ContactEventPresenter> implements ContactEventView<ContactEventPresenter>, ListItemCallbacks {
	@BindView(R.id.rv_contact_event) public RecyclerView rvContactEvent;
	@BindView(R.id.rl_empty) public RelativeLayout rlEmpty;
	@BindView(R.id.progressBarLayout) public RelativeLayout progressBarLayout;

	public EventAdapter adapter;
	public LinearLayoutManager layoutManager;

	/**
	 * Adapter index of today's item, computed in showEvents and used by scrollToToday.
	 */
	public int scrollPosition;

	public static ContactEventFragment newInstance(Bundle bundle) {
		ContactEventFragment fragment = new ContactEventFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contact_event;
	}

	/**
	 * Drops the event with the given id and does nothing if no item has it; when the last item
	 * goes, the empty layout replaces the list.
	 */
	@Override
	public void showError2(String eventId) {
		if (!adapter.removeItemById(eventId)) return;
		if (adapter.getItemCount() == 0) {
			setLoading(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3007 is the request code used by onItemClick; a cancelled or data-less result is
		// ignored, and a missing type arrives as -1.
		switch (requestCode) {
			case 3007: {
				if (resultCode != Activity.RESULT_OK || data == null) {
					break;
				}
				String eventId = data.getStringExtra("result_extra_event_id");
				int type = data.getIntExtra("result_extra_type", -1);
				presenter.onEventResult(eventId, type);
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter before the view goes; adapter and layoutManager stay null until
		// initViews runs again.
		if (rvContactEvent != null) {
			rvContactEvent.setAdapter(null);
			rvContactEvent = null;
		}
		adapter = null;
		layoutManager = null;
		super.onDestroyView();
	}

	@Override
	public void setLoading(boolean show) {
		// true shows the empty layout and hides the list; in both cases the progress layout is
		// hidden.
		rlEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
		rvContactEvent.setVisibility(show ? View.GONE : View.VISIBLE);
		setRefreshing(false);
	}

	@Override
	public void setRefreshing(boolean loading) {
		progressBarLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showEvent(EventItem eventItem) {
		adapter.updateItem(eventItem);
	}

	@Override
	public void initViews(View view) {

		Log.i(getTagName(), presenter == null ? "null" : "presenter initial");
		setupRecyclerView();

	}

	@Override
	public void injectDependencies() {
		DaggerContactEventComponent.builder()
			.appComponent(getComponent())
			.module(new ContactEventModule(this))
			.build().inject(this);
	}

	@Override
	public void showEvents(List<EventItem> items, boolean clearOldData) {
		// Defaults to the end of the list, so with no today item and no future item the today
		// header is appended last.
		int position = items.size();
		int nowTimeSeconds = DateTimeUtils.nowSeconds();
		boolean isTodayAvailable = false;
		for (int i=0; i<items.size(); i++) {
			// headId is in seconds; widening to long before multiplying keeps the millisecond
			// value from overflowing int. Today is checked before future, so an item later today
			// counts as today.
			if (DateUtils.isToday(((long) items.get(i).headId)*1000)) {
				isTodayAvailable = true;
				scrollPosition = i;
				break;
			}
			// The first item after now marks where a missing today header belongs.
			if (items.get(i).headId > nowTimeSeconds) {
				position = i;
				break;
			}
		}

		// No event falls on today: insert a header for today before the first future event
		if (!isTodayAvailable) {
			// Inserts into the passed list, which therefore has to be mutable. Example: head ids
			// for yesterday and tomorrow stop the loop at index 1, so the header goes between them
			// and scrollPosition is 1.
			items.add(position, new EventItem((int) DateTimeUtils.startOfDaySeconds(DateTimeUtils.millisToSeconds(Calendar.getInstance().getTimeInMillis()))));
			scrollPosition = position;
		}

		if (clearOldData) {
			// Appended data offsets today's index by the items already shown; both paths scroll to today.
			adapter.replaceItems(items);
		} else {
			// Example: with 20 items already shown and today at index 3 of the new batch,
			// scrollPosition becomes 23.
			scrollPosition += adapter.getItemCount();
			adapter.addItems(items);
		}
		scrollToToday();
	}

	public void scrollToToday() {
		// Offset 0 puts today's item at the top of the visible list.
		layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
	}

	public void setupRecyclerView() {
		adapter = new EventAdapter(false);
		adapter.setListener(this);
		layoutManager = new LinearLayoutManager(activity);
		rvContactEvent.setLayoutManager(layoutManager);
		rvContactEvent.setHasFixedSize(true);
		rvContactEvent.setAdapter(adapter);
		// The decoration reads its headers from the adapter, so it can only be created after the
		// adapter.
		rvContactEvent.addItemDecoration(new app.widget.sticky.StickyHeaderDecoration(adapter));
		// Loading starts only once the adapter exists, because showEvents writes straight to it;
		// the addresses come from the contact set by the host activity.
		presenter.loadContactEvents(GlobalUtils.getRecipientAddresses(activity.getContactItem().emailAddresses));
	}

	@Override
	public void onItemClick(int viewType, BaseItem item, View view, int position) {
		// 7001 is the only view type acted on, and only then is the item cast to EventItem.
		if (viewType == 7001) {
			Bundle bundle = new Bundle();
			bundle.putString("key_event_id", ((EventItem)item).id);
			openActivityForResult(EventDetailActivity.class, bundle, 3007);
		}
	}
}
