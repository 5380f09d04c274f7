/*
 * Fills a SwipeActionsAdapter.ViewHolder with the icon, title, selection image and row container
 * of its layout, each looked up as a required view of the given type. The selection image comes
 * from id cbSwipe but is stored in cbSelectSwipe. unbind clears all four fields and throws if
 * called a second time.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class SwipeActionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SwipeActionsAdapter.ViewHolder target;

  public SwipeActionsAdapter$ViewHolder_ViewBinding(SwipeActionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iconSwipe = Utils.findRequiredViewAsType(source, R.id.iconSwipe, "field 'iconSwipe'", ImageView.class);
    target.txtTitleSwipe = Utils.findRequiredViewAsType(source, R.id.txtTitleSwipe, "field 'txtTitleSwipe'", TextView.class);
    target.cbSelectSwipe = Utils.findRequiredViewAsType(source, R.id.cbSwipe, "field 'cbSelectSwipe'", ImageView.class);
    target.itemSwipe = Utils.findRequiredViewAsType(source, R.id.itemSwipe, "field 'itemSwipe'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SwipeActionsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconSwipe = null;
    target.txtTitleSwipe = null;
    target.cbSelectSwipe = null;
    target.itemSwipe = null;
  }
}
