/*
 * Sends the current profile's accounts to AmosRepository.syncToken from a daily WorkManager job,
 * at most once every five days. syncTokens collects each account into a SyncTokenVO and reads the
 * time stored under KEY_LAST_TIME_REFRESH_TOKEN. Only when five days have passed does it record
 * the current time and make the request.
 */
package com.galtavel.app.service.job;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.source.AmosRepository;

import app.format.AccountManager2;
import app.format.RequestBuilder;
import app.prefs.PreferenceStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HandleSyncToken extends Worker {

    public HandleSyncToken(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static void syncTokens(AmosRepository amosRepository) {
        ProfileItem profileItem = AccountManager2.getProfile();
        if (profileItem == null) {
            Log.e("job_handle_sync_token", "Not login");
            return;
        }

        List<AccountItem> accounts = profileItem.getAccounts();
        // A profile with a null or empty account list sends nothing.
        if (accounts == null || accounts.isEmpty()) {
            Log.e("job_handle_sync_token", "No accounts");
            return;
        }

        String profileId = profileItem.getUserId();
        Log.e("job_handle_sync_token", "OK");
        SyncTokenVO data = new SyncTokenVO(profileId);
        for (AccountItem item : accounts) {
            Log.e("job_handle_sync_token", profileId + ": " + item.getEmail());
            data.addAccount(item);
        }

        // Despite its name, month holds five days; on a first run the stored time reads 0, so the
        // difference is large and the request goes out.
        long lastSyncToken = PreferenceStore.getLong("KEY_LAST_TIME_REFRESH_TOKEN", 0L), month = TimeUnit.DAYS.toMillis(5);
        // For example, if the last request was three days ago, three days is under five, so this
        // returns without a request.
        if (System.currentTimeMillis() - lastSyncToken < month) return;
        // The time is stored before the request, so the five days count from the attempt, whether
        // or not it succeeds.
        PreferenceStore.putLong("KEY_LAST_TIME_REFRESH_TOKEN", System.currentTimeMillis());
        amosRepository.syncToken(data)
                .subscribeOn(RequestBuilder.getScheduler(RequestBuilder.SchedulerType.OTHER))
                .subscribe(r -> {
                    Log.e("job_handle_sync_token", "syncToken Success");
                }, e -> {
                    Log.e("job_handle_sync_token", "syncToken Error " + e.getMessage(), e);
                });
    }

    public static void schedulePeriodicTokenRefresh() {
        long repeatInterval = TimeUnit.DAYS.toMillis(1);
        long flexIntervalTimes = TimeUnit.DAYS.toMillis(1);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(HandleSyncToken.class, repeatInterval, TimeUnit.MILLISECONDS, flexIntervalTimes, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag("job_handle_sync_token")
                .build();

        WorkManager workManager = WorkManager.getInstance(AmosApplication.getInstance());
        // KEEP leaves an existing daily job as scheduled instead of replacing it.
        workManager.enqueueUniquePeriodicWork("job_handle_sync_token", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
    }

    @Override
    public Result doWork() {
        Log.e("Job", "job_handle_sync_token");

        // Requires the application context to be an AmosApplication, or the cast throws.
        AmosApplication app = (AmosApplication) getApplicationContext();
        syncTokens(app.getAppComponent().getAmosRepository());

        // Returns success right after the request starts; its result is only logged.
        return Result.success();
    }
}
