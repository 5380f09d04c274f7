/*
 * Binds the toolbar and the two subtitle TextViews into SwipeActionsSettingActivity, and attaches
 * click listeners so the rlSwipeRight and rlSwipeLeft rows call onSwipeRight and onSwipeLeft. The
 * row views have no field in the activity; they are kept here only so unbind can detach their
 * listeners. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.galtavel.app.module.setting.swipeactions;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class SwipeActionsSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SwipeActionsSettingActivity target;

  public View swipeRightView;

  public View swipeLeftView;

  public SwipeActionsSettingActivity_ViewBinding(final SwipeActionsSettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subtitleSwipeRight = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.subtitleSwipeRight, "field 'subtitleSwipeRight'", TextView.class);
    target.subtitleSwipeLeft = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.subtitleSwipeLeft, "field 'subtitleSwipeLeft'", TextView.class);
    // The row is found without a cast because only its click listener is needed, not a typed
    // field.
    View view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.rlSwipeRight, "method 'onSwipeRight'");
    swipeRightView = view;
    // Calls onSwipeRight without the view, since each row has its own handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwipeRight();
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.rlSwipeLeft, "method 'onSwipeLeft'");
    swipeLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwipeLeft();
      }
    });
  }

  @Override
  public void unbind() {
    SwipeActionsSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.subtitleSwipeRight = null;
    target.subtitleSwipeLeft = null;

    // Detaching listeners drops the anonymous listeners that point at the activity before the
    // references are cleared.
    swipeRightView.setOnClickListener(null);
    swipeRightView = null;
    swipeLeftView.setOnClickListener(null);
    swipeLeftView = null;

    // Base bindings are released after this class's own fields and listeners.
    super.unbind();
  }
}
