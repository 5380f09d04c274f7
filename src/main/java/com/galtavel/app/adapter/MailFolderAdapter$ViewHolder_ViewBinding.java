/*
 * Connects a MailFolderAdapter row holder to its layout for ButterKnife. It stores the name text,
 * radio button and separator in the holder and sends taps on the row container to the holder's
 * OnClick. unbind clears those fields and detaches the click listener.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class MailFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MailFolderAdapter.ViewHolder target;

  public View llView;

  public MailFolderAdapter$ViewHolder_ViewBinding(MailFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.cbSelectFolder = Utils.findRequiredViewAsType(source, R.id.cb_select_folder, "field 'cbSelectFolder'", RadioButton.class);
    target.viSeparator = Utils.findRequiredView(source, R.id.vi_separator, "field 'viSeparator'");
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'OnClick'");
    // The container is kept so that unbind can remove the listener attached to it here.
    llView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so a quick double tap does
    // not toggle the row twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MailFolderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.cbSelectFolder = null;
    target.viSeparator = null;

    llView.setOnClickListener(null);
    llView = null;
  }
}
