/*
 * Connects AccountDetailActivity's fields and click handlers to the views in its layout, and
 * undoes that in unbind. The constructor looks up each required view by id, stores it in the
 * activity's public fields and attaches debounced listeners that call the activity's handler
 * methods. Views used only for clicks are kept here so their listeners can be removed later.
 * unbind may run once per binding, and afterwards the activity's view fields are null.
 */
package com.galtavel.app.module.setting.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtavel.app.mvp.BaseActivity_ViewBinding;
import com.mopub.mobileads.facebookaudiencenetwork.R;

public class AccountDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared by unbind, where null marks the binding as already released.
     */
    public AccountDetailActivity target;

    /**
     * Each click target is held so unbind can detach its listener. The signature, folder-sync,
     * days-sync and schedule views are stored only here and not on the activity.
     */
    public View viewRemoveAccount;
    public View viewArchive;
    public View viewSignature;
    public View viewFolderSync;
    public View viewDaysSync;
    public View viewSchedule;

    /**
     * super runs first so the base class binds its own views before these lookups.
     * findRequiredView throws, naming the field or method in the message, when an id is missing
     * from source.
     */
    public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
        super(target, source);
        this.target = target;

        target. toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.llAccountMail = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.ll_account_mail, "field 'llAccountMail'", LinearLayout.class);
        target.txtSignature = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtSignature, "field 'txtSignature'", TextView.class);
        target.txtDaysToSync = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtDaysToSync, "field 'txtDaysToSync'", TextView.class);
        target.txtFoldersToSync = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtFoldersToSync, "field 'txtFoldersToSync'", TextView.class);
        target.txtSchedule = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtSchedule, "field 'txtSchedule'", TextView.class);
        target.txtArchive = Utils.findRequiredViewAsType(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.txtArchive, "field 'txtArchive'", TextView.class);
        target.signatureSection = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.signatureSection, "field 'signatureSection'");
        target.syncSection = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.syncSection, "field 'syncSection'");
        // The remove-account view is stored both here and on the activity. Its debouncing listener
        // collapses quick repeated taps into one call to removeAccount.
        viewRemoveAccount = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnRemoveAccount, "field 'btnRemoveAccount' and method 'removeAccount'");
        target.btnRemoveAccount = viewRemoveAccount;
        viewRemoveAccount.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeAccount();

            }
        });
        viewArchive = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnArchive, "field 'btnArchive' and method 'mappingFolder'");
        target.btnArchive = viewArchive;
        viewArchive.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so mappingFolder can tell archive from schedule by
                // its id.
                target.mappingFolder(p0);

            }
        });
        viewSignature = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnSignature, "method 'editSignature'");
        viewSignature.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editSignature();

            }
        });
        viewFolderSync = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnFolderSync, "method 'onClickFolderSync'");
        viewFolderSync.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFolderSync();

            }
        });
        viewDaysSync = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnDaysSync, "method 'onClickDaysSync'");
        viewDaysSync.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDaysSync();

            }
        });
        // Schedule shares mappingFolder with archive but has no field on the activity, only this
        // listener.
        viewSchedule = Utils.findRequiredView(source, com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnSchedule, "method 'mappingFolder'");
        viewSchedule.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mappingFolder(p0);

            }
        });

    }

    @Override
    public void unbind() {
        // The local copy lets this.target be cleared first, so a second call finds null and
        // throws.
        AccountDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");

        }
        this.target = null;

        // Nulling the activity's view fields stops the activity from keeping the old view tree
        // reachable.
        target. toolbar = null;
        target.llAccountMail = null;
        target.txtSignature = null;
        target.txtDaysToSync = null;
        target.txtFoldersToSync = null;
        target.txtSchedule = null;
        target.txtArchive = null;
        target.signatureSection = null;
        target.syncSection = null;
        target.btnRemoveAccount = null;
        target.btnArchive = null;

        // Each anonymous listener captures target, so it is detached to drop the views' references
        // to the activity.
        viewRemoveAccount.setOnClickListener(null);
        viewRemoveAccount = null;
        viewArchive.setOnClickListener(null);
        viewArchive = null;
        viewSignature.setOnClickListener(null);
        viewSignature = null;
        viewFolderSync.setOnClickListener(null);
        viewFolderSync = null;
        viewDaysSync.setOnClickListener(null);
        viewDaysSync = null;
        viewSchedule.setOnClickListener(null);
        viewSchedule = null;


        // Base class bindings are released last, after this class's own.
        super.unbind();
    }
}
