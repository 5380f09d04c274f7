package com.galtavel.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.format.AccountManager2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A user signed in with Outlook from onboarding adds a Gmail account from the account list: the
 * choose-login screen's Gmail button runs AppAuth (its management and redirect activities, with a
 * browser on the device that follows the server stand-in's authorize page), the response reaches
 * the choose-login screen, the code is exchanged at the stand-in's token endpoint, and the account
 * is stored and listed beside the first.
 */
@RunWith(RobolectricTestRunner.class)
public class GmailSignInTest {

    private JobHarness harness;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        installBrowser();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    /** A web browser on the device, as AppAuth looks for one: it handles http and https links. */
    private static void installBrowser() {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        pm.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browse");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, filter);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** The next activity the app started, skipping any other kind. */
    private static Intent started(Activity from, Class<?> type) {
        Intent next;
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            if (next.getComponent() == null && type == ChooseLoginActivity.class && next.getAction() != null
                    && next.getAction().endsWith("HANDLE_AUTHORIZATION_RESPONSE_CHOOSE")) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** What the browser does with a sign-in page: the stand-in answers with a redirect. */
    private String follow(Uri page) throws Exception {
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response response = browser.newCall(new Request.Builder().url(page.toString()).build()).execute()) {
            assertEquals(302, response.code());
            return response.header("Location");
        }
    }

    /** Onboarding -> Outlook sign-in -> the account list, as a new user does it. */
    private ListAccountActivity signInOutlookFromOnboarding() throws Exception {
        OnBoardingActivity onboarding = open(OnBoardingActivity.class, new Intent()).get();
        onboarding.findViewById(R.id.btnConnectOutlook).performClick();
        Intent outlookIntent = started(onboarding, OutlookLoginActivity.class);
        OutlookLoginActivity outlook = open(OutlookLoginActivity.class, outlookIntent).get();
        WebView webView = outlook.wvPlayground;
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        // Microsoft's sign-in page is not rebuilt: the stand-in's authorize endpoint takes its query
        Uri page = Uri.parse(shadowWebView.getLastLoadedUrl());
        String redirect = follow(Uri.parse(harness.server.url() + "common/oauth2/v2.0/authorize?" + page.getEncodedQuery()));
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        assertTrue(JobHarness.idleUntil(outlook::isFinishing));
        Shadows.shadowOf(onboarding).receiveResult(outlookIntent, Activity.RESULT_OK, Shadows.shadowOf(outlook).getResultIntent());
        return open(ListAccountActivity.class, started(onboarding, ListAccountActivity.class)).get();
    }

    private static int listed(ListAccountActivity list) {
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 1000);
        return list.recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void gmailSignInFromTheAccountListAddsASecondAccount() throws Exception {
        ListAccountActivity list = signInOutlookFromOnboarding();
        assertEquals(1, listed(list));
        String userId = AccountManager2.getUserId();
        assertFalse(userId.isEmpty());

        list.findViewById(R.id.txtAddAnotherAccount).performClick();
        Intent chooseIntent = started(list, ChooseLoginActivity.class);
        ActivityController<ChooseLoginActivity> chooseController = open(ChooseLoginActivity.class, chooseIntent);
        ChooseLoginActivity choose = chooseController.get();
        choose.findViewById(R.id.btnConnectGmail).performClick();

        // AppAuth's management activity opens the sign-in page in the browser
        ActivityController<AuthorizationManagementActivity> management =
                open(AuthorizationManagementActivity.class, started(choose, AuthorizationManagementActivity.class));
        Intent browse = Shadows.shadowOf(management.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        String redirect = follow(browse.getData());
        assertTrue(redirect, redirect.startsWith("com.galtavel.mailcalendarforhotmailandoutlook:/auth?code="));

        // the browser hands the redirect to AppAuth's receiver, which brings the management activity back
        management.pause().stop();
        Intent viewRedirect = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
        viewRedirect.addCategory(Intent.CATEGORY_BROWSABLE);
        RedirectUriReceiverActivity receiver = open(RedirectUriReceiverActivity.class, viewRedirect).get();
        management.newIntent(started(receiver, AuthorizationManagementActivity.class)).restart().start().resume();
        assertTrue(management.get().isFinishing());

        // its completion intent brings the response back to the choose-login screen
        chooseController.newIntent(started(management.get(), ChooseLoginActivity.class));
        assertTrue(JobHarness.idleUntil(choose::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(choose).getResultCode());
        Intent result = Shadows.shadowOf(choose).getResultIntent();
        AccountItem gmail = AccountManager2.getAccountById(result.getStringExtra("result_extra_account_id"));
        assertNotNull(gmail);
        assertEquals("bob@gmail.com", gmail.getEmail());
        assertEquals(AccountType.GMAIL, gmail.accountType);
        // the server's labels became the account's folders
        assertNotNull(gmail.getInboxFolder());
        // added to the same user at the backend
        assertEquals(userId, AccountManager2.getUserId());

        // the account list takes the result, starts the sync and lists both accounts
        Shadows.shadowOf(list).receiveResult(chooseIntent, Activity.RESULT_OK, result);
        ListAccountActivity after = open(ListAccountActivity.class, started(list, ListAccountActivity.class)).get();
        assertEquals(2, listed(after));
    }
}
