/*
 * Butter Knife binding for WeekFragment. The constructor finds each required view by id in the
 * inflated root and stores it in the matching public field; a missing view or a view of the wrong
 * type throws. unbind sets every field and the stored target to null, so later access sees null
 * and a second unbind throws.
 */
package com.galtavel.app.module.event.eventview.week.viewpager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class WeekFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  public WeekFragment target;

  /**
   * source is the fragment's inflated root, which must contain every id listed below.
   */
  public WeekFragment_ViewBinding(WeekFragment target, View source) {
    this.target = target;

    target.rvHeaderDay = Utils.findRequiredViewAsType(source, R.id.rv_day_view_header, "field 'rvHeaderDay'", LinearLayout.class);
    target.llBgLineHorizontal = Utils.findRequiredViewAsType(source, R.id.ll_bg_line_horizontal, "field 'llBgLineHorizontal'", LinearLayout.class);
    target.llBgLineVertical = Utils.findRequiredViewAsType(source, R.id.ll_bg_line_vertical, "field 'llBgLineVertical'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.clEventView = Utils.findRequiredViewAsType(source, R.id.cl_event_view, "field 'clEventView'", RelativeLayout.class);
    target.rlEventOverDay = Utils.findRequiredViewAsType(source, R.id.rl_event_over_day, "field 'rlEventOverDay'", RelativeLayout.class);
    target.llParentAllDay = Utils.findRequiredViewAsType(source, R.id.ll_parent_all_day, "field 'llParentAllDay'", LinearLayout.class);
    target.rlBgAllDay = Utils.findRequiredViewAsType(source, R.id.rl_bg_all_day, "field 'rlBgAllDay'", RelativeLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScroll_event, "field 'nestedScrollView'", NestedScrollView.class);
    // These two fields are plain View, so they are found without a type cast.
    target.moreEventLayoutTop = Utils.findRequiredView(source, R.id.moreEventLayoutTop, "field 'moreEventLayoutTop'");
    target.txtMoreEventTop = Utils.findRequiredViewAsType(source, R.id.txtMoreEventTop, "field 'txtMoreEventTop'", TextView.class);
    target.moreEventLayoutBottom = Utils.findRequiredView(source, R.id.moreEventLayoutBottom, "field 'moreEventLayoutBottom'");
    target.txtMoreEventBottom = Utils.findRequiredViewAsType(source, R.id.txtMoreEventBottom, "field 'txtMoreEventBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    WeekFragment target = this.target;
    // Fails on a second unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is why WeekFragment's posted scroll update checks nestedScrollView for
    // null.
    target.rvHeaderDay = null;
    target.llBgLineHorizontal = null;
    target.llBgLineVertical = null;
    target.llTime = null;
    target.clEventView = null;
    target.rlEventOverDay = null;
    target.llParentAllDay = null;
    target.rlBgAllDay = null;
    target.nestedScrollView = null;
    target.moreEventLayoutTop = null;
    target.txtMoreEventTop = null;
    target.moreEventLayoutBottom = null;
    target.txtMoreEventBottom = null;
  }
}
