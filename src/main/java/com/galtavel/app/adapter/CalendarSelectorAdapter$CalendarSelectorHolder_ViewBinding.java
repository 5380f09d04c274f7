/*
 * Binds a single-calendar row holder to its label, checkbox, radio button and color swatch, and
 * clears those four references again on unbind.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtavel.mailcalendarforhotmailandoutlook.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Wires the calendar row's views from the app's R. Every id must exist or the lookup throws.
 */
public class CalendarSelectorAdapter$CalendarSelectorHolder_ViewBinding implements Unbinder {
  public CalendarSelectorAdapter.CalendarSelectorHolder target;

  /**
   * The lookups run against source, the inflated row, so the holder's fields can be used as soon
   * as this returns. The target is kept so that unbind can clear it.
   */
  public CalendarSelectorAdapter$CalendarSelectorHolder_ViewBinding(CalendarSelectorAdapter.CalendarSelectorHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.checkButton, "field 'checkbox'", CheckBox.class);
    target.rbButton = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.rbButton, "field 'rbButton'", RadioButton.class);
    target.imageColor = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.imgColor, "field 'imageColor'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarSelectorAdapter.CalendarSelectorHolder target = this.target;
    // Clearing target first makes any later unbind call throw, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.checkbox = null;
    target.rbButton = null;
    target.imageColor = null;
  }
}
