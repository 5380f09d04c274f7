package com.galtavel.app.module.event.eventview.month.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.event.eventview.month.viewpager.MonthFragment;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.event.monthview.di.MonthComponentImpl;
import app.event.monthview.di.MonthModule;
import app.event.monthview.di.MonthPresenter;
import app.event.monthview.di.MonthView;
import app.format.DateTimeUtils;
import app.mvp.BaseFragment;
import app.ui.pager.MonthPagerAdapter;

import java.util.List;

/**
 * Month view of the calendar screen: a pager of MonthFragment pages, one per month of the synced
 * span, whose first-day times come from the presenter. A time passed under
 * "extra_time_month_view" opens the page of that month and lets that page reopen the day popup.
 */
public class MonthEventFragment extends BaseFragment<EventViewActivity, MonthPresenter>
        implements MonthView<MonthPresenter>, ViewPager.OnPageChangeListener {

    private static final String EXTRA_TIME_MONTH_VIEW = "extra_time_month_view";

    @BindView(R.id.pager)
    public ViewPager pager;

    public MonthPagerAdapter adapter;
    public String fragmentTag;

    public static MonthEventFragment newInstance(Bundle args) {
        MonthEventFragment fragment = new MonthEventFragment();
        // MonthFragment pages read their own arguments, so this one always has a bundle.
        fragment.setArguments(args == null ? new Bundle() : new Bundle(args));
        fragment.setFragmentTag("tag_month_fragment");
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
        MonthComponentImpl.builder()
                .appComponent(getComponent())
                .monthModule(new MonthModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_event_month_view;
    }

    @Override
    public void initViews(View view) {
        Bundle args = getArguments();
        boolean hasTime = args != null && args.containsKey(EXTRA_TIME_MONTH_VIEW);
        int time = hasTime ? args.getInt(EXTRA_TIME_MONTH_VIEW) : DateTimeUtils.nowSeconds();
        presenter.loadMonth(time);
        // getSelectedIndex hands out the requested month once, so it is read a single time here.
        int selected = presenter.getSelectedIndex();
        if (hasTime) {
            adapter = new MonthPagerAdapter(getChildFragmentManager(), presenter.getDayTimestamps(),
                    time, selected);
        } else {
            adapter = new MonthPagerAdapter(getChildFragmentManager(), presenter.getDayTimestamps());
        }
        pager.setAdapter(adapter);
        pager.setCurrentItem(selected);
        pager.addOnPageChangeListener(this);
        showMonthTitle(selected);
    }

    /**
     * First-day times (seconds) of the months, indexed by pager position.
     */
    public List<Integer> getMonthStartTimes() {
        return presenter.getDayTimestamps();
    }

    /**
     * Called when a page's day popup closes, so a rebuilt page does not reopen it.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Goes to the page of the current month.
     */
    public void showCurrentPage() {
        pager.setCurrentItem(presenter.getTodayIndex());
    }

    /**
     * Reloads the events of every month page that exists; isBackRefresh also closes an open day
     * popup.
     */
    public void updateMonthFragments(boolean isBackRefresh) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof MonthFragment && fragment.getView() != null) {
                ((MonthFragment) fragment).refreshEvents(isBackRefresh);
            }
        }
    }

    public final void showMonthTitle(int position) {
        List<Integer> days = presenter.getDayTimestamps();
        if (position >= 0 && position < days.size()) {
            activity.setTitleText(DateTimeUtils.formatSeconds(days.get(position),
                    DateTimeUtils.monthYear(activity)));
        }
    }

    @Override
    public void onPageSelected(int position) {
        showMonthTitle(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
