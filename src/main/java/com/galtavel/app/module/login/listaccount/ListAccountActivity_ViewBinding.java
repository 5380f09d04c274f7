/*
 * Binds ListAccountActivity's title and account list and routes clicks on the add-another and done
 * texts to their handler methods, which call the presenter. The two clickable views are kept only
 * so that unbind can detach their listeners before clearing them.
 */
package com.galtavel.app.module.login.listaccount;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ListAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ListAccountActivity target;

  public View viewAddAnotherAccount;

  public View viewDone;

  public ListAccountActivity_ViewBinding(final ListAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'recyclerView'", RecyclerView.class);
    View view;
    // A missing txtAddAnotherAccount or txtDone throws at bind time, and the method name given
    // here appears in that error.
    view = Utils.findRequiredView(source, R.id.txtAddAnotherAccount, "method 'onClickAddAntherAccount'");
    viewAddAnotherAccount = view;
    // The listeners capture the activity, so they stay attached until unbind removes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddAntherAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtDone, "method 'onClickDone'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
  }

  @Override
  public void unbind() {
    ListAccountActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.recyclerView = null;

    // Detaching the listeners releases their references to the activity before the fields are
    // cleared and the superclass unbinds.
    viewAddAnotherAccount.setOnClickListener(null);
    viewAddAnotherAccount = null;
    viewDone.setOnClickListener(null);
    viewDone = null;

    super.unbind();
  }
}
