/*
 * Shows the do-not-disturb settings screen: a checkbox turns quiet hours on or off, and two
 * buttons open a time picker for the start and end of the quiet period. User actions go to the
 * injected presenter, and the presenter calls back into the view methods here. Chosen times are
 * stored in PreferenceStore as minutes since midnight under key_disturb_time_from and
 * key_disturb_time_to, and are shown as formatted clock times. onContentViewBound must fill the
 * presenter before any click or check handler uses it.
 */
package com.galtavel.app.module.setting.disturb;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.module.setting.disturb.DaggerDisturbComponent;
import app.module.setting.disturb.DisturbModule;
import app.module.setting.disturb.DisturbPresenter;
import app.module.setting.disturb.DisturbView;
import app.prefs.PreferenceStore;
import app.ui.callback.ActionResultListener;
import com.galtavel.app.data.model.item.DateTimeItem;
import app.format.DateTimeUtils;
import app.format.ThemeUtils;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.Calendar;

public class DisturbSettingActivity extends BaseActivity<DisturbPresenter> implements DisturbView<DisturbPresenter>, ActionResultListener {
  /**
   * These request codes tell the time dialog and onDialogPositive which end of the quiet period is being
   * edited. They are compared by value, so the two must stay distinct.
   */
  public static int REQUEST_FROM = 1001;
  public static int REQUEST_TO = 1002;

  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  @BindView(R.id.txtDisturbFrom)
  public TextView txtDisturbFrom;

  @BindView(R.id.txtDisturbTo)
  public TextView txtDisturbTo;

  @BindView(R.id.cbDontDisturb)
  public CheckBox cbDontDisturb;

  @BindView(R.id.sectionQuietTime)
  public LinearLayout sectionQuietTime;

  /**
   * Launches the screen for a result, so the caller can react to the result code set in
   * setDisturbDuration.
   */
  public static void startForResult(BaseActivity activity, int requestCode) {
    activity.launchActivityForResult(DisturbSettingActivity.class, requestCode);
  }

  @Override
  public void onContentViewBound() {
    // Builds the injection graph with this activity as the view and fills the presenter field,
    // which every handler below relies on.
    DaggerDisturbComponent.builder()
        .appComponent(getAppComponent())
        .disturbModule(new DisturbModule(this))
        .build()
        .inject(this);
  }

