/*
 * Binds the widget email row holder to its email text, radio button and account indicator by id,
 * and clears these references on unbind.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ConfigWidgetEmailAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ConfigWidgetEmailAdapter.ViewHolder target;

  /**
   * A missing id makes the lookup throw, and the message names the holder field.
   */
  public ConfigWidgetEmailAdapter$ViewHolder_ViewBinding(ConfigWidgetEmailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'tvEmail'", TextView.class);
    target.rbSelectEmail = Utils.findRequiredViewAsType(source, R.id.rbEmail, "field 'rbSelectEmail'", RadioButton.class);
    target.accountIndicator = Utils.findRequiredViewAsType(source, R.id.accountIndicator, "field 'accountIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConfigWidgetEmailAdapter.ViewHolder target = this.target;
    // Once target is cleared, a repeated unbind throws instead of passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.rbSelectEmail = null;
    target.accountIndicator = null;
  }
}
