/*
 * Downloads mail attachments one at a time as a started service and shows each download's state in
 * notifications. Intents built by startDownload reach onStartCommand, and handleIntent passes them
 * to enqueueFromIntent. That method drops duplicates and either runs the task at once or appends
 * it to pendingTasks. runTask puts the service in the foreground under notification id 1000, gets
 * an access token through TokenRetry and performs the request built in createDownloadObservable.
 * When a task ends, onTaskFinished starts the next queued task or leaves the foreground. Bound
 * clients get the instance through LocalBinder and register a DownloadListener that hears about
 * each finished download.
 */
package com.galtavel.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.koushikdutta.ion.Ion;

import app.notification.NotificationHelper;
import app.format.FileUtils;
import app.network.di.NetworkUtils;
import app.format.AccountManager2;
import app.format.TokenRetry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

public class DownloadService extends Service {
    /**
     * Per-task notification ids start at 1001, so they differ from the foreground notification's
     * fixed id 1000; getAndIncrement hands out 1001, 1002 and so on.
     */
    public AtomicInteger notificationIdCounter = new AtomicInteger(1001);
    /**
     * May be null; runTask checks it before reporting a completed download.
     */
    public DownloadListener listener;
    public final IBinder binder = new LocalBinder();
    /**
     * True from the first runTask until onTaskFinished finds the queue empty; while true,
     * enqueueFromIntent queues new tasks instead of running them.
     */
    public boolean foregroundStarted = false;
    /**
     * The task being downloaded, checked by isDuplicate; cleared only when the queue has drained.
     */
    public DownloadTask currentTask;

    /**
     * Tasks waiting to run; onTaskFinished takes them from the front, so they run in arrival
     * order.
     */
    public List<DownloadTask> pendingTasks = new ArrayList<>();

