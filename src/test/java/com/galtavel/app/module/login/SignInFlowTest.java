/*
 * Each test opens its screens through Robolectric controllers, which are kept in a list so
 * tearDown can dispose of them, while JobHarness provides the mail server and runs the background
 * work. The helpers chain in a fixed order: startOutlookFromOnboarding clicks the onboarding
 * button and opens the captured login intent, and signInOnPage reads the state off the page URL
 * the web view recorded. signInOnPage then gets a redirect from the server's authorize endpoint,
 * feeds it to the web view client and polls the main looper until the screen finishes. The tests
 * then read the result intent, AccountManager2 and the screens opened next, and
 * revokeAndAwaitPrompt can be called again with the previous dialog to wait for a newer prompt.
 */
package com.galtavel.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtavel.app.JobHarness;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.HomeScreen;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import server.MailServerStandIn;

/**
 * A new user's Outlook sign-in from the onboarding screen, through the server stand-in: the
 * stand-in's authorize endpoint hands out a code to the redirect URI, the sign-in web view's client
 * is fed that redirect, and the account ends up stored and listed. A token the server revokes makes
 * the home screen ask for a re-login, each time it is revoked.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    /**
     * The login page's redirect_uri must equal this value, and the redirects returned by authorize
     * are checked against it by prefix.
     */
    static final String REDIRECT = "https://login.microsoftonline.com/common/oauth2/nativeclient";

    /**
     * Every activity opened through open is added here, so tearDown releases each one even when an
     * assertion fails part way through a test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private JobHarness harness;
    private MailServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh harness is made for each test, and its server is cached for the authorize
        // request and for revoking tokens.
        harness = JobHarness.start().bindDownloads();
        server = harness.server;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Each activity goes through the pause, stop and destroy lifecycle before the harness
            // behind it is stopped.
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // inflated and on screen when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** What the sign-in service does: the stand-in's authorize endpoint redirects with a code. */
    private String authorize(String state, String error) throws Exception {
        // An error skips the server and builds the failure redirect directly; for example, error
        // "access_denied" with state "s1" gives the redirect URI followed by
        // ?error=access_denied&state=s1.
        if (error != null) {
            return REDIRECT + "?error=" + error + "&state=" + state;
        }
        // The state is URL-encoded so that characters such as & or = in it cannot break the query
        // apart.
        URL url = new URL(server.url() + "common/oauth2/v2.0/authorize?response_type=code&redirect_uri="
                + URLEncoder.encode(REDIRECT, "UTF-8") + "&state=" + URLEncoder.encode(state, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the 302 response and its Location header, which carries
        // the code, can be read here instead of the connection going on to the redirect URI.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** Runs the main looper until the activity finishes (the sign-in runs on io threads). */
    private void waitForFinish(Activity activity) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each
        // round so results posted from io threads run; the loop stops early once the activity is
        // finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever the finish posted. A timeout does not fail here; the
        // caller's assertions report it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private OutlookLoginActivity startOutlookFromOnboarding(OnBoardingActivity onboarding) {
        onboarding.findViewById(R.id.btnConnectOutlook).performClick();
        // The shadow records the intent instead of launching it, so the test opens the login
        // screen itself with that intent.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(onboarding).getNextStartedActivityForResult();
        assertEquals(OutlookLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The later receiveResult on onboarding is matched to this request code, 1001.
        assertEquals(1001, started.requestCode);
        return open(OutlookLoginActivity.class, started.intent);
    }

    /** The sign-in page in the screen's web view, answered by the stand-in's authorize endpoint; waits for the screen to finish. */
    private Uri signInOnPage(OutlookLoginActivity outlook) throws Exception {
        WebView webView = outlook.wvPlayground;
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        // The web view in Robolectric only records the URL it was asked to load, so the query
        // parameters the screen built are read from that string.
        Uri loginPage = Uri.parse(shadowWebView.getLastLoadedUrl());
        assertEquals(REDIRECT, loginPage.getQueryParameter("redirect_uri"));

        // The page's own state is passed through, so the redirect carries the same state the
        // screen generated.
        String redirect = authorize(loginPage.getQueryParameter("state"), null);
        assertTrue(redirect.startsWith(REDIRECT + "?code="));
        // A true return means the client handled the redirect itself instead of letting the web
        // view load it; the code exchange then runs on io threads.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        waitForFinish(outlook);
        // The page URI is returned so callers can check its other parameters, such as login_hint
        // during a re-login.
        return loginPage;
    }

    @Test
    public void outlookSignInStoresTheAccountAndListsIt() throws Exception {
        OnBoardingActivity onboarding = open(OnBoardingActivity.class, new Intent());
        OutlookLoginActivity outlook = startOutlookFromOnboarding(onboarding);
        signInOnPage(outlook);

        ShadowActivity shadowOutlook = Shadows.shadowOf(outlook);
        assertEquals(Activity.RESULT_OK, shadowOutlook.getResultCode());
        Intent result = shadowOutlook.getResultIntent();
        String accountId = result.getStringExtra("result_extra_account_id");
        AccountItem account = AccountManager2.getAccountById(accountId);
        assertNotNull(account);
        assertEquals("alice@outlook.com", account.getEmail());
        assertFalse(account.getFolders().isEmpty());
        // Signing in must also leave a non-empty user id in AccountManager2, apart from the
        // account itself.
        assertFalse(AccountManager2.getUserId().isEmpty());

        // The result goes back to onboarding, which starts the sync and opens the account list.
        Shadows.shadowOf(onboarding).receiveResult(outlook.getIntent(), Activity.RESULT_OK, result);
        Intent next = Shadows.shadowOf(onboarding).getNextStartedActivity();
        // Onboarding can start other activities before the list; this drains the recorded queue
        // until ListAccountActivity appears, or leaves null when it never does.
        while (next != null && !ListAccountActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(onboarding).getNextStartedActivity();
        }
        assertNotNull(next);
        ListAccountActivity list = open(ListAccountActivity.class, next);
        RecyclerView accounts = list.recyclerView;
        // The list is given a size by hand before it is read.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1000, 1000);
        assertEquals(1, accounts.getAdapter().getItemCount());
        assertEquals("1 account added", ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
        // The stored account is deleted at the end so it does not remain in AccountManager2.
        AccountManager2.deleteAccount(accountId);
    }

    @Test
    public void doneAfterSignInOpensTheHomeScreenWithItsInboxRowsAndTheWayToSettings() throws Exception {
        OnBoardingActivity onboarding = open(OnBoardingActivity.class, new Intent());
        OutlookLoginActivity outlook = startOutlookFromOnboarding(onboarding);
        signInOnPage(outlook);
        // receiveResult needs the intent that was started for a result, which is why the login
        // screen's own intent is passed.
        Shadows.shadowOf(onboarding).receiveResult(outlook.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(outlook).getResultIntent());
        Intent next;
        // Skips the other started activities until it reaches the list screen.
        do {
            next = Shadows.shadowOf(onboarding).getNextStartedActivity();
        } while (!ListAccountActivity.class.getName().equals(next.getComponent().getClassName()));
        ListAccountActivity list = open(ListAccountActivity.class, next);
        // Done on the account list opens the home screen, as checked below.
        list.findViewById(R.id.txtDone).performClick();
        next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = open(HomeActivity.class, next);
        // Waits until exactly two subjects are listed; the failure message shows what the inbox
        // held at that moment.
        assertTrue("inbox shows " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 2));
        JobHarness.idle();

        // the window lays the screen out at the default size: both rows stand in the list with a height
        RecyclerView rows = home.getCurrentFolderFragment().rvFolderMessage;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView subject = row.findViewById(R.id.tv_subject);
            // A row counts as shown only if it has a subject view, both the row and the subject
            // have a height, and the row starts above the list's bottom edge; in an 800-pixel
            // list, a row with top 850 is left out.
            if (subject != null && row.getHeight() > 0 && row.getTop() < rows.getHeight() && subject.getHeight() > 0) {
                shown.add(subject.getText().toString());
            }
        }
        // The list comparison depends on order, so the visible rows must appear in the same order
        // as HomeScreen.subjects.
        assertEquals("rows shown in a list of height " + rows.getHeight(), HomeScreen.subjects(home), shown);
        View settings = home.findViewById(R.id.btnSetting);
        // isShown checks the view and all of its ancestors, and getGlobalVisibleRect returns false
        // when no part of the view falls inside the window.
        assertTrue("the settings item is not on the screen", settings.isShown() && settings.getGlobalVisibleRect(new Rect()));
    }

    /** The server revokes the account's token; the sync's refused refresh makes the home screen ask to sign in again. */
    private AlertDialog revokeAndAwaitPrompt(AccountItem account, AlertDialog before) throws Exception {
        // The expected text is computed before revoking: message_re_login is formatted with the
        // account id and its HTML is stripped, so it can be compared with the dialog's plain
        // message.
        String prompt = Html.fromHtml(RuntimeEnvironment.getApplication().getString(R.string.message_re_login, account.getId())).toString();
        server.revoke(account.getEmail());
        // A sync is started so its token refresh meets the revoked token.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        assertTrue("no re-login prompt", JobHarness.idleUntil(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // Requires a dialog other than before, so a second call cannot match the first prompt
            // that is still the latest. With before null and no dialog yet, null != null is false
            // and the other checks are skipped.
            return shown != before && shown.isShowing() && prompt.equals(String.valueOf(Shadows.shadowOf(shown).getMessage()));
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aSecondRevokedOutlookTokenAsksForReLoginAgain() throws Exception {
        // The onboarding screen opened inline is still registered in controllers and is destroyed
        // in tearDown.
        OutlookLoginActivity signIn = startOutlookFromOnboarding(open(OnBoardingActivity.class, new Intent()));
        signInOnPage(signIn);
        // The account id is read from the login screen's result intent; this test never delivers
        // that result to onboarding.
        AccountItem alice = AccountManager2.getAccountById(Shadows.shadowOf(signIn).getResultIntent().getStringExtra("result_extra_account_id"));
        // Home is opened directly with an empty intent, so the stored account is what it shows.
        HomeActivity home = open(HomeActivity.class, new Intent());
        AlertDialog first = revokeAndAwaitPrompt(alice, null);

        // the prompt's OK opens the Outlook sign-in for this account, which the stand-in signs in again
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobHarness.idle();
        // The prompt's positive button makes home start the login screen for a result, which the
        // test then opens itself.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OutlookLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        OutlookLoginActivity outlook = open(OutlookLoginActivity.class, started.intent);
        // login_hint carries the account's email, which ties the second sign-in to the same
        // account.
        assertEquals("alice@outlook.com", signInOnPage(outlook).getQueryParameter("login_hint"));
        // A successful re-login is announced by a toast with text_re_login_success.
        assertEquals(outlook.getString(R.string.text_re_login_success), ShadowToast.getTextOfLatestToast());

        // revoked once more, the account is asked for again
        revokeAndAwaitPrompt(alice, first);
    }

    @Test
    public void deniedOutlookSignInStoresNothing() throws Exception {
        OnBoardingActivity onboarding = open(OnBoardingActivity.class, new Intent());
        OutlookLoginActivity outlook = startOutlookFromOnboarding(onboarding);

        WebView webView = outlook.wvPlayground;
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        String state = Uri.parse(shadowWebView.getLastLoadedUrl()).getQueryParameter("state");
        // The denial redirect is built locally by authorize, with no server call, and still
        // carries the page's state.
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, authorize(state, "access_denied"));
        waitForFinish(outlook);

        assertTrue(outlook.isFinishing());
        // A denied sign-in finishes with RESULT_CANCELED rather than RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(outlook).getResultCode());
        // No profile may be stored after a denial.
        assertNull(AccountManager2.getProfile());
    }
}
