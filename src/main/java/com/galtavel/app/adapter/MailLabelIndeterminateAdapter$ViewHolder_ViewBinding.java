/*
 * Connects a MailLabelIndeterminateAdapter.ViewHolder to its row layout. The constructor looks up
 * the name text, the check image and the separator and stores them in the holder. It then sends
 * clicks on the row container to the holder's OnClick through a debouncing listener that drops
 * rapid repeats. unbind undoes this and may run only once.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class MailLabelIndeterminateAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MailLabelIndeterminateAdapter.ViewHolder target;

  /**
   * Kept only so that unbind can detach the click listener from the row container.
   */
  public View llView;

  public MailLabelIndeterminateAdapter$ViewHolder_ViewBinding(
      final MailLabelIndeterminateAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.cbSelectFolder = Utils.findRequiredViewAsType(source, R.id.cb_select_folder, "field 'cbSelectFolder'", ImageView.class);
    target.viSeparator = Utils.findRequiredView(source, R.id.vi_separator, "field 'viSeparator'");
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'OnClick'");
    llView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MailLabelIndeterminateAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.cbSelectFolder = null;
    target.viSeparator = null;

    llView.setOnClickListener(null);
    llView = null;
  }
}
