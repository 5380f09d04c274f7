/*
 * Finds the single date text view of an availability header holder and assigns it to tvDate.
 * Unbind nulls it and throws if it runs a second time.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class EventAvailabilityAdapter$ViewHeaderHolder_ViewBinding implements Unbinder {
  public EventAvailabilityAdapter.ViewHeaderHolder target;

  public EventAvailabilityAdapter$ViewHeaderHolder_ViewBinding(EventAvailabilityAdapter.ViewHeaderHolder target,
      View source) {
    this.target = target;

    // The lookup throws when the layout has no txtDate view or that view is not a TextView.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    EventAvailabilityAdapter.ViewHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
