/*
 * Binds and releases the three views of one compress-option row. The constructor finds option,
 * size and radio in the row by id and stores them on the holder, and unbind clears them again.
 */
package com.galtavel.app.module.composing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ComposingPresenter$ViewHolder_ViewBinding implements Unbinder {
  public ComposingPresenter.ViewHolder target;

  public ComposingPresenter$ViewHolder_ViewBinding(ComposingPresenter.ViewHolder target,
      View source) {
    this.target = target;

    target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", ImageView.class);
  }

  @Override
  public void unbind() {
    ComposingPresenter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option = null;
    target.size = null;
    target.radio = null;
  }
}
