/*
 * Serves the MailDataSource calls that can be answered from the local Realm database: message,
 * contact and event searches, conversation reads, and offline read, flag and move actions. Each
 * Realm-backed method gets the default Realm instance, builds a RealmQuery, copies the matches
 * into plain items such as MessageItem, ConversationItem, EventItem or AttachmentItem, and closes
 * the instance before returning, so no managed record leaves the method. Most results are wrapped
 * with Observable.just, so the query runs on the calling thread when the method is called, not on
 * subscription; loadContactConversations is the exception and defers its work. Offline actions
 * change MessageRecord and, in the same transaction, write a pending DraftRecord or
 * MessageFolderEntity that is looked up by messageId and reused when one already exists.
 */
package com.galtavel.app.data.source.local;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FilterSearchItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.AttachmentVO;
import com.galtavel.app.data.model.vo.ComposingBodyVO;
import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.ForwardEventVO;
import com.galtavel.app.data.model.vo.ListCalendarVO;
import com.galtavel.app.data.model.vo.ListEventVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.NewEventVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.ResponseVO;
import com.galtavel.app.data.model.vo.SNSConfig;
import com.galtavel.app.data.model.vo.SyncUpdateVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.LabelsVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListCalendarVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GNewEventVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;
import com.galtavel.app.data.source.MailDataSource;
import app.format.AccountManager2;
import app.format.BadgeUpdater;
import app.format.ContactSync;
import app.format.DateTimeUtils;
import app.format.GmailHelper;
import app.calendar.model.EventModel;
import app.data.contact.RealmContactModel;
import app.data.realm.MessageRecord;
import app.data.realm.RealmAttachment;
import app.data.model.sync.DraftRecord;
import app.data.model.sync.MessageFolderEntity;
import app.data.model.sync.PendingAction;
import app.ui.folder.presenter.MessageQueryBuilder;

import app.prefs.PreferenceStore;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * Holds no fields; every Realm-backed call gets and closes its own default instance, so calls do
 * not share any Realm state between them.
 */
public class MailLocalDataSource implements MailDataSource {

    /**
     * Construction only passes the context to PreferenceStore.init; no context is kept on the
     * instance, and the method that needs one takes it as a parameter.
     */
    public MailLocalDataSource(final Context context) {
        PreferenceStore.init(context);
    }

    /**
     * Adds an in() condition on accountId, which takes an array, so the list is copied into one
     * first; ["a1", "a2"] keeps contacts whose accountId is a1 or a2.
     */
    private void checkAccountIdContactsFilter(List<String> accountIdList, RealmQuery<RealmContactModel> query) {
        String temp[] = new String[accountIdList.size()];
        accountIdList.toArray(temp);
        query.in("accountId", temp);
    }
    /**
     * The four case-insensitive substring tests are grouped and joined with or(), so a contact
     * matches when the keyword is in its display name, any phone, any email address or any email
     * name; the group keeps these ORs from mixing with the account condition ANDed before it.
     */
    private void checkContentContactFilter(String keyword, RealmQuery<RealmContactModel> query) {
        query.beginGroup();
        query.contains("displayName", keyword, Case.INSENSITIVE);
        query.or();
        query.contains("phones.phone", keyword, Case.INSENSITIVE);
        query.or();
        query.contains("emailAddress.address", keyword, Case.INSENSITIVE);
        query.or();
        query.contains("emailAddress.name", keyword, Case.INSENSITIVE);
        query.endGroup();
    }

    /**
     * Adds AND conditions: an exact folderId match only when a folder with a non-empty id is set,
     * and a non-empty attachments list only when the filter asks for attachments; with neither set
     * the query is unchanged.
     */
    private void checkGeneralFilter(FilterSearchItem filter, RealmQuery<MessageRecord> query) {
        if(filter.getFolder() != null && !TextUtils.isEmpty(filter.getFolder().id))
            query.equalTo("folderId", filter.getFolder().id);
        if (filter.isHasAttachment()) query.isNotEmpty("attachments");
    }

    /**
     * Builds one group whose sections depend on the mode: FROM tests the sender, TO tests to, cc
     * and bcc recipients, SUBJECT tests the subject words, and ALL chains all of these plus the
     * body words with or(). In a single mode only one section is added, so it needs no leading
     * or(); in ALL every section after the first opens with or() to join the previous one.
     */
    private void checkSpecificFilter(FilterSearchItem filter, RealmQuery<MessageRecord> query) {
        String content = filter.getContent();
        query.beginGroup();

        // from
        if(filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.FROM || filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.ALL) {
            query.contains("sender.email", content, Case.INSENSITIVE);
            query.or();
            query.contains("sender.name", content, Case.INSENSITIVE);
        }

        // to
        if(filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.TO || filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.ALL) {
            // The leading or() is added only in ALL mode, because only then has a FROM section
            // already been added to the group; in TO mode this section opens the group.
            if(filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.ALL)
                query.or();
            query.contains("toRecipients.email", content, Case.INSENSITIVE);
            query.or();
            query.contains("toRecipients.name", content, Case.INSENSITIVE);
            query.or();
            query.contains("ccRecipients.email", content, Case.INSENSITIVE);
            query.or();
            query.contains("ccRecipients.name", content, Case.INSENSITIVE);
            query.or();
            query.contains("bccRecipients.email", content, Case.INSENSITIVE);
            query.or();
            query.contains("bccRecipients.name", content, Case.INSENSITIVE);
        }

        // split keyword
        String temp[] = content.split(" +");
        // The " +" pattern treats runs of spaces as one separator, so "team   lunch" gives the
        // words ["team", "lunch"], which are reused for the subject and, in ALL mode, the body.
        if(filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.SUBJECT || filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.ALL) {
            if(filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.ALL)
                query.or();
            splitKeyword(query, "subject", temp);
        }

        // all: search content
        if(filter.getFilterSearch() == FilterSearchItem.FILTER_SEARCH.ALL) {
            // The body section is added only in ALL mode and always after the subject section, so
            // this or() always has a condition before it inside the group.
            query.or();
            splitKeyword(query, "body.content", temp);
        }
        query.endGroup();
    }

