/*
 * Binds the name and email TextViews of a FilteredContactAdapter.ViewHolder to the row's text1 and
 * text2 views and fails if either id is missing. unbind clears both fields and throws if it is
 * called a second time.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class FilteredContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FilteredContactAdapter.ViewHolder target;

  public FilteredContactAdapter$ViewHolder_ViewBinding(FilteredContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.text1, "field 'txtName'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.text2, "field 'txtEmail'", TextView.class);
  }

  @Override
  public void unbind() {
    FilteredContactAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtEmail = null;
  }
}
