package com.galtavel.app.data.source;

import android.content.Context;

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
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.ForwardEventVO;
import com.galtavel.app.data.model.vo.ListCalendarVO;
import com.galtavel.app.data.model.vo.ListEventVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.NewEventVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.ResponseVO;
import com.galtavel.app.data.model.vo.SNSConfig;
import com.galtavel.app.data.model.vo.SyncUpdateVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.LabelsVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListCalendarVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GNewEventVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import app.sync.core.queue.pending.PendingAction;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;

/**
 * Every mail, contact, calendar and token operation the app uses; most run asynchronously as
 * Tasks.
 */
public interface MailDataSource {
    Task<ConfigVO> getConfigApp();
    Task<List<ContactItem>> getContactsLocal(Context context);
    Task<List<ContactItem>> storeContactsLocal(List<ContactItem> contacts);
    Task<List<EventItem>> getEvents(List<String> receivedsSchedule);
    Task<List<EventItem>> getContactEvents(ArrayList<String> senders);
    Task<List<AttachmentItem>> getContactFiles(ArrayList<String> senders);
    /**
     * openTime and closeTime bound the window of events returned; iso8601 selects the date format
     * and timeZone the zone they are read in.
     */
    Task<List<EventItem>> getTimeEvents(List<String> receivedsSchedule, boolean iso8601, int openTime, int closeTime, String timeZone);
    Task<List<String>> getContactMails(ArrayList<String> ids, boolean withTimeZone);
    /**
     * Returns directly rather than as a Task, so it runs on the caller's thread.
     */
    ConversationItem getConversationForSchedule(String accountMail, AccountItem accountItem);

    Task<List<ConversationItem>> loadContactConversations(List<String> ids);

    Task<FolderContactVO> getContactsOnline(TokenItem token, String url);

    Task<FolderContactVO> syncContactsOnline(TokenItem token, String query);

    Task<FolderContactVO> storeContactsOnline(FolderContactVO folderContactVO, String accountMail);

    /**
     * local selects a device-only search instead of an online one, across the given account
     * addresses.
     */
    Task<List<ContactItem>> searchContacts(boolean local, CharSequence query, List<String> accountMails);

    Task<TokenVO> getToken(TokenVO tokenVO);

    Task<TokenVO> refreshToken(TokenVO refreshTokenVO);

    Task<ConversationItem> storeConversationOnline(ConversationItem conversation);

    Task<ConversationItem> getConversationOnline(TokenItem currentTokenItem, String conversationId, AccountItem accountItem);

    Task<ConversationItem> getConversationOffline(String conversationId);

    Task<MailFolderVO> getMailFolder(TokenItem currentTokenItem);

    /**
     * Synchronous, unlike most methods here.
     */
    SNSConfig getSNSConfig();

    /**
     * deltaLink continues a prior folder sync so only later changes are fetched.
     */
    Task<MailFolderVO> syncFolders(TokenItem accessToken, String deltaLink);

    /**
     * Result is raw AllMessageDAO, so callers cast its values to the provider's message type.
     */
    Task<AllMessageDAO> syncFolder(TokenItem tokenItem, String folderId, String deltaLink);

    /**
     * This overload updates a local conversation; the one below replays a queued PendingAction
     * against the server.
     */
    Task<ConversationItem> moveToFolder(ConversationItem currentConversationItem, String targetFolderId, String label, String folderId);

    Task<? extends MessageDAO> moveToFolder(TokenItem tokenItem, PendingAction pendingAction);

    Task<? extends Object> updateMessage(TokenItem accessToken, String messageId, ComposingBodyVO.Message body);

    Task<? extends Object> sendMessage(TokenItem accessToken, ComposingBodyVO body);

    Task<ConversationItem> markReadConversation(ConversationItem currentConversationItem, boolean status, String label, String folderId);

    Task<ConversationItem> flagConversation(ConversationItem currentConversationItem, boolean status, String label, String folderId);

    /**
     * Returns whether the local message's id was changed to match the server copy.
     */
    boolean updateMessageId(MessageItem messageItem, MessageVO messageVO);

    /**
     * batchBody is sent as one request and the raw response text is returned.
     */
    Task<String> batchRequest(TokenItem tokenItem, String batchBody);

    /**
     * syncLocal chooses whether results are also synced into local storage.
     */
    Task<FolderMessageItem> searchMessages(TokenItem tokenItem, AccountItem accountItem, FilterSearchItem filterSearch, boolean syncLocal);

    Task<? extends Object> saveDraft(TokenItem accessToken, ComposingBodyVO.Message body);

    /**
     * Only the differences in SyncUpdateVO are applied to the server message.
     */
    Task<? extends MessageDAO> updateSyncMessage(TokenItem tokenItem, String messageId, SyncUpdateVO difference);

