/*
 * Connects DisturbSettingActivity's annotated fields and handlers to the views in its layout, and
 * later releases them. The constructor looks up each required view by id, assigns it into the
 * activity, and installs listeners that forward to the activity's handler methods. unbind reverses
 * all of this and may run only once.
 */
package com.galtavel.app.module.setting.disturb;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class DisturbSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  public DisturbSettingActivity target;

  /**
   * Kept so unbind can detach the listeners even though the activity has no fields for the two
   * buttons, and its checkbox field is nulled first.
   */
  public View cbDontDisturbView;
  public View btnDisturbFromView;
  public View btnDisturbToView;

  public DisturbSettingActivity_ViewBinding(DisturbSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups fail at bind time, with the quoted description in the message, if an id is
    // missing or has the wrong type, rather than leaving a null field to fail later.
    target.txtDisturbFrom = Utils.findRequiredViewAsType(source, R.id.txtDisturbFrom, "field 'txtDisturbFrom'", TextView.class);
    target.txtDisturbTo = Utils.findRequiredViewAsType(source, R.id.txtDisturbTo, "field 'txtDisturbTo'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The checkbox is looked up once and used both for the field and for the checked-change
    // listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.cbDontDisturb, "field 'cbDontDisturb' and method 'onCheckChangedDisturb'");
    target.cbDontDisturb = Utils.castView(view, R.id.cbDontDisturb, "field 'cbDontDisturb'", CheckBox.class);
    cbDontDisturbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChangedDisturb(buttonView, isChecked);
      }
    });
    target.sectionQuietTime = Utils.findRequiredViewAsType(source, R.id.sectionQuietTime, "field 'sectionQuietTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDisturbFrom, "method 'onClickFrom'");
    btnDisturbFromView = view;
    // The debouncing listener ignores clicks that arrive right after one it has just handled, so a
    // quick double tap reaches onClickFrom only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFrom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDisturbTo, "method 'onClickTo'");
    btnDisturbToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTo();
      }
    });
  }

  @Override
  public void unbind() {
    DisturbSettingActivity target = this.target;
    // A second call is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDisturbFrom = null;
    target.txtDisturbTo = null;
    target.toolbar = null;
    target.cbDontDisturb = null;
    target.sectionQuietTime = null;

    ((CompoundButton) cbDontDisturbView).setOnCheckedChangeListener(null);
    cbDontDisturbView = null;
    btnDisturbFromView.setOnClickListener(null);
    btnDisturbFromView = null;
    btnDisturbToView.setOnClickListener(null);
    btnDisturbToView = null;

    // Superclass teardown runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
