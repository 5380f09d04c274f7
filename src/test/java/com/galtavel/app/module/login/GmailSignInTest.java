package com.galtavel.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.app.service.SyncDataService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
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
        harness = JobHarness.start().bindDownloads();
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

    /** The next activity the app started of this class (or with this action), skipping others. */
    private static Intent started(Activity from, Class<?> type, String action) {
        Intent next;
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (type != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())
                    || action != null && action.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("no " + (type != null ? type.getSimpleName() : action) + " started");
    }

    /** What the browser does with a sign-in page: the stand-in answers with a redirect. */
    private String follow(Uri page) throws Exception {
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response response = browser.newCall(new Request.Builder().url(page.toString()).build()).execute()) {
            assertEquals(302, response.code());
            return response.header("Location");
        }
    }

    /**
     * AppAuth's round trip from the screen that asked for it: its management activity opens the
     * sign-in page in the browser, the browser follows the stand-in's authorize page and hands the
     * redirect to AppAuth's receiver, which brings the management activity back; that sends the
     * app's completion intent, which is given back.
     */
    private Intent authorize(Activity from, String action) throws Exception {
        return authorize(from, action, null);
    }

    /** As above; with an error the user turned the sign-in down on the page (e.g. access_denied). */
    private Intent authorize(Activity from, String action, String error) throws Exception {
        ActivityController<AuthorizationManagementActivity> management =
                open(AuthorizationManagementActivity.class, started(from, AuthorizationManagementActivity.class, null));
        Intent browse = Shadows.shadowOf(management.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        String redirect = error != null
                ? browse.getData().getQueryParameter("redirect_uri") + "?error=" + error + "&state=" + browse.getData().getQueryParameter("state")
                : follow(browse.getData());
        assertTrue(redirect, redirect.startsWith("com.galtavel.mailcalendarforhotmailandoutlook:/auth?"));

        management.pause().stop();
        Intent viewRedirect = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
        viewRedirect.addCategory(Intent.CATEGORY_BROWSABLE);
        RedirectUriReceiverActivity receiver = open(RedirectUriReceiverActivity.class, viewRedirect).get();
        management.newIntent(started(receiver, AuthorizationManagementActivity.class, null)).restart().start().resume();
        assertTrue(management.get().isFinishing());
        return started(management.get(), null, "com.galtavel.mailcalendarforhotmailandoutlook." + action);
    }

    /** Onboarding -> Outlook sign-in -> the account list, as a new user does it. */
    private ListAccountActivity signInOutlookFromOnboarding() throws Exception {
        OnBoardingActivity onboarding = open(OnBoardingActivity.class, new Intent()).get();
        onboarding.findViewById(R.id.btnConnectOutlook).performClick();
        Intent outlookIntent = started(onboarding, OutlookLoginActivity.class, null);
        OutlookLoginActivity outlook = open(OutlookLoginActivity.class, outlookIntent).get();
        WebView webView = outlook.wvPlayground;
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        // Microsoft's sign-in page is not rebuilt: the stand-in's authorize endpoint takes its query
        Uri page = Uri.parse(shadowWebView.getLastLoadedUrl());
        String redirect = follow(Uri.parse(harness.server.url() + "common/oauth2/v2.0/authorize?" + page.getEncodedQuery()));
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        assertTrue(JobHarness.idleUntil(outlook::isFinishing));
        Shadows.shadowOf(onboarding).receiveResult(outlookIntent, Activity.RESULT_OK, Shadows.shadowOf(outlook).getResultIntent());
        return open(ListAccountActivity.class, started(onboarding, ListAccountActivity.class, null)).get();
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
        Intent chooseIntent = started(list, ChooseLoginActivity.class, null);
        ActivityController<ChooseLoginActivity> chooseController = open(ChooseLoginActivity.class, chooseIntent);
        ChooseLoginActivity choose = chooseController.get();
        choose.findViewById(R.id.btnConnectGmail).performClick();

        // its completion intent brings the response back to the choose-login screen
        chooseController.newIntent(authorize(choose, "HANDLE_AUTHORIZATION_RESPONSE_CHOOSE"));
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
        ListAccountActivity after = open(ListAccountActivity.class, started(list, ListAccountActivity.class, null)).get();
        assertEquals(2, listed(after));
        assertEquals("2 accounts added", ((TextView) after.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void deniedGmailSignInShowsTheErrorAndStoresNothing() throws Exception {
        ActivityController<ChooseLoginActivity> chooseController = open(ChooseLoginActivity.class, new Intent());
        ChooseLoginActivity choose = chooseController.get();
        choose.findViewById(R.id.btnConnectGmail).performClick();

        chooseController.newIntent(authorize(choose, "HANDLE_AUTHORIZATION_RESPONSE_CHOOSE", "access_denied"));
        JobHarness.idle();
        assertEquals(choose.getString(R.string.error_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertNull(AccountManager2.getAccountById("bob@gmail.com"));
    }

    /** bob@gmail.com as the Gmail sign-in stores it: code, token, profile, labels and calendars. */
    private AccountItem storeGmailAccount(String email) throws Exception {
        MailRepository repository = harness.repository();
        String redirect = follow(Uri.parse(harness.server.url() + "o/oauth2/v2/auth?response_type=code&login_hint=" + Uri.encode(email)
                + "&redirect_uri=" + Uri.encode("com.galtavel.mailcalendarforhotmailandoutlook:/auth")));
        TokenVO tokenVO = repository.getToken(new TokenVO(Uri.parse(redirect).getQueryParameter("code"), false, null, AccountType.GMAIL))
                .toBlocking().first();
        TokenItem token = new TokenItem(tokenVO, AccountType.GMAIL, email);
        GmailProfileVO profile = repository.getGmailProfile(token.getToken()).toBlocking().first();
        AccountItem account = new AccountItem(token, profile, repository.getLabels(token).toBlocking().first().values, "",
                repository.getAllGoogleCalendars(token).toBlocking().first().values);
        AccountManager2.saveAccount(account);
        AccountManager2.setLastViewAccountId(account.getId());
        return account;
    }

    @Test
    public void revokedGmailAccessAsksForReLoginOnTheHomeScreen() throws Exception {
        AccountItem bob = storeGmailAccount("bob@gmail.com");
        String oldToken = bob.getToken().getToken();
        harness.server.revoke("bob@gmail.com");
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), bob.getId());
        ActivityController<HomeActivity> homeController = open(HomeActivity.class, new Intent());
        HomeActivity home = homeController.get();

        // the sync's token refresh is refused: the home screen asks to sign in again
        assertTrue(JobHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(AccountManager2.isNeedReLogin(bob.getId(), AccountType.GMAIL));
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("bob@gmail.com"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobHarness.idle();

        // the sign-in's answer comes back to the home screen, which stores the new token and syncs
        homeController.newIntent(authorize(home, "HANDLE_AUTHORIZATION_RESPONSE_RE_LOGIN"));
        assertTrue(JobHarness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(home.getString(R.string.text_re_login_success), ShadowToast.getTextOfLatestToast());
        String newToken = AccountManager2.getAccount(bob.getId()).getToken().getToken();
        assertNotEquals(oldToken, newToken);
        // the server takes the stored token again
        assertEquals("bob@gmail.com", harness.repository().getGmailProfile(newToken).toBlocking().first().email);

        // revoked once more, the home screen asks again
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        String prompt = Html.fromHtml(home.getString(R.string.message_re_login, bob.getId())).toString();
        harness.server.revoke("bob@gmail.com");
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), bob.getId());
        assertTrue("no second re-login prompt", JobHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && prompt.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
    }
}
