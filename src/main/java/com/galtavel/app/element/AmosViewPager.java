package com.galtavel.app.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager view, used in layouts for the calendar's day and week pages and the contact
 * detail tabs. Its callers use only ViewPager's own members.
 */
public class AmosViewPager extends ViewPager {

    public AmosViewPager(Context context) {
        super(context);
    }

    public AmosViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
