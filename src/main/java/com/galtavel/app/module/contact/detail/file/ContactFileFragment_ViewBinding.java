/*
 * Fills the list, progress and empty views of ContactFileFragment from its root view and clears
 * them on unbind.
 */
package com.galtavel.app.module.contact.detail.file;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ContactFileFragment_ViewBinding implements Unbinder {
  public ContactFileFragment target;

  public ContactFileFragment_ViewBinding(ContactFileFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws during binding rather than leaving a field
    // null.
    target.rvContactFile = Utils.findRequiredViewAsType(source, R.id.rv_contact_file, "field 'rvContactFile'", RecyclerView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", RelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ContactFileFragment target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContactFile = null;
    target.progressBarLayout = null;
    target.rlEmpty = null;
  }
}
