package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.service.DownloadService;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import app.di.ContextModule;
import app.di.DaggerRepositoryComponent;
import app.format.AccountManager2;
import app.network.di.ApiServiceModule;
import app.prefs.PreferenceStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.MailServerStandIn;

/**
 * With a signed-in Outlook account and the server stand-in, the home screen lists the inbox the
 * app's sync brings in, and a tap on a row opens the conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInboxTest {

    static final String REDIRECT = "https://login.microsoftonline.com/common/oauth2/nativeclient";

    private MailServerStandIn server;
    private ActivityController<HomeActivity> controller;
    private ServiceController<DownloadService> downloads;

    @Before
    public void setUp() throws Exception {
        // The in-memory store lives as long as the test JVM: start each test from an empty one.
        io.realm.Realm store = io.realm.Realm.getDefaultInstance();
        store.beginTransaction();
        store.deleteAll();
        store.commitTransaction();
        store.close();
        server = MailServerStandIn.start(0, "stubs/server/seed.json");
        System.setProperty(AmosApplication.SERVER_URL_PROPERTY, server.url());
        PreferenceStore.clear();
        PreferenceStore.putBoolean("key_show_explain_first", false);
        // the screen binds the download service; as on a device, the binding hands over its binder
        downloads = Robolectric.buildService(DownloadService.class).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), downloads.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        downloads.destroy();
        System.clearProperty(AmosApplication.SERVER_URL_PROPERTY);
        server.stop();
    }

    /** The Outlook sign-in against the stand-in: code, token, profile and folders, then stored. */
    private AccountItem signInOutlook(String email) throws Exception {
        String url = server.url();
        MailRepository repository = DaggerRepositoryComponent.builder()
                .contextModule(new ContextModule(RuntimeEnvironment.getApplication()))
                .appModule(new ApiServiceModule(url, url, url, url, url))
                .build()
                .getMailRepository();
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        Request page = new Request.Builder().url(url + "common/oauth2/v2.0/authorize?client_id=x&response_type=code&login_hint="
                + Uri.encode(email) + "&redirect_uri=" + Uri.encode(REDIRECT)).build();
        String location;
        try (Response response = browser.newCall(page).execute()) {
            location = response.header("Location");
        }
        String code = Uri.parse(location).getQueryParameter("code");
        TokenVO tokenVO = repository.getToken(new TokenVO(code, false, "openid offline_access", AccountType.OUTLOOK)).toBlocking().first();
        TokenItem token = new TokenItem(tokenVO, AccountType.OUTLOOK, email);
        OutlookProfileVO profile = repository.getOutlookProfile(token.getToken()).toBlocking().first();
        AccountItem account = new AccountItem(token, profile, repository.getMailFolder(token).toBlocking().first().values, "", new ArrayList<>());
        AccountManager2.saveAccount(account);
        return account;
    }

    /** Runs the main looper and hands the sync intents the app started to its sync service. */
    private void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (SyncDataService.class.getName().equals(started.getComponent().getClassName())) {
                ServiceController<SyncDataService> sync = Robolectric.buildService(SyncDataService.class, started).create();
                sync.get().onHandleIntent(started);
                sync.destroy();
            }
        }
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> subjects(FolderMessageFragment fragment) {
        List<String> subjects = new ArrayList<>();
        if (fragment != null && fragment.adapter != null) {
            for (ConversationItem item : fragment.adapter.getItems()) {
                subjects.add(item.latest().subject);
            }
        }
        return subjects;
    }

    @Test
    public void inboxShowsTheServerMessagesAndATapOpensTheConversation() throws Exception {
        AccountItem account = signInOutlook("alice@outlook.com");
        // after sign-in the app starts the account's sync (as onboarding does)
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());

        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();

        // the app's own sync fills the store from the server; the inbox list follows the store
        FolderMessageFragment fragment = null;
        for (int i = 0; i < 200 && subjects(fragment).size() < 2; i++) {
            idle();
            fragment = home.getCurrentFolderFragment();
        }
        assertNotNull("no folder fragment on the home screen", fragment);
        List<String> shown = subjects(fragment);
        // one row per conversation, titled by its latest message (the lunch thread has a reply)
        assertEquals("inbox shows " + shown, 2, shown.size());
        assertTrue("inbox shows " + shown, shown.contains("Quarterly report") && shown.contains("RE: Lunch on Friday?"));

        RecyclerView list = fragment.rvFolderMessage;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.ll_view);
        }
        assertNotNull("no inbox row laid out", row);
        row.performClick();
        idle();

        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("a tap on the row opened nothing", next);
        assertEquals(MailDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
