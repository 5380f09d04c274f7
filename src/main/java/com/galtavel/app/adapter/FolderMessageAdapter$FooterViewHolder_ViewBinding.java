/*
 * Wires a FooterViewHolder to its views. The constructor looks up the progress bar, label and
 * clickable row in the inflated footer layout, stores them in the holder's fields, and routes
 * debounced clicks on the row to loadMoreMessages. unbind reverses this by nulling those fields
 * and detaching the click listener, and it works only once: a second call throws
 * IllegalStateException.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class FolderMessageAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  public FolderMessageAdapter.FooterViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same row view after the holder's
   * own fields are cleared.
   */
  public View viewLoadMore;

  public FolderMessageAdapter$FooterViewHolder_ViewBinding(final FolderMessageAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.pbLoadMore = Utils.findRequiredViewAsType(source, R.id.pb_load_more, "field 'pbLoadMore'", ProgressBar.class);
    target.tvLoadMore = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvLoadMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_load_more, "field 'rlLoadMore' and method 'loadMoreMessages'");
    target.rlLoadMore = Utils.castView(view, R.id.rl_load_more, "field 'rlLoadMore'", RelativeLayout.class);
    viewLoadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so the holder reports the row itself to its
        // listener.
        target.loadMoreMessages(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderMessageAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoadMore = null;
    target.tvLoadMore = null;
    target.rlLoadMore = null;

    viewLoadMore.setOnClickListener(null);
    viewLoadMore = null;
  }
}
