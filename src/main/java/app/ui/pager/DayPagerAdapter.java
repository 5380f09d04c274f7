/*
 * Supplies one DayFragment per DayItem to a ViewPager, passing the page index and a value from the
 * item in the fragment's argument Bundle.
 */
package app.ui.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtavel.app.module.event.eventview.day.viewpager.DayFragment;

import app.event.model.DayItem;

import java.util.List;

public class DayPagerAdapter extends FragmentPagerAdapter {

    public List<DayItem> dayItems;

    public DayPagerAdapter(FragmentManager fm, List<DayItem> dayItems) {
        super(fm);
        // The list is kept by reference, so the page count follows whatever the caller later does
        // to it.
        this.dayItems = dayItems;
    }

    @Override
    public int getCount() {
        return dayItems.size();
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        // The value stored under extras_time is the item's getColor() result, read when the page
        // is created.
        bundle.putInt("extras_time", dayItems.get(position).getColor());
        bundle.putInt("extras_position", position);
        return DayFragment.newInstance(bundle);

    }
}
