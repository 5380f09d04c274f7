package com.galtavel.app.module.event.eventview.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.galtavel.app.adapter.EventAdapter;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import app.event.listview.di.ListComponentImpl;
import app.event.listview.di.ListModule;
import app.event.listview.di.ListPresenter;
import app.event.listview.di.ListView;
import app.mvp.BaseFragment;
import app.widget.sticky.StickyHeaderDecoration;

import java.util.Calendar;
import java.util.List;

/**
 * List (agenda) view of the calendar screen: the stored events of the selected calendars in one
 * list, grouped under a sticky header per day. Pull to refresh reloads them, and a tap on an event
 * opens its details with request code 31001, which EventViewActivity refreshes on.
 */
public class ListEventFragment extends BaseFragment<EventViewActivity, ListPresenter>
        implements ListView<ListPresenter>, ListItemCallbacks, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_event)
    public RecyclerView rvEvent;

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.tv_no_event)
    public TextView tvNoEvent;

    public EventAdapter eventAdapter;
    public LinearLayoutManager layoutManager;
    public String fragmentTag;

    public static ListEventFragment newInstance(Bundle args) {
        ListEventFragment fragment = new ListEventFragment();
        fragment.setArguments(args);
        fragment.setFragmentTag("tag_list_fragment");
        return fragment;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    @Override
    public void injectDependencies() {
        ListComponentImpl.builder()
                .appComponent(getComponent())
                .listModule(new ListModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_event_list_view;
    }

    @Override
    public void initViews(View view) {
        eventAdapter = new EventAdapter(false);
        eventAdapter.setListener(this);
        eventAdapter.setStatusVisible(true);
        layoutManager = new LinearLayoutManager(activity);
        rvEvent.setLayoutManager(layoutManager);
        rvEvent.setAdapter(eventAdapter);
        rvEvent.addItemDecoration(new StickyHeaderDecoration(eventAdapter));
        swipeRefreshLayout.setOnRefreshListener(this);
        reloadEvents();
    }

    /**
     * Loads the events of the calendars chosen in the activity's calendar filter.
     */
    public void reloadEvents() {
        presenter.loadEvents(activity.getSelectedCalendars());
    }

    @Override
    public void onRefresh() {
        reloadEvents();
    }

    /**
     * The presenter passes true when the load found no events: the empty text shows instead of
     * the list.
     */
    @Override
    public void setLoading(boolean isLoading) {
        swipeRefreshLayout.setRefreshing(false);
        tvNoEvent.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        rvEvent.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void showEvents(List<EventItem> data, boolean allDayOnly) {
        swipeRefreshLayout.setRefreshing(false);
        eventAdapter.replaceItems(data);
        scrollToToday();
    }

    /**
     * Scrolls to the first day group that starts today or later; headId is that day in seconds.
     */
    public void scrollToToday() {
        if (eventAdapter == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todaySeconds = today.getTimeInMillis() / 1000L;
        for (int i = 0; i < eventAdapter.getItemCount(); i++) {
            if (eventAdapter.getItem(i).headId >= todaySeconds) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public void onItemClick(int requestCode, BaseItem item, View view, int position) {
        // 7001 is EventAdapter's event-row click
        if (requestCode == 7001) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", ((EventItem) item).id);
            EventDetailActivity.launch(activity, bundle, 31001);
        }
    }
}
