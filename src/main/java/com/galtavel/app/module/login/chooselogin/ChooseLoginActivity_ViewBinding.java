/*
 * Binds ChooseLoginActivity's toolbar and routes clicks on its four connect buttons to
 * login(View), after the BaseLoginActivity_ViewBinding superclass has bound the progress layout.
 * Each button view is kept in a field only so that unbind can remove its listener.
 */
package com.galtavel.app.module.login.chooselogin;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.module.login.basegmaillogin.BaseLoginActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class ChooseLoginActivity_ViewBinding extends BaseLoginActivity_ViewBinding {
  public ChooseLoginActivity target;

  public View viewConnectGmail;

  public View viewConnectOutlook;

  public View viewConnectHotMail;

  public View viewConnectMsn;

  public ChooseLoginActivity_ViewBinding(final ChooseLoginActivity target, View source) {
    // The superclass binds the progress layout before anything below runs.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // findRequiredView throws when a button is missing, so the layout needs all four ids.
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectGmail, "method 'login'");
    viewConnectGmail = view;
    // All four listeners call the same login method with the clicked view, which switches on its
    // id; DebouncingOnClickListener drops rapid repeat clicks so a sign-in is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login(v);
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectOutlook, "method 'login'");
    viewConnectOutlook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login(v);
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectHotMail, "method 'login'");
    viewConnectHotMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login(v);
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectMSN, "method 'login'");
    viewConnectMsn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseLoginActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Removing the listeners drops the references they hold to the activity before the fields are
    // cleared.
    viewConnectGmail.setOnClickListener(null);
    viewConnectGmail = null;
    viewConnectOutlook.setOnClickListener(null);
    viewConnectOutlook = null;
    viewConnectHotMail.setOnClickListener(null);
    viewConnectHotMail = null;
    viewConnectMsn.setOnClickListener(null);
    viewConnectMsn = null;

    // The superclass runs last and clears the progress layout.
    super.unbind();
  }
}
