/*
 * Shows events one day per page: a horizontal header row of days sits above a pager of day pages,
 * and both read the day list and selected index held by the presenter. initViews builds the
 * header, which asks the presenter to load days, and then the pager. After that, swiping the pager
 * or tapping a header day both end in onPageSelected, which moves the header highlight and scroll,
 * updates the activity title and stores the new selected index. refreshFragments lets the owner
 * reload events in the day pages.
 */
package com.galtavel.app.module.event.eventview.day.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.galtavel.app.adapter.HeaderDayAdapter;
import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import com.galtavel.app.element.AmosViewPager;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import app.module.event.eventview.day.di.DayEventComponent;
import app.module.event.eventview.day.di.DayEventContract;
import app.module.event.eventview.day.di.DayEventModule;
import app.module.event.eventview.day.di.DayEventPresenter;
import com.galtavel.app.module.event.eventview.day.viewpager.DayFragment;
import app.event.model.DayItem;
import app.mvp.BaseFragment;
import app.ui.pager.DayPagerAdapter;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.List;

public class DayEventFragment extends BaseFragment<EventViewActivity, DayEventPresenter>
        implements DayEventContract<DayEventPresenter>, ListItemCallbacks, ViewPager.OnPageChangeListener {

    @BindView(R.id.rv_day_view_header)
    public RecyclerView rvHeaderDay;
    @BindView(R.id.pager)
    public AmosViewPager pager;

    public HeaderDayAdapter headerDayAdapter;
    public LinearLayoutManager headerLayoutManager;
    public DayPagerAdapter dayPagerAdapter;
    public String fragmentTag;

    /**
     * Every instance gets the same fixed tag, which the owner can read back through
     * getFragmentTag.
     */
    public static DayEventFragment newInstance(Bundle args) {
        DayEventFragment fragment = new DayEventFragment();
        fragment.setArguments(args);
        fragment.setFragmentTag("tag_day_fragment");
        return fragment;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_event_day_view;
    }

    public final void setupPager() {
        dayPagerAdapter = new DayPagerAdapter(getChildFragmentManager(), presenter.getDays());
        pager.setAdapter(dayPagerAdapter);
        // The start page is set before this fragment is added as a listener, so positioning the
        // pager here does not run onPageSelected.
        pager.setCurrentItem(presenter.getSelectedIndex());
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void scrollToPosition(int position) {
        // An offset of 0 puts the given day at the left edge of the header row.
        headerLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showDays(List<DayItem> days) {
        headerDayAdapter.replaceItems(days);
    }

    @Override
    public void onPageSelected(int position) {
        selectDay(position);
        DayItem dayItem = presenter.getDays().get(position);
        // Formats the selected day item's value with the date-year pattern and shows the result as
        // the activity title.
        String _date = DateTimeUtils.formatSeconds(dayItem.getColor(), DateTimeUtils.dateYear(activity));
        activity.setTitleText(_date);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void initViews(View contentView) {
        // The header must come first: it creates the header adapter that selectDay writes to, and
        // it calls loadDays before setupPager reads the presenter's day list.
        setupHeader();
        setupPager();

        GlobalUtils.logAnalyticsEvent(activity, "Calendar_dayoverview");
    }

    @Override
    public void injectDependencies() {
        // Builds the component from the app component and a module bound to this fragment, then
        // injects this fragment's dependencies.
        DayEventComponent.DayEventComponentBuilder builder = DayEventComponent.builder();
        builder.appComponent(getComponent());
        builder.module(new DayEventModule(this));
        builder.build().inject(this);
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void scrollToToday() {
        pager.setCurrentItem(presenter.getTodayIndex());

        // Scrolls the header to the display start day that the presenter computes for today under
        // the stored view mode.
        int startDay = presenter.computeDisplayDay(DayViewUtils.getStoredViewMode(), presenter.getDays().get(presenter.getTodayIndex()));
        scrollToPosition(startDay);
    }

    public final void selectDay(final int pagerPosition) {
        // The old index is read before setSelectedIndex runs at the end; storing the new index
        // first would leave the previously selected header day highlighted.
        int oldPosition = presenter.getSelectedIndex();
        headerDayAdapter.getItems().get(oldPosition).setSelected(false);
        headerDayAdapter.getItems().get(pagerPosition).setSelected(true);
        headerDayAdapter.notifyItemChanged(oldPosition);
        headerDayAdapter.notifyItemChanged(pagerPosition);

        DayItem dayEvent = presenter.getDays().get(pagerPosition);

        int headerStartDay = presenter.computeDisplayDay(DayViewUtils.getStoredViewMode(), dayEvent);
        // A negative start day is clamped, so a computed -2 scrolls the header to position 0.
        headerStartDay = headerStartDay >= 0 ? headerStartDay : 0;
        scrollToPosition(headerStartDay);

        presenter.setSelectedIndex(pagerPosition);
    }

    public final void setupHeader() {
        headerDayAdapter = new HeaderDayAdapter(activity, DayViewUtils.CalendarMode.DAY);
        headerLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvHeaderDay.setLayoutManager(headerLayoutManager);
        rvHeaderDay.setHasFixedSize(true);
        rvHeaderDay.setAdapter(headerDayAdapter);
        headerDayAdapter.setListener(this);
        // Runs after the adapter and listener are attached, so the loaded days can be shown
        // through showDays.
        presenter.loadDays();
    }

    @Override
    public void onItemClick(int actionID, BaseItem item, View view, int position) {
        // Any other action ID is ignored.
        switch (actionID) {
            // click on a day in the header row
            case 4001:
                // Changing the page fires onPageSelected, which performs the header selection, the
                // scroll and the title update for the tapped day.
                pager.setCurrentItem(position);
                break;

        }
    }

    /**
     * When forced is false, every child page reloads; when it is true, only the page whose
     * position equals the selected index reloads, and the loop then stops.
     */
    public void refreshFragments(boolean forced) {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment == null) {
                continue;
            }

            // Every child fragment must be a DayFragment, or this cast throws a
            // ClassCastException.
            DayFragment dayFragment = (DayFragment) fragment;
            if (!forced) {
                dayFragment.reloadEvents();
            } else {
                if (dayFragment.getPosition() == presenter.getSelectedIndex()) {
                    dayFragment.reloadEvents();
                    break;
                }
            }
        }
    }
}
