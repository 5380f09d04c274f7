/*
 * Binds the event view screen's views from an inflated layout onto its activity: the constructor
 * looks up the toolbar, two action bar text views and the event fragment container, and routes
 * clicks on the action bar area to the activity's change-view handler, while unbind reverses all
 * of it. The parent binding handles the base activity's own views, so it runs first on binding and
 * last on unbinding.
 */
package com.galtavel.app.module.event.eventview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class EventViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Nulled by unbind, so a null here marks bindings that were already cleared.
   */
  public EventViewActivity target;

  /**
   * Kept only so unbind can detach the click listener it set.
   */
  public View actionBarView;

  public EventViewActivity_ViewBinding(final EventViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view or a view of the wrong type fails here, at bind time, instead of surfacing
    // later as a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleActionBar = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.titleActionBar, "field 'titleActionBar'", TextView.class);
    target.subtitleActionBar = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.subtitleActionBar, "field 'subtitleActionBar'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.fragmentEventContainer, "field 'mContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.rlActionBar, "method 'onClickChangeView'");
    actionBarView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click has
    // been handled, so a double tap switches views once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickChangeView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EventViewActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleActionBar = null;
    target.subtitleActionBar = null;
    target.mContainer = null;

    actionBarView.setOnClickListener(null);
    actionBarView = null;

    // Runs after this class's fields are cleared, so the base activity's bindings are released
    // last.
    super.unbind();
  }
}
