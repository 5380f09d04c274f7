package app.composing;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.util.UriUtils;

import app.format.PermissionUtils;
import app.feature.mail.ui.event.EventListView;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTText;

import rx.functions.Action1;

import java.io.File;
import java.util.List;

/** Provides interface of compose */
public interface ComposingView<P extends BasePresenter> extends BaseView<P>, PermissionUtils.PermissionRequester, EventListView {

    /** Returns to find out if view is attached */
    boolean isAttached();

    /** Returns the selected account index */
    int getAccountIndex();

    /** Returns true if the email has attachment */
    boolean hasAttachments();

    /** Returns a editor interface to add attachment */
    RTText createAttachmentPicker(RTFormat field);

    /** Shows a dialog to select an account */
    void showAccountMenu(View anchor, List<AccountItem> accounts);

    /** Selects the account */
    void setSelectedAccount(Integer accountIndex);

    /** Shows the selected draft in the editor */
    void showDraft(MessageItem draft);

    /** Shows that the email is being sent */
    void showSending();

    /** Shows the recipients for reply or reply all */
    void showReplyTo(MessageItem message);

    /** Shows the forward email address */
    void showForward(MessageItem message);

    /** Show the accounts for compose */
    void showAccounts(int selectedAccount, List<AccountItem> accounts);

    /** Attaches the file to the composing email */
    void attachFile(File file);

    /** Shows the signature */
    void setSignatureText(String streamContent, String textContent, boolean hasContent);

    /** Hides the signature */
    void hideSignature();

    /** Sets the html body */
    void setHtmlBody(String value);

    /** Sets the body */
    void setBody(String value);

    /**
     * Receives the current selection bounds from the editor.
     */
    void onSelectionChanged(int selStart, int selEnd);

    /**
     * The result arrives asynchronously through the WebView ValueCallback, not as a return value,
     * so callers must not expect it immediately.
     */
    void evaluateScript(ValueCallback<String> callback);

    /**
     * Reports whether the named recipient field currently holds any content.
     */
    void setRecipientField(String fieldName, boolean hasContent);

    void showToRecipients(List<RecipientItem> recipients);

    void setSubject(String subject);

    /**
     * Priority is given as an integer weight.
     */
    void showFilePicker(int weight);

    /**
     * Unlike showCcBcc, this can also hide the cc and bcc fields.
     */
    void setCcBccVisible(boolean isVisible);

    /**
     * Fills the to and cc fields in a single call.
     */
    void showRecipients(List<RecipientItem> recipients, List<RecipientItem> ccRecipients);

    void showCcRecipients(List<RecipientItem> recipients);

    /** Shows the cc and bcc field */
    void showCcBcc();

    /** Shows that the compose email is send error */
    void focusToRecipients();

    /** Sets the importance level of the email */
    void setImportance(OutlookField.Message.Importance importance);

    /** Shows that the email has been sent and finish the activity */
    void finishCompose();

    /**
     * Offers a choice starting from the given importance; the picked level is delivered to the
     * callback rather than returned.
     */
    void selectImportance(OutlookField.Message.Importance importance, Action1<OutlookField.Message.Importance> callback);

    void setQuotedTextOptionVisible(boolean isReadReceiptRequested);

    /**
     * The title reflects how many items are selected.
     */
    void showToolbarTitle(int selectedCount);

    /**
     * These getters return what is currently entered in each field, so they reflect user edits
     * since the draft was shown.
     */
    List<RecipientItem> getToRecipients();

    List<RecipientItem> getSelectedRecipients();

    List<RecipientItem> getCcRecipients();

    List<RecipientItem> getBccRecipients();

    void showLoading();

    /**
     * emptyText is the text used when the list has no items.
     */
    void showAttachments(String emptyText, List<AttachmentItem> items);

    void showAttachmentList(List<AttachmentItem> attachments);

    String getSubject();

    void hideKeyboard();

    void showSaveDraftDialog();

    void showDiscardDialog();

    void hideLoading();

    /** Shows a progress view */
    void showSendingProgress();

    void setQuotedTextChecked(boolean isReadReceipt);

    /**
     * Opens a preview of the resources, starting at index.
     */
    void showAttachmentPreview(List<UriUtils.ResourceInfo> resources, int index, int criticalValue, long position);

    /** Show the title e.g. compose */
    void showTitle(String title);

    /** Starts a activity on the intent */
    void startActivityIntent(Intent intent);

    /** Shows the email as the from address */
    void showFromAddress(String address);
}
