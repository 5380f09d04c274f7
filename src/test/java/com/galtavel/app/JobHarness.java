package com.galtavel.app;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.service.DownloadService;
import com.galtavel.app.service.SyncDataService;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.ion.Ion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
 * What the job tests share: an empty store, the server stand-in (seeded from stubs/server/seed.json)
 * that the app's base URLs point at, an Outlook sign-in as the app does it, and running the main
 * looper together with the sync intents the app starts.
 */
public class JobHarness {

    public static final String REDIRECT = "https://login.microsoftonline.com/common/oauth2/nativeclient";

    public final MailServerStandIn server;
    private ServiceController<DownloadService> downloads;

    private JobHarness(MailServerStandIn server) {
        this.server = server;
    }

    /** Empties the in-memory store (it lives as long as the test JVM) and starts the server stand-in. */
    public static JobHarness start() throws Exception {
        emptyStore();
        JobHarness harness = new JobHarness(MailServerStandIn.start(0, "stubs/server/seed.json"));
        System.setProperty(AmosApplication.SERVER_URL_PROPERTY, harness.server.url());
        PreferenceStore.clear();
        // not the first sign-in: the contacts explanation is not shown again
        PreferenceStore.putBoolean("key_show_explain_first", false);
        return harness;
    }

    /** The in-memory store lives as long as the test JVM: each test starts from an empty one. */
    public static void emptyStore() {
        io.realm.Realm store = io.realm.Realm.getDefaultInstance();
        store.beginTransaction();
        store.deleteAll();
        store.commitTransaction();
        store.close();
    }

    /** Screens that bind the download service get its binder, as on a device. */
    public JobHarness bindDownloads() {
        downloads = Robolectric.buildService(DownloadService.class).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), downloads.get().onBind(new Intent()));
        return this;
    }

    public void stop() {
        if (downloads != null) {
            downloads.destroy();
        }
        System.clearProperty(AmosApplication.SERVER_URL_PROPERTY);
        server.stop();
    }

    public MailRepository repository() {
        String url = server.url();
        return DaggerRepositoryComponent.builder()
                .contextModule(new ContextModule(RuntimeEnvironment.getApplication()))
                .appModule(new ApiServiceModule(url, url, url, url, url))
                .build()
                .getMailRepository();
    }

    /** The Outlook sign-in against the stand-in: code, token, profile and folders, then stored. */
    public AccountItem signInOutlook(String email) throws Exception {
        MailRepository repository = repository();
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        Request page = new Request.Builder().url(server.url() + "common/oauth2/v2.0/authorize?client_id=x&response_type=code&login_hint="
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
        AccountManager2.setLastViewAccountId(account.getId());
        return account;
    }

    /** Runs the main looper and hands the sync intents the app started to its sync service. */
    public static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && SyncDataService.class.getName().equals(started.getComponent().getClassName())) {
                ServiceController<SyncDataService> sync = Robolectric.buildService(SyncDataService.class, started).create();
                sync.get().onHandleIntent(started);
                sync.destroy();
            }
        }
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Ion's network thread can miss a wakeup and sleep out its selector timeout: a posted no-op wakes it
        AsyncServer network = Ion.getDefault(RuntimeEnvironment.getApplication()).getServer();
        if (network.isRunning()) {
            network.post(() -> { });
        }
    }

    /** Idles (as above) until the condition holds or about ten seconds have passed; gives the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Idles until the sync the app started has finished: no sync intent waits, the main looper is
     * idle and every sync and Rx worker thread waits for work, twice in a row.
     */
    public static boolean idleUntilSettled() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 2; i++) {
            idle();
            quiet = syncSettled() ? quiet + 1 : 0;
        }
        return quiet == 2;
    }

    private static boolean syncSettled() {
        if (Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null
                || !Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
            return false;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if ((name.startsWith("sync-") || name.startsWith("Rx"))
                    && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))) {
                return false;
            }
        }
        return true;
    }
}
