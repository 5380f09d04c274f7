package app.ui.folder.presenter;

import static org.junit.Assert.assertEquals;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.realm.MessageRecipient;
import app.data.realm.MessageRecord;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * The sort and filter rules behind the home list's menus (the codes HomeActivity passes down:
 * sort 800-803, filter 700-706, inbox tab 707-709) and the folder rule that keeps drafts, trash,
 * spam and outbox out of the other folders, run against a store of a few messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageQueryBuilderTest {

    private Realm realm;
    private AccountItem alice;

    @Before
    public void setUp() {
        JobHarness.emptyStore();
        alice = new AccountItem("alice-id", "alice@outlook.com", "Alice");
        alice.accountType = AccountType.OUTLOOK;
        alice.folders = new ArrayList<>(List.of(
                new FolderItem("inbox-id", "Inbox", "inbox", OutlookFolder.Inbox),
                new FolderItem("drafts-id", "Drafts", "drafts", OutlookFolder.Draft),
                new FolderItem("junk-id", "Junk Email", "junkemail", OutlookFolder.Spam),
                new FolderItem("deleted-id", "Deleted Items", "deleteditems", OutlookFolder.Trash)));
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // id, folder, to, sender, subject, received, read, flagged, attachments, importance, classification
        store("a", "inbox-id", "alice@outlook.com", "Carol", "Lunch", 300, false, false, false, "Normal", "Focused");
        store("b", "inbox-id", "alice@outlook.com", "Dan", "Budget", 100, true, true, true, "High", "Other");
        store("c", "inbox-id", "team@example.com", "Bea", "Offsite", 200, true, false, false, "Normal", null);
        store("d", "drafts-id", "carol@example.com", "Alice", "Draft reply", 400, true, false, false, "Normal", "Focused");
        store("e", "deleted-id", "alice@outlook.com", "Spammer", "Old news", 50, false, false, false, "Normal", "Focused");
        store("f", "junk-id", "alice@outlook.com", "Spammer", "Prize", 60, false, false, false, "Normal", "Focused");
        // another account's mail
        store("g", "other", "bob@gmail.com", "Hotel", "Booking", 10, true, false, false, "Normal", null);
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    private void store(String id, String folderId, String to, String senderName, String subject, int received, boolean read,
                       boolean flagged, boolean attachments, String importance, String classification) {
        MessageRecord record = new MessageRecord();
        record.id = id;
        record.conversationId = "c-" + id;
        record.accountId = folderId.equals("other") ? "bob-id" : "alice-id";
        record.folderId = folderId;
        record.senderName = senderName;
        record.subject = subject;
        record.receivedTime = received;
        record.isRead = read;
        record.isFlagged = flagged;
        record.hasAttachments = attachments;
        record.importance = importance;
        record.inferenceClassification = classification;
        MessageRecipient recipient = new MessageRecipient();
        recipient.email = to;
        record.toRecipients = new RealmList<>(recipient);
        realm.copyToRealmOrUpdate(record);
    }

    /** The inbox (folder rule as the list applies it) with one sort, filter and tab code. */
    private List<String> inbox(AccountItem account, String[] emails, int sort, int filter, int tab) {
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class).contains("folderId", "inbox-id");
        return ids(MessageQueryBuilder.buildQuery(query, account, emails, sort, filter, tab));
    }

    private static List<String> ids(RealmResults<MessageRecord> results) {
        List<String> ids = new ArrayList<>();
        for (MessageRecord record : results) {
            ids.add(record.id);
        }
        return ids;
    }

    @Test
    public void eachFilterKeepsOnlyTheMatchingMessages() {
        assertEquals(List.of("a"), inbox(alice, null, 800, 703, 707));
        assertEquals(List.of("c", "b"), inbox(alice, null, 800, 702, 707));
        assertEquals(List.of("b"), inbox(alice, null, 800, 704, 707));
        assertEquals(List.of("b"), inbox(alice, null, 800, 705, 707));
        assertEquals(List.of("b"), inbox(alice, null, 800, 706, 707));
        // "to me": the account's own address; with no account (all accounts) any of the given addresses
        assertEquals(List.of("a", "b"), inbox(alice, new String[]{"team@example.com"}, 800, 701, 707));
        assertEquals(List.of("a", "c", "b"), inbox(null, new String[]{"alice@outlook.com", "team@example.com"}, 800, 701, 707));
        assertEquals(List.of("c"), inbox(null, new String[]{"team@example.com"}, 800, 701, 707));
    }

    @Test
    public void eachSortOrdersByItsField() {
        assertEquals("newest first", List.of("a", "c", "b"), inbox(alice, null, 800, 700, 707));
        assertEquals("sender A-Z", List.of("c", "a", "b"), inbox(alice, null, 801, 700, 707));
        assertEquals("subject A-Z", List.of("b", "a", "c"), inbox(alice, null, 803, 700, 707));
        assertEquals("with attachments first", "b", inbox(alice, null, 802, 700, 707).get(0));
        // a sort combines with a filter: unread or read, by subject
        assertEquals(List.of("b", "c"), inbox(alice, null, 803, 702, 707));
    }

    @Test
    public void focusedAndOtherTabsSplitTheInbox() {
        assertEquals(List.of("a"), inbox(alice, null, 800, 700, 708));
        // Other is everything not Focused, also mail the server never classified
        assertEquals(List.of("c", "b"), inbox(alice, null, 800, 700, 709));
    }

    /** The folder rule on its own, as conversations and the archive view apply it. */
    private List<String> folderRule(AccountItem account, String folderId, OutlookFolder type) {
        RealmQuery<MessageRecord> query = realm.where(MessageRecord.class);
        MessageQueryBuilder.applyFolderFilter(query, account, folderId, type.ordinal());
        return ids(MessageQueryBuilder.applySort(query, 800));
    }

    @Test
    public void draftsTrashAndSpamShowOnlyInTheirOwnFolder() {
        assertEquals(List.of("a", "c", "b", "g"), folderRule(alice, "inbox-id", OutlookFolder.Inbox));
        assertEquals(List.of("e"), folderRule(alice, "deleted-id", OutlookFolder.Trash));
        assertEquals(List.of("d"), folderRule(alice, "drafts-id", OutlookFolder.Draft));
        assertEquals(List.of("f"), folderRule(alice, "junk-id", OutlookFolder.Spam));
        // a Gmail archive is the account's own mail only; an Outlook one is not narrowed by account
        AccountItem bob = new AccountItem("bob-id", "bob@gmail.com", "Bob");
        bob.accountType = AccountType.GMAIL;
        bob.folders = new ArrayList<>();
        assertEquals(List.of("g"), folderRule(bob, "ARCHIVE", OutlookFolder.Archive));
        assertEquals(List.of("a", "c", "b", "g"), folderRule(alice, "archive-id", OutlookFolder.Archive));
    }
}
