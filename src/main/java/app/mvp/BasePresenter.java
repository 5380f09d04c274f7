/*
 * Holds the state that a presenter shares with its view. The constructor null-checks its three
 * dependencies, takes the Context from the view and registers itself with the view through
 * setPresenter. Rx work is subscribed on the io scheduler and observed on ui, either through
 * applySchedulers or through the transformer. Subscriptions collected by addDisposable are cleared
 * in cancelRequests. Errors go through getThrowableMessage, which maps network failures, HTTP
 * error bodies and runtime exception messages to string resources via getErrorMessage.
 */
package app.mvp;

import android.content.Context;
import android.util.Log;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import app.api.auth.BaseItem;
import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.format.MailHtml;
import app.format.WidgetUpdater;
import app.format.SchedulerProvider;
import app.data.model.sync.DraftRecord;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import dagger.internal.Preconditions;
import retrofit2.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V extends BaseView> {
    public final V view;
    public final SchedulerProvider schedulerProvider;
    public final MailDataSource dataSource;
    public final Context context;

    /**
     * Collects subscriptions so cancelRequests can drop them all at once. clear leaves the
     * composite usable for later additions, unlike unsubscribe.
     */
    public CompositeSubscription disposables;

    public BasePresenter(V presenterView, SchedulerProvider schedulerProvider, MailDataSource dataSource) {
        Preconditions.checkNotNull(presenterView, "presenterView cannot be null");
        this.view = presenterView;
        // The null check on presenterView comes first, so getContext is never called on null. The
        // view must already have a context when the presenter is built.
        this.context = view.getContext();
        Preconditions.checkNotNull(schedulerProvider, "schedulerProvider cannot be null");
        this.schedulerProvider = schedulerProvider;
        Preconditions.checkNotNull(dataSource, "mailDataSource cannot be null");
        this.dataSource = dataSource;
        // The presenter hands itself to the view before its constructor has finished.
        this.view.setPresenter(this);
        disposables = new CompositeSubscription();
    }

    /**
     * Uses the same scheduling as schedulersTransformer, applied by wrapping an Observable rather
     * than through compose.
     */
    public <R> Observable<R> applySchedulers(Observable<R> upstream) {
        return upstream.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui());
    }

    public void addDisposable(Subscription disposable) {
        disposables.add(disposable);
    }

    public <T> Observable.Transformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui());
    }

    public void cancelRequests() {
        disposables.clear();
        if (null != view) {
            view.hideProgress();
        }
    }

    public void handleError(Throwable error) {
        String message = getThrowableMessage(error);
        // Progress is hidden before the message is shown, so an error always ends the loading
        // state.
        view.hideProgress();
        view.showError(message);
    }

    public String getErrorMessage(String error) {
        // Starts with the unknown-error string, so any code not in the switch falls back to it.
        // Matching is exact and case-sensitive, so "unauthorized" also returns
        // error_unknown_error.
        int messageId = R.string.error_unknown_error;
        // Needed because a switch on a null String throws NullPointerException.
        if (error == null) {
            return DisplayUtils.getAppString(R.string.error_unknown_error);
        }
        switch (error) {
            case "Unauthorized":
                messageId = R.string.error_unauthorized;
                break;
            case "code_invalid":
                messageId = R.string.error_code_invalid;
                break;
            case "state_invalid":
                messageId = R.string.error_state_invalid;
                break;
            case "unauthorized_client":
                messageId = R.string.error_unauthorized_client;
                break;
            case "unsupported_response_type":
                messageId = R.string.error_unsupported_response_type;
                break;
            case "server_error":
                messageId = R.string.error_server_error;
                break;
            case "temporarily_unavailable":
                messageId = R.string.error_temporarily_unavailable;
                break;
            case "invalid_resource":
                messageId = R.string.error_invalid_resource;
                break;
            case "invalid_grant":
                messageId = R.string.error_invalid_grant;
                break;
            case "invalid_client":
                messageId = R.string.error_invalid_client;
                break;
            case "unsupported_grant_type":
                messageId = R.string.error_unsupported_grant_type;
                break;
            case "interaction_required":
                messageId = R.string.error_interaction_required;
                break;
            case "ErrorFolderSavePropertyError":
                messageId = R.string.error_folder_save_property_error;
                break;
        }
        return DisplayUtils.getAppString(messageId);
    }

    public String getThrowableMessage(Throwable error) {
        String toastText = DisplayUtils.getAppString(R.string.error_unknown_error);
        if (error == null) {
            return toastText;
        }
        // Host lookup, timeout and refused-connection failures are treated as having no
        // connection, and they also switch the view into offline mode.
        if (error instanceof UnknownHostException
                || error instanceof SocketTimeoutException
                || error instanceof ConnectException) {
            toastText = DisplayUtils.getAppString(R.string.error_no_internet);
            view.setOfflineMode(true);
        } else if (error instanceof HttpException) {
            // The error body is parsed from the HTTP exception. If parsing yields null, the
            // unknown-error text is kept.
            BaseItem errorInfo = GlobalUtils.toErrorInfo(error);
            if (errorInfo != null) {
                toastText = getErrorMessage(errorInfo.getError().code);
            }
        } else if (error instanceof RuntimeException) {
            toastText = getErrorMessage(error.getMessage());
        }
        // Logs every non-null error, including those mapped to a friendly message.
        Log.e("Exception", error.getMessage(), error);
        return toastText;
    }

    public void moveMessageToDraft(String messageId) {
        // Opens its own Realm instance on the calling thread. Both return paths close it.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("id", messageId);
        MessageRecord record = query.findFirst();
        if (record == null) {
            realm.close();
            return;
        }
        FolderItem folder = AccountManager2.getAccountById(record.getAccountId()).getFolderByName(OutlookFolder.Draft.name);
        realm.beginTransaction();
        record.setDraft(true);
        record.setParentFolderId(folder.id);
        record.setParentFolderName(folder.wellKnownName);
        if (record.getBody() != null) {
            // The signature is stripped first, and the remaining content then goes through
            // ensureEditable. Both results are written into the managed body inside the
            // transaction.
            record.getBody().setContent(MailHtml.stripSignature(record.getBody().getContent()));
            record.getBody().setContent(MailHtml.ensureEditable(record.getBody().getContent()));
        }
        RealmQuery<DraftRecord> qDraft = realm.where(DraftRecord.class);
        qDraft.equalTo("messageId", record.getId());
        DraftRecord draftRecord = qDraft.findFirst();
        // Reuses the draft record for this message id if one exists, otherwise creates one.
        // insertOrUpdate then stores it in either case.
        if (draftRecord == null) {
            draftRecord = new DraftRecord(record.getAccountId(), record.getId());
        }
        // The type is set to COMPOSE even when an existing record held another type.
        draftRecord.setDraftType(DraftRecord.ComposeAction.COMPOSE);
        realm.insertOrUpdate(draftRecord);
        realm.commitTransaction();
        realm.close();
        // Shown only after commit and close. A missing message returns without any message.
        view.showMessageRes(R.string.move_message_to_draft_success);
    }

    /**
     * Empty hooks. BaseFragment calls attachView in onResume and detachView in onDestroyView.
     */
    public void attachView() {

    }

    public void detachView() {

    }

    public void loadData() {

    }

    public void release() {

    }

    /**
     * Refreshes the email widgets first and then all widgets, using the context taken from the
     * view.
     */
    public void initSettings() {
        WidgetUpdater.updateEmailWidgets(context);
        WidgetUpdater.updateAllWidgets(context);
    }
}
