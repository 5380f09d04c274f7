/*
 * A click listener that captures a time picker, date, calendar, result holder, callback, target,
 * dialog and activity when it is constructed. On click it passes all of them, plus the clicked
 * view, to GlobalUtils.confirmScheduleTime. The fields are final, so each listener stays bound to
 * the one dialog it was built for.
 */
package app.format;

import android.app.Dialog;
import android.view.View;
import android.widget.TimePicker;

import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.DateTimeItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;

import app.ui.callback.ActionResultListener;

import java.util.Calendar;

public final class ConfirmScheduleTimeListener
    implements View.OnClickListener {
  public final TimePicker picker;
  public final DateTimeItem dateTime;
  public final Calendar calendar;
  public final ActionResultItem actionResult;
  public final ActionResultListener callback;
  public final Object target;
  public final Dialog dialog;
  public final BaseActivity activity;

  public ConfirmScheduleTimeListener(TimePicker picker, DateTimeItem dateTime, Calendar calendar,
      ActionResultItem actionResult,
      ActionResultListener callback,
      Object target,
      Dialog dialog,
      BaseActivity activity) {
    this.picker = picker;
    this.dateTime = dateTime;
    this.calendar = calendar;
    this.actionResult = actionResult;
    this.callback = callback;
    this.target = target;
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // The clicked view goes last; the listener itself adds no logic.
    GlobalUtils.confirmScheduleTime(this.picker, this.dateTime, this.calendar, this.actionResult,
        this.callback, this.target, this.dialog,
        this.activity, v);
  }
}
