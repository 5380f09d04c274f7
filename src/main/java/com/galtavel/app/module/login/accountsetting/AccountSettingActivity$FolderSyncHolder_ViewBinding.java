/*
 * Connects a folder-popup row holder to its views. It assigns the name label and both checkboxes
 * from the row view, and routes the main checkbox's state changes to the holder's onChecked.
 * unbind clears the fields, removes that listener and may run only once.
 */
package com.galtavel.app.module.login.accountsetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class AccountSettingActivity$FolderSyncHolder_ViewBinding implements Unbinder {
  public AccountSettingActivity.FolderSyncHolder target;

  public View cbSelectView;

  public AccountSettingActivity$FolderSyncHolder_ViewBinding(final AccountSettingActivity.FolderSyncHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    View view;
    // One lookup serves both the field and the listener, and the view is kept so unbind can detach
    // the listener later.
    view = Utils.findRequiredView(source, R.id.cbSelect, "field 'cbSelect' and method 'onChecked'");
    target.cbSelect = Utils.castView(view, R.id.cbSelect, "field 'cbSelect'", CheckBox.class);
    cbSelectView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    target.cbSelectDisable = Utils.findRequiredViewAsType(source, R.id.cbSelectDisable, "field 'cbSelectDisable'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AccountSettingActivity.FolderSyncHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.cbSelect = null;
    target.cbSelectDisable = null;

    ((CompoundButton) cbSelectView).setOnCheckedChangeListener(null);
    cbSelectView = null;
  }
}
