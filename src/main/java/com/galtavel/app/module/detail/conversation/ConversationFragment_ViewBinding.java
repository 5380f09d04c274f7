/*
 * Looks up the conversation screen's root layout, subject text and email list by id and stores
 * them in a ConversationFragment. It then routes taps on the reply, reply-all and forward buttons
 * to the fragment's single onReply handler, passing the tapped view along. The button views are
 * kept in fields so unbind can detach their listeners and drop every reference, and unbind works
 * once per binding.
 */
package com.galtavel.app.module.detail.conversation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ConversationFragment_ViewBinding implements Unbinder {
  public ConversationFragment target;

  public View viewBtnReply;

  public View viewBtnReplyAll;

  public View viewBtnForward;

  /**
   * Each findRequired lookup throws if its id is absent from source, so the layout must contain
   * all six views.
   */
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.txtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'txtSubject'", TextView.class);
    target.rvEmail = Utils.findRequiredViewAsType(source, R.id.rvEmail, "field 'rvEmail'", RecyclerView.class);
    // All three buttons call the same handler, and only the view argument differs between them.
    view = Utils.findRequiredView(source, R.id.btnReply, "method 'onReply'");
    viewBtnReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReply(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReplyAll, "method 'onReply'");
    viewBtnReplyAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReply(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForward, "method 'onReply'");
    viewBtnForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReply(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConversationFragment target = this.target;
    // A second unbind call fails here rather than reaching listeners that were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.txtSubject = null;
    target.rvEmail = null;

    viewBtnReply.setOnClickListener(null);
    viewBtnReply = null;
    viewBtnReplyAll.setOnClickListener(null);
    viewBtnReplyAll = null;
    viewBtnForward.setOnClickListener(null);
    viewBtnForward = null;
  }
}
