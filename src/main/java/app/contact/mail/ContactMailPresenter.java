/*
 * Backs the contact mail screen by turning a contact's email ids into conversations shown in pages
 * of 50. loadContactMails fetches the ids, including related emails when a stored preference
 * allows it. loadNextBatch then requests conversations for the next slice of ids, and loadMore
 * repeats that while loadingMore blocks overlapping page loads. updateDetails rebuilds the named
 * conversations from the local Realm store. updateTransactionMessages applies a sync transaction's
 * pending folder moves to the stored messages and shows them as one merged conversation.
 */
package app.contact.mail;

import android.util.Log;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;

import app.data.model.sync.MessageFolderEntity;
import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class ContactMailPresenter extends BasePresenter<ContactMailView> {

	/**
	 * Holds only the current page: loadNextBatch clears it before each request, so the view
	 * receives one batch at a time.
	 */
	public List<ConversationItem> conversations;
	/**
	 * offset is the start of the next slice of emailIds and advances by 50 per request.
	 * loadingMore is true while a page requested through loadMore is in flight.
	 */
	public int offset = 0;
	public boolean loadingMore;

	/**
	 * emailIds collects the ids returned by loadContactMails. showRelatedEmails defaults to true
	 * when the preference is unset.
	 */
	public List<String> emailIds;
	public boolean showRelatedEmails;

	public ContactMailPresenter(MailDataSource dataSource, ContactMailView view,
		SchedulerProvider schedulerProvider) {
		super(view, schedulerProvider, dataSource);
		showRelatedEmails = PreferenceStore.getBoolean("key_show_related_email", true);
		conversations = new ArrayList<>();
		emailIds = new ArrayList<>();
	}

	/**
	 * Resets paging before the first page. The fetched ids are appended to any ids already in
	 * emailIds.
	 */
	public void loadContactMails(ArrayList<String> contacts) {
		view.showLoading(true);
		addDisposable(
			applySchedulers(dataSource.getContactMails(contacts, showRelatedEmails))
				.subscribe(result -> {
					offset = 0;
					loadingMore = false;
					emailIds.addAll(result);
					loadNextBatch();
				}, error -> {
					handleError(error);
					view.showLoading(false);
				})
		);
	}

	/**
	 * Each part is optional. The header needs a non-null subject and a non-zero count, the ids
	 * need a non-empty list, and with no conversation ids nothing is queried. The emailIds
	 * parameter is passed to the view as is and does not touch the field of the same name.
	 */
	public void updateDetails(final int count, final String subject, List<String> emailIds,
		List<String> conversationIds) {
		if (subject != null && count != 0) {
			view.showHeader(count, subject);
		}
		if (emailIds != null && !emailIds.isEmpty()) {
			view.showEmailIds(emailIds);
		}
		if (conversationIds == null || conversationIds.isEmpty()) {
			return;
		}
		addDisposable(applySchedulers(rx.Observable.from(conversationIds))
			.map(conId -> {
				// Each id gets its own Realm instance, which is closed once its ConversationItem
				// is built. toList then delivers all the conversations to the view in one call.
				Realm realm = Realm.getDefaultInstance();
				// Messages of the conversation, or the single message with that id
				RealmQuery query = realm.where(MessageRecord.class);
				query.beginGroup();
				query.equalTo("conversationId", conId);
				query.or();
				query.equalTo("id", conId);
				query.endGroup();
				// Orders the messages newest first.
				query.sort("receivedTime", Sort.DESCENDING);
				RealmResults<MessageRecord> records = query.findAll();
				ConversationItem conversationItem = new ConversationItem("", records);
				realm.close();
				conversationItem.id = conId;
				return conversationItem;
			}).toList()
			.subscribe(conversations -> {
				view.showConversations(conversations);
			}, error -> {
				Log.e("MessagePresenter", "Update Failure");
				handleError(error);
			}));
	}

	/**
	 * Requests conversations for the next slice of at most 50 ids and hands that batch to the
	 * view.
	 */
	public void loadNextBatch() {
		conversations.clear();
		int size = emailIds.size();
		// Only an offset past the end stops paging. It clears loadingMore and makes no request.
		if (offset > size) {
			loadingMore = false;
			return;
		}

		// Each slice is 50 ids, capped at the list size. With 120 ids, offsets 0, 50 and 100 give
		// slices 0–50, 50–100 and 100–120; on the next call the offset is 150, which exceeds 120,
		// so the method stops. With exactly 100 ids, the third call has offset 100, which is not
		// above the size, so it requests the empty slice 100–100.
		int end = offset + 50;
		end = Math.min(end, size);
		Log.e("Load", "Start " + offset + " " + end);
		List<String> conversationIds = emailIds.subList(offset, end);
		// offset moves before the request returns, so a batch that fails is not retried by the
		// next loadMore.
		offset += 50;
		addDisposable(
			applySchedulers(dataSource.loadContactConversations(conversationIds))
				.subscribe(result -> {
					Log.e("Result", "" + result.size());
					// Only a fresh load reports emptiness. An empty page from loadMore just ends
					// that load.
					if (!loadingMore) {
						view.showEmpty(result.isEmpty());
					}
					if (result.isEmpty()) {
						loadingMore = false;
						return;
					}

					conversations.addAll(result);
					view.appendConversations(conversations, loadingMore);
					loadingMore = false;
				}, error -> {
					loadingMore = false;
					handleError(error);
					view.showLoading(false);
				})
		);
	}

	/**
	 * Ignores calls while a page is in flight. Every outcome of loadNextBatch clears loadingMore
	 * again: past the end, an empty result, success or error.
	 */
	public void loadMore() {
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		loadNextBatch();
	}

	public void syncTransaction(String transactionId) {
		SyncDataService.startTransactionActions(context, transactionId);
	}

	/**
	 * Runs synchronously on the caller's thread with the default Realm. For each message-folder
	 * link of the transaction, it moves the stored message to its pending folder, or to the link's
	 * kind when nothing is pending. It then recomputes the folder name. Links whose message is
	 * missing are skipped.
	 */
	public void updateTransactionMessages(String transactionId) {
		Realm realm = Realm.getDefaultInstance();
		RealmQuery query = realm.where(MessageFolderEntity.class);
		query.equalTo("transactionId", transactionId);
		RealmResults<MessageFolderEntity> folderEntities = query.findAll();
		List<MessageItem> messages = new ArrayList<>();
		// The record setters change managed Realm objects, so the whole loop runs inside one write
		// transaction, committed before the Realm is closed.
		realm.beginTransaction();
		for (MessageFolderEntity messageFolderEntity : folderEntities) {
			String parentFolderId = messageFolderEntity.consumePending();
			RealmQuery recordQuery = realm.where(MessageRecord.class);
			recordQuery.equalTo("id", messageFolderEntity.getMessageId());
			MessageRecord record = (MessageRecord) recordQuery.findFirst();
			if (record != null) {
				if (parentFolderId == null) {
					parentFolderId = messageFolderEntity.getKind();
				}
				record.setParentFolderId(parentFolderId);
				AccountItem account = AccountManager2.getAccountById(record.getAccountId());
				String name;
				switch (account.accountType) {
					case GMAIL:
						// Gmail labels only map to a well-known folder for the inbox
						if (record.getFolderId().contains("INBOX")) {
							name = OutlookFolder.Inbox.name;
						} else {
							name = null;
						}
						record.setParentFolderName(name);
						break;
					// Other accounts use the wellKnownName of the account's folder that matches
					// the record's folder id, or null when the account has no such folder.
					default:
						FolderItem folder = account.getFolderById(record.getFolderId());
						name = folder != null ? folder.wellKnownName : null;
						record.setParentFolderName(name);
				}

				messages.add(new MessageItem(record));
			}
		}

		realm.commitTransaction();
		realm.close();
		view.showMergedConversation(new ConversationItem("", messages));
	}
}
