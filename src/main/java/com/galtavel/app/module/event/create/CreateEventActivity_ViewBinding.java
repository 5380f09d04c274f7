/*
 * Binds the views of a create-event screen to the fields of a CreateEventActivity, wires six
 * clickable views to its handler methods, and undoes all of it on unbind. The constructor first
 * lets the base binding do its own work. It then finds each view in the source tree by id and
 * fails at once, with the quoted description, if a required view is absent. Four of the clickable
 * views are also stored on the activity, while the reminder and calendar sections are kept only
 * here so that unbind can still detach their listeners. The binding must be built once and unbound
 * once, after which the activity's view fields are null again.
 */
package com.galtavel.app.module.event.create;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.custom.EmailCompleteView;
import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class CreateEventActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; nulling it in unbind also marks this binding
   * as spent.
   */
  public CreateEventActivity target;

  /**
   * This field and the five below each hold a clickable view so unbind can remove its listener,
   * even for the two sections the activity never stores.
   */
  public View txtMoreDetailView;

  public View txtHideDetailView;

  public View txtStartBoxView;

  public View txtEndBoxView;

  public View sectionReminderView;

  public View sectionCalendarView;

  public CreateEventActivity_ViewBinding(final CreateEventActivity target, View source) {
    // The base class binds its views first, and its unbind runs last, so teardown mirrors setup.
    super(target, source);

    this.target = target;

    // Reused for each clickable view in turn; every view is saved to a field before the next
    // lookup overwrites this local.
    View view;
    // The description string only appears in the error thrown when the id is missing or the view
    // has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtEventName = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.edtEventName, "field 'edtEventName'", EditText.class);
    target.attendeeComplete = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.attendeeComplete, "field 'attendeeComplete'", EmailCompleteView.class);
    target.imgAttendees = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.imgAttendees, "field 'imgAttendees'", ImageView.class);
    target.cbAllDay = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.cbAllDay, "field 'cbAllDay'", CheckBox.class);
    target.edtLocation = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.edtLocation, "field 'edtLocation'", EditText.class);
    target.txtReminder = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtReminder, "field 'txtReminder'", TextView.class);
    target.imgAccountColor = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.imgAccountColor, "field 'imgAccountColor'", ImageView.class);
    // rightArrow and detailLayout are bound as plain View, so no type check or cast is applied.
    target.rightArrow = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.rightArrow, "field 'rightArrow'");
    target.txtAccount = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtAccount, "field 'txtAccount'", TextView.class);
    target.txtCalendarName = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtCalendarName, "field 'txtCalendarName'", TextView.class);
    target.txtStartDate = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtStartDate, "field 'txtStartDate'", TextView.class);
    target.txtStartTime = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
    target.txtEndDate = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtEndDate, "field 'txtEndDate'", TextView.class);
    target.txtEndTime = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtEndTime, "field 'txtEndTime'", TextView.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.edtDescription, "field 'edtDescription'", EditText.class);
    target.detailLayout = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.detailLayout, "field 'detailLayout'");
    // The description names both the field and the handler, so a missing view is reported against
    // both uses.
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtMoreDetail, "field 'txtMoreDetail' and method 'showDetailLayout'");
    target.txtMoreDetail = view;
    txtMoreDetailView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only the detail handlers receive the clicked view; the start, end, reminder and calendar
        // handlers take no argument.
        target.showDetailLayout(v);
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtHideDetail, "field 'txtHideDetail' and method 'hideDetailLayout'");
    target.txtHideDetail = view;
    txtHideDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideDetailLayout(v);
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtStartBox, "field 'txtStartBox' and method 'changeEventTimeStart'");
    target.txtStartBox = view;
    txtStartBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeEventTimeStart();
      }
    });
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtEndBox, "field 'txtEndBox' and method 'changeEventTimeEnd'");
    target.txtEndBox = view;
    txtEndBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeEventTimeEnd();
      }
    });
    // Bound only for its click, with no field on the activity, so this binding holds the only
    // reference used to detach it later.
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.section_remainder, "method 'changeReminder'");
    sectionReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeReminder();
      }
    });
    // Same as the reminder section: this section's click goes to changeAccount, and only this
    // binding keeps the view.
    view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.section_calender, "method 'changeAccount'");
    sectionCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAccount();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the activity's views are cleared.
    CreateEventActivity target = this.target;
    // A second unbind call fails here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references into the layout; this list matches
    // the assignments made in the constructor.
    target.toolbar = null;
    target.edtEventName = null;
    target.attendeeComplete = null;
    target.imgAttendees = null;
    target.cbAllDay = null;
    target.edtLocation = null;
    target.txtReminder = null;
    target.imgAccountColor = null;
    target.rightArrow = null;
    target.txtAccount = null;
    target.txtCalendarName = null;
    target.txtStartDate = null;
    target.txtStartTime = null;
    target.txtEndDate = null;
    target.txtEndTime = null;
    target.edtDescription = null;
    target.detailLayout = null;
    target.txtMoreDetail = null;
    target.txtHideDetail = null;
    target.txtStartBox = null;
    target.txtEndBox = null;

    // Each anonymous listener captures target, so leaving it set would keep the activity
    // referenced from that view after unbind.
    txtMoreDetailView.setOnClickListener(null);
    txtMoreDetailView = null;
    txtHideDetailView.setOnClickListener(null);
    txtHideDetailView = null;
    txtStartBoxView.setOnClickListener(null);
    txtStartBoxView = null;
    txtEndBoxView.setOnClickListener(null);
    txtEndBoxView = null;
    sectionReminderView.setOnClickListener(null);
    sectionReminderView = null;
    sectionCalendarView.setOnClickListener(null);
    sectionCalendarView = null;

    // Called last so the base class clears its own bindings only after this class's are gone.
    super.unbind();
  }
}