  @Override
  public void setDisturbEnabled(boolean isEnabled) {
    cbDontDisturb.setChecked(isEnabled);
    // Hides the from/to rows while quiet time is off, so times can only be picked when the feature
    // is enabled.
    sectionQuietTime.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showTimeOption(int requestCode) {
    // Opens the picker preloaded with the stored minutes for the requested end. It falls back to
    // 1380 for the start and 420 for the end when nothing is stored.
    GlobalUtils.showDoNotDisturbDialog(this, requestCode,
        requestCode == REQUEST_FROM ? PreferenceStore.getInt("key_disturb_time_from", 1380)
            : PreferenceStore.getInt("key_disturb_time_to", 420), this);
  }

  @Override
  public void setDisturbDuration(int requestCode) {
     // Sets result code 909090 only when the argument equals RESULT_OK and the presenter reports a
     // change; the screen finishes in every case.
     if (requestCode == Activity.RESULT_OK && presenter.isChanged()) {
       setResult(909090);
     }
     finish();
  }

  @Override
  public void onDialogPositive(int requestCode, Object data1, Object data2, Dialog dialog) {
    Calendar calendar = Calendar.getInstance();
    DateTimeItem dateTimeItem = new DateTimeItem(calendar);
    // data1 carries minutes since midnight. For example, 1380 gives hour 1380 / 60 = 23 and minute
    // 1380 % 60 = 0.
    int minutes = (Integer) data1;
    int minute = minutes % 60;
    int hour = minutes / 60;

    // Only the clock fields matter here; today's date is reused so the formatter gets a valid Date
    // to render.
    calendar.set(dateTimeItem.getYear(), dateTimeItem.getMonth(), dateTimeItem.getDay(), hour, minute);
    // Updates the label and stores the raw minute count for the end that was edited. A code
    // matching neither constant changes nothing but still dismisses the dialog.
    if (requestCode == REQUEST_FROM) {
      txtDisturbFrom.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.timeFormatPattern()).toUpperCase());
      PreferenceStore.putInt("key_disturb_time_from", minutes);
    }
    if (requestCode == REQUEST_TO) {
      txtDisturbTo.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.timeFormatPattern()).toUpperCase());
      PreferenceStore.putInt("key_disturb_time_to", minutes);
    }
    dialog.dismiss();
  }

  @Override
  public void onDialogNegative(int requestCode, Object data1, Object data2, Dialog dialog) {
    dialog.dismiss();
  }

  @Override
  public void onBackPressed() {
    // Lets the presenter act on the edited times before the inherited back handling runs.
    presenter.clearDisturbTime();
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_disturb_setting);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.setting_dont_disturb);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      ThemeUtils.styleToolbar(toolbar, false);
    }

    // When quiet time is on, each value or its default is written back, so both keys hold a value
    // from then on even if they had never been set.
    boolean isDisturbOn = PreferenceStore.getBoolean("key_disturb_on_off", false);
    setDisturbEnabled(isDisturbOn);
    if (isDisturbOn) {
        PreferenceStore.putInt("key_disturb_time_from",
                PreferenceStore.getInt("key_disturb_time_from", 1380));
        PreferenceStore.putInt("key_disturb_time_to",
                PreferenceStore.getInt("key_disturb_time_to", 420));
    }

    // Read again so the labels show the stored values, or the same defaults when quiet time is off
    // and nothing was written.
    int quietTimeFrom = PreferenceStore.getInt("key_disturb_time_from", 1380);
    int quietTimeTo = PreferenceStore.getInt("key_disturb_time_to", 420);

    Calendar calendar = Calendar.getInstance();
    DateTimeItem dateTimeItem = new DateTimeItem(calendar);

    // in FROM
    int minutes = quietTimeFrom;
    int minute = minutes % 60;
    int hour = minutes / 60;

    // Uses the same minutes-to-hour/minute split as onDialogPositive; for example, the 420 default
    // becomes hour 7, minute 0.
    calendar.set(dateTimeItem.getYear(), dateTimeItem.getMonth(), dateTimeItem.getDay(), hour, minute);
    txtDisturbFrom.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.timeFormatPattern()).toUpperCase());

    // in To
    minutes = quietTimeTo;
    minute = minutes % 60;
    hour = minutes / 60;

    // The calendar is reused, but year through minute are all set again, so nothing from the FROM
    // value carries over.
    calendar.set(dateTimeItem.getYear(), dateTimeItem.getMonth(), dateTimeItem.getDay(), hour, minute);
    txtDisturbTo.setText(DateTimeUtils.format2(calendar.getTime(), DateTimeUtils.timeFormatPattern()).toUpperCase());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuId = item.getItemId();

    switch (menuId) {
      case android.R.id.home:
        // The up arrow only asks the presenter to clear the times and consumes the event; unlike
        // onBackPressed, it does not call the superclass.
        presenter.clearDisturbTime();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @OnCheckedChanged(R.id.cbDontDisturb)
  public void onCheckChangedDisturb(CompoundButton buttonView, boolean isChecked) {
    // Passes the new checked state to the presenter, which decides what to store and show.
    presenter.setDisturbOn(isChecked);
  }

  @OnClick(R.id.btnDisturbFrom)
  public void onClickFrom() {
    // Both time buttons go through the presenter with a request code that later selects the label
    // and preference key in onDialogPositive.
    presenter.setDisturbTime(REQUEST_FROM);
  }

  @OnClick(R.id.btnDisturbTo)
  public void onClickTo() {
    presenter.setDisturbTime(REQUEST_TO);
  }

}
