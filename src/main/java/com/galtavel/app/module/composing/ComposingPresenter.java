/*
 * Drives the mail compose screen. It fills recipients, subject and quoted body from a stored
 * message for compose, reply, reply-all and forward, and tracks attachments with per-level JPEG
 * size estimates. On send or save, submitMessage checks the input, copies or re-encodes the
 * attachments on the io scheduler, merges quoted text and signature, and writes the record and its
 * DraftRecord to Realm in one transaction before passing the ids to the view. The attachments
 * list, compressSizes, compressLevel and downloadQueue are shared state, read by the summary, the
 * size checks and the send pipeline. currentAccount must be set before initFromMessage or
 * submitMessage, because both read it without a null check.
 */
package com.galtavel.app.module.composing;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.vo.ForwardEventVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.app.util.UriUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import lib.editor.rich.support.io.stream.ByteCountingStream;
import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTText;
import com.onegravity.rteditor.api.format.RTHtml;
import com.onegravity.rteditor.api.media.RTImage;
import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.data.IdUtils;
import app.data.realm.BodyRecord;
import app.data.realm.MessageRecipient;
import app.data.realm.MessageRecord;
import app.data.realm.RealmAttachment;
import app.composing.ComposingView;
import app.composing.DraftPreparer;
import app.mvp.BasePresenter;
import app.data.model.sync.DraftRecord;
import app.data.model.sync.MessageFolderEntity;
import app.format.AccountManager2;
import app.format.AttachmentFiles;
import app.format.ContactSync;
import app.format.DateTimeUtils;
import app.format.FileUtils;
import app.format.GmailHelper;
import app.format.MailHtml;
import app.format.PermissionUtils;
import app.format.ThemeUtils;
import app.format.TokenRetry;
import app.network.di.NetworkUtils;
import app.format.SchedulerProvider;

import io.realm.RealmList;
import io.realm.Realm;
import rx.Observable;

