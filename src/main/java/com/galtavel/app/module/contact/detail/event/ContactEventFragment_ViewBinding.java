/*
 * Fills the three view fields of ContactEventFragment from its root view and clears them on
 * unbind.
 */
package com.galtavel.app.module.contact.detail.event;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ContactEventFragment_ViewBinding implements Unbinder {
  public ContactEventFragment target;

  public ContactEventFragment_ViewBinding(ContactEventFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so binding never
    // leaves one of these fields null.
    target.rvContactEvent = Utils.findRequiredViewAsType(source, R.id.rv_contact_event, "field 'rvContactEvent'", RecyclerView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ContactEventFragment target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContactEvent = null;
    target.rlEmpty = null;
    target.progressBarLayout = null;
  }
}
