/*
 * Add-account screen, started for a result, that lets the user pick Gmail or a Microsoft provider
 * and hands the new account back to its caller. Gmail sign-in is delegated to the presenter with
 * the CHOOSE flow, and its authorization redirect comes back through onNewIntent. The three
 * Microsoft buttons all start OutlookLoginActivity, whose OK result is forwarded unchanged. The
 * presenter is injected in onContentViewBound and used from onCreate after setContentView.
 */
package com.galtavel.app.module.login.chooselogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import app.login.choose.ChooseLoginModule;
import app.login.choose.ChooseLoginPresenter;
import app.login.choose.ChooseLoginView;
import app.login.choose.DaggerChooseLoginComponent;
import app.login.gmail.GmailLoginPresenter;
import app.format.ThemeUtils;
import com.galtavel.app.module.login.basegmaillogin.BaseLoginActivity;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.mopub.mobileads.facebookaudiencenetwork.R;

/**
 * Being a ChooseLoginActivity selects the setResult branch of BaseLoginActivity.finishWithAccount.
 */
public class ChooseLoginActivity extends BaseLoginActivity<ChooseLoginPresenter> implements ChooseLoginView<ChooseLoginPresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public static void startForResult(BaseActivity context, int requestCode) {
        // requestCode is what the caller later sees in onActivityResult, for example 1001 from
        // ListAccountActivity.
        context.launchActivityForResult(ChooseLoginActivity.class, requestCode);
    }

    @Override
    public void onContentViewBound() {
        DaggerChooseLoginComponent
                .builder()
                .appComponent(getAppComponent())
                .chooseLoginModule(new ChooseLoginModule(this))
                .build()
                .inject(this);
    }

    @OnClick({com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectGmail,
            com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectOutlook,
            com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectHotMail,
            com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectMSN})
    public void login(View view){
        // The @OnClick ids are wired by ChooseLoginActivity_ViewBinding; an id not matched here
        // would be ignored.
        switch (view.getId()){
            case com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectGmail:
                presenter.requestAuthorization(GmailLoginPresenter.AuthFlow.CHOOSE);
                break;
            case com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectOutlook:
            case com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectMSN:
            case com.galtavel.mailcalendarforhotmailandoutlook.R.id.btnConnectHotMail:
                // Outlook, MSN and Hotmail share one path; 9001 is the code checked in
                // onActivityResult.
                OutlookLoginActivity.startForResult(this, 9001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 9001:
                // Only RESULT_OK is forwarded, passing OutlookLoginActivity's data through as this
                // screen's result; a cancel leaves this screen open so another provider can be
                // tried.
                if(resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galtavel.mailcalendarforhotmailandoutlook.R.layout.activity_choose_login);
        GlobalUtils.logAnalyticsEvent(this, "AddAccount");
        presenter.setActivity(this);
        // setupActionBar reads the toolbar field, so it runs after the layout is set.
        setupActionBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // An intent with no action, or with any action other than the one below, is ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Authorization redirect for a sign-in started on this screen
        switch (action) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_CHOOSE": {
                presenter.handleAuthorizationResponse(intent);
                break;
            }
        }
    }

    @Override
    public void setupActionBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Up navigation and toolbar styling apply only when a support action bar exists; the home
        // item then acts as a back press in onOptionsItemSelected.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
