/*
 * Connects an EventDetailActivity to its inflated layout. The constructor lets the base binding
 * attach its views first, then resolves each required view under the given root and stores it in a
 * field of the activity. It also routes clicks on the status-edit view to the activity's
 * editStatus method. unbind undoes all of this, clearing every field and the click listener, and
 * may run only once per binding.
 */
package com.galtavel.app.module.event.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class EventDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Holds the bound activity until unbind; a null value marks the binding as already cleared.
     */
    public EventDetailActivity target;
    /**
     * Kept apart from target.txtEditStatus so unbind can still detach the click listener after the
     * activity's fields have been nulled.
     */
    public View editStatusView;

    public EventDetailActivity_ViewBinding(EventDetailActivity target, View view) {
        // The base binding runs first, so its views are attached before this class fills in the
        // activity's own fields.
        super(target, view);
        this.target = target;
        // Each required lookup throws when the id is missing from the layout or has another type,
        // naming the field from the quoted description, so a layout change fails at bind time.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtStartDate = Utils.findRequiredViewAsType(view, R.id.txtStartDate, "field 'txtStartDate'", TextView.class);
        target.txtStartTime = Utils.findRequiredViewAsType(view, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
        target.txtEndDate = Utils.findRequiredViewAsType(view, R.id.txtEndDate, "field 'txtEndDate'", TextView.class);
        target.txtEndTime = Utils.findRequiredViewAsType(view, R.id.txtEndTime, "field 'txtEndTime'", TextView.class);
        target.txtStatus = Utils.findRequiredViewAsType(view, R.id.txtStatus, "field 'txtStatus'", TextView.class);
        target.txtLocation = Utils.findRequiredViewAsType(view, R.id.txtLocation, "field 'txtLocation'", TextView.class);
        target.llAttendeesList = Utils.findRequiredViewAsType(view, R.id.llAttendeesList, "field 'llAttendeesList'", LinearLayout.class);
        target.txtReminder = Utils.findRequiredViewAsType(view, R.id.txtReminder, "field 'txtReminder'", TextView.class);
        target.txtAccount = Utils.findRequiredViewAsType(view, R.id.txtAccount, "field 'txtAccount'", TextView.class);
        target.txtCalendarName = Utils.findRequiredViewAsType(view, R.id.txtCalendarName, "field 'txtCalendarName'", TextView.class);
        target.txtDescription = Utils.findRequiredViewAsType(view, R.id.txtDescription, "field 'txtDescription'", TextView.class);
        target.sectionStatus = Utils.findRequiredView(view, R.id.section_status, "field 'sectionStatus'");
        target.sectionLocation = Utils.findRequiredView(view, R.id.section_location, "field 'sectionLocation'");
        target.sectionDescription = Utils.findRequiredView(view, R.id.section_description, "field 'sectionDescription'");
        View editStatus = Utils.findRequiredView(view, R.id.txtEditStatus, "field 'txtEditStatus' and method 'editStatus'");
        target.txtEditStatus = editStatus;
        editStatusView = editStatus;
        // The debouncing listener drops extra clicks that arrive before the current one is
        // handled, so a quick double tap calls editStatus once.
        editStatus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editStatus();
            }
        });
        target.ivStatus = Utils.findRequiredViewAsType(view, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    }

    @Override
    public void unbind() {
        EventDetailActivity target = this.target;
        // A second unbind fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.txtStartDate = null;
        target.txtStartTime = null;
        target.txtEndDate = null;
        target.txtEndTime = null;
        target.txtStatus = null;
        target.txtLocation = null;
        target.llAttendeesList = null;
        target.txtReminder = null;
        target.txtAccount = null;
        target.txtCalendarName = null;
        target.txtDescription = null;
        target.sectionStatus = null;
        target.sectionLocation = null;
        target.sectionDescription = null;
        target.txtEditStatus = null;
        target.ivStatus = null;

        // Uses the saved view because target.txtEditStatus was nulled above; super.unbind runs
        // last, after this class's own fields are cleared.
        editStatusView.setOnClickListener(null);
        editStatusView = null;

        super.unbind();
    }
}
