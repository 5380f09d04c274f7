/*
 * Attaches the list screen's three views to the fragment's public fields, then detaches them
 * again. The constructor looks each one up by id in the inflated layout. unbind nulls the fields,
 * so the fragment keeps no views once its layout is gone. Each binding can be unbound only once.
 */
package com.galtavel.app.module.event.eventview.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

/**
 * Binds the list view's refresh layout, event list and empty text onto the fragment.
 */
public class ListEventFragment_ViewBinding implements Unbinder {
  public ListEventFragment target;

  public ListEventFragment_ViewBinding(ListEventFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing from the
    // layout or the view has another type.
    target.rvEvent = Utils.findRequiredViewAsType(source, R.id.rv_event, "field 'rvEvent'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvNoEvent = Utils.findRequiredViewAsType(source, R.id.tv_no_event, "field 'tvNoEvent'", TextView.class);
  }

  @Override
  public void unbind() {
    ListEventFragment target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEvent = null;
    target.swipeRefreshLayout = null;
    target.tvNoEvent = null;
  }
}