    public final void cancelNotification(int idNotification) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(idNotification);
    }

    public final boolean isDuplicate(DownloadTask newTask) {
        // A request is a duplicate when its attachment id, message id and conversation id all
        // equal those of the running task or of any waiting task.
        if (currentTask != null && newTask.isSameAttachment(currentTask)) {
            return true;
        }

        if (!pendingTasks.isEmpty()) {
            for (DownloadTask task : pendingTasks) {
                if (task.isSameAttachment(newTask)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 构建通知
     * @param fileName 文件名称
     * @param progress 进度值
     * @param downloadTask 当前下载任务
     */
    public final Notification buildNotification(String fileName, int progress, DownloadTask downloadTask) {
        // Progress doubles as a state code: 100 means finished, -1 means failed, and any other
        // value, including 0, means still downloading.
        boolean downloadSuccess = progress == 100;
        boolean downloadError = progress == -1;
        boolean downloading = !downloadSuccess && !downloadError;

        String titleNoti = downloading ? getString(R.string.text_download_file, fileName) : fileName;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationHelper.CHANNEL_BASE_ID);
        builder.setContentTitle(titleNoti);
        builder.setSmallIcon(downloadSuccess ? android.R.drawable.stat_sys_download_done : (downloadError ? android.R.drawable.stat_notify_error : android.R.drawable.stat_sys_download));
        builder.setOngoing(!downloadSuccess && !downloadError);
        // -1 is NotificationCompat.PRIORITY_LOW.
        builder.setPriority(-1);
        builder.setAutoCancel(downloadSuccess || downloadError); // auto-cancel once the download has ended
        if (downloadSuccess) {
            builder.setContentText(getString(R.string.text_download_complete));
        } else if (downloadError) {
            builder.setContentText(getString(R.string.error_failure_on_download_file));
        } else {
            builder.setContentText(progress + "%");
        }
        // Show the progress bar only while downloading
        if (!downloadSuccess && !downloadError) {
            // At 0 the bar is indeterminate with max 0; from 1 on it is a determinate bar out of
            // 100, so progress 42 shows 42 of 100.
            boolean isStarting = progress == 0;
            builder.setProgress(isStarting ? 0 : 100, progress, isStarting);
        }

        if (downloadSuccess) {
            // Tapping a finished download opens the saved file, so createDownloadObservable must
            // set downloadedFile before progress 100 is shown.
            AttachmentItem attachment = downloadTask.getAttachment();
            Intent localFileIntent = FileUtils.createOpenFileIntent(this, attachment.downloadedFile, attachment.contentType);
            // The task's notification id is the request code, so each finished download gets its
            // own PendingIntent, and FLAG_CANCEL_CURRENT replaces any older one with the same
            // code.
            PendingIntent pendingIntentOpenFile = PendingIntent.getActivity(this, downloadTask.getNotificationId(), localFileIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntentOpenFile);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationHelper.applyChannelSettings(this, builder, notificationManager, NotificationHelper.CHANNEL_BASE_ID);

        return builder.build();
    }

    /**
     * 获取消息 ID
     */
    private static String messageIdOf(DownloadTask task) {
        return task.messageId;
    }

    /**
     * 获取账户 ID
     */
    private static String accountIdOf(DownloadTask task) {
        return task.accountId;
    }

    /**
     * 下载任务的数据
     */
    public class DownloadTask {
        public String accountId;
        public String conversationId;
        public String messageId;
        public int position;
        public int notificationId;
        public AttachmentItem attachment;
        public boolean shouldOpen = false;

        public DownloadTask(String accountId, String conversationId, String messageId,
                            int position, int notificationId, AttachmentItem attachment, boolean shouldOpen) {
            this.accountId = accountId;
            this.conversationId = conversationId;
            this.messageId = messageId;
            this.position = position;
            this.notificationId = notificationId;
            this.attachment = attachment;
            this.shouldOpen = shouldOpen;
        }

        public boolean isSameAttachment(DownloadTask other) {
            // equals is called on the other task's values, so its attachment id, message id and
            // conversation id must not be null.
            return other.getAttachment().id.equals(this.getAttachment().id) &&
                    other.getMessageId().equals(this.getMessageId()) &&
                    other.getConversationId().equals(this.getConversationId());
        }

        public String getConversationId() {
            return conversationId;
        }

        public AttachmentItem getAttachment() {
            return attachment;
        }

        public String getMessageId() {
            return messageId;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public int getPosition() {
            return position;
        }

        public boolean isOpenAfterDownload() {
            return shouldOpen;
        }
    }

    public final void runTask(DownloadTask task) {
        // Set first so that isDuplicate sees this task even when the account lookup below fails.
        currentTask = task;

        AccountItem account = AccountManager2.getAccountById(accountIdOf(task));
        // With no matching account the task fails at once: an error notification appears under its
        // own id, then onTaskFinished moves on to the queue.
        if (account == null) {
            showNotification(task.getNotificationId(), task.getAttachment().name, -1, task);
            onTaskFinished(task);
            return;
        }

        Notification notification = buildNotification(task.getAttachment().name, 0, task);
        // The foreground notification keeps id 1000 for every task; later tasks refresh it with
        // the new file name at progress 0 instead of calling startForeground again.
        if (foregroundStarted) {
            showNotification(1000, task.getAttachment().getName(), 0, task);
        } else {
            foregroundStarted = true;
            startForeground(1000, notification);
        }

        MailRepository mailRepo = getMailRepository();
        // TokenRetry supplies the account's token to the function from createDownloadObservable,
        // which returns the download observable.
        Observable<DownloadTask> rsToken = TokenRetry.withToken(createDownloadObservable(task), account, mailRepo);
        // The callbacks below run on the main thread, where the screen's listener updates its views.
        rsToken.observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    // Success posts a separate finished notification under the task's own id, so
                    // it remains after notification 1000 is removed; the completion callback then
                    // calls onTaskFinished.
                    showNotification(t.getNotificationId(), t.getAttachment().name, 100, t);
                    if (listener != null) listener.onDownloadComplete(t);
                }, e -> {
                    // On error the task's own notification shows the failure and the queue moves
                    // on; onTaskFinished is called here because RxJava does not run the completion
                    // callback after an error.
                    showNotification(task.getNotificationId(), task.getAttachment().name, -1, task);
                    onTaskFinished(task);
                }, () -> onTaskFinished(task));
    }

    public final void enqueueFromIntent(Intent intent) {
        // All five extras must be present, or the request is logged and dropped.
        if (!intent.hasExtra("extra_account_id") || !intent.hasExtra("extra_message_id")
                || !intent.hasExtra("extra_single_data") || !intent.hasExtra("extra_conversation_id")
                || !intent.hasExtra("extra_position_att")) {
            Log.e("downloadMultipleCase", "No data");
            return;
        }

        // A missing "extra_open" flag means the file is not opened after download.
        boolean shouldOpen = intent.getBooleanExtra(KEY_OPEN_ITEM, false);
        String accountId = intent.getStringExtra("extra_account_id");
        String conversationId = intent.getStringExtra("extra_conversation_id");
        String messageId = intent.getStringExtra("extra_message_id");
        int attachmentPosition = intent.getIntExtra("extra_position_att", -1);
        AttachmentItem attachment = intent.getParcelableExtra("extra_single_data");

        // The task gets its own notification id here, used for its queued, finished and failed
        // notifications.
        DownloadTask task = new DownloadTask(accountId, conversationId, messageId, attachmentPosition, nextNotificationId(), attachment, shouldOpen);
        if (isDuplicate(task)) return;

        // A position of -1, whether passed explicitly or defaulted, also drops the request.
        if (attachmentPosition == -1) return;

        // While a download runs, the new task waits with its own notification at progress 0;
        // onTaskFinished cancels that notification when the task starts.
        if (foregroundStarted) {
            pendingTasks.add(task);
            showNotification(task.getNotificationId(), task.getAttachment().getName(), 0, task);
        } else {
            runTask(task);
        }
    }

    /**
     * Extra key for the open-after-download flag, read in enqueueFromIntent.
     */
    private static final String KEY_OPEN_ITEM = "extra_open";

    /**
     * 单下载请求
     */
    public static Intent startDownload(Context context, String accountId, String conversationId, String messageId, int attachmentPosition, AttachmentItem attachment, boolean shouldOpen) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        Bundle bundle = new Bundle();
        // Type 1 makes handleIntent pass the intent to enqueueFromIntent.
        bundle.putInt("type", 1);
        bundle.putBoolean(KEY_OPEN_ITEM, shouldOpen);
        bundle.putString("extra_account_id", accountId);
        bundle.putString("extra_conversation_id", conversationId);
        bundle.putString("extra_message_id", messageId);
        bundle.putInt("extra_position_att", attachmentPosition);
        bundle.putParcelable("extra_single_data", attachment);
        serviceIntent.putExtras(bundle);
        // The service removes duplicates and queues the rest, so repeated calls for the same
        // attachment while it is running or waiting start no second download.
        context.startService(serviceIntent);
        return serviceIntent;
    }

    public static void enqueueAll(Context context, String accountId, String conversationId, String messageId,
                                   int attachmentPosition, List<AttachmentItem> attachments) {
        // Sends one start request per attachment, each with shouldOpen false; the service queues
        // them and runs them one after another.
        for (AttachmentItem attachment : attachments) {
            startDownload(context, accountId, conversationId, messageId, attachmentPosition, attachment, false);
        }
    }

    public final void handleCancelIntent(Intent intent) {

    }

    public final void handleIntent(Intent intent) {
        // A request is dropped when the intent is null, as on a restart by the system, when it has
        // no type, or when NetworkUtils reports no network.
        if (intent == null || !intent.hasExtra("type") || !NetworkUtils.isNetworkAvailable()) {
            Log.e("DownloadService", "Offline or No data");
            return;
        }

        int type = intent.getIntExtra("type", -1);
        Log.e("handleIntent: ", String.valueOf(type));
        // Type 1 enqueues a download, type 2 goes to handleCancelIntent, and any other type is
        // ignored.
        switch (type) {
            case 1:
                enqueueFromIntent(intent);
                break;
            case 2:
                handleCancelIntent(intent);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients in the same process use this binder's getService to reach the instance and call
        // setListener.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The base Service decides the restart mode; a restart with a null intent is dropped by
        // handleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * A contentLength that makes the divisor 0 or less leaves progress at 0, shown as
     * indeterminate.
     */
    public final void updateProgress(int notificationId, String fileName, long bytesRead,
                                long contentLength, DownloadTask downloadTask) {
        // For example, contentLength 300 gives divisor 400, and 200 bytes read gives progress
        // 200*100/400 = 50.
        long divisor = contentLength * 4 / 3;
        int progress = divisor > 0 ? (int) (bytesRead * 100 / divisor) : 0;
        // Capped at 99 because buildNotification treats 100 as finished; only runTask's success
        // callback shows 100.
        int maxProgress = 99;
        if (progress > maxProgress) progress = maxProgress;
        showNotification(notificationId, fileName, progress, downloadTask);
    }

    /**
     * 显示通知
     */
    public final void showNotification(int notificationId, String fileName, int progress, DownloadTask downloadTask) {
        // notify with an id already in use replaces that notification, which is how each progress
        // update refreshes a single entry.
        Notification notification = buildNotification(fileName, progress, downloadTask);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    public final void onTaskFinished(DownloadTask finishedTask) {
        // With nothing waiting, the service resets its state, removes foreground notification 1000
        // and leaves the foreground.
        if (pendingTasks.isEmpty()) {
            currentTask = null;
            foregroundStarted = false;
            cancelNotification(1000);
            stopForeground(true);
        } else {
            // The next task's queued notification is cancelled because its progress now shows
            // under id 1000.
            DownloadTask next = pendingTasks.remove(0);
            cancelNotification(next.getNotificationId());
            runTask(next);
        }
    }

    public final int nextNotificationId() {
        return notificationIdCounter.getAndIncrement();
    }

    public void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }


    /**
     * 下载文件的同时获取文件信息
     */
    public Func1<TokenItem, Observable<DownloadTask>> createDownloadObservable(DownloadTask task) {
        // The returned function is called with a token, and the observable it returns makes the
        // request only once it is subscribed.
        return token -> {
            return Observable.create(emitter -> {
                AttachmentItem attachment = task.getAttachment();
                // Builds the URL for the account type, passes it through BaseApiModule.toServerUrl
                // and sends the token as the Authorization header.
                Ion.with(this).load("GET", app.network.di.BaseApiModule.toServerUrl(buildAttachmentUrl(token.getAccountType(), messageIdOf(task), attachment.id)))
                        .addHeader("Authorization", token.getToken())
                        .progress((byteRead, contentLength) -> updateProgress(1000, attachment.name, byteRead, attachment.size, task))
                        .as(AttachmentItemVO.class).withResponse()
                        .setCallback((e, httpResult) -> {
                            if (e != null || httpResult == null || httpResult.getResult() == null) {
                                if (e != null) emitter.onError(e.getCause() != null ? e.getCause() : e);
                                emitter.onCompleted();
                            } else {
                                // A 401 response becomes an HttpErrorException, so the error
                                // reaches subscribers and the attachment is not updated.
                                if (httpResult.getHeaders().code() == 401) {
                                    emitter.onError(new GlobalUtils.HttpErrorException(401, httpResult.getHeaders().message()));
                                    emitter.onCompleted();
                                    return;
                                }
                                // The response's metadata is merged into the attachment before the
                                // file is written; the task is then emitted, and runTask's success
                                // callback shows it as finished.
                                attachment.update(httpResult.getResult());
                                attachment.isDownloading = false;
                                attachment.downloadedFile = FileUtils.ensureDownloaded(attachment, null);
                                FileUtils.cacheAttachment(this, attachment);
                                emitter.onNext(task);
                                emitter.onCompleted();
                            }
                        });
            });
        };
    }

    public final String buildAttachmentUrl(AccountType accountType, String messageId, String attachmentId) {
        switch (accountType) {
            // GMAIL uses the Gmail API path, and every other account type uses the Outlook REST
            // path.
            case GMAIL:
                return "https://www.googleapis.com/gmail/v1/users/me/messages/" + messageId + "/attachments/" + attachmentId;
            default:
                return "https://outlook.office.com/api/v2.0/me/messages/" + messageId + "/attachments/" + attachmentId;
        }
    }

    public final MailRepository getMailRepository() {
        // Requires the application context to be an AmosApplication, or the cast throws
        // ClassCastException.
        return ((AmosApplication) getApplicationContext()).getAppComponent().getMailRepository();
    }

    public interface DownloadListener {
        /**
         * Called on the main thread after a download succeeds, with the finished task.
         */
        void onDownloadComplete(DownloadService.DownloadTask task);
    }
}