    /**
     * Conditions added one after another without or() are ANDed by Realm, so the words match in
     * any order and case: ["team", "lunch"] matches the subject "Lunch with the team" but not
     * "Team sync".
     */
    private void splitKeyword(RealmQuery<MessageRecord> query, String key, String temp[]) {
        if(temp == null || temp.length == 0) return;
        // every keyword must be contained in the field
        query.beginGroup();
        query.contains(key, temp[0], Case.INSENSITIVE);
        for(int i = 1; i < temp.length; i++) {
            query.contains(key, temp[i], Case.INSENSITIVE);
        }
        query.endGroup();
    }

    /**
     * Observable.just receives a value that is already computed, so the device contacts are read
     * when this method is called, on the caller's thread, not when the Observable is subscribed.
     */
    @Override
    public Observable<List<ContactItem>> getContactsLocal(final Context context) {
        return Observable.just(ContactSync.getLocalContacts(context));
    }

    /**
     * Converts the items into RealmContactModel rows tagged with "local_id" and writes them in one
     * transaction; insertOrUpdate replaces rows that share a primary key, so storing the same
     * contacts again updates them. The input list is emitted as it was passed in.
     */
    @Override
    public Observable<List<ContactItem>> storeContactsLocal(final List<ContactItem> contactList) {
        Realm realm = Realm.getDefaultInstance();
        RealmList<RealmContactModel> contactGroups = RealmContactModel.fromContactItems(contactList, "local_id");
        realm.beginTransaction();
        realm.insertOrUpdate(contactGroups);
        realm.commitTransaction();
        realm.close();
        return Observable.just(contactList);
    }

    /**
     * Conditions are ANDed in order: the folder and attachment filter, the mode-specific text
     * group, a non-empty folderId, then the hidden-folder exclusions, with the newest message
     * first. The list is built before realm.close() because Realm-managed records can't be read
     * once their instance is closed.
     */
    @Override
    public Observable<FolderMessageItem> searchMessages(final TokenItem token, final AccountItem account, final FilterSearchItem filter, boolean ignoreFilterResults) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        Log.i("Content search offline", filter.getContent());
        checkGeneralFilter(filter, query);
        checkSpecificFilter(filter, query);
        query.isNotEmpty("folderId");

        // exclude hidden items
        query.beginGroup();
        // The not() applies to the whole group, so every message whose folderId contains that
        // marker anywhere in its text is dropped from the results.
        query.not();
        query.contains("folderId", "you_can_not_see_it_any_more");
        query.endGroup();
        MessageQueryBuilder.excludeHiddenFolders(query, FolderItem.getFolderFilterConversation());

