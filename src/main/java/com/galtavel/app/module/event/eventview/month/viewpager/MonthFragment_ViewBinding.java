/*
 * Binds the fragment's llDayHeader and llMonth fields to the views with those ids in the inflated
 * layout, through ButterKnife's required lookup, which fails if a view is missing or of another
 * type; unbind nulls both fields and drops the target.
 */
package com.galtavel.app.module.event.eventview.month.viewpager;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class MonthFragment_ViewBinding implements Unbinder {
  public MonthFragment target;

  public MonthFragment_ViewBinding(MonthFragment target, View source) {
    this.target = target;

    target.llDayHeader = Utils.findRequiredViewAsType(source, R.id.llDayHeader, "field 'llDayHeader'", LinearLayout.class);
    target.llMonth = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'llMonth'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MonthFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDayHeader = null;
    target.llMonth = null;
  }
}
