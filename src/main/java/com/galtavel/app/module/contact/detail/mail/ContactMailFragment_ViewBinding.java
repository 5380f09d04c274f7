/*
 * Connects the contact-mail fragment to its layout. The constructor finds the list, progress,
 * empty-state and coordinator views by id in the source view and stores them in the fragment's
 * fields, failing with the quoted field name if any is missing or of the wrong type. unbind nulls
 * all four fields and the stored target.
 */
package com.galtavel.app.module.contact.detail.mail;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ContactMailFragment_ViewBinding implements Unbinder {
  public ContactMailFragment target;

  public ContactMailFragment_ViewBinding(ContactMailFragment target, View source) {
    this.target = target;

    target.rvContactMail = Utils.findRequiredViewAsType(source, R.id.rv_contact_mail, "field 'rvContactMail'", RecyclerView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", RelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    ContactMailFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContactMail = null;
    target.progressBarLayout = null;
    target.rlEmpty = null;
    target.coordinatorLayout = null;
  }
}
