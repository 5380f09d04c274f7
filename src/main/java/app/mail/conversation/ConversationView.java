package app.mail.conversation;

import android.content.DialogInterface;
import android.view.View;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.module.composing.ComposingActivity;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import callback.functions.ListCallback;

import java.util.List;

/**
 * Contract the conversation screen implements; the presenter drives the screen only through these
 * calls.
 */
public interface ConversationView<E extends BasePresenter> extends BaseView<E> {

    void showTitle(String title);

    void showMessages(List<MessageItem> list);

    void refreshMessages(List<MessageItem> list);

    void showFolderInfo(String accountEmail, String folderDisplayName);

    /**
     * The step value is handed on unchanged to the screen.
     */
    void showEvents(List<EventItem> eventList, int step);

    /**
     * Replaces the message shown at the given index in the current list.
     */
    void updateMessage(int index, MessageItem message);

    void refreshMessages();

    /**
     * The index selects which message the attachments belong to.
     */
    void showAttachments(int index, List<AttachmentItem> list);

    void showAttachmentProgress(int action, int index, String attachmentId, String progressText);

    void showSnackbar(String text);

    void showReplyOptions(String fromAddress, AccountItem account, String replyTo);

    View getContentView();

    void setUnreadCount(int count);

    void close();

    void showMoveDialog(String messageId, AccountItem account);

    void showDiscardDialog(DialogInterface.OnClickListener onClickListener);

    void showEventAdded(String msg);

    void showLoading();

    void hideProgress2();

    void requestInput(ListCallback<String> callback);

    void showMessageStatus(int msgId, String msg);

    /**
     * Opens the composer in the given mode for the given draft.
     */
    void openComposer(ComposingActivity.ComposingMode composingMode
            , String draftId, String draftAction
    );
}
