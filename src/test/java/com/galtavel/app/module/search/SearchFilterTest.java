package com.galtavel.app.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * From the home screen of a signed-in Outlook account whose inbox the app has synced, the search
 * button opens the search screen; the store's and the server stand-in's matches are listed, and the
 * "with attachment" switch and the "from" chip narrow the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    private JobHarness harness;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    private static int inboxRows(HomeActivity home) {
        FolderMessageFragment fragment = home.getCurrentFolderFragment();
        return fragment == null || fragment.adapter == null ? 0 : fragment.adapter.getItems().size();
    }

    /** The ids of the messages the search list shows. */
    private static TreeSet<String> listed(SearchActivity search) {
        TreeSet<String> ids = new TreeSet<>();
        if (search.messageAdapter != null) {
            for (ConversationItem conversation : search.messageAdapter.getItems()) {
                for (MessageItem message : conversation.messages) ids.add(message.id);
            }
        }
        return ids;
    }

    /** Runs the main looper until the search (debounced, then the store, then the server) is done. */
    private static void settle(SearchActivity search) throws InterruptedException {
        for (int i = 0; i < 100 && (i < 10 || search.swipeRefreshLayout.isRefreshing()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filtersNarrowTheSearchList() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        controllers.add(homeController);
        HomeActivity home = homeController.get();
        // the inbox (alice-m1, alice-m2) is synced into the store before searching
        assertTrue(JobHarness.idleUntil(() -> inboxRows(home) >= 2));

        // search opens from its button only, not when the accounts load
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.iv_search).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchActivity> searchController = Robolectric.buildActivity(SearchActivity.class, next).setup();
        controllers.add(searchController);
        SearchActivity search = searchController.get();

        // every seeded message names someone at example.com: the two stored ones and the server's
        search.etSearch.setText("example.com");
        settle(search);
        assertEquals("[alice-m1, alice-m2, alice-m3, alice-m4]", listed(search).toString());

        // only the quarterly report carries an attachment
        search.swAttachment.performClick();
        settle(search);
        assertEquals("[alice-m2]", listed(search).toString());

        // without the switch, "from" keeps the mail whose sender is at example.com: not Alice's reply
        search.swAttachment.performClick();
        search.tvFrom.performClick();
        settle(search);
        assertEquals("[alice-m1, alice-m2, alice-m3]", listed(search).toString());
    }
}
