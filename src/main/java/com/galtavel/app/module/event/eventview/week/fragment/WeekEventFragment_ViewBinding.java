/*
 * Binds the fragment's pager field to the R.id.pager view found in the source view, and nulls it
 * again on unbind.
 */
package com.galtavel.app.module.event.eventview.week.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.app.element.AmosViewPager;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class WeekEventFragment_ViewBinding implements Unbinder {

    public WeekEventFragment target;

    public WeekEventFragment_ViewBinding(WeekEventFragment target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", AmosViewPager.class);
    }

    @Override
    public void unbind() {
        WeekEventFragment target = this.target;
        // The first unbind nulls target, so any later call throws here instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
    }
}
