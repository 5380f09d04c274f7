/*
 * Periodically syncs mail for every account of the current profile and then starts that account's
 * calendar sync. runSyncSchedule passes each account through two flatMap stages. The first syncs
 * the inbox and then checks for duplicate sent items. The second syncs the remaining folders,
 * minus those FolderMessageStore filters out, and then checks for items needing sync. Accounts
 * whose first-time sync has not ended skip both stages but still reach startAccountCalendars. The
 * schedule methods register this Worker with WorkManager, and doWork starts the chain.
 */
package com.galtavel.app.service.job;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.service.SyncDataService;

import app.mail.sync.SyncActions;
import app.mail.sync.FolderMessageStore;
import app.sync.SyncTokens;
import app.format.AccountManager2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class HandleSyncSchedule extends Worker {

    public HandleSyncSchedule(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static boolean shouldSkipSync(String id, AccountItem account) {
        // The account is skipped until SyncTokens reports that its first-time sync token has
        // ended.
        String token = SyncTokens.getFirstTimeToken(account);
        if (!SyncTokens.isEndSync(token)) {
            Log.e("SyncSchedule", "SyncMessages wait " + id + " " + token);
            return true;
        }
        return false;
    }

    public static void runSyncSchedule(Context context) {
        ProfileItem item = AccountManager2.getProfile();
        // Without a profile nothing runs.
        if (item == null) return;

        MailRepository mailRepository = AmosApplication.getMailRepository(context);
        Observable.from(item.getAccounts())
                .flatMap(account -> {
                    String id = account.getId();
                    // A skipped account passes through unchanged and still reaches the
                    // calendar sync.
                    if (shouldSkipSync(id, account)) return Observable.just(account);

                    FolderItem inbox = account.getInboxFolder();
                    if (inbox == null) return Observable.just(account);

                    return FolderMessageStore.syncFolders(Arrays.asList(new FolderItem[]{inbox}), id, account, mailRepository)
                            .doOnNext(_l -> FolderMessageStore.checkDuplicateSent(account, mailRepository))
                            .map(_l -> identityAccount(account, _l));
                })
                .flatMap(i -> {
                    String id = i.getId();
                    if (shouldSkipSync(id, i)) return Observable.just(i);

                    List<FolderItem> folders = i.getFolders();
                    FolderItem inbox = i.getInboxFolder();
                    // The inbox is taken out because the first stage already synced it.
                    if (inbox != null) folders.remove(inbox);

                    folders = FolderMessageStore.filterIgnoredFolders(folders, id);
                    return FolderMessageStore.syncFolders(folders, id, i, mailRepository)
                            .doOnNext(_l -> FolderMessageStore.checkSyncItemsNeeded(i, mailRepository))
                            .map(_l -> identityAccountWithFolders(i, _l));
                })
                .doOnNext(i -> {
                    // Starts calendar sync for each account that comes out of both stages, skipped
                    // ones included.
                    SyncDataService.startAccountCalendars(context, i.getId());
                })
                .subscribe(i -> {
                    Log.e("SyncSchedule", "Complete " + i.getEmail());
                }, e -> {
                    Log.e("SyncSchedule", e.getMessage());
                });
    }

    /**
     * Ignores the synced list and returns the account, so each stage emits accounts rather than
     * sync results.
     */
    public static AccountItem identityAccount(AccountItem i, List f) {
        return i;
    }
    public static AccountItem identityAccountWithFolders(AccountItem i, List l) {
        return i;
    }

    public static void schedulePeriodicSync() {
        long repeatInterval = TimeUnit.HOURS.toMillis(2);
        // The flex equals the repeat interval, so WorkManager may run each two-hour period's work
        // at any point within it.
        long flexIntervalTimes = TimeUnit.HOURS.toMillis(2);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(HandleSyncSchedule.class, repeatInterval, TimeUnit.MILLISECONDS, flexIntervalTimes, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag("job_handle_sync_schedule")
                .build();

        WorkManager workManager = WorkManager.getInstance(AmosApplication.getInstance());
        // KEEP leaves an already scheduled periodic job untouched, so calling this again does not
        // reset its timing.
        workManager.enqueueUniquePeriodicWork("job_handle_sync_schedule", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
    }

    public static void enqueueOneTimeSync() {
        // This request is not unique and has no constraints, so each call enqueues another run,
        // with or without network.
        WorkRequest request = new OneTimeWorkRequest.Builder(HandleSyncSchedule.class).build();
        WorkManager.getInstance(AmosApplication.getInstance()).enqueue(request);
    }

    @Override
    public Result doWork() {
        Log.e("Worker", "job_handle_sync_schedule");

        runSyncSchedule(getApplicationContext());

        // Success is reported once runSyncSchedule returns; errors in the Rx chain are only
        // logged.
        return Result.success();
    }
}
