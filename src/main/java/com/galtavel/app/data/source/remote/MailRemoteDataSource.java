/*
 * Turns the app's mail, label, folder, contact and calendar requests into calls on the Outlook and
 * Gmail REST clients. It picks the service from the account type on the TokenItem or AccountItem,
 * and OUTLOOK and any unlisted type share the default branch. To page back through older mail, it
 * reads an oldest-time marker from SyncTimeUtils, asks for mail before it, stores the page through
 * FolderMessageStore and then moves the marker back, so each later call continues where the
 * previous one stopped. Gmail list pages are expanded through batchRequest before they are parsed.
 * Message bodies to send or save are streamed as JSON into a temp file for upload helpers, and the
 * file is deleted here only when opening or writing it throws.
 */
package com.galtavel.app.data.source.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.api.GmailApiService;
import com.galtavel.app.data.api.GmailAuthService;
import com.galtavel.app.data.api.OutlookApiService;
import com.galtavel.app.data.api.OutlookAuthService;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FilterSearchItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.AttachmentVO;
import com.galtavel.app.data.model.vo.ComposingBodyVO;
import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.CreateFolderVO;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.ForwardEventVO;
import com.galtavel.app.data.model.vo.ListCalendarVO;
import com.galtavel.app.data.model.vo.ListEventVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.galtavel.app.data.model.vo.MarkReadVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.MoveMessageVO;
import com.galtavel.app.data.model.vo.NewEventVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.ResponseVO;
import com.galtavel.app.data.model.vo.SNSConfig;
import com.galtavel.app.data.model.vo.SingleValueExtendedPropertyVO;
import com.galtavel.app.data.model.vo.SyncUpdateVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.CreateLabelVO;
import com.galtavel.app.data.model.vo.gmail.GComposingRequest;
import com.galtavel.app.data.model.vo.gmail.GComposingResponse;
import com.galtavel.app.data.model.vo.gmail.GDraftRequest;
import com.galtavel.app.data.model.vo.gmail.GDraftResponse;
import com.galtavel.app.data.model.vo.gmail.GMailVO;
import com.galtavel.app.data.model.vo.gmail.GMessageVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.LabelsVO;
import com.galtavel.app.data.model.vo.gmail.ModifyVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListCalendarVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GNewEventVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;
import com.galtavel.app.data.source.MailDataSource;
import app.data.model.sync.PendingAction;
import app.mail.sync.FolderMessageStore;
import app.format.DateTimeUtils;
import app.format.GmailHelper;
import com.galtavel.app.util.SyncTimeUtils;
import app.format.MessageJsonWriter;
import app.format.SchedulerProvider;
import app.network.di.BaseApiModule;

import com.google.gson.GsonBuilder;

import dagger.internal.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

import org.json.JSONObject;

import rx.Observable;

/**
 * Its own fields are final. The only shared state it touches is the oldest-time bookkeeping in
 * SyncTimeUtils and the application context used to create temp files.
 */
public class MailRemoteDataSource implements MailDataSource {

    /**
     * Outlook token endpoint, used only by getToken and refreshToken when the token's account type
     * is not GMAIL.
     */
    public final OutlookAuthService mOutlookAuth;

    /**
     * Outlook REST client. The methods with no account-type switch go only through it, such as
     * flag and read status, reply and forward drafts, calendars, folders, contacts and markSpam.
     */
    public final OutlookApiService mOutlookApi;

    /**
     * Google token endpoint, used only by the GMAIL branches of getToken and refreshToken.
     */
    public final GmailAuthService mGmailAuth;

    /**
     * Gmail and Google Calendar client. Besides mail and labels it also serves batchRequest, which
     * the paging and search flows use to expand Gmail list pages.
     */
    public final GmailApiService mGmailApi;

    /**
     * Each dependency is checked before it is assigned. A missing service therefore fails at
     * construction with a NullPointerException carrying the given message, not on the first
     * request that uses it.
     */
    public MailRemoteDataSource(OutlookAuthService outlookAuth, OutlookApiService outlookApi,
            GmailAuthService gmailAuth, GmailApiService gmailApi) {
        Preconditions.checkNotNull(outlookAuth, "outlookAuth cannot be null");
        mOutlookAuth = outlookAuth;
        Preconditions.checkNotNull(outlookApi, "outlookApi cannot be null");
        mOutlookApi = outlookApi;
        Preconditions.checkNotNull(gmailAuth, "gmailAuth cannot be null");
        mGmailAuth = gmailAuth;
        Preconditions.checkNotNull(gmailApi, "gmailApi cannot be null");
        mGmailApi = gmailApi;
    }

    /**
     * Exchanges an authorization code for tokens. OUTLOOK and any type not listed share the
     * default branch, so only GMAIL reaches the Google endpoint. The Gmail call sends a constant
     * string as the fourth argument, where the Outlook call sends the scope.
     */
    @Override
    public Observable<TokenVO> getToken(TokenVO tokenVO) {
        switch (tokenVO.accountType) {
            case OUTLOOK:
            default:
                return mOutlookAuth.getToken(
                        tokenVO.getClientId(),
                        tokenVO.getCode(),
                        tokenVO.getRedirectUri(),
                        tokenVO.getScope(),
                        tokenVO.getGrantType()
                );
            case GMAIL:
                return mGmailAuth.getToken(
                        tokenVO.getClientId(),
                        tokenVO.getCode(),
                        tokenVO.getRedirectUri(),
                        "YOUR_GMAIL_CLIENT_SECRET",
                        tokenVO.getGrantType()
                );
        }
    }

    /**
     * Same routing as getToken, but exchanges the stored refresh token. The Gmail call takes four
     * arguments and sends no scope.
     */
    @Override
    public Observable<TokenVO> refreshToken(TokenVO tokenVO) {
        Log.e("Api", "refreshToken");
        switch (tokenVO.accountType) {
            case OUTLOOK:
            default:
                return mOutlookAuth.refreshToken(
                        tokenVO.getClientId(),
                        tokenVO.getRefreshToken(),
                        tokenVO.getRedirectUri(),
                        tokenVO.getScope(),
                        tokenVO.getGrantType()
                );
            case GMAIL:
                return mGmailAuth.refreshToken(
                        tokenVO.getClientId(),
                        tokenVO.getRefreshToken(),
                        tokenVO.getRedirectUri(),
                        tokenVO.getGrantType()
                );
        }
    }

