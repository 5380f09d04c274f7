/*
 * Shared base for login screens: once an account id is chosen, it asks for the contacts permission
 * if needed, hands the account to ContactSync, and then finishes in a way that depends on the
 * concrete subclass. handleAccountSelected is the entry point. It stores the id in the accountId
 * field, which onRequestPermissionsResult and its dialog callback read later, so the field is set
 * before any permission dialog is shown. finishWithAccount then either syncs the account, updates
 * the widget and opens the account list (OnBoardingActivity), or returns the id as an activity
 * result (ChooseLoginActivity).
 */
package com.galtavel.app.module.login.basegmaillogin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import app.prefs.PreferenceStore;
import app.format.AccountManager2;
import app.format.ContactSync;
import app.format.WidgetUpdater;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.mvp.BaseActivity;
import app.mvp.BasePresenter;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * P is the presenter type passed through to BaseActivity; a subclass that is neither of the two
 * types checked in finishWithAccount gets no finishing behaviour from this class.
 */
public class BaseLoginActivity<P extends BasePresenter> extends BaseActivity<P> {

    /**
     * Assigned by BaseLoginActivity_ViewBinding and set back to null on unbind, which is why
     * setProgressVisible2 checks it.
     */
    @BindView(R.id.progressBarLayout)
    public RelativeLayout pbProgress;
    /**
     * Id of the sign-in in progress; written by handleAccountSelected and read again when the
     * asynchronous permission result or dialog button arrives.
     */
    public String accountId;

    public void updateWidgetAccount(String accountId) {
        Intent calledIntent = getIntent();
        // Acts only when the launching intent carries extra_from_widget as true; the widget id
        // from extra_widget_id (0 if absent) is then pointed at this one account and all email
        // widgets are refreshed.
        if (calledIntent.getBooleanExtra("extra_from_widget", false)) {
            int appWidgetId = calledIntent.getIntExtra("extra_widget_id", 0);

            ArrayList<String> accountIds = new ArrayList<>();
            accountIds.add(accountId);
            WidgetUpdater.setWidgetAccountIds(appWidgetId, accountIds);

            WidgetUpdater.updateEmailWidgets(this);
        }
    }

    public final void finishWithAccount(String accountId) {
        // The two instanceof checks are independent ifs; an activity matching neither does
        // nothing, not even show the error.
        if (this instanceof OnBoardingActivity) {
            if (accountId != null) {
                SyncDataService.startAccountFullSync(this, accountId);
                updateWidgetAccount(accountId);
                ListAccountActivity.start(this);
                // finishAffinity closes this activity and those below it in the task, so pressing
                // back on the account list does not return to onboarding.
                finishAffinity();
            } else {
                showLoginError();
            }
        }
        if (this instanceof ChooseLoginActivity) {
            if (accountId != null) {
                // Callers read the id under result_extra_account_id, as
                // ListAccountActivity.onActivityResult does.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result_extra_account_id", accountId);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                showLoginError();
            }
        }
    }

    @Override
    public boolean shouldDisposeOnStop() {
        return false;
    }

    public void copyExtrasInto(Intent intent) {
        // Forwards every extra of the launching intent, such as the widget flags read by
        // updateWidgetAccount, onto the next intent; nothing is added when there are no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
    }

    public void handleAccountSelected(String accountId) {
        // A null id goes straight to finishWithAccount, which shows the login error for both known
        // subclasses.
        if (accountId == null) {
            finishWithAccount(null);
            return;
        }

        this.accountId = accountId;
        // Without WRITE_CONTACTS, later calls skip contact storage and finish at once; with the
        // permission, the account is stored before finishing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The contacts permission is explained only the first time
            if (PreferenceStore.getBoolean("key_show_explain_first", true)) {
                PreferenceStore.putBoolean("key_show_explain_first", false);
                // Request code 11 is the one matched in onRequestPermissionsResult.
                GlobalUtils.showContactPermissionDialog(this, 11);
            } else {
                finishWithAccount(this.accountId);
            }
        } else {
            ContactSync.storeAccount(this, AccountManager2.getAccountById(accountId));
            finishWithAccount(this.accountId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:

                // An empty grantResults array, as when the request is interrupted, counts as
                // denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    ContactSync.storeAccount(this, AccountManager2.getAccountById(accountId));
                    finishWithAccount(this.accountId);
                    GlobalUtils.logAnalyticsEvent(this, "Onboarding_contacts");
                } else {
                    // On denial the progress is hidden and a non-cancellable dialog is shown; only
                    // its button continues to finishWithAccount, so the login still completes
                    // without contacts.
                    hideProgress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.message_allow_later);
                    builder.setPositiveButton(R.string.text_ok_got_it, (dialog, which) -> finishWithAccount(accountId));
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * No account came back from the sign-in: the progress ends and this screen stays open, so
     * another sign-in can be tried.
     */
    public void showLoginError() {
        hideProgress();
        setProgressVisible2(false);
        showToast(R.string.error_login_failed);
    }

    public void setProgressVisible2(boolean isVisible) {
        if (pbProgress != null) {
            // The null check covers calls made before binding or after unbind.
            pbProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
