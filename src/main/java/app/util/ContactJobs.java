package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galtavel.app.service.SyncDataService;

import java.util.concurrent.TimeUnit;

/**
 * The scheduled contact job: the phone's and the servers' contacts are synced again every few
 * hours while contacts may be read.
 */
public class ContactJobs extends Worker {

    public ContactJobs(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Schedules the job once; a job already scheduled is kept.
     */
    public static void schedule(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ContactJobs.class, 6, TimeUnit.HOURS).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("contact_jobs", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        SyncDataService.startContactsSync(getApplicationContext());
        return Result.success();
    }
}
