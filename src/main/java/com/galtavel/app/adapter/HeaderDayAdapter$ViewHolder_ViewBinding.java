/*
 * Attaches the day-name and day-number TextViews and the rl_parent RelativeLayout to a
 * HeaderDayAdapter.ViewHolder, and each of them must exist in the row. unbind nulls all three and
 * refuses a second call. HeaderDayAdapter resizes the parent and restyles the day number through
 * these references, so they must be set before bindItem runs.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class HeaderDayAdapter$ViewHolder_ViewBinding implements Unbinder {
  public HeaderDayAdapter.ViewHolder target;

  public HeaderDayAdapter$ViewHolder_ViewBinding(HeaderDayAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvNameDay = Utils.findRequiredViewAsType(source, R.id.tv_name_day, "field 'tvNameDay'", TextView.class);
    target.tvDayOfMonth = Utils.findRequiredViewAsType(source, R.id.tv_day_of_month, "field 'tvDayOfMonth'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'parent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderDayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameDay = null;
    target.tvDayOfMonth = null;
    target.parent = null;
  }
}
