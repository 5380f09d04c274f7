package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.vo.MessageVO;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceStore;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHelperTest {

    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceStore.init(context);
        Realm.init(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A new message as the Outlook sync receives it from the server. */
    private static List<MessageItem> newMail() {
        MessageVO vo = new Gson().fromJson("{\"Id\":\"msg-1\",\"ConversationId\":\"conv-1\",\"ParentFolderId\":\"inbox\","
                + "\"Subject\":\"Lunch on Friday\",\"Sender\":{\"EmailAddress\":{\"Name\":\"Alice Example\",\"Address\":\"alice@example.com\"}}}", MessageVO.class);
        List<MessageItem> messages = new ArrayList<>();
        messages.add(new MessageItem("acc-1", vo));
        return messages;
    }

    @Test
    public void newMailPostsNotificationWithSenderAndSubject() {
        AccountItem account = new AccountItem("acc-1", "me@example.com", "Me");
        NotificationHelper.notifyNewMessages(context, account, newMail());

        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Alice Example", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lunch on Friday", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newMailDuringDoNotDisturbHoursPostsNothing() {
        PreferenceStore.putBoolean("key_disturb_on_off", true);
        PreferenceStore.putInt("key_disturb_time_from", 0);
        PreferenceStore.putInt("key_disturb_time_to", 23 * 60 + 59);
        AccountItem account = new AccountItem("acc-2", "you@example.com", "You");
        NotificationHelper.notifyNewMessages(context, account, newMail());

        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }
}
