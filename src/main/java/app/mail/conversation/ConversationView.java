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

import app.api.auth.BaseItem;

import java.util.List;

/**
 * Contract the conversation screen implements; the presenter drives the screen only through these
 * calls.
 */
public interface ConversationView<E extends BasePresenter> extends BaseView<E> {

    void setMessages(List<MessageItem> messageItems);

    void onMessagesLoaded(List<MessageItem> mailItems);

    void onMessageUpdated(int position, MessageItem mailItem);

    void onSwipeAction(int action);

    void close();

    /**
     * The conversation's own view, the anchor of its snackbars.
     */
    View getView();

    /**
     * Asks the user for the text sent with an event response.
     */
    void requestResponseText(rx.functions.Action1<String> callback);

    /**
     * Asks whether a response goes to the organiser.
     */
    void onSendResponseRequested(DialogInterface.OnClickListener callback);

    /**
     * The message is sent after the undo bar has gone without an undo.
     */
    void scheduleSendWithUndo(String messageId);

    void startComposing(ComposingActivity.ComposingMode mode, String toRecipient, String subject);

    void showLoadingMessage(String content);

    void showSnackbar(String message, String actionTitle);

    /**
     * A message without an action button.
     */
    default void showSnackbarMessage(String message) {
        showSnackbar(message, null);
    }

    void reportErrorDetails(int code, int errorCode, String message, String bodyError);

    void reportError(String error);

    void onLoadMoreRequested();

    void onConversationUpdated(int action, BaseItem item);

    void onPositionChanged(int type);

    void onEventAvailabilityLoaded(List<EventItem> eventItems, int position);

    void onInlineAttachmentsLoaded(int position, List<AttachmentItem> attachments);

    void showRecipientPicker();

    void performFolderAction(int action, String folder);

    void onScheduleRequested();

    /**
     * The conversation with this id changed (read, flag, mute, folder).
     */
    void notifyConversationChanged(String conversationId);

    void setPendingTransaction(String transactionId, String conversationId);

    /**
     * Messages were moved away under transactionId; undoRes is the undo text, 0 for none.
     */
    void showActionResult(int undoRes, int requestId, String transactionId, String conversationId);

    void openMessage(String messageId, AccountItem account, String conversationId);

    void showInfoDialog(String messageId, AccountItem account);

    void clearFocus();

    void refresh();

    void onEventAccepted(String conversationId);
}
