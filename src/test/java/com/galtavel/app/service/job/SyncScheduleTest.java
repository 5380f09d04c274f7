/*
 * Runs the two periodic WorkManager jobs by their unique names, directly, instead of waiting for
 * their schedule. runWork looks up the single work item under a name and reads its stored WorkSpec
 * for the worker class. It then builds the worker through the configured factory and blocks on its
 * result. The mail test first syncs the account, so a mail sent to the server afterwards is the
 * only new one. The token test registers the user with the backend and stores its user id before
 * the token worker runs, then reads what the fake backend received.
 */
package com.galtavel.app.service.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.source.AmosRepository;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import io.realm.Realm;

/**
 * The periodic jobs the Application schedules on WorkManager: the sync worker brings the new mail
 * on the server into the store; the token worker uploads the accounts' refresh tokens to the
 * app's backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncScheduleTest {

    private JobHarness harness;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        harness = JobHarness.start();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    private static boolean stored(String subject) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(MessageRecord.class).equalTo("subject", subject).count();
        realm.close();
        return count > 0;
    }

    /** Runs the unique work's worker as WorkManager's WorkerWrapper does: its class from the work spec, made by the configured factory. */
    private static ListenableWorker.Result runWork(Context context, String uniqueName) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(uniqueName).get();
        // Fails unless exactly one work info exists under the name, so a missing or duplicated
        // schedule shows up here.
        assertEquals(uniqueName + " is not scheduled", 1, infos.size());
        WorkInfo info = infos.get(0);
        // WorkManager reads its database off the main thread
        WorkSpec spec = Executors.newSingleThreadExecutor()
                .submit(() -> workManager.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
        // The parameters carry the work's id, tags and run attempt count with empty input data,
        // plus the configuration's executors and factory, as WorkManager passes them when it runs
        // the work itself.
        WorkerParameters parameters = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(), new WorkerParameters.RuntimeExtras(),
                info.getRunAttemptCount(), 0, workManager.getConfiguration().getExecutor(), workManager.getWorkTaskExecutor(),
                workManager.getConfiguration().getWorkerFactory(), null, null);
        // When the configured factory makes no worker for the class named in the spec, the default
        // fallback builds it reflectively.
        ListenableWorker worker = workManager.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(context, spec.workerClassName, parameters);
        // Blocks until the worker's future completes and returns its result.
        return worker.startWork().get();
    }

    @Test
    public void periodicSyncFetchesNewMail() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        SyncDataService.startAccountSync(context, account.getId());
        // The first sync stores the seed's mail, so the mail sent afterwards is the only new
        // message for the worker to fetch.
        assertTrue(JobHarness.idleUntil(() -> stored("Quarterly report")));

        JsonObject mail = JsonParser.parseString("{\"Subject\":\"Tickets for Saturday\",\"Body\":{\"ContentType\":\"Text\",\"Content\":\"Hi\"},"
                + "\"ToRecipients\":[{\"EmailAddress\":{\"Address\":\"alice@outlook.com\"}}]}").getAsJsonObject();
        harness.server.send("bob@gmail.com", mail);

        // The worker must report success, and the new mail must then reach the store, possibly
        // after background jobs finish.
        assertEquals(ListenableWorker.Result.success(), runWork(context, "job_handle_sync_schedule"));
        assertTrue("the new mail was not fetched", JobHarness.idleUntil(() -> stored("Tickets for Saturday")));
    }

    @Test
    public void tokenWorkerUploadsTheAccountsRefreshTokensToTheBackend() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        // the sign-in registers the user with the app's backend (as OutlookLoginPresenter does)
        AmosRepository backend = ((AmosApplication) context).getAppComponent().getAmosRepository();
        SignUpVO signUp = new Gson().fromJson("{\"email\":\"alice@outlook.com\",\"name\":\"Alice\",\"type\":\"outlook\"}", SignUpVO.class);
        // Blocks on the first emission of the sign-up call to get the backend's user id.
        String userId = backend.signUp(signUp).toBlocking().first().userId;
        // Stored so the token worker can upload under this id; the test then reads the backend's
        // record by it.
        AccountManager2.setUserId(userId);

        assertEquals(ListenableWorker.Result.success(), runWork(context, "job_handle_sync_token"));
        // Waits until the backend user record has a tokens field, then checks that its first entry
        // belongs to the signed-in account and holds that account's refresh token.
        assertTrue("no tokens uploaded", JobHarness.idleUntil(() -> harness.server.backendUser(userId).has("tokens")));
        JsonObject uploaded = harness.server.backendUser(userId).getAsJsonArray("tokens").get(0).getAsJsonObject();
        assertEquals("alice@outlook.com", uploaded.get("email").getAsString());
        assertEquals(account.getToken().getRefreshToken(), uploaded.get("refreshToken").getAsString());
    }
}
