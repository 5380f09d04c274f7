/*
 * Feeds rows to a home-screen list widget that shows inbox conversations for the accounts tied to
 * one widget. onDataSetChanged reloads the widget's account ids and the related-email preference,
 * then rebuilds the conversation list in two Realm passes: loadConversations collects up to 20
 * distinct keys, and loadConversationItems turns each key into a ConversationItem from its inbox
 * messages. getCount and getViewAt then read that list and add a trailing view-more row. When the
 * first account id is unified_inbox_id, account and inboxFolder stay null and every query and row
 * takes the cross-account inbox path.
 */
package app.widget.message;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.data.account.RealmAccountModel;
import app.data.realm.MessageRecord;
import app.ui.folder.presenter.MessageQueryBuilder;
import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.WidgetUpdater;
import app.prefs.PreferenceStore;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    public Context context;
    public int appWidgetId;
    /**
     * Filled by onDataSetChanged; only the first entry chooses single-account or unified mode, and
     * the whole list is copied into each row's click extras.
     */
    public ArrayList<String> accountIds;
    /**
     * Null in unified mode; otherwise built from the first account id, with inboxFolder set to
     * that account's inbox.
     */
    public AccountItem account;
    public FolderItem inboxFolder;
    public List<ConversationItem> conversations;
    /**
     * When true, each message is its own row, keyed by message id; when false, messages are
     * grouped by conversation id.
     */
    public boolean showRelatedEmail;

    public MessageWidgetFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // Created once, then cleared and refilled on each refresh, so getCount and getViewAt read
        // the latest pass.
        this.conversations = new ArrayList<>();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        this.accountIds = WidgetUpdater.getWidgetAccountIds(appWidgetId);
        // Defaults to true when the preference was never set.
        this.showRelatedEmail = PreferenceStore.getBoolean("key_show_related_email", true);
        conversations.clear();
        // With no account ids the list stays empty, so getCount returns 0 and the widget shows no
        // rows.
        if (accountIds.isEmpty()) {
            loadConversationItems(new ArrayList<String>());
        } else {
            loadConversations();
        }
    }

    public final void loadConversations() {
        // Each early return closes this instance before leaving.
        Realm realm = Realm.getDefaultInstance();
        if (accountIds == null || accountIds.isEmpty()) {
            realm.close();
            return;
        }

        RealmQuery<RealmAccountModel> accountQuery = realm.where(RealmAccountModel.class);
        accountQuery.equalTo("id", accountIds.get(0));
        RealmAccountModel accountEntity = accountQuery.findFirst();
        // A missing account record ends the refresh with no rows, except for the unified id, which
        // has no record of its own.
        if (accountEntity == null && !accountIds.get(0).equals("unified_inbox_id")) {
            realm.close();
            return;
        }

        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        if (accountIds.get(0).equals("unified_inbox_id")) {
            this.account = null;
            this.inboxFolder = null;
            // Unified mode matches inbox messages from every account by folder type name.
            query.equalTo("folderType", OutlookFolder.Inbox.name);
        } else {
            this.account = new AccountItem(accountEntity);
            this.inboxFolder = account.getInboxFolder();
            query.equalTo("accountId", account.getId());
            // Filters by this account and by a folderId that contains the inbox id.
            query.contains("folderId", inboxFolder.id);
        }
        RealmResults<MessageRecord> records = MessageQueryBuilder.buildQuery(query, account, account == null ? null : new String[]{account.getEmail()}, 800, 700, 707);
        List<String> conversationIds = new ArrayList<>();
        Map<String, String> conversationMap = new HashMap<>();
        // The map serves as a seen-set and the list keeps first-appearance order, so keys A, B, A,
        // C yield A, B, C.
        for (MessageRecord record : records) {
            String key = showRelatedEmail ? record.getId() : record.getConversationId();
            if (!conversationMap.containsKey(key)) {
                conversationMap.put(key, key);
                conversationIds.add(key);
            }
        }
        // Closed before the second pass; only plain key strings carry over to
        // loadConversationItems.
        realm.close();

        // the widget shows at most 20 conversations
        if (conversationIds.size() >= 20) {
            // subList is a view of the first 20 keys in result order, so 25 keys become 20.
            conversationIds = conversationIds.subList(0, 20);
        }
        loadConversationItems(conversationIds);
    }

    public final void loadConversationItems(List<String> conversationIds) {
        Realm realm = Realm.getDefaultInstance();
        for (String conversationId : conversationIds) {
            RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
            // The group matches a key either as a conversation id or as a message id, so both key
            // modes from showRelatedEmail find their messages.
            query.beginGroup();
            query.equalTo("conversationId", conversationId);
            query.or();
            query.equalTo("id", conversationId);
            query.endGroup();
            // Unified mode filters on the Inbox ordinal with no account or folder id; otherwise it
            // filters on the account's inbox folder id and type.
            if (account == null) {
                MessageQueryBuilder.applyFolderFilter(query, null, null, OutlookFolder.Inbox.ordinal());
            } else {
                MessageQueryBuilder.applyFolderFilter(query, account, inboxFolder.id, inboxFolder.type);
            }
            MessageQueryBuilder.beginQuery(query);
            // Messages reach ConversationItem newest first.
            query.sort("receivedTime", Sort.DESCENDING);
            RealmResults<MessageRecord> results = query.findAll();
            // Keys whose messages no longer pass the filters are skipped, so fewer than 20 rows
            // can result.
            if (results.isEmpty()) {
                continue;
            }
            String inboxId = inboxFolder != null ? inboxFolder.id : null;
            ConversationItem currentItem = new ConversationItem(inboxId, OutlookFolder.Inbox.name, results, true);
            conversations.add(currentItem);
        }
        realm.close();
    }

    @Override
    public void onDestroy() {
        conversations.clear();
    }

    @Override
    public int getCount() {
        // An empty list gives no rows at all, so no lone view-more row appears; 3 conversations
        // give 4 rows.
        if (conversations.size() == 0) return 0;
        // one extra row for the "view more" item
        return conversations.size() + 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_item_message);

        // The position just past the last conversation is the view-more row, so 3 conversations
        // put it at position 3.
        if (position == conversations.size()) {
            rv.setViewVisibility(R.id.ll_main, View.GONE);
            rv.setViewVisibility(R.id.ll_view_more, View.VISIBLE);

            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            // Its click carries only the account ids, with no conversation details.
            extras.putStringArrayList(AppWidgetManager.EXTRA_CUSTOM_INFO, accountIds);
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.widget_item_message, fillInIntent);
            return rv;
        }

        rv.setViewVisibility(R.id.ll_main, View.VISIBLE);
        rv.setViewVisibility(R.id.ll_view_more, View.GONE);

        ConversationItem conversationItem = conversations.get(position);
        // accountIds is non-empty here, because rows exist only after loadConversations ran for a
        // non-empty list.
        if (accountIds.get(0).equals("unified_inbox_id")) {
            rv.setImageViewResource(R.id.accountIndicator, DisplayUtils.getAvatarColorRes(conversationItem.accountEmail));
            rv.setViewVisibility(R.id.accountIndicator, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's layout space.
            rv.setViewVisibility(R.id.accountIndicator, View.INVISIBLE);
        }

        MessageItem message = conversationItem.latest();
        int messageCount = conversationItem.getCount();
        // The count badge appears only for conversations of two or more messages.
        if (messageCount > 1) {
            rv.setTextViewText(R.id.txtCount, String.valueOf(messageCount));
            rv.setViewVisibility(R.id.txtCount, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.txtCount, View.GONE);
        }

        List<RecipientItem> recipients = conversationItem.senders;
        // A non-draft with no senders falls back to the account name; drafts keep their sender
        // list as is.
        if (!message.isDraft && (recipients == null || recipients.isEmpty())) {
            recipients = Arrays.asList(new RecipientItem(conversationItem.accountName));
        }
        // One sender is shown as is; several show the first sender plus a count of the rest, so
        // three senders give first+2.
        String sender = recipients.size() == 1 ? new SpannableStringBuilder(recipients.get(0).toString()).toString() :
                new SpannableStringBuilder(recipients.get(0).toString() + "+" + (recipients.size() - 1)).toString();
        rv.setTextViewText(R.id.tv_sender, formatText(sender, conversationItem.isUnread));

        if (conversationItem.isFlagged) {
            rv.setViewVisibility(R.id.iv_flag, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.iv_flag, View.GONE);
        }

        if (conversationItem.mImportance != null) {
            rv.setViewVisibility(R.id.iv_important, View.VISIBLE);
            rv.setImageViewResource(R.id.iv_important, conversationItem.mImportance.icon);
        } else {
            rv.setViewVisibility(R.id.iv_important, View.GONE);
        }

        rv.setTextViewText(R.id.tv_date, formatText(DateTimeUtils.formatDayOrDate(context, conversationItem.receivedDateTime, true, true), conversationItem.isUnread));

        if (TextUtils.isEmpty(message.subject)) {
            rv.setTextViewText(R.id.tv_subject, formatText(context.getString(R.string.text_no_subject), conversationItem.isUnread));
        } else {
            rv.setTextViewText(R.id.tv_subject, formatText(message.subject, conversationItem.isUnread));
        }

        rv.setViewVisibility(R.id.iv_attach, conversationItem.hasAttachments ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.iv_mute, conversationItem.isMute ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(message.bodyPreview)) {
            rv.setTextViewText(R.id.tv_body_preview, context.getString(R.string.text_no_message_text));
        } else {
            // Newlines become spaces so the preview reads as one run of text.
            String contentPreview = message.bodyPreview.replaceAll("\n", " ");
            rv.setTextViewText(R.id.tv_body_preview, contentPreview);
        }

        // Unread rows get the primary colour on the date, black sender and subject text, and the
        // status dot; read rows use grey.
        int dateColor = ContextCompat.getColor(context, conversationItem.isUnread ? R.color.colorPrimary : R.color.gray_8c);
        rv.setTextColor(R.id.tv_date, dateColor);

        int textColor = ContextCompat.getColor(context, conversationItem.isUnread ? android.R.color.black : R.color.gray_text_6b);
        rv.setTextColor(R.id.tv_sender, textColor);
        rv.setTextColor(R.id.tv_subject, textColor);
        rv.setViewVisibility(R.id.iv_status, conversationItem.isUnread ? View.VISIBLE : View.GONE);

        // The detail bundle identifies the conversation's account, folder and conversation id; the
        // account ids are added to the same bundle before it becomes the row's fill-in extras.
        MailDetailActivity.DetailParams detailBuilder = new MailDetailActivity.DetailParams();
        detailBuilder.withViewMode(902);
        detailBuilder.withAccountId(conversationItem.accountId);
        detailBuilder.withFolder(conversationItem.folder.id, conversationItem.folder.type);
        detailBuilder.withConversationId(conversationItem.id);
        Bundle extras = detailBuilder.toBundle();

        Intent fillInIntent = new Intent();
        extras.putStringArrayList(AppWidgetManager.EXTRA_CUSTOM_INFO, accountIds);
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.widget_item_message, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null; // Use default loading view
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The text is escaped, then wrapped in b tags when unread: a<b encodes to a&lt;b and displays
     * as a<b, in bold if unread.
     */
    public final Spanned formatText(String text, boolean isUnread) {
        // mail data is plain text, so it is escaped before being parsed as HTML
        String safeText = text == null ? null : TextUtils.htmlEncode(text);
        String htmlText = isUnread ? "<b>" + safeText + "</b>" : safeText;
        return Html.fromHtml(htmlText);
    }
}
