/*
 * Connects the compose layout to ComposingActivity in two phases. The constructor lets the base
 * binding bind its views first. It then stores each view this screen needs in the activity's
 * fields and attaches listeners that forward taps, the checkbox toggle and the body's focus change
 * to activity methods. The binding also keeps its own reference to every view that received a
 * listener. This is needed because unbind nulls the activity fields first and must still detach
 * those listeners afterwards. The constructor must run before unbind, and unbind may run only
 * once; a second call throws.
 */
package com.galtavel.app.module.composing;

import android.view.View;
import android.widget.CompoundButton;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.galtavel.app.custom.AutoFixWebView;
import com.galtavel.app.custom.EmailCompleteView;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.toolbar.HorizontalRTToolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

/**
 * Binds the compose screen's views into ComposingActivity fields and routes their clicks, the
 * quoted-text checkbox and the body's focus changes to the activity. The formatting toolbar is
 * optional: initRichEditor registers it only when the layout has one.
 */
public class ComposingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; null is the marker that the bindings were already
   * cleared.
   */
  public ComposingActivity target;

  /**
   * Each of these fields holds a view that got a listener, so that unbind can remove it. Some
   * point at the same view as an activity field: txtEndBoxView and target.txtEndBox are both the
   * R.id.txtEndBox view.
   */
  public View txtEndBoxView;
  public View txtStartBoxView;
  public View btnSignatureView;
  public View cbIncludeQuotedTextView;
  public View rlAccountFromView;
  public View txtTypeToView;
  public View txtTypeCcView;
  public View txtTypeBccView;
  public View txtTypeSubjectView;
  public View btnSubjectPopupView;
  public View edtSubjectView;
  public View btnStyleView;
  public View btnCloseView;
  public View edtContentView;
  public View rlCompressInfoView;
  public View btnCcBccView;
  public View btnHideSignatureView;
  public View btnIncludeSignatureView;

  public ComposingActivity_ViewBinding(ComposingActivity target, View source) {
    // The base class binds its part of the layout before any of this screen's views.
    super(target, source);

    this.target = target;

    // Reused for each listener lookup below, then copied into the matching field.
    View view;
    // A required lookup throws an IllegalStateException naming the field if the id is missing from
    // the layout or the view has the wrong type. A layout without a toolbar therefore fails at
    // binding time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'edtContent'", RTEditText.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.rte_toolbar_container, "field 'toolbarContainer'", ViewGroup.class);
    // The only optional lookup: if the layout has no rte_toolbar, the field becomes null instead
    // of throwing, so code that uses rtToolbar has to check for null.
    target.rtToolbar = Utils.findOptionalViewAsType(source, R.id.rte_toolbar, "field 'rtToolbar'", HorizontalRTToolbar.class);
    target.rlActionBar = Utils.findRequiredViewAsType(source, R.id.rlActionBar, "field 'rlActionBar'", View.class);
    target.btnSwitchAccount = Utils.findRequiredViewAsType(source, R.id.btnSwitchAccount, "field 'btnSwitchAccount'", View.class);
    target.eventTimeBox = Utils.findRequiredViewAsType(source, R.id.eventTimeBox, "field 'eventTimeBox'", View.class);
    target.subtitleActionBar = Utils.findRequiredViewAsType(source, R.id.subtitleActionBar, "field 'subtitleActionBar'", TextView.class);
    target.lnAttachments = Utils.findRequiredViewAsType(source, R.id.lnAttachments, "field 'lnAttachments'", LinearLayout.class);
    target.cbIncludeQuotedText = Utils.findRequiredViewAsType(source, R.id.cbIncludeQuotedText, "field 'cbIncludeQuotedText'", CheckBox.class);
    target.wbQuotedText = Utils.findRequiredViewAsType(source, R.id.wbQuotedText, "field 'wbQuotedText'", AutoFixWebView.class);
    target.bccLayout = Utils.findRequiredViewAsType(source, R.id.bccLayout, "field 'bccLayout'", View.class);
    target.bccComplete = Utils.findRequiredViewAsType(source, R.id.bccComplete, "field 'bccComplete'", EmailCompleteView.class);
    target.ccLayout = Utils.findRequiredViewAsType(source, R.id.ccLayout, "field 'ccLayout'", View.class);
    target.ccComplete = Utils.findRequiredViewAsType(source, R.id.ccComplete, "field 'ccComplete'", EmailCompleteView.class);
    target.titleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'titleActionBar'", TextView.class);
    target.rlCompressInfo = Utils.findRequiredViewAsType(source, R.id.rlCompressInfo, "field 'rlCompressInfo'", View.class);
    target.vImportance = Utils.findRequiredViewAsType(source, R.id.vImportance, "field 'vImportance'", ImageView.class);
    target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachmentLayout, "field 'attachmentLayout'", View.class);
    target.btnStyle = Utils.findRequiredViewAsType(source, R.id.btnStyle, "field 'btnStyle'", View.class);
    target.editSubject = Utils.findRequiredViewAsType(source, R.id.editSubject, "field 'editSubject'", EditText.class);
    target.btnCcBcc = Utils.findRequiredViewAsType(source, R.id.btnCcBcc, "field 'btnCcBcc'", View.class);
    target.btnSubjectPopup = Utils.findRequiredViewAsType(source, R.id.btnSubjectPopup, "field 'btnSubjectPopup'", ImageView.class);
    target.toComplete = Utils.findRequiredViewAsType(source, R.id.toComplete, "field 'toComplete'", EmailCompleteView.class);
    // Field and id differ in name: the activity's feedLayout is the view with id feedbackLayout.
    target.feedLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedLayout'", View.class);
    target.toLayout = Utils.findRequiredViewAsType(source, R.id.toLayout, "field 'toLayout'", View.class);
    target.txtChangeSize = Utils.findRequiredViewAsType(source, R.id.txtChangeSize, "field 'txtChangeSize'", TextView.class);
    target.txtCompressCount = Utils.findRequiredViewAsType(source, R.id.txtCompressCount, "field 'txtCompressCount'", TextView.class);
    target.txtSignature = Utils.findRequiredViewAsType(source, R.id.txtSignature, "field 'txtSignature'", TextView.class);
    target.btnHideSignature = Utils.findRequiredViewAsType(source, R.id.btnHideSignature, "field 'btnHideSignature'", View.class);
    target.btnIncludeSignature = Utils.findRequiredViewAsType(source, R.id.btnIncludeSignature, "field 'btnIncludeSignature'", View.class);
    target.txtSignatureHide = Utils.findRequiredViewAsType(source, R.id.txtSignatureHide, "field 'txtSignatureHide'", TextView.class);
    target.txtTypeSubject = Utils.findRequiredViewAsType(source, R.id.txtTypeSubject, "field 'txtTypeSubject'", TextView.class);
    target.txtStartTime = Utils.findRequiredViewAsType(source, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
    target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txtEndTime, "field 'txtEndTime'", TextView.class);
    target.txtStartDate = Utils.findRequiredViewAsType(source, R.id.txtStartDate, "field 'txtStartDate'", TextView.class);
    target.txtEndDate = Utils.findRequiredViewAsType(source, R.id.txtEndDate, "field 'txtEndDate'", TextView.class);
    target.txtStartBox = Utils.findRequiredViewAsType(source, R.id.txtStartBox, "field 'txtStartBox'", View.class);
    target.txtEndBox = Utils.findRequiredViewAsType(source, R.id.txtEndBox, "field 'txtEndBox'", View.class);
    // The end box is looked up a second time for its click handler. The quoted description is what
    // the IllegalStateException would show if the id were missing.
    view = Utils.findRequiredView(source, R.id.txtEndBox, "method 'changeEventTimeEnd'");
    txtEndBoxView = view;
    // Butter Knife's debouncing listener disables every debounced click after one fires, until the
    // re-enable posted on the view runs. A fast double tap therefore reaches the activity once,
    // even when the taps land on two of these views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeEventTimeEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtStartBox, "method 'changeEventTimeStart'");
    txtStartBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeEventTimeStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignature, "method 'editSignature'");
    btnSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editSignature();
      }
    });
    // The CompoundButton cast on the next line holds because the CheckBox lookup above already
    // required this id to be a CheckBox. That listener is not debounced, and it also fires when
    // code calls setChecked with a new state.
    view = Utils.findRequiredView(source, R.id.cbIncludeQuotedText, "method 'onIncludeQuotedTextChanged'");
    cbIncludeQuotedTextView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onIncludeQuotedTextChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAccountFrom, "method 'onClickSwitchAccount'");
    rlAccountFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tapped view is passed through, so the activity receives the row itself rather than
        // just a click.
        target.onClickSwitchAccount(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTypeTo, "method 'onClickTypeTo'");
    txtTypeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The To, Cc, Bcc and Subject rows all call onClickTypeTo with the tapped view, which is
        // how one method serves all four rows.
        target.onClickTypeTo(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTypeCc, "method 'onClickTypeTo'");
    txtTypeCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTypeTo(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTypeBcc, "method 'onClickTypeTo'");
    txtTypeBccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTypeTo(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTypeSubject, "method 'onClickTypeTo'");
    txtTypeSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTypeTo(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubjectPopup, "method 'onClickSubjectPopup'");
    btnSubjectPopupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The subject popup button and the edtSubject view both open the popup; edtSubject is a
        // different id from editSubject, which is bound above.
        target.onClickSubjectPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.edtSubject, "method 'onClickSubjectPopup'");
    edtSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSubjectPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStyle, "method 'onStyleClick'");
    btnStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStyleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edtContent, "method 'onFocusChanged'");
    edtContentView = view;
    // Focus changes are not debounced, and both gaining and losing focus are reported. A View
    // keeps only one focus listener, so setting another on edtContent later replaces this one.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onFocusChanged(hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCompressInfo, "method 'showCompressInfo'");
    rlCompressInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // This is the same view as target.rlCompressInfo. If the activity sets it to GONE through
        // that field, it gets no taps and showCompressInfo is not reached.
        target.showCompressInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCcBcc, "method 'showCcBcc'");
    btnCcBccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showCcBcc();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHideSignature, "method 'hideSignature'");
    btnHideSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Hide and include are separate views, each also held as an activity field, so the
        // activity can swap which of them is shown while both keep their listeners.
        target.hideSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIncludeSignature, "method 'includeSignature'");
    btnIncludeSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.includeSignature();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local before the null check. Clearing this.target straight away
    // makes any later unbind call throw.
    ComposingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code that touches them after
    // unbind fails with a NullPointerException.
    target.toolbar = null;
    target.edtContent = null;
    target.toolbarContainer = null;
    target.rtToolbar = null;
    target.rlActionBar = null;
    target.btnSwitchAccount = null;
    target.eventTimeBox = null;
    target.subtitleActionBar = null;
    target.lnAttachments = null;
    target.cbIncludeQuotedText = null;
    target.wbQuotedText = null;
    target.bccLayout = null;
    target.bccComplete = null;
    target.ccLayout = null;
    target.ccComplete = null;
    target.titleActionBar = null;
    target.rlCompressInfo = null;
    target.vImportance = null;
    target.attachmentLayout = null;
    target.btnStyle = null;
    target.editSubject = null;
    target.btnCcBcc = null;
    target.btnSubjectPopup = null;
    target.toComplete = null;
    target.feedLayout = null;
    target.toLayout = null;
    target.txtChangeSize = null;
    target.txtCompressCount = null;
    target.txtSignature = null;
    target.btnHideSignature = null;
    target.btnIncludeSignature = null;
    target.txtSignatureHide = null;
    target.txtTypeSubject = null;
    target.txtStartTime = null;
    target.txtEndTime = null;
    target.txtStartDate = null;
    target.txtEndDate = null;
    target.txtStartBox = null;
    target.txtEndBox = null;

    // The anonymous listeners capture the constructor's target parameter, not this.target. Only
    // removing them here stops the views from still reaching the activity.
    txtEndBoxView.setOnClickListener(null);
    txtEndBoxView = null;
    txtStartBoxView.setOnClickListener(null);
    txtStartBoxView = null;
    btnSignatureView.setOnClickListener(null);
    btnSignatureView = null;
    ((CompoundButton) cbIncludeQuotedTextView).setOnCheckedChangeListener(null);
    cbIncludeQuotedTextView = null;
    rlAccountFromView.setOnClickListener(null);
    rlAccountFromView = null;
    txtTypeToView.setOnClickListener(null);
    txtTypeToView = null;
    txtTypeCcView.setOnClickListener(null);
    txtTypeCcView = null;
    txtTypeBccView.setOnClickListener(null);
    txtTypeBccView = null;
    txtTypeSubjectView.setOnClickListener(null);
    txtTypeSubjectView = null;
    btnSubjectPopupView.setOnClickListener(null);
    btnSubjectPopupView = null;
    edtSubjectView.setOnClickListener(null);
    edtSubjectView = null;
    btnStyleView.setOnClickListener(null);
    btnStyleView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    // The focus listener is removed with the same null call as the click listeners; the checkbox's
    // checked-change listener was cleared the same way just above.
    edtContentView.setOnFocusChangeListener(null);
    edtContentView = null;
    rlCompressInfoView.setOnClickListener(null);
    rlCompressInfoView = null;
    btnCcBccView.setOnClickListener(null);
    btnCcBccView = null;
    btnHideSignatureView.setOnClickListener(null);
    btnHideSignatureView = null;
    btnIncludeSignatureView.setOnClickListener(null);
    btnIncludeSignatureView = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
