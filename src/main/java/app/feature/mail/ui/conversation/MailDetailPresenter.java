/*
 * Loads the messages the detail screen pages through and tracks which were read or marked unread
 * while it is open. loadFromArguments queries the local Realm store from the screen parameters,
 * and collectConversations collapses the results into one entry per conversation or per message
 * before handing them to the view. Pages report back through onConversationLoaded and markUnread,
 * which update id collections inherited from the base presenter, and handleBackPressed returns
 * both to the caller when the screen finishes.
 */
package app.feature.mail.ui.conversation;

import mail.detail.pager.ConversationBasePresenter;
import app.ui.folder.presenter.MessageQueryBuilder;
import app.data.realm.MessageRecord;
import app.prefs.PreferenceStore;
import app.format.AccountManager2;
import app.format.AppSchedulerProvider;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MailDetailPresenter extends ConversationBasePresenter<MailDetailView> {
    /**
     * Id of the page to open first: the conversation id when related mail is grouped, otherwise
     * the message id if one was given.
     */
    public String  conversationId;
    public boolean showRelated;

    public MailDetailPresenter(MailRepository repository, MailDetailView view, AppSchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, repository);
    }

    @Override
    public void onConversationLoaded(int index, int offset, String conversationId, String messageId) {
        // Viewing a message undoes an earlier unread mark for it in this session.
        readIds.add(messageId);
        unreadIds.remove(messageId);
        notifyView(conversationId, index);
    }

    @Override
    public void notifyPageSelected(int index) {
        for (PageListener listener : listeners) {
            listener.onPageSelected(index);
        }
    }

    @Override
    public void markUnread(String messageId) {
        // Avoids duplicates; the id stays in readIds, so a message read and then marked unread is
        // in both collections.
        if (!unreadIds.contains(messageId)) {
            unreadIds.add(messageId);
        }
    }

    /**
     * Back closes the screen and hands the list the messages read and marked unread here.
     */
    public void handleBackPressed() {
        // Read ids come first, then unread ids.
        List<String> changedIds = new ArrayList<>(readIds);
        changedIds.addAll(unreadIds);
        ((MailDetailActivity) view).finishWithResult(0, null, new ArrayList<>(), changedIds);
    }

    public int getLoadState() {
        return loadState;
    }

    public void refresh() {
        notifyView(null, 0);
    }

    public void loadFromArguments(MailDetailActivity.DetailParams args) {
        OutlookFolder folderType = OutlookFolder.getType(args.folderType);
        // Grouping is off in the Sent folder and whenever the related-email preference is false,
        // which defaults to on. For a Sent message with messageId m1, the start id becomes m1 and
        // showRelated is false.
        boolean conversation = folderType != OutlookFolder.Sent && PreferenceStore.getBoolean("key_show_related_email", true);
        showRelated = conversation;
        conversationId = (conversation || args.messageId == null) ? args.conversationId : args.messageId;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> singleQuery = realm.where(MessageRecord.class);
        AccountItem account = null;
        String[] addresses = null;
        // View mode 901 matches on the folder type name and gathers the address of every account
        // in the profile for the query builder; account stays null.
        if (args.viewMode == 901) {
            singleQuery.contains("folderType", OutlookFolder.getType(args.folderType).name);
            List<AccountItem> accounts = AccountManager2.getProfile().getAccounts();
            addresses = new String[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                addresses[i] = accounts.get(i).getEmail();
            }
        } else if (args.viewMode == 900) {
            account = AccountManager2.getAccountById(args.accountId);
            if (account.accountType == AccountType.GMAIL && args.folderType == OutlookFolder.Archive.ordinal()) {
                MessageQueryBuilder.applyFolderFilter(singleQuery, account, args.folderId, args.folderType);
            } else {
                singleQuery.contains("folderId", args.folderId);
            }
        } else if (args.viewMode == 902 || args.viewMode == 903) {
            // Matches the thread's messages plus the message whose own id equals the conversation
            // id.
            singleQuery.beginGroup();
            singleQuery.equalTo("conversationId", args.conversationId);
            singleQuery.or();
            singleQuery.equalTo("id", args.conversationId);
            singleQuery.endGroup();
        } else if (args.viewMode == 904) {
            singleQuery.equalTo("id", args.messageId);
        }

        MessageQueryBuilder.applyFolderFilter(singleQuery, account, args.folderId, args.folderType);
        RealmResults<MessageRecord> results = MessageQueryBuilder.buildQuery(singleQuery, account, addresses, args.sortProperty, args.filterProperty, args.inboxFilter);
        collectConversations(results, args.folderId, args.viewMode);
        realm.close();
    }

    public final void collectConversations(RealmResults<MessageRecord> results, String folderId, int queryType) {
        Set<String> uniqueIds = new HashSet<>();
        List<ConversationItem> conversations = new ArrayList<>();
        // Records are walked in the query's order, so the first record per key wins and entries
        // keep that order. With showRelated, records r1 and r2 of thread T yield one entry built
        // from r1.
        for (MessageRecord record : results) {
            String conversationId = showRelated ? record.getConversationId() : record.getId();
            if (!uniqueIds.contains(conversationId)) {
                uniqueIds.add(conversationId);
                conversations.add(new ConversationItem(record, folderId, queryType));
            }
        }
        // With no matches the view shows a warning and closes rather than opening an empty pager.
        if (conversations.isEmpty()) {
            view.showMessageRes(R.string.warn_item_has_been_removed);
            view.close();
        } else {
            view.showConversations(showRelated, conversationId, conversations);
        }
    }

    public interface PageListener {
        void onPageSelected(int pos);
    }
}
