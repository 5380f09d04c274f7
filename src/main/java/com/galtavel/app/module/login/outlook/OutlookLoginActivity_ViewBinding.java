/*
 * Binds the login layout to its activity in the Butter Knife style, assigning the toolbar, WebView
 * and progress layout from the source view, and unbind clears them once. The R imported here
 * belongs to another package and is used for the toolbar id, while the other two ids use the app's
 * R.
 */
package com.galtavel.app.module.login.outlook;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class OutlookLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  public OutlookLoginActivity target;

  public OutlookLoginActivity_ViewBinding(OutlookLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // This id comes from the same R that the activity's @BindView names for the toolbar, so the
    // two refer to the same id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.wvPlayground = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.wv_playground, "field 'wvPlayground'", WebView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.progressBarLayout, "field 'pbProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OutlookLoginActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.wvPlayground = null;
    target.pbProgress = null;

    super.unbind();
  }
}
