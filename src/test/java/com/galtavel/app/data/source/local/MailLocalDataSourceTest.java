/*
 * Seeds two signed-in accounts and five messages before each test, then queries them back through
 * MailLocalDataSource. Accounts are saved through AccountManager2. Messages are written to the
 * store as MessageRecord rows, each in its own transaction. search wraps a FilterSearchItem and
 * flattens the returned conversations into messages. The tests compare message ids in the order
 * returned, and also check the lookups by conversation and by folder, for hits and for misses.
 */
package com.galtavel.app.data.source.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FilterSearchItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.TokenVO;

import app.data.realm.MessageRecord;
import app.format.AccountManager2;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Two accounts with folders and messages, stored as sign-in and sync store them, are read back
 * through the local data source by account, folder, read state and date order.
 */
@RunWith(RobolectricTestRunner.class)
public class MailLocalDataSourceTest {

    /**
     * Built anew in each setUp, after the store has been emptied.
     */
    private MailLocalDataSource dataSource;
    private AccountItem accountA;
    private AccountItem accountB;

    @Before
    public void setUp() {
        // The in-memory store lives as long as the test JVM: start each test from an empty one.
        JobHarness.emptyStore();
        dataSource = new MailLocalDataSource(RuntimeEnvironment.getApplication());
        // Account A has an inbox and a deleted-items folder; account B has an inbox and a
        // sent-items folder.
        accountA = signIn("id-a", "a@outlook.com", new FolderVO("a-inbox", "Inbox", "inbox"),
                new FolderVO("a-trash", "Deleted Items", "deleteditems"));
        accountB = signIn("id-b", "b@outlook.com", new FolderVO("b-inbox", "Inbox", "inbox"),
                new FolderVO("b-sent", "Sent Items", "sentitems"));
        // Five messages are stored. By received time a2 is newest, then b1, b2, a1. a3 sits in A's
        // deleted items, and a1 and b2 are marked read.
        store(accountA, message("a1", "a-inbox", "2024-01-01T10:00:00Z", true));
        store(accountA, message("a2", "a-inbox", "2024-03-01T10:00:00Z", false));
        store(accountA, message("a3", "a-trash", "2024-02-01T10:00:00Z", false));
        store(accountB, message("b1", "b-inbox", "2024-02-15T10:00:00Z", false));
        store(accountB, message("b2", "b-sent", "2024-01-15T10:00:00Z", true));
    }

    @Test
    public void readsBackByAccountFolderReadStateAndDate() {
        // The folders read back through AccountManager2 keep the order they were saved in.
        assertEquals(Arrays.asList("a-inbox", "a-trash"), folderIds(AccountManager2.getAccountById("id-a")));
        assertEquals(Arrays.asList("b-inbox", "b-sent"), folderIds(AccountManager2.getAccountById("id-b")));

        // Every subject is "Weekly report <id>", so the word "report" matches all messages and
        // only the folder filter narrows the result.
        List<MessageItem> inboxA = search(accountA, accountA.getFolderById("a-inbox"), "report");
        // a2 comes first because it was received later than a1 in the same inbox.
        assertEquals(Arrays.asList("a2", "a1"), ids(inboxA));
        assertEquals("id-a", inboxA.get(0).accountId);
        assertFalse(inboxA.get(0).isRead);
        assertTrue(inboxA.get(1).isRead);
        // Searching B's inbox returns b1 alone.
        assertEquals(Collections.singletonList("b1"), ids(search(accountB, accountB.getFolderById("b-inbox"), "report")));

        // all folders, newest first; the trash folder stays hidden
        assertEquals(Arrays.asList("a2", "b1", "b2", "a1"), ids(search(accountA, null, "report")));

        // The conversation id is "conv-" plus the message id, so this finds b2's conversation.
        ConversationItem conversation = dataSource.getConversationOffline("conv-b2").toBlocking().single();
        assertEquals("b2", conversation.messages.get(0).id);
        assertEquals("id-b", conversation.messages.get(0).accountId);
        assertTrue(conversation.messages.get(0).isRead);
        // Reading by folder id still returns a3, even though a search across all folders leaves
        // the deleted-items folder out.
        assertEquals(Collections.singletonList("a3"), ids(dataSource.getScheduleMessages("a-trash")));
    }

