/*
 * Runs the onboarding screen: a three-page pager with a dot indicator, two connect buttons that
 * start the login screen for a result, and links to the policy and terms pages. onCreate writes
 * default swipe actions and clears the preference store when a user type is already saved. It also
 * shows a re-authorization notice when launched with the re-login extra, zeroes the launcher badge
 * when no account exists, and passes an authorization-response action intent to the presenter. A
 * successful login result (request code 1001) starts a full sync for the returned account, updates
 * the widget, opens the account list and closes this task.
 */
package com.galtavel.app.module.login.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.module.login.basegmaillogin.BaseLoginActivity;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.tabs.TabLayout;

import app.ui.pager.OnboardingAdapter;
import app.prefs.PreferenceStore;
import app.module.login.onboarding.di.OnBoardingComponentImpl;
import app.module.login.onboarding.di.OnBoardingModule;
import app.module.login.onboarding.di.OnboardingPage;
import app.module.login.onboarding.di.OnBoardingPresenter;
import app.module.login.onboarding.di.OnBoardingView;
import app.format.DisplayUtils;
import app.format.AccountManager2;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends BaseLoginActivity<OnBoardingPresenter> implements OnBoardingView<OnBoardingPresenter> {

    @BindView(R.id.viewPager)
    public ViewPager mViewPager;

    @BindView(R.id.tabDots)
    public TabLayout mCircleIndicator;

    public static void startOnBoarding(BaseActivity activity) {
        activity.launchActivityAndFinish(OnBoardingActivity.class, true);
    }

    /**
     * onCreate checks this extra only with hasExtra, so its presence alone triggers the re-auth
     * dialog and the boolean value is never read. finishAffinity closes the caller and the
     * activities below it in its task, so the new onboarding screen is left on its own.
     */
    public static void restartForRelogin(BaseActivity activity) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("result_extra_re_login", true);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    /**
     * Builds the component with this activity as the view in the module and injects it, which
     * supplies the presenter that onCreate calls.
     */
    @Override
    public void onContentViewBound() {
        OnBoardingComponentImpl
                .builder()
                .appComponent(getAppComponent())
                .onBoardingModule(new OnBoardingModule(this))
                .build().inject(this);
    }

    /**
     * A stored value of 0 counts as "not set", so only a non-zero saved choice survives and an
     * unset key is given its default.
     */
    public final void initSwipeActionDefaults() {
        // Set default swipe actions only when none is stored yet
        int rightSwipeAction = PreferenceStore.getInt("key_swipe_right_action", 0);
        if (rightSwipeAction == 0) {
            PreferenceStore.putInt("key_swipe_right_action", 31004);
        }

        int leftSwipeAction = PreferenceStore.getInt("key_swipe_left_action", 0);
        if (leftSwipeAction == 0) {
            PreferenceStore.putInt("key_swipe_left_action", 31003);
        }
    }

    /**
     * The default "" makes a missing key count the same as an empty one, and both give false.
     */
    public final boolean hasUserType() {
        String userType = PreferenceStore.getString("USER_TYPE", "");
        return !TextUtils.isEmpty(userType);
    }

    /**
     * Both buttons open the same login screen with request code 1001 and differ only in the
     * analytics event logged; onActivityResult handles the result.
     */
    @OnClick({R.id.btnConnectOutlook, R.id.btnConnectHotMail})
    public void login(View view) {
        switch (view.getId()) {
            case R.id.btnConnectOutlook:
                OutlookLoginActivity.startForResult(this, 1001);
                GlobalUtils.logAnalyticsEvent(this, "Onboarding_outlook");
                break;
            case R.id.btnConnectHotMail:
                OutlookLoginActivity.startForResult(this, 1001);
                GlobalUtils.logAnalyticsEvent(this, "Onboarding_hotmail");
                break;

        }
    }

    /**
     * Only request 1001 with RESULT_OK does anything here; a cancelled login just breaks out, and
     * any other request code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // The login screen sets RESULT_OK only together with an intent carrying this
                    // extra, so data and the id are present on this branch.
                    String accountId = data.getStringExtra("result_extra_account_id");
                    //Start sync
                    SyncDataService.startAccountFullSync(this, accountId);
                    updateWidgetAccount(accountId);
                    ListAccountActivity.start(this);
                    // Clears this activity and those below it in the task, so pressing back from
                    // the account list does not return to onboarding.
                    finishAffinity();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick(R.id.txtPolicy)
    public void onClickPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mailapp.example/legal/privacypolicy")));
    }

    @OnClick(R.id.txtTerm)
    public void onClickTermService() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mailapp.example/legal/termsofuse")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        GlobalUtils.logAnalyticsEvent(this, "Onboarding_start");

        presenter.setActivity(this);
        // Defaults are written before the user-type check below, and that check may clear the
        // whole store.
        initSwipeActionDefaults();

        boolean isUserAlreadyLoggedIn = hasUserType();
        if (isUserAlreadyLoggedIn) {
            // Wipes every stored preference so no data from a previous user carries into the new
            // login (AccountManager2 keeps no state of its own: it reads the store each time).
            PreferenceStore.clear();
        }

        List<OnboardingPage> pages = new ArrayList<>();
        pages.add(new OnboardingPage(R.string.login_viewpager_title1, R.string.login_viewpager_desc1, R.drawable.ic_onboarding_one));
        pages.add(new OnboardingPage(R.string.login_viewpager_title2, R.string.login_viewpager_desc2, R.drawable.ic_onboarding_two));
        pages.add(new OnboardingPage(R.string.login_viewpager_title3, R.string.login_viewpager_desc3, R.drawable.ic_onboarding_three));

        OnboardingAdapter onBoardingAdapter = new OnboardingAdapter(this, pages);
        mViewPager.setAdapter(onBoardingAdapter);

        mCircleIndicator.setupWithViewPager(mViewPager, true);

        Intent intent = getIntent();
        // Set by restartForRelogin.
        if (intent.hasExtra("result_extra_re_login")) {
            showAlertDialogWithButtons(DisplayUtils.getAppString(R.string.msg_need_re_auth_for_google_calendar), null, null, DisplayUtils.getAppString(R.string.text_ok_got_it), null, null, true);
        }

        // The null check short-circuits, so getAccounts is read only when a profile exists; with
        // no profile or an empty account list the badge is set to 0.
        if (AccountManager2.getProfile() == null || AccountManager2.getProfile().getAccounts().isEmpty()) {
            ShortcutBadger.applyCount(this, 0);
        }

        // The intent is read again and null-checked before its action is used; a missing or empty
        // action ends onCreate here.
        intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only the onboarding authorization-response action is handled; any other action is
        // ignored.
        switch (action) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_ONBOARDING":
                presenter.handleAuthorizationResponse(intent);
                break;
        }
    }
}
