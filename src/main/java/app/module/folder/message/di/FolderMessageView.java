/*
 * Declares everything the presenter asks of the folder message screen. This covers rendering keys
 * and conversations, empty, loading and count states, navigation, and reading the three limits and
 * the selection state back from it.
 */
package app.module.folder.message.di;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface FolderMessageView<P extends BasePresenter> extends BaseView<P> {

  void removeMessages(List<String> messageIds);

  /**
   * Receives the full key list for the folder before any conversations for the current window are
   * built.
   */
  void showMessages(List<FolderMessagePresenter.MessageKey> messages, FolderItem folderItem);

  /**
   * append is true for a paged slice; startIndex is the loaded count after that slice.
   */
  void showConversations(List<ConversationItem> item, boolean append, int startIndex);

  void setFolderFlag(boolean folderFlag);

  void updateSelectedConversation(ConversationItem conversation);

  void setRelatedEmailsVisible(boolean visible);

  void showEmptyText(int resourceId);

  void navigateToMessage(String accountId, String messageId);

  void setHasMore(boolean loadMore);

  void showCountLabel(int count, String folderName);

  void updateConversations(List<ConversationItem> conversations);

  void showEmptyState(boolean isEmpty);

  void showNoAccount(boolean noAccount);

  void hideLoading();

  void showLoading(boolean show);

  void openMessage(MessageItem latest, FolderItem folder);

  void setLastFolderId(String folderId);

  void updateFromTransaction(String transactionId);

  void setRefreshing(boolean refreshing);

  void showLoadedCount(int size);

  /**
   * The three limit getters are read by loadLimits in one pass when a folder is set.
   */
  int getUpperLimit();

  int getMiddleLimit();

  int getLowerLimit();

  boolean isInboxTab();

  boolean isItemSelected(ConversationItem item);

  void showMessageSaved(String messageId, String folderId);

  /**
   * The presenter passes the edited message's id here, not a folder id.
   */
  void showMessageRemoved(String folderId);
}
