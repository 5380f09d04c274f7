/*
 * Binds the reminder screen's views into ReminderEventActivity's public fields and routes clicks
 * on both reminder rows to its onClick, then undoes all of it in unbind. The constructor looks up
 * each required view by id, keeps the two clickable rows in remindCreateView and remindAllDayView
 * so their listeners can be removed later, and wraps clicks in DebouncingOnClickListener. unbind
 * may run only once, because it clears target first and a second call throws.
 */
package com.galtavel.app.module.setting.reminderevent;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class ReminderEventActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only so unbind can null the activity's fields; set to null once bindings are cleared.
   */
  public ReminderEventActivity target;

  /**
   * The create-reminder row, kept so its click listener can be detached in unbind.
   */
  public View remindCreateView;

  public View remindAllDayView;

  public ReminderEventActivity_ViewBinding(final ReminderEventActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtDefaultRemindCreate = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtDefaultRemindCreate, "field 'txtDefaultRemindCreate'", TextView.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both uses in the error raised if the view is absent from the layout.
    View view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnDefaultRemindCreate, "field 'btnDefaultRemindCreate' and method 'onClick'");
    target.btnDefaultRemindCreate = Utils.castView(view, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnDefaultRemindCreate, "field 'btnDefaultRemindCreate'", LinearLayout.class);
    remindCreateView = view;
    // Forwards the clicked view itself, so onClick can switch on its id to tell the two rows
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtDefaultRemindAllDay = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtDefaultRemindAllDay, "field 'txtDefaultRemindAllDay'", TextView.class);
    // Reuses the local view variable for the second row; remindCreateView already holds the first,
    // so its listener can still be removed.
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnDefaultRemindAllDay, "field 'btnDefaultRemindAllDay' and method 'onClick'");
    target.btnDefaultRemindAllDay = Utils.castView(view, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnDefaultRemindAllDay, "field 'btnDefaultRemindAllDay'", LinearLayout.class);
    remindAllDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReminderEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    target.toolbar = null;
    target.txtDefaultRemindCreate = null;
    target.btnDefaultRemindCreate = null;
    target.txtDefaultRemindAllDay = null;
    target.btnDefaultRemindAllDay = null;

    // Listeners are detached so the rows no longer hold the anonymous listener that points at the
    // activity.
    remindCreateView.setOnClickListener(null);
    remindCreateView = null;
    remindAllDayView.setOnClickListener(null);
    remindAllDayView = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
