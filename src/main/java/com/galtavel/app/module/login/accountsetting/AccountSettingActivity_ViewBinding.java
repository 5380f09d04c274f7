/*
 * Connects the account sync setup screen's layout to the activity. The superclass binding runs
 * first, then the two summary labels are assigned. The days row, folders row and Next button are
 * wired to their click handlers, and each view is kept so its listener can be removed later.
 * unbind clears this level and then calls the superclass unbind.
 */
package com.galtavel.app.module.login.accountsetting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class AccountSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  public AccountSettingActivity target;

  public View rlDaysToSyncView;
  public View rlFoldersToSyncView;
  public View txtNextView;

  public AccountSettingActivity_ViewBinding(AccountSettingActivity target, View source) {
    // The base activity's views are bound first, so this class only handles the fields and clicks
    // declared on AccountSettingActivity.
    super(target, source);

    this.target = target;

    target.txtDaysToSync = Utils.findRequiredViewAsType(source, R.id.txtDaysToSync, "field 'txtDaysToSync'", TextView.class);
    target.txtFoldersToSync = Utils.findRequiredViewAsType(source, R.id.txtFoldersToSync, "field 'txtFoldersToSync'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rlDaysToSync, "method 'onClickDaysToSync'");
    rlDaysToSyncView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDaysToSync();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlFoldersToSync, "method 'onClickFoldersToSync'");
    rlFoldersToSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFoldersToSync();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtNext, "method 'onClickNext'");
    txtNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNext();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDaysToSync = null;
    target.txtFoldersToSync = null;

    // Each kept view has its click listener removed so it no longer holds the activity after
    // unbinding.
    rlDaysToSyncView.setOnClickListener(null);
    rlDaysToSyncView = null;
    rlFoldersToSyncView.setOnClickListener(null);
    rlFoldersToSyncView = null;
    txtNextView.setOnClickListener(null);
    txtNextView = null;

    // The superclass unbind runs last, after this level's fields and listeners are cleared.
    super.unbind();
  }
}
