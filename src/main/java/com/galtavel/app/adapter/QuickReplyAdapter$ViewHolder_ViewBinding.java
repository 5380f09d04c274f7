/*
 * Binds a QuickReplyAdapter$ViewHolder to its row by filling the content text. It routes clicks on
 * both the delete icon and the row container to the same action method, each through a debouncing
 * listener that drops rapid repeats. Both views are kept in fields so unbind can remove their
 * listeners, and unbind throws if the binding was already released.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class QuickReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
  public QuickReplyAdapter$ViewHolder target;

  public View iconDelete;

  public View llView;

  public QuickReplyAdapter$ViewHolder_ViewBinding(final QuickReplyAdapter$ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'action'");
    iconDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action(p0);
      }
    });
    // The local view is reused for the second lookup, since iconDelete already holds the first.
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'action'");
    llView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuickReplyAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    iconDelete.setOnClickListener(null);
    iconDelete = null;
    llView.setOnClickListener(null);
    llView = null;
  }
}
