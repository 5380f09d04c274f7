/*
 * Resolves the txtEmail TextView and cbEmail CheckBox of a notification account row and stores
 * them on the holder, failing if either is absent or of another type. unbind clears both fields
 * and marks the binding spent, so a second call throws IllegalStateException.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ListAccountNotifyAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ListAccountNotifyAdapter$ViewHolder target;

  public ListAccountNotifyAdapter$ViewHolder_ViewBinding(
      ListAccountNotifyAdapter$ViewHolder target, View source) {
    this.target = target;

    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'tvEmail'", TextView.class);
    target.cbSelectEmail = Utils.findRequiredViewAsType(source, R.id.cbEmail, "field 'cbSelectEmail'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ListAccountNotifyAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.cbSelectEmail = null;
  }
}
