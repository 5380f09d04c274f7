/*
 * Binds the toolbar, tab layout and pager of ContactDetailActivity after the base class's
 * bindings, and clears them again on unbind.
 */
package com.galtavel.app.module.contact.detail;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.galtavel.app.element.AmosViewPager;
import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ContactDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ContactDetailActivity target;

  public ContactDetailActivity_ViewBinding(ContactDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires a view with that id and type; a missing or mismatched view throws
    // instead of leaving the field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.pager, "field 'pager'", AmosViewPager.class);
  }

  @Override
  public void unbind() {
    ContactDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than clear the fields twice; the
    // base class's bindings are cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.pager = null;

    super.unbind();
  }
}
