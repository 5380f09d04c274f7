/*
 * Hosts a WebView sign-in that the injected presenter drives, starting it with an optional account
 * id taken from the intent. When the presenter calls finishLogin, the account may be stored in
 * contacts, which can involve a one-time permission explanation, and its id is then returned to
 * the caller with RESULT_OK. showAccount opens a caution popup and showConfirmDialog a confirm
 * popup; their buttons call back into onDialogPositive and onDialogNegative with action codes 12
 * to 16. Those callbacks delete the account and finish, switch between the two popups, or hand the
 * account to the presenter. The accountId field carries the id from finishLogin into the
 * permission callback.
 */
package com.galtavel.app.module.login.outlook;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.login.outlook.OutlookLoginComponent;
import app.login.outlook.WebModule;
import app.login.outlook.OutlookLoginPresenter;
import app.login.outlook.WebContractView;
import app.format.ThemeUtils;
import app.format.AccountManager2;
import app.format.ContactSync;
import app.prefs.PreferenceStore;

public class OutlookLoginActivity extends BaseActivity<OutlookLoginPresenter> implements WebContractView<OutlookLoginPresenter>, ActionResultListener {

    /**
     * An empty bundle carries no account id, so onCreate shows the new-account title; the result
     * arrives in the caller's onActivityResult under the given request code.
     */
    public static void startForResult(BaseActivity activity, int requestCodeOutlook) {
        activity.launchActivityWithBundleForResult(OutlookLoginActivity.class, new Bundle(), requestCodeOutlook);
    }

    @Override
    public void onContentViewBound() {
        OutlookLoginComponent
                .builder()
                .setAppComponent(getAppComponent())
                .setLoginModule(new WebModule(this))
                .build()
                .inject(this);
    }

    @BindView(R.id.wv_playground)
    public WebView wvPlayground;

    @BindView(R.id.progressBarLayout)
    public RelativeLayout pbProgress;

