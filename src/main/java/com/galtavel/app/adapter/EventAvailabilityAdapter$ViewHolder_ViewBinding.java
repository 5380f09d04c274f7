/*
 * Binds the time, account color and subject views of an availability event row into its holder,
 * and nulls all three on unbind.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class EventAvailabilityAdapter$ViewHolder_ViewBinding implements Unbinder {
  public EventAvailabilityAdapter.ViewHolder target;

  public EventAvailabilityAdapter$ViewHolder_ViewBinding(EventAvailabilityAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent or the view has another class, so a wrong
    // layout fails when the holder is built.
    target.txtEventTime = Utils.findRequiredViewAsType(source, R.id.txtEventTime, "field 'txtEventTime'", TextView.class);
    target.imgAccountColor = Utils.findRequiredViewAsType(source, R.id.imgAccountColor, "field 'imgAccountColor'", ImageView.class);
    target.txtEventSubject = Utils.findRequiredViewAsType(source, R.id.txtEventSubject, "field 'txtEventSubject'", TextView.class);
  }

  @Override
  public void unbind() {
    EventAvailabilityAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEventTime = null;
    target.imgAccountColor = null;
    target.txtEventSubject = null;
  }
}