import io.realm.RealmQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ComposingPresenter extends BasePresenter<ComposingView> {

    /**
     * JPEG qualities for compression levels 1 to 3. Level n uses index n-1, so level 2 encodes at
     * 70. Level 0 means no compression and has no entry here.
     */
    public static final int[] compressQualities = new int[]{
            90, 70, 50
    };
    /**
     * The account the message is sent from. Most methods dereference it without checking, so it
     * must be set first.
     */
    public AccountItem currentAccount;
    /**
     * Set by markSyncPending. When it is true, a successful submit also starts a sync for the new
     * message id.
     */
    public boolean syncPending = false;
    /**
     * The source message loaded for editing, replying or forwarding. It is null for a fresh
     * compose, which persistMessage, discardMessage and showAccountPicker treat as the new-message
     * case.
     */
    public MessageItem message;
    /**
     * Decides the subject prefixes, how recipients are filled and which DraftRecord action is
     * stored. saveState saves it by ordinal.
     */
    public ComposingActivity.ComposingMode mode = ComposingActivity.ComposingMode.COMPOSE;
    /**
     * Editable HTML of the quoted or existing body, after ensureEditable and injectInputListener.
     * It is null when the source body is empty.
     */
    public String quotedText;
    /**
     * Only when this is true does prepareMessageBody fetch quoted HTML back from the view before
     * building the body.
     */
    public boolean includeQuotedText = false;
    public boolean includeSignature = true;
    public List<AccountItem> accounts;
    /**
     * Every attachment, whether local or kept on the server. addAttachments matches entries by
     * fileName, and computeCompressSizes matches them by uri string.
     */
    public List<UriUtils.ResourceInfo> attachments = new ArrayList<>();
    public String eventId;
    public int eventEndTime;
    public int eventStartTime;
    public File mediaFile;
    public OutlookField.Message.Importance importance = OutlookField.Message.Importance.Normal;
    /**
     * The selected compression level, 0 to 3. Level 0 leaves images byte-for-byte unless they need
     * rotating.
     */
    public int compressLevel = 0;
    /**
     * Per-image size estimates keyed by level 0 to 3, filled by computeCompressSizes. Level 0
     * holds the original size. A negative value at levels 1 to 3 means the JPEG output was not
     * smaller, so the original size is stored negated, and readers take Math.abs.
     */
    public Map<UriUtils.ResourceInfo, Map<Integer, Long>> compressSizes = new HashMap<>();
    /**
     * Maps a download id to an entry id, which the view gets back through setSelectedAccount.
     * While this map is not empty, saving and sending are refused.
     */
    public HashMap<Long, Integer> downloadQueue = new HashMap<>();
    /**
     * Device info string from GlobalUtils, fixed at construction. matchesSourceKey compares
     * against it, and the 9000 account-index path puts it into the subject.
     */
    public final String sourceKey;

    public ComposingPresenter(MailDataSource repo,
                              ComposingView composingView,
                              SchedulerProvider schedulerProvider) {
        super(composingView, schedulerProvider, repo);
        sourceKey = GlobalUtils.getDeviceInfo(context);
    }

    /**
     * Relabels the BCC self entries for the new account first. It then passes the signature to the
     * view only if signatures are currently included.
     */
    public void setCurrentAccount(AccountItem currentAccount) {
        this.currentAccount = currentAccount;
        Log.i("TAG", "setCurrentAccount: " + this.currentAccount.getEmail());
        updateAutoBcc();
        if (includeSignature) {
            view.setRecipientField(currentAccount.signature, includeSignature);
        }
    }

    public void openAccount() {
        String accountId = currentAccount.getId();
        view.showTitle(accountId);
    }

    public AccountItem getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Reloads the account list from the profile and picks the matching account, or the first one
     * when the id is unknown. It then recalculates whether the signature is included for that
     * account.
     */
    public void selectAccount(String accountId, boolean includeSignature) {
        accounts = AccountManager2.getProfile().getAccounts();
        if(accounts.size() < 2) {
            // Fewer than two accounts makes the view's showDiscardDialog run, and the selection
            // still goes ahead.
            view.showDiscardDialog();
        }
        int accountIndex = findAccountIndex(accountId, accounts);
        currentAccount = accounts.get(accountIndex);
        view.showAccounts(accountIndex, accounts);
        updateSignature(includeSignature);
    }

    /**
     * Linear search by id using TextUtils.equals, so a null id matches an account whose id is
     * null. It returns 0 rather than -1 when nothing matches, which makes the first account the
     * fallback.
     */
    public final int findAccountIndex(String accountId, List<AccountItem> accounts) {
        for (int i = 0; i < accounts.size(); i++) {
            AccountItem item = accounts.get(i);
            if (TextUtils.equals(item.getId(), accountId)) {
                return i;
            }
        }
        return 0;
    }

    public void loadDefaultRecipients() {
        List<RecipientItem> recipients = ContactSync.getRecipients();
        view.showToRecipients(recipients);
    }

    public HashMap<Long, Integer> getDownloadQueue() {
        return downloadQueue;
    }

    public void initFromMessage(String messageId, ComposingActivity.ComposingMode mode) {
        // Without a message id, only the 9000 account-index path does anything: it sets the
        // subject to sourceKey and hides loading.
        if (messageId == null) {
            if (view.getAccountIndex() == 9000) {
                view.setSubject(sourceKey);
                view.hideLoading();
            }
            return;
        }

        // The record is copied into a MessageItem before realm.close(), because managed Realm
        // objects cannot be read after their instance is closed.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> messageRecordRealmQuery = realm.where(MessageRecord.class);
        messageRecordRealmQuery.equalTo("id", messageId);
        MessageRecord messageRecord = messageRecordRealmQuery.findFirst();
        if (messageRecord == null) {
            realm.close();
            return;
        }

        // showDiscardDialog runs only after a stored message has been found.
        view.showDiscardDialog();
        this.mode = mode;
        this.message = new MessageItem(messageRecord);
        realm.close();

        if (view.getAccountIndex() == 9001) {
            view.showReplyTo(message);
        }

        // Inline image loading starts before the mode branches, and it finishes asynchronously
        // through its own subscription.
        loadInlineImages();

        String accountAddress = currentAccount.getEmail();

        // Whether the current account sent the original. The reply branches use it to reply to the
        // original recipients instead of the sender.
        boolean isSender = message.isSender(accountAddress);
        // Opening a draft always continues it as a plain compose, whatever mode was requested.
        if (message.isDraft) {
            this.mode = ComposingActivity.ComposingMode.COMPOSE;
        }
        switch (this.mode) {
            case COMPOSE: {
                importance = message.getImportance();
                view.setImportance(importance);
                ((ComposingView)view).showCcRecipients(message.toRecipients);
                // With appendSelfNow false, a BCC entry that matches the account gets the
                // localized "me" label before the lists are shown.
                markMeRecipients(message.bccRecipients, false);
                ((ComposingView)view).showRecipients(message.ccRecipients, message.bccRecipients);
                this.view.showFromAddress(message.subject);
                MessageItem.Body body = message.body;
                String content = body != null ? body.content : null;
                if (body != null && content != null) {
                    // Content containing a meta tag or base64 data is treated as HTML and loaded
                    // as editable quoted HTML with its inline attachments. Any other content is
                    // passed to setSubject as it is.
                    if (content.contains("<meta") || content.contains("base64")) {
                        String html = MailHtml.ensureEditable(content);
                        quotedText = html;
                        quotedText = MailHtml.injectInputListener(html);
                        List<AttachmentItem> attachments1 = message.inlineAttachments;
                        ((ComposingView) view).showAttachments(quotedText, attachments1);
                    } else {
                        view.setSubject(content);
                    }
                }
                loadMessageAttachments();

                // For a reopened draft, the quoted-text option is checked but hidden, so the user
                // cannot toggle it.
                view.setQuotedTextChecked(true); // check by default
                view.setQuotedTextOptionVisible(false);


                view.finishCompose();
                break;
            }

            case REPLY:
                // Replying to one's own message goes to the original To list minus self. Otherwise
                // it goes to the sender, or to reply-to when the sender has no address.
                if (isSender) {
                    List<RecipientItem> noSelfTo = removeSelfRecipient(message.toRecipients, accountAddress);
                    ((ComposingView)view).showCcRecipients(noSelfTo);
                } else {
                    RecipientItem sender = message.sender;
                    if (sender.address != null) {
                        ((ComposingView)view).showCcRecipients(Arrays.asList(sender));
                    } else if (message.replyTo != null) {
                        ((ComposingView)view).showCcRecipients(message.replyTo);
                    }
                }
                setReplySubject(message.subject);
                setQuotedBody(message);

                view.setQuotedTextChecked(true); // check by default
                view.setQuotedTextOptionVisible(true);

                view.finishCompose();
                break;

            case REPLY_ALL: {
                List<RecipientItem> toRecipients;
                List<RecipientItem> ccRecipients;
                // Reply-all from the sender keeps To and Cc minus self. From anyone else, the
                // sender (or reply-to) is put before the original To list. Example: sender b, To
                // [me, c] and Cc [d] give To [b, c] and Cc [d].
                if (isSender) {
                    toRecipients = removeSelfRecipient(message.toRecipients, accountAddress);
                    ccRecipients = removeSelfRecipient(message.ccRecipients, accountAddress);
                } else {
                    List<RecipientItem> replyRecipients = new ArrayList<>();
                    if (message.sender.address != null) {
                        replyRecipients.add(message.sender);
                    } else if (message.replyTo != null) {
                        replyRecipients.addAll(message.replyTo);
                    }
                    replyRecipients.addAll(message.toRecipients);
                    toRecipients = removeSelfRecipient(replyRecipients, accountAddress);
                    ccRecipients = removeSelfRecipient(message.ccRecipients, accountAddress);
                }

                setRecipients(toRecipients, ccRecipients, accountAddress);

                setReplySubject(message.subject);
                setQuotedBody(message);

                view.setQuotedTextChecked(true); // check by default
                view.setQuotedTextOptionVisible(true);

                view.finishCompose();
                break;
            }

            // Forward fills in body, subject and the original's attachments but no recipients, so
            // focus moves to the recipient field.
            case FORWARD:
                setForwardBody(message);
                setForwardSubject(message.subject);
                loadMessageAttachments();

                view.setQuotedTextChecked(true); // check by default
                view.setQuotedTextOptionVisible(false);
                view.focusToRecipients();
                break;
        }
    }

    /**
     * Clears Cc when both lists hold only the account's own address, so self is not listed twice.
     * The lists passed in are changed in place.
     */
    public final void setRecipients(List<RecipientItem> toRecipients, List<RecipientItem> ccRecipients, String accountAddress) {
        if (toRecipients.size() == 1
                && ccRecipients.size() == 1
                && toRecipients.get(0).address.equals(accountAddress)
                && ccRecipients.get(0).address.equals(accountAddress)) {
            ccRecipients.clear();
        }
        ((ComposingView)view).showCcRecipients(toRecipients);
        ((ComposingView)view).showRecipients(ccRecipients, null);
    }

    /**
     * Strips one leading forward prefix from the subject before showing it, and passes the prefix
     * to setBody separately. Example: a subject made of the prefix plus " Plan" is shown as "
     * Plan", keeping whatever followed the prefix.
     */
    public final void setForwardSubject(String subject) {
        String forwardPrefix = context.getString(R.string.forward_email_prefix);
        if (subject != null && subject.startsWith(forwardPrefix)) {
            subject = subject.substring(forwardPrefix.length());
        }
        view.showFromAddress(subject);
        view.setBody(forwardPrefix);
    }

    /**
     * Same stripping as setForwardSubject, using the reply prefix instead.
     */
    public final void setReplySubject(String subject) {
        String replyPrefix = context.getString(R.string.reply_email_prefix);
        if (subject != null && subject.startsWith(replyPrefix)) {
            subject = subject.substring(replyPrefix.length());
        }
        view.showFromAddress(subject);
        view.setBody(replyPrefix);
    }

    /**
     * Used on restore to show the prefix again without touching the subject. COMPOSE has no case
     * here, so nothing is set for it.
     */
    public final void setPrefixForMode(ComposingActivity.ComposingMode mode) {
        switch (mode) {
            case REPLY:
            case REPLY_ALL:
                view.setBody(context.getString(R.string.reply_email_prefix));
                break;
            case FORWARD:
            case FORWARD_INVITATION:
                view.setBody(context.getString(R.string.forward_email_prefix));
                break;
        }
    }

    /**
     * Returns a new list without the entries whose address equals target, skipping null entries.
     * If self was the only entry, self is kept so the result is not empty. Example: [me, a] gives
     * [a], [me] gives [me], and null or empty input gives a new empty list.
     */
    public final List<RecipientItem> removeSelfRecipient(List<RecipientItem> recipients, String target) {
        if (recipients == null || recipients.isEmpty()) {
            return new ArrayList<>();
        }
        RecipientItem selfRecipient = null;
        List<RecipientItem> noSelfRecipients = new ArrayList<>();
        for (RecipientItem address : recipients) {
            if (address == null) {
                continue;
            }
            if (address.address.equals(target)) {
                selfRecipient = address;
            } else {
                noSelfRecipients.add(address);
            }
        }
        if (noSelfRecipients.isEmpty() && selfRecipient != null) {
            noSelfRecipients.add(selfRecipient);
        }
        return noSelfRecipients;
    }

    public final void setForwardBody(MessageItem message) {
        String html = MailHtml.buildForwardBody(context, message);
        quotedText = html;
        quotedText = MailHtml.injectInputListener(html);
        ((ComposingView) view).showAttachments(quotedText, message.inlineAttachments);
    }

    /**
     * Builds quoted HTML with a header holding the original's date and sender, then makes it
     * editable and shows it. The date and sender are read from the message field, not from the
     * parameter, so the parameter is expected to be that same message.
     */
    public void setQuotedBody(MessageItem message) {
        boolean isEmpty = message.body == null || TextUtils.isEmpty(message.body.content);
        if (isEmpty) {
            quotedText = null;
            ((ComposingView) view).showAttachments(quotedText, null);
            return;
        }

        String dateSentText = DateTimeUtils.formatSeconds(this.message.receivedDateTime, DateTimeUtils.datePattern());

        // Show quote header
        RecipientItem sender = this.message.sender;
        // A missing sender leaves the address part of the header empty instead of failing.
        String address = sender == null ? "" : MailHtml.formatAddress(sender.name, sender.address);
        String quotedHeader = context.getString(R.string.text_quoted_text_header, dateSentText, address);

        String content = message.body == null ? "" : message.body.content;
        String html = MailHtml.buildReplyHtml(content, quotedHeader);
        quotedText = content;
        html = MailHtml.ensureEditable(html);
        quotedText = html;
        quotedText = MailHtml.injectInputListener(html);
        ((ComposingView) view).showAttachments(quotedText, message.inlineAttachments);
    }

    // start compose with mode = FORWARD_INVITATION
    public void startInvitationForward(String eventId, String eventSubject) {
        // Invitation forwards have no source message; only eventId is kept. submitMessage later
        // sends them through forwardEvent instead of building a record.
        view.showDiscardDialog();
        view.showLoading();

        mode = ComposingActivity.ComposingMode.FORWARD_INVITATION;
        this.eventId = eventId;

        setForwardSubject(eventSubject);
        view.showSending();
    }

    public final void loadInlineImages() {
        // Fetches content for inline attachments that lack bytes, stores the results in Realm
        // inside a transaction, and then shows them. Failures are only logged, so the screen keeps
        // working without the images.
        if (message != null && message.hasInlineAttachments()) {
            addDisposable(loadInlineAttachments(message.id, message.inlineAttachments)
                    .subscribe(items -> {
                        if(items != null && !items.isEmpty()) {
                            RealmList<RealmAttachment> attachmentRealmList = RealmAttachment.fromItems(items);
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.insertOrUpdate(attachmentRealmList);
                            realm.commitTransaction();
                            realm.close();
                            ((ComposingView) view).showAttachmentList(items);
                        }

                    }, e -> {
                        Log.e("Attachment", "Error " + e.getMessage(), e);
                    }));
        }
    }

    public Observable<List<AttachmentItem>> loadInlineAttachments(String messageId,
                                                             List<AttachmentItem> items) {
        // Runs loadAttachmentContent for each item and gathers the results. Because of flatMap,
        // the results may arrive in a different order from the items.
        return Observable.from(items)
                .flatMap(item -> loadAttachmentContent(item, messageId))
                .toList();
    }

    public final Observable<AttachmentItem> loadAttachmentContent(AttachmentItem attachment, String messageId) {
        // Items that already carry contentBytes are returned as they are. Otherwise the content is
        // fetched with the account's auth token through TokenRetry and merged into the same item
        // by update.
        if (!TextUtils.isEmpty(attachment.contentBytes)) {
            return Observable.just(attachment);
        }
        return TokenRetry.callWithAuthToken(token -> dataSource.getAttachment(token, messageId, attachment.id), currentAccount, dataSource)
                .compose(schedulersTransformer())
                .map(attachment::update);
    }

    // content is either a "file://" path or encoded image data
    public final Bitmap decodeAttachmentBitmap(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (!content.startsWith("file://")) {
            return FileUtils.decodeBase64Thumbnail(content);
        }
        File file = new File(content.substring(7));
        if (!file.exists()) {
            return null;
        }
        return FileUtils.decodeFileThumbnail(file);
    }

    public void loadMessageAttachments() {
        // Wraps each server attachment of the source message as a ResourceInfo with a thumbnail
        // and appends it. This skips the duplicate and size checks that addAttachments applies,
        // then refreshes the summary.
        List<AttachmentItem> messageAttachments = message.attachments;
        if (messageAttachments == null) {
            return;
        }
        for (AttachmentItem item : messageAttachments) {
            Bitmap bitmap = decodeAttachmentBitmap(item.contentBytes);
            UriUtils.ResourceInfo resourceInfo = new UriUtils.ResourceInfo(item, bitmap);
            attachments.add(resourceInfo);
        }
        refreshAttachmentSummary();
    }

    public void addAttachmentFromUri(Uri uri) {
        UriUtils.ResourceInfo resourceInfo = UriUtils.getResourceInfo(view.getContext(), uri);
        // Rejects a uri whose ResourceInfo cannot be built or is not valid. Otherwise the uri goes
        // through addAttachments for the duplicate and size checks.
        if (resourceInfo == null || !resourceInfo.isValid()) {
            view.showMessageRes(R.string.error_failure_on_add_attachment);
            return;
        }
        addAttachments(Arrays.asList(resourceInfo));
    }

    public void attachUris(List<Uri> uris) {
        final Context context = view.getContext();
        // Resolves the uris on the io scheduler and drops any that resolve to null. The rest are
        // added as one batch on the UI scheduler, without the isValid check that
        // addAttachmentFromUri makes.
        Observable.from(uris)
                .subscribeOn(schedulerProvider.io())
                .map(uri -> UriUtils.getResourceInfo(context, uri))
                .filter(resourceInfo -> resourceInfo != null)
                .toList()
                .observeOn(schedulerProvider.ui())
                .subscribe(resourceInfos -> addAttachments(resourceInfos));
    }

    public final void addAttachments(List<UriUtils.ResourceInfo> resourceInfos) {
        // Duplicates are found by fileName against the current attachments only, not against the
        // rest of the batch. checkAttachmentSize returns -1, 0 or 1. Only 1 adds the batch, starts
        // size estimation and refreshes the summary.
        List<UriUtils.ResourceInfo> infoList = new ArrayList<>();
        for (UriUtils.ResourceInfo resourceInfo : resourceInfos) {
            boolean exists = false;
            for (UriUtils.ResourceInfo info : this.attachments) {
                if (resourceInfo.fileName.equals(info.fileName)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                infoList.add(resourceInfo);
            }
        }
        int sizeCheckResult = checkAttachmentSize(infoList);
        switch (sizeCheckResult) {
            case -1:
                view.showErrorRes(R.string.message_exceed_limit_file_size);
                break;

            case 0:
                view.showErrorRes(R.string.message_exceed_limit_size);
                break;

            default:
                attachments.addAll(infoList);
                computeCompressSizes(infoList);
                refreshAttachmentSummary();
                break;
        }
    }

    // saves the message as a draft, or discards it when there is nothing to save
    public void onSaveClicked() {
        // A new message with nothing to keep is discarded instead of saved. Pending downloads
        // block saving, because a queued attachment gets its uri only when onDownloadComplete
        // runs.
        if (message == null && !hasUnsavedContent()) {
            discardMessage();
        } else {
            if (downloadQueue.isEmpty()) {
                submitMessage(true);
            } else {
                view.showMessageRes(R.string.text_wait_complete_download);
            }
        }
    }

    public void confirmClose() {
        // Asks for confirmation only when there is something to lose. The positive button saves a
        // draft, or for an invitation forward calls setSignatureText with nulls. The neutral
        // Discard button exists only outside invitation forwards.
        if (!hasUnsavedContent()) {
            discardMessage();
            return;
        }
        boolean forwardInvitation = isForwardInvitation();
        int messageRes = forwardInvitation ? R.string.confirm_discard_forward_event
                : R.string.save_draft_confirm;
        androidx.appcompat.app.AlertDialog.Builder builder;
        // Theme mode 0 uses the AlertDialogCustom style; any other mode uses the night style.
        if (ThemeUtils.getThemeMode() == 0) {
            builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AlertDialogCustom);
        } else {
            builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AlertDialogNightCustom);
        }
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.text_ok, (dialogInterface, which) -> {
            if (forwardInvitation) {
                ((ComposingView) this.view).setSignatureText(null, null, !forwardInvitation);
            } else {
                onSaveClicked();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        if (!forwardInvitation) {
            builder.setNeutralButton(R.string.text_discard, (dialogInterface, which) -> discardMessage());
        }
        androidx.appcompat.app.AlertDialog dialog = builder.show();
        // -1, -2 and -3 are DialogInterface's positive, negative and neutral button ids.
        dialog.getButton(-1).setAllCaps(true);
        dialog.getButton(-2).setAllCaps(true);
        dialog.getButton(-3).setAllCaps(true);
    }

    public void sendWhenReady() {
        // Sending waits for every queued download, just as saving does in onSaveClicked.
        if (downloadQueue.isEmpty()) {
            submitMessage(false);
        } else {
            view.showMessageRes(R.string.text_wait_complete_download);
        }
    }

    /**
     * Sends the message when saveDraft is false and saves a draft when it is true. Recipients and
     * subject are checked first, and invitation forwards leave early. The record's id, folder,
     * subject and body are then set. Only after that does the asynchronous pipeline copy
     * attachments, finish the body and persist the record.
     */
    public final void submitMessage(boolean saveDraft) {
        // prepare and validate recipient data
        List<RecipientItem> toRecipients = ((ComposingView)view).getToRecipients();
        List<RecipientItem> ccRecipients = ((ComposingView)view).getCcRecipients();
        List<RecipientItem> bccRecipients = ((ComposingView)view).getBccRecipients();

        // At account index 9000, the To list comes from getSelectedRecipients, and a non-empty
        // subject is required further down.
        boolean isFeedback = view.getAccountIndex() == 9000;
        if(isFeedback) {
            toRecipients = ((ComposingView)view).getSelectedRecipients();
        }

        // A draft may have no recipients. A send needs at least one across To, Cc and Bcc.
        if (!saveDraft && toRecipients.isEmpty() && ccRecipients.isEmpty() && bccRecipients.isEmpty()) {
            view.showMessageRes(R.string.warn_need_at_least_1_recipient);
            return;
        }

        // Invitation forwards send a plain-text note plus signature to forwardEvent with the To
        // list only. Nothing is written to Realm, and the method returns afterwards.
        if (isForwardInvitation()) {
            view.setCcBccVisible(true);
            view.showProgressMessage(R.string.text_processing, false);
            RTText editor = view.createAttachmentPicker(RTFormat.PLAIN_TEXT);
            String body = editor.getText().toString().trim();
            if (includeSignature) {
                // The separator is added only when the note has text, so an empty note becomes
                // just the signature.
                String separator = body.isEmpty() ? "" : " \n ";
                body += separator + currentAccount.signature;
            }

            List<RecipientVO> recipientVOList = RecipientVO.from(toRecipients);
            ForwardEventVO forwardEventVO = new ForwardEventVO(body, recipientVOList);

            addDisposable(TokenRetry.callWithAuthToken(token -> dataSource.forwardEvent(token, eventId, forwardEventVO), currentAccount, dataSource)
                    .compose(schedulersTransformer())
                    .subscribe(o -> ((ComposingView)view).setSignatureText(null, null, saveDraft),
                            this::handleError, () -> ((ComposingView) view).setCcBccVisible(false)));

            return;
        }

        List<RecipientItem> allRecipients = new ArrayList<>();
        allRecipients.addAll(toRecipients);
        allRecipients.addAll(ccRecipients);
        allRecipients.addAll(bccRecipients);

        // An invalid recipient in any list stops the whole submit with a single error.
        for (RecipientItem recipient : allRecipients) {
            if (!recipient.isValid()) {
                view.showErrorRes(R.string.error_recipient_invalid);
                return;
            }
        }
        // When markMeRecipients returns true, self is appended to BCC under the account's real
        // name. The list object returned by the view is changed directly.
        boolean addSelfBcc = markMeRecipients(bccRecipients, true);
        if (addSelfBcc) {
            bccRecipients.add(createSelfRecipient(true));
        }

        // prepare and validate subject
        String subject = view.getSubject();
        if (isFeedback) {
            if (TextUtils.isEmpty(subject)) {
                view.showMessageRes(R.string.feedback_choose_a_category);
                view.hideLoading();
                return;
            }
            // The category prefix is added only when sending, so a saved draft keeps the bare
            // subject.
            if (!saveDraft) {
                subject = context.getString(R.string.prefix_feedback_subject, subject);
            }
        }

        // create message data
        MessageRecord messageRecord = new MessageRecord();

        // Editing an existing draft keeps its id and conversation, so the stored record is
        // overwritten in place. Replies and forwards get a new local id but stay in the original's
        // conversation. A brand-new message uses its own id as its conversation id.
        if (this.message != null && mode == ComposingActivity.ComposingMode.COMPOSE) {
            messageRecord.setId(this.message.id);
            messageRecord.setConversationId(this.message.conversationId);

        } else {
            // create new ID for draft or outgoing message
            String newId = IdUtils.newLocalId();
            messageRecord.setId(newId);

            // reply/forward doesn't create a new conversation
            String newConversationID = this.message != null ? this.message.conversationId : messageRecord.getId();
            messageRecord.setConversationId(newConversationID);
        }

        String accountId = currentAccount.getId();

        messageRecord.setAccountId(accountId);

        messageRecord.setSenderName(currentAccount.getName());
        messageRecord.setSender(new MessageRecipient(accountId, new RecipientItem(messageRecord.getSenderName(), currentAccount.getEmail())));
        // Drafts are stored as read, and outgoing messages as unread.
        messageRecord.setRead(saveDraft);
        messageRecord.setCreatedTime(DateTimeUtils.nowSeconds());
        messageRecord.setReceivedTime(DateTimeUtils.nowSeconds());

        // get parent folder by its name
        OutlookFolder folderName = saveDraft ? OutlookFolder.Draft : OutlookFolder.Outbox;
        // Looks up the account's Draft or Outbox folder by name. When the account lacks it, the
        // parent id comes from GmailHelper.threadLabelKey with "DRAFT" or "OUTBOX", and the name
        // from the enum.
        FolderItem folder = currentAccount.getFolderByName(folderName.name);

        if (folder == null) {
            messageRecord.setParentFolderId(GmailHelper.threadLabelKey(accountId, saveDraft ? "DRAFT" : "OUTBOX"));
            messageRecord.setParentFolderName((saveDraft ? OutlookFolder.Draft : OutlookFolder.Outbox).name);

        } else {
            messageRecord.setParentFolderId(folder.id);
            messageRecord.setParentFolderName(folder.wellKnownName);
        }

        // Adds the reply or forward prefix only when the subject lacks it, so repeated saves do
        // not stack prefixes.
        applySubjectPrefix(subject, messageRecord);

        messageRecord.setDraft(saveDraft);
        messageRecord.setImportance(importance.name());

        // get content
        RTText editor = view.createAttachmentPicker(RTFormat.HTML);
        String body = editor.getText().toString();

        // At account index 9001, proposal HTML built from eventStartTime and eventEndTime is
        // appended to the body.
        if (view.getAccountIndex() == 9001) {
            String proposalHtml = MailHtml.buildProposalHtml(context, eventStartTime, eventEndTime);
            body += proposalHtml;
        }

        messageRecord.setBody(new BodyRecord(OutlookField.Message.Body.TYPE_HTML, body));
        messageRecord.setToRecipients(MessageRecipient.fromItems(accountId, toRecipients));
        messageRecord.setCcRecipients(MessageRecipient.fromItems(accountId, ccRecipients));
        messageRecord.setBccRecipients(MessageRecipient.fromItems(accountId, bccRecipients));

        // The content resolver and the source message id are taken here, on the calling thread,
        // before the pipeline moves work to io.
        ContentResolver contentResolver = view.getContext().getContentResolver();
        view.showProgressMessage(R.string.text_processing, false);
        view.setCcBccVisible(true);
        // downloadAttachment uses this id to prefix server-side attachment ids. It is null for a
        // fresh compose.
        String composeId = this.message != null ? this.message.id : null;
        // Attachments are copied or re-encoded on io, and failures (null) are dropped. The list
        // and inline images are then set on the record. The body is finished on the UI scheduler,
        // since prepareMessageBody asks the view for quoted HTML. DraftPreparer maps the record,
        // persistence runs on io, and the result is reported on UI.
        Observable.from(attachments)
                .observeOn(schedulerProvider.io())
                .map(resourceInfo -> downloadAttachment(contentResolver, composeId, messageRecord.getId(), resourceInfo))
                .filter(a -> a != null)
                .toList()
                .map(attachmentList -> {
                    messageRecord.setAttachments(IdUtils.toRealmList(attachmentList));
                    if (editor instanceof RTHtml) {
                        embedInlineImages(messageRecord, (RTHtml) editor);
                    }
                    return messageRecord;
                })
                .observeOn(schedulerProvider.ui())
                .flatMap(data -> prepareMessageBody(data, saveDraft))
                .map(new DraftPreparer(this))
                .observeOn(schedulerProvider.io())
                .doOnNext(this::persistMessage)
                .observeOn(schedulerProvider.ui())
                .subscribe(data -> {
                    // On success the toast is shown first, then a sync starts if syncPending is
                    // set, and finally the view gets the saved id, conversation id and draft flag.
                    showSendStatusToast(context, saveDraft);
                    if (syncPending) {
                        triggerMessageSync(context, messageRecord.getId());
                    }
                    ((ComposingView)view).setSignatureText(messageRecord.getId(), messageRecord.getConversationId(), messageRecord.isDraft());                }, this::handleError, () -> ((ComposingView) view).setCcBccVisible(false));
    }

    //save images from android local folder
    public final void embedInlineImages(MessageRecord messageRecord, RTHtml editor) {
        // In the body, each editor image's local path is replaced by "cid:" plus its file name.
        // The file is copied into the message's compose folder as an inline attachment with MIME
        // type "image/" plus its extension, for example "image/png".
        List<RTImage> inlineImages = editor.getImages();
        if (inlineImages == null || inlineImages.isEmpty()) {
            return;
        }

        // Created here when missing so the adds below have a list to go into.
        if (messageRecord.getInlineAttachments() == null) {
            messageRecord.setInlineAttachments(new RealmList<>());
        }

        for (RTImage image : inlineImages) {
            String currentPath = image.getFilePath(null);
            String currentFileName = image.getFileName();
            String currentBodyText = messageRecord.getBody().getContent();
            // String.replace swaps every occurrence of the path, so an image used twice is
            // rewritten in both places.
            String newBodyText = currentBodyText.replace(currentPath, "cid:" + currentFileName);
            messageRecord.getBody().setContent(newBodyText);


            String ext = image.getFileExtension();
            String mimeType = "image/" + ext;
            File output = AttachmentFiles.getComposeFile(context, messageRecord.getId(), currentFileName);

            try (InputStream inputStream = new FileInputStream(new File(currentPath));
                 OutputStream outputStream = new FileOutputStream(output)) {

                FileUtils.copyStream(inputStream, outputStream);
                String resourceUri = "file://" + output.getAbsolutePath();
                RealmAttachment attachment = new RealmAttachment(currentFileName, mimeType, resourceUri);
                messageRecord.getInlineAttachments().add(attachment);

            } catch (IOException e) {
                // A copy failure is logged and that image is skipped, although its path in the
                // body has already been rewritten.
                Log.e(ComposingPresenter.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Row holder for the compress-option dialog. Its three views are bound by the generated
     * ViewBinding class.
     */
    public class ViewHolder extends BaseViewHolder<CompressOption> {
        @BindView(R.id.option)
        public TextView option;
        @BindView(R.id.size)
        public TextView size;
        @BindView(R.id.radio)
        public ImageView radio;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the level label and the formatted total size, and shows a checked radio icon only
         * on the selected row.
         */
        public void bind(CompressOption item, int position, boolean selected) {
            super.bindItem(item, position);
            option.setText(item.label);
            size.setText(FileUtils.formatFileSize(item.size));
            radio.setImageResource(selected ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);
        }
    }

    public final void persistMessage(MessageRecord messageRecord) {
        // Writes the message and its DraftRecord in one transaction and commits them together. A
        // fresh compose gets a new COMPOSE record; otherwise the mode picks the action.
        // FORWARD_INVITATION has no case here, but that mode returns from submitMessage before
        // reaching this method.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        realm.insertOrUpdate(messageRecord);
        if (message == null) {
            // For compose -> init draft compose state
            DraftRecord draftRecord = new DraftRecord(messageRecord.getAccountId(), messageRecord.getId());
            draftRecord.setDraftType(DraftRecord.ComposeAction.COMPOSE);
            realm.insertOrUpdate(draftRecord);

        } else {
            switch (mode) {
                case COMPOSE:
                    // Saving an existing draft again records UPDATE. A non-draft in COMPOSE mode
                    // records COMPOSE.
                    DraftRecord.ComposeAction composeAction = messageRecord.isDraft() ?
                            DraftRecord.ComposeAction.UPDATE : DraftRecord.ComposeAction.COMPOSE;
                    saveDraftState(realm, messageRecord, composeAction);
                    break;

                case REPLY:
                    saveDraftState(realm, messageRecord, DraftRecord.ComposeAction.REPLY);
                    break;

                case REPLY_ALL:
                    saveDraftState(realm, messageRecord, DraftRecord.ComposeAction.REPLY_ALL);
                    break;

                case FORWARD:
                    saveDraftState(realm, messageRecord, DraftRecord.ComposeAction.FORWARD);
                    break;
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    public final void saveDraftState(Realm realm, MessageRecord messageRecord, DraftRecord.ComposeAction composeAction) {
        // Reuses the DraftRecord for this message id if one exists, so repeated saves keep a
        // single record. The source message id, or null, is passed to setRecipients.
        RealmQuery<DraftRecord> query = realm.where(DraftRecord.class);
        query.equalTo("messageId", messageRecord.getId());
        DraftRecord draft = query.findFirst();
        if (draft == null) {
            draft = new DraftRecord(messageRecord.getAccountId(), messageRecord.getId());
        }
        draft.setRecipients(this.message == null ? null : this.message.id);
        draft.setDraftType(composeAction);
        realm.insertOrUpdate(draft);
    }

    public final MessageRecord truncatePreview(MessageRecord message) {
        // Sets bodyPreview to the first 150 characters of the body's plain text. Example: 400
        // characters of text give a 150-character preview. An empty body, or one with no text,
        // leaves the message unchanged.
        if (message.getBody() == null || TextUtils.isEmpty(message.getBody().getContent())) {
            return message;
        }
        String rawText = MailHtml.htmlToText(message.getBody().getContent());

        if (rawText.isEmpty()) {
            return message;
        }
        if (rawText.length() > 150) {
            message.setBodyPreview(rawText.substring(0, 150));
        } else {
            message.setBodyPreview(rawText);
        }
        return message;
    }

    public final RealmAttachment downloadAttachment(ContentResolver contentResolver, String messageId, String messageRecordId, UriUtils.ResourceInfo resourceInfo) {
        // Turns one ResourceInfo into a RealmAttachment. It returns null on a decode or I/O
        // failure, and submitMessage filters those out. In submitMessage it runs on the io
        // scheduler.
        Log.e("Download", resourceInfo.toString());
        // With no uri, the file stays on the server. When both ids are present, the attachment id
        // becomes "messageId|attachmentId"; for example, "m1" and "a9" give "m1|a9".
        if (resourceInfo.uri == null) {
            // this attachment is saved on server
            if (!TextUtils.isEmpty(resourceInfo.attachmentId) && !TextUtils.isEmpty(messageId)) {
                resourceInfo.attachmentId = messageId + "|" + resourceInfo.attachmentId;
            }
            Log.e("Download", "Saved " + resourceInfo);
            return new RealmAttachment(resourceInfo);
        }

        // Local content is written to a file named after the attachment, in the new record's
        // compose folder.
        File output = AttachmentFiles.getComposeFile(context, messageRecordId, resourceInfo.fileName);
        try (InputStream inputStream = contentResolver.openInputStream(resourceInfo.uri);
             OutputStream outputStream = new FileOutputStream(output)) {

            if (!resourceInfo.isImage()) {
                FileUtils.copyStream(inputStream, outputStream);

            } else {
                // Images are copied untouched only at level 0 with no rotation needed. Otherwise
                // they are decoded, rotated upright and re-encoded as JPEG.
                int imageRotation = FileUtils.getImageRotation(context, resourceInfo.uri);

                // if there is no rotation required and compress level == 0,
                //copy bytes without decode
                if (compressLevel == 0 && imageRotation == 0) {
                    FileUtils.copyStream(inputStream, outputStream);

                } else {
                    // we have to decode bitmap, do rotate and then save to file
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    if (bitmap == null) {
                        Log.e("Download", resourceInfo.toString() + " DECODE FAIL");
                        return null;
                    }

                    // Rotating builds a new bitmap. The source bitmap is recycled only if
                    // createBitmap returned a different object.
                    if (imageRotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(imageRotation);
                        Bitmap normalizedImage = Bitmap.createBitmap(
                                bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                        if (normalizedImage != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = normalizedImage;
                    }

                    Long newSize;
                    // Looks up the estimate for the chosen level; a missing estimate counts as -1.
                    Map<Integer, Long> integerLongMap = compressSizes.get(resourceInfo);
                    if (integerLongMap == null || !integerLongMap.containsKey(compressLevel)) {
                        newSize = -1L;
                    } else {
                        newSize = integerLongMap.get(compressLevel);
                    }

                    int quality = 100;
                    // The level's quality is used only when the estimate is positive. Example:
                    // level 2 with an estimate of 80000 encodes at compressQualities[1] = 70. A
                    // negative estimate, or level 0 with rotation, encodes at 100.
                    if (compressLevel != 0 && newSize > 0) {
                        quality = compressQualities[compressLevel - 1];
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                }
            }

            // The local uri and size are taken from the written file, so the stored size reflects
            // any compression.
            resourceInfo.localUri = "file://" + output.getAbsolutePath();
            resourceInfo.size = output.length();
            Log.e("Download", resourceInfo.toString() + " OK " + FileUtils.formatFileSize(resourceInfo.size));
            return new RealmAttachment(resourceInfo);


        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Download", resourceInfo.toString() + " FAIL");
            return null;
        }
    }

    public final Observable<MessageRecord> prepareMessageBody(MessageRecord msg, boolean saveDraft) {
        // Finishes the body before it is persisted. Without quoted text, only a send gets the
        // signature appended. With quoted text, the view's evaluateScript callback supplies the
        // quoted HTML, which is styled and combined with the body and signature (drafts get no
        // signature). The stream emits from that callback, so it completes only when the view
        // answers.
        return Observable.create(emitter -> {
            if (!includeQuotedText) {
                if (includeSignature && !saveDraft) {
                    String separatedBody = MailHtml.buildSignedBody(null, msg.getBody().getContent(), currentAccount.signature);
                    msg.getBody().setContent(separatedBody);
                }
                emitter.onNext(msg);
                emitter.onCompleted();
                return;

            }

            ((ComposingView) view).evaluateScript(o -> {
                String quoted = ThemeUtils.wrapHtmlWithStyle(context, (String) o, false);
                String signature = includeSignature && !saveDraft ? currentAccount.signature : null;

                String separatedBody = MailHtml.buildSignedBody(quoted, msg.getBody().getContent(), signature);
                msg.getBody().setContent(separatedBody);

                // For Gmail accounts, the source message's inline attachments are added as well.
                // This reads message, so a source message must exist in that case.
                if (currentAccount.accountType == AccountType.GMAIL) {
                    if (msg.getInlineAttachments() == null) {
                        msg.setInlineAttachments(new RealmList<>());
                    }
                    RealmList<RealmAttachment> attachmentRealmList = RealmAttachment.fromItems(message.inlineAttachments);
                    msg.getInlineAttachments().addAll(attachmentRealmList);
                }
                emitter.onNext(msg);
                emitter.onCompleted();
            });
        });
    }

    /**
     * Returns -1 when any new item exceeds 10 MiB (10485760 bytes). Returns 0 when the existing
     * and new items together exceed 20 MiB (20971520 bytes), and 1 otherwise. Example: 15 MiB
     * already attached plus a new 6 MiB file makes 21 MiB, so the result is 0 and nothing is
     * added.
     */
    public final int checkAttachmentSize(List<UriUtils.ResourceInfo> items) {
        // check sum of item size
        long totalSize = 0;
        for (UriUtils.ResourceInfo attachmentItem : attachments) {
            totalSize += attachmentItem.size;
        }
        for (UriUtils.ResourceInfo item : items) {
            long sizeInBytes = item.size;
            if (sizeInBytes > 10485760L) {
                return -1;
            }
            totalSize += sizeInBytes;
        }
        return totalSize > 20971520L ? 0 : 1;
    }

    public final void computeCompressSizes(List<UriUtils.ResourceInfo> resources) {
        ContentResolver contentResolver = context.getContentResolver();
        // Estimates JPEG sizes on io for each image that is not waiting for a download. It
        // compresses into a ByteCountingStream at each quality, writing nothing to disk. The
        // results are applied on the UI scheduler.
        addDisposable(Observable.from(resources)
                .observeOn(schedulerProvider.io())
                .filter(res -> res.isImage() && res.downloadId == -1)
                .map(info -> {
                    Map<Integer, Long> sizesMap = new HashMap<>();
                    // Level 0 holds the original size. Images that cannot be decoded, or that fail
                    // to read, copy that size to levels 1 to 3. Every map therefore has keys 0 to
                    // 3, which refreshAttachmentSummary relies on when unboxing.
                    sizesMap.put(0, info.size);
                    try (InputStream inputStream = contentResolver.openInputStream(info.uri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        long srcSize = info.size;
                        if (bitmap == null) {
                            sizesMap.put(1, srcSize);
                            sizesMap.put(2, srcSize);
                            sizesMap.put(3, srcSize);

                        } else {
                            for (int i = 0, length = compressQualities.length; i < length; i++) {
                                int quality = compressQualities[i];
                                ByteCountingStream countingStream = new ByteCountingStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, countingStream);
                                long compressSize = countingStream.getCount();
                                // Output that is no smaller than the source is stored as -srcSize.
                                // Example: a 500000-byte source that gives 620000 at quality 90
                                // stores -500000, while 210000 at quality 50 is stored as it is.
                                sizesMap.put(i + 1, compressSize >= srcSize ? -srcSize : compressSize);
                            }
                            // The decoded bitmap is released once all three estimates are taken.
                            bitmap.recycle();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        sizesMap.put(1, info.size);
                        sizesMap.put(2, info.size);
                        sizesMap.put(3, info.size);
                    }

                    return new AbstractMap.SimpleEntry<>(info, sizesMap);
                })
                .toList()
                .observeOn(schedulerProvider.ui())
                .subscribe(entries -> {
                    // Only entries whose uri still matches a current attachment are stored, so
                    // images removed during estimation are dropped. Entries without a uri are
                    // skipped.
                    for (AbstractMap.SimpleEntry<UriUtils.ResourceInfo, Map<Integer, Long>> entry : entries) {
                        UriUtils.ResourceInfo oldInfo = entry.getKey();
                        if (oldInfo.uri == null) continue;
                        for (UriUtils.ResourceInfo newInfo : this.attachments) {
                            if (newInfo.uri == null) continue;
                            if (oldInfo.uri.toString().equals(newInfo.uri.toString())) {
                                compressSizes.put(oldInfo, entry.getValue());
                                break;
                            }
                        }
                    }
                    refreshAttachmentSummary();
                }));
    }

    public void showAccountPicker(View anchor) {
        // The picker shows only when there are two or more accounts and no source message is
        // loaded.
        if (accounts == null || accounts.size() < 2 || message != null) {
            return;
        }

        ((ComposingView) view).showAccountMenu(anchor, accounts);
    }

    public void updateSignature(boolean includeSignature) {
        // A false argument resets the flag to whether the account has a non-empty signature; true
        // leaves the flag as it is. Either way, the view gets the signature and the flag.
        if (!includeSignature) {
            this.includeSignature = !TextUtils.isEmpty(currentAccount.signature);
        }
        view.setRecipientField(currentAccount.signature, this.includeSignature);
    }

    public final void updateAutoBcc() {
        // Relabels BCC entries marked isMe with the current account's name and address. It does
        // nothing unless view.hasAttachments() is true, auto-BCC is on and the BCC list is not
        // empty.
        if (!view.hasAttachments()) {
            return;
        }
        if (!isAutoBccEnabled()) {
            return;
        }
        // Find & update BCC
        List<RecipientItem> bccRecipients = ((ComposingView)view).getBccRecipients();
        if (bccRecipients == null || bccRecipients.isEmpty()) {
            return;
        }
        for (RecipientItem recipient : bccRecipients) {
            if (recipient.isMe) {
                recipient.name = currentAccount.getName();
                recipient.address = currentAccount.getEmail();
            }
        }
    }

    /**
     * @return true if we have to append self to BCC later, else false.
     */
    public boolean markMeRecipients(List<RecipientItem> bccRecipients, boolean appendSelfNow) {
        if (bccRecipients == null || !isAutoBccEnabled()) {
            return false;   // no more action required
        }
        if (appendSelfNow && bccRecipients.isEmpty() && view.hasAttachments()) {
            return true;

        } else {
            String accountEmail = currentAccount.getEmail();
            for (RecipientItem itemVO : bccRecipients) {
                if (!itemVO.isMe && !itemVO.address.equals(accountEmail)) {
                    continue;
                }
                itemVO.isMe = true;     // marked recipient is sender
                itemVO.name = !appendSelfNow ? context.getString(R.string.me) : currentAccount.getName();
                return false;
            }
        }
        return true;
    }

    public final boolean isAutoBccEnabled() {
        // Reads the auto-BCC preference, which is off when unset.
        return PreferenceStore.getBoolean("key_enable_auto_bcc", false);
    }

    public final void applySubjectPrefix(String subject, MessageRecord messageRecord) {
        // Reply modes and FORWARD add their prefix and a space when the subject lacks it; every
        // other mode stores the subject as it is. In those modes the subject must not be null.
        switch (this.mode) {
            case REPLY:
            case REPLY_ALL:
                if (subject.startsWith(context.getString(R.string.reply_email_prefix))) {
                    messageRecord.setSubject(subject);
                } else {
                    subject = context.getString(R.string.reply_email_prefix) + " " + subject;
                    messageRecord.setSubject(subject);
                }
                break;
            case FORWARD:
                if (subject.startsWith(context.getString(R.string.forward_email_prefix))) {
                    messageRecord.setSubject(subject);
                } else {
                    subject = context.getString(R.string.forward_email_prefix) + " " + subject;
                    messageRecord.setSubject(subject);
                }
                break;
            default:
                messageRecord.setSubject(subject);
        }
    }

    public final boolean hasUnsavedContent() {
        // Content counts as unsaved when the view reports isAttached() or any attachment is
        // present.
        return view.isAttached() || !attachments.isEmpty();
    }

    public void dismissDialog() {
        view.hideLoading();
    }


    public void onSignatureResult(Intent data) {
        // Takes the new signature from the result extra, stores it on the account, and decides
        // again whether to include it.
        if (data != null && data.hasExtra("result_new_signature")) {
            String newSignature = data.getStringExtra("result_new_signature");
            currentAccount.signature = newSignature;
            updateSignature(false);
        }
    }

    public void disableSignature() {
        this.includeSignature = false;
    }

    public void enableSignature() {
        this.includeSignature = true;
    }

    public void chooseImportance() {
        ((ComposingView)view).selectImportance(this.importance, importance -> {
            this.importance = (OutlookField.Message.Importance)importance;
            ((ComposingView)view).setImportance(this.importance);
        });
    }

    public void attachCapturedFile() {
        // Attaches the camera file made by prepareCapture through the usual validity, duplicate
        // and size checks.
        if (mediaFile != null) {
            addAttachmentFromUri(Uri.fromFile(mediaFile));
        }
    }

    public final RecipientItem createSelfRecipient(boolean canUpdateName) {
        // canUpdateName true uses the account name and false uses the localized "me" text. Either
        // way isMe is set, so updateAutoBcc and markMeRecipients find the entry later.
        String name = canUpdateName ? currentAccount.getName() : context.getString(R.string.me);
        String address = currentAccount.getEmail();

        RecipientItem recipient = new RecipientItem(name, address);
        recipient.isMe = true;
        return recipient;
    }

    public void toggleQuotedText() {
        // Flips whether quoted text is included and mirrors it in the checkbox. prepareMessageBody
        // reads the flag at submit time.
        includeQuotedText = !includeQuotedText;
        view.setQuotedTextChecked(includeQuotedText);
    }

    public void loadTimeEvents(List<String> emails, int startTime, int endTime, String tz, TextView textView, ProgressBar progressBar) {
        // Requires a source message with an event, since the query passes message.event.id. It
        // shows progress, then hands the results and the target TextView to the view.
        view.setLoading(progressBar, true);
        addDisposable(applySchedulers(dataSource.getTimeEvents(emails, true, startTime, endTime, message.event.id))
                .subscribe(result -> {
                    Log.e("Result", "" + result.size());
                    ((ComposingView)view).setLoading(progressBar, false);
                    ((ComposingView)view).showEvents(result, textView);
                }, e -> handleError(e)));

    }

    public void showCompressOptions() {
        // Shows no dialog when there are no image estimates. selected is a one-element array so
        // the click lambdas can change it. It holds an adapter position, and Select stores that
        // value as compressLevel.
        if (compressSizes.isEmpty()) {
            return;
        }
        View popupView = View.inflate(context, R.layout.popup_compress_options, null);
        RecyclerView listView = popupView.findViewById(R.id.listView);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setView(popupView);
        List<CompressOption> options = buildCompressOptions();

        final int[] selected = new int[1];
        // Level 0 preselects the row at position 1.
        selected[0] = compressLevel == 0 ? 1 : compressLevel;


        BaseAdapter<CompressOption, ViewHolder> adapter = new BaseAdapter<CompressOption, ViewHolder>(options) {

            @Override
            public void bindItemToHolder(ViewHolder holder, int position) {
                holder.bind(getItemAt(position), position, selected[0] == position);
            }

            @Override
            public ViewHolder newHolder(View itemView) {
                return new ViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
                super.onBindViewHolder(viewHolder, position);
                final View itemView = viewHolder.itemView;
                if (itemView == null) {
                    return;
                }

                // Clicking a row moves the selection and rebinds every row, so the radio mark
                // moves with it.
                itemView.setOnClickListener(view -> {
                    selected[0] = position;
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_compress_options;
            }
        };

        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        View btnCancel = popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> dialog.dismiss());

        View btnSelect = popupView.findViewById(R.id.btnCompress);
        btnSelect.setOnClickListener(view -> {
            compressLevel = selected[0];
            refreshAttachmentSummary();
            dialog.dismiss();
        });

        dialog.show();
    }

    public final void refreshAttachmentSummary() {
        // Sums each estimated image's size at the current level. Absolute values are used so
        // negated "no gain" entries count at their original size; for example, 300000 and -500000
        // give 800000. Attachments without an entry in compressSizes are not counted.
        int countCompress = compressSizes.size();
        long totalSize = 0;
        for (Map<Integer, Long> item : compressSizes.values()) {
            long sizeBytes = item.get(compressLevel);
            totalSize += Math.abs(sizeBytes);
        }

        view.showAttachmentPreview(attachments, countCompress, compressLevel, totalSize);
    }

    public final List<CompressOption> buildCompressOptions() {
        // Totals the absolute sizes per level across all images, skipping zeros. Each level is
        // labeled from the composing_compress_levels array by index, and the options are sorted by
        // level. Example: images of 1000 and 2000 bytes at level 0 give one option of 3000 bytes.
        Map<Integer, Long> sizeMap = new HashMap<>();
        for (Map<Integer, Long> imageItem : compressSizes.values()) {

            for (Map.Entry<Integer, Long> entry : imageItem.entrySet()) {
                Long size = entry.getValue();
                if (size == 0) {
                    continue;
                }
                size = Math.abs(size);
                Integer key = entry.getKey();
                Long currentSize = sizeMap.get(key);
                if (currentSize != null) {
                    size = currentSize + size;
                }
                sizeMap.put(key, size);
            }
        }

        String[] compressLevels = context.getResources().getStringArray(R.array.composing_compress_levels);
        List<CompressOption> compressOptions = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : sizeMap.entrySet()) {
            Integer level = entry.getKey();
            String label = compressLevels[level];
            long size = entry.getValue();
            size = Math.abs(size);
            compressOptions.add(new CompressOption(level, label, size));
        }

        Collections.sort(compressOptions);

        return compressOptions;
    }

    public void addSelfBcc() {
        // Adds a self BCC entry labeled "me" when markMeRecipients reports that none exists and
        // auto-BCC is on.
        boolean addAuto = markMeRecipients(((ComposingView)view).getBccRecipients(), false);
        if (addAuto) {
            ((ComposingView)view).showRecipients(null, Arrays.asList(createSelfRecipient(false)));
        }
    }

    public void saveState(Bundle outState, int feedbackMode) {
        // Saves nothing when there is no account. mode is saved by ordinal, so changing the order
        // of ComposingMode would restore the wrong mode. Attachments are saved as parcelables and
        // downloadQueue as a Serializable.
        if (currentAccount == null) {
            return;
        }
        outState.putInt("key_feedback_mode", feedbackMode);
        outState.putString("key_account_id", currentAccount.getId());
        if (message != null) {
            outState.putString("key_message_id", message.id);
        }
        outState.putString("key_event_id", eventId);

        outState.putInt("key_type", mode.ordinal());

        if (mediaFile != null) {
            outState.putString("key_media_path", mediaFile.getAbsolutePath());
        }

        if (!attachments.isEmpty()) {
            ArrayList<UriUtils.ResourceInfo> resourceInfoList = new ArrayList<>(attachments);
            outState.putParcelableArrayList("key_attachments", resourceInfoList);
        }

        outState.putBoolean("key_include_signature", includeSignature);
        outState.putString("key_important", importance.name());
        outState.putBoolean("key_include_quoted_text", includeQuotedText);
        outState.putInt("key_compress_level", compressLevel);
        outState.putBoolean("key_show_cc_bcc", view.hasAttachments());
        outState.putString("key_quoted_text", quotedText);
        outState.putSerializable("key_download_queue", downloadQueue);

    }

    public void restoreState(Bundle savedInstanceState) {
        // Reads back what saveState wrote. A missing key_type keeps the current mode.
        int type = savedInstanceState.getInt("key_type", -1);
        if (type != -1) {
            mode = ComposingActivity.ComposingMode.values()[type];
        }

        setPrefixForMode(mode);

        // For invitation forwards, only the event id and their screen state are restored, and the
        // method stops there.
        if (mode == ComposingActivity.ComposingMode.FORWARD_INVITATION) {
            eventId = savedInstanceState.getString("key_event_id");
            view.showDiscardDialog();
            view.showSending();
            view.hideKeyboard();
            String prefix = context.getString(R.string.forward_email_prefix);
            view.setBody(prefix);
            return;
        }

        String messageId = savedInstanceState.getString("key_message_id");
        message = loadMessage(messageId);
        if(message != null) {
            view.showDiscardDialog();
        }

        String mediaPath = savedInstanceState.getString("key_media_path");
        if (mediaPath != null) {
            mediaFile = new File(mediaPath);
        }

        List<UriUtils.ResourceInfo> resourceInfoList = savedInstanceState.getParcelableArrayList("key_attachments");
        // compressSizes is not saved, so size estimation runs again, but only for attachments
        // marked isLocal.
        if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
            attachments.addAll(resourceInfoList);
            List<UriUtils.ResourceInfo> newAttachments = new ArrayList<>();
            for (UriUtils.ResourceInfo item : attachments) {
                if (item.isLocal) {
                    newAttachments.add(item);
                }
            }
           computeCompressSizes(newAttachments);
            refreshAttachmentSummary();
        }

        String importance = savedInstanceState.getString("key_important");
        // A missing importance falls back to Normal; an unknown name makes valueOf throw.
        this.importance = importance == null ? OutlookField.Message.Importance.Normal : OutlookField.Message.Importance.valueOf(importance);
        view.setImportance(this.importance);
        includeQuotedText = savedInstanceState.getBoolean("key_include_quoted_text");
        includeSignature = savedInstanceState.getBoolean("key_include_signature");
        compressLevel = savedInstanceState.getInt("key_compress_level");

        boolean showCcBcc = savedInstanceState.getBoolean("key_show_cc_bcc");
        if (showCcBcc) {
            view.showCcBcc();
        }
        if (!includeSignature) {
            view.hideSignature();
        }

        quotedText = savedInstanceState.getString("key_quoted_text");
        // Quoted text is made editable again only when a source message was restored.
        if (message != null && !TextUtils.isEmpty(quotedText)) {
            quotedText = MailHtml.ensureEditable(quotedText);
            quotedText = MailHtml.injectInputListener(quotedText);
            ((ComposingView) view).showAttachments(quotedText, message.inlineAttachments);
        }

        // restore UI status
        switch (mode) {
            // Compose and forward hide the quoted-text option. Replies show it with the saved
            // choice.
            case COMPOSE:
            case FORWARD:
                view.setQuotedTextChecked(true);
                view.setQuotedTextOptionVisible(false);
                break;

            case REPLY_ALL:
            case REPLY:
                view.setQuotedTextChecked(includeQuotedText);
                view.setQuotedTextOptionVisible(true);
                break;
        }

        int feedbackMode = savedInstanceState.getInt("key_feedback_mode");
        if (feedbackMode == 9000) {
            view.showSaveDraftDialog();
        }
        // Falls back to an empty queue when the bundle holds none.
        downloadQueue = (HashMap<Long, Integer>) savedInstanceState.get("key_download_queue");
        if(downloadQueue == null) {
            downloadQueue = new HashMap<>();
        }
    }

    public final MessageItem loadMessage(String messageId) {
        // Returns this.message, which keeps its previous value when no record matches.
        if (messageId == null) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("id", messageId);
        MessageRecord messageRecord = query.findFirst();
        if (messageRecord != null) {
            this.message = new MessageItem(messageRecord);
        }
        realm.close();
        return message;
    }

    public void onDownloadComplete(long downloadId) {
        // Resolves a finished download and sets the matching attachment's uri. The attachment's
        // queue entry id goes back to the view and the entry is removed from the queue. Resetting
        // downloadId to -1 lets computeCompressSizes include it, and all attachments are estimated
        // again. An unknown id or a null uri changes nothing.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            return;
        }

        for (UriUtils.ResourceInfo resourceInfo : attachments) {
            if (resourceInfo.downloadId != downloadId) {
                continue;
            }
            resourceInfo.uri = uri;
            Integer entryId = downloadQueue.get(downloadId);
            view.setSelectedAccount(entryId);
            downloadQueue.remove(downloadId);
            resourceInfo.downloadId = -1;
            computeCompressSizes(attachments);
            refreshAttachmentSummary();
            break;
        }

    }

    public void showForward() {
        view.showForward(message);
    }

    public void shareMessage() {
        view.showDraft(message);
    }

    public boolean hasAccounts() {
        // With no profile or no accounts, the view shows sending progress and false is returned.
        ProfileItem profileItem = AccountManager2.getProfile();
        if(profileItem == null) {
            view.showSendingProgress();
            return false;
        }

        List<AccountItem> accountItems = profileItem.getAccounts();
        if(accountItems == null || accountItems.isEmpty()) {
            view.showSendingProgress();
            return false;
        }
        return true;
    }

    public boolean matchesSourceKey(String value) {
        return sourceKey.equals(value);
    }

    public boolean isForwardInvitation() {
        return this.mode == ComposingActivity.ComposingMode.FORWARD_INVITATION;
    }

    public String getQuotedText() {
        return quotedText;
    }

    public void setQuotedText(String quotedText) {
        this.quotedText = quotedText;
    }

    public boolean setEventTimeRange(int startTimeInSec, int endTimeInSec) {
        // Rejects a start time after the end time; equal times pass. Example: 3600 to 1800 shows
        // an error and returns false.
        if (startTimeInSec > endTimeInSec) {
            view.showErrorRes(R.string.error_event_time_invalid);
            return false;
        }
        this.eventStartTime = startTimeInSec;
        this.eventEndTime = endTimeInSec;

        view.onSelectionChanged(startTimeInSec, endTimeInSec);
        return true;
    }

    public void prepareCapture() {
        // After write permission is granted, creates the capture file and hands it to the view.
        // attachCapturedFile attaches it later.
        view.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
                mediaFile = createCaptureFile();
                view.attachFile(mediaFile);
            }
        });
    }

    public final File createCaptureFile() {
        // Creates a unique ".jpg" file under the app's external "Capture" directory, named from a
        // yyyyMMdd_HHmmss stamp plus a random part. Returns null if creation fails.
        File imageFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir("Capture");
        try {
            imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    public void requestFileSelection(final int position) {
        view.request(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
                view.showFilePicker(position);
            }
        });
    }

    public void handlePickedFile(final Intent data) {
        // Sets syncPending before the permission request, so the next successful submit starts a
        // sync even if permission is denied.
        markSyncPending();
        view.request(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                view.startActivityIntent(data);
            }

            @Override
            public void onDenied() {
                view.showToolbarTitle(-1);
            }
        });
    }

    public void markSyncPending() {
        syncPending = true;
    }

    public void discardMessage() {
        // Only an existing message in COMPOSE mode touches storage. In every other case, the view
        // just gets setSignatureText with nulls.
        if (message == null || mode != ComposingActivity.ComposingMode.COMPOSE || mode == ComposingActivity.ComposingMode.FORWARD_INVITATION) {
            view.setSignatureText(null, null, false);
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("id", message.id);
        MessageRecord messageRecord = query.findFirst();

        if (messageRecord == null) {
            realm.close();
            view.setSignatureText(null, null, false);
            return;
        }

        FolderItem folderItem = currentAccount.getFolderByName(OutlookFolder.Trash.name);
        String labelId;
        String operationId = UUID.randomUUID().toString();

        realm.beginTransaction();
        // A record with a draft label only loses that label. Otherwise its folder link is pointed
        // at Trash under a new operation id, creating the MessageFolderEntity if it is missing,
        // and the record's folder fields are updated to match.
        if (messageRecord.hasDraftLabel()) {
            messageRecord.clearDraftLabel();

        } else {
            labelId = folderItem.id;

            RealmQuery<MessageFolderEntity> labelQuery = realm.where(MessageFolderEntity.class);
            labelQuery.equalTo("messageId", messageRecord.getId());
            MessageFolderEntity messageFolderEntity = labelQuery.findFirst();
            if (messageFolderEntity == null) {
                messageFolderEntity = new MessageFolderEntity(
                        messageRecord.getAccountId(),
                        messageRecord.getId(),
                        operationId, messageRecord.getConversationId(),
                        labelId);
            } else {
                messageFolderEntity.replaceLabel(operationId, labelId);
            }

            realm.insertOrUpdate(messageFolderEntity);
            messageRecord.setParentFolderId(labelId);
            messageRecord.setParentFolderName(folderItem.wellKnownName);
        }

        realm.commitTransaction();

        realm.close();

        // The operation id goes to SyncDataService after the commit. In the draft-label branch, no
        // entity was written with that id.
        SyncDataService.startTransactionActions(context, operationId);
        view.setHtmlBody(message.conversationId);
    }

    public void removeAttachment(UriUtils.ResourceInfo attachmentItem) {
        // Removes the attachment from all three collections that track it, then refreshes the
        // totals.
        this.attachments.remove(attachmentItem);
        downloadQueue.remove(attachmentItem.downloadId);
        compressSizes.remove(attachmentItem);
        refreshAttachmentSummary();
    }

    public static void triggerMessageSync(Context context, String messageId) {
        // Starts a sync for the message only when the network is available; otherwise nothing is
        // scheduled here.
        if(NetworkUtils.isNetworkAvailable()) {
            SyncDataService.startActionItems(context, Arrays.asList(messageId));
        }
    }

    public static void showSendStatusToast(Context context, boolean isDraft) {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        // Drafts get no toast. A send shows "sending" when online and "queued" when offline.
        if(!isDraft) {
            Toast.makeText(context, networkAvailable ? R.string.sending_email : R.string.queued_for_later, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One compression level shown in the dialog, with its label and total size. Options sort by
     * level alone.
     */
    public static class CompressOption extends BaseItem implements Comparable<CompressOption> {
        public int level;
        public String label;
        public long size;

        public CompressOption(int level, String label, long size) {
            this.level = level;
            this.label = label;
            this.size = size;
        }


        @Override
        public int compareTo(CompressOption other) {
            return Integer.compare(level, other.level);
        }
    }

}
