/*
 * Fills a SwitchSubFeedbackAdapter$ViewHolder with the icon and text of its row, each looked up as
 * a required view of the stated type. unbind nulls both fields and throws if the binding was
 * already released, so it may run only once.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class SwitchSubFeedbackAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SwitchSubFeedbackAdapter$ViewHolder target;

  public SwitchSubFeedbackAdapter$ViewHolder_ViewBinding(SwitchSubFeedbackAdapter$ViewHolder target,
      View source) {
    this.target = target;

    target.iconSubFeedback = Utils.findRequiredViewAsType(source, R.id.iconSubFeedback, "field 'iconSubFeedback'", ImageView.class);
    target.txtSubFeedback = Utils.findRequiredViewAsType(source, R.id.txtSubFeedback, "field 'txtSubFeedback'", TextView.class);
  }

  @Override
  public void unbind() {
    SwitchSubFeedbackAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconSubFeedback = null;
    target.txtSubFeedback = null;
  }
}
