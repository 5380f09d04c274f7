/*
 * Connects a ListContactsFilterAdapter row holder to its layout for ButterKnife. The constructor
 * looks up three views in the row and stores them in the holder, and unbind later drops those
 * references.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ListContactsFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ListContactsFilterAdapter.ViewHolder target;

  public ListContactsFilterAdapter$ViewHolder_ViewBinding(ListContactsFilterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so ButterKnife throws if the row lacks this id or the view has
    // another type.
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cbEmail, "field 'cb'", CheckBox.class);
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.llFilter, "field 'llFilter'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListContactsFilterAdapter.ViewHolder target = this.target;
    // Unbinding works only once: the target is cleared first, so a second call stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;
    target.cb = null;
    target.llFilter = null;
  }
}
