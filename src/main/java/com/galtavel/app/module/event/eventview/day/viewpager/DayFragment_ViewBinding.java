/*
 * Connects DayFragment's public view fields to views found by id in the inflated layout and clears
 * them again on unbind. Butter Knife's findRequiredView calls throw if an id is missing, so the
 * layout must contain every view. unbind can run only once for each binding.
 */
package com.galtavel.app.module.event.eventview.day.viewpager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class DayFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null means the bindings were already cleared.
   */
  public DayFragment target;

  public DayFragment_ViewBinding(DayFragment target, View source) {
    this.target = target;

    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScroll_event, "field 'nestedScrollView'", NestedScrollView.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.llBgLine = Utils.findRequiredViewAsType(source, R.id.ll_bg_line, "field 'llBgLine'", LinearLayout.class);
    target.clEventView = Utils.findRequiredViewAsType(source, R.id.cl_event_view, "field 'clEventView'", RelativeLayout.class);
    target.llEventAllDay = Utils.findRequiredViewAsType(source, R.id.ll_event_all_day, "field 'llEventAllDay'", LinearLayout.class);
    target.llParentAllDay = Utils.findRequiredViewAsType(source, R.id.ll_parent_all_day, "field 'llParentAllDay'", LinearLayout.class);
    target.moreEventLayoutTop = Utils.findRequiredView(source, R.id.moreEventLayoutTop, "field 'moreEventLayoutTop'");
    target.txtMoreEventTop = Utils.findRequiredViewAsType(source, R.id.txtMoreEventTop, "field 'txtMoreEventTop'", TextView.class);
    target.moreEventLayoutBottom = Utils.findRequiredView(source, R.id.moreEventLayoutBottom, "field 'moreEventLayoutBottom'");
    target.txtMoreEventBottom = Utils.findRequiredViewAsType(source, R.id.txtMoreEventBottom, "field 'txtMoreEventBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    DayFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why DayFragment's posted indicator
    // refresh checks nestedScrollView before using it.
    target.nestedScrollView = null;
    target.llTime = null;
    target.llBgLine = null;
    target.clEventView = null;
    target.llEventAllDay = null;
    target.llParentAllDay = null;
    target.moreEventLayoutTop = null;
    target.txtMoreEventTop = null;
    target.moreEventLayoutBottom = null;
    target.txtMoreEventBottom = null;
  }
}
