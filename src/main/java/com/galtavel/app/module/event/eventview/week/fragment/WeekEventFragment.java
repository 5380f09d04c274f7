/*
 * Shows a week-by-week calendar pager over the flat list of day items that the presenter builds.
 * Each pager page covers seven consecutive entries, so a day index maps to page index / 7 and a
 * page maps back to its first day by position * 7. initViews has the presenter build the days
 * before initPager hands that list to the adapter. Selecting a page stores that page's first day
 * index in the presenter and retitles the activity from that day. refreshFragments uses the stored
 * index to choose which child page fragments reload.
 */
package com.galtavel.app.module.event.eventview.week.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.galtavel.app.element.AmosViewPager;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.event.eventview.week.viewpager.WeekFragment;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.pager.WeekPagerAdapter;
import app.mvp.BaseFragment;
import app.event.model.DayItem;
import app.module.event.week.di.DaggerWeekComponent;
import app.module.event.week.di.WeekModule;
import app.module.event.week.di.WeekPresenter;
import app.module.event.week.di.WeekView;
import app.format.DateTimeUtils;

import java.util.List;

public class WeekEventFragment extends BaseFragment<EventViewActivity, WeekPresenter>
        implements WeekView<WeekPresenter>, ViewPager.OnPageChangeListener {

    public WeekPagerAdapter adapter;

    public String fragmentTag;

    @BindView(R.id.pager)
    public AmosViewPager pager;

    /**
     * Stores the bundle as the fragment arguments and fixes the tag that getFragmentTag later
     * returns.
     */
    public static WeekEventFragment newInstance(Bundle data) {
        WeekEventFragment fragment = new WeekEventFragment();
        fragment.setArguments(data);
        fragment.setFragmentTag("tag_week_fragment");
        return fragment;
    }

    /**
     * Needs presenter.buildDays() to have run, because the adapter gets the presenter's day list
     * when it is built; for example, today index 10 opens page 1, which holds days 7 to 13.
     */
    public final void initPager() {
        adapter = new WeekPagerAdapter(getChildFragmentManager(), presenter.getDays());
        pager.setAdapter(adapter);
        // each page shows one week, i.e. seven day items
        pager.setCurrentItem(presenter.getTodayIndex() / 7);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void injectDependencies() {
        DaggerWeekComponent.WeekComponentBuilder builder = DaggerWeekComponent.builder();
        builder.appComponent(getComponent());
        builder.weekModule(new WeekModule(this));
        builder.build().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_event_week_view;
    }

    @Override
    public void initViews(View view) {
        GlobalUtils.logAnalyticsEvent(activity, "Calendar_weekoverview");
        // Days must exist before initPager reads them through the presenter.
        presenter.buildDays();
        initPager();
    }

    public List<DayItem> getEvents() {
        return presenter.getDays();
    }

    /**
     * Uses the same integer division as initPager, but on the presenter's current index.
     */
    public void scrollToToday() {
        pager.setCurrentItem(presenter.getCurrentIndex() / 7);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 3 maps to day index 21, the first day of that page; this stored index is what
        // refreshFragments later divides by 7 to find the visible page.
        presenter.setTodayIndex(position * 7);
        DayItem day = presenter.getDays().get(position * 7);
        // The title is built from the day's getColor() value, formatted with the pattern returned
        // by formatDayMonthDay for the activity.
        String title = DateTimeUtils.formatSeconds(
                day.getColor(), DateTimeUtils.formatDayMonthDay(activity));
        activity.setTitleText(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for the options menu before delegating view creation to the base class.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    /**
     * With isAll false every child page reloads; with true only the child whose page position
     * equals todayIndex / 7 reloads, and the loop then stops. Null entries are skipped, and every
     * other child is cast to WeekFragment, so the child manager must hold only WeekFragment
     * instances.
     */
    public void refreshFragments(boolean isAll) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            WeekFragment weekFragment = (WeekFragment) fragment;
            if (!isAll) {
                weekFragment.reloadEvents();
            } else if (weekFragment.getPagePosition() == presenter.getTodayIndex() / 7) {
                weekFragment.reloadEvents();
                break;
            }
        }
    }
}
