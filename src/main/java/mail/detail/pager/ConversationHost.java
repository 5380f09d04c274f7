package mail.detail.pager;

import android.os.Bundle;
import android.view.View;

import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.mvp.BaseActivity;
import com.google.android.material.snackbar.Snackbar;

import app.mvp.BasePresenter;

import java.util.List;

/**
 * A screen that shows ConversationFragments (the mail detail screen, and the home screen's detail
 * pane): what a conversation asks of its host while it is shown.
 */
public abstract class ConversationHost<P extends BasePresenter> extends BaseActivity<P> {
    /**
     * True while the screen is being rebuilt from saved state, until the first conversation has
     * restored its own state and clears it.
     */
    public boolean recreated;
    /**
     * What the host should do for the shown conversation once it can: 20101 load more
     * conversations, 20102 retry after an error.
     */
    public int pendingRequest;
    public ConversationFragment shownConversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        recreated = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    public boolean isRecreated() {
        return recreated;
    }

    public void setRecreated(boolean recreated) {
        this.recreated = recreated;
    }

    public void setPendingRequest(int pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    /**
     * The placeholder avatar of the conversation rows.
     */
    public int getAdapterOptions() {
        return com.galtavel.mailcalendarforhotmailandoutlook.R.drawable.avatar_1;
    }

    public void onConversationShown(ConversationFragment fragment) {
        shownConversation = fragment;
    }

    public void showSnackbar(String message, String actionTitle) {
        View root = findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        if (actionTitle != null) {
            snackbar.setAction(actionTitle, v -> snackbar.dismiss());
        }
        snackbar.show();
    }

    public void showLoading(String content) {
        showProgressDialog(content, false);
    }

    public void showError(int code, int errorCode, String message, String bodyError) {
        hideProgress();
        showError(message != null ? message : bodyError);
    }

    /**
     * A reply or forward of the shown conversation was sent.
     */
    public void onMessageSent() {
        showMessageRes(com.galtavel.mailcalendarforhotmailandoutlook.R.string.sending_email);
    }

    public void showRecipientPicker(ConversationFragment fragment) {
        fragment.startComposing(com.galtavel.app.module.composing.ComposingActivity.ComposingMode.COMPOSE, null, null);
    }

    /**
     * A folder action (move, archive, schedule...) chosen in the detail pane of a two-pane host,
     * which acts on its own selection; a single-pane host never shows the pane.
     */
    public void onDetailMenuAction(int action) {
    }

    /**
     * Hands the list what changed while conversations were shown: the undo text showUndo (0 for
     * none) with its transaction, the conversations moved away and those changed. A single-pane
     * host finishes with them as its result; a two-pane host keeps showing its list.
     */
    public void finishWithResult(int showUndo, String transactionId, List<String> deletedIds, List<String> changedIds) {
    }
}
