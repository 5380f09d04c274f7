/*
 * Connects the time dialog's fields to the views of its layout and sends taps on cancel, OK and
 * the start and end tabs to the dialog's handlers; the dialog's ButterKnife.bind call in onCreate
 * creates it. The constructor fills eleven view fields of the dialog, each lookup throwing if its
 * id is missing, and keeps the four clickable views so unbind can later detach their listeners.
 * unbind nulls all of these and may run once per binding.
 */
package com.galtavel.app.module.event;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class PopupChangeTimeEvent_ViewBinding implements Unbinder {
  public PopupChangeTimeEvent target;

  /**
   * Kept only so unbind can remove the listener; these views are not fields of the dialog.
   */
  public View viewBtCancel;

  public View viewBtOk;

  public View viewChooseStart;

  public View viewChooseEnd;

  public PopupChangeTimeEvent_ViewBinding(final PopupChangeTimeEvent target, View source) {
    this.target = target;

    View view;
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    // The selector views need no particular type, so the plain lookup is used.
    target.viSelectorStart = Utils.findRequiredView(source, R.id.vi_selector_start, "field 'viSelectorStart'");
    target.viSelectorEnd = Utils.findRequiredView(source, R.id.vi_selector_end, "field 'viSelectorEnd'");
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", WheelPicker.class);
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", WheelPicker.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", WheelPicker.class);
    target.aPicker = Utils.findRequiredViewAsType(source, R.id.a_picker, "field 'aPicker'", WheelPicker.class);
    target.rvEvent = Utils.findRequiredViewAsType(source, R.id.rv_event, "field 'rvEvent'", RecyclerView.class);
    target.emptyEvent = Utils.findRequiredViewAsType(source, R.id.empty_event, "field 'emptyEvent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onCancel'");
    viewBtCancel = view;
    // The debouncing listener drops further taps on bound views until the main thread re-enables
    // clicks, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onOk'");
    viewBtOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_start, "method 'onClickChooseStart'");
    viewChooseStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChooseStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_end, "method 'onClickChooseEnd'");
    viewChooseEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChooseEnd();
      }
    });
  }

  @Override
  public void unbind() {
    PopupChangeTimeEvent target = this.target;
    // A second call fails here instead of reaching listeners that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields are null, so its methods that touch views must not run
    // again.
    target.tvStart = null;
    target.tvEnd = null;
    target.viSelectorStart = null;
    target.viSelectorEnd = null;
    target.datePicker = null;
    target.hourPicker = null;
    target.minutePicker = null;
    target.aPicker = null;
    target.rvEvent = null;
    target.emptyEvent = null;
    target.progressBar = null;

    viewBtCancel.setOnClickListener(null);
    viewBtCancel = null;
    viewBtOk.setOnClickListener(null);
    viewBtOk = null;
    viewChooseStart.setOnClickListener(null);
    viewChooseStart = null;
    viewChooseEnd.setOnClickListener(null);
    viewChooseEnd = null;
  }
}
