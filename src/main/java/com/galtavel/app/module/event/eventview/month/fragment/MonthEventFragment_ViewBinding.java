/*
 * Puts the month pager into the fragment's field when the layout is inflated. unbind clears it
 * again, so the fragment holds no view afterwards.
 */
package com.galtavel.app.module.event.eventview.month.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

/**
 * Binds the month pager onto the fragment.
 */
public class MonthEventFragment_ViewBinding implements Unbinder {
  public MonthEventFragment target;

  public MonthEventFragment_ViewBinding(MonthEventFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MonthEventFragment target = this.target;
    // unbind works once per binding; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}
