package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.CustomMoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ads on the home screen, on the ad SDK stand-ins: the banner slot shows the stand-in's placeholder,
 * and the message list wrapped for native ads shows the ad rows at the positions the ad server sets
 * for the app's ad unit and every message row, in order, between them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
        MoPubNativeAdPositioning.MoPubServerPositioning.serve(
                RuntimeEnvironment.getApplication().getString(R.string.ads_mopub_id_native), null, 0);
    }

    @Test
    public void homeScreenShowsTheBannerPlaceholder() throws Exception {
        harness.signInOutlook("alice@outlook.com");
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        JobHarness.idle();

        ViewGroup slot = controller.get().findViewById(R.id.adBannerView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());
        MoPubView banner = (MoPubView) slot.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void messageListWithNativeAdsKeepsEveryRowInOrder() throws Exception {
        FolderMessageFragment fragment = openInboxWithAds();

        assertTrue(fragment.rvFolderMessage.getAdapter() instanceof CustomMoPubRecyclerAdapter);
        List<String> messages = new ArrayList<>();
        for (ConversationItem item : fragment.adapter.getItems()) {
            messages.add(item.latest().subject);
        }
        // newest conversation first, each once; the ads at 1 and 3 (before the load-more footer)
        assertEquals(Arrays.asList("Quarterly report", "RE: Lunch on Friday?"), messages);
        assertEquals(Arrays.asList("0:Quarterly report", "1:Ad", "2:RE: Lunch on Friday?", "3:Ad"), rows(fragment));
    }

    @Test
    public void aNewMessageTakesTheTopRowAndTheAdsKeepTheirPositions() throws Exception {
        FolderMessageFragment fragment = openInboxWithAds();
        JsonObject mail = JsonParser.parseString("{\"Subject\": \"Trip photos\", \"Body\": {\"ContentType\": \"HTML\", "
                + "\"Content\": \"<p>Here they are.</p>\"}, \"ToRecipients\": [{\"EmailAddress\": {\"Address\": \"alice@outlook.com\"}}]}").getAsJsonObject();
        harness.server.send("bob@gmail.com", mail);

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        fragment.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefreshLayout)).onRefresh();
        assertTrue(JobHarness.idleUntil(() -> fragment.adapter.getItems().size() == 3));
        JobHarness.idle();

        // the ads stay at 1 and 3; the longer list gets one more (at 5, before the footer), loaded then
        assertEquals(Arrays.asList("0:Trip photos", "1:Ad", "2:Quarterly report", "3:Ad", "4:RE: Lunch on Friday?", "5:Ad"),
                rows(fragment));
    }

    /** The inbox of a signed-in account, synced, with the ad server placing the app's native-ad unit at list position 1, then one every 2 rows. */
    private FolderMessageFragment openInboxWithAds() throws Exception {
        String unit = RuntimeEnvironment.getApplication().getString(R.string.ads_mopub_id_native);
        MoPubNativeAdPositioning.MoPubServerPositioning.serve(unit, new int[]{1}, 2);
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        FolderMessageFragment fragment = null;
        for (int i = 0; i < 200 && (fragment == null || fragment.adapter == null || fragment.adapter.getItems().size() < 2); i++) {
            JobHarness.idle();
            fragment = controller.get().getCurrentFolderFragment();
        }
        assertNotNull(fragment);
        JobHarness.idle();
        return fragment;
    }

    /** The message and ad rows the list shows, as "list position:subject or ad title". */
    private static List<String> rows(FolderMessageFragment fragment) {
        RecyclerView list = fragment.rvFolderMessage;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView subject = row.findViewById(R.id.tv_subject);
            TextView adTitle = row.findViewById(R.id.native_title);
            if (subject != null || adTitle != null) {
                shown.add(list.getChildAdapterPosition(row) + ":" + (subject != null ? subject : adTitle).getText());
            }
        }
        return shown;
    }
}
