/*
 * Assigns the toolbar and the license list from the inflated layout into OpenSourceActivity, and
 * clears them on unbind. Neither view gets a listener, so unbind only nulls fields.
 */
package com.galtavel.app.module.setting.opensource;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class OpenSourceActivity_ViewBinding extends BaseActivity_ViewBinding {
  public OpenSourceActivity target;

  public OpenSourceActivity_ViewBinding(OpenSourceActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A missing or wrongly typed view throws here, and the message names the field.
    target.rvListOpenSource = Utils.findRequiredViewAsType(source,
        com.galtavel.mailcalendarforhotmailandoutlook.R.id.rvListOpenSource, "field 'rvListOpenSource'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    OpenSourceActivity target = this.target;
    // Unbinding twice throws instead of silently passing, and the target is cleared before the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvListOpenSource = null;

    super.unbind();
  }
}