    @Test
    public void queryWithNoMatchGivesEmptyResult() {
        // A search with no matching text gives an empty list, not null.
        assertTrue(search(accountA, null, "no such words").isEmpty());
        // The text matches a1's subject, but a1 is in another account's folder, so the folder
        // filter excludes it.
        assertTrue(search(accountB, accountB.getFolderById("b-sent"), "Weekly report a1").isEmpty());
        // An unknown conversation id gives a single null item rather than an error.
        assertNull(dataSource.getConversationOffline("no-conversation").toBlocking().single());
        assertTrue(dataSource.getScheduleMessages("no-folder").isEmpty());
    }

    /** Builds and saves the account as the Outlook sign-in does. */
    private static AccountItem signIn(String id, String email, FolderVO... folders) {
        // Token values are built from the id, so the two accounts never share one.
        TokenVO tokenVO = new TokenVO("code-" + id, false, "mail", AccountType.OUTLOOK);
        tokenVO.accessToken = "access-" + id;
        tokenVO.refreshToken = "refresh-" + id;
        OutlookProfileVO profile = new OutlookProfileVO();
        profile.setAccountId(id);
        profile.setAccountEmail(email);
        profile.setAccountName("User " + id);
        // The account takes its id and email from the profile, and its folders from the given
        // list.
        AccountItem account = new AccountItem(new TokenItem(tokenVO, AccountType.OUTLOOK, email), profile,
                Arrays.asList(folders), "", new ArrayList<>());
        AccountManager2.saveAccount(account);
        return account;
    }

    /**
     * The message id feeds the conversation id, subject, body and sender, so lookups by any of
     * them can be traced back to it. The received text is used for both the created and received
     * times.
     */
    private static MessageVO message(String id, String folderId, String received, boolean read) {
        MessageVO vo = new MessageVO();
        vo.id = id;
        vo.conversationId = "conv-" + id;
        vo.subject = "Weekly report " + id;
        vo.body = new MessageBodyVO("Body of " + id, false);
        vo.sender = new RecipientVO("Sender " + id, id + "@example.com");
        vo.toRecipients = new ArrayList<>();
        vo.parentFolderId = folderId;
        vo.createdDateTime = received;
        vo.receivedDateTime = received;
        // The read flag is carried as the text "true" or "false", as the value object holds it.
        vo.isRead = String.valueOf(read);
        return vo;
    }

    /** Stores the message as the sync code does. */
    private static void store(AccountItem account, MessageVO vo) {
        MessageItem messageItem = new MessageItem(account.getId(), vo);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // insertOrUpdate overwrites a stored row that has the same primary key, instead of
        // failing.
        realm.insertOrUpdate(new MessageRecord(messageItem));
        realm.commitTransaction();
        realm.close();
    }

    /**
     * A null folder searches all folders. Each call blocks until the single result arrives.
     */
    private List<MessageItem> search(AccountItem account, FolderItem folder, String content) {
        FilterSearchItem filter = new FilterSearchItem();
        filter.setContent(content);
        filter.setFolder(folder);
        List<MessageItem> messages = new ArrayList<>();
        // Messages are collected in the order the conversations are returned, which is the order
        // the assertions check.
        for (ConversationItem conversation : dataSource.searchMessages(account.token, account, filter, false)
                .toBlocking().single().conversations) {
            messages.addAll(conversation.messages);
        }
        return messages;
    }

    private static List<String> ids(List<MessageItem> messages) {
        List<String> ids = new ArrayList<>();
        for (MessageItem message : messages) ids.add(message.id);
        return ids;
    }

    private static List<String> folderIds(AccountItem account) {
        List<String> ids = new ArrayList<>();
        for (FolderItem folder : account.getFolders()) ids.add(folder.id);
        return ids;
    }
}
