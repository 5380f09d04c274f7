/*
 * Wires a FileAdapter.ViewHolder to its item layout. The constructor looks up four required child
 * views by id and stores them on the holder, then puts a debouncing click listener on the ll_view
 * row that calls the holder's OnClick. unbind reverses this by nulling the holder's view fields
 * and detaching the listener. It works once per binding: a second call finds target null and
 * throws.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class FileAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FileAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener installed on this view.
   */
  public View llView;

  public FileAdapter$ViewHolder_ViewBinding(final FileAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.ivFile = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'ivFile'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'OnClick'");
    llView = view;
    // Repeated taps are debounced before they reach the holder's OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail with the exception above
    // instead of touching the holder twice.
    this.target = null;

    target.ivFile = null;
    target.tvName = null;
    target.tvSize = null;
    target.tvDate = null;

    llView.setOnClickListener(null);
    llView = null;
  }
}
