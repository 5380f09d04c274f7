/*
 * Declares the contract the mail layer is built on, mixing plain VO types with gmail-package
 * variants for labels, profiles and calendars in one interface. Most account-specific calls take a
 * TokenItem as their first argument, while the local lookups take account mails, ids or a Context.
 * Several results use raw or wildcard generic types, which limits what callers can read without
 * casting.
 */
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

import app.data.model.sync.PendingAction;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Every mail, contact, calendar and token operation the app uses; most run asynchronously as
 * Observables.
 */
public interface MailDataSource {
    Observable<ConfigVO> getConfigApp();
    /**
     * The only method here that takes an Android Context.
     */
    Observable<List<ContactItem>> getContactsLocal(Context context);
    /**
     * Emits a List<ContactItem>, the same type it receives, so a caller can keep chaining on the
     * contacts.
     */
    Observable<List<ContactItem>> storeContactsLocal(List<ContactItem> contacts);
    Observable<List<EventItem>> getEvents(List<String> receivedsSchedule);
    /**
     * senders is declared as ArrayList, not List, so a caller holding another List implementation
     * must copy it first; getContactFiles and getContactMails have the same requirement.
     */
    Observable<List<EventItem>> getContactEvents(ArrayList<String> senders);
    Observable<List<AttachmentItem>> getContactFiles(ArrayList<String> senders);
    /**
     * Extends the getEvents query with a boolean, two int bounds and a time zone string; the
     * interface fixes no unit or range for openTime and closeTime.
     */
    Observable<List<EventItem>> getTimeEvents(List<String> receivedsSchedule, boolean iso8601, int openTime, int closeTime, String timeZone);
    Observable<List<String>> getContactMails(ArrayList<String> ids, boolean withTimeZone);
    /**
     * Returns directly rather than as an Observable, so it runs on the caller's thread.
     */
    ConversationItem getConversationForSchedule(String accountMail, AccountItem accountItem);

    Observable<List<ConversationItem>> loadContactConversations(List<String> ids);

    Observable<FolderContactVO> getContactsOnline(TokenItem token, String url);

    Observable<FolderContactVO> syncContactsOnline(TokenItem token, String query);

    Observable<FolderContactVO> storeContactsOnline(FolderContactVO folderContactVO, String accountMail);

    /**
     * query is a CharSequence, so a text buffer can be passed without converting it to String
     * first.
     */
    Observable<List<ContactItem>> searchContacts(boolean local, CharSequence query, List<String> accountMails);

    /**
     * Both token calls take and emit a TokenVO rather than a TokenItem.
     */
    Observable<TokenVO> getToken(TokenVO tokenVO);

    Observable<TokenVO> refreshToken(TokenVO refreshTokenVO);

    Observable<ConversationItem> storeConversationOnline(ConversationItem conversation);

    /**
     * The online lookup needs a token and an account, while getConversationOffline needs only the
     * conversation id.
     */
    Observable<ConversationItem> getConversationOnline(TokenItem currentTokenItem, String conversationId, AccountItem accountItem);

    Observable<ConversationItem> getConversationOffline(String conversationId);

    Observable<MailFolderVO> getMailFolder(TokenItem currentTokenItem);

    /**
     * Returns directly, with no Observable wrapper.
     */
    SNSConfig getSNSConfig();

    Observable<MailFolderVO> syncFolders(TokenItem accessToken, String deltaLink);

    /**
     * Emits a raw AllMessageDAO, so getValues yields a raw List whose elements are read as Object;
     * getMessages, getOlderMessages and loadMoreMessages are declared the same way.
     */
    Observable<AllMessageDAO> syncFolder(TokenItem tokenItem, String folderId, String deltaLink);

    /**
     * Overloaded: this form works on a ConversationItem and emits one, while the next takes a
     * PendingAction and emits some MessageDAO subtype.
     */
    Observable<ConversationItem> moveToFolder(ConversationItem currentConversationItem, String targetFolderId, String label, String folderId);

    Observable<? extends MessageDAO> moveToFolder(TokenItem tokenItem, PendingAction pendingAction);

    /**
     * The wildcard lets subscribers read the item only as Object; sendMessage and saveDraft are
     * declared the same way.
     */
    Observable<? extends Object> updateMessage(TokenItem accessToken, String messageId, ComposingBodyVO.Message body);

    Observable<? extends Object> sendMessage(TokenItem accessToken, ComposingBodyVO body);

    Observable<ConversationItem> markReadConversation(ConversationItem currentConversationItem, boolean status, String label, String folderId);

    Observable<ConversationItem> flagConversation(ConversationItem currentConversationItem, boolean status, String label, String folderId);

    /**
     * Synchronous, and reports its outcome only as a boolean.
     */
    boolean updateMessageId(MessageItem messageItem, MessageVO messageVO);

    /**
     * Takes the batch body as one string and emits one string.
     */
    Observable<String> batchRequest(TokenItem tokenItem, String batchBody);

    Observable<FolderMessageItem> searchMessages(TokenItem tokenItem, AccountItem accountItem, FilterSearchItem filterSearch, boolean syncLocal);

    Observable<? extends Object> saveDraft(TokenItem accessToken, ComposingBodyVO.Message body);

