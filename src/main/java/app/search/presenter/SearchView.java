/*
 * Lists what the search presenter asks of its screen: toggling loading, empty and offline states,
 * showing results, single conversations and transaction results, reporting errors and warnings,
 * and opening a folder picker.
 */
package app.search.presenter;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface SearchView<P extends BasePresenter> extends BaseView<P> {
    void showLoading(boolean shouldShowLoading);

    void showOfflineState(boolean shouldShowError);

    void showSearchStarted(boolean shouldShowHeader);

    void showEmptyState(boolean shouldShowEmpty);

    void showConversations(List<ConversationItem> conversations);

    void showErrorMessage(int resIdError, String message);

    /**
     * display all warning messages
     */
    void showWarnings(List<String> warnings);

    void openFolderPicker(FolderItem folder, AccountItem account);

    /**
     * isLoadMore is false for a query's first page and true for pages appended by loadMore.
     */
    void showSearchResults(List<ConversationItem> conversationItems, boolean isLoadMore);

    void showTransactionResult(ConversationItem conversationItem);

    void showConversation(ConversationItem conversationItem);
}
