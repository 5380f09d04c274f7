/*
 * Supplies one MonthFragment per entry of days and always passes the page position. It adds the
 * currentMonth value only for the page at selectedPosition. A selectedPosition of -1 matches no
 * page, so after clearSelection the later getItem calls add no month value.
 */
package app.ui.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtavel.app.module.event.eventview.month.viewpager.MonthFragment;

import app.format.DateTimeUtils;

import java.util.List;

public class MonthPagerAdapter extends FragmentPagerAdapter {

    public List<Integer> days;
    public int selectedPosition;
    public int currentMonth;

    public MonthPagerAdapter(FragmentManager fm, List<Integer> days) {
        super(fm);
        this.days = days;
        this.selectedPosition = -1;
        // With no explicit month, the default is no selection plus the value of
        // DateTimeUtils.nowSeconds().
        this.currentMonth = DateTimeUtils.nowSeconds();
    }

    public MonthPagerAdapter(FragmentManager fm, List<Integer> days, int currentMonth,
            int selectedPosition) {
        super(fm);
        this.days = days;
        this.selectedPosition = selectedPosition;
        this.currentMonth = currentMonth;
    }

    public void clearSelection() {
        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        // Example: with selectedPosition 2, only getItem(2) gets extra_time_month_view, and every
        // other position gets only position_fragment.
        if (position == selectedPosition) {
            bundle.putInt("extra_time_month_view", currentMonth);
        }
        bundle.putInt("position_fragment", position);
        return MonthFragment.newInstance(bundle);
    }
}
