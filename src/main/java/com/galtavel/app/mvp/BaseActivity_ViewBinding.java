/*
 * Binds and clears BaseActivity's optional banner field: the constructor looks up adBannerView
 * under the source view, and unbind sets it back to null.
 */
package com.galtavel.app.mvp;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class BaseActivity_ViewBinding implements Unbinder {
    public BaseActivity activity;

    public BaseActivity_ViewBinding(BaseActivity activity, View source) {
        this.activity = activity;
        activity.moPubView = Utils.findOptionalViewAsType(source, R.id.adBannerView, "field 'moPubView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseActivity activity = this.activity;
        if (activity == null) {
            // A second unbind finds activity already null and throws, so each binding can be
            // cleared only once.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.activity = null;
        activity.moPubView = null;
    }
}
