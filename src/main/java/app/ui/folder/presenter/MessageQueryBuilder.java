/*
 * Builds and runs Realm queries over MessageRecord by narrowing a query supplied by the caller, in
 * steps. One step filters by read state, importance, attachments, flag or recipient, chosen by an
 * int code. Another adds an optional classification filter. A final sort executes the query. Each
 * step adds conditions to the same RealmQuery, which Realm ANDs together, and returns it, so
 * sorting has to come last. A separate folder step excludes folders of draft, trash, spam and
 * outbox type unless the requested folder is one of them.
 */
package app.ui.folder.presenter;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import app.data.realm.MessageRecord;

import io.realm.RealmResults;
import io.realm.Sort;

import io.realm.RealmQuery;

import java.util.List;

public class MessageQueryBuilder {

    /**
     * Example: filterType 703, inferenceType 709 and sortType 801 give messages with isRead false
     * whose inferenceClassification is not TYPE_FOCUSED, sorted by senderName ascending. With
     * sortType 0 the same filters would be ordered by receivedTime descending.
     */
    public static RealmResults<MessageRecord> buildQuery(RealmQuery<MessageRecord> query, AccountItem account, String[] emails,
                                               int sortType, int filterType,
                                               int inferenceType) {
        RealmQuery<MessageRecord> startQuery = beginQuery(query);
        RealmQuery<MessageRecord> endQuery = applyRecipientFilter(startQuery, account, filterType, emails);
        // The return value is not needed, because the filter adds its condition to endQuery in
        // place.
        applyInferenceFilter(endQuery, inferenceType);
        return applySort(endQuery, sortType);
    }

    /**
     * Returns the query unchanged and adds no condition of its own.
     */
    public static RealmQuery<MessageRecord> beginQuery(RealmQuery<MessageRecord> query) {
        return query;
    }

    public static RealmQuery<MessageRecord> applyRecipientFilter(RealmQuery<MessageRecord> query,
                                                                 AccountItem account, int filterType,
                                                                 String[] emails) {
        // Codes with no case here, including 0, add no condition, so every message passes this
        // step.
        switch (filterType) {
            case 703:
                query.equalTo("isRead", Boolean.FALSE);
                break;
            case 702:
                query.equalTo("isRead", Boolean.TRUE);
                break;
            case 706:
                query.equalTo("importance", OutlookField.Message.Importance.High.name());
                break;
            case 704:
                query.equalTo("hasAttachments", Boolean.TRUE);
                break;
            case 705:
                query.equalTo("isFlagged", Boolean.TRUE);
                break;
            case 701:
                // An account takes precedence over the emails array, and only its own address is
                // matched. With a null account the message must be addressed to any of the emails.
                // With both null, no recipient condition is added.
                if (account != null) {
                    query.equalTo("toRecipients.email", account.getEmail());
                } else if (emails != null) {
                    query.in("toRecipients.email", emails);
                }
                break;
        }

        return query;
    }


    public static RealmQuery<MessageRecord> applyInferenceFilter(RealmQuery<MessageRecord> query, int filterInference) {

        // 708 keeps only TYPE_FOCUSED messages and 709 keeps every other classification. Any other
        // code leaves the query unchanged.
        switch (filterInference) {
            case 708:
                query.equalTo("inferenceClassification", OutlookField.Message.Classification.TYPE_FOCUSED);
                break;
            case 709:
                query.notEqualTo("inferenceClassification", OutlookField.Message.Classification.TYPE_FOCUSED);
                break;
        }


        return query;
    }

    public static RealmQuery<MessageRecord> applyFolderFilter(RealmQuery<MessageRecord> query, AccountItem account, String folderId, int type) {

        // The negated group excludes any record whose folderId contains the placeholder string as
        // a substring. This happens for every folder type before the switch below.
        query.beginGroup();
        query.not();

        // outbox, drafts and trash are never shown in message list
        // however, if you are in trash folder than show just the messages of that corresponding type

        // placeholder folder id that no message belongs to
        query.contains("folderId", "you_can_not_see_it_any_more");


        query.endGroup();
        OutlookFolder serializedFolderType = OutlookFolder.getType(type);
        switch (serializedFolderType) {
            case Draft:
            case Trash:
            case Spam:
            case Outbox:
                // For a hidden folder type, only that folder's messages are shown, matched by
                // folderId substring, and the hidden-folder exclusion in the default branch is
                // skipped.
                query.contains("folderId", folderId);
                break;
            case Archive:
                // Only AccountType.GMAIL accounts are narrowed to their account id in the archive
                // view. Other accounts, or a null account, go straight to the default exclusion.
                if (account != null && account.accountType == AccountType.GMAIL) {
                    query.equalTo("accountId", account.getId());
                }
                // falls through to exclude hidden folders

            default:
                // exclude hidden ones like outbox, draft, trash
                query.isNotNull("folderId");
                // With no account, the exclusion works from the list returned by
                // FolderItem.getFolderFilterConversation(). With an account, it uses that
                // account's own folders.
                List<FolderItem> folderItemList = account == null ? FolderItem.getFolderFilterConversation() : account.getFolders();
                excludeHiddenFolders(query, folderItemList);
                break;
        }


        return query;
    }

    public static RealmQuery<MessageRecord> excludeHiddenFolders(RealmQuery<MessageRecord> query, List<FolderItem> folderItemList) {


        // Each folder of a hidden type adds its own negated group, and the groups are ANDed. So
        // two such folders require folderId to contain neither id, and a list without them adds
        // nothing.
        for (FolderItem folderItem : folderItemList) {
            OutlookFolder serializedFolderType = OutlookFolder.getType(folderItem.type);
            switch (serializedFolderType) {
                case Draft:
                case Trash:
                case Spam:
                case Outbox:
                    query.beginGroup();
                    query.not();
                    query.contains("folderId", folderItem.id);
                    query.endGroup();
                    break;
            }

        }

        return query;
    }

    public static RealmResults<MessageRecord> applySort(RealmQuery<MessageRecord> query, int sortType) {
        // 801 and 803 sort ascending by senderName and subject. 802 sorts by hasAttachments
        // descending, which puts messages with attachments first. Any other code, such as 0, sorts
        // by receivedTime descending.
        switch (sortType) {
            case 802:
                query.sort("hasAttachments", Sort.DESCENDING);
                break;
            case 801:
                query.sort("senderName", Sort.ASCENDING);
                break;
            case 803:
                query.sort("subject", Sort.ASCENDING);
                break;
            default:
                query.sort("receivedTime", Sort.DESCENDING);
        }

        // findAll executes the query and returns RealmResults instead of the query, so nothing can
        // be chained after this step.
        return query.findAll();
    }

}
