/*
 * Binds the onboarding layout to its activity in the Butter Knife style: the constructor finds
 * each required view in the source, assigns the pager and tab indicator fields, and sets
 * debouncing click listeners that call the activity's handlers. unbind undoes this in reverse and
 * can run only once.
 */
package com.galtavel.app.module.login.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.module.login.basegmaillogin.BaseLoginActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.tabs.TabLayout;

public class OnBoardingActivity_ViewBinding extends BaseLoginActivity_ViewBinding {
  /**
   * Held so that unbind can clear the activity's fields; it is set to null once unbinding has
   * happened.
   */
  public OnBoardingActivity target;

  public View viewTerm;

  public View viewPolicy;

  public View viewConnectOutlook;

  public View viewConnectHotMail;

  public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'mCircleIndicator'", TabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txtTerm, "method 'onClickTermService'");
    viewTerm = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermService();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPolicy, "method 'onClickPolicy'");
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConnectOutlook, "method 'login'");
    viewConnectOutlook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because login switches on its id to choose the analytics
        // event.
        target.login(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConnectHotMail, "method 'login'");
    viewConnectHotMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
  }

  /**
   * A second call finds target already null and throws. The listeners are removed before the
   * superclass unbinds its own views.
   */
  @Override
  public void unbind() {
    OnBoardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mCircleIndicator = null;

    viewTerm.setOnClickListener(null);
    viewTerm = null;
    viewPolicy.setOnClickListener(null);
    viewPolicy = null;
    viewConnectOutlook.setOnClickListener(null);
    viewConnectOutlook = null;
    viewConnectHotMail.setOnClickListener(null);
    viewConnectHotMail = null;

    super.unbind();
  }
}
