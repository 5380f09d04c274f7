package com.galtavel.app.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.service.job.HandleSyncSchedule;
import com.galtavel.app.service.job.HandleSyncToken;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.mopub.mobileads.MoPubView;

import app.data.DatabaseConfig;
import app.di.AppComponent;
import app.format.AdAdapterFactory;
import app.di.ContextModule;
import app.di.DaggerRepositoryComponent;
import app.network.di.ApiServiceModule;
import app.prefs.PreferenceStore;

import io.realm.Realm;

/**
 * The app's Application: it opens the local store, builds the root component with the five
 * server base URLs and starts WorkManager. The base URLs are the real hosts unless the system
 * property {@link #SERVER_URL_PROPERTY} names another server (e.g. http://127.0.0.1:8080), which
 * then serves all five.
 */
public class AmosApplication extends Application {

    public static final String SERVER_URL_PROPERTY = "app.server.url";

    static final String AMOS_BASE_URL = "https://mailapp.example/api/";
    static final String CALENDAR_BASE_URL = "https://login.microsoftonline.com/";
    static final String MAIL_BASE_URL = "https://outlook.office.com/";
    static final String GMAIL_BASE_URL = "https://www.googleapis.com/";
    static final String OUTLOOK_BASE_URL = "https://www.googleapis.com/";

    private static AmosApplication instance;

    private AppComponent appComponent;

    public static AmosApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static MailRepository getMailRepository(Context context) {
        return ((AmosApplication) context.getApplicationContext()).getAppComponent().getMailRepository();
    }

    public static MailRepository getRepository(Context context) {
        return getMailRepository(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceStore.init(this);
        Realm.init(this);
        Realm.setDefaultConfiguration(DatabaseConfig.buildConfig());
        appComponent = DaggerRepositoryComponent.builder()
                .contextModule(new ContextModule(this))
                .appModule(new ApiServiceModule(baseUrl(AMOS_BASE_URL), baseUrl(CALENDAR_BASE_URL),
                        baseUrl(MAIL_BASE_URL), baseUrl(GMAIL_BASE_URL), baseUrl(OUTLOOK_BASE_URL)))
                .build();
        try {
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException e) {
            // WorkManager is a process-wide singleton: a second Application in the same process
            // (as in tests) keeps the first one.
            Log.w("AmosApplication", "WorkManager already initialised");
        }
        // the background jobs: periodic mail sync and the token keep-alive upload
        HandleSyncSchedule.schedulePeriodicSync();
        HandleSyncToken.schedulePeriodicTokenRefresh();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public AppComponent getComponent() {
        return appComponent;
    }

    /**
     * Fills the screen's banner slot with a banner ad; the slot shows only while an ad is loaded.
     */
    public void loadBanner(LinearLayout bannerSlot) {
        if (bannerSlot == null) {
            return;
        }
        bannerSlot.removeAllViews();
        MoPubView banner = new MoPubView(bannerSlot.getContext());
        bannerSlot.addView(banner);
        AdAdapterFactory.loadBanner(banner, R.string.ads_mopub_id_banner, new AdAdapterFactory.BannerCallback() {
            @Override
            public void onLoaded() {
                bannerSlot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                bannerSlot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The real base URL, or the server named by the system property, with a trailing slash.
     */
    static String baseUrl(String realBaseUrl) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty()) {
            return realBaseUrl;
        }
        return server.endsWith("/") ? server : server + "/";
    }
}
