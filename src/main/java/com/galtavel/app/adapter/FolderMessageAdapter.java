/*
 * Feeds a RecyclerView with conversation rows plus an optional trailing footer that offers to load
 * more messages. The adapter holds display flags set through its setters. getItemCount and
 * getItemViewType add a footer slot after the last item until endReached is set,
 * onCreateViewHolder inflates a footer or a message row for that type, and bindViewHolderAt hands
 * the flags to the matching holder. Message rows fill in sender, date, subject, preview, folder
 * and label text, read and unread styling, selection controls and an avatar. They report taps,
 * long presses and selection changes to the ListItemCallbacks listener with codes 2001, 2002 and
 * 2003.
 */
package com.galtavel.app.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.api.callback.ListItemCallbacks;
import com.onegravity.rteditor.converter.ConverterHtmlToText;
import app.prefs.PreferenceStore;
import app.data.realm.FolderMapper;
import app.mail.core.image.CircleTransform;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.RealmResults;
import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderMessageAdapter extends BaseAdapter<ConversationItem, FolderMessageAdapter.ViewHolder> {

    public String folderId;
    public boolean footerVisible;
    public boolean loadingMore;
    public boolean selectionEnabled;
    /**
     * While false, the adapter reserves one extra footer position after the items.
     */
    public boolean endReached;
    public boolean allMessagesSynced;
    public boolean showReceivers;
    public boolean searchMode;
    public boolean avatarFromRecipient;
    public boolean inboxTab;
    public boolean threadingEnabled;
    public boolean swipeEnabled;
    public boolean noAccount;
    /**
     * Kept here as well as in the base class so that onCreateViewHolder can hand it to each holder
     * it creates.
     */
    private ListItemCallbacks listener;
    private int viewType;

    public FolderMessageAdapter() {
    }

    @Override
    public void bindViewHolderAt(RecyclerView.ViewHolder holder, int position) {
        // The footer is shown only when footerVisible is set and an account exists; the footer
        // itself carries no item.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindFooter(null, position, loadingMore, footerVisible && !noAccount, allMessagesSynced);
        } else if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            // The position is always within the item list here, because the only position past the
            // list is the footer slot, which is handled above.
            final ConversationItem item = getItemAt(position);
            viewHolder.bindItem(item, position, showReceivers, avatarFromRecipient);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        BaseViewHolder viewHolder = null;
        // Type 2 is the footer and 1 a message row, matching getItemViewType. Any other value
        // leaves viewHolder null, so null is returned.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_footer_message, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == 1) {
            // Search mode picks a different row layout, and the same flag becomes the holder's
            // showFolderLabel.
            View view = inflater.inflate(searchMode ? R.layout.item_message_search : R.layout.item_message, parent, false);
            // These flags are read only when a holder is created. Changing selectionEnabled,
            // searchMode, endReached or folderId later leaves existing holders as they were, and
            // those setters do not notify the list.
            viewHolder = new ViewHolder(view, selectionEnabled, searchMode, endReached, folderId);
        }

        if (viewHolder != null) {
            viewHolder.setListener(this.listener);
            // This passes the adapter's stored viewType from setViewType, not the parameter of
            // this method, which has the same name.
            viewHolder.setViewType(this.viewType);
        }

        return viewHolder;
    }

    @Override
    public ViewHolder newHolder(View view) {
        return new ViewHolder(view, selectionEnabled, searchMode, endReached, folderId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message;
    }

    public final boolean isFooterPosition(int position) {
        // The footer slot is the index just past the last item and exists only while endReached is
        // false. For example, with 20 items, position 20 is the footer and 0 to 19 are rows.
        return !endReached && position == getItems().size();
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setAllMessagesSynced(boolean allMessagesSynced) {
        this.allMessagesSynced = allMessagesSynced;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setShowReceivers(boolean showReceivers) {
        this.showReceivers = showReceivers;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setAvatarFromRecipient(boolean avatarFromRecipient) {
        this.avatarFromRecipient = avatarFromRecipient;
    }

    public void setInboxTab(boolean inboxTab) {
        this.inboxTab = inboxTab;
    }

    public void setThreadingEnabled(boolean threadingEnabled) {
        this.threadingEnabled = threadingEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /** With no account the footer stays hidden: there is nothing to load. */
    public void setNoAccount(boolean noAccount) {
        this.noAccount = noAccount;
        // Rebinds every row so the footer hides or shows at once.
        notifyDataSetChanged();
    }

    @Override
    public void setListener(ListItemCallbacks listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    @Override
    public void setViewType(int viewType) {
        super.setViewType(viewType);
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        // With 20 items and endReached false the count is 21; once endReached is true it is 20 and
        // the footer slot is gone.
        int count = getItems().size();

        if (!endReached) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    public static class FooterViewHolder extends BaseViewHolder<ConversationItem> {
        @BindView(R.id.pb_load_more)
        public ProgressBar pbLoadMore;
        @BindView(R.id.tv_load_more)
        public TextView tvLoadMore;
        @BindView(R.id.rl_load_more)
        public RelativeLayout rlLoadMore;
        public boolean footerVisible;

        public FooterViewHolder(View view) {
            super(view);
        }

        public void bindFooter(ConversationItem item, int position, boolean loadingMore, boolean show, boolean allMessagesSynced) {
            // The item is null for the footer. When show is false the row is collapsed with GONE,
            // so it takes no space.
            super.bindItem(item, position);

            this.footerVisible = show;

            if (show) {
                // The spinner and label swap using INVISIBLE rather than GONE, so each keeps its
                // space in the layout while the other is showing.
                pbLoadMore.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
                tvLoadMore.setVisibility(loadingMore ? View.INVISIBLE : View.VISIBLE);
                tvLoadMore.setText(DisplayUtils.getAppString(allMessagesSynced
                        ? R.string.text_all_messages_synced
                        : R.string.text_load_more));
                rlLoadMore.setVisibility(View.VISIBLE);
            } else {
                rlLoadMore.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.rl_load_more)
        public void loadMoreMessages(View view) {
            // A visible spinner means a load is already running, so repeated taps are ignored
            // until the next bind resets the views.
            if (listener == null || pbLoadMore.isShown()) return;

            // The spinner is shown before the listener is told, so the guard above blocks a second
            // tap at once.
            pbLoadMore.setVisibility(View.VISIBLE);
            tvLoadMore.setVisibility(View.INVISIBLE);

            // Code 2003 reports the load-more request; the item passed is the footer's, which is
            // null.
            listener.onItemClick(2003, item, view, position);
        }
    }

    public static class ViewHolder extends BaseViewHolder<ConversationItem> {
        @BindView(R.id.iv_status)
        public ImageView ivStatus;
        @BindView(R.id.tv_sender)
        public TextView tvSender;
        @BindView(R.id.vImportance)
        public View vImportance;
        @BindView(R.id.tv_date)
        public TextView tvDate;
        @BindView(R.id.tv_subject)
        public TextView tvSubject;
        @BindView(R.id.txtCount)
        public TextView txtCount;
        @BindView(R.id.iv_calendar)
        public ImageView ivCalendar;
        @BindView(R.id.iv_attach)
        public ImageView ivAttach;
        @BindView(R.id.iv_mute)
        public ImageView ivMute;
        @BindView(R.id.tv_body_preview)
        public TextView tvBodyPreview;
        @BindView(R.id.tv_conversation)
        public TextView tvConversation;
        @BindView(R.id.iv_reply_status)
        public ImageView tv_reply_status;
        @BindView(R.id.container)
        public View container;
        @BindView(R.id.txtFolder)
        public TextView tvFolder;
        @BindView(R.id.labelContainer)
        public TextView labelContainer;
        @Nullable
        @BindView(R.id.viewIndicatorAccount)
        public View viewIndicatorAccount;
        /**
         * Set from the constructor; it decides whether the account color stripe is visible or only
         * invisible.
         */
        public boolean showAccountIndicator;

        @BindView(R.id.cb_select)
        public CheckBox cbSelect;
        @Nullable
        @BindView(R.id.icon_container)
        public View iconContainer;
        @Nullable
        @BindView(R.id.icon_back)
        public View iconBack;
        @Nullable
        @BindView(R.id.icon_front)
        public View iconFront;
        @Nullable
        @BindView(R.id.icon_profile)
        public ImageView iconProfile;
        @Nullable
        @BindView(R.id.icon_text)
        public TextView iconText;
        @Nullable
        @BindView(R.id.ll_email_select)
        public View llEmailSelect;

        public boolean selectionEnabled;
        public boolean showFolderLabel;

        public String folderId;

        /**
         * showFolderLabel controls the folder name only when a message lies in several folders.
         */
        public ViewHolder(View view, boolean selectionEnabled, boolean showFolderLabel, boolean showAccountIndicator, String folderId) {
            super(view);
            this.selectionEnabled = selectionEnabled;
            this.showFolderLabel = showFolderLabel;
            this.showAccountIndicator = showAccountIndicator;
            this.folderId = folderId;
        }

        public final void loadAvatar(MessageItem latestMessage, boolean avatarFromRecipient) {
            // Avatars are drawn only in layouts with a profile image. The "key_avatar_options"
            // preference picks the mode: "no_avatar" shows nothing, "letter" skips stored pictures
            // and always draws an initial, and any other value tries a stored picture first.
            if (iconProfile == null) return;

            String avatarOption = PreferenceStore.getString("key_avatar_options", "avatar_if_available");
            boolean showAvatarLetter = avatarOption.equals("letter");

            if (avatarOption.equals("no_avatar"))
                return;

            boolean avatarAvailable = false;
            // With avatarFromRecipient the avatar is a person other than the sender, chosen by
            // findRecipient; otherwise it is the sender.
            RecipientItem recipient = avatarFromRecipient ? findRecipient(latestMessage) : latestMessage.sender;

            // With no person at all, the row shows a fixed color with "..." and clears any image
            // Glide may still load into a recycled view.
            if (recipient == null) {
                Glide.with(context).clear(iconProfile);
                iconProfile.setImageResource(R.color.avatar_3);
                iconText.setVisibility(View.VISIBLE);
                iconText.setText("...");
                return;
            }

            if (!showAvatarLetter && !TextUtils.isEmpty(recipient.address)) {
                // cached avatar file: the "outlook"-suffixed name is tried first, then the plain address
                FileInputStream fis = null;
                try {
                    // Files are read from app-private storage by name. If neither name opens, fis
                    // stays null and the letter avatar below is used.
                    fis = context.openFileInput(recipient.address + "outlook");
                } catch (FileNotFoundException e) {
                    try {
                        fis = context.openFileInput(recipient.address);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        // The whole file is read into memory and given to Glide as bytes, then
                        // cropped to a circle, with the result kept in Glide's disk cache.
                        RequestBuilder imageBuilder
                                = Glide.with(context)
                                        .load(fis.readAllBytes());

                        imageBuilder.thumbnail(0.5f);
                        imageBuilder.centerCrop();

                        imageBuilder.transform(new CircleTransform(context));
                        imageBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                        imageBuilder.into(iconProfile);

                        // Set only after the request is built, so an IOException while reading
                        // leaves it false and the letter avatar is drawn instead.
                        avatarAvailable = true;
                        iconText.setVisibility(View.GONE);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } finally {
                        try {
                            // Runs whether or not reading failed, so an opened stream is always
                            // closed.
                            fis.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }

            if (!avatarAvailable) {
                Glide.with(context).clear(iconProfile);
                // The background comes from the address, and the initial is the first character of
                // the name, or else of the address, upper-cased. For example, the name "maria"
                // gives "M".
                iconProfile.setImageResource(DisplayUtils.getAvatarDrawable(recipient.address));
                iconText.setVisibility(View.VISIBLE);
                String name = "...";
                if (!TextUtils.isEmpty(recipient.name)) {
                    name = recipient.name;
                    name = name.substring(0, 1);
                } else if (!TextUtils.isEmpty(recipient.address)) {
                    name = recipient.address;
                    name = name.substring(0, 1);
                }
                iconText.setText(name.toUpperCase());
            }
        }

        public void bindItem(ConversationItem item, int position, boolean showReceivers, boolean avatarFromRecipient) {
            // The latest message supplies the subject, preview, draft state, folders and avatar.
            // The count, flags, date, unread state and attachment and mute icons come from the
            // conversation itself.
            super.bindItem(item, position);
            Typeface typeface = null;

            MessageItem latestMessage = item.latest();

            if (viewIndicatorAccount != null) {
                viewIndicatorAccount.setVisibility(showAccountIndicator ? View.VISIBLE : View.INVISIBLE);
                viewIndicatorAccount.setBackgroundColor(DisplayUtils.resolveAvatarColor(item.accountEmail));
            }

            final int count = item.getCount();
            // The count badge appears only for conversations with more than one message, and never
            // when the conversation's folder id contains "DRAFT". For example, 3 messages in the
            // inbox show "3".
            if (count > 1) {
                FolderItem folderObj = item.folder;
                if (folderObj != null && folderObj.id.contains("DRAFT"))
                    txtCount.setVisibility(View.GONE);
                else {
                    txtCount.setText(String.valueOf(count));
                    txtCount.setVisibility(View.VISIBLE);
                }
            } else {
                txtCount.setVisibility(View.GONE);
            }

            MessageItem message = item.latest();

            // parentFolderId may hold several comma-separated folder ids
            String[] folderIds = message.parentFolderId.split(",");
            // One Realm instance serves the lookups in either branch and is closed before any
            // folder text is set. Ids with no stored FolderMapper are skipped.
            Realm realm = Realm.getDefaultInstance();
            // A single id shows that folder's name, or empty text if it is unknown. This branch
            // leaves tvFolder's visibility as an earlier bind set it.
            if (folderIds.length == 1)
            {
                FolderItem folder;
                try {
                    RealmQuery<FolderMapper> queryRealm = realm.where(FolderMapper.class);
                    queryRealm.equalTo("id", folderIds[0]);
                    RealmResults results = queryRealm.findAll();
                    folder = results.isEmpty() ? null : new FolderItem((FolderMapper) results.get(0));
                } finally {
                    realm.close();
                }

                tvFolder.setText(folder != null ? folder.displayName : "");
            } else
            {
                List<FolderItem> folders = new ArrayList<FolderItem>();
                for (String folderId : folderIds)
                {
                    RealmQuery<FolderMapper> queryRealm = realm.where(FolderMapper.class);
                    queryRealm.equalTo("id", folderId);
                    RealmResults results = queryRealm.findAll();
                    if (!results.isEmpty())
                        folders.add(new FolderItem((FolderMapper) results.get(0)));
                }
                realm.close();

                // With several ids, the label shows only when showFolderLabel is set and at least
                // one folder was found.
                tvFolder.setVisibility((showFolderLabel && !folders.isEmpty()) ? View.VISIBLE : View.GONE);
                if (!folders.isEmpty())
                {
                    List<String> displayNames = new ArrayList<String>();
                    // Folders whose id contains "CATEGORY_" are dropped. For example,
                    // "INBOX,CATEGORY_SOCIAL" shows the INBOX name. If only category folders
                    // remain, the account's inbox name is shown instead.
                    for (FolderItem folder : folders)
                        if (!folder.id.contains("CATEGORY_"))
                            displayNames.add(folder.displayName);

                    if (displayNames.isEmpty())
                        tvFolder.setText(AccountManager2.getAccountById(message.accountId).getInboxFolder().displayName);
                    else
                        tvFolder.setText(displayNames.get(0));
                }
            }

            // Outside selection mode, the avatar icon and the checkbox replace each other:
            // "no_avatar" shows the checkbox, and any other value shows the icon container.
            if (!selectionEnabled && iconContainer != null) {
                final String avatarValue = PreferenceStore.getString("key_avatar_options", "avatar_if_available");
                iconContainer.setVisibility(
                        avatarValue.equals("no_avatar") ?
                                View.GONE : View.VISIBLE);

                cbSelect.setVisibility(
                        avatarValue.equals("no_avatar") ?
                                View.VISIBLE : View.GONE);

                // The old listener is removed before setChecked, so restoring a recycled row's
                // state fires no selection event.
                cbSelect.setOnCheckedChangeListener(null);
                cbSelect.setChecked(item.isSelect);
                cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Flips the flag rather than copying isChecked, then reports it with code
                    // 2002.
                    item.isSelect = !item.isSelect;
                    if (this.listener != null) {
                        this.listener.onItemClick(2002, item, itemView, position);
                    }
                });
            } else {
                if (iconContainer != null) {
                    iconContainer.setVisibility(View.GONE);
                }
                cbSelect.setVisibility(View.GONE);
            }

            if (llEmailSelect != null) {
                llEmailSelect.setSelected(item.isSelect);
            }

            if (iconContainer != null) {
                // The back icon shows for a selected row and the front icon for an unselected one.
                iconBack.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
                iconFront.setVisibility(item.isSelect ? View.GONE : View.VISIBLE);
            }

            // populate sender / receiver
            List<RecipientItem> receivers;
            // Receivers are listed instead of senders when showReceivers is set.
            if (showReceivers) {
                receivers = item.receivers;
            } else {
                receivers = item.senders;
            }

            // A non-draft with nobody to show falls back to the account name, while a draft may
            // keep an empty list.
            if (!latestMessage.isDraft && (receivers == null || receivers.isEmpty())) {
                receivers = Arrays.asList(new RecipientItem(item.accountName));
            }

            String sendersText = DisplayUtils.joinNamesFitting(context, receivers, tvSender, 50, 50);
            SpannableStringBuilder ssb = new SpannableStringBuilder(sendersText);

            //putting in ! and flag
            if (item.mImportance != OutlookField.Message.Importance.Normal) {
                // Each marker is an ImageSpan over the last character of an appended " -", so the
                // icon follows the names after a space. Gmail accounts use their own high-priority
                // drawable.
                ssb.append(" -");
                AccountType accountType = AccountManager2.getAccountById(item.accountId).accountType;
                int importantImage = (accountType == AccountType.GMAIL) ? R.drawable.ic_high_priority_gmail_with_padding : item.mImportance.iconWithPadding;
                ssb.setSpan(new ImageSpan(context, importantImage, ImageSpan.ALIGN_BASELINE), ssb.length()-1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (item.isFlagged)
            {
                // The yellow flag uses the same placeholder, after any importance marker.
                ssb.append(" -");
                ssb.setSpan(new ImageSpan(context, R.drawable.ic_flag_yellow_with_padding, ImageSpan.ALIGN_BASELINE), ssb.length()-1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvSender.setText(ssb);

            tvDate.setText(DateTimeUtils.formatDayOrDate(context, item.receivedDateTime, true, true));

            // populate subject
            if (TextUtils.isEmpty(latestMessage.subject)) {
                tvSubject.setText(R.string.text_no_subject);
            } else {
                tvSubject.setText(latestMessage.subject);
            }

            ivAttach.setVisibility(item.hasAttachments ? View.VISIBLE : View.GONE);
            ivMute.setVisibility(item.isMute ? View.VISIBLE : View.GONE);

            if (TextUtils.isEmpty(latestMessage.bodyPreview)) {
                tvBodyPreview.setText(R.string.text_no_message_text);
            } else {
                // Newlines become spaces before the HTML-to-text conversion, so the preview reads
                // as one line.
                String bodyPreview = latestMessage.bodyPreview.replaceAll("\n", " ");

                tvBodyPreview.setText(ConverterHtmlToText.convert(bodyPreview));
            }

            boolean unRead = item.isUnread;
            // Unread rows get the semibold typeface and the unread color attributes for sender,
            // subject and date, plus the status dot and the email background.
            typeface = unRead ? ThemeUtils.getSemiBoldTypeface(context) : ThemeUtils.getRegularTypeface(context);
            tvSender.setTypeface(typeface);
            tvSubject.setTypeface(typeface);
            tvDate.setTypeface(typeface);

            int unread2 = unRead ? R.attr.date_email_unread : R.attr.date_email_read;
            tvDate.setTextColor(ThemeUtils.resolveThemeAttr(context, unread2));

            unread2 = unRead ? R.attr.sender_email_unread : R.attr.sender_email_read;
            tvSender.setTextColor(ThemeUtils.resolveThemeAttr(context, unread2));

            unread2 = unRead ? R.attr.subject_email_unread : R.attr.subject_email_read;
            tvSubject.setTextColor(ThemeUtils.resolveThemeAttr(context, unread2));

            ivStatus.setVisibility(item.isUnread ? View.VISIBLE : View.GONE);

            if(item.isUnread) {
                int resId = R.attr.backgroundEmail;
                // The resolved attribute value is passed on as the background color.
                resId = ThemeUtils.resolveThemeAttr(context, resId);
                container.setBackgroundColor(resId);
            } else {
                int resId = R.attr.backgroundWindow;
                resId = ThemeUtils.resolveThemeAttr(context, resId);
                container.setBackgroundColor(resId);
            }

            // display labels if using Gmail
            if (AccountManager2.getAccountById(item.accountId).accountType == AccountType.GMAIL)
            {
                // Labels are built from every message in the conversation, with the adapter's
                // folderId passed along; non-Gmail accounts hide the label row.
                SpannableStringBuilder value = DisplayUtils.buildFolderLabels(context, "", item.messages, true, folderId, true);

                labelContainer.setText(value);
                labelContainer.setVisibility(View.VISIBLE);
            }
            else
                labelContainer.setVisibility(View.GONE);

            // The avatar is loaded last, from the latest message.
            loadAvatar(message, avatarFromRecipient);
        }

        public final RecipientItem findRecipient(MessageItem message) {
            // Searches To, then Cc, then Bcc recipients for the first non-null one whose address
            // differs from the sender. For example, a message from a to [a, b] returns b. If every
            // entry matches the sender, the first entry is returned, which may be null; an empty
            // list yields null.
            String sender = message.sender != null ? message.sender.address : "";
            List<RecipientItem> list = new ArrayList<>();

            if (message.toRecipients != null) {
                list.addAll(message.toRecipients);
            }
            if (message.ccRecipients != null) {
                list.addAll(message.ccRecipients);
            }
            if (message.bccRecipients != null) {
                list.addAll(message.bccRecipients);
            }

            for (RecipientItem recipient : list) {
                if (recipient == null) {
                    continue;
                }
                if (recipient.address != null && recipient.address.equals(sender)) {
                    continue;
                }
                return recipient;
            }

            return list.isEmpty() ? null : list.get(0);
        }

        @OnClick({R.id.icon_back, R.id.icon_front})
        @Optional
        public void onSelectionClick(View v) {
            // icon_back deselects and icon_front selects; both report code 2002 with the clicked
            // view.
            switch (v.getId()) {
                case R.id.icon_back:
                    this.item.isSelect = false;
                    if (this.listener != null) {
                        this.listener.onItemClick(2002, this.item, v, this.position);
                    }
                    break;
                case R.id.icon_front:
                    this.item.isSelect = true;
                    if (this.listener != null) {
                        this.listener.onItemClick(2002, this.item, v, this.position);
                    }
                    break;
            }
        }

        @OnLongClick(R.id.ll_view)
        public boolean selectItem(View v) {
            // Without a listener the long press is not consumed and the selection stays unchanged.
            if (this.listener == null) return false;
            this.item.isSelect = !this.item.isSelect;
            this.listener.onItemClick(2002, this.item, v, this.position);
            return true;
        }

        @OnClick(R.id.ll_view)
        public void viewDetail(View v) {
            if (this.listener != null) {
                // A plain tap is reported with code 2001 and leaves the selection untouched.
                this.listener.onItemClick(2001, this.item, v, this.position);
            }
        }
    }
}
