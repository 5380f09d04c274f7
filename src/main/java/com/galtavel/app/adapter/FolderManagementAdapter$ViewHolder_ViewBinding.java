/*
 * Connects the abstract folder row holder to its layout. The name TextView is looked up by id and
 * stored on the holder, and a debouncing listener on ll_view forwards each click to the subclass's
 * OnClick. unbind clears the field and detaches the listener, and throws if the binding was
 * already cleared.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class FolderManagementAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FolderManagementAdapter$ViewHolder target;

  /**
   * Held only so unbind can remove the listener set on it.
   */
  public View llView;

  public FolderManagementAdapter$ViewHolder_ViewBinding(
      final FolderManagementAdapter$ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'OnClick'");
    llView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FolderManagementAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field makes any later unbind call hit the exception
    // above.
    this.target = null;

    target.tvName = null;

    llView.setOnClickListener(null);
    llView = null;
  }
}
