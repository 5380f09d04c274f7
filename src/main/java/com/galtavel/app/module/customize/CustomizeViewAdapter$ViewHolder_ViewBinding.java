/*
 * Connects a CustomizeViewAdapter.ViewHolder to its row views. The constructor looks up each
 * required view by id in source, assigns it to the holder's fields, and registers a listener that
 * forwards checkbox changes to the holder's onCheckedChanged. unbind reverses this exactly once,
 * nulling the fields and detaching the listener.
 */
package com.galtavel.app.module.customize;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class CustomizeViewAdapter$ViewHolder_ViewBinding implements Unbinder {

    public CustomizeViewAdapter.ViewHolder target;

    public View cbSelectView;

    public CustomizeViewAdapter$ViewHolder_ViewBinding(final CustomizeViewAdapter.ViewHolder target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
        target.btnDrag = Utils.findRequiredView(source, R.id.btnDrag, "field 'btnDrag'");
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        // The checkbox is looked up once, cast for the field, and kept in cbSelectView so unbind
        // can detach the listener from that same view.
        View view = Utils.findRequiredView(source, R.id.cbSelect, "field 'cbSelect' and method 'onCheckedChanged'");
        target.cbSelect = Utils.castView(view, R.id.cbSelect, "field 'cbSelect'", CheckBox.class);
        cbSelectView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
    }

    @Override
    public void unbind() {
        CustomizeViewAdapter.ViewHolder target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.btnDrag = null;
        target.txtName = null;
        target.cbSelect = null;

        ((CompoundButton) cbSelectView).setOnCheckedChangeListener(null);
        cbSelectView = null;

    }
}
