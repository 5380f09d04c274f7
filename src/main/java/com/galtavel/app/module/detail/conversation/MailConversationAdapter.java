/*
 * Binds each message of a conversation into one list row, with a header, sender avatar,
 * recipients, body, attachment grid and any calendar invitation with its response buttons.
 * Rebinding with an AttachmentItem payload redraws only the attachment grid; any other bind goes
 * through ViewHolder.bind. bind sets hasAttachments and contentLoaded, picks the body view and
 * fills the header, then calls bindContent, renderAttachments, renderEvent and bindAvatar, which
 * rely on those flags. Row actions end in numbered dispatch calls, and taps on recipients go to
 * RecipientClickListener. Expansion, web zoom and web height are stored on the MessageItem, so a
 * recycled holder can restore them.
 */
package com.galtavel.app.module.detail.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.galtavel.app.custom.AutoFixWebView;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.AttendeeItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.item.StatusItem;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.adapter.BaseAdapter;
import app.api.adapter.BaseViewHolder;
import app.prefs.PreferenceStore;
import app.mail.core.image.CircleTransform;
import app.format.AccountManager2;
import app.format.AttachmentFiles;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.FileUtils;
import app.mail.core.util.LinkExtractor;
import app.format.MailHtml;
import app.format.ThemeUtils;
import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MailConversationAdapter extends BaseAdapter<MessageItem, MailConversationAdapter.ViewHolder>
{

    /**
     * One cache is shared by every holder, keyed by attachment id. LruCache with the default
     * sizeOf counts entries, so it holds at most 10 bitmaps. loadImageInto reads it first and
     * stores each newly decoded thumbnail.
     */
    public LruCache<String, Bitmap> bitmapCache = new LruCache<>(10);
    public Activity activity;
    /**
     * Ordinal of the folder the conversation was opened from. showMenu compares it with
     * OutlookFolder ordinals to decide whether Archive is offered.
     */
    public int folder;
    /**
     * May be null; the recipient span checks for null before calling it.
     */
    public MailConversationAdapter.RecipientClickListener listener;

    /**
     * data goes to BaseAdapter. activity is kept for the inflater service and the time format that
     * bind uses.
     */
    public MailConversationAdapter(List<MessageItem> data, Activity activity, int drawable, int folder, MailConversationAdapter.RecipientClickListener listener) {
        super(data);
        this.activity = activity;
        this.folder = folder;
        this.listener = listener;
    }

    public void setRecipientClickListener(MailConversationAdapter.RecipientClickListener listener) {
        this.listener = listener;
    }

    /**
     * Puts a reloaded message in place of the one shown at position and redraws that row.
     */
    public void updateItem(int position, MessageItem item) {
        getItems().set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_email;
    }

    @Override
    public MailConversationAdapter.ViewHolder newHolder(View v) {
        return new MailConversationAdapter.ViewHolder(v);
    }

    /**
     * An AttachmentItem payload means only the attachment grid changed, so only that grid is
     * rebuilt. Calling bind instead would reset contentLoaded and the web view scale. Any other
     * payload goes to the base handling.
     */
    @Override
    public void partialBindItem(MailConversationAdapter.ViewHolder holder, int position, Object payload) {
        if (payload instanceof AttachmentItem) {
            holder.renderAttachments();
        } else {
            super.partialBindItem(holder, position, payload);
        }
    }

    /**
     * Receives the recipient whose email span was tapped, in either the sender line or a To/Cc/Bcc
     * row.
     */
    public interface RecipientClickListener {

        void onRecipientClick(RecipientItem mailAddress);
    }

    /**
     * Holds one message row. It is the web view's scale listener, so zoom and height are written
     * back to the item, and it is also the popup menu's item listener. Its handlers read the item
     * the base class last bound.
     */
    public class ViewHolder extends BaseViewHolder<MessageItem> implements AutoFixWebView.ScaleListener, PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.llParentConversationEmail)
        public LinearLayout llParentConversationEmail;
        @BindView(R.id.mainLayout)
        public View mainLayout;
        @BindView(R.id.expandLayout)
        public View expandLayout;
        @BindView(R.id.attachmentLayout)
        public LinearLayout attachmentLayout;
        @BindView(R.id.attachmentCountLayout)
        public LinearLayout attachmentCountLayout;
        @BindView(R.id.lineUnderAttachment)
        public View lineUnderAttachment;
        @BindView(R.id.txtViewMoreFiles)
        public TextView txtViewMoreFiles;
        @BindView(R.id.txtAttachmentCount)
        public TextView txtAttachmentCount;

        @BindView(R.id.iconFrom)
        public TextView iconFrom;
        @BindView(R.id.txtFrom)
        public TextView txtFrom;
        @BindView(R.id.txtTo)
        public TextView txtTo;
        @BindView(R.id.llFromLayout)
        public LinearLayout llFromLayout;
        @BindView(R.id.txtNameFrom)
        public TextView txtNameFrom;
        @BindView(R.id.txtTypeFrom)
        public TextView txtTypeFrom;
        @BindView(R.id.txtTypeDate)
        public TextView txtTypeDate;
        @BindView(R.id.llToLayout)
        public LinearLayout llToLayout;
        @BindView(R.id.llCcLayout)
        public LinearLayout llCcLayout;
        @BindView(R.id.llBccLayout)
        public LinearLayout llBccLayout;
        @BindView(R.id.txtDate)
        public TextView txtDate;
        @BindView(R.id.viewDraft)
        public View viewDraft;
        @BindView(R.id.txtTime)
        public TextView txtTime;
        @BindView(R.id.wbContent)
        public AutoFixWebView wbContent;
        @BindView(R.id.txtContent)
        public TextView txtContent;
        @BindView(R.id.imgAttachment)
        public View imgAttachment;
        @BindView(R.id.txtDateTop)
        public TextView txtDateTop;

        @BindView(R.id.btnReply)
        public ImageView btnReply;
        @BindView(R.id.btnMenu)
        public ImageView btnMenu;

        @BindView(R.id.llDetails)
        public LinearLayout llDetails;
        @BindView(R.id.txtShowDetail)
        public TextView txtShowDetail;

        @BindView(R.id.deleteEventLayout)
        public View deleteEventLayout;
        @BindView(R.id.actionEventLayout)
        public View actionEventLayout;
        @BindView(R.id.eventLayout)
        public View eventLayout;
        @BindView(R.id.tv_subject_review)
        public TextView tvSubjectReview;
        @BindView(R.id.txtStartDate)
        public TextView txtStartDate;
        @BindView(R.id.txtStartTime)
        public TextView txtStartTime;
        @BindView(R.id.txtEndDate)
        public TextView txtEndDate;
        @BindView(R.id.txtEndTime)
        public TextView txtEndTime;
        @BindView(R.id.attendeesEventLayout)
        public View attendeesEventLayout;
        @BindView(R.id.txtEventAttendees)
        public TextView txtAttendees;
        @BindView(R.id.imgEventAccept)
        public ImageView imgEventAccept;
        @BindView(R.id.txtEventAccept)
        public TextView txtEventAccept;
        @BindView(R.id.imgEventDecline)
        public ImageView imgEventDecline;
        @BindView(R.id.txtEventDecline)
        public TextView txtEventDecline;
        @BindView(R.id.imgEventTentative)
        public ImageView imgEventTentative;
        @BindView(R.id.txtEventTentative)
        public TextView txtEventTentative;
        @BindView(R.id.lnAvailability)
        public LinearLayout lnAvailability;
        @BindView(R.id.icon_container)
        public View iconContainer;
        @BindViews({R.id.sepEventLayout, R.id.actionEventLayout})
        public List<View> actionEventViews;
        @BindView(R.id.icon_front)
        public View iconFront;
        @BindView(R.id.icon_profile)
        public ImageView iconProfile;
        @BindView(R.id.icon_text)
        public TextView iconText;
        /**
         * Built on the first menu tap and reused afterwards; Archive visibility is worked out on
         * every show.
         */
        public PopupMenu popupMenu;
        /**
         * False while an HTML body has not been loaded into wbContent. expand uses it to load the
         * body on first expansion. Plain-text bodies set it to true straight away.
         */
        public boolean contentLoaded = false;
        /**
         * Set at the start of bind from the item's attachment list. updateExpandState and
         * renderAttachments read it, so it must be set before they run.
         */
        public boolean hasAttachments = false;
        /**
         * One view per attachment, in item order, so index i is attachment i. This lets views from
         * index 6 onward be hidden and then shown again by the view-more link.
         */
        public List<View> attachmentViews = null;

        public ViewHolder(View itemView) {
            super(itemView);
            attachmentViews = new ArrayList<>();
            // The background comes from the theme's popupBackground attribute, so the web view
            // shows the theme colour behind the page.
            wbContent.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, R.attr.popupBackground));
        }

        /**
         * Chooses between a stored image and a letter tile. If the avatar preference is anything
         * other than letter and the sender has an address, it opens the app-private file named by
         * the address plus outlook, then the bare address. If either file opens, its bytes are
         * passed through the g_2 chain aimed at iconProfile and the letter is hidden. In every
         * other case, the tile drawable comes from the address and the letter from the name's
         * first character, else the address's, else three dots.
         */
        public final void bindAvatar(MessageItem messageItem) {
            boolean avatarOption = PreferenceStore.getString("key_avatar_options",
                    "avatar_if_available").equals("letter");
            RecipientItem recipient = messageItem.sender;
            boolean loaded = false;
            // With no sender, a fixed colour and placeholder are shown and the method returns
            // before any sender field is read.
            if (recipient == null) {
                Glide.with(context).clear(iconProfile);
                iconProfile.setImageResource(R.color.avatar_3);
                iconText.setVisibility(View.VISIBLE);
                iconText.setText("...");
                return;
            }

            if (!avatarOption && !TextUtils.isEmpty(messageItem.sender.address)) {
                // cached avatar file: first the name with the "outlook" suffix, then the plain address
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = context.openFileInput(messageItem.sender.address + "outlook");
                } catch (FileNotFoundException e) {
                    try {
                        fileInputStream = context.openFileInput(messageItem.sender.address);
                    } catch (FileNotFoundException e02) {
                        // A missing file under both names is an expected case; loaded stays false
                        // and the letter tile is used.
                        e02.printStackTrace();
                    }
                }

                if (fileInputStream != null) {
                    try {
                        // The whole file is read into memory. An IOException while reading leaves
                        // loaded false, so the fallback below runs.
                        RequestBuilder request = Glide.with(context).load(fileInputStream.readAllBytes());
                        request.thumbnail(0.5f);
                        request.centerCrop();
                        request.transform(new CircleTransform(context));
                        request.diskCacheStrategy(DiskCacheStrategy.ALL);
                        request.into(iconProfile);
                        iconText.setVisibility(View.GONE);
                        loaded = true;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } finally {
                        try {
                            fileInputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }

            if (!loaded) {
                // Reached when the letter preference is set, the address is empty, or no file
                // could be read. Example: a name Anna shows A; a null name with address bob shows
                // B.
                Glide.with(context).clear(iconProfile);
                iconProfile.setImageResource(DisplayUtils.getAvatarDrawable(messageItem.sender.address));
                iconText.setVisibility(View.VISIBLE);
                String avatar = "...";
                if (!TextUtils.isEmpty(messageItem.sender.name)) {
                    avatar = messageItem.sender.name.substring(0, 1);
                } else if (!TextUtils.isEmpty(messageItem.sender.address)) {
                    avatar = messageItem.sender.address.substring(0, 1);
                }
                iconText.setText(avatar.toUpperCase());
            }
        }

        /**
         * Fills the row from a (possibly recycled) holder. Order matters: hasAttachments is set
         * before updateExpandState and renderAttachments read it, and the body view and
         * contentLoaded are chosen before bindContent decides whether to load HTML.
         */
        @Override
        public void bindItem(MessageItem messageItem, int position) {
            super.bindItem(messageItem, position);
            hasAttachments = messageItem.attachments != null && !messageItem.attachments.isEmpty();
            // Measures the From label with no size limit and forces that width onto it and the
            // date label. The same LayoutParams object is then passed to every To/Cc/Bcc label, so
            // all labels share one column width.
            txtTypeFrom.measure(0, 0);
            int typeWidth = txtTypeFrom.getMeasuredWidth();
            ViewGroup.LayoutParams typeLp = txtTypeFrom.getLayoutParams();
            typeLp.width = typeWidth;
            txtTypeFrom.setLayoutParams(typeLp);
            txtTypeDate.setLayoutParams(typeLp);
            // Stays empty when there is no sender, so txtFrom then shows only the importance icon,
            // if there is one.
            String name = "";
            if (messageItem.sender != null) {
                name = messageItem.sender.getName();
                Spannable emailSpannable = buildRecipientSpannable(messageItem.sender);
                txtNameFrom.setMovementMethod(LinkMovementMethod.getInstance());
                txtNameFrom.setText(emailSpannable);

                String initial = DisplayUtils.getInitial(name);
                iconFrom.setText(initial);

                int drawableRes = DisplayUtils.getAvatarDrawable(messageItem.sender.address == null ? "" : messageItem.sender.address);
                iconFrom.setBackgroundResource(drawableRes);
            }

            SpannableStringBuilder title = new SpannableStringBuilder(name);
            OutlookField.Message.Importance imp = messageItem.getImportance();
            if (imp != OutlookField.Message.Importance.Normal) {
                // The ImageSpan needs a character to replace, so the last appended character
                // carries it. With name Bob the text is "Bob -" and the span covers index 4 to 5.
                // Gmail accounts get a fixed drawable; other accounts get the importance's own
                // iconWithPadding.
                title.append(" -");
                ImageSpan imageSpan = new ImageSpan(context, AccountManager2.getAccountById(messageItem.accountId).accountType == AccountType.GMAIL ? R.drawable.ic_high_priority_gmail_with_padding : imp.iconWithPadding, DynamicDrawableSpan.ALIGN_BASELINE);
                title.setSpan(imageSpan, title.length() - 1, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            txtFrom.setText(title);

            viewDraft.setVisibility(messageItem.isDraft ? View.VISIBLE : View.GONE);

            // txtTime is shown when expanded and txtDateTop when collapsed, as chosen by
            // updateExpandState. Both use formatRelativeDay, with the flag true and false
            // respectively. txtDate uses the activity's time format.
            String shortTime = DateTimeUtils.formatRelativeDay(context, messageItem.receivedDateTime, true);
            txtTime.setText(shortTime);
            String date = DateTimeUtils.formatSeconds(messageItem.receivedDateTime, DateTimeUtils.formatTime(activity));
            txtDate.setText(date);

            String currentYearString = DateTimeUtils.formatRelativeDay(context, messageItem.receivedDateTime, false);
            txtDateTop.setText(currentYearString);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            List<RecipientItem> toList = messageItem.toRecipients;
            if (toList != null && !toList.isEmpty()) {
                RecipientItem first = toList.get(0);
                int total = toList.size();
                String other = "";
                // The summary shows the first recipient plus a count of the others, so three
                // recipients with Ann first give "Ann +2".
                if (total > 1) {
                    other = " +" + (total - 1);
                }
                txtTo.setText(first.getName() + other);
                llToLayout.setVisibility(View.VISIBLE);

                // Each non-empty list fills its own container, one row per recipient, all sharing
                // typeLp. A null or empty list hides its container.
                addRecipientRows(inflater, R.string.text_to, llToLayout, toList, typeLp);
            } else {
                txtTo.setText("");
                llToLayout.setVisibility(View.GONE);
            }

            List<RecipientItem> ccList = messageItem.ccRecipients;
            if (ccList != null && !ccList.isEmpty()) {
                llCcLayout.setVisibility(View.VISIBLE);

                addRecipientRows(inflater, R.string.text_cc, llCcLayout, ccList, typeLp);
            } else {
                llCcLayout.setVisibility(View.GONE);
            }

            List<RecipientItem> bccList = messageItem.bccRecipients;
            if (bccList != null && !bccList.isEmpty()) {
                llBccLayout.setVisibility(View.VISIBLE);

                addRecipientRows(inflater, R.string.text_bcc, llBccLayout, bccList, typeLp);
            } else {
                llBccLayout.setVisibility(View.GONE);
            }

            // bind detail view
            expandLayout.setVisibility(messageItem.isExpanded ? View.VISIBLE : View.GONE);
            // Also sets the top margin and the header controls from isExpanded. It must run on
            // every bind because a recycled holder still shows the previous item's state.
            updateExpandState();

            // HTML bodies start unloaded. The scale is reset and then the item's saved percent is
            // restored. A saved height other than -1 is applied directly; -1 means WRAP_CONTENT.
            if (messageItem.body.isHtml()) {
                wbContent.setVisibility(View.VISIBLE);
                txtContent.setVisibility(View.GONE);

                contentLoaded = false;
                wbContent.resetScale();
                wbContent.setListener(this);
                wbContent.enableZoom(messageItem.webScalePercent);

                ViewGroup.LayoutParams wbLp = wbContent.getLayoutParams();
                if (messageItem.webHeight != -1) {
                    wbLp.height = messageItem.webHeight;
                } else {
                    wbLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                wbContent.setLayoutParams(wbLp);
            } else {
                // Plain text needs no deferred load, so it counts as loaded straight away.
                contentLoaded = true;
                txtContent.setVisibility(View.VISIBLE);
                wbContent.setVisibility(View.GONE);
            }

            // These are the same dispatch codes that expand sends, so the owner gets the same
            // calls on bind as on a tap. Rows with an event also send code 12 with the item.
            dispatchClick(1);
            if (messageItem.hasEvent()) {
                dispatchClickWithItem(12, messageItem);
            }

            // All four read item and the flags set above. bindContent loads HTML only when the
            // item is expanded.
            bindContent();
            renderAttachments();
            renderEvent();
            bindAvatar(messageItem);
        }

        /**
         * Does nothing if there is no event, or if the stored response already equals the chosen
         * type, so repeated taps send nothing. Otherwise it replaces the event's status and
         * redraws the buttons: the message-level status decides the organizer check and the new
         * event status decides the highlight. It then dispatches code 11. The stored response must
         * be an enum constant name, or valueOf throws IllegalArgumentException.
         */
        public final void respondToEvent(OutlookField.Event.ResponseType type) {
            if (item.event == null) {
                return;
            }

            if (item.event.responseStatus != null) {
                OutlookField.Event.ResponseType currentType = OutlookField.Event.ResponseType.valueOf(item.event.responseStatus.response);
                if (currentType == type) {
                    return;
                }
            }

            item.event.responseStatus = new StatusItem(type);
            updateResponseStatus(item.responseStatus, item.event);
            dispatchClickWithItem(11, item);
        }

        /**
         * Sends taps to listener with the captured recipient. It keeps the default link drawing
         * except for the underline.
         */
        public final ClickableSpan createRecipientSpan(final RecipientItem recipient) {
            return new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (MailConversationAdapter.this.listener != null) {
                        MailConversationAdapter.this.listener.onRecipientClick(recipient);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
        }

        /**
         * Removes earlier rows first, so a recycled holder does not keep the last message's
         * recipients. Only the first row shows the label; later rows are INVISIBLE rather than
         * GONE, so names stay aligned under the first. The container parameter is whichever layout
         * was passed in, To, Cc or Bcc.
         */
        public void addRecipientRows(LayoutInflater inflater, int stringResId, LinearLayout llToLayout, List<RecipientItem> recipients, ViewGroup.LayoutParams lp) {
            llToLayout.removeAllViews();

            for (int i = 0; i < recipients.size(); i++) {
                RecipientItem recipient = recipients.get(i);
                View itemView = inflater.inflate(R.layout.item_detail_to_cc, llToLayout, false);
                TextView txtType = itemView.findViewById(R.id.txtType);
                txtType.setLayoutParams(lp);
                if (i == 0) {
                    txtType.setVisibility(View.VISIBLE);
                    txtType.setText(stringResId);
                } else {
                    txtType.setVisibility(View.INVISIBLE);
                }
                TextView txtTo = itemView.findViewById(R.id.txtName);
                Spannable emailSpannable = buildRecipientSpannable(recipient);
                txtTo.setMovementMethod(LinkMovementMethod.getInstance());
                txtTo.setText(emailSpannable);

                llToLayout.addView(itemView);
            }
        }

        public final Bitmap loadAttachmentBitmap(AttachmentItem attachment) {
            File file = AttachmentFiles.getDownloadedFile(context, attachment.id, attachment.name);
            if (file.exists()) {
                return FileUtils.decodeFileThumbnail(file);
            }

            if (attachment.contentBytes == null) {
                return null;
            }

            if (!attachment.contentBytes.startsWith("file://")) {
                return FileUtils.decodeBase64Thumbnail(attachment.contentBytes);
            } else {
                String filePath = attachment.contentBytes.substring(7);
                File cacheFile = new File(filePath);
                if (!cacheFile.exists()) {
                    return null;
                }

                return FileUtils.decodeFileThumbnail(cacheFile);
            }
        }

        /**
         * Builds "name email" in which only the email part is coloured, scaled to 11/12 and
         * clickable. No name and no email gives empty text; a name with no email gives plain text
         * with no spans. For name Ann and a 10-character email, the text has 14 characters,
         * endName is 4 (name plus space) and the spans cover 4 to 14. Only a null name counts as
         * missing, so an empty name yields a leading space and endName 1.
         */
        public final Spannable buildRecipientSpannable(RecipientItem recipient) {
            String email = recipient.address;
            String name = recipient.name;

            boolean emptyName = name == null;
            if (emptyName && email == null) {
                return new SpannableStringBuilder();
            }

            if (!emptyName && email == null) {
                return new SpannableStringBuilder(name);
            }

            String nameEmail = emptyName ? email : name + " " + email;
            SpannableStringBuilder builder = new SpannableStringBuilder(nameEmail);

            int color = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary);

            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            int endName = emptyName ? 0 : name.length() + 1;
            int endEmail = endName + email.length();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(11f / 12f);
            ClickableSpan clickableSpan = createRecipientSpan(recipient);

            builder.setSpan(colorSpan, endName, endEmail, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, endName, endEmail, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(clickableSpan, endName, endEmail, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            return builder;
        }

        /**
         * Header row for one availability day. The event's headId is cast to int and formatted as
         * seconds with the long-day format.
         */
        public final View createAvailabilityDateHeader(LayoutInflater inflater, ViewGroup container, EventItem event) {
            View itemDate = inflater.inflate(R.layout.layout_availability_date, container, false);
            TextView dateHeaderText = itemDate.findViewById(R.id.dateHeader);
            dateHeaderText.setText(DateTimeUtils.formatSeconds((int) event.headId, DateTimeUtils.formatLongDay(context)));
            return itemDate;
        }

        /**
         * Builds one attachment tile. Tapping it dispatches code 3 with the item and the
         * attachment's index in item.attachments. Images with a thumbnail are shown cropped.
         * Otherwise the scale type becomes FIT_XY and the icon comes from the content type, or a
         * fixed drawable if the type is null.
         */
        public final View createAttachmentView(LayoutInflater inflater, ViewGroup container, final AttachmentItem attachment, final int position) {
            View itemAttachment = inflater.inflate(R.layout.item_conversation_attachment, container, false);
            RelativeLayout rlAttachment = itemAttachment.findViewById(R.id.rlFileAttachParent);
            rlAttachment.setOnClickListener(view -> dispatchClickWithPosition(3, item, position));
            TextView txtName = itemAttachment.findViewById(R.id.txtName);
            txtName.setText(attachment.name);
            TextView txtSize = itemAttachment.findViewById(R.id.txtSize);
            txtSize.setText(String.valueOf(FileUtils.formatFileSize(attachment.size)));
            ImageView imgFile = itemAttachment.findViewById(R.id.image);
            boolean status = loadImageInto(attachment, imgFile);
            if (status) {
                return itemAttachment;
            }

            imgFile.setScaleType(ImageView.ScaleType.FIT_XY);

            String contentType = attachment.contentType;
            if (contentType == null) {
                imgFile.setImageResource(R.drawable.btn_bg_blue_border_blue);
            } else {
                imgFile.setImageResource(FileUtils.getFileIconResId(contentType));
            }

            return itemAttachment;
        }

        @OnClick(R.id.acceptEventLayout)
        public void acceptEvent() {
            respondToEvent(OutlookField.Event.ResponseType.Accepted);
        }

        /**
         * Picks the time text by comparing start-of-day values. If start and end fall on the same
         * day, it shows a time range. If it is an all-day event whose end minus one second falls
         * on the start day, it shows a range ending one second earlier. Otherwise it shows start
         * and end as month-day dates. Example: an all-day event from midnight to the next midnight
         * has different days, but end-1 is on the start day, so the second branch applies.
         */
        public final View createAvailabilityRow(LayoutInflater inflater, ViewGroup container, EventItem event) {
            View itemAvailable = inflater.inflate(R.layout.item_event_availability, container, false);
            TextView txtTime = itemAvailable.findViewById(R.id.txtEventTime);
            ImageView colorBland = itemAvailable.findViewById(R.id.imgAccountColor);
            TextView txtSubject = itemAvailable.findViewById(R.id.txtEventSubject);
            if (DateTimeUtils.startOfDaySeconds(event.start.getTimeInSecond()) == DateTimeUtils.startOfDaySeconds(event.end.getTimeInSecond())) {
                txtTime.setText(DateTimeUtils.formatTimeRange(context, event.start.getTimeInSecond(), event.end.getTimeInSecond()));
            } else if (event.isAllDay && DateTimeUtils.startOfDaySeconds(event.start.getTimeInSecond()) == DateTimeUtils.startOfDaySeconds(event.end.getTimeInSecond() - 1)) {
                // normal all day event
                txtTime.setText(DateTimeUtils.formatTimeRange(context, event.start.getTimeInSecond(), event.end.getTimeInSecond() - 1));
            } else {
                txtTime.setText(DateTimeUtils.formatSeconds(event.start.getTimeInSecond(), DateTimeUtils.monthDay(context)) + " - " + DateTimeUtils.formatSeconds(event.end.getTimeInSecond(), DateTimeUtils.monthDay(context)));
            }

            // Uses the same drawable lookup as sender avatars, keyed by the event's calendar name.
            colorBland.setImageResource(DisplayUtils.getAvatarDrawable(DisplayUtils.getCalendarName(event, null)));

            txtSubject.setText(event.subject);
            return itemAvailable;
        }

        /**
         * Called by the web view. Storing percent and height on the item lets the next bind
         * restore zoom through enableZoom and reuse the height.
         */
        @Override
        public void onScaleChanged(int percent, int height) {
            item.webScalePercent = percent;
            item.webHeight = height;
        }

        @OnClick(R.id.declineEventLayout)
        public void declineEvent() {
            respondToEvent(OutlookField.Event.ResponseType.Declined);
        }

        /**
         * Asks for confirmation first. The delete lambda dispatches code 14 with the event, clears
         * item.event and re-renders, so renderEvent sees no event and hides the block. The cancel
         * label is registered with a null listener.
         */
        @OnClick(R.id.txtDeleteEvent)
        public void deleteEvent() {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(R.string.msg_confirm_delete_event);
            alertDialog.setPositiveButton(R.string.text_delete, (dialog, which) -> {
                dispatchClickWithItem(14, item.event);
                item.event = null;
                renderEvent();
            });
            alertDialog.setNegativeButton(R.string.text_cancel, null);
            alertDialog.show();
        }

        @OnClick(R.id.btnDownloadAll)
        public void downloadAll() {
            dispatchClick(4);
        }

        /**
         * Toggles isExpanded and redraws the header. If the HTML body was never loaded,
         * bindContent is posted to the UI queue rather than run inline; it loads only because
         * isExpanded is now true. Collapsing an unloaded row also posts it, and it then leaves the
         * HTML unloaded.
         */
        @OnClick(R.id.mainLayout)
        public void expand() {
            item.isExpanded = !item.isExpanded;

            updateExpandState();

            if (!contentLoaded) {
                expandLayout.post(() -> bindContent());
            }

            dispatchClick(1);
            if (item.hasEvent()) {
                dispatchClickWithItem(12, item);
            }
        }

        /**
         * Returns false for non-images or when no thumbnail can be made, and the caller then shows
         * a type icon. A cached bitmap that has been recycled counts as missing and is decoded
         * again. The put also marks the entry as most recently used.
         */
        public final boolean loadImageInto(AttachmentItem attachment, ImageView file) {
            if (!attachment.isImage()) {
                return false;
            }

            Bitmap bitmap = bitmapCache.get(attachment.id);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = loadAttachmentBitmap(attachment);
            }

            if (bitmap != null) {
                bitmapCache.put(attachment.id, bitmap);

                file.setScaleType(ImageView.ScaleType.CENTER_CROP);
                file.setImageBitmap(bitmap);
                return true;
            }

            return false;
        }

        /**
         * Sets the button image, then colours the label from a colour resource id resolved with
         * this context.
         */
        public final void setResponseIcon(ImageView imageView, int drawableResId, TextView textView, int color) {
            imageView.setImageResource(drawableResId);
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, color));
        }

        /**
         * Falls back to bodyPreview as plain text when the body content is empty. Plain text is
         * trimmed, and the view is hidden if nothing is left. HTML is loaded only while expanded,
         * and only if it has text after MailHtml.normalizeText or contains an <img tag; otherwise
         * the web view is hidden. Before loading, links and inline attachments are passed to the
         * web view and the page is wrapped in the theme style.
         */
        public final void bindContent() {
            if (item.body == null) {
                return;
            }
            String content = item.body.content;
            boolean isHtml = item.body.isHtml();
            if (TextUtils.isEmpty(content)) {
                content = item.bodyPreview;
                isHtml = false;
            }

            if (!isHtml) {
                if (content != null) {
                    content = content.trim();
                }
                if (TextUtils.isEmpty(content)) {
                    txtContent.setVisibility(View.GONE);
                } else {
                    txtContent.setVisibility(View.VISIBLE);
                    txtContent.setText(content);
                }
            } else {
                if (item.isExpanded) {
                    boolean hasContentOrImage = !TextUtils.isEmpty(MailHtml.normalizeText(content));
                    if (!hasContentOrImage) {
                        hasContentOrImage = content.contains("<img");
                    }

                    if (!hasContentOrImage) {
                        wbContent.setVisibility(View.GONE);
                    } else {
                        wbContent.setVisibility(View.VISIBLE);

                        Vector<LinkExtractor.Link> links = LinkExtractor.extract(content);
                        wbContent.setLinks(links);
                        wbContent.loadAttachments(item.inlineAttachments);

                        String preFormat = ThemeUtils.wrapHtmlWithStyle(context, content, true);
                        // Adds a max-height next to the max-width rule. The replace has an effect
                        // only when the styled page contains exactly this text.
                        preFormat = preFormat.replace("max-width: 99.9%;", "max-width: 99.9%; max-height: 99.9%;");
                        // Removes every crossorigin="anonymous" text from the page before it is
                        // loaded.
                        preFormat = preFormat.replace("crossorigin=\"anonymous\"", "");
                        // Loads with a null base URL and explicit UTF-8. contentLoaded is set only
                        // on this path, so a hidden or collapsed HTML body stays unloaded and
                        // expand tries again.
                        wbContent.loadDataWithBaseURL(null, preFormat, "text/html; charset=utf-8", "UTF-8", null);
                        contentLoaded = true;
                    }
                }
            }
        }

        /**
         * Applies item.isExpanded to the header. Collapsed shows the top date and the attachment
         * clip (INVISIBLE when there are none, so it keeps its space) and hides details, reply,
         * menu and time. Expanded does the reverse and hides the clip. The first row gets a 0dp
         * top margin and every other row 5dp. hasAttachments must already be set for this item.
         */
        public final void updateExpandState() {
            RecyclerView.LayoutParams mainLayoutLp = (RecyclerView.LayoutParams) llParentConversationEmail.getLayoutParams();
            mainLayoutLp.setMargins(0, GlobalUtils.dpToPx(position == 0 ? 0 : 5), 0, 0);

            if (!item.isExpanded) {
                expandLayout.setVisibility(View.GONE);

                txtShowDetail.setVisibility(View.GONE);
                txtShowDetail.setText("\u25bc");
                llDetails.setVisibility(View.GONE);
                btnReply.setVisibility(View.GONE);
                btnMenu.setVisibility(View.GONE);
                txtTime.setVisibility(View.GONE);
                txtDateTop.setVisibility(View.VISIBLE);
                imgAttachment.setVisibility(hasAttachments ? View.VISIBLE : View.INVISIBLE);
            } else {
                txtShowDetail.setVisibility(View.VISIBLE);
                txtShowDetail.setText("\u25bc");
                expandLayout.setVisibility(View.VISIBLE);
                btnReply.setVisibility(View.VISIBLE);
                btnMenu.setVisibility(View.VISIBLE);
                txtTime.setVisibility(View.VISIBLE);
                txtDateTop.setVisibility(View.GONE);
                imgAttachment.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the attachment grid from scratch in rows of FILE_COLUMN, keeping every view in
         * attachmentViews, then hides all views after the first six behind a view-more link.
         * Example: 8 attachments in 3 columns give two full rows (0-5), one row holding 6-7, then
         * 6 and 7 hidden and a link for 2 more.
         */
        public final void renderAttachments() {
            attachmentLayout.removeAllViews();
            attachmentViews.clear();
            txtViewMoreFiles.setVisibility(View.GONE);
            attachmentCountLayout.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
            lineUnderAttachment.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

            if (!hasAttachments) {
                return;
            }

            final int ATTACHMENT_LIMIT = 6;
            // This resource must be positive; zero would throw ArithmeticException in the division
            // and remainder below.
            final int FILE_COLUMN = context.getResources().getInteger(R.integer.number_of_column_attachments);
            int attachmentSize = item.attachments.size();
            Resources resources = context.getResources();
            String countText = resources.getQuantityString(R.plurals.text_attachments_count, attachmentSize, attachmentSize);
            txtAttachmentCount.setText(countText);

            if (attachmentSize > 6) {
                txtViewMoreFiles.setVisibility(View.VISIBLE);
                int otherAttachmentSize = attachmentSize - 6;
                String viewMoreText = resources.getQuantityString(R.plurals.text_attachments_viewmore, otherAttachmentSize, otherAttachmentSize);
                txtViewMoreFiles.setText(viewMoreText);
            }

            int count = 0;
            LayoutInflater inflater = LayoutInflater.from(context);
            // full rows of FILE_COLUMN attachments, then one row with the rest
            for (int i = 0; i < attachmentSize / FILE_COLUMN; i++) {
                ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_linearlayout_horizontal_attachments, attachmentLayout, false);
                for (int j = 0; j < FILE_COLUMN; j++) {
                    View attachmentView = createAttachmentView(inflater, layout, item.attachments.get(count), count);
                    attachmentViews.add(attachmentView);
                    layout.addView(attachmentView);
                    count++;
                }
                attachmentLayout.addView(layout);
            }

            int remainSize = attachmentSize % FILE_COLUMN;
            if (remainSize != 0) {
                ViewGroup layoutRemain = (ViewGroup) inflater.inflate(R.layout.item_linearlayout_horizontal_attachments, attachmentLayout, false);

                while (count < attachmentSize) {
                    View attachmentView = createAttachmentView(inflater, layoutRemain, item.attachments.get(count), count);
                    attachmentViews.add(attachmentView);
                    layoutRemain.addView(attachmentView);
                    count++;
                }

                attachmentLayout.addView(layoutRemain);
            }

            // Hiding by index works because attachmentViews holds one view per attachment, in
            // order.
            if (attachmentSize > ATTACHMENT_LIMIT) {
                for (int i = ATTACHMENT_LIMIT; i < attachmentSize; i++) {
                    attachmentViews.get(i).setVisibility(View.GONE);
                }
            }

            // A tap shows every hidden view and hides the link. attachmentSize is captured from
            // this render.
            txtViewMoreFiles.setOnClickListener(v -> {
                for (int i = ATTACHMENT_LIMIT; i < attachmentSize; i++) {
                    attachmentViews.get(i).setVisibility(View.VISIBLE);
                    txtViewMoreFiles.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Rebuilds the availability list. When availability rows exist, a date header is added
         * whenever headId differs from the previous row's. So headIds A, A, B give header, row,
         * row, header, row; because currentDate starts at 0, a first headId of 0 gets no header.
         * With no rows but with an event, one no-events line names the event's day, or its first
         * and last day when they differ.
         */
        public final void renderAvailability() {
            lnAvailability.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(context);
            long currentDate = 0L;

            if (item.listEventAvailability != null && !item.listEventAvailability.isEmpty()) {
                Log.e("TAG", "showAvailability: " + item.listEventAvailability.size());
                for (int i = 0; i < item.listEventAvailability.size(); i++) {
                    if (item.listEventAvailability.get(i).headId != currentDate) {
                        View itemDate = createAvailabilityDateHeader(inflater, lnAvailability, item.listEventAvailability.get(i));
                        lnAvailability.addView(itemDate);
                    }
                    View itemAvailable = createAvailabilityRow(inflater, lnAvailability, item.listEventAvailability.get(i));
                    currentDate = item.listEventAvailability.get(i).headId;
                    lnAvailability.addView(itemAvailable);
                }
            } else {
                if (item.event != null) {
                    int start = (int) (DateTimeUtils.startOfDaySeconds(item.event.start.timeInSeconds));
                    int end = (int) (DateTimeUtils.startOfDaySeconds(item.event.end.timeInSeconds));
                    String dateStr;
                    if (start == end) {
                        String date = DateTimeUtils.formatSeconds(start, DateTimeUtils.formatTimeOfDay(context));
                        // Takes the text before the first '-' as the date, the same split that
                        // renderEvent uses to separate date from time.
                        String[] split = date.split("-");
                        dateStr = context.getString(R.string.no_events_planned_on, split[0]);
                    } else {
                        String startDate = DateTimeUtils.formatSeconds(start, DateTimeUtils.formatTimeOfDay(context));
                        String endDate = DateTimeUtils.formatSeconds(end, DateTimeUtils.formatTimeOfDay(context));
                        String[] splitStart = startDate.split("-");
                        String[] splitEnd = endDate.split("-");
                        dateStr = context.getString(R.string.no_events_planned_between, splitStart[0], splitEnd[0]);
                    }

                    TextView textView = (TextView)inflater.inflate(R.layout.item_availability_no_event, null);
                    textView.setText(dateStr);

                    lnAvailability.addView(textView);
                }
            }
        }

        /**
         * Hides the event block when the item has no event. Otherwise cancelled events show only
         * the delete strip and other events show the response actions. Start and end are split at
         * '-' into date and time, so the formatted text must contain '-' or index 1 throws.
         * Response highlighting is skipped for cancelled events, and availability is always
         * redrawn.
         */
        public final void renderEvent() {
            if (!item.hasEvent()) {
                eventLayout.setVisibility(View.GONE);
                deleteEventLayout.setVisibility(View.GONE);
                return;
            }

            eventLayout.setVisibility(View.VISIBLE);
            if (item.event.isCancelled) {
                deleteEventLayout.setVisibility(View.VISIBLE);
                actionEventLayout.setVisibility(View.GONE);
            } else {
                deleteEventLayout.setVisibility(View.GONE);
                actionEventLayout.setVisibility(View.VISIBLE);
            }

            EventItem event = item.event;

            // Shows the message's subject, not the event's.
            tvSubjectReview.setText(item.subject);
            int start = event.start.getTimeInSecond();
            String format = DateTimeUtils.formatTimeOfDay(context);
            String[] dateStr = DateTimeUtils.formatSeconds(start, format).split("-");
            txtStartDate.setText(dateStr[0]);
            txtStartTime.setText(dateStr[1]);

            int end = event.end.getTimeInSecond();
            String[] dateEnd = DateTimeUtils.formatSeconds(end, format).split("-");
            txtEndDate.setText(dateEnd[0]);
            txtEndTime.setText(dateEnd[1]);

            List<AttendeeItem> attendees = event.attendees;
            if (attendees != null && !attendees.isEmpty()) {
                attendeesEventLayout.setVisibility(View.VISIBLE);
                StringBuilder sbAttendees = new StringBuilder();
                // Every name except the last gets a trailing ", ", so one attendee gives just the
                // name and three give "A, B, C".
                for (int i = 0; i < attendees.size() - 1; i++) {
                    AttendeeItem attendee = attendees.get(i);
                    sbAttendees.append(attendee.getName()).append(", ");
                }

                sbAttendees.append(attendees.get(attendees.size() - 1).getName());
                txtAttendees.setText(sbAttendees.toString());
            } else {
                attendeesEventLayout.setVisibility(View.GONE);
            }

            if (!item.event.isCancelled) {
                updateResponseStatus(item.responseStatus, event);
            }
            renderAvailability();
        }

        /**
         * First hides the action views when the message-level status is Organizer and shows them
         * otherwise. Then, if the event has a response, Declined hides them again, while Accepted
         * or TentativelyAccepted set all three buttons so only the chosen one gets its accent
         * colour. Both status strings must be enum constant names, or valueOf throws.
         */
        public final void updateResponseStatus(StatusItem responseStatus, EventItem event) {
            setActionVisibility(responseStatus != null && OutlookField.Event.ResponseType.valueOf(responseStatus.response) == OutlookField.Event.ResponseType.Organizer ? View.GONE : View.VISIBLE);
            setResponseIcon(imgEventAccept, R.drawable.ic_accept_inactive, txtEventAccept, R.color.text_inactive);
            setResponseIcon(imgEventDecline, R.drawable.ic_decline_inactive, txtEventDecline, R.color.text_inactive);
            setResponseIcon(imgEventTentative, R.drawable.ic_tentative_inactive, txtEventTentative, R.color.text_inactive);
            String response = event.responseStatus == null ? null : event.responseStatus.response;
            if (TextUtils.isEmpty(response)) {
                return;
            }

            OutlookField.Event.ResponseType responseType = OutlookField.Event.ResponseType.valueOf(response);
            switch (responseType) {
                case Declined:
                    setActionVisibility(View.GONE);
                    break;
                case Accepted:
                    setResponseIcon(imgEventAccept, R.drawable.ic_accept_active, txtEventAccept, R.color.accept);
                    setResponseIcon(imgEventDecline, R.drawable.ic_decline_inactive, txtEventDecline, R.color.text_inactive);
                    setResponseIcon(imgEventTentative, R.drawable.ic_tentative_inactive, txtEventTentative, R.color.text_inactive);
                    break;
                case TentativelyAccepted:
                    setResponseIcon(imgEventAccept, R.drawable.ic_accept_inactive, txtEventAccept, R.color.text_inactive);
                    setResponseIcon(imgEventDecline, R.drawable.ic_decline_inactive, txtEventDecline, R.color.text_inactive);
                    setResponseIcon(imgEventTentative, R.drawable.ic_tentative_active, txtEventTentative, R.color.tentative);
                    break;
                default:
                    break;
            }
        }

        /**
         * actionEventViews holds the separator and the action layout, so both switch together.
         */
        public void setActionVisibility(int visibility) {
            for (View view : actionEventViews) {
                view.setVisibility(visibility);
            }
        }

        /**
         * Each menu entry sends its own dispatch code and consumes the click. Unknown ids return
         * false, leaving them unhandled here.
         */
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.actionArchive:
                    dispatchClick(9);
                    return true;
                case R.id.actionDelete:
                    dispatchClick(5);
                    return true;
                case R.id.actionForward:
                    dispatchClick(8);
                    return true;
                case R.id.actionReplyAll:
                    dispatchClick(7);
                    return true;
                case R.id.actionPrint:
                    dispatchClick(10);
                    return true;
            }

            return false;
        }

        @OnClick(R.id.btnReply)
        public void onReply() {
            dispatchClick(6);
        }

        /**
         * Builds the popup once. For Gmail accounts, Archive shows only when viewing Inbox and the
         * message's parentFolderId contains INBOX. For other account types it shows whenever the
         * folder is not Archive. Print needs Lollipop or later. Fonts are reapplied on every show.
         */
        @OnClick(R.id.btnMenu)
        public void showMenu(View view) {
            if (popupMenu == null) {
                popupMenu = new PopupMenu(context, view);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.getMenuInflater().inflate(R.menu.menu_conversation_item, popupMenu.getMenu());
                GlobalUtils.forcePopupMenuIcons(popupMenu);
                popupMenu.getMenu().findItem(R.id.actionPrint).setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            }

            boolean visible;
            AccountItem account = AccountManager2.getAccountById(item.accountId);
            switch (account.accountType) {
                case GMAIL:
                    visible = (folder == OutlookFolder.Inbox.ordinal() && item.parentFolderId.contains("INBOX"));
                    break;
                default:
                    visible = folder != OutlookFolder.Archive.ordinal();
                    break;
            }

            popupMenu.getMenu().findItem(R.id.actionArchive).setVisible(visible);

            GlobalUtils.applyFontToMenu(popupMenu.getMenu(), context);
            popupMenu.show();
        }

        @OnClick(R.id.tentativeEventLayout)
        public void tentativeEvent() {
            respondToEvent(OutlookField.Event.ResponseType.TentativelyAccepted);
        }

        /**
         * Flips the availability list and sets the tapped button's own text to match the new
         * state.
         */
        @OnClick(R.id.btnShowAvailability)
        public void toggleAvailability(TextView txtShow) {
            int visibility = lnAvailability.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            lnAvailability.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                txtShow.setText(R.string.hide_availability);
            } else {
                txtShow.setText(R.string.show_availability);
            }
        }

        /**
         * Shows or hides the details block and switches between the two arrow glyphs to match.
         */
        @OnClick(R.id.txtShowDetail)
        public void toggleViewDetail() {
            if (llDetails.getVisibility() == View.VISIBLE) {
                llDetails.setVisibility(View.GONE);
                txtShowDetail.setText("\u25bc");
            } else {
                llDetails.setVisibility(View.VISIBLE);
                txtShowDetail.setText("\u25b2");
            }
        }
    }
}
