/*
 * Signs a Gmail account in through the same steps the app takes: authorization page,
 * code-for-token exchange, profile, labels and calendars. It then starts the account's sync and
 * opens the home screen. The test polls the home screen's row subjects through the HomeScreen
 * helpers until the first sync lists the label's two threads. It then sends a new mail to the
 * account on the server and checks that the list stays unchanged until a pull to refresh brings
 * the mail to the top.
 */
package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.service.SyncDataService;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.format.AccountManager2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home screen of a signed-in Gmail account: its INBOX label from the server stand-in, kept up by history sync. */
@RunWith(RobolectricTestRunner.class)
public class GmailMailboxTest {

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // A new harness for every test, stopped in tearDown.
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The controller is null if the test failed before the home screen was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    /** The Gmail sign-in as the app stores it: code from the authorize page, token, profile, labels and calendars. */
    public static AccountItem signInGmail(JobHarness harness, String email) throws Exception {
        MailRepository repository = harness.repository();
        // Redirects are not followed, so the authorize page's Location header, which carries the
        // code, can be read.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        // The login hint and redirect URI are URL-encoded into the authorize request.
        Request page = new Request.Builder().url(harness.server.url() + "o/oauth2/v2/auth?response_type=code&login_hint=" + Uri.encode(email)
                + "&redirect_uri=" + Uri.encode("com.galtavel.mailcalendarforhotmailandoutlook:/auth")).build();
        String location;
        try (Response response = browser.newCall(page).execute()) {
            location = response.header("Location");
        }
        // The code query parameter of the redirect is exchanged for a token, blocking for the
        // first result.
        TokenVO tokenVO = repository.getToken(new TokenVO(Uri.parse(location).getQueryParameter("code"), false, null, AccountType.GMAIL))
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
    public void inboxLabelIsListedAndANewMailArrivesByHistorySync() throws Exception {
        AccountItem bob = signInGmail(harness, "bob@gmail.com");
        // The account sync is started directly for this account id before the home screen exists.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), bob.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        // the first sync downloads the label's threads; one row per thread, titled by its latest message
        assertTrue("inbox shows " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 2));
        // Rows are compared in their on-screen order.
        assertEquals(List.of("Flight confirmation", "Re: Hotel booking"), HomeScreen.subjects(home));

        // The mail is sent from another mailbox on the server, addressed to the Gmail account.
        harness.server.send("alice@outlook.com", JsonParser.parseString("{\"Subject\": \"Ski weekend\", \"Body\": {\"ContentType\": \"HTML\", "
                + "\"Content\": \"<p>Are you in?</p>\"}, \"ToRecipients\": [{\"EmailAddress\": {\"Address\": \"bob@gmail.com\"}}]}").getAsJsonObject());
        JobHarness.idle();
        // After idling, the list still has two rows: the new mail is not listed until the refresh
        // below.
        assertEquals(2, HomeScreen.subjects(home).size());

        // pull to refresh: the app asks the server for the INBOX label's history since its last sync
        HomeScreen.pull(home.getCurrentFolderFragment().swipeRefreshLayout);
        // The refresh must add exactly one row, and the new mail must sit first.
        assertTrue("new mail not listed: " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 3));
        assertEquals("Ski weekend", HomeScreen.subjects(home).get(0));
    }
}
