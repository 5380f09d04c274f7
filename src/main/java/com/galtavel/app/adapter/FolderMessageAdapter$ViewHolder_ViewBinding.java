/*
 * Connects a message-row ViewHolder to its layout. Required views are looked up so that a missing
 * id fails at construction. Views found only in some layouts (account indicator, icon container,
 * back and front icons, profile image and text, selection row) are looked up optionally and may
 * stay null. Clicks on either icon go to onSelectionClick, and a tap or long press on the row goes
 * to viewDetail or selectItem. unbind clears every field and listener and throws if called a
 * second time.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class FolderMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FolderMessageAdapter.ViewHolder target;

  /**
   * Set only when the layout contains the back icon, so unbind must check it for null before
   * removing its listener.
   */
  public View viewIconBack;

  public View viewIconFront;

  public View viewItem;

  /**
   * Every lookup searches below source. The strings given to the Utils helpers name the field or
   * method, so a missing required view can be reported.
   */
  public FolderMessageAdapter$ViewHolder_ViewBinding(final FolderMessageAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R.id.tv_sender, "field 'tvSender'", TextView.class);
    target.vImportance = Utils.findRequiredView(source, R.id.vImportance, "field 'vImportance'");
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'ivCalendar'", ImageView.class);
    target.ivAttach = Utils.findRequiredViewAsType(source, R.id.iv_attach, "field 'ivAttach'", ImageView.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    target.tvBodyPreview = Utils.findRequiredViewAsType(source, R.id.tv_body_preview, "field 'tvBodyPreview'", TextView.class);
    target.tvConversation = Utils.findRequiredViewAsType(source, R.id.tv_conversation, "field 'tvConversation'", TextView.class);
    target.tv_reply_status = Utils.findRequiredViewAsType(source, R.id.iv_reply_status, "field 'tv_reply_status'", ImageView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.txtFolder, "field 'tvFolder'", TextView.class);
    target.labelContainer = Utils.findRequiredViewAsType(source, R.id.labelContainer, "field 'labelContainer'", TextView.class);
    // Plain findViewById leaves the field null when the layout has no such view instead of
    // throwing.
    target.viewIndicatorAccount = source.findViewById(R.id.viewIndicatorAccount);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    target.iconContainer = source.findViewById(R.id.icon_container);
    // The back and front icons are optional, so a layout without them gets no listener and leaves
    // the tracking field null.
    view = source.findViewById(R.id.icon_back);
    target.iconBack = view;
    if (view != null) {
      viewIconBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Both icons share one handler, which tells them apart by the clicked view's id.
          target.onSelectionClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.icon_front);
    target.iconFront = view;
    if (view != null) {
      viewIconFront = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectionClick(p0);
        }
      });
    }
    target.iconProfile = Utils.findOptionalViewAsType(source, R.id.icon_profile, "field 'iconProfile'", ImageView.class);
    target.iconText = Utils.findOptionalViewAsType(source, R.id.icon_text, "field 'iconText'", TextView.class);
    target.llEmailSelect = source.findViewById(R.id.ll_email_select);
    // The row view is required because two listeners hang on it: a short tap goes to viewDetail
    // and a long press goes to selectItem.
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'viewDetail' and method 'selectItem'");
    viewItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewDetail(p0);
      }
    });
    // The long-press result comes straight from selectItem, so when the holder has no listener it
    // returns false and the press is not consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.selectItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderMessageAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvSender = null;
    target.vImportance = null;
    target.tvDate = null;
    target.tvSubject = null;
    target.txtCount = null;
    target.ivCalendar = null;
    target.ivAttach = null;
    target.ivMute = null;
    target.tvBodyPreview = null;
    target.tvConversation = null;
    target.tv_reply_status = null;
    target.container = null;
    target.tvFolder = null;
    target.labelContainer = null;
    target.viewIndicatorAccount = null;
    target.cbSelect = null;
    target.iconContainer = null;
    target.iconBack = null;
    target.iconFront = null;
    target.iconProfile = null;
    target.iconText = null;
    target.llEmailSelect = null;

    // Only the optional icons need null checks; viewItem was required and so is always set once
    // construction succeeded.
    if (viewIconBack != null) {
      viewIconBack.setOnClickListener(null);
      viewIconBack = null;
    }
    if (viewIconFront != null) {
      viewIconFront.setOnClickListener(null);
      viewIconFront = null;
    }
    viewItem.setOnClickListener(null);
    viewItem.setOnLongClickListener(null);
    viewItem = null;
  }
}