    Task<ListCalendarVO> getAllCalendars(TokenItem accessToken);

    /**
     * Same result type as getAllCalendars, fetched through a different endpoint.
     */
    Task<ListCalendarVO> getAllCalendarsBeta(TokenItem accessToken);

    Task<GListCalendarVO> getAllGoogleCalendars(TokenItem accessToken);

    /**
     * url lets a caller follow a next-page or sync link instead of starting over.
     */
    Task<ListEventVO> getCalendarEvents(TokenItem accessToken, String calendarId, String url);

    Task<GListEventVO> getGListEvent(TokenItem accessToken, String calendarId, String url);

    Task<ListEventVO> syncCalendarEvents(TokenItem accessToken, String calendarId, String url);

    /**
     * Synchronous read of locally stored scheduled messages for one account.
     */
    List<MessageItem> getScheduleMessages(String accountMail);

    Task<MessageVO> getMessage(TokenItem accessToken, String messageId);

    Task<Object> setFlagStatus(TokenItem accessToken, String messageId, boolean isFlagged);

    Task<Object> setReadStatus(TokenItem accessToken, String messageId, boolean isRead);

    /**
     * Unlike saveDraft, returns the stored message so its server id can be used later.
     */
    Task<MessageVO> saveDraftWithResult(TokenItem accessToken, ComposingBodyVO.Message body);

    Task<Object> sendDraft(TokenItem accessToken, String messageId);

    Task<Object> deleteMessage(TokenItem accessToken, String messageId);

    Task<MessageVO> createReply(TokenItem accessToken, String messageId);

    Task<MessageVO> createReplyAll(TokenItem accessToken, String messageId);

    Task<Object> sendEventResponse(TokenItem accessToken, String calendarId, String eventId, ResponseVO responseVO);

    Task<Object> deleteEvent(TokenItem accessToken, String eventId);

    Task<EventVO> updateEvent(TokenItem accessToken, String eventId, NewEventVO body);

    Task<EventVO> createEvent(TokenItem accessToken, String calendarId, NewEventVO body);

    Task<Object> forwardEvent(TokenItem currentTokenItem, String accountMail, ForwardEventVO forwardEventVO);

    Task<FolderMessageVO> getFolderMessage(TokenItem accessToken, String url, String folderType);

    Task<AllMessageDAO> getMessages(TokenItem accessToken, String url);

    /**
     * Pages further back in the given folder, beyond messages already loaded.
     */
    Task<AllMessageDAO> getOlderMessages(TokenItem accessToken, AccountItem account, String folderId);

    Task<FolderMessageVO> getNewMessages(TokenItem accessToken, String folderId);

    /**
     * Continues the folder's listing from where the previous page stopped.
     */
    Task<AllMessageDAO> loadMoreMessages(TokenItem tokenItem, AccountItem accountItem, FolderItem folderItem);

    Task<MessageVO> createForward(TokenItem accessToken, String messageId);

    Task<Object> deleteFolder(TokenItem accessToken, FolderVO folderVO);

    Task<Object> renameFolder(TokenItem accessToken, FolderVO folder);

    Task<FolderVO> createFolder(TokenItem accessToken, String name);

    /**
     * Profile calls take a full url rather than a TokenItem.
     */
    Task<GmailProfileVO> getGmailProfile(String url);

    Task<LabelVO> createLabel(TokenItem tokenItem, String name);

    Task<LabelVO> renameLabel(TokenItem tokenItem, String name, String labelId);

    Task<Object> deleteLabel(TokenItem tokenItem, String labelId);

    Task<LabelsVO> getLabels(TokenItem tokenItem);

    Task<AttachmentVO> getAttachments(TokenItem accessToken, String messageId);

    Task<AttachmentItemVO> getAttachment(TokenItem accessToken, String messageId, String attachmentId);

    Task<EventVO> getEventById(TokenItem accessToken, String eventId);

    Task<OutlookProfileVO> getOutlookProfile(String url);

    Task<Object> addAttachment(TokenItem accessToken, String messageId, MessageAttachmentVO body);

    Task<GEventVO> updateEventGoogle(TokenItem accessToken, String calendarId, String eventId, GNewEventVO body);

    Task<GEventVO> createEventGoogle(TokenItem accessToken, String googleCalendarId, GNewEventVO newEvent);

    /**
     * userEmail is passed along with the event id to delete a Google calendar event.
     */
    Task<Object> deleteEventGoogle(TokenItem accessToken, String eventId, String userEmail);

    /**
     * Returns the message as it stands after being marked as spam.
     */
    Task<MessageVO> markSpam(TokenItem accessToken, String messageId);
}
