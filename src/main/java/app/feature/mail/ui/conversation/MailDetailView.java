/*
 * Callbacks the presenter uses to hand the screen its conversation list, with the grouping flag
 * and starting id, or to close it.
 */
package app.feature.mail.ui.conversation;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.format.PermissionUtils;

import com.galtavel.app.data.model.item.ConversationItem;

import java.util.List;

public interface MailDetailView<P extends BasePresenter> extends BaseView<P>, PermissionUtils.PermissionRequester {
    void showConversations(boolean byConversation, String conversationId, List<ConversationItem> items);

    void close();
}
