/*
 * Binds the customize screen's toolbar, folder list, unified-inbox row and its checkbox by id into
 * the matching CustomizeViewActivity fields, and clears them again in unbind. The binding holds
 * the activity only until unbind releases it.
 */
package com.galtavel.app.module.customize;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class CustomizeViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  public CustomizeViewActivity target;

  public CustomizeViewActivity_ViewBinding(CustomizeViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent from the inflated layout, so a missing view fails at
    // bind time rather than on first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvFolder = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.rvFolder, "field 'rvFolder'", RecyclerView.class);
    target.unifiedInboxLayout = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.unifiedInboxLayout, "field 'unifiedInboxLayout'");
    target.cbShowUnifiedInbox = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.cbShowUnifiedInbox, "field 'cbShowUnifiedInbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CustomizeViewActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvFolder = null;
    target.unifiedInboxLayout = null;
    target.cbShowUnifiedInbox = null;

    super.unbind();
  }
}
