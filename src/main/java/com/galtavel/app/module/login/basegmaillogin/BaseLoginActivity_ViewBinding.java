/*
 * Assigns BaseLoginActivity's progress layout from the inflated view and clears it on unbind,
 * layered on BaseActivity_ViewBinding, which binds first and unbinds last.
 */
package com.galtavel.app.module.login.basegmaillogin;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class BaseLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  public BaseLoginActivity target;

  public BaseLoginActivity_ViewBinding(BaseLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws when progressBarLayout is missing from the layout instead of leaving the field null.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'pbProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseLoginActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbProgress = null;

    super.unbind();
  }
}
