/*
 * Fills an event row holder's fields with the views from its layout and wires the row container to
 * the holder's click handler. The constructor does every lookup at once. Unbind reverses this: it
 * nulls each field and removes the click listener, and after that the binding cannot be reused.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class EventAdapter$ViewHolder_ViewBinding implements Unbinder {
  public EventAdapter.ViewHolder target;

  public View llView;

  public EventAdapter$ViewHolder_ViewBinding(final EventAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong class, throws here while the holder is being built.
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivAttendee = Utils.findRequiredViewAsType(source, R.id.iv_attendee, "field 'ivAttendee'", ImageView.class);
    target.tvAttendee = Utils.findRequiredViewAsType(source, R.id.tv_attendee, "field 'tvAttendee'", TextView.class);
    target.ivSchedule = Utils.findRequiredViewAsType(source, R.id.iv_schedule, "field 'ivSchedule'", ImageView.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.llSubject = Utils.findRequiredView(source, R.id.ll_subject, "field 'llSubject'");
    target.llAttendee = Utils.findRequiredView(source, R.id.ll_attendee, "field 'llAttendee'");
    target.llNoEvent = Utils.findRequiredView(source, R.id.ll_no_event, "field 'llNoEvent'");
    view = Utils.findRequiredView(source, R.id.ll_view, "method 'OnClick'");
    // The row container is kept on the binding, not on the holder, so unbind can still reach it to
    // detach its listener.
    llView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled. The holder's OnClick then decides whether the click is reported at all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EventAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.ivAttendee = null;
    target.tvAttendee = null;
    target.ivSchedule = null;
    target.llAddress = null;
    target.tvAddress = null;
    target.llSubject = null;
    target.llAttendee = null;
    target.llNoEvent = null;

    // Detaching the listener stops the row view from holding the holder through the anonymous
    // click listener.
    llView.setOnClickListener(null);
    llView = null;
  }
}