    @BindView(com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Set by finishLogin and read again in onRequestPermissionsResult, since the permission
     * callback receives no id of its own.
     */
    public String accountId;

    /**
     * With a null id no result is set, so the caller receives Android's default RESULT_CANCELED
     * and no data.
     */
    public final void finishWithAccountId(String accountId) {
        if (accountId != null) {
            Intent intent = new Intent();
            intent.putExtra("result_extra_account_id", accountId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Codes 13, 14 and 16 come from the caution and confirm popups; data is always the AccountItem
     * those popups were built with.
     */
    @Override
    public void onDialogPositive(int requestAction, Object data, Object extraData, Dialog dialog) {
        switch (requestAction) {
            case 16: {
                AccountItem account = (AccountItem) data;
                presenter.confirmAccount(account);
                dialog.dismiss();
            }
            break;

            // Deletes the account, opens the account-management web page and finishes without
            // setting a result, so the caller sees a cancelled login.
            case 14: {
                AccountItem account = (AccountItem) data;
                AccountManager2.deleteAccount(account.getId());
                dialog.dismiss();
                openUrl("https://account.live.com/names/Manage");

                finish();
            }
            break;

            // Replaces the caution popup with the confirm popup; its buttons send 15 or 16.
            case 13: {
                AccountItem account = (AccountItem) data;
                showConfirmDialog(account, this);
                dialog.dismiss();
            }
            break;
        }
    }

    @Override
    public void onDialogNegative(int requestCodeNo, Object data, Object extraData, Dialog dialog) {
        switch (requestCodeNo) {
            // Go back on the caution popup: the account is deleted and the screen closes with no
            // result.
            case 12: {
                AccountItem account = (AccountItem) data;
                AccountManager2.deleteAccount(account.getId());
                dialog.dismiss();
                finish();
            }
            break;

            // Go back on the confirm popup reopens the caution popup for the same account.
            case 15: {
                AccountItem account = (AccountItem) data;
                showAccount(account);
                dialog.dismiss();
            }
            break;
        }
    }

    /**
     * Example: a first login without contacts permission finds the flag still true, clears it and
     * shows the explanation with code 11. A later login without permission finds it false and
     * returns the id at once, skipping the contacts store.
     */
    @Override
    public void finishLogin(String accountId) {
        if (accountId == null) {
            finishWithAccountId(null);
            return;
        }
        this.accountId = accountId;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (PreferenceStore.getBoolean("key_show_explain_first", true)) {
                PreferenceStore.putBoolean("key_show_explain_first", false);
                // Code 11 is the request code handled in onRequestPermissionsResult.
                GlobalUtils.showContactPermissionDialog(OutlookLoginActivity.this, 11);
            } else {
                finishWithAccountId(this.accountId);
            }
        } else {
            ContactSync.storeAccount(OutlookLoginActivity.this, AccountManager2.getAccountById(accountId));
            finishWithAccountId(this.accountId);
        }
    }

    public final void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * The popup is shown only when createPopupDialog returns a dialog. Each explanation text is
     * formatted with its URL, and indexOf finds that URL to color and link just that range, so
     * each format string must contain the URL it is given.
     */
    public final void showCautionDialog(AccountItem account, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_account_outlook_caution);
        if (dialog != null) {
            TextView explain1 = dialog.findViewById(R.id.tv_explain_1);
            TextView explain4 = dialog.findViewById(R.id.tv_explain_4);
            TextView goBack = dialog.findViewById(R.id.btnGoBack);
            TextView useApp = dialog.findViewById(R.id.btnUseApp);
            TextView primary = dialog.findViewById(R.id.btnPrimary);

            String urlManageOutlook = this.getString(R.string.url_outlook_manage);
            String explainManageOutlook = getString(R.string.text_explain_fix_outlook_account_1, urlManageOutlook);
            Spannable s1 = new SpannableStringBuilder(explainManageOutlook);
            s1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), explainManageOutlook.indexOf(urlManageOutlook), explainManageOutlook.indexOf(urlManageOutlook) + urlManageOutlook.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // foreground color
            s1.setSpan(new URLSpan(""), explainManageOutlook.indexOf(urlManageOutlook), explainManageOutlook.indexOf(urlManageOutlook) + urlManageOutlook.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // url

            explain1.setText(s1);

            String urlIssue = this.getString(R.string.url_issue);
            String explainIssue = getString(R.string.text_explain_fix_outlook_account_4, urlIssue);
            Spannable s4 = new SpannableStringBuilder(explainIssue);
            s4.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), explainIssue.indexOf(urlIssue), explainIssue.indexOf(urlIssue) + urlIssue.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // foreground color
            s4.setSpan(new URLSpan(""), explainIssue.indexOf(urlIssue), explainIssue.indexOf(urlIssue) + urlIssue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // url

            explain4.setText(s4);

            // Each button reports the account to the listener under its own action code (12, 13,
            // 14), and the listener dismisses the dialog.
            goBack.setOnClickListener(v -> listener.onDialogNegative(12, account, null, dialog));
            useApp.setOnClickListener(v -> listener.onDialogPositive(13, account, null, dialog));
            primary.setOnClickListener(v -> listener.onDialogPositive(14, account, null, dialog));

            // The listener is on the whole text view, so a tap anywhere on it opens the support
            // article.
            explain4.setOnClickListener(v -> {
                openUrl("https://support.office.com/en-us/article/Outlook-com-email-account-appears-as-outlook-long-series-of-letters-and-numbers-outlook-com-in-Outlook-for-Windows-90ed7938-7f21-4cb5-a69d-a3b79ea4eafd");
            });
            dialog.show();
        }
    }

    public final void showConfirmDialog(AccountItem account, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_account_confirm);
        if (dialog != null) {
            TextView goBack = dialog.findViewById(R.id.btnGoBack);
            TextView useApp = dialog.findViewById(R.id.btnUseApp);
            goBack.setOnClickListener(v -> listener.onDialogNegative(15, account, null, dialog));
            useApp.setOnClickListener(v -> listener.onDialogPositive(16, account, null, dialog));
            dialog.show();
        }
    }

    /**
     * The arg_account_id extra chooses between the re-login title and the setup title; the same
     * id, or null for a new account, is passed with the WebView to the presenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_other);

        Intent extras = getIntent();
        String accountId = null;
        if (extras != null) {
            accountId = extras.getStringExtra("arg_account_id");
        }

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(accountId == null ? R.string.setup_new_account : R.string.title_re_login);
            ab.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }

        Log.i("OtherLoginActivity", presenter == null ? "null" : "presenter initial");
        presenter.loadLogin(wvPlayground, accountId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11: {
                // Android gives empty result arrays when the request is interrupted, so the length
                // check treats that case as denied.
                boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    ContactSync.storeAccount(OutlookLoginActivity.this, AccountManager2.getAccountById(accountId));
                    finishWithAccountId(accountId);
                } else {
                    hideProgress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.message_allow_later);
                    builder.setPositiveButton(R.string.text_ok_got_it, (di, which) -> finishWithAccountId(accountId));
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean shouldDisposeOnStop() {
        return false;
    }

    @Override
    public void showAccount(AccountItem account) {
        showCautionDialog(account, this);
    }

    @Override
    public void setLoading(boolean visible) {
        // The field is null before binding and after unbind, so this check leaves those calls
        // without effect.
        if (pbProgress != null) {
            pbProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
