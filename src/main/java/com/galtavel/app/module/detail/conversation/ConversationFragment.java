/*
 * Shows one mail conversation as a list of messages under a subject header, and turns row taps,
 * menu items and dialog answers into calls on the injected presenter. initViews reads the
 * arguments written by setConversationArguments and asks the presenter to load the conversation.
 * Each message list then delivered to setMessages either builds the adapter or is merged into the
 * adapter's list, keeping each row's expanded and web view state. The expanded flags and the
 * scroll offset are saved in onSaveInstanceState and restored in onViewStateRestored, then used by
 * setMessages and onMessagesLoaded. Dialog results come back through onDialogPositive and
 * handleActionResult, and outcomes that close the conversation go to the host activity.
 */
package com.galtavel.app.module.detail.conversation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.app.util.HTMLPrintUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import app.ui.callback.ActionResultListener;
import app.mail.conversation.FolderMappingDialog;
import app.mail.conversation.ConversationModule;
import app.mail.conversation.ConversationPresenter;
import app.mail.conversation.ConversationView;
import app.mail.conversation.DaggerConversationComponent;
import app.mail.conversation.UndoSendCallback;
import mail.detail.pager.ConversationHost;
import app.mvp.BaseFragment;
import app.mvp.BasePresenter;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.PermissionUtils;
import app.format.ThemeUtils;
import app.network.di.NetworkUtils;
import app.ui.BottomMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the presenter's view, the adapter's item and recipient listener, the folder dialog
 * callback, the dialogs' result listener and a page listener of the pager activity, which
 * registers it once the first messages arrive.
 */
