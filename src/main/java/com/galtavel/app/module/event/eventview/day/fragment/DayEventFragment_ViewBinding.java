/*
 * Binds the day event fragment's header list and pager from the inflated layout; unbind nulls both
 * fields so the fragment holds no views after the layout is gone.
 */
package com.galtavel.app.module.event.eventview.day.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.app.element.AmosViewPager;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class DayEventFragment_ViewBinding implements Unbinder {
  public DayEventFragment target;

  public DayEventFragment_ViewBinding(DayEventFragment target, View source) {
    this.target = target;

    target.rvHeaderDay = Utils.findRequiredViewAsType(source, R.id.rv_day_view_header, "field 'rvHeaderDay'", RecyclerView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", AmosViewPager.class);
  }

  @Override
  public void unbind() {
    DayEventFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHeaderDay = null;
    target.pager = null;
  }
}
