package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.SyncUpdateVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GMailVO;
import com.galtavel.app.data.model.vo.gmail.GMessageVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.LabelsVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.source.MailRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.di.ContextModule;
import app.di.DaggerRepositoryComponent;
import app.format.TokenRetry;
import app.mail.sync.FolderMessageStore;
import app.network.di.ApiServiceModule;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.HttpException;
import rx.observers.TestSubscriber;
import server.MailServerStandIn;

/**
 * The repository as the app builds it (DaggerRepositoryComponent with the five base URLs), pointed
 * at the server stand-in started on a free port with the seed data of stubs/server/seed.json; the
 * app's Application (from the manifest) provides the store the token refresh saves the account to.
 */
@RunWith(RobolectricTestRunner.class)
public class MailRepositoryStandInTest {

    static final String OUTLOOK = "alice@outlook.com";
    static final String GMAIL = "bob@gmail.com";
    static final String OUTLOOK_REDIRECT = "https://login.microsoftonline.com/common/oauth2/nativeclient";

    MailServerStandIn server;
    MailRepository repository;

    @Before
    public void setUp() throws IOException {
        server = MailServerStandIn.start(0, "stubs/server/seed.json");
        String url = server.url();
        System.setProperty(AmosApplication.SERVER_URL_PROPERTY, url);
        repository = DaggerRepositoryComponent.builder()
                .contextModule(new ContextModule(RuntimeEnvironment.getApplication()))
                .appModule(new ApiServiceModule(url, url, url, url, url))
                .build()
                .getMailRepository();
    }

    @After
    public void tearDown() {
        System.clearProperty(AmosApplication.SERVER_URL_PROPERTY);
        server.stop();
    }

    /** The sign-in page hands a code to the redirect URI; the app's token call exchanges it. */
    TokenItem signIn(String email, AccountType type) throws IOException {
        String authorize = type == AccountType.GMAIL ? "o/oauth2/v2/auth" : "common/oauth2/v2.0/authorize";
        String redirect = type == AccountType.GMAIL ? "http://localhost" : OUTLOOK_REDIRECT;
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        Request page = new Request.Builder().url(server.url() + authorize + "?client_id=x&response_type=code&login_hint="
                + Uri.encode(email) + "&redirect_uri=" + Uri.encode(redirect)).build();
        String location;
        try (Response response = browser.newCall(page).execute()) {
            location = response.header("Location");
        }
        assertTrue(location, location.startsWith(redirect));
        String code = Uri.parse(location).getQueryParameter("code");
        TokenVO token = repository.getToken(new TokenVO(code, false, "openid offline_access", type)).toBlocking().first();
        return new TokenItem(token, type, email);
    }

    static List<String> folderNames(MailFolderVO folders) {
        List<String> names = new ArrayList<>();
        for (FolderVO folder : folders.values) names.add(folder.displayName);
        return names;
    }

    static List<String> subjects(FolderMessageVO messages) {
        List<String> subjects = new ArrayList<>();
        for (MessageVO message : messages.values) subjects.add(message.subject);
        return subjects;
    }

    @Test
    public void outlookAccountListsItsFoldersAndMessages() throws IOException {
        TokenItem token = signIn(OUTLOOK, AccountType.OUTLOOK);

        OutlookProfileVO profile = repository.getOutlookProfile(token.getToken()).toBlocking().first();
        assertEquals(OUTLOOK, profile.accountEmail);

        List<String> folders = folderNames(repository.getMailFolder(token).toBlocking().first());
        assertTrue(folders.toString(), folders.contains("Inbox"));
        assertTrue(folders.toString(), folders.contains("Projects"));

        FolderMessageVO inbox = repository.getFolderMessage(token, "inbox-id", "?$top=50").toBlocking().first();
        assertEquals(2, inbox.values.size());
        assertTrue(subjects(inbox).contains("Lunch on Friday?"));
        assertTrue(subjects(inbox).contains("Quarterly report"));
    }

