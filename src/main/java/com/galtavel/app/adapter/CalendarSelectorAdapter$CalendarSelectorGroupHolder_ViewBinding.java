/*
 * Connects a calendar group row holder to its views: the constructor looks up the divider, title
 * and arrow by id and routes debounced clicks on the root view to the holder's toggle. Unbind
 * reverses both and can run only once per binding.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class CalendarSelectorAdapter$CalendarSelectorGroupHolder_ViewBinding implements Unbinder {
  public CalendarSelectorAdapter.CalendarSelectorGroupHolder target;

  public View rootView;

  /**
   * Each lookup throws with the quoted field or method name when the id is missing from the
   * inflated row.
   */
  public CalendarSelectorAdapter$CalendarSelectorGroupHolder_ViewBinding(final CalendarSelectorAdapter.CalendarSelectorGroupHolder target, View source) {
    this.target = target;

    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rootView, "method 'toggle'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggle();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarSelectorAdapter.CalendarSelectorGroupHolder target = this.target;
    // Because target is cleared just below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line = null;
    target.text = null;
    target.imgArrow = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
