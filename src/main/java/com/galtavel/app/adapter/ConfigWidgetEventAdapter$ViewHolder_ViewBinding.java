/*
 * Binds the widget account row holder to its email text, arrow, calendar container and status
 * icon. Debounced clicks on the parent layout are routed to the holder's expand. Unbind clears
 * these fields and detaches the click listener, and can run only once.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ConfigWidgetEventAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ConfigWidgetEventAdapter.ViewHolder target;

  public View rootView;

  public ConfigWidgetEventAdapter$ViewHolder_ViewBinding(final ConfigWidgetEventAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'tvEmail'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.llCalendar = Utils.findRequiredViewAsType(source, R.id.ll_calendar, "field 'llCalendar'", LinearLayout.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    View view;
    // The clicked view is passed through to expand(View).
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'expand'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expand(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigWidgetEventAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into an IllegalStateException.
    this.target = null;

    target.tvEmail = null;
    target.ivArrow = null;
    target.llCalendar = null;
    target.ivStatus = null;

    // Detaching the listener keeps later clicks from reaching a holder whose fields are cleared.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