public class ConversationFragment extends BaseFragment<ConversationHost, ConversationPresenter>
        implements ConversationView<ConversationPresenter>, ListItemCallbacks, FolderMappingDialog.Callback,
        ActionResultListener<Object, ActionResultItem>, MailConversationAdapter.RecipientClickListener,
        app.feature.mail.ui.conversation.MailDetailPresenter.PageListener {

    @BindView(R.id.txtSubject)
    public TextView txtSubject;
    @BindView(R.id.rvEmail)
    public RecyclerView rvEmail;
    @BindView(R.id.rootView)
    public ViewGroup rootView;
    /**
     * Stays null until the first setMessages call, so the menu, reply and prepare-menu handlers
     * check it before use.
     */
    public MailConversationAdapter adapter;
    /**
     * Holds the vertical scroll offset restored from the "key_child_position" entry; it stays -1
     * until a saved state is restored, and onMessagesLoaded scrolls by this many pixels.
     */
    public int childPosition = -1;
    public String accountId, folderId;
    public int viewMode;
    public int folderType;
    public boolean tabletOpen;
    /**
     * Expanded flag per message, index-aligned with the message list as it was when state was
     * saved; it stays null unless a saved state held "key_expands".
     */
    public boolean[] expandedStates = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mail_conversation;
    }

    @Override
    public void injectDependencies() {
        // Builds the component with this fragment as the conversation view and fills the injected
        // fields, the presenter included, that every other method calls into.
        DaggerConversationComponent.Builder builder = DaggerConversationComponent.builder();
        builder.appComponent(getComponent());
        builder.conversationModule(new ConversationModule(this));
        builder.build().inject(this);
    }

    @Override
    public void initViews(View view) {
        // The arguments are the bundle from setConversationArguments; a missing int key reads as 0
        // and a missing string key as null.
        Bundle bundle = getArguments();

        final int position = bundle.getInt("arg_position");
        int length = bundle.getInt("arg_count");
        accountId = bundle.getString("arg_account_id");
        String conversationId = bundle.getString("arg_conversation_id");
        String currentId = bundle.getString("arg_message_id");
        folderId = bundle.getString("arg_folder_id");
        folderType = bundle.getInt("arg_folder_type");
        viewMode = bundle.getInt("arg_view_mode");

        // The loaded messages come back through the ConversationView callbacks below, such as
        // setMessages and onMessagesLoaded.
        presenter.loadConversation(position, length, accountId, folderId, folderType, conversationId, currentId, viewMode);
    }

    /** The pager shows page pos: the page loaded for it marks its unread messages read. */
    @Override
    public void onPageSelected(int pos) {
        // Hands the presenter the page index together with the current message list.
        presenter.onConversationFocus(pos, adapter.getItems());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // One flag per row, at the same index as its message, so that setMessages can reapply them
        // to the reloaded list after recreation.
        if (adapter != null) {
            boolean[] expands = new boolean[adapter.getItemCount()];
            for (int i = 0; i < adapter.getItems().size(); i++) {
                MessageItem messageItem = (MessageItem) adapter.getItems().get(i);
                expands[i] = messageItem.isExpanded;
            }
            outState.putBooleanArray("key_expands", expands);
        }
        // the child position is looked up but not used; the scroll offset is saved instead
        View bottomChild = rvEmail.findChildViewUnder(0, rvEmail.computeVerticalScrollExtent());
        int childPositionTemp = rvEmail.getChildAdapterPosition(bottomChild);
        // The saved value is the pixel scroll offset, under the child-position key;
        // onViewStateRestored copies it into childPosition and onMessagesLoaded scrolls by it.
        outState.putInt("key_child_position", rvEmail.computeVerticalScrollOffset());
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the page listener added in setMessages, so the pager activity no longer calls
     * into a fragment whose view is gone.
     */
    @Override
    public void onDestroyView() {
        ((mail.detail.pager.ConversationPagerActivity) activity).removeListener((app.feature.mail.ui.conversation.MailDetailPresenter.PageListener) this);
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first creation, when nothing was saved.
        if (savedInstanceState == null) {
            return;
        }

        // The keys are only present when onSaveInstanceState ran; without "key_expands"
        // expandedStates stays null and setMessages falls back to expanding the first message.
        if (savedInstanceState.containsKey("key_expands")) {
            expandedStates = savedInstanceState.getBooleanArray("key_expands");
        }
        if (savedInstanceState.containsKey("key_child_position")) {
            childPosition = savedInstanceState.getInt("key_child_position");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setMessages(List<MessageItem> messageItems) {
        // Reapplies the saved flags by index; the loop stops at the shorter length, so with 3
        // saved flags and 5 messages only messages 0 to 2 take saved values and messages 3 and 4
        // keep their own.
        if (expandedStates != null) {
            for (int i = 0; i < messageItems.size() && i < expandedStates.length; i++) {
                MessageItem messageItem = messageItems.get(i);
                messageItem.isExpanded = expandedStates[i];
            }
        } else {
            // Without saved flags only the first message is expanded; this needs a non-empty list,
            // since get(0) throws on an empty one.
            messageItems.get(0).isExpanded = true;
        }

        // The first delivery creates the adapter, wires both listeners, sets the layout manager
        // and draws the subject.
        if (adapter == null) {
            adapter = new MailConversationAdapter(messageItems, activity, ((ConversationHost) activity).getAdapterOptions(), folderType, this);
            adapter.setRecipientClickListener(this);
            // the rows' taps (attachments, reply, invitation answers...) come back to onItemClick
            adapter.setListener(this);
            rvEmail.setLayoutManager(new LinearLayoutManager(activity));
            rvEmail.setAdapter(adapter);
            updateSubject(messageItems);
            // The host is told the conversation is shown and the fragment joins the pager's page
            // listeners; onDestroyView removes it again.
            activity.onConversationShown(this);
            ((mail.detail.pager.ConversationPagerActivity) activity).addListener((app.feature.mail.ui.conversation.MailDetailPresenter.PageListener) this);
        } else {
            // Later deliveries edit the list returned by getItems in place and then notify the
            // adapter, so the rows are expected to rebind from that list rather than from a new
            // adapter.
            List<MessageItem> oldData = adapter.getItems();

            // keep the expand and web view state of the old items

            int oldSize = oldData.size();
            int newSize = messageItems.size();
            // For each index both lists share, the new item inherits the old item's expanded flag,
            // web scale and web height and takes its slot, so a refresh does not collapse rows or
            // reset their measured height.
            for (int i = 0, minSize = Math.min(oldSize, newSize); i < minSize; i++) {
                MessageItem oldItem = oldData.get(i);
                MessageItem newItem = messageItems.get(i);
                newItem.isExpanded = oldItem.isExpanded;
                newItem.webScalePercent = oldItem.webScalePercent;
                newItem.webHeight = oldItem.webHeight;
                oldData.set(i, newItem);
            }

            // The surplus old items are dropped or the extra new items appended in the adapter
            // list. The removed or inserted range notifies about items beyond index
            // min(oldSize, newSize).
            if (oldSize == newSize) {
                adapter.notifyItemRangeChanged(0, oldSize);
            } else if (oldSize > newSize) {
                // With 5 old items and 3 new ones, indexes 3 and 4 are cleared, rows 0 to 2 are
                // reported changed and 2 rows from index 3 removed; with 4 old and 6 new, indexes
                // 4 and 5 are appended, rows 0 to 3 changed and 2 inserted at index 4.
                oldData.subList(newSize, oldSize).clear();
                adapter.notifyItemRangeChanged(0, newSize);
                adapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
            } else {
                oldData.addAll(messageItems.subList(oldSize, newSize));
                adapter.notifyItemRangeChanged(0, oldSize);
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
            }
        }
    }


    @Override
    public void onMessagesLoaded(List<MessageItem> mailItems) {
        // A null argument falls back to the adapter's current list for the subject.
        List<MessageItem> messages = (mailItems != null) ? mailItems : adapter.getItems();
        // Posted so the scroll runs after the pending layout; the view is checked for null because
        // the runnable can run later.
        rvEmail.post(new Runnable() {
            @Override
            public void run() {
                if (rvEmail != null) {
                    rvEmail.smoothScrollBy(0, childPosition);
                }
            }
        });

        updateSubject(messages);
    }

    /**
     * Builds the header from the last message's subject, or a placeholder string when it is empty;
     * Gmail accounts get their folder labels drawn in, and flag and mute icons are appended. The
     * list must not be empty.
     */
    public final void updateSubject(List<MessageItem> messages) {
        MessageItem lastMail = messages.get(messages.size() - 1);

        String subject = TextUtils.isEmpty(lastMail.subject) ? getString(R.string.text_no_subject) : lastMail.subject;
        SpannableStringBuilder spannableString;
        AccountItem accountItem = AccountManager2.getAccount(accountId);
        // Assumes AccountManager2 returns an account for the fragment's accountId.
        if (accountItem.accountType == AccountType.GMAIL) {
            spannableString = DisplayUtils.buildFolderLabels(activity, subject, messages, false, "", false);
        } else {
            spannableString = new SpannableStringBuilder(subject);
        }
        if (presenter.anyFlagged(messages)) {
            // The appended dash is the character the image span covers (length - 1 to length), so
            // the icon replaces it and the space keeps it apart from the text; the mute icon below
            // is added the same way.
            spannableString.append(" -");
            spannableString.setSpan(new ImageSpan(activity, R.drawable.ic_flag_large_with_padding,
                    DynamicDrawableSpan.ALIGN_BASELINE), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (presenter.isConversationPinned()) {
            spannableString.append(" -");
            spannableString.setSpan(new ImageSpan(activity, R.drawable.ic_mute_large_with_padding,
                    DynamicDrawableSpan.ALIGN_BASELINE), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        txtSubject.setText(spannableString);
    }

    @Override
    public void onMessageUpdated(final int position, MessageItem mailItem) {
        // The row is updated first and the scroll is posted, so it moves to the row after the
        // adapter has rebound it.
        adapter.updateItem(position, mailItem);
        rvEmail.post(new Runnable() {
            @Override
            public void run() {
                rvEmail.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Copies the download state of a fetched attachment into every attachment of the message at
     * this row whose id matches, then rebinds the row with the attachment as payload. position
     * must be a valid row index, as get throws otherwise; an empty list or a message without
     * attachments leaves the rows untouched.
     */
    public void updateAttachment(int position, AttachmentItem attachment) {
        List<MessageItem> messages = adapter.getItems();
        if (messages == null || messages.isEmpty()) {
            return;
        }

        MessageItem messageItem = messages.get(position);
        if (messageItem == null) {
            return;
        }

        List<AttachmentItem> attachments = messageItem.attachments;
        if (attachments == null) {
            return;
        }

        for (AttachmentItem item : attachments) {
            if (item.id.equals(attachment.id)) {
                item.isDownloading = attachment.isDownloading;
                item.downloadedFile = attachment.downloadedFile;
            }
        }

        adapter.notifyItemChanged(position, attachment);
    }

    /**
     * Returns early with no arguments, or when state is being restored while the activity is not
     * marked as recreated; in that case tabletOpen keeps its default of false.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() == null) {
            return;
        }

        if (!activity.isRecreated() && savedInstanceState != null) {
            return;
        }

        // In tablet mode the fragment adds no options menu, and performFolderAction hands actions
        // to the host activity instead.
        tabletOpen = getArguments().getBoolean("arg_tablet_open", false);
        setHasOptionsMenu(!tabletOpen);

        if (activity.isRecreated()) {
            // The recreated mark is cleared once it has been read here.
            activity.setRecreated(false);
        }
    }

    /**
     * Dispatches the integer action codes sent by the adapter rows and by the dialogs that take
     * this fragment as listener; codes not listed do nothing. For most codes entry is the tapped
     * message and position its row.
     */
    @Override
    public void onItemClick(int action, BaseItem entry, View view, final int position) {
        MessageItem messageItem;
        List<MessageItem> items;
        switch (action) {
            case 4:
                final Object data = entry;
                // Downloading needs storage permission; once granted, the message is looked up
                // again in the current list because the list may have changed while the permission
                // prompt was open, and a message no longer present (index -1) is skipped.
                activity.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        MessageItem o = (MessageItem) data;
                        List<MessageItem> mailItems = adapterOf(ConversationFragment.this).getItems();
                        int indexPosition = mailItems.indexOf(o);
                        if (indexPosition == -1) {
                            return;
                        }

                        ((ConversationPresenter) presenterForSave(ConversationFragment.this)).downloadAllAttachments(indexPosition, o);
                    }
                });
                break;
            case 11:
                messageItem = (MessageItem) entry;
                items = adapter.getItems();
                presenter.resolveEventResponse(messageItem, items);
                break;

            case 12:
                messageItem = (MessageItem) entry;
                // Availability is loaded once per message: onEventAvailabilityLoaded sets this
                // list, after which further taps return here.
                if (messageItem.listEventAvailability != null) {
                    return;
                }
                // The email address of every account is sent so availability is checked across all
                // of them.
                List<AccountItem> accountItems = AccountManager2.getInstance().getAccounts();
                List<String> accountAlias = new ArrayList<>();
                for (AccountItem account : accountItems) {
                    accountAlias.add(account.getEmail());
                }
                // The range runs from the start of the event's first day to the end of its last
                // day, in seconds cast to int.
                int end = (int) DateTimeUtils.endOfDaySeconds(messageItem.event.end.getTimeInSecond());
                int start = (int) DateTimeUtils.startOfDaySeconds(messageItem.event.start.getTimeInSecond());

                presenter.loadTimeEvents(position, accountAlias, start, end, messageItem.event.id);
                break;

            // Here position is the index of the attachment inside the message, while
            // indexPosition, found after the permission grant, is the message's row.
            case 3:
                final Object item = entry;
                activity.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        MessageItem o = (MessageItem) item;
                        List<MessageItem> mailItems = adapterOf(ConversationFragment.this).getItems();
                        int indexPosition = mailItems.indexOf(o);
                        if (indexPosition == -1) {
                            return;
                        }
                        AttachmentItem mailAttachmentItem = o.attachments.get(position);
                        ((ConversationPresenter) presenterForDelete(ConversationFragment.this))
                                .downloadAttachment(indexPosition, o.id, mailAttachmentItem);
                    }
                });
                break;

            case 6:
                // Reply, reply all and forward all open the composer on the tapped message rather
                // than on the first row as the bottom buttons do.
                presenter.openComposer(ComposingActivity.ComposingMode.REPLY, (MessageItem) entry);
                break;

            case 7:
                presenter.openComposer(ComposingActivity.ComposingMode.REPLY_ALL, (MessageItem) entry);
                break;

            case 8:
                presenter.openComposer(ComposingActivity.ComposingMode.FORWARD, (MessageItem) entry);
                break;

            case 1:
                // The prefetched attachments come back through onInlineAttachmentsLoaded with the
                // same row position.
                presenter.prefetchInlineAttachments((MessageItem) entry, position);
                break;

            case 10:
                // Prints only the tapped message; the print-all menu item passes the whole list.
                activity.showProgress(false);
                HTMLPrintUtils.printMessages(activity, Collections.singletonList((MessageItem) entry));
                break;

            case 5:
                // By default the target position is the number of rows; e.g. in tablet mode with 4
                // rows of which 3 have the current folder in parentFolderId, it becomes 3.
                int targetPosition = adapter.getItemCount();
                messageItem = (MessageItem) entry;
                // in tablet mode only the messages still in this folder are counted
                if (tabletOpen && messageItem.parentFolderId.contains(folderId)) {
                    int tempPosition = 0;
                    for (MessageItem message : adapter.getItems()) {
                        if (message.parentFolderId.contains(folderId)) {
                            tempPosition ++;
                        }
                    }
                    targetPosition = tempPosition;
                }

                // When the conversation is already in the trash, the trash id is replaced by a
                // fixed id string, so the id passed to moveWithUndo is never the current folder's
                // id.
                String trashFolder = presenter.getAccount().getTrashFolder().id;
                if (TextUtils.equals(trashFolder, folderId)) {
                    trashFolder = "you_can_not_see_it_any_more";
                }
                presenter.moveWithUndo(20006, position, targetPosition, messageItem, trashFolder);
                break;

            case 9:
                // Outlook accounts without an archive folder get the folder picker for the tapped
                // message alone, under the same code 20004 that the archive menu item uses; the
                // method then returns.
                AccountItem accountManager = AccountManager2.getAccount(accountId);
                if (accountManager.getArchiveFolder() == null
                        && accountManager.accountType == AccountType.OUTLOOK) {
                    List<MessageItem> messages = new ArrayList<>();
                    messages.add((MessageItem) entry);
                    moveMessagesToFolder(20004, messages);
                    return;
                }

                targetPosition = adapter.getItemCount();
                messageItem = (MessageItem) entry;
                if (tabletOpen && messageItem.parentFolderId.contains(folderId)) {
                    int tempPosition = 0;
                    for (MessageItem message : adapter.getItems()) {
                        if (message.parentFolderId.contains(folderId)) {
                            tempPosition ++;
                        }
                    }
                    targetPosition = tempPosition;
                }
                // Gmail archives to the literal "ARCHIVE" id; other account types use the archive
                // folder of the presenter's account, which this path expects to exist.
                String folderTemp = "";
                switch (accountManager.accountType) {
                    case GMAIL:
                        folderTemp = "ARCHIVE";
                        break;
                    default:
                        folderTemp = presenter.getAccount().getArchiveFolder().id;
                        break;
                }

                presenter.moveWithUndo(20004, position, targetPosition, messageItem, folderTemp);
                break;

            case 10005:
                // Schedules with time 0; the last argument is true only when the open folder's
                // type is the Scheduled folder.
                presenter.scheduleConversation((FolderMessageItem) entry,
                        0L, OutlookFolder.Scheduled.ordinal() == folderType);
                break;

            case 10000:
            case 10001:
            case 10002:
            case 10003:
                // The four preset codes are turned into a time by GlobalUtils.getSnoozeTime, which
                // receives the action code itself.
                presenter.scheduleConversation((FolderMessageItem) entry, GlobalUtils.getSnoozeTime(action).getTimeInMillis(),
                        OutlookFolder.Scheduled.ordinal() == folderType);
                break;

            case 10004:
                // The custom dialog's choice comes back to onDialogPositive under code 10004, with
                // the time in result.result.
                GlobalUtils.showCustomScheduleDialog(activity, entry, this);
                break;

            case 14:
                List<MessageItem> messageItems = adapter.getItems();
                presenter.deleteEvent(messageItems, (EventItem) entry);
                break;
        }
    }

    @Override
    public void onSwipeAction(int action) {
        // A swipe always acts on the whole message list.
        List<MessageItem> items = adapter.getItems();
        presenter.performSwipeAction(action, items);
    }

    public String getMailboxId() {
        return presenter.getConversationId();
    }

    @Override
    public void close() {
        activity.onBackPressed();
    }

    /**
     * The dialog passes the trimmed text, or null when it is empty or the dialog is cancelled.
     */
    @Override
    public void requestResponseText(final rx.functions.Action1<String> callback) {
        // show input popup
        showInputResponseDialog(activity, callback);
    }

    @Override
    public void onSendResponseRequested(DialogInterface.OnClickListener callback) {
        // ask whether to send the response to the owner
        showSendResponseDialog(activity, callback);
    }

    @Override
    public void scheduleSendWithUndo(final String messageId) {
        // show undo popup; the message is sent unless the send is undone
        presenter.addDisposable(rx.Observable.<Integer>create(emitter -> {
            // The bar stays for 5000 ms; its undo action asks the presenter to move the message
            // back to drafts.
            BottomMessage snackbar = BottomMessage.make(rootView, 5000);
            snackbar.setText2(getActivity().getString(R.string.sending_email));
            snackbar.setAction(getActivity().getString(R.string.text_undo).toUpperCase(),
                    v -> presenter.moveMessageToDraft(messageId));
            // UndoSendCallback feeds the bar's dismiss events into the emitter as integers.
            snackbar.addCallback(new UndoSendCallback(this, emitter));
            snackbar.show();
        }).filter(input -> input == 2 || input == 4).subscribe(o -> {
            SyncDataService.startActionItems(getActivity(), Arrays.asList(messageId));
            close();
        }, throwable -> Log.e("Undo", "Error " + throwable.getMessage())));
    }

    /**
     * Runs on every menu invalidation, for example through refresh; before the first messages
     * arrive only the default handling runs.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (adapter == null) {
            super.onPrepareOptionsMenu(menu);
            return;
        }

        List<MessageItem> mailItems = adapter.getItems();
        MenuItem menuItem = menu.findItem(R.id.actionFlag);
        // With any flagged message the item offers unflag, otherwise flag; the mute item mirrors
        // the presenter's pinned state in the same way.
        boolean tryUnFlag = presenter.anyFlagged(mailItems);
        menuItem.setTitle(tryUnFlag ? R.string.menu_unflag : R.string.menu_flag);
        menuItem.setIcon(tryUnFlag ? R.drawable.ic_menu_unflag : R.drawable.ic_setting_swipe_flag);

        MenuItem muteItem = menu.findItem(R.id.actionMute);
        final boolean tryMuted = presenter.isConversationPinned();
        muteItem.setTitle(tryMuted ? R.string.menu_unmute_notification : R.string.menu_mute_notification);

        Context context = getActivity();
        Drawable drawable = ThemeUtils.getThemeDrawable(context, R.attr.ic_un_mute);
        muteItem.setIcon(
                !tryMuted ?
                        GlobalUtils.getDrawable(R.drawable.ic_menu_mute) :
                        drawable
        );

        boolean isFiltered = presenter.isFiltered();
        boolean canChangeLabel = false;
        boolean hasArchiveBtn = false;

        AccountItem accountManager = presenter.getAccount();
        // Filtered views and search results hide the move item.
        boolean isConversationView = isFiltered || presenter.isSearchResult();
        switch (accountManager.accountType) {
            case GMAIL:
                canChangeLabel = true;
                // Gmail shows archive only in the Inbox and always allows label changes; other
                // account types show archive everywhere except in the Archive folder.
                hasArchiveBtn = folderType == OutlookFolder.Inbox.ordinal();
                break;

            default:
                hasArchiveBtn = folderType != OutlookFolder.Archive.ordinal();
                break;
        }

        menu.findItem(R.id.actionMove).setVisible(!isConversationView);
        menu.findItem(R.id.actionArchive).setVisible(hasArchiveBtn);
        menu.findItem(R.id.actionChangeLabel).setVisible(canChangeLabel);

        // Fonts are applied after visibility and titles are final.
        GlobalUtils.applyFontToMenu(menu, activity);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_conversation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the adapter exists every item falls through to the default handling.
        if (adapter == null) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.actionFlag:
                toggleFlag();
                return true;

            case R.id.actionArchive:
                AccountItem accountManager = AccountManager2.getAccount(accountId);
                // Same Outlook fallback as the row archive action: without an archive folder the
                // folder picker opens for all messages.
                if (accountManager.getArchiveFolder() == null
                        && accountManager.accountType == AccountType.OUTLOOK) {
                    moveMessagesToFolder(20004, adapter.getItems());
                } else {
                    switch (accountManager.accountType) {
                        case GMAIL:
                            performFolderAction(20004, "ARCHIVE");
                            break;
                        default:
                            performFolderAction(20004, presenter.getAccount().getArchiveFolder().id);
                            break;
                    }
                }
                return true;

            case R.id.actionDelete:
                presenter.moveToTrash();
                return true;

            case R.id.actionChangeLabel:
                GlobalUtils.showChangeLabelDialog(activity, 40001, presenter.getAccount(), adapter.getItems(), this);
                return true;

            case R.id.actionUnread:
                markAllAsUnread();
                return true;

            case R.id.actionSpam:
                // Assumes the account has a spam folder; its id is passed to performFolderAction
                // with code 20005.
                performFolderAction(20005, presenter.getAccount().getSpamFolder().id);
                return true;

            case R.id.actionMove:
                // The current folderId is passed to the folder dialog together with all messages.
                GlobalUtils.showFolderMappingDialog(activity, 20003, presenter.getAccount(), adapter.getItems(), folderId, this);
                return true;

            case R.id.actionScheduled:
                AccountItem currentAccountManager = AccountManager2.getAccount(accountId);
                // Without a scheduled folder the folder picker opens under code 20002, whose
                // create-folder step in handleActionResult can suggest a name; otherwise the
                // snooze dialog opens.
                if (currentAccountManager.getScheduledFolder() == null) {
                    moveMessagesToFolder(20002, adapter.getItems());
                } else {
                    onScheduleRequested();
                }
                return true;

            case R.id.actionPrintAll:
                // Prints every message of the conversation.
                activity.showProgress(false);
                HTMLPrintUtils.printMessages(activity, adapter.getItems());
                return true;

            case R.id.actionMute:
                presenter.togglePinned();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void toggleFlag() {
        List<MessageItem> items = adapter.getItems();
        presenter.toggleFlag(items);
    }

    public void markAllAsUnread() {
        List<MessageItem> items = adapter.getItems();
        presenter.markAsRead(items);
    }

    /**
     * Wraps the messages in a FolderMessageItem with both other fields null; the dialog's result
     * returns to onDialogPositive under the same action code.
     */
    public void moveMessagesToFolder(int action, List<MessageItem> mailItems) {
        GlobalUtils.showMappingFolderDialog(activity, action,
                new FolderMessageItem(mailItems, null, null),
                this);
    }

    // Folder mapping callback
    @Override
    public void onFolderSelected(String action, AccountItem account) {
        // The received action string goes in the slot where the move menu item passes the current
        // folderId.
        GlobalUtils.showFolderMappingDialog(activity,
                20003, account, adapter.getItems(), action, this);
    }

    @Override
    public void onMoveToAccount(String action, AccountItem account, String folderId) {
        // Opens the label dialog for the chosen account; the folderId argument is not passed on.
        GlobalUtils.showChangeLabelDialog(activity,
                40001, account, adapter.getItems(), this);
    }

    /**
     * The bottom buttons always act on the first message of the list.
     */
    @OnClick({R.id.btnForward, R.id.btnReply, R.id.btnReplyAll})
    public void onReply(View v) {
        if (adapter == null) {
            return;
        }

        MessageItem messageItem = (MessageItem) adapter.getItems().get(0);

        switch (v.getId()) {
            case R.id.btnReply:
                presenter.openComposer(ComposingActivity.ComposingMode.REPLY, messageItem);
                break;

            case R.id.btnForward:
                presenter.openComposer(ComposingActivity.ComposingMode.FORWARD, messageItem);
                break;

            case R.id.btnReplyAll:
                presenter.openComposer(ComposingActivity.ComposingMode.REPLY_ALL, messageItem);
                break;
        }
    }

    @Override
    public void onRecipientClick(RecipientItem recipient) {
        // With no account the composer gets a null account id.
        String composingId = null;
        AccountItem accountItem = presenter.getAccount();
        if (accountItem != null) {
            composingId = accountItem.getId();
        }

        ComposingActivity.startWithRecipient(activity, composingId, recipient);
    }

    @Override
    public void startComposing(ComposingActivity.ComposingMode mode, String toRecipient, String subject) {
        // Request code 5001 is the one onActivityResult handles.
        ComposingActivity.startReplyFromHost(this, toRecipient, subject, mode,
                5001);
    }

    /**
     * Branches on result.action, not on the action argument, which is only passed along: 2004
     * reopens the folder picker, 2005 asks for a new folder name, 2000 creates the folder with the
     * entered name and 2006 applies the chosen folder.
     */
    public final void handleActionResult(int action, ActionResultItem result, Object data) {
        switch (result.action) {
            case 2004:
                GlobalUtils.showFolderMappingDialog(activity, action,
                        AccountManager2.getAccount(accountId),
                        data,
                        null,
                        this);
                break;

            case 2005:
                // Creating a folder needs a network connection; offline only an error message is
                // shown.
                if (NetworkUtils.isNetworkAvailable()) {
                    String folderSuggestion = null;
                    // For code 20002, when the account has no folder whose display name is the
                    // scheduled menu text, the dialog is prefilled with a suggested name.
                    if (action == 20002
                            && presenter.getAccount().getFolderByDisplayName(getString(R.string.menu_scheduled)) == null) {
                        folderSuggestion = getString(R.string.suggestion_scheduled_folder);
                    }
                    GlobalUtils.showFolderNameDialog(activity, action, data, folderSuggestion, this);
                } else {
                    showMessageRes(R.string.error_feature_available_internet);
                }
                break;

            case 2000:
                presenter.createFolder(action, String.valueOf(result.result), (FolderMessageItem) data);
                break;

            case 2006:
                presenter.onFolderResult(action, (FolderItem) result.result, (FolderMessageItem) data);
                break;
        }
    }

    /**
     * Every branch, and any unlisted code, ends by dismissing the dialog. The casts rely on each
     * dialog sending the data type its code expects.
     */
    @Override
    public void onDialogPositive(int action, ActionResultItem result, Object data, Dialog dialog) {
        switch (action) {
            case 20003:
                presenter.moveMessages(action, (List<MessageItem>) data, ((FolderItem)result.result).id, 0);
                break;
            case 20004:
            case 20002:
                handleActionResult(action, result, data);
                break;

            case 10004:
                // The chosen time arrives as an object and is parsed through its string form; a
                // non-numeric value throws NumberFormatException.
                presenter.scheduleConversation((FolderMessageItem) data, Long.valueOf(String.valueOf(result.result)),
                        OutlookFolder.Scheduled.ordinal() == folderType);
                break;

            case 40001:
                presenter.applyLabels((List<MessageItem>) data, (List) result.result);
                break;
        }

        dialog.dismiss();
    }

    @Override
    public void onDialogNegative(int action, ActionResultItem result, Object data, Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void showSnackbar(String message, String actionTitle) {
        activity.showSnackbar(message, actionTitle);
    }

    @Override
    public void showLoadingMessage(String content) {
        activity.showLoading(content);
    }

    @Override
    public void reportErrorDetails(int code, int errorCode, String message, String bodyError) {
        // The pending request code is set before the error is shown; reportError below sets none.
        activity.setPendingRequest(20102);
        activity.showError(code, errorCode, message, bodyError);
    }

    @Override
    public void reportError(String error) {
        activity.showError(0, 0, null, error);
    }

    @Override
    public void onLoadMoreRequested() {
        activity.setPendingRequest(20101);
    }

    @Override
    public void onConversationUpdated(int action, BaseItem item) {
        switch (action) {
            // Copies only the flag state from the refreshed messages, matching by id. Each match
            // is removed from the copy, so every refreshed message is used at most once; e.g. rows
            // A, B, C with refreshed B and C: A finds nothing, B matches and leaves only C, then C
            // matches.
            case 5002:
                // copy the flag state of the refreshed messages
                List<MessageItem> updateItems = new ArrayList<>(((ConversationItem)item).messages);
                MessageItem tempItem = null, refreshItem;
                List<MessageItem> items = adapter.getItems();
                for (int i = 0, oldSize = items.size(); i < oldSize; i++) {
                    tempItem = items.get(i);
                    for (int j = 0, size = updateItems.size(); j < size; j++) {
                        refreshItem = updateItems.get(j);
                        if (TextUtils.equals(refreshItem.id, tempItem.id)) {
                            tempItem.isFlagged = refreshItem.isFlagged;
                            updateItems.remove(j);
                            break;
                        }
                    }
                }

                // Redrawn so the flag icon follows the new flags; rows whose id is missing from
                // the refresh keep their old flag.
                updateSubject(adapter.getItems());
                break;
            default:
                super.onItemChanged(action, item);
        }
    }

    @Override
    public void onPositionChanged(int type) {
        // The value is used as an adapter row position.
        adapter.notifyItemChanged(type);
    }

    @Override
    public void onEventAvailabilityLoaded(List<EventItem> eventItems, int position) {
        // position must be a valid row; the stored list also stops item click 12 from loading
        // again.
        MessageItem messageItem = (MessageItem) adapter.getItems().get(position);
        if (messageItem == null) {
            return;
        }

        messageItem.listEventAvailability = eventItems;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onInlineAttachmentsLoaded(int position, List<AttachmentItem> attachments) {
        MessageItem messageItem = (MessageItem) adapter.getItems().get(position);
        if (messageItem == null) {
            return;
        }

        // The row rebinds with the inline attachments now on its message.
        messageItem.inlineAttachments = attachments;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5001:
                // Only a successful compose started by startComposing is handled: the presenter
                // gets the result and the host is told a message was sent; other results for 5001
                // are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onNewEmailResult(data);
                    activity.onMessageSent();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showRecipientPicker() {
        activity.showRecipientPicker(this);
    }

    @Override
    public void performFolderAction(int action, String folder) {
        // In tablet mode only the action code reaches the host activity and the folder argument is
        // not used; otherwise every message of the conversation is moved.
        if (tabletOpen) {
            // in tablet mode the host activity performs the action
            activity.onDetailMenuAction(action);
        } else {
            List<MessageItem> items = adapter.getItems();
            presenter.moveMessages(action, items, folder, 0);
        }
    }

    /**
     * Writes the keys that initViews and onActivityCreated read; primaryTab is stored as
     * "arg_tablet_open". setArguments must be called before the fragment is added.
     */
    public void setConversationArguments(int position, int count, String accountId,
             String folderId, int folderType, String conversationId, String currentId, int viewMode,
             boolean primaryTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_position", position);
        bundle.putInt("arg_count", count);
        bundle.putString("arg_account_id", accountId);
        bundle.putString("arg_folder_id", folderId);
        bundle.putInt("arg_folder_type", folderType);
        bundle.putString("arg_conversation_id", conversationId);
        bundle.putString("arg_message_id", currentId);
        bundle.putInt("arg_view_mode", viewMode);
        bundle.putBoolean("arg_tablet_open", primaryTab);

        setArguments(bundle);
    }

    /**
     * These static accessors give the anonymous permission callbacks in onItemClick the presenter
     * and adapter; both presenter accessors return the same presenter.
     */
    public static BasePresenter presenterForDelete(ConversationFragment conversationFragment) {
        return conversationFragment.presenter;
    }

    public static BasePresenter presenterForSave(ConversationFragment conversationFragment) {
        return conversationFragment.presenter;
    }

    public static MailConversationAdapter adapterOf(ConversationFragment conversationFragment) {
        return conversationFragment.adapter;
    }

    @Override
    public void onScheduleRequested() {
        // The last argument is true only when the open folder's type is the Scheduled folder.
        GlobalUtils.showSnoozeDialog(activity,
                new FolderMessageItem(adapter.getItems(), null, null),
                this,
                OutlookFolder.Scheduled.ordinal() == folderType);
    }

    @Override
    public void notifyConversationChanged(String conversationId) {
        // The conversationId argument is not checked; all rows rebind and the subject is redrawn.
        adapter.notifyDataSetChanged();
        updateSubject(adapter.getItems());
    }

    /**
     * The presenter syncs the move itself once its undo bar closes without an undo.
     */
    @Override
    public void setPendingTransaction(String transactionId, String conversationId) {
    }

    /**
     * The conversation left this folder: the host closes it and the list offers the undo.
     */
    @Override
    public void showActionResult(int undoRes, int requestId, String transactionId, String conversationId) {
        // Only one conversation id is reported, with an empty second list.
        activity.finishWithResult(undoRes, transactionId, Collections.singletonList(conversationId), new ArrayList<>());
    }

    @Override
    public void openMessage(String messageId, AccountItem account, String conversationId) {
        Intent intent = new Intent(activity, MailDetailActivity.class);
        // Opens the message in a new detail screen with view mode 904.
        intent.putExtras(new MailDetailActivity.DetailParams().withViewMode(904).withAccountId(account.getId())
                .withConversationId(conversationId).withMessageId(messageId).toBundle());
        startActivity(intent);
    }

    @Override
    public void showInfoDialog(String messageId, AccountItem account) {
        // Every message whose id matches gets its own dialog, titled with its subject and showing
        // the sender's address, or the account's email when there is no sender.
        for (MessageItem item : adapter.getItems()) {
            if (TextUtils.equals(item.id, messageId)) {
                new AlertDialog.Builder(activity).setTitle(item.subject)
                        .setMessage(item.sender != null ? item.sender.address : account.getEmail())
                        .setPositiveButton(R.string.text_ok, null).show();
            }
        }
    }

    @Override
    public void clearFocus() {
        rootView.clearFocus();
    }

    /**
     * A folder mapping changed what the menu offers.
     */
    @Override
    public void refresh() {
        // Invalidating makes onPrepareOptionsMenu run again with the current state.
        activity.invalidateOptionsMenu();
    }

    /**
     * The invitation's messages went to the trash with the response.
     */
    @Override
    public void onEventAccepted(String conversationId) {
        // Reported with code 0, no transaction id and an empty second list.
        activity.finishWithResult(0, null, Collections.singletonList(conversationId), new ArrayList<>());
    }

    /**
     * All three buttons share one listener, which tells them apart by the button constant it
     * receives; the dialog cannot be cancelled, so one of them must be chosen.
     */
    public static void showSendResponseDialog(Context context, DialogInterface.OnClickListener callback) {
        new AlertDialog.Builder(context).setMessage(R.string.text_send_response_to_owner)
                .setPositiveButton(R.string.text_send_now, callback)
                .setNegativeButton(R.string.text_do_not_send, callback)
                .setNeutralButton(R.string.text_edit_response, callback)
                .setCancelable(false)
                .show();
    }

    /**
     * The callback receives the trimmed text, or null when that text is empty or cancel is tapped,
     * so it cannot tell an empty note from a cancel; back presses are blocked because the dialog
     * is not cancelable.
     */
    public static void showInputResponseDialog(Context context, final rx.functions.Action1<String> callback) {
        // show input popup
        View view = View.inflate(context, R.layout.popup_input_response, null);
        EditText editText = (EditText) view.findViewById(R.id.et_content);
        final Dialog dialog = new AlertDialog.Builder(context).setView(view)
                .setCancelable(false).create();
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = editText.getText().toString().trim();
                // The dialog is dismissed only after the callback has returned.
                callback.call(note.isEmpty() ? null : note);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call(null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
