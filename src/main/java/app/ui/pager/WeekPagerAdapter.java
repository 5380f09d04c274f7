/*
 * Supplies one WeekFragment for every seven DayItems and passes only the page position in the
 * argument Bundle.
 */
package app.ui.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtavel.app.module.event.eventview.week.viewpager.WeekFragment;

import app.event.model.DayItem;

import java.util.List;

public class WeekPagerAdapter extends FragmentPagerAdapter {

    public List<DayItem> dayItems;

    public WeekPagerAdapter(FragmentManager fm, List<DayItem> dayItems) {
        super(fm);
        this.dayItems = dayItems;
    }

    @Override
    public int getCount() {
        // Integer division: 30 items give 4 pages and 6 items give 0, so a trailing partial week
        // gets no page.
        return dayItems.size() / 7;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("position_fragment", position);
        return WeekFragment.newInstance(bundle);
    }
}
