/*
 * Binds the contacts screen's views. The constructor looks up each required view by id in the
 * inflated layout, stores it in the matching ContactsActivity field, and routes clicks on the
 * retry view to onRetryPermission. unbind undoes this by clearing the fields and the click
 * listener, so the activity no longer holds the views.
 */
package com.galtavel.app.module.contact.list;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.element.CustomEditText;
import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import me.welvetix.IndexableRecyclerView.IndexableRecyclerView;

public class ContactsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; a null target marks the binding as already
   * released.
   */
  public ContactsActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  public View retryPermissionView;

  public ContactsActivity_ViewBinding(final ContactsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when an id is missing from the layout. A
    // layout that drops one of these views therefore fails here at bind time, not later when the
    // view is used.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.anchorView = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.anchorView, "field 'anchorView'");
    target.mIndexableRecyclerView = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.indexable_recyclerview, "field 'mIndexableRecyclerView'", IndexableRecyclerView.class);
    target.searchLayout = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.searchLayout, "field 'searchLayout'");
    target.etSearch = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.et_search, "field 'etSearch'", CustomEditText.class);
    target.llEmptyContacts = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.ll_empty_contacts, "field 'llEmptyContacts'");
    target.llPermissionError = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.ll_permission_error, "field 'llPermissionError'");
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.tv_retry_permission, "method 'onRetryPermission'");
    retryPermissionView = view;
    // DebouncingOnClickListener suppresses repeated clicks that come in quick succession before
    // passing a click on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryPermission(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsActivity target = this.target;
    // A second unbind throws instead of running again, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.anchorView = null;
    target.mIndexableRecyclerView = null;
    target.searchLayout = null;
    target.etSearch = null;
    target.llEmptyContacts = null;
    target.llPermissionError = null;

    // The listener captures target, so removing it stops the view from holding the activity after
    // unbinding.
    retryPermissionView.setOnClickListener(null);
    retryPermissionView = null;

    super.unbind();
  }
}
