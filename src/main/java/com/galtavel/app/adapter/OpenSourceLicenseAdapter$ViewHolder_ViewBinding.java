/*
 * Fills an OpenSourceLicenseAdapter.ViewHolder with the four views of its row: the container, the
 * title and license texts, and the scroll area holding the license. Each lookup is required, so a
 * layout missing one of these ids fails at bind time. unbind clears all four fields and refuses a
 * second call.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class OpenSourceLicenseAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OpenSourceLicenseAdapter.ViewHolder target;

  public OpenSourceLicenseAdapter$ViewHolder_ViewBinding(OpenSourceLicenseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llParent = Utils.findRequiredView(source, R.id.llParent, "field 'llParent'");
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtLicense = Utils.findRequiredViewAsType(source, R.id.txtLicense, "field 'txtLicense'", TextView.class);
    target.hScrollLicense = Utils.findRequiredView(source, R.id.hScrollLicense, "field 'hScrollLicense'");
  }

  @Override
  public void unbind() {
    OpenSourceLicenseAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llParent = null;
    target.txtTitle = null;
    target.txtLicense = null;
    target.hScrollLicense = null;
  }
}
