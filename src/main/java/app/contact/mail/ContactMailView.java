/*
 * View contract for the contact mail screen. It receives paged conversation batches, reloaded
 * conversations, a merged transaction conversation, email ids and a header from
 * ContactMailPresenter.
 */
package app.contact.mail;

import com.galtavel.app.data.model.item.ConversationItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface ContactMailView<P extends BasePresenter> extends BaseView<P> {

	void showLoading(boolean loading);

	void showEmpty(boolean empty);

	/**
	 * loadingMore is true when the batch was requested through loadMore rather than by a fresh
	 * load.
	 */
	void appendConversations(List<ConversationItem> conversations, boolean loadingMore);

	void showConversations(List<ConversationItem> conversations);

	void showEmailIds(List<String> emailIds);

	void showMergedConversation(ConversationItem conversation);

	void showHeader(int count, String str);
}
