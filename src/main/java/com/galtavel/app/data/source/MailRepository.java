/*
 * Implements MailDataSource as a router over two other MailDataSource instances, one local and one
 * remote, with the target fixed per method in all but one case. Server-bound work goes to the
 * remote source: account, token, folder, label, message, attachment and calendar calls. Stored
 * conversations, contacts, schedule messages and event lookups by email go to the local source.
 * searchMessages alone picks its source at call time from its isConnected flag.
 * getConversationOnline chains both, storing each fetched conversation locally before emitting it.
 * Three methods answer directly, and since both fields are final the routing is fixed once the
 * repository exists.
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

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MailRepository implements MailDataSource {

	/**
	 * Answers the local-only methods below and receives every conversation fetched by
	 * getConversationOnline; public and final, so other code can reach it directly but cannot
	 * replace it.
	 */
	public final MailDataSource mMailLocalDataSource;
	/**
	 * Answers every server-bound call, including searchMessages whenever isConnected is true.
	 */
	public final MailDataSource mMailRemoteDataSource;

	public MailRepository(MailDataSource mailLocalDataSource, MailDataSource mailRemoteDataSource) {
		// checkNotNull throws a NullPointerException carrying this message on a null argument, so
		// a repository is never built with a missing source and no method below needs its own null
		// check.
		mMailLocalDataSource = Preconditions.checkNotNull(mailLocalDataSource, "mailLocalDataSource cannot be null");
		mMailRemoteDataSource = Preconditions.checkNotNull(mailRemoteDataSource, "mailRemoteDataSource cannot be null");
	}

	/**
	 * Stores the given conversation through the local source only; no server request is made by
	 * this method.
	 */
	@Override
	public Observable<ConversationItem> storeConversationOnline(ConversationItem conversation) {
		return mMailLocalDataSource.storeConversationOnline(conversation);
	}

	/**
	 * The upload goes straight to the remote source, keyed by messageId; no local copy of the
	 * attachment is written here.
	 */
	@Override
	public Observable<Object> addAttachment(TokenItem tokenItem, String messageId, MessageAttachmentVO attachment) {
		return mMailRemoteDataSource.addAttachment(tokenItem, messageId, attachment);
	}

	/**
	 * syncToken is passed through unchanged; what an empty or null token means is decided by the
	 * remote source, not here.
	 */
	@Override
	public Observable<AllMessageDAO> syncFolder(TokenItem tokenItem, String folderId, String syncToken) {
		return mMailRemoteDataSource.syncFolder(tokenItem, folderId, syncToken);
	}

	@Override
	public Observable<FolderMessageItem> searchMessages(TokenItem tokenItem, AccountItem account, FilterSearchItem filterSearchItem, boolean isConnected) {
		// The only method whose source is chosen at call time: true sends the query to the remote
		// source, false to the local one. The flag is still forwarded, so either source can see
		// it.
		if (isConnected) {
			return mMailRemoteDataSource.searchMessages(tokenItem, account, filterSearchItem, isConnected);
		} else {
			return mMailLocalDataSource.searchMessages(tokenItem, account, filterSearchItem, isConnected);
		}
	}

	@Override
	public Observable<OutlookProfileVO> getOutlookProfile(final String accessToken) {
		return mMailRemoteDataSource.getOutlookProfile(accessToken);
	}

	@Override
	public Observable<GmailProfileVO> getGmailProfile(String accessToken) {
		return mMailRemoteDataSource.getGmailProfile(accessToken);
	}

	/**
	 * getToken and refreshToken both take a TokenVO and go to the remote source; this class does
	 * not store the returned token anywhere.
	 */
	@Override
	public Observable<TokenVO> getToken(final TokenVO tokenVO) {
		return mMailRemoteDataSource.getToken(tokenVO);
	}

	@Override
	public Observable<MailFolderVO> getMailFolder(final TokenItem tokenItem) {
		return mMailRemoteDataSource.getMailFolder(tokenItem);
	}

	@Override
	public Observable<AllMessageDAO> getMessages(final TokenItem tokenItem, final String folderId) {
		return mMailRemoteDataSource.getMessages(tokenItem, folderId);
	}

	/**
	 * Sending, updating and saving drafts all go to the remote source; no local copy of the
	 * composed message is written here, and updateMessageId below does not record a server id
	 * either.
	 */
	@Override
	public Observable<? extends Object> sendMessage(TokenItem tokenItem, ComposingBodyVO mSendMessage) {
		return mMailRemoteDataSource.sendMessage(tokenItem, mSendMessage);
	}

	@Override
	public Observable<? extends Object> updateMessage(TokenItem tokenItem, String messageId, ComposingBodyVO.Message mSendMessage) {
		return mMailRemoteDataSource.updateMessage(tokenItem, messageId, mSendMessage);
	}

	@Override
	public Observable<? extends Object> saveDraft(TokenItem tokenItem, ComposingBodyVO.Message message) {
		return mMailRemoteDataSource.saveDraft(tokenItem, message);
	}

	@Override
	public Observable<MessageVO> saveDraftWithResult(TokenItem tokenItem, ComposingBodyVO.Message message) {
		return mMailRemoteDataSource.saveDraftWithResult(tokenItem, message);
	}

	/**
	 * Returns false without consulting either source, so calling it through this repository
	 * changes no stored message.
	 */
	@Override
	public boolean updateMessageId(MessageItem messageItem, MessageVO messageVO) {
		return false;
	}

	/**
	 * loadMoreMessages, getOlderMessages and getNewMessages fetch through the remote source only;
	 * unlike getConversationOnline, nothing they return is written to the local source by this
	 * class.
	 */
	@Override
	public Observable<AllMessageDAO> loadMoreMessages(final TokenItem tokenItem, final AccountItem account, final FolderItem folderItem) {
		return mMailRemoteDataSource.loadMoreMessages(tokenItem, account, folderItem);
	}

	@Override
	public Observable<? extends MessageDAO> updateSyncMessage(TokenItem tokenItem, String id, SyncUpdateVO syncUpdateVO) {
		return mMailRemoteDataSource.updateSyncMessage(tokenItem, id, syncUpdateVO);
	}

	/**
	 * This overload, taking a PendingAction, goes to the remote source; the ConversationItem
	 * overload further down goes to the local source, so the argument types decide where a move is
	 * applied.
	 */
	@Override
	public Observable<? extends MessageDAO> moveToFolder(TokenItem tokenItem, PendingAction pendingAction) {
		return mMailRemoteDataSource.moveToFolder(tokenItem, pendingAction);
	}

	/**
	 * Flag and read changes on a ConversationItem go to the local source only; the server-side
	 * counterparts here are setFlagStatus and setReadStatus, which take a message id and go to the
	 * remote source.
	 */
	@Override
	public Observable<ConversationItem> flagConversation(ConversationItem conversation, boolean flag, String folderId, String conversationText) {
		return mMailLocalDataSource.flagConversation(conversation, flag, folderId, conversationText);
	}

	@Override
	public Observable<ConversationItem> markReadConversation(ConversationItem conversation, boolean read, String folderId, String conversationText) {
		return mMailLocalDataSource.markReadConversation(conversation, read, folderId, conversationText);
	}

	/**
	 * Local counterpart of the PendingAction overload above; fromFolderId and newFolderId are
	 * forwarded unchanged.
	 */
	@Override
	public Observable<ConversationItem> moveToFolder(ConversationItem conversation, String fromFolderId, String newFolderId, String conversationText) {
		return mMailLocalDataSource.moveToFolder(conversation, fromFolderId, newFolderId, conversationText);
	}

	@Override
	public Observable<AllMessageDAO> getOlderMessages(TokenItem tokenItem, AccountItem account, String downloadToken) {
		return mMailRemoteDataSource.getOlderMessages(tokenItem, account, downloadToken);
	}

	@Override
	public Observable<FolderMessageVO> getNewMessages(TokenItem tokenItem, String downloadToken) {
		return mMailRemoteDataSource.getNewMessages(tokenItem, downloadToken);
	}

	@Override
	public Observable<TokenVO> refreshToken(final TokenVO tokenVO) {
		return mMailRemoteDataSource.refreshToken(tokenVO);
	}

	@Override
	public Observable<MailFolderVO> syncFolders(TokenItem tokenItem, final String folderId) {
		return mMailRemoteDataSource.syncFolders(tokenItem, folderId);
	}

	@Override
	public Observable<ConversationItem> getConversationOnline(final TokenItem tokenItem, final String conversationId, AccountItem account) {
		// Fetches from the remote source, then, for each emitted conversation, stores it through
		// the local source and emits whatever that store emits in place of the remote copy. A
		// remote error skips the store step and reaches the subscriber as it is.
		return mMailRemoteDataSource.getConversationOnline(tokenItem, conversationId, account)
				.flatMap(conversation -> {
					// A null conversation is passed on as null instead of being stored;
					// rx.Observable.just accepts a null item, and the cast fixes the element type
					// so both branches of flatMap yield Observable<ConversationItem>.
					if (conversation == null) {
						return Observable.just((ConversationItem) null);
					}
					return mMailLocalDataSource.storeConversationOnline(conversation);
				});
	}

	@Override
	public Observable<ConversationItem> getConversationOffline(final String conversationId) {
		// Reads only from the local source, which getConversationOnline and
		// storeConversationOnline write to; no remote request is made.
		return mMailLocalDataSource.getConversationOffline(conversationId);
	}

	/**
	 * Synchronous, unlike most methods here: it returns the item directly instead of an
	 * Observable, and like getScheduleMessages it reads from the local source.
	 */
	@Override
	public ConversationItem getConversationForSchedule(String conversationId, AccountItem account) {
		return mMailLocalDataSource.getConversationForSchedule(conversationId, account);
	}

	@Override
	public List<MessageItem> getScheduleMessages(String conversationId) {
		return mMailLocalDataSource.getScheduleMessages(conversationId);
	}

	/**
	 * deltalLink is forwarded unchanged and the result is not stored here; storing contacts is
	 * done by storeContactsOnline, which goes to the local source together with an email.
	 */
	@Override
	public Observable<FolderContactVO> syncContactsOnline(TokenItem mTokenItem, String deltalLink) {
		return mMailRemoteDataSource.syncContactsOnline(mTokenItem, deltalLink);
	}

	@Override
	public Observable<FolderContactVO> storeContactsOnline(FolderContactVO mContacts, String email) {
		return mMailLocalDataSource.storeContactsOnline(mContacts, email);
	}

	/**
	 * This and the following contact lookups take a list of email addresses and are answered by
	 * the local source alone; none of them triggers a remote fetch.
	 */
	@Override
	public Observable<List<String>> getContactMails(ArrayList<String> emails, boolean mIsSent) {
		return mMailLocalDataSource.getContactMails(emails, mIsSent);
	}

	@Override
	public Observable<List<AttachmentItem>> getContactFiles(ArrayList<String> emails) {
		return mMailLocalDataSource.getContactFiles(emails);
	}

	@Override
	public Observable<List<EventItem>> getContactEvents(ArrayList<String> emails) {
		return mMailLocalDataSource.getContactEvents(emails);
	}

	@Override
	public Observable<List<EventItem>> getEvents(List<String> emails) {
		return mMailLocalDataSource.getEvents(emails);
	}

	@Override
	public Observable<List<ConversationItem>> loadContactConversations(List<String> emails) {
		return mMailLocalDataSource.loadContactConversations(emails);
	}

	@Override
	public Observable<List<ContactItem>> searchContacts(boolean flag, CharSequence query, List<String> emails) {
		return mMailLocalDataSource.searchContacts(flag, query, emails);
	}

	/**
	 * Same remote call shape as syncContactsOnline, with deltalLink passed through; neither method
	 * stores its result.
	 */
	@Override
	public Observable<FolderContactVO> getContactsOnline(TokenItem tokenItem, String deltalLink) {
		return mMailRemoteDataSource.getContactsOnline(tokenItem, deltalLink);
	}

	/**
	 * The Context is handed to the local source; reading here and saving through
	 * storeContactsLocal both stay on the local side.
	 */
	@Override
	public Observable<List<ContactItem>> getContactsLocal(Context context) {
		return mMailLocalDataSource.getContactsLocal(context);
	}

	@Override
	public Observable<List<ContactItem>> storeContactsLocal(List<ContactItem> contacts) {
		return mMailLocalDataSource.storeContactsLocal(contacts);
	}

	/**
	 * Label operations go to the remote source only; nothing here mirrors a created, renamed or
	 * deleted label into the local source.
	 */
	@Override
	public Observable<LabelsVO> getLabels(TokenItem tokenItem) {
		return mMailRemoteDataSource.getLabels(tokenItem);
	}

	@Override
	public Observable<LabelVO> createLabel(TokenItem tokenItem, String labelName) {
		return mMailRemoteDataSource.createLabel(tokenItem, labelName);
	}

	@Override
	public Observable<LabelVO> renameLabel(TokenItem tokenItem, String labelId, String labelName) {
		return mMailRemoteDataSource.renameLabel(tokenItem, labelId, labelName);
	}

	@Override
	public Observable<Object> deleteLabel(TokenItem tokenItem, String labelId) {
		return mMailRemoteDataSource.deleteLabel(tokenItem, labelId);
	}

	/**
	 * Folder create, rename and delete likewise go to the remote source only, with no local write
	 * from this class.
	 */
	@Override
	public Observable<FolderVO> createFolder(TokenItem tokenItem, String name) {
		return mMailRemoteDataSource.createFolder(tokenItem, name);
	}

	@Override
	public Observable<Object> renameFolder(TokenItem tokenItem, FolderVO folderVO) {
		return mMailRemoteDataSource.renameFolder(tokenItem, folderVO);
	}

	@Override
	public Observable<Object> deleteFolder(TokenItem tokenItem, FolderVO folderVO) {
		return mMailRemoteDataSource.deleteFolder(tokenItem, folderVO);
	}

	@Override
	public Observable<Object> setReadStatus(TokenItem tokenItem, String id, boolean read) {
		return mMailRemoteDataSource.setReadStatus(tokenItem, id, read);
	}

	@Override
	public Observable<Object> setFlagStatus(TokenItem tokenItem, String id, boolean flag) {
		return mMailRemoteDataSource.setFlagStatus(tokenItem, id, flag);
	}

	@Override
	public Observable<MessageVO> getMessage(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.getMessage(tokenItem, id);
	}

	@Override
	public Observable<Object> sendDraft(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.sendDraft(tokenItem, id);
	}

	@Override
	public Observable<Object> deleteMessage(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.deleteMessage(tokenItem, id);
	}

	@Override
	public Observable<MessageVO> markSpam(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.markSpam(tokenItem, id);
	}

	@Override
	public Observable<AttachmentVO> getAttachments(TokenItem tokenItem, String messageId) {
		return mMailRemoteDataSource.getAttachments(tokenItem, messageId);
	}

	@Override
	public Observable<AttachmentItemVO> getAttachment(TokenItem tokenItem, String rootId, String attachmentId) {
		return mMailRemoteDataSource.getAttachment(tokenItem, rootId, attachmentId);
	}

	/**
	 * Builds a new default ConfigVO on each call and wraps it with Observable.just, so every
	 * subscriber to one returned Observable receives that same instance; neither source is
	 * consulted.
	 */
	@Override
	public Observable<ConfigVO> getConfigApp() {
		ConfigVO configVO = new ConfigVO();
		return Observable.just(configVO);
	}

	@Override
	public Observable<ListCalendarVO> getAllCalendars(TokenItem tokenItem) {
		return mMailRemoteDataSource.getAllCalendars(tokenItem);
	}

	@Override
	public Observable<ListCalendarVO> getAllCalendarsBeta(TokenItem tokenItem) {
		return mMailRemoteDataSource.getAllCalendarsBeta(tokenItem);
	}

	@Override
	public Observable<GListCalendarVO> getAllGoogleCalendars(TokenItem tokenItem) {
		return mMailRemoteDataSource.getAllGoogleCalendars(tokenItem);
	}

	@Override
	public Observable<MessageVO> createForward(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.createForward(tokenItem, id);
	}

	@Override
	public Observable<ListEventVO> getCalendarEvents(TokenItem tokenItem, String id, String filter) {
		return mMailRemoteDataSource.getCalendarEvents(tokenItem, id, filter);
	}

	@Override
	public Observable<ListEventVO> syncCalendarEvents(TokenItem tokenItem, String id, String filter) {
		return mMailRemoteDataSource.syncCalendarEvents(tokenItem, id, filter);
	}

	@Override
	public Observable<GListEventVO> getGListEvent(TokenItem tokenItem, String id, String filter) {
		// String.replace swaps every '#' for its percent-encoding %23 before the id is passed on,
		// e.g. "a#b#c" becomes "a%23b%23c"; other characters stay as they are, and a null id
		// throws a NullPointerException here.
		String newId = id.replace("#", "%23");
		return mMailRemoteDataSource.getGListEvent(tokenItem, newId, filter);
	}

	@Override
	public Observable<EventVO> getEventById(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.getEventById(tokenItem, id);
	}

	@Override
	public Observable<EventVO> updateEvent(TokenItem tokenItem, String id, NewEventVO newEventVO) {
		return mMailRemoteDataSource.updateEvent(tokenItem, id, newEventVO);
	}

	@Override
	public Observable<Object> forwardEvent(TokenItem tokenItem, String id, ForwardEventVO forwardEventVO) {
		return mMailRemoteDataSource.forwardEvent(tokenItem, id, forwardEventVO);
	}

	@Override
	public Observable<EventVO> createEvent(TokenItem tokenItem, String id, NewEventVO newEventVO) {
		return mMailRemoteDataSource.createEvent(tokenItem, id, newEventVO);
	}

	@Override
	public Observable<Object> deleteEvent(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.deleteEvent(tokenItem, id);
	}

	@Override
	public Observable<Object> sendEventResponse(TokenItem tokenItem, String id, String type, ResponseVO responseVO) {
		return mMailRemoteDataSource.sendEventResponse(tokenItem, id, type, responseVO);
	}

	@Override
	public Observable<GEventVO> createEventGoogle(TokenItem tokenItem, String id, GNewEventVO newEventVO) {
		return mMailRemoteDataSource.createEventGoogle(tokenItem, id, newEventVO);
	}

	/**
	 * id and idCanlendar are forwarded in the same order; unlike getGListEvent, this and the other
	 * event methods pass their ids without rewriting '#'.
	 */
	@Override
	public Observable<GEventVO> updateEventGoogle(TokenItem tokenItem, String id, String idCanlendar, GNewEventVO newEventVO) {
		return mMailRemoteDataSource.updateEventGoogle(tokenItem, id, idCanlendar, newEventVO);
	}

	@Override
	public Observable<Object> deleteEventGoogle(TokenItem tokenItem, String id, String idCanlendar) {
		return mMailRemoteDataSource.deleteEventGoogle(tokenItem, id, idCanlendar);
	}

	/**
	 * limit, offset and search reach the local source unchanged, so paging happens there; together
	 * with getContactEvents and getEvents this is one of the three event queries answered locally.
	 */
	@Override
	public Observable<List<EventItem>> getTimeEvents(List<String> emails, boolean mIsSent, int limit, int offset, String search) {
		return mMailLocalDataSource.getTimeEvents(emails, mIsSent, limit, offset, search);
	}

	@Override
	public Observable<MessageVO> createReply(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.createReply(tokenItem, id);
	}

	@Override
	public Observable<MessageVO> createReplyAll(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.createReplyAll(tokenItem, id);
	}

	@Override
	public Observable<String> batchRequest(TokenItem tokenItem, String id) {
		return mMailRemoteDataSource.batchRequest(tokenItem, id);
	}

	/**
	 * nextLink and recipientEmail are forwarded unchanged to the remote source.
	 */
	@Override
	public Observable<FolderMessageVO> getFolderMessage(TokenItem tokenItem, String nextLink, String recipientEmail) {
		return mMailRemoteDataSource.getFolderMessage(tokenItem, nextLink, recipientEmail);
	}

	/**
	 * Like getConfigApp, answers directly with a new SNSConfig on every call; neither source is
	 * consulted.
	 */
	@Override
	public SNSConfig getSNSConfig() {
		return new SNSConfig();
	}
}