    /**
     * Emits some MessageDAO subtype, so subscribers see only the MessageDAO getters.
     */
    Observable<? extends MessageDAO> updateSyncMessage(TokenItem tokenItem, String messageId, SyncUpdateVO difference);

    Observable<ListCalendarVO> getAllCalendars(TokenItem accessToken);

    /**
     * Both calendar-list variants emit the same ListCalendarVO type.
     */
    Observable<ListCalendarVO> getAllCalendarsBeta(TokenItem accessToken);

    /**
     * Returns the gmail-package GListCalendarVO, a different type from ListCalendarVO, so results
     * from the two calls cannot be mixed without conversion.
     */
    Observable<GListCalendarVO> getAllGoogleCalendars(TokenItem accessToken);

    Observable<ListEventVO> getCalendarEvents(TokenItem accessToken, String calendarId, String url);

    Observable<GListEventVO> getGListEvent(TokenItem accessToken, String calendarId, String url);

    Observable<ListEventVO> syncCalendarEvents(TokenItem accessToken, String calendarId, String url);

    /**
     * Synchronous, like getConversationForSchedule.
     */
    List<MessageItem> getScheduleMessages(String accountMail);

    Observable<MessageVO> getMessage(TokenItem accessToken, String messageId);

    Observable<Object> setFlagStatus(TokenItem accessToken, String messageId, boolean isFlagged);

    Observable<Object> setReadStatus(TokenItem accessToken, String messageId, boolean isRead);

    /**
     * Unlike saveDraft, emits a typed MessageVO.
     */
    Observable<MessageVO> saveDraftWithResult(TokenItem accessToken, ComposingBodyVO.Message body);

    Observable<Object> sendDraft(TokenItem accessToken, String messageId);

    Observable<Object> deleteMessage(TokenItem accessToken, String messageId);

    Observable<MessageVO> createReply(TokenItem accessToken, String messageId);

    Observable<MessageVO> createReplyAll(TokenItem accessToken, String messageId);

    /**
     * Needs a calendar id as well as the event id, while deleteEvent and updateEvent take only the
     * event id.
     */
    Observable<Object> sendEventResponse(TokenItem accessToken, String calendarId, String eventId, ResponseVO responseVO);

    Observable<Object> deleteEvent(TokenItem accessToken, String eventId);

    Observable<EventVO> updateEvent(TokenItem accessToken, String eventId, NewEventVO body);

    Observable<EventVO> createEvent(TokenItem accessToken, String calendarId, NewEventVO body);

    Observable<Object> forwardEvent(TokenItem currentTokenItem, String accountMail, ForwardEventVO forwardEventVO);

    /**
     * getFolderMessage and getNewMessages emit FolderMessageVO, while the other message-list calls
     * emit raw AllMessageDAO.
     */
    Observable<FolderMessageVO> getFolderMessage(TokenItem accessToken, String url, String folderType);

    Observable<AllMessageDAO> getMessages(TokenItem accessToken, String url);

    Observable<AllMessageDAO> getOlderMessages(TokenItem accessToken, AccountItem account, String folderId);

    Observable<FolderMessageVO> getNewMessages(TokenItem accessToken, String folderId);

    Observable<AllMessageDAO> loadMoreMessages(TokenItem tokenItem, AccountItem accountItem, FolderItem folderItem);

    Observable<MessageVO> createForward(TokenItem accessToken, String messageId);

    Observable<Object> deleteFolder(TokenItem accessToken, FolderVO folderVO);

    Observable<Object> renameFolder(TokenItem accessToken, FolderVO folder);

    Observable<FolderVO> createFolder(TokenItem accessToken, String name);

    /**
     * Takes only a url and no TokenItem, as does getOutlookProfile.
     */
    Observable<GmailProfileVO> getGmailProfile(String url);

    /**
     * The label calls each take a TokenItem and work on label ids or names instead of FolderVO.
     */
    Observable<LabelVO> createLabel(TokenItem tokenItem, String name);

    Observable<LabelVO> renameLabel(TokenItem tokenItem, String name, String labelId);

    Observable<Object> deleteLabel(TokenItem tokenItem, String labelId);

    Observable<LabelsVO> getLabels(TokenItem tokenItem);

    Observable<AttachmentVO> getAttachments(TokenItem accessToken, String messageId);

    Observable<AttachmentItemVO> getAttachment(TokenItem accessToken, String messageId, String attachmentId);

    Observable<EventVO> getEventById(TokenItem accessToken, String eventId);

    Observable<OutlookProfileVO> getOutlookProfile(String url);

    Observable<Object> addAttachment(TokenItem accessToken, String messageId, MessageAttachmentVO body);

    /**
     * The event calls with a Google suffix use gmail-package GNewEventVO and GEventVO instead of
     * NewEventVO and EventVO.
     */
    Observable<GEventVO> updateEventGoogle(TokenItem accessToken, String calendarId, String eventId, GNewEventVO body);

    Observable<GEventVO> createEventGoogle(TokenItem accessToken, String googleCalendarId, GNewEventVO newEvent);

    /**
     * Takes a userEmail where the update and create variants take a calendar id.
     */
    Observable<Object> deleteEventGoogle(TokenItem accessToken, String eventId, String userEmail);

    /**
     * Emits the resulting MessageVO.
     */
    Observable<MessageVO> markSpam(TokenItem accessToken, String messageId);
}
