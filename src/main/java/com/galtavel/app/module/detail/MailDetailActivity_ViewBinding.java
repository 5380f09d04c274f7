/*
 * Binds the toolbar of a MailDetailActivity on top of the base activity binding, and clears it
 * again in unbind.
 */
package com.galtavel.app.module.detail;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class MailDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    public MailDetailActivity target;

    public MailDetailActivity_ViewBinding(MailDetailActivity target, View source) {
        // The base bindings are made first; unbind mirrors this by clearing the toolbar before
        // calling super.unbind().
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MailDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        super.unbind();
    }
}
