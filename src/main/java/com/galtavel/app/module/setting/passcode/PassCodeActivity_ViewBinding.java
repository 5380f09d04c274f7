/*
 * Connects PassCodeActivity to its layout. The constructor looks up the toolbar, title and four
 * dot views and stores them in the activity's fields. It then attaches a debouncing click listener
 * to each of the ten digit buttons and the delete button, and each listener calls the matching
 * activity method. unbind undoes this: it clears the activity's view fields and detaches every
 * listener before the base class unbinds.
 */
package com.galtavel.app.module.setting.passcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class PassCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set from construction until unbind; unbind uses null here to detect a second call.
     */
    public PassCodeActivity target;

    /**
     * Each button view is kept so unbind can remove the listener attached in the constructor.
     */
    public View viewPassCode0;

    public View viewPassCode1;

    public View viewPassCode2;

    public View viewPassCode3;

    public View viewPassCode4;

    public View viewPassCode5;

    public View viewPassCode6;

    public View viewPassCode7;

    public View viewPassCode8;

    public View viewPassCode9;

    public View viewPassCodeDelete;

    /**
     * Each findRequired lookup fails at bind time if the layout lacks the id, rather than leaving
     * a null field. The description string names the field or method in that failure's message.
     */
    public PassCodeActivity_ViewBinding(final PassCodeActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etPassCode1 = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.et_passcode_1, "field 'etPassCode1'", ImageView.class);
        target.etPassCode2 = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.et_passcode_2, "field 'etPassCode2'", ImageView.class);
        target.etPassCode3 = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.et_passcode_3, "field 'etPassCode3'", ImageView.class);
        target.etPassCode4 = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.et_passcode_4, "field 'etPassCode4'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_0, "method 'onClickPassCode0'");
        viewPassCode0 = view;
        // DebouncingOnClickListener ignores any click on these bound buttons that arrives before
        // its posted re-enable runs on the main thread, so two taps in one pass do not each add a
        // digit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // clicked is the button itself; the activity handlers ignore it and use only their
                // fixed digit.
                target.onClickPassCode0(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_1, "method 'onClickPassCode1'");
        viewPassCode1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode1(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_2, "method 'onClickPassCode2'");
        viewPassCode2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode2(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_3, "method 'onClickPassCode3'");
        viewPassCode3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode3(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_4, "method 'onClickPassCode4'");
        viewPassCode4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode4(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_5, "method 'onClickPassCode5'");
        viewPassCode5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode5(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_6, "method 'onClickPassCode6'");
        viewPassCode6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode6(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_7, "method 'onClickPassCode7'");
        viewPassCode7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode7(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_8, "method 'onClickPassCode8'");
        viewPassCode8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode8(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_9, "method 'onClickPassCode9'");
        viewPassCode9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCode9(clicked);
            }
        });
        // Delete gets the same debounced wiring, so two taps landing before the re-enable remove
        // one dot rather than two.
        view = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btn_passcode_delete, "method 'onClickPassCodeDelete'");
        viewPassCodeDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPassCodeDelete(clicked);
            }
        });
    }

    /**
     * Reads target and sets it to null first, so a second call hits the null check and throws
     * IllegalStateException instead of touching views already cleared.
     */
    @Override
    public void unbind() {
        PassCodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // From here on the activity's view fields are null, so activity code that reaches the dots
        // or title after unbinding would fail.
        target.toolbar = null;
        target.tvTitle = null;
        target.etPassCode1 = null;
        target.etPassCode2 = null;
        target.etPassCode3 = null;
        target.etPassCode4 = null;

        // Listeners are removed before the fields are dropped, because afterwards the views could
        // no longer be reached to detach them; this also releases each anonymous listener's hold
        // on the activity.
        viewPassCode0.setOnClickListener(null);
        viewPassCode0 = null;
        viewPassCode1.setOnClickListener(null);
        viewPassCode1 = null;
        viewPassCode2.setOnClickListener(null);
        viewPassCode2 = null;
        viewPassCode3.setOnClickListener(null);
        viewPassCode3 = null;
        viewPassCode4.setOnClickListener(null);
        viewPassCode4 = null;
        viewPassCode5.setOnClickListener(null);
        viewPassCode5 = null;
        viewPassCode6.setOnClickListener(null);
        viewPassCode6 = null;
        viewPassCode7.setOnClickListener(null);
        viewPassCode7 = null;
        viewPassCode8.setOnClickListener(null);
        viewPassCode8 = null;
        viewPassCode9.setOnClickListener(null);
        viewPassCode9 = null;
        viewPassCodeDelete.setOnClickListener(null);
        viewPassCodeDelete = null;

        // The base class unbinds last, after this class has released everything it set up.
        super.unbind();
    }
}