    @Test
    public void gmailAccountListsItsLabelsAndMessages() throws IOException {
        TokenItem token = signIn(GMAIL, AccountType.GMAIL);

        LabelsVO labels = repository.getLabels(token).toBlocking().first();
        List<String> names = new ArrayList<>();
        for (LabelVO label : labels.values) names.add(label.name);
        assertTrue(names.toString(), names.contains("Travel"));

        AllMessageDAO listed = repository.getMessages(token, "?labelIds=INBOX&maxResults=50").toBlocking().first();
        List<GMessageVO> refs = ((GMailVO) listed).values;
        assertEquals(2, refs.size());

        // the full messages come back through the app's batch call, read by the app's batch parser
        String batch = repository.batchRequest(token, FolderMessageStore.buildBatchRequest(new ArrayList<>(refs), false))
                .toBlocking().first();
        List<GMessageVO> messages = new ArrayList<>();
        FolderMessageStore.parseBatchResponse(batch, messages, GMessageVO.class);
        assertEquals(2, messages.size());
        List<String> subjects = new ArrayList<>();
        for (GMessageVO message : messages) subjects.add(message.payload.getHeaderValue("Subject"));
        assertTrue(subjects.toString(), subjects.contains("Flight confirmation"));
    }

    @Test
    public void outlookMessageMarkedReadAndMovedOnTheServer() throws IOException {
        TokenItem token = signIn(OUTLOOK, AccountType.OUTLOOK);
        AllMessageDAO first = repository.syncFolder(token, "inbox-id", "").toBlocking().first();
        String deltaLink = first.getDeltaLink();

        repository.setReadStatus(token, "alice-m1", true).toBlocking().first();
        MessageVO moved = repository.markSpam(token, "alice-m1").toBlocking().first();
        assertEquals("junk-id", moved.parentFolderId);
        assertNotEquals("alice-m1", moved.id);

        FolderMessageVO junk = repository.getFolderMessage(token, "junkemail", "").toBlocking().first();
        assertEquals(1, junk.values.size());
        assertEquals("Lunch on Friday?", junk.values.get(0).subject);
        assertEquals("true", junk.values.get(0).isRead);

        // the inbox delta reports the message as gone
        FolderMessageVO changes = (FolderMessageVO) repository.syncFolder(token, "inbox-id",
                deltaLink.substring(deltaLink.indexOf('?'))).toBlocking().first();
        assertEquals(1, changes.values.size());
        assertEquals("alice-m1", changes.values.get(0).changedId);
        assertEquals("deleted", changes.values.get(0).changedType);
    }

    @Test
    public void gmailMessageMarkedReadOnTheServer() throws IOException {
        TokenItem token = signIn(GMAIL, AccountType.GMAIL);
        SyncUpdateVO read = new SyncUpdateVO();
        read.isRead = "true";
        GMessageVO updated = (GMessageVO) repository.updateSyncMessage(token, "bob-m1", read).toBlocking().first();
        assertFalse(updated.labelIds.contains("UNREAD"));
        assertTrue(updated.labelIds.contains("INBOX"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws IOException {
        TokenItem token = signIn(OUTLOOK, AccountType.OUTLOOK);
        OutlookProfileVO profile = repository.getOutlookProfile(token.getToken()).toBlocking().first();
        List<FolderVO> folders = repository.getMailFolder(token).toBlocking().first().values;
        AccountItem account = new AccountItem(token, profile, folders, "", new ArrayList<>());
        String oldAccessToken = token.getToken();

        server.expireToken(OUTLOOK);
        MailFolderVO result = TokenRetry.<MailFolderVO>callWithAuthToken(t -> repository.getMailFolder(t), account, repository)
                .toBlocking().first();

        assertTrue(folderNames(result).contains("Inbox"));
        assertNotEquals(oldAccessToken, account.getToken().getToken());
    }

    @Test
    public void serverErrorReachesTheErrorPath() throws IOException {
        TokenItem token = signIn(OUTLOOK, AccountType.OUTLOOK);
        TestSubscriber<MessageVO> subscriber = new TestSubscriber<>();
        repository.getMessage(token, "no-such-message").subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertError(HttpException.class);
        assertEquals(404, ((HttpException) subscriber.getOnErrorEvents().get(0)).code());
    }
}
