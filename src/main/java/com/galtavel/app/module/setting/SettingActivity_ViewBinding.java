/*
 * Wires the settings screen's views to a SettingActivity and later releases them, using Butter
 * Knife's lookup helpers. The constructor looks up each view id in the given root view and stores
 * the view into a field of the activity. Where a view needs one, it also attaches a listener that
 * forwards check changes or clicks to a matching activity method, and keeps that view in a field
 * of this object. unbind may run at most once after construction: it clears the activity's view
 * fields, detaches every listener attached here, and then lets the base class release its own
 * bindings.
 */
package com.galtavel.app.module.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

/**
 * Extends BaseActivity_ViewBinding. Its constructor runs before any lookup below, and its unbind
 * runs after all of this class's clearing.
 */
public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields are filled and whose handlers are called. unbind sets it to null,
   * which is how a second unbind call is detected.
   */
  public SettingActivity target;

  /**
   * Each of these 31 fields holds a view that got a listener in the constructor, so unbind can
   * remove that listener. Some of them, such as the rating or share views, have no activity field
   * and are reachable only through this object.
   */
  public View cbShowRelatedEmailView;

  public View cbShowFocusedOtherView;

  public View cbShowUnreadIconView;

  public View cbNotificationView;

  public View rlAccountNotifyView;

  public View rlAlertTypesView;

  public View rlDoNotDisturbView;

  public View cbEnableAutoBCCView;

  public View cbFingerprintView;

  public View rlSoundView;

  public View tvDayModeView;

  public View tvNightModeView;

  public View usageStorageButton;

  public View avatarOptionsView;

  public View swipeActionsView;

  public View fontSizeButton;

  public View defaultSortButton;

  public View ratingView;

  public View feedbackView;

  public View testerView;

  public View shareView;

  public View termView;

  public View policyView;

  public View openSourceView;

  public View defaultStartDayButton;

  public View defaultViewButton;

  public View defaultRemindButton;

  public View defaultRemindCreateButton;

  public View defaultRemindAllDayButton;

  public View downloadPathButton;

  public View passCodeButton;

  /**
   * source is the root view searched for every id. A missing id makes findRequiredView throw
   * IllegalStateException with the description string in its message. A view of the wrong class
   * makes castView or findRequiredViewAsType throw. The layout must therefore contain every one of
   * these ids for construction to finish.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    super(target, source);

    // The anonymous listeners below capture the constructor parameter target, not this field.
    // Setting the field to null in unbind therefore does not stop them calling the activity, which
    // is why unbind also detaches them from their views.
    this.target = target;

    // The toolbar id comes from the library's resource class
    target.toolbar = Utils.findRequiredViewAsType(source, com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.accountLayout, "field 'accountLayout'", LinearLayout.class);
    // Reused for every view that needs both a field and a listener. Each block must copy it into
    // its own per-view field, such as cbShowRelatedEmailView, before the next lookup overwrites
    // it.
    View view;
    // Lookup and cast are separate steps here: the raw View is kept for the listener and for
    // unbind, while the activity field gets the typed CheckBox.
    view = Utils.findRequiredView(source, R.id.cbShowRelatedEmail, "field 'cbShowRelatedEmail' and method 'onCheckedChangedShowRelatedEmail'");
    target.cbShowRelatedEmail = Utils.castView(view, R.id.cbShowRelatedEmail, "field 'cbShowRelatedEmail'", CheckBox.class);
    cbShowRelatedEmailView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // This runs on every change of checked state, including setChecked calls made from code.
        // Any programmatic change the activity makes to this box also reaches its handler.
        target.onCheckedChangedShowRelatedEmail(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbShowFocusedOther, "field 'cbShowFocusedOther' and method 'onCheckedChangedShowFocusedOther'");
    target.cbShowFocusedOther = Utils.castView(view, R.id.cbShowFocusedOther, "field 'cbShowFocusedOther'", CheckBox.class);
    cbShowFocusedOtherView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChangedShowFocusedOther(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbShowUnreadIcon, "field 'cbShowUnreadIcon' and method 'onCheckChangedShowUnreadIcon'");
    target.cbShowUnreadIcon = Utils.castView(view, R.id.cbShowUnreadIcon, "field 'cbShowUnreadIcon'", CheckBox.class);
    cbShowUnreadIconView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckChangedShowUnreadIcon(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbNotification, "field 'cbNotification' and method 'onCheckChangeNotification'");
    target.cbNotification = Utils.castView(view, R.id.cbNotification, "field 'cbNotification'", CheckBox.class);
    cbNotificationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckChangeNotification(button, checked);
      }
    });
    // Display-only layout with no listener, bound in one step by findRequiredViewAsType.
    target.llNotifyDescription = Utils.findRequiredViewAsType(source, R.id.llNotifyDescription, "field 'llNotifyDescription'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rlAccountNotify, "field 'rlAccountNotify' and method 'onAccountNotify'");
    target.rlAccountNotify = Utils.castView(view, R.id.rlAccountNotify, "field 'rlAccountNotify'", LinearLayout.class);
    rlAccountNotifyView = view;
    // Butter Knife's DebouncingOnClickListener uses an enabled flag shared by all such listeners,
    // and re-enables it on the next main-thread post. A rapid second tap, on this row or on any
    // other debounced view, is dropped, so onAccountNotify runs once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAccountNotify();
      }
    });
    // The description names both the field and the handler, so a failed lookup's error message
    // points at both.
    view = Utils.findRequiredView(source, R.id.rlAlertTypes, "field 'rlAlertTypes' and method 'onAlertTypes'");
    target.rlAlertTypes = Utils.castView(view, R.id.rlAlertTypes, "field 'rlAlertTypes'", LinearLayout.class);
    rlAlertTypesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAlertTypes();
      }
    });
    target.txtSound = Utils.findRequiredViewAsType(source, R.id.txtSound, "field 'txtSound'", TextView.class);
    // The view with id rlDoNotDisturb goes into the activity field cbDoNotDisturb, cast to
    // LinearLayout. It is a click target here, not a check box, and error messages use the name
    // cbDoNotDisturb.
    view = Utils.findRequiredView(source, R.id.rlDoNotDisturb, "field 'cbDoNotDisturb' and method 'onClickDoNotDisturb'");
    target.cbDoNotDisturb = Utils.castView(view, R.id.rlDoNotDisturb, "field 'cbDoNotDisturb'", LinearLayout.class);
    rlDoNotDisturbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDoNotDisturb();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbEnableAutoBCC, "field 'cbEnableAutoBCC' and method 'onCheckChangedEnableAutoBCC'");
    target.cbEnableAutoBCC = Utils.castView(view, R.id.cbEnableAutoBCC, "field 'cbEnableAutoBCC'", CheckBox.class);
    cbEnableAutoBCCView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckChangedEnableAutoBCC(button, checked);
      }
    });
    // This run of text fields receives no listeners; the activity only reads or writes them.
    target.txtDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.txtDoNotDisturb, "field 'txtDoNotDisturb'", TextView.class);
    target.txtAlertTypes = Utils.findRequiredViewAsType(source, R.id.txtAlertTypes, "field 'txtAlertTypes'", TextView.class);
    target.txtAccountNotify = Utils.findRequiredViewAsType(source, R.id.txtAccountNotify, "field 'txtAccountNotify'", TextView.class);
    target.txtDefaultSort = Utils.findRequiredViewAsType(source, R.id.txtDefaultSort, "field 'txtDefaultSort'", TextView.class);
    // The field txtVersion is bound to the id txtVersionCode, so the layout must keep that id and
    // not one matching the field name.
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersionCode, "field 'txtVersion'", TextView.class);
    target.txtFontSize = Utils.findRequiredViewAsType(source, R.id.txtFontSize, "field 'txtFontSize'", TextView.class);
    target.txtDefaultRemindCreate = Utils.findRequiredViewAsType(source, R.id.txtDefaultRemindCreate, "field 'txtDefaultRemindCreate'", TextView.class);
    target.txtDefaultRemindAllDay = Utils.findRequiredViewAsType(source, R.id.txtDefaultRemindAllDay, "field 'txtDefaultRemindAllDay'", TextView.class);
    target.txtDefaultStartDay = Utils.findRequiredViewAsType(source, R.id.txtDefaultStartDay, "field 'txtDefaultStartDay'", TextView.class);
    target.txtDefaultView = Utils.findRequiredViewAsType(source, R.id.txtDefaultView, "field 'txtDefaultView'", TextView.class);
    // cbLock gets no listener in this class, unlike cbFingerprint below, so its state changes call
    // nothing here.
    target.cbLock = Utils.findRequiredViewAsType(source, R.id.cbLock, "field 'cbLock'", CheckBox.class);
    target.llLockDescription = Utils.findRequiredViewAsType(source, R.id.llLockDescription, "field 'llLockDescription'", LinearLayout.class);
    target.txtLockDescription = Utils.findRequiredViewAsType(source, R.id.txtLockDescription, "field 'txtLockDescription'", TextView.class);
    // findRequiredView without a type returns a plain View, so these two activity fields are set
    // with no cast.
    target.lnLockLayout = Utils.findRequiredView(source, R.id.lnLockLayout, "field 'lnLockLayout'");
    target.fingerPrintLayout = Utils.findRequiredView(source, R.id.fingerPrintLayout, "field 'fingerPrintLayout'");
    // The fingerprint box forwards both the button and its new state, the same way as the other
    // check boxes above.
    view = Utils.findRequiredView(source, R.id.cbFingerprint, "field 'cbFingerprint' and method 'onFingerprintChanged'");
    target.cbFingerprint = Utils.castView(view, R.id.cbFingerprint, "field 'cbFingerprint'", CheckBox.class);
    cbFingerprintView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onFingerprintChanged(button, checked);
      }
    });
    target.llFingerprintDescription = Utils.findRequiredViewAsType(source, R.id.llFingerprintDescription, "field 'llFingerprintDescription'", LinearLayout.class);
    target.txtDownloadPath = Utils.findRequiredViewAsType(source, R.id.txtDownloadPath, "field 'txtDownloadPath'", TextView.class);
    target.txtStorageUsage = Utils.findRequiredViewAsType(source, R.id.txtStorageUsage, "field 'txtStorageUsage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlSound, "field 'rlSound' and method 'changeSound'");
    // Assigned without a cast, so the activity field rlSound holds the plain View that
    // findRequiredView returned.
    target.rlSound = view;
    rlSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeSound();
      }
    });
    target.txtSoundTitle = Utils.findRequiredViewAsType(source, R.id.txtSoundTitle, "field 'txtSoundTitle'", TextView.class);
    target.txtAvatarOption = Utils.findRequiredViewAsType(source, R.id.txtAvatarOption, "field 'txtAvatarOption'", TextView.class);
    // The day and night labels share the changeStyleMode handler. The clicked view passed to it is
    // the only thing that tells the two calls apart.
    view = Utils.findRequiredView(source, R.id.tv_day_mode, "field 'tvDayMode' and method 'changeStyleMode'");
    target.tvDayMode = Utils.castView(view, R.id.tv_day_mode, "field 'tvDayMode'", TextView.class);
    tvDayModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeStyleMode(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_night_mode, "field 'tvNightMode' and method 'changeStyleMode'");
    target.tvNightMode = Utils.castView(view, R.id.tv_night_mode, "field 'tvNightMode'", TextView.class);
    tvNightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Same call as for the day label; only the clickedView argument differs.
        target.changeStyleMode(clickedView);
      }
    });
    // Scroll container of the settings list, bound as a field only.
    target.nsvSetting = Utils.findRequiredViewAsType(source, R.id.nsv_setting, "field 'nsvSetting'", NestedScrollView.class);
    // From here on, views are bound only for their click handlers. The description names just a
    // method, nothing is written into the activity, and the view is referenced only by this
    // object's field until unbind.
    view = Utils.findRequiredView(source, R.id.btnUsageStorage, "method 'showOptimizeUsageOptions'");
    usageStorageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showOptimizeUsageOptions();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAvatarOptions, "method 'changeAvatarOptions'");
    avatarOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeAvatarOptions();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlActionWhenSwipe, "method 'onClickSwipeActions'");
    swipeActionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSwipeActions();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFontSize, "method 'onFontSize'");
    fontSizeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFontSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDefaultSort, "method 'onDefaultSort'");
    defaultSortButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDefaultSort();
      }
    });
    // Footer rows from here down follow the same handler-only pattern. Their handlers take no
    // arguments, so the activity does not learn which view was clicked.
    view = Utils.findRequiredView(source, R.id.txtRating, "method 'onClickRating'");
    ratingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickRating();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtFeedback, "method 'onClickFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTester, "method 'onTester'");
    testerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTester();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtShare, "method 'onShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTerm, "method 'onClickTerm'");
    termView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickTerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPolicy, "method 'onClickPolicy'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtOpenSource, "method 'onClickOpenSource'");
    openSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOpenSource();
      }
    });
    // Calendar default rows also bind handler-only, one no-argument method per row.
    view = Utils.findRequiredView(source, R.id.btnDefaultStartDay, "method 'onClickChangeStartDayWeek'");
    defaultStartDayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickChangeStartDayWeek();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDefaultView, "method 'onChangeDefaultEventView'");
    defaultViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeDefaultEventView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDefaultRemind, "method 'onClickDefaultsReminder'");
    defaultRemindButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDefaultsReminder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDefaultRemindCreate, "method 'onDefaultRemindCreate'");
    defaultRemindCreateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDefaultRemindCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDefaultRemindAllDay, "method 'onDefaultRemindAllDay'");
    defaultRemindAllDayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDefaultRemindAllDay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDownloadPath, "method 'onChangeDownloadPath'");
    downloadPathButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeDownloadPath();
      }
    });
    // Last binding. If any earlier lookup threw, the constructor never returns, so unbind can
    // never meet half-set fields.
    view = Utils.findRequiredView(source, R.id.btnPassCode, "method 'setPassCode'");
    passCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setPassCode();
      }
    });
  }

  /**
   * Undoes the constructor and may be called at most once.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call finds target already null and throws here instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any view is released, so if a later line throws, a repeat call still reports
    // the bindings as cleared instead of running the release a second time.
    this.target = null;

    // Sets every activity field written by the constructor back to null, 37 in all. Afterwards the
    // activity holds no reference to the layout's views. Handler-only views have no activity field
    // and need nothing here.
    target.toolbar = null;
    target.accountLayout = null;
    target.cbShowRelatedEmail = null;
    target.cbShowFocusedOther = null;
    target.cbShowUnreadIcon = null;
    target.cbNotification = null;
    target.llNotifyDescription = null;
    target.rlAccountNotify = null;
    target.rlAlertTypes = null;
    target.txtSound = null;
    target.cbDoNotDisturb = null;
    target.cbEnableAutoBCC = null;
    target.txtDoNotDisturb = null;
    target.txtAlertTypes = null;
    target.txtAccountNotify = null;
    target.txtDefaultSort = null;
    target.txtVersion = null;
    target.txtFontSize = null;
    target.txtDefaultRemindCreate = null;
    target.txtDefaultRemindAllDay = null;
    target.txtDefaultStartDay = null;
    target.txtDefaultView = null;
    target.cbLock = null;
    target.llLockDescription = null;
    target.txtLockDescription = null;
    target.lnLockLayout = null;
    target.fingerPrintLayout = null;
    target.cbFingerprint = null;
    target.llFingerprintDescription = null;
    target.txtDownloadPath = null;
    target.txtStorageUsage = null;
    target.rlSound = null;
    target.txtSoundTitle = null;
    target.txtAvatarOption = null;
    target.tvDayMode = null;
    target.tvNightMode = null;
    target.nsvSetting = null;

    ((CompoundButton) cbShowRelatedEmailView).setOnCheckedChangeListener(null);
    // The cast matches how the constructor attached this check-change listener. Passing null
    // removes the anonymous listener and, with it, the reference it holds to the activity.
    cbShowRelatedEmailView = null;
    ((CompoundButton) cbShowFocusedOtherView).setOnCheckedChangeListener(null);
    cbShowFocusedOtherView = null;
    ((CompoundButton) cbShowUnreadIconView).setOnCheckedChangeListener(null);
    cbShowUnreadIconView = null;
    ((CompoundButton) cbNotificationView).setOnCheckedChangeListener(null);
    cbNotificationView = null;
    // Click listeners are removed the same way. The view field is then nulled so this object no
    // longer keeps the view either.
    rlAccountNotifyView.setOnClickListener(null);
    rlAccountNotifyView = null;
    rlAlertTypesView.setOnClickListener(null);
    rlAlertTypesView = null;
    rlDoNotDisturbView.setOnClickListener(null);
    rlDoNotDisturbView = null;
    ((CompoundButton) cbEnableAutoBCCView).setOnCheckedChangeListener(null);
    cbEnableAutoBCCView = null;
    ((CompoundButton) cbFingerprintView).setOnCheckedChangeListener(null);
    cbFingerprintView = null;
    rlSoundView.setOnClickListener(null);
    rlSoundView = null;
    tvDayModeView.setOnClickListener(null);
    tvDayModeView = null;
    tvNightModeView.setOnClickListener(null);
    tvNightModeView = null;
    // Handler-only views must be detached here, since this object holds the only reference to them
    // that this class made.
    usageStorageButton.setOnClickListener(null);
    usageStorageButton = null;
    avatarOptionsView.setOnClickListener(null);
    avatarOptionsView = null;
    swipeActionsView.setOnClickListener(null);
    swipeActionsView = null;
    fontSizeButton.setOnClickListener(null);
    fontSizeButton = null;
    defaultSortButton.setOnClickListener(null);
    defaultSortButton = null;
    ratingView.setOnClickListener(null);
    ratingView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    testerView.setOnClickListener(null);
    testerView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    termView.setOnClickListener(null);
    termView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    openSourceView.setOnClickListener(null);
    openSourceView = null;
    defaultStartDayButton.setOnClickListener(null);
    defaultStartDayButton = null;
    defaultViewButton.setOnClickListener(null);
    defaultViewButton = null;
    defaultRemindButton.setOnClickListener(null);
    defaultRemindButton = null;
    defaultRemindCreateButton.setOnClickListener(null);
    defaultRemindCreateButton = null;
    defaultRemindAllDayButton.setOnClickListener(null);
    defaultRemindAllDayButton = null;
    downloadPathButton.setOnClickListener(null);
    downloadPathButton = null;
    passCodeButton.setOnClickListener(null);
    passCodeButton = null;

    // Runs last, so the base class releases its bindings only after every listener of this class
    // is gone.
    super.unbind();
  }
}
