/*
 * Looks up the three views of an event list date header and stores them in the holder's fields,
 * then clears those fields again when unbind runs.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class EventAdapter$ViewHeaderHolder_ViewBinding implements Unbinder {
  public EventAdapter.ViewHeaderHolder target;

  public EventAdapter$ViewHeaderHolder_ViewBinding(EventAdapter.ViewHeaderHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another class, so a wrong
    // layout fails when the holder is built.
    target.ivCenter = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'ivCenter'", ImageView.class);
    target.tvDateName = Utils.findRequiredViewAsType(source, R.id.tv_date_name, "field 'tvDateName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    EventAdapter.ViewHeaderHolder target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCenter = null;
    target.tvDateName = null;
    target.tvDate = null;
  }
}