        query.sort("receivedTime", Sort.DESCENDING);
        List<MessageItem> list = MessageItem.from(query.findAll(), true);
        realm.close();
        // Local search fills only the message list; the other two FolderMessageItem arguments are
        // null.
        return Observable.just(new FolderMessageItem(list, null, null));
    }

    /**
     * The account filter is always applied and the keyword filter only when checkContent is true,
     * so with checkContent false every contact of the listed accounts comes back. The keyword is
     * trimmed first, so " ann " searches for "ann".
     */
    @Override
    public Observable<List<ContactItem>> searchContacts(boolean checkContent, CharSequence keyword, List<String> accountIdList) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<RealmContactModel> query = realm.where(RealmContactModel.class);
        checkAccountIdContactsFilter(accountIdList, query);
        if(checkContent){
            checkContentContactFilter(keyword.toString().trim(),query);
        }
        List<ContactItem> list = ContactItem.from(query.findAll());
        realm.close();
        return Observable.just(list);
    }

    /**
     * Collects every stored message with this conversation id and wraps them with an empty folder
     * id; when nothing matches, the Observable emits null instead of an item.
     */
    @Override
    public Observable<ConversationItem> getConversationOffline(final String conversationId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("conversationId", conversationId);
        RealmResults<MessageRecord> records = query.findAll();
        ConversationItem conversation=null;
        if (records != null && !records.isEmpty()) conversation=new ConversationItem("", records);
        realm.close();
        return Observable.just(conversation);
    }

    /**
     * Finds the stored copy of a message by its internet message id inside the account's scheduled
     * folder; folderId is tested with contains, so a folder value that holds the scheduled folder
     * id among other text also matches. The account must have a scheduled folder, since its id is
     * read before the query, and null is returned when nothing is found.
     */
    @Override
    public ConversationItem getConversationForSchedule(final String msgId, AccountItem account) {
        FolderItem scheduledFolder=account.getScheduledFolder();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("internetMessageId", msgId);
        query.contains("folderId", scheduledFolder.id);
        RealmResults<MessageRecord> records = query.findAll();
        ConversationItem conversation=null;
        if (records != null && !records.isEmpty()) conversation=new ConversationItem(scheduledFolder.id, records);
        realm.close();
        return conversation;
    }

    /**
     * Each record is copied into a MessageItem before the Realm is closed, so the list stays
     * readable afterwards; an empty list, not null, comes back when nothing matches.
     */
    @Override
    public List<MessageItem> getScheduleMessages(final String folderId) {
        List<MessageItem> scheduledMessages=new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.contains("folderId", folderId);
        RealmResults<MessageRecord> records = query.findAll();
        if (records != null && !records.isEmpty()) {
            for(MessageRecord record : records) {
                scheduledMessages.add(new MessageItem(record));
            }
        }
        realm.close();
        return scheduledMessages;
    }

    /**
     * Rewrites a stored message with the id and parent folder from the given MessageVO. The
     * transaction is opened before the lookup, so it is committed only when the record exists and
     * cancelled otherwise, leaving no open transaction either way; true is returned only when a
     * record was updated.
     */
    @Override
    public boolean updateMessageId(final MessageItem messageItem, MessageVO message) {
        boolean replyWithCalendarId=false;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.equalTo("id", messageItem.id);
        MessageRecord record=query.findFirst();
        if (record != null) {
            Log.i("schedule update", record.getId() + " -> " + message.id);
            record.setId(message.id);
            record.setParentFolderId(message.parentFolderId);
            // The folder name is looked up in the message's own account; a parent folder id that
            // the account doesn't know stores a null name.
            AccountItem account = AccountManager2.getAccount(messageItem.accountId);
            FolderItem folderItem = account.getFolderById(message.parentFolderId);
            record.setParentFolderName(folderItem==null?null:folderItem.wellKnownName);
            realm.commitTransaction();
            replyWithCalendarId=true;
        } else {
            realm.cancelTransaction();
        }
        realm.close();
        return replyWithCalendarId;
    }

    /**
     * Returns an empty list without opening Realm when no addresses are given or no current
     * account is set.
     */
    @Override
    public Observable<List<EventItem>> getContactEvents(ArrayList<String> contactMailList) {
        ArrayList<EventItem> result = new ArrayList<>();
        String accountId = AccountManager2.getCurrentAccountId();
        if (contactMailList.isEmpty() || TextUtils.isEmpty(accountId)) return Observable.just(result);

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER);
        // Each address adds (attendee address contains it OR organizer equals it) AND accountId
        // equals the current account, and these per-address groups are joined with or(): for [a,
        // b] the query is (a-match AND account) OR (b-match AND account). Series masters are
        // excluded before the group, so only single events and occurrences are returned.
        query.beginGroup();
        for (int i = 0, nSize = contactMailList.size(); i < nSize; i++) {
            String mail = contactMailList.get(i);
            if (i > 0) query.or();
            query.beginGroup();
            query.contains("attendees.emailAddress.email", mail);
            query.or();
            query.equalTo("organizer.email", mail);
            query.endGroup();
            query.equalTo("accountId", accountId);
        }
        query.endGroup();
        RealmResults<EventModel> eventModels = query.findAll();
        for (EventModel eventModel : eventModels) {
            EventItem eventItem = new EventItem(eventModel);
            eventItem.updateListAttendeeByOwner();
            result.add(eventItem);
        }
        // The final order comes from EventItem's natural ordering, not from the query.
        Collections.sort(result);
        realm.close();
        return Observable.just(result);
    }

    /**
     * Uses the same per-address matching as getContactEvents, but over sender, to, cc, bcc and
     * reply-to addresses of messages, limited to the current account and sorted newest first.
     */
    @Override
    public Observable<List<String>> getContactMails(ArrayList<String> contactMailList, boolean useAlternateId) {
        ArrayList<String> result = new ArrayList<>();
        String accountId = AccountManager2.getCurrentAccountId();
        if (contactMailList.isEmpty() || TextUtils.isEmpty(accountId)) return Observable.just(result);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        for (int i = 0, nSize = contactMailList.size(); i < nSize; i++) {
            String mail = contactMailList.get(i);
            if (i > 0) query.or();
            query.beginGroup();
            query.equalTo("sender.email", mail);
            query.or();
            query.contains("toRecipients.email", mail);
            query.or();
            query.contains("ccRecipients.email", mail);
            query.or();
            query.contains("bccRecipients.email", mail);
            query.or();
            query.contains("replyTo.email", mail);
            query.endGroup();
            query.equalTo("accountId", accountId);
        }
        query.endGroup();
        query.sort("receivedTime", Sort.DESCENDING);
        RealmResults<MessageRecord> eventModels = query.findAll();
        for (MessageRecord msg : eventModels) {
            // With useAlternateId the conversation id is collected, otherwise the message id;
            // result.contains keeps only the first, newest occurrence, so three messages of one
            // conversation give one conversation id at the newest one's position.
            String mail = useAlternateId ? msg.getConversationId() : msg.getId();
            if (!result.contains(mail)) result.add(mail);
        }
        realm.close();
        return Observable.just(result);
    }

    /**
     * Loads non-master events from any of the given calendars and turns each into one EventItem
     * per day it spans; a null or empty id list gives an empty list without opening Realm.
     */
    @Override
    public Observable<List<EventItem>> getEvents(List<String> calIds) {
        ArrayList<EventItem> result = new ArrayList<>();
        if (calIds == null || calIds.isEmpty()) return Observable.just(result);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER);
        query.beginGroup();
        for (int i = 0, nSize = calIds.size(); i < nSize; i++) {
            String calId = calIds.get(i);
            if (i > 0) query.or();
            query.equalTo("calendarId", calId);
        }
        query.endGroup();
        RealmResults<EventModel> eventModels = query.findAll();
        for (EventModel eventModel : eventModels) {
            // The walk starts at the end time; when the end is exactly 00:00 in local time it is
            // moved back one day of 86400 seconds, so an event ending Wednesday 00:00 is treated
            // as ending Tuesday and produces no item for Wednesday.
            int occurrenceTime = eventModel.getEnd().getTimeInSeconds();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateTimeUtils.secondsToMillis(occurrenceTime));
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            if (hour == 0 && minute == 0) {
                occurrenceTime -= 86400;
            }
            // one item per day the event covers, walking back from its end
            while (true) {
                EventItem eventItem = new EventItem(eventModel, occurrenceTime);
                eventItem.updateListAttendeeByOwner();
                result.add(eventItem);
                // The check runs only after an item has been added, so each event yields at least
                // one item; the walk continues while DateTimeUtils.isOnOrBeforeDay accepts the
                // event start and the moved-back time.
                occurrenceTime -= 86400;
                if (DateTimeUtils.isOnOrBeforeDay(eventModel.getStart().getTimeInSeconds(), occurrenceTime)) continue;
                break;
            }
        }
        Collections.sort(result);
        realm.close();
        return Observable.just(result);
    }

    /**
     * Returns non-master events that match any of the ids and overlap the time range, ordered by
     * EventItem. Each id contributes one chain of ANDed conditions: the optional id exclusion,
     * then either an attendee or organizer match when useAttendee is set or a calendar id match,
     * then the overlap group; the chains are joined with or().
     */
    @Override
    public Observable<List<EventItem>> getTimeEvents(List<String> calIds, boolean useAttendee, int startTimeInSeconds, int endTimeInSeconds, String excludedId) {
        ArrayList<EventItem> result = new ArrayList<>();
        if (calIds.isEmpty()) return Observable.just(result);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER);
        query.beginGroup();
        for (int i = 0, nSize = calIds.size(); i < nSize; i++) {
            String id = calIds.get(i);
            if (i > 0) query.or();
            // The exclusion is added inside every id's chain, so each branch of the or() leaves
            // out the event with excludedId.
            if(excludedId != null) {
            	query.beginGroup();
            	query.notEqualTo("id", excludedId);
            	query.endGroup();
            }
            if (useAttendee) {
                query.beginGroup();
                query.contains("attendees.emailAddress.email", id);
                query.or();
                query.equalTo("organizer.email", id);
                query.endGroup();
            } else {
                query.beginGroup();
                query.equalTo("calendarId", id);
                query.endGroup();
            }
            // When the start is later than the end, the end becomes start + 1440; the new end is
            // then above the start, so the check is false for every later id and all chains use
            // the same range. Example: start 5000 and end 4000 give end 6440.
            if (startTimeInSeconds > endTimeInSeconds)
            	endTimeInSeconds = startTimeInSeconds + 1440;
            // events overlapping the start, overlapping the end, or lying inside the range
            query.beginGroup();
                // For the range 100 to 200, events 50–150, 150–250, 120–180 and 50–250 all match;
                // an event ending exactly at 100 or starting exactly at 200 fails all three
                // branches, so events that only touch the range are left out.
                query.beginGroup();
                query.lessThanOrEqualTo("start.timeInSeconds", startTimeInSeconds);
                query.greaterThan("end.timeInSeconds", startTimeInSeconds);
                query.endGroup();
                query.or();
                query.beginGroup();
                query.lessThan("start.timeInSeconds", endTimeInSeconds);
                query.greaterThanOrEqualTo("end.timeInSeconds", endTimeInSeconds);
                query.endGroup();
                query.or();
                query.beginGroup();
                query.greaterThanOrEqualTo("start.timeInSeconds", startTimeInSeconds);
                query.lessThanOrEqualTo("end.timeInSeconds", endTimeInSeconds);
                query.endGroup();
            query.endGroup();
        }
        query.endGroup();
        RealmResults<EventModel> eventModels = query.findAll();
        for (EventModel eventModel : eventModels) {
            // Unlike getEvents, each event gives a single item, with no per-day expansion and no
            // attendee update.
            EventItem eventItem = new EventItem(eventModel);
            result.add(eventItem);
        }
        Collections.sort(result);
        realm.close();
        return Observable.just(result);
    }

    /**
     * Uses the same per-address matching as getContactMails, further limited to messages that have
     * attachments; every attachment of a matched message becomes an AttachmentItem that carries
     * the message id, account id and received time.
     */
    @Override
    public Observable<List<AttachmentItem>> getContactFiles(ArrayList<String> contactMailList) {
        ArrayList<AttachmentItem> result = new ArrayList<>();
        String accountId = AccountManager2.getCurrentAccountId();
        if (contactMailList.isEmpty() || TextUtils.isEmpty(accountId)) return Observable.just(result);

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        for (int i = 0, nSize = contactMailList.size(); i < nSize; i++) {
            String mail = contactMailList.get(i);
            if (i > 0) query.or();
            query.beginGroup();
            query.equalTo("sender.email", mail);
            query.or();
            query.contains("toRecipients.email", mail);
            query.or();
            query.contains("ccRecipients.email", mail);
            query.or();
            query.contains("bccRecipients.email", mail);
            query.or();
            query.contains("replyTo.email", mail);
            query.endGroup();
            query.equalTo("accountId", accountId);
            query.isNotEmpty("attachments");
        }
        query.endGroup();
        query.sort("receivedTime", Sort.DESCENDING);
        RealmResults<MessageRecord> eventModels = query.findAll();
        for (MessageRecord msg : eventModels) {
            RealmList<RealmAttachment> attachments = msg.getAttachments();
            for (RealmAttachment att : attachments) {
                // An attachment whose name contains ".ics" anywhere is left out, so iCalendar
                // files don't appear among the contact's files.
                if (att.getName().contains(".ics")) continue;
                AttachmentItem attachmentItem = new AttachmentItem(att, msg.getId(), msg.getAccountId(), msg.getReceivedTime());
                result.add(attachmentItem);
            }
        }
        // Collections.sort is stable, so the final order follows AttachmentItem's compareTo, and
        // the newest-first query order only decides between items that compare equal.
        Collections.sort(result);
        realm.close();
        return Observable.just(result);
    }

    /**
     * Converts the fetched contact values into RealmContactModel rows tagged with providerType,
     * writes them with insertOrUpdate in one transaction and emits the input unchanged.
     */
    @Override
    public Observable<FolderContactVO> storeContactsOnline(final FolderContactVO folderContact, final String providerType) {
        Realm realm = Realm.getDefaultInstance();
        RealmList<RealmContactModel> contactGroups = RealmContactModel.fromContactVOs(folderContact.values, providerType);
        realm.beginTransaction();
        realm.insertOrUpdate(contactGroups);
        realm.commitTransaction();
        realm.close();
        return Observable.just(folderContact);
    }

    /**
     * Only messages whose id is not stored yet are inserted; records that already exist are left
     * untouched, so local read, flag or folder changes on them are kept. The lookups run outside
     * the transaction, and only the final batch write is inside it.
     */
    @Override
    public Observable<ConversationItem> storeConversationOnline(final ConversationItem conversation) {
        List<MessageRecord> result = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        for (MessageItem messageItem : conversation.messages) {
            RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
            query.equalTo("id", messageItem.id);
            MessageRecord msg = query.findFirst();
            if (msg == null) {
                result.add(new MessageRecord(messageItem));
            }
        }
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(result);
        realm.commitTransaction();
        realm.close();
        return Observable.just(conversation);
    }

    /**
     * Matches stored messages whose conversationId or id equals the conversation's id, so both
     * kinds of id are accepted. For a folder id containing ALL_MAIL the folder condition comes
     * from MessageQueryBuilder with the Archive ordinal; otherwise folderId must contain the given
     * folder id.
     */
    @Override
    public Observable<ConversationItem> markReadConversation(ConversationItem conversation, boolean markRead, String folderId, String accountId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        query.equalTo("conversationId", conversation.id);
        query.or();
        query.equalTo("id", conversation.id);
        query.endGroup();

        boolean isArchive = folderId.contains("ALL_MAIL");
        if(isArchive) {
            MessageQueryBuilder.applyFolderFilter(query, null, folderId, OutlookFolder.Archive.ordinal());
        } else
            query.contains("folderId", folderId);
        RealmResults<MessageRecord> records = query.findAll();

        if (records != null) {
            // The in-memory items get the new state too, so the caller can show it without
            // reloading; outside ALL_MAIL only items whose parentFolderId contains the folder id
            // change, matching the records picked by the query.
            for (MessageItem messageItem : conversation.messages) {
                if(!isArchive && !messageItem.parentFolderId.contains(folderId)) continue;
                messageItem.isRead = markRead;
            }

            // perform mark read
            List<DraftRecord> drafts = new ArrayList<>();
            realm.beginTransaction();
            for (MessageRecord msg : records) {
                // Records already in the wanted state are skipped, so no pending record is written
                // for them and repeating the call adds nothing.
                if(msg.isRead() == markRead) continue;
                Log.i("mark read offline", msg.getId() + " , from: "+ folderId);
                RealmQuery<DraftRecord> queryDraft = realm.where(DraftRecord.class);
                queryDraft.equalTo("messageId", msg.getId());
                // One pending DraftRecord per message id is reused when present, so marking read
                // and then unread before it is sent leaves a single record updated by both calls.
                DraftRecord draft = queryDraft.findFirst();
                if (draft == null) {
                    draft = new DraftRecord(msg.getAccountId(), msg.getId());
                }
                // The transaction id (passed as accountId) is overwritten even on an existing
                // pending record, so the latest action's transaction sends it.
                draft.setTransactionId(accountId);
                draft.toggleSecondaryFlag(markRead);
                drafts.add(draft);
                msg.setRead(markRead);
            }
            // The pending records are written in the same transaction that changes the messages,
            // so the local read state and its pending record are committed together.
            realm.copyToRealmOrUpdate(drafts);
            realm.commitTransaction();
            conversation.isSelect = false;
        }

        realm.close();
        // The badge update runs on every call that gets this far, after the Realm is closed,
        // whether or not any record changed.
        BadgeUpdater.sendBadgeUpdate(AmosApplication.getInstance());
        return Observable.just(conversation);
    }

    /**
     * Uses the same matching and folder rules as markReadConversation, but currently is the
     * present flag state and is inverted before use: currently true means the messages end up
     * unflagged. Unlike marking read, no badge update is sent.
     */
    @Override
    public Observable<ConversationItem> flagConversation(ConversationItem conversation, boolean currently, String folderId, String accountId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        query.equalTo("conversationId", conversation.id);
        query.or();
        query.equalTo("id", conversation.id);
        query.endGroup();

        boolean isArchive = folderId.contains("ALL_MAIL");
        if(isArchive) {
            MessageQueryBuilder.applyFolderFilter(query, null, folderId, OutlookFolder.Archive.ordinal());
        }
        else
            query.contains("folderId", folderId);
        RealmResults<MessageRecord> records = query.findAll();

        if (records != null) {
            // toggle the current flag state
            currently = !currently;
            for (MessageItem messageItem : conversation.messages) {
                if(!isArchive && !messageItem.parentFolderId.contains(folderId)) continue;
                messageItem.isFlagged = currently;
            }

            // perform flag
            List<DraftRecord> drafts = new ArrayList<>();
            realm.beginTransaction();
            for (MessageRecord msg : records) {
                // Records that already hold the new state are skipped; for the rest the pending
                // DraftRecord is reused by message id, given the accountId argument as its
                // transaction id and its primary flag set, and the record's flag is changed in the
                // same transaction.
                if(msg.isFlagged() == currently) continue;
                Log.i("flag offline", msg.getId() + " , from: " + folderId);
                RealmQuery<DraftRecord> queryDraft = realm.where(DraftRecord.class);
                queryDraft.equalTo("messageId", msg.getId());
                DraftRecord draft = queryDraft.findFirst();
                if (draft == null) {
                    draft = new DraftRecord(msg.getAccountId(), msg.getId());
                }
                draft.setTransactionId(accountId);
                draft.togglePrimaryFlag(currently);
                drafts.add(draft);
                msg.setFlagged(currently);
            }
            realm.copyToRealmOrUpdate(drafts);
            realm.commitTransaction();
            conversation.isSelect = false;
        }
        realm.close();
        return Observable.just(conversation);
    }

    /**
     * Moves a conversation's stored messages out of oldFId into folderId offline. The new folder
     * value is a label string computed by GmailHelper.updateLabels from the current value and both
     * folder ids, and is used for the in-memory items as well as for the records.
     */
    @Override
    public Observable<ConversationItem> moveToFolder(ConversationItem conversation, String folderId, String oldFId, String accountId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        query.beginGroup();
        query.equalTo("conversationId", conversation.id);
        query.or();
        query.equalTo("id", conversation.id);
        query.endGroup();
        boolean isArchive = oldFId.contains("ALL_MAIL");
        if(isArchive) {
            MessageQueryBuilder.applyFolderFilter(query, null, oldFId, OutlookFolder.Archive.ordinal());
        } else
            query.contains("folderId", oldFId);
        RealmResults<MessageRecord> records = query.findAll();

        if (records != null) {
            for (MessageItem messageItem : conversation.messages) {
                if(!isArchive && !messageItem.parentFolderId.contains(oldFId)) continue;
                messageItem.parentFolderId = GmailHelper.updateLabels(messageItem.parentFolderId, messageItem.accountId, oldFId, folderId);
            }

            List<MessageFolderEntity> drafts = new ArrayList<>();
            realm.beginTransaction();
            // Unlike marking read or flagging, every matched record is processed, with no skip for
            // records whose folder value would stay the same.
            for (MessageRecord msg : records) {
                Log.e("TAG", "move offline " + msg.getId() + " , from: "+ oldFId+ ", to: "+folderId);
                RealmQuery<MessageFolderEntity> queryDraft = realm.where(MessageFolderEntity.class);
                queryDraft.equalTo("messageId", msg.getId());
                // A pending MessageFolderEntity is reused by message id: a new one stores the
                // accountId argument, the message's current folder value and the new labels, while
                // an existing one gets replaceLabel with the accountId argument and the new
                // labels.
                MessageFolderEntity draft = queryDraft.findFirst();
                String labels = GmailHelper.updateLabels(msg.getFolderId(), msg.getAccountId(), oldFId, folderId);
                if (draft == null) {
                    draft = new MessageFolderEntity(msg.getAccountId(), msg.getId(), accountId, msg.getFolderId(), labels);
                } else {
                    draft.replaceLabel(accountId, labels);
                }
                drafts.add(draft);
                // The labels were computed from msg.getFolderId() before this write, so the stored
                // folder value is the starting point for the new one.
                msg.setParentFolderId(labels);
                AccountItem acc = AccountManager2.getAccount(msg.getAccountId());
                // For Gmail accounts the folder name becomes the Inbox name only when the folder
                // value contains INBOX and is otherwise left as it was; other account types take
                // the well-known name of the folder found by id, or null when the account doesn't
                // know it.
                switch (acc.accountType) {
                    case GMAIL:
                        if(msg.getFolderId().contains("INBOX"))
                            msg.setParentFolderName(OutlookFolder.Inbox.name);
                        break;
                    default:
                        FolderItem fd = AccountManager2.getAccount(msg.getAccountId()).getFolderById(msg.getFolderId());
                        msg.setParentFolderName(fd == null ? null : fd.wellKnownName);
                }
            }
            realm.copyToRealmOrUpdate(drafts);
            realm.commitTransaction();
            conversation.isSelect = false;
        }

        realm.close();
        return Observable.just(conversation);
    }

    // --------------------------------------------------------------------------------------------

    @Override
    public Observable<EventVO> createEvent(TokenItem token, final String calendarId, final NewEventVO event) {
        return null;
    }

    @Override
    public Observable<GEventVO> createEventGoogle(TokenItem token, final String calendarId, final GNewEventVO event) {
        return null;
    }

    @Override
    public Observable<AllMessageDAO> syncFolder(final TokenItem token, final String folderId, final String syncState) {
        return null;
    }

    @Override
    public Observable<? extends Object> updateMessage(final TokenItem token, final String msgId, final ComposingBodyVO.Message body) {
        return null;
    }

    @Override
    public SNSConfig getSNSConfig() {
        return null;
    }

    @Override
    public Observable<LabelsVO> getLabels(final TokenItem token) {
        return null;
    }

    @Override
    public Observable<LabelVO> createLabel(final TokenItem token, final String labelName) {
        return null;
    }

    @Override
    public Observable<LabelVO> renameLabel(final TokenItem token, final String labelId, final String name) {
        return null;
    }

    @Override
    public Observable<Object> deleteLabel(final TokenItem token, final String labelId) {
        return null;
    }

    @Override
    public Observable<ConfigVO> getConfigApp() {
        return null;
    }

    @Override
    public Observable<GmailProfileVO> getGmailProfile(String accessToken) {
        return null;
    }

    @Override
    public Observable<OutlookProfileVO> getOutlookProfile(String accessToken) {
        return null;
    }

    @Override
    public Observable<TokenVO> refreshToken(final TokenVO tokenVO) {
        return null;
    }

    @Override
    public Observable<TokenVO> getToken(TokenVO tokenVO) {
        return null;
    }

    @Override
    public Observable<? extends MessageDAO> updateSyncMessage(TokenItem token, String folder, SyncUpdateVO updateVO) {
        return null;
    }

    @Override
    public Observable<Object> sendEventResponse(TokenItem token, final String calendarId, final String eventId, final ResponseVO response) {
        return null;
    }

    @Override
    public Observable<Object> renameFolder(TokenItem token, FolderVO folder) {
        return null;
    }

    @Override
    public Observable<Object> deleteFolder(TokenItem token, FolderVO folder) {
        return null;
    }

    @Override
    public Observable<FolderVO> createFolder(final TokenItem token, final String folderName) {
        return null;
    }

    @Override
    public Observable<FolderMessageVO> getFolderMessage(TokenItem token, String id, String cacheUrl) {
        return null;
    }

    @Override
    public Observable<MessageVO> getMessage(TokenItem token, String messageId) {
        return null;
    }

    @Override
    public Observable<FolderContactVO> getContactsOnline(TokenItem token, final String providerType) {
        return null;
    }

    @Override
    public Observable<ConversationItem> getConversationOnline(TokenItem token, String conversationId, AccountItem account) {
        return null;
    }

    @Override
    public Observable<MailFolderVO> getMailFolder(TokenItem token) {
        return null;
    }

    @Override
    public Observable<MailFolderVO> syncFolders(TokenItem token, final String folderName) {
        return null;
    }

    @Override
    public Observable<Object> sendMessage(TokenItem token, ComposingBodyVO compose) {
        return null;
    }

    @Override
    public Observable<MessageVO> createReply(TokenItem token, final String msgId) {
        return null;
    }

    @Override
    public Observable<MessageVO> createReplyAll(TokenItem token, final String msgId) {
        return null;
    }

    @Override
    public Observable<MessageVO> createForward(TokenItem token, final String msgId) {
        return null;
    }

    @Override
    public Observable<AttachmentVO> getAttachments(TokenItem token, final String msgId) {
        return null;
    }

    @Override
    public Observable<AttachmentItemVO> getAttachment(final TokenItem token, final String messageId, final String attachmentId) {
        return null;
    }

    @Override
    public Observable<? extends MessageDAO> moveToFolder(TokenItem token, PendingAction pendingAction) {
        return null;
    }

    @Override
    public Observable<Object> setReadStatus(TokenItem token, String messageId, boolean isRead) {
        return null;
    }

    @Override
    public Observable<Object> setFlagStatus(TokenItem token, String messageId, boolean isFlag) {
        return null;
    }

    @Override
    public Observable<ListCalendarVO> getAllCalendars(TokenItem token) {
        return null;
    }

    @Override
    public Observable<ListCalendarVO> getAllCalendarsBeta(TokenItem token) {
        return null;
    }

    @Override
    public Observable<GListCalendarVO> getAllGoogleCalendars(TokenItem token) {
        return null;
    }

    @Override
    public Observable<ListEventVO> getCalendarEvents(TokenItem token, String calendarId, String deltaLink) {
        return null;
    }

    @Override
    public Observable<EventVO> getEventById(TokenItem token, String eventId) {
        return null;
    }

    @Override
    public Observable<GListEventVO> getGListEvent(TokenItem token, String calendarId, String deltaLink) {
        return null;
    }

    @Override
    public Observable<AllMessageDAO> getMessages(TokenItem token, String folderId) {
        return null;
    }

    @Override
    public Observable<FolderMessageVO> getNewMessages(TokenItem token, String deltaLink) {
        return null;
    }

    @Override
    public Observable<AllMessageDAO> getOlderMessages(TokenItem token, AccountItem account, String folderId) {
        return null;
    }

    @Override
    public Observable<AllMessageDAO> loadMoreMessages(TokenItem token, AccountItem account, FolderItem folderItem) {
        return null;
    }

    @Override
    public Observable<MessageVO> markSpam(TokenItem token, String messageId) {
        return null;
    }

    @Override
    public Observable<Object> deleteMessage(TokenItem token, String messageId) {
        return null;
    }

    @Override
    public Observable<ListEventVO> syncCalendarEvents(TokenItem token, String calendarId, String deltaLink) {
        return null;
    }

    @Override
    public Observable<EventVO> updateEvent(TokenItem token, String calendarId, NewEventVO event) {
        return null;
    }

    @Override
    public Observable<GEventVO> updateEventGoogle(TokenItem token, String calendarId, String eventGoogleId, GNewEventVO event) {
        return null;
    }

    @Override
    public Observable<Object> sendDraft(TokenItem token, String messageId) {
        return null;
    }

    @Override
    public Observable<String> batchRequest(TokenItem token, String jsonBody) {
        return null;
    }

    @Override
    public Observable<MessageVO> saveDraftWithResult(final TokenItem token, final ComposingBodyVO.Message message) {
        return null;
    }

    @Override
    public Observable<Object> saveDraft(final TokenItem token, final ComposingBodyVO.Message message) {
        return null;
    }

    @Override
    public Observable<Object> deleteEvent(TokenItem token, final String calendarId) {
        return null;
    }

    @Override
    public Observable<Object> forwardEvent(TokenItem tokenItem, final String eventId, final ForwardEventVO forwardEvent) {
        return null;
    }

    @Override
    public Observable<Object> deleteEventGoogle(TokenItem token, final String calendarId, final String calendarEventGoogleId) {
        return null;
    }

    @Override
    public Observable<FolderContactVO> syncContactsOnline(TokenItem token, String accountId) {
        return null;
    }

    @Override
    public Observable<Object> addAttachment(TokenItem token, String messageId, MessageAttachmentVO attachmentVO) {
        return null;
    }

    /**
     * Each entry is used as a conversation id or a message id, not as an address. The mapping runs
     * per entry when the Observable is subscribed, opening and closing a Realm instance on the
     * subscribing thread each time; entries with no match map to null, are dropped by the filter,
     * and toList emits the found conversations as one list.
     */
    @Override
    public Observable<List<ConversationItem>> loadContactConversations(List<String> contactMailList) {
        return Observable
                .from(contactMailList)
                .map(email -> {
                    Realm realm = Realm.getDefaultInstance();
                    RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
                    query.beginGroup();
                    query.equalTo("conversationId", email);
                    query.or();
                    query.equalTo("id", email);
                    query.endGroup();
                    query.beginGroup();
                    // Messages with no meeting type are kept, and of meeting messages only
                    // accepted, declined and tentatively accepted replies; every other meeting
                    // type is left out.
                    query.isNull("meetingMessageType");
                    query.or();
                    query.in("meetingMessageType", new String[]{"MeetingAccepted", "MeetingDeclined", "MeetingTentativelyAccepted"});
                    query.endGroup();
                    query.sort("receivedTime", Sort.DESCENDING);
                    RealmResults<MessageRecord> records = query.findAll();
                    if (records != null && !records.isEmpty()) {
                        // The ConversationItem is built from the results before close, because the
                        // records can't be read once this Realm instance is closed.
                        ConversationItem conversation = new ConversationItem("", records);

                        realm.close();
                        return conversation;
                    }
                    realm.close();
                    return null;
                })
                .filter(conversation -> conversation != null)
                .toList();
    }
}
