/*
 * Connects the contact-info fragment to its layout. The constructor finds the container by id in
 * the source view and stores it in the fragment, failing with the quoted field name if it is
 * missing or of the wrong type, and unbind clears that field again.
 */
package com.galtavel.app.module.contact.detail.info;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ContactInfoFragment_ViewBinding implements Unbinder {
  public ContactInfoFragment target;

  public ContactInfoFragment_ViewBinding(ContactInfoFragment target, View source) {
    this.target = target;

    target.llContactInfo = Utils.findRequiredViewAsType(source, R.id.ll_contact_info, "field 'llContactInfo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContactInfoFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContactInfo = null;
  }
}
