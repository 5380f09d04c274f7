/*
 * Binds the toolbar and the signature EditText to SignatureActivity's public fields by id, and
 * clears them in unbind. There are no click bindings, so unbind only nulls fields before releasing
 * the base bindings. Because target is cleared first, a second unbind throws
 * IllegalStateException.
 */
package com.galtavel.app.module.setting.signature.account;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class SignatureActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SignatureActivity target;

  public SignatureActivity_ViewBinding(SignatureActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A layout without this id makes the lookup fail while binding, rather than leaving text null
    // for onOptionsItemSelected.
    target.text = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'text'", EditText.class);
  }

  @Override
  public void unbind() {
    SignatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.text = null;

    super.unbind();
  }
}