    @Override
    public Observable<OutlookProfileVO> getOutlookProfile(String token) {
        return mOutlookApi.getOutlookProfile(token);
    }

    @Override
    public Observable<GmailProfileVO> getGmailProfile(String token) {
        return mGmailApi.getGmailProfile(token);
    }

    /**
     * Outlook-only. The query string is passed through unchanged, whatever account type the token
     * has.
     */
    @Override
    public Observable<FolderMessageVO> getNewMessages(TokenItem tokenItem, String query) {
        return mOutlookApi.getNewMessages(tokenItem.getToken(), query);
    }

    /**
     * Outlook-only folder listing. loadMoreMessages reaches it for Outlook accounts with its own
     * received-before paging query.
     */
    @Override
    public Observable<FolderMessageVO> getFolderMessage(TokenItem tokenItem, String folderId,
            String query) {
        Log.e("Api", "getFolderMessage " + folderId + " " + query);
        return mOutlookApi.getFolderMessage(tokenItem.getToken(), folderId, query);
    }

    /**
     * Each service returns its own list type. Both are cast to the shared AllMessageDAO so that
     * getOlderMessages can treat either page alike and then branch on instanceof GMailVO.
     */
    @Override
    public Observable<AllMessageDAO> getMessages(TokenItem tokenItem, String query) {
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                return mOutlookApi.getAllMessages(tokenItem.getToken(), query)
                                  .cast(AllMessageDAO.class);
            case GMAIL:
                return mGmailApi.getAllMessages(tokenItem.getToken(), query)
                                .cast(AllMessageDAO.class);
        }
    }

    /**
     * Fetches the next page of mail older than anything stored for the account, across all
     * folders. The cut-off is the account's oldest time, which SyncTimeUtils keeps in seconds and
     * which is converted to milliseconds here. For GMAIL and OUTLOOK accounts the caller's query
     * is replaced; for any other type it is passed through as given.
     */
    @Override
    public Observable<AllMessageDAO> getOlderMessages(TokenItem tokenItem, AccountItem accountItem,
            String query) {
        String accountId = accountItem.getId();
        Date oldestTime = new Date(
                DateTimeUtils.secondsToMillis(SyncTimeUtils.getAccountOldestTime(accountId))
        );
        // Gmail lists at most 100 messages dated before the cut-off, spam and trash included.
        // Outlook asks for up to 200 messages received strictly before the cut-off, newest first,
        // with the event, attachment summaries and one extended property expanded.
        if (accountItem.accountType == AccountType.GMAIL) {
            query = "?includeSpamTrash=true&maxResults=100&q=\"before:" + DateTimeUtils.formatIso(oldestTime) + "\"";
        } else if (accountItem.accountType == AccountType.OUTLOOK) {
            query = "?$top=200&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')&$filter=ReceivedDateTime lt "
                    + DateTimeUtils.formatWithTimeZone(
                    oldestTime, "GMT") + "&$orderby=ReceivedDateTime desc";
        }
        // Parsing and storing below run on the EMAIL scheduler because of observeOn. A missing or
        // empty page is emitted as null, which subscribers must accept as "no older mail".
        return getMessages(tokenItem, query)
                .observeOn(SchedulerProvider.forType(SchedulerProvider.SchedulerType.EMAIL))
                .flatMap(allMessageDAO -> {
                    if (allMessageDAO == null || allMessageDAO.getValues() == null ||
                                allMessageDAO.getValues().isEmpty()) {
                        return Observable.just(null);
                    } else {
                        //storeOldMail
                        if (allMessageDAO instanceof GMailVO) {
                            List messageVos = allMessageDAO.getValues();
                            String res = FolderMessageStore.buildBatchRequest(messageVos, true);
                            return batchRequest(accountItem.getToken(), res)
                                    .flatMap(s -> {
                                        List<AllMessageDAO> messageDAOS = FolderMessageStore.parseThreadBatch(
                                                accountItem,
                                                s);
                                        return storeOldMail(accountItem, null, allMessageDAO,
                                                messageDAOS,
                                                ((GMessageVO) messageVos.get(messageVos.size() - 1)).id);
                                    });
                        } else {
                            List<AllMessageDAO> list = new ArrayList<>();
                            list.add(allMessageDAO);
                            return storeOldMail(accountItem, null, allMessageDAO, list, null);
                        }
                    }
                });
    }

    /**
     * Stores the parsed messages, then advances the oldest-time marker: the account's marker when
     * folderId is null, otherwise the folder's. Both return paths emit the original page, so the
     * chain yields the raw response, not the stored items. When nothing was stored, the marker is
     * left unchanged and the next call asks for the same range again.
     */
    private Observable<? extends AllMessageDAO> storeOldMail(AccountItem accountItem, String folderId,
            AllMessageDAO allMessageDAO, List<AllMessageDAO> messageDAOs, String lastId) {
        List<MessageItem> list = FolderMessageStore.storeMessages(accountItem, messageDAOs);
        if (list.isEmpty()) {
            return Observable.just(allMessageDAO);
        }

        // With a lastId, the stored list is searched from its end for that id. Example: for stored
        // ids a, b, c and lastId b, it checks c, then b, and writes b's receivedDateTime. If no
        // stored item has that id, no marker is written at all.
        if (!TextUtils.isEmpty(lastId)) {
            for (int i = list.size() - 1; i >= 0; i--) {
                MessageItem temp = list.get(i);
                if (TextUtils.equals(lastId, temp.id)) {
                    if (folderId == null) {
                        SyncTimeUtils.setAccountOldestTime(accountItem.getId(), temp.receivedDateTime);
                    } else {
                        SyncTimeUtils.setFolderOldestTime(folderId, temp.receivedDateTime);
                    }
                    break;
                }
            }
        } else {
            // Without lastId, the last item in the stored list supplies the new marker.
            MessageItem lastItem = list.get(list.size() - 1);
            if (folderId == null) {
                SyncTimeUtils.setAccountOldestTime(accountItem.getId(), lastItem.receivedDateTime);
            } else {
                SyncTimeUtils.setFolderOldestTime(folderId, lastItem.receivedDateTime);
            }
        }
        return Observable.just(allMessageDAO);
    }

    /**
     * Per-folder version of getOlderMessages. The cut-off comes from the folder's oldest time,
     * pages hold up to 50 messages, and storeOldMail receives the folder id so that only the
     * folder's marker moves.
     */
    @Override
    public Observable<AllMessageDAO> loadMoreMessages(TokenItem tokenItem, AccountItem accountItem,
            FolderItem folderItem) {
        String accountId = accountItem.getId();
        String folderId = folderItem.id;
        Date oldestTime = new Date(
                DateTimeUtils.secondsToMillis(SyncTimeUtils.getFolderOldestTime(accountId, folderId))
        );
        Observable<? extends AllMessageDAO> messagesSingle;
        if (accountItem.accountType == AccountType.GMAIL) {
            // The folder id is passed through GmailHelper.stripLabelKey together with the account
            // id before it goes into the labelIds filter. The before: date uses the same ISO
            // formatting as the account-wide query.
            String query = "?includeSpamTrash=true&maxResults=50&labelIds=" + GmailHelper.stripLabelKey(accountId, folderId)
                    + "&q=\"before:" + DateTimeUtils.formatIso(oldestTime) + "\"";
            messagesSingle = mGmailApi.getAllMessages(tokenItem.getToken(), query)
                                      .cast(AllMessageDAO.class);
        } else {
            // Outlook reuses getFolderMessage with a received-before filter, ordered newest first
            // and expanded like the account-wide query.
            messagesSingle = accountItem.accountType == AccountType.OUTLOOK
                    ? getFolderMessage(tokenItem, folderId,
                    "?$top=50&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')&$filter=ReceivedDateTime lt "
                            + DateTimeUtils.formatWithTimeZone(oldestTime, "GMT") + "&$orderby=ReceivedDateTime desc")
                    : null;
        }
        return messagesSingle
                .observeOn(SchedulerProvider.forType(SchedulerProvider.SchedulerType.EMAIL))
                .flatMap(allMessageDAO -> {
                    if (allMessageDAO == null || allMessageDAO.getValues() == null ||
                                allMessageDAO.getValues().isEmpty()) {
                        return Observable.just(null);
                    } else {
                        // As in getOlderMessages, the Gmail page is expanded with one batch
                        // request and parsed as threads. The last entry's id becomes lastId, so
                        // the folder marker moves to that message's received time.
                        if (allMessageDAO instanceof GMailVO) {
                            List messageVos = allMessageDAO.getValues();
                            String res = FolderMessageStore.buildBatchRequest(messageVos, true);
                            return batchRequest(accountItem.getToken(), res)
                                    .flatMap(s -> {
                                        String lastId = messageVos.isEmpty() ? null
                                                : ((GMessageVO) messageVos.get(messageVos.size() - 1)).id;
                                        return storeOldMail(accountItem, folderId, allMessageDAO,
                                                FolderMessageStore.parseThreadBatch(accountItem, s),
                                                lastId);
                                    });
                        } else {
                            List<AllMessageDAO> list = new ArrayList<>();
                            list.add(allMessageDAO);
                            return storeOldMail(accountItem, folderId, allMessageDAO, list, null);
                        }
                    }
                });
    }

    /**
     * Outlook moves the message to the folder named in moveRequest.labels. For Gmail the same
     * request becomes a label change: labels and previousLabels are comma-separated lists, so
     * "A,B" and "C" add A and B and remove C. On the Gmail path both strings must be non-null,
     * because split is called on them.
     */
    @Override
    public Observable<? extends MessageDAO> moveToFolder(TokenItem tokenItem, PendingAction moveRequest) {
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                MoveMessageVO moveMessageVO = new MoveMessageVO(moveRequest.labels);
                return mOutlookApi.moveToFolder(tokenItem.getToken(), moveRequest.messageId, moveMessageVO);
            case GMAIL:
                String[] addLabels = moveRequest.labels.split(",");
                String[] removeLabels = moveRequest.previousLabels.split(",");
                ModifyVO modifyVO = new ModifyVO(moveRequest.accountId, addLabels, removeLabels);
                return mGmailApi.modifyMessage(tokenItem.getToken(), moveRequest.messageId, modifyVO);
        }
    }

    /**
     * Always uses the Outlook move endpoint with the spam folder, whatever the token's account
     * type.
     */
    @Override
    public Observable<MessageVO> markSpam(TokenItem tokenItem, String messageId) {
        MoveMessageVO moveMessageVO = new MoveMessageVO(OutlookFolder.Spam);
        return mOutlookApi.moveToFolder(tokenItem.getToken(), messageId, moveMessageVO);
    }

    /**
     * Rewrites an existing message by streaming its JSON into a temp file and uploading that file.
     * Outlook gets a PATCH on the message URL, mapped through BaseApiModule.toServerUrl. For
     * Gmail, the draft is written into the file and the returned request goes to updateDraft; that
     * call is passed with the file to GmailHelper.uploadToLocation.
     */
    @Override
    public Observable<? extends Object> updateMessage(TokenItem tokenItem, String messageId,
            ComposingBodyVO.Message message) {
        Log.e("Api", "updateMessage " + messageId);
        // Assigned only in the catch block. Every branch of the try returns, so reaching the code
        // after the try means an IOException was thrown.
        IOException error;
        Context context = AmosApplication.getInstance();
        File cacheFile = MessageJsonWriter.createTempFile(context);
        // The stream is closed when a return leaves the try block, which is after the JSON has
        // been fully written to the file.
        try (OutputStream cacheFileStream = new FileOutputStream(cacheFile)) {
            switch (tokenItem.getAccountType()) {
                case OUTLOOK:
                default:
                    MessageJsonWriter.writeMessage(message, cacheFileStream);
                    String urlUpdate = "https://outlook.office.com/api/v2.0/me/messages/"
                            + messageId;
                    return MessageJsonWriter.uploadFile(context, tokenItem.getToken(), BaseApiModule.toServerUrl(urlUpdate), "PATCH",
                            cacheFile,
                            MessageVO.class);
                case GMAIL:
                    GDraftRequest gDraftRequest = GmailHelper.writeDraftRequest(message, cacheFileStream);
                    return GmailHelper.uploadToLocation(context, cacheFile,
                            mGmailApi.updateDraft(tokenItem.getToken(), messageId, gDraftRequest),
                            GDraftResponse.class);
            }
        } catch (IOException e) {
            error = e;
            Log.e("Gmail", e.getMessage(), e);
        }
        // The temp file is deleted here only on the failure path. On success it is handed to the
        // upload helper together with the request.
        cacheFile.delete();
        Log.e("Gmail", "Delete tmp " + cacheFile.getAbsolutePath());
        return Observable.error(error);
    }

    /**
     * Outlook-only. It sends an already saved draft by id.
     */
    @Override
    public Observable<Object> sendDraft(TokenItem tokenItem, String messageId) {
        Log.e("Api", "sendDraft " + messageId);
        return mOutlookApi.sendDraft(tokenItem.getToken(), messageId);
    }

    /**
     * The flag is written as a single-value extended property built by getUpdateFlagVO, not as a
     * plain message field. Outlook only.
     */
    @Override
    public Observable<Object> setFlagStatus(TokenItem tokenItem, String messageId, boolean isFlag) {
        Log.e("Api", "setFlagStatus " + messageId + " " + isFlag);
        SingleValueExtendedPropertyVO flagVO = SingleValueExtendedPropertyVO.getUpdateFlagVO(
                isFlag);
        return mOutlookApi.setFlag(tokenItem.getToken(), messageId, flagVO);
    }

    /**
     * Outlook only. It wraps the boolean in a MarkReadVO for the message.
     */
    @Override
    public Observable<Object> setReadStatus(TokenItem tokenItem, String messageId, boolean isRead) {
        Log.e("Api", "setReadStatus " + messageId + " " + isRead);
        MarkReadVO markReadVO = new MarkReadVO(isRead);
        return mOutlookApi.markReadOrUnread(tokenItem.getToken(), messageId, markReadVO);
    }

    @Override
    public Observable<MessageVO> getMessage(TokenItem tokenItem, String messageId) {
        return mOutlookApi.getMessage(tokenItem.getToken(), messageId);
    }

    /**
     * Outlook receives the SyncUpdateVO as it is. For Gmail it is converted into a label
     * modification through the ModifyVO constructor.
     */
    @Override
    public Observable<? extends MessageDAO> updateSyncMessage(TokenItem tokenItem, String messageId,
            SyncUpdateVO syncUpdateVO) {
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                return mOutlookApi.updateSyncMessage(tokenItem.getToken(), messageId, syncUpdateVO);
            case GMAIL:
                ModifyVO modifyVO = new ModifyVO(syncUpdateVO);
                return mGmailApi.modifyMessage(tokenItem.getToken(), messageId, modifyVO);
        }
    }

    /**
     * Sends a composed mail through a temp file, with the same error handling as updateMessage.
     * Outlook posts the whole ComposingBodyVO to the sendmail URL and maps the reply to String.
     */
    @Override
    public Observable<? extends Object> sendMessage(TokenItem tokenItem, ComposingBodyVO composingBodyVO) {
        IOException error;
        Context context = AmosApplication.getInstance();
        File cacheFile = MessageJsonWriter.createTempFile(context);
        try (OutputStream cacheFileStream = new FileOutputStream(cacheFile)) {
            switch (tokenItem.getAccountType()) {
                case OUTLOOK:
                default:
                    MessageJsonWriter.writeComposingBody(composingBodyVO, cacheFileStream);
                    String url = "https://outlook.office.com/api/v2.0/me/sendmail";
                    return MessageJsonWriter.postFile(context, tokenItem.getToken(), BaseApiModule.toServerUrl(url), cacheFile, String.class);

                case GMAIL:
                    Class<?> clazz;
                    Observable<Response<Object>> responseSingle;
                    // A message that already has an id is treated as an existing Gmail draft: it
                    // goes through sendDraft with that id copied into the request. A message with
                    // no id goes to sendEmail. clazz follows the same choice, so the upload reply
                    // is parsed as GDraftResponse or GComposingResponse.
                    boolean isDraft = composingBodyVO.message.id != null;
                    if (isDraft) {
                        clazz = GDraftResponse.class;
                        GDraftRequest gDraftRequest = GmailHelper.writeDraftRequest(composingBodyVO.message,
                                cacheFileStream);
                        gDraftRequest.id = composingBodyVO.message.id;
                        responseSingle = mGmailApi.sendDraft(tokenItem.getToken(), gDraftRequest);
                    } else {
                        clazz = GComposingResponse.class;
                        GComposingRequest gComposingRequest = GmailHelper.writeComposingRequest(composingBodyVO.message,
                                cacheFileStream);
                        responseSingle = mGmailApi.sendEmail(tokenItem.getToken(), gComposingRequest);
                    }
                    return GmailHelper.uploadToLocation(context, cacheFile, responseSingle, clazz);
            }
        } catch (IOException e) {
            error = e;
            Log.e("sendMessage", e.getMessage(), e);
        }
        cacheFile.delete();
        Log.e("sendMessage", "Delete tmp " + cacheFile.getAbsolutePath());
        return Observable.error(error);
    }

    /**
     * The label methods from here to deleteLabel always use the Gmail client. createLabel and
     * renameLabel both wrap the name in CreateLabelVO, and the rename also passes the label id.
     */
    @Override
    public Observable<LabelsVO> getLabels(TokenItem tokenItem) {
        return mGmailApi.getLabels(tokenItem.getToken());
    }

    @Override
    public Observable<LabelVO> createLabel(TokenItem tokenItem, String label) {
        CreateLabelVO createLabelVO = new CreateLabelVO(label);
        return mGmailApi.createLabel(tokenItem.getToken(), createLabelVO);
    }

    @Override
    public Observable<LabelVO> renameLabel(TokenItem tokenItem, String labelId, String newName) {
        CreateLabelVO createLabelVO = new CreateLabelVO(newName);
        return mGmailApi.renameLabel(tokenItem.getToken(), labelId, createLabelVO);
    }

    @Override
    public Observable<Object> deleteLabel(TokenItem tokenItem, String labelId) {
        return mGmailApi.deleteLabel(tokenItem.getToken(), labelId);
    }

    /**
     * Routes by account type. Gmail fetches the attachment by message id and attachment id through
     * getMessageAttachments.
     */
    @Override
    public Observable<AttachmentItemVO> getAttachment(TokenItem tokenItem, String messageId,
            String attachmentId) {
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                return mOutlookApi.getAttachment(tokenItem.getToken(), messageId, attachmentId);
            case GMAIL:
                return mGmailApi.getMessageAttachments(tokenItem.getToken(), messageId, attachmentId);
        }
    }

    @Override
    public Observable<ConversationItem> flagConversation(ConversationItem conversationItem,
            boolean isFlag, String fromDate, String toDate) {
        return null;
    }

    @Override
    public Observable<ConversationItem> markReadConversation(ConversationItem conversationItem,
            boolean isRead, String fromDate, String toDate) {
        return null;
    }

    @Override
    public Observable<List<EventItem>> getContactEvents(ArrayList<String> receiverIds) {
        return null;
    }

    @Override
    public Observable<List<AttachmentItem>> getContactFiles(ArrayList<String> receiverIds) {
        return null;
    }

    @Override
    public Observable<List<String>> getContactMails(ArrayList<String> receiverIds, boolean create) {
        return null;
    }

    @Override
    public Observable<List<ContactItem>> searchContacts(boolean local, CharSequence options,
            List<String> accountIds) {
        return null;
    }

    @Override
    public Observable<List<ConversationItem>> loadContactConversations(List<String> receiverIds) {
        return null;
    }

    @Override
    public Observable<List<EventItem>> getEvents(List<String> ids) {
        return null;
    }

    @Override
    public Observable<List<EventItem>> getTimeEvents(List<String> ids, boolean inWeek, int offset,
            int duration, String order) {
        return null;
    }

    @Override
    public Observable<ConversationItem> moveToFolder(ConversationItem conversationItem,
            String currentFilter, String from, String to) {
        return null;
    }

    @Override
    public Observable<ConversationItem> storeConversationOnline(ConversationItem conversationItem) {
        return null;
    }

    @Override
    public Observable<ConversationItem> getConversationOffline(String messageId) {
        return null;
    }

    /**
     * Loads every message of one conversation. For Outlook, filter holds a conversation id, which
     * is wrapped in an equality filter with up to 200 results and attachment summaries. Each
     * returned message becomes a MessageItem for the account, and they are grouped in a
     * ConversationItem with an empty id. An empty result is emitted as null.
     */
    @Override
    public Observable<ConversationItem> getConversationOnline(TokenItem tokenItem, String filter,
            AccountItem accountItem) {
        switch (accountItem.accountType) {
            case OUTLOOK:
            default:
                filter = "?$filter=ConversationId eq '" + filter + "'" +
                        "&$expand=Attachments($select=Id,Name,ContentType,IsInline,Size)&$top=200";
                return mOutlookApi.getNewMessages(tokenItem.getToken(), filter)
                                  .flatMap(vo -> {
                    if (vo == null || vo.values == null || vo.values.isEmpty()) {
                        return Observable.just(null);
                    }
                    List<MessageItem> messageItems = new ArrayList<>();
                    for (MessageVO messageVO : vo.values) {
                        messageItems.add(new MessageItem(accountItem.getId(), messageVO));
                    }
                    return Observable.just(new ConversationItem("", messageItems));
                });
            // For Gmail, filter holds a thread id, and stripThreadPrefix is applied only when it
            // is non-empty. The getThreadMail result is mapped the same way as in the Outlook
            // branch.
            case GMAIL:
                if (!TextUtils.isEmpty(filter)) {
                    filter = GmailHelper.stripThreadPrefix(filter);
                }
                return mGmailApi.getThreadMail(tokenItem.getToken(), filter)
                                .flatMap(vo -> {
                    if (vo == null || vo.values == null || vo.values.isEmpty()) {
                        return Observable.just(null);
                    }
                    List<MessageItem> messageItems = new ArrayList<>();
                    for (GMessageVO messageVO : vo.values) {
                        messageItems.add(new MessageItem(accountItem.getId(), messageVO));
                    }
                    return Observable.just(new ConversationItem("", messageItems));
                });
        }
    }

    @Override
    public ConversationItem getConversationForSchedule(String messageId, AccountItem accountItem) {
        return null;
    }

    @Override
    public List<MessageItem> getScheduleMessages(String accountId) {
        return null;
    }

    /**
     * Forward, reply and reply-all are created only through Outlook. Each passes the source
     * message id and returns a MessageVO.
     */
    @Override
    public Observable<MessageVO> createForward(TokenItem tokenItem, String messageId) {
        Log.e("Api", "createForward " + messageId);
        return mOutlookApi.createForward(tokenItem.getToken(), messageId);
    }

    @Override
    public Observable<MessageVO> createReply(TokenItem tokenItem, String messageId) {
        Log.e("Api", "createReply " + messageId);
        return mOutlookApi.createReply(tokenItem.getToken(), messageId);
    }

    @Override
    public Observable<MessageVO> createReplyAll(TokenItem tokenItem, String messageId) {
        Log.e("Api", "createReplyAll " + messageId);
        return mOutlookApi.createReplyAll(tokenItem.getToken(), messageId);
    }

    /**
     * Outlook only. It lists a message's attachments.
     */
    @Override
    public Observable<AttachmentVO> getAttachments(TokenItem tokenItem, String messageId) {
        return mOutlookApi.getAttachments(tokenItem.getToken(), messageId);
    }

    /**
     * Adds an attachment to an Outlook message. The attachment JSON is written to a temp file and
     * posted to the message's attachments URL, with error handling that matches updateMessage.
     */
    @Override
    public Observable<Object> addAttachment(TokenItem tokenItem, String messageId,
            MessageAttachmentVO attachmentVO) {
        Log.e("Api", "addAttachment " + messageId + " " + attachmentVO.name);
        IOException error;
        Context context = AmosApplication.getInstance();
        File cacheFile = MessageJsonWriter.createTempFile(context);
        try (OutputStream cacheFileStream = new FileOutputStream(cacheFile)) {
            MessageJsonWriter.writeAttachmentJson(cacheFileStream, attachmentVO);
            String url = "https://outlook.office.com/api/v2.0/me/messages/" + messageId
                    + "/attachments";
            return MessageJsonWriter.postFile(context, tokenItem.getToken(), BaseApiModule.toServerUrl(url), cacheFile, Object.class);
        } catch (IOException e) {
            error = e;
            Log.e("Outlook", e.getMessage(), e);
        }
        cacheFile.delete();
        Log.e("Outlook", "Delete tmp " + cacheFile.getAbsolutePath());
        return Observable.error(error);
    }

    /**
     * Outlook-only draft save whose reply is always mapped to MessageVO. saveDraft, by contrast,
     * has a return type that varies with the account.
     */
    @Override
    public Observable<MessageVO> saveDraftWithResult(TokenItem tokenItem,
            ComposingBodyVO.Message composingBodyVO) {
        IOException error;
        Context context = AmosApplication.getInstance();
        File cacheFile = MessageJsonWriter.createTempFile(context);
        try (OutputStream cacheFileStream = new FileOutputStream(cacheFile)) {
            MessageJsonWriter.writeMessage(composingBodyVO, cacheFileStream);
            String url = "https://outlook.office.com/api/v2.0/me/messages";
            return MessageJsonWriter.postFile(context, tokenItem.getToken(), BaseApiModule.toServerUrl(url), cacheFile, MessageVO.class);
        } catch (IOException e) {
            error = e;
            Log.e("sendMessage", e.getMessage(), e);
        }
        cacheFile.delete();
        Log.e("sendMessage", "Delete tmp " + cacheFile.getAbsolutePath());
        return Observable.error(error);
    }

    /**
     * The calendar and event calls from here through forwardEvent go only to Outlook and pass
     * their arguments through unchanged.
     */
    @Override
    public Observable<EventVO> getEventById(TokenItem tokenItem, String idId) {
        return mOutlookApi.getEventById(tokenItem.getToken(), idId);
    }

    @Override
    public Observable<Object> sendEventResponse(TokenItem tokenItem, String eventId,
            String messageId, ResponseVO responseVO) {
        return mOutlookApi.sendEventResponse(tokenItem.getToken(), eventId, messageId, responseVO);
    }

    @Override
    public Observable<ListCalendarVO> getAllCalendars(TokenItem tokenItem) {
        return mOutlookApi.getAllCalendars(tokenItem.getToken());
    }

    @Override
    public Observable<ListCalendarVO> getAllCalendarsBeta(TokenItem tokenItem) {
        return mOutlookApi.getAllCalendarsBeta(tokenItem.getToken());
    }

    @Override
    public Observable<ListEventVO> getCalendarEvents(TokenItem tokenItem, String calendarId,
            String query) {
        return mOutlookApi.getCalendarEvents(tokenItem.getToken(), calendarId, query);
    }

    @Override
    public Observable<ListEventVO> syncCalendarEvents(TokenItem tokenItem, String calendarId,
            String query) {
        return mOutlookApi.syncCalendarEvents(tokenItem.getToken(), calendarId, query);
    }

    @Override
    public Observable<EventVO> updateEvent(TokenItem tokenItem, String eventId, NewEventVO newEventVO) {
        return mOutlookApi.updateEvent(tokenItem.getToken(), eventId, newEventVO);
    }

    @Override
    public Observable<EventVO> createEvent(TokenItem tokenItem, String calendarId,
            NewEventVO NewEventVO) {
        return mOutlookApi.createEvent(tokenItem.getToken(), calendarId, NewEventVO);
    }

    @Override
    public Observable<Object> deleteEvent(TokenItem tokenItem, String eventId) {
        return mOutlookApi.deleteEvent(tokenItem.getToken(), eventId);
    }

    @Override
    public Observable<Object> forwardEvent(TokenItem tokenItem, String eventId, ForwardEventVO forwardEventVO) {
        return mOutlookApi.forwardEvent(tokenItem.getToken(), eventId, forwardEventVO);
    }

    /**
     * The Gmail branch ignores folderId: syncLabelMessages receives only the query, so any label
     * restriction must already be inside the query string.
     */
    @Override
    public Observable<AllMessageDAO> syncFolder(TokenItem tokenItem, String folderId, String query) {
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                return mOutlookApi.syncFolder(tokenItem.getToken(), folderId, query)
                                  .cast(AllMessageDAO.class);
            case GMAIL:
                return mGmailApi.syncLabelMessages(tokenItem.getToken(), query)
                                .cast(AllMessageDAO.class);
        }
    }

    /**
     * Listing, creating, renaming and deleting folders are Outlook-only. The rename sends the
     * whole FolderVO and also passes its id separately.
     */
    @Override
    public Observable<MailFolderVO> syncFolders(TokenItem tokenItem, String query) {
        return mOutlookApi.syncFolders(tokenItem.getToken(), query);
    }

    @Override
    public Observable<MailFolderVO> getMailFolder(TokenItem tokenItem) {
        return mOutlookApi.getMailFolder(tokenItem.getToken());
    }

    @Override
    public Observable<FolderVO> createFolder(TokenItem tokenItem, String name) {
        CreateFolderVO createFolderVO = new CreateFolderVO(name);
        return mOutlookApi.createFolder(tokenItem.getToken(), createFolderVO);
    }

    @Override
    public Observable<Object> renameFolder(TokenItem tokenItem, FolderVO folderVO) {
        return mOutlookApi.renameFolder(tokenItem.getToken(), folderVO.id, folderVO);
    }

    @Override
    public Observable<Object> deleteFolder(TokenItem tokenItem, FolderVO folderVO) {
        return mOutlookApi.deleteFolder(tokenItem.getToken(), folderVO.id);
    }

    /**
     * Outlook contact sync. A missing or empty page is turned into a null emission, so callers
     * detect the end by null instead of inspecting the list.
     */
    @Override
    public Observable<FolderContactVO> syncContactsOnline(TokenItem tokenItem, String query) {
        return mOutlookApi.syncContacts(tokenItem.getToken(), query)
                          .flatMap(vo -> {
                              if (vo == null || vo.values == null || vo.values.isEmpty()) {
                                  return Observable.just(null);
                              }
                              return Observable.just(vo);
                          });
    }

    /**
     * filter must not be null, because equals is called on it. An empty filter is replaced by a
     * default that asks for up to 200 contacts.
     */
    @Override
    public Observable<FolderContactVO> getContactsOnline(TokenItem tokenItem, String filter) {
        if (filter.equals("")) {
            filter = "?$top=200";
        }
        return mOutlookApi.getAllContacts(tokenItem.getToken(), filter)
                          .flatMap(vo -> {
                              if (vo == null || vo.values == null || vo.values.isEmpty()) {
                                  return Observable.just(null);
                              }
                              return Observable.just(vo);
                          });
    }

    @Override
    public Observable<FolderContactVO> storeContactsOnline(FolderContactVO contacts, String accountId) {
        return null;
    }

    @Override
    public boolean updateMessageId(MessageItem messageItem, MessageVO messageVO) {
        return false;
    }

    /**
     * Runs a server-side search for the account. Empty search text returns an empty
     * FolderMessageItem with no network call. Outlook searches under the folder path from
     * getFilterOutlookFolder with a $search query. Gmail lists the matches, expands them through
     * one batch request and then builds the result.
     */
    @Override
    public Observable<FolderMessageItem> searchMessages(TokenItem tokenItem, AccountItem accountItem,
            FilterSearchItem filterSearchItem, boolean attachmentFilter) {
        String content = filterSearchItem.getContent();
        if (TextUtils.isEmpty(content)) {
            return Observable.just(new FolderMessageItem());
        }
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                String folder = getFilterOutlookFolder(filterSearchItem);
                content = getFilterOutlookContent(filterSearchItem, content);
                return mOutlookApi.searchMessages(tokenItem.getToken(), folder, content)
                                  .flatMap(vo -> postSearchData(accountItem, vo, vo.nextLink,
                                          vo.deltaLink, filterSearchItem.isHasAttachment()));
            case GMAIL:
                content = getFilterGmailContent(filterSearchItem, content, accountItem.getId());
                return mGmailApi.getAllMessages(tokenItem.getToken(), content)
                                .flatMap(vo -> {
                                    if (vo == null || vo.getValues() == null ||
                                                vo.getValues().isEmpty()) {
                                        return Observable.just(null);
                                    }
                                    // Here the batch is built with false, unlike in the paging
                                    // flows, and parsed with parseGMailBatch rather than
                                    // parseThreadBatch. Only messages.get(0) is passed on,
                                    // together with the list page's next and delta links.
                                    String res = FolderMessageStore.buildBatchRequest(vo.getValues(), false);
                                    return batchRequest(accountItem.getToken(), res)
                                            .flatMap(s -> {
                                                List<AllMessageDAO> messages = FolderMessageStore.parseGMailBatch(
                                                        accountItem, s);
                                                if (!messages.isEmpty()) {
                                                    return postSearchData(accountItem,
                                                            messages.get(0),
                                                            vo.getNextLink(),
                                                            vo.getDeltaLink(),
                                                            filterSearchItem.isHasAttachment());
                                                } else {
                                                    return Observable.just(null);
                                                }
                                            });
                                });
        }
    }

    /**
     * Converts a page into MessageItems and wraps them with the paging links. For Gmail with the
     * attachment filter on, messages without attachments are removed here. For Outlook the query
     * already asked the server for hasattachment:true.
     */
    private Observable<FolderMessageItem> postSearchData(AccountItem accountItem,
            AllMessageDAO allMessageDAO, String nextLink, String deltaLink,
            boolean attachment) {
        List<MessageItem> items = MessageItem.from(accountItem.getId(), allMessageDAO);
        if (attachment && accountItem.accountType == AccountType.GMAIL) {
            // The index advances only when an item is kept, because each removal shifts the later
            // items down. Example: with flags T, F, F, T, index 0 is kept, index 1 is removed
            // twice, then index 1 is kept, leaving two items.
            int i = 0;
            while (i < items.size()) {
                if (!items.get(i).hasAttachments) {
                    items.remove(i);
                } else {
                    i++;
                }
            }
        }
        FolderMessageItem folderMessageItem = new FolderMessageItem(items, nextLink,
                deltaLink);
        return Observable.just(folderMessageItem);
    }

    /**
     * A missing folder, or one with an empty id, searches the whole mailbox with the path "/".
     * Otherwise the folder id is embedded as /mailfolders/{id}/.
     */
    private String getFilterOutlookFolder(FilterSearchItem filterSearchItem) {
        String folder;
        if (filterSearchItem.getFolder() == null ||
                TextUtils.isEmpty(filterSearchItem.getFolder().id)) {
            folder = "/";
        } else {
            folder = String.format("/mailfolders/%1$s/", filterSearchItem.getFolder().id);
        }
        return folder;
    }

    /**
     * The quoted search term is opened in the prefix and closed either by a bare quote or by the
     * attachment clause, which carries its own closing quote. Example: FROM, "bob" and attachment
     * on give ?$search="from:bob hasattachment:true" followed by the expand options. Without the
     * attachment filter it gives ?$search="from:bob".
     */
    private String getFilterOutlookContent(FilterSearchItem filterSearchItem, String content) {
        String hasAttachParam = "";
        if (filterSearchItem.isHasAttachment()) {
            hasAttachParam = String.format(" hasattachment:%1$s\"",
                    String.valueOf(filterSearchItem.isHasAttachment()));
        }
        String contentFilter;
        if (filterSearchItem.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.FROM) {
            contentFilter = "?$search=\"from:%1$s";
        } else if (filterSearchItem.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.TO) {
            contentFilter = "?$search=\"to:%1$s";
        } else if (filterSearchItem.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.SUBJECT) {
            contentFilter = "?$search=\"subject:%1$s";
        } else {
            contentFilter = "?$search=\"%1$s";
        }
        contentFilter = String.format(contentFilter, content);
        final String otherFilter = "&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";
        content = contentFilter + (TextUtils.isEmpty(hasAttachParam) ? "\"" : hasAttachParam) +
                otherFilter;
        Log.i("Content search online", content);
        return content;
    }

    /**
     * Builds a Gmail q parameter that quotes the whole search once: field prefix first, then the
     * attachment and folder clauses. Example: SUBJECT, "report", attachment on and no folder give
     * ?q="subject:report has:attachment in:anywhere". Any other filter kind keeps the text with no
     * prefix.
     */
    private String getFilterGmailContent(FilterSearchItem filterSearchItem, String content,
            String accountId) {
        String folderFilter = "";
        if (filterSearchItem.getFolder() == null ||
                TextUtils.isEmpty(filterSearchItem.getFolder().id)) {
            folderFilter = " in:anywhere";
        } else {
            folderFilter = String.format(" in:%1$s",
                    GmailHelper.stripLabelKey(accountId, filterSearchItem.getFolder().id));
        }
        String hasAttachParam = "";
        if (filterSearchItem.isHasAttachment()) {
            hasAttachParam = " has:attachment";
        }
        if (filterSearchItem.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.FROM) {
            content = String.format("from:%1$s", content);
        } else if (filterSearchItem.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.TO) {
            content = String.format("to:%1$s", content);
        } else if (filterSearchItem.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.SUBJECT) {
            content = String.format("subject:%1$s", content);
        }
        content = String.format("?q=\"%1$s\"", content + hasAttachParam + folderFilter);
        Log.i("Content search online", content);
        return content;
    }

    /**
     * Saves a new draft through a temp file. Outlook posts the message JSON and maps the reply to
     * MessageVO. Gmail writes a draft request, starts saveDraft with it and uploads the file
     * through uploadToLocation, parsing the reply as GDraftResponse.
     */
    @Override
    public Observable<? extends Object> saveDraft(TokenItem tokenItem,
            ComposingBodyVO.Message composingBodyVO) {
        IOException error;
        Context context = AmosApplication.getInstance();
        File cacheFile = MessageJsonWriter.createTempFile(context);
        try (OutputStream cacheFileStream = new FileOutputStream(cacheFile)) {
            switch (tokenItem.getAccountType()) {
                case OUTLOOK:
                default:
                    MessageJsonWriter.writeMessage(composingBodyVO, cacheFileStream);
                    String url = "https://outlook.office.com/api/v2.0/me/messages";
                    return MessageJsonWriter.postFile(context, tokenItem.getToken(), BaseApiModule.toServerUrl(url), cacheFile, MessageVO.class);
                case GMAIL:
                    GDraftRequest gDraftRequest = GmailHelper.writeDraftRequest(composingBodyVO, cacheFileStream);
                    return GmailHelper.uploadToLocation(context, cacheFile,
                            mGmailApi.saveDraft(tokenItem.getToken(), gDraftRequest),
                            GDraftResponse.class);
            }
        } catch (IOException e) {
            error = e;
            Log.e("Gmail", e.getMessage(), e);
        }
        cacheFile.delete();
        Log.e("Gmail", "Delete tmp " + cacheFile.getAbsolutePath());
        return Observable.error(error);
    }

    /**
     * Routes the delete by account type, with OUTLOOK and any unlisted type sharing the default
     * branch.
     */
    @Override
    public Observable<Object> deleteMessage(TokenItem tokenItem, String messageId) {
        Log.e("Api", "deleteMessage " + messageId);
        switch (tokenItem.getAccountType()) {
            case OUTLOOK:
            default:
                return mOutlookApi.deleteMessage(tokenItem.getToken(), messageId);
            case GMAIL:
                return mGmailApi.deleteMessage(tokenItem.getToken(), messageId);
        }
    }

    @Override
    public SNSConfig getSNSConfig() {
        return null;
    }

    @Override
    public Observable<List<ContactItem>> getContactsLocal(Context context) {
        return null;
    }

    @Override
    public Observable<List<ContactItem>> storeContactsLocal(List<ContactItem> contactItems) {
        return null;
    }

    /**
     * Always uses the Gmail client, whatever the token. getOlderMessages, loadMoreMessages and
     * searchMessages call it with accountItem.getToken() to expand their list pages.
     */
    @Override
    public Observable<String> batchRequest(TokenItem tokenItem, String content) {
        return mGmailApi.batchRequest(tokenItem.getToken(), content);
    }

    @Override
    public Observable<ConfigVO> getConfigApp() {
        return null;
    }

    @Override
    public Observable<GListCalendarVO> getAllGoogleCalendars(TokenItem tokenItem) {
        return mGmailApi.getAllCalendars(tokenItem.getToken());
    }

    @Override
    public Observable<GListEventVO> getGListEvent(TokenItem tokenItem, String calendarId,
            String query) {
        return mGmailApi.getListEvent(tokenItem.getToken(), calendarId, query);
    }

    /**
     * Builds the update body by hand so that only set fields are sent. Summary, location and
     * description are added only when non-empty, and reminders and attendees only when non-null.
     * Each optional field ends with a comma, which stays valid JSON because start and end are
     * always appended after it.
     */
    @Override
    public Observable<GEventVO> updateEventGoogle(TokenItem tokenItem, String eventId, String calendarId,
            GNewEventVO newEventVO) {
        StringBuilder stringBuilder = new StringBuilder("{");
        if (!TextUtils.isEmpty(newEventVO.summary)) {
            stringBuilder.append("\"summary\": ");
            // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
            // control characters, so free text cannot break the hand-built JSON.
            stringBuilder.append(JSONObject.quote(newEventVO.summary));
            stringBuilder.append(",");
        }

        if (!TextUtils.isEmpty(newEventVO.location)) {
            stringBuilder.append("\"location\": ");
            stringBuilder.append(JSONObject.quote(newEventVO.location));
            stringBuilder.append(",");
        }

        if (!TextUtils.isEmpty(newEventVO.description)) {
            stringBuilder.append("\"description\": ");
            stringBuilder.append(JSONObject.quote(newEventVO.description));
            stringBuilder.append(",");
        }
        if (newEventVO.reminders != null) {
            stringBuilder.append("\"reminders\": ");
            stringBuilder.append(new GsonBuilder().create().toJson(newEventVO.reminders));
            stringBuilder.append(",");
        }
        if (newEventVO.attendees != null) {
            stringBuilder.append("\"attendees\": ");
            stringBuilder.append(new GsonBuilder().create().toJson(newEventVO.attendees));
            stringBuilder.append(",");
        }
        // start and end use serializeNulls, so their null members are written as explicit nulls
        // instead of being dropped. reminders and attendees use a default Gson that omits nulls.
        stringBuilder.append("\"start\": ");
        GsonBuilder startBuilder = new GsonBuilder();
        startBuilder.serializeNulls();
        stringBuilder.append(startBuilder.create().toJson(newEventVO.start));
        stringBuilder.append(",");
        stringBuilder.append("\"end\": ");
        GsonBuilder endBuilder = new GsonBuilder();
        endBuilder.serializeNulls();
        stringBuilder.append(endBuilder.create().toJson(newEventVO.end));
        stringBuilder.append("}");
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                stringBuilder.toString());
        return mGmailApi.updateEvent(tokenItem.getToken(), eventId, calendarId, body);
    }

    /**
     * Creation passes the GNewEventVO itself to the API client instead of a hand-built body, so
     * empty fields are not filtered out here.
     */
    @Override
    public Observable<GEventVO> createEventGoogle(TokenItem tokenItem, String calendarId,
            GNewEventVO newEventVO) {
        return mGmailApi.createEvent(tokenItem.getToken(), calendarId, newEventVO);
    }

    @Override
    public Observable<Object> deleteEventGoogle(TokenItem tokenItem, String eventId,
            String calendarId) {
        return mGmailApi.deleteEvent(tokenItem.getToken(), eventId, calendarId);
    }
}
