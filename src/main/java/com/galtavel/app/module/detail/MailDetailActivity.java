/*
 * Shows mail conversations in a pager with menu actions to step between them, and returns what
 * changed to the screen that opened it. DetailParams gathers account, folder, conversation,
 * message, view mode and list filter and sort values, carries them as Bundle extras to start this
 * activity, and is rebuilt from the Intent in onCreate. onCreate hands it to the presenter's
 * loadConversations, whose results arrive through showConversations; the presenter also decides
 * back navigation, and finishWithResult packs changed and deleted ids into the result Intent
 * before finishing.
 */
package com.galtavel.app.module.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.feature.mail.ui.conversation.MailDetailComponent;
import app.feature.mail.ui.conversation.MailDetailModule;
import app.feature.mail.ui.conversation.MailDetailPresenter;
import app.feature.mail.ui.conversation.MailDetailView;
import mail.detail.pager.ConversationPagerActivity;
import app.mvp.BaseFragment;
import app.notification.NotificationHelper;
import app.format.ThemeUtils;
import app.constants.BroadcastActions;
import app.constants.IntentExtras;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MailDetailActivity extends ConversationPagerActivity<MailDetailPresenter> implements MailDetailView<MailDetailPresenter> {

    /**
     * Pager position saved in onSaveInstanceState; stays -1 on a fresh start and is passed along
     * when conversations are shown.
     */
    public int restoredPosition = -1;

    /**
     * The host and activity constructors choose who starts this activity, while the no-argument
     * one serves fromIntent, which leaves both null so launch does nothing for such an object.
     */
    public static class DetailParams {

        public int viewMode;
        public String accountId;
        /**
         * Defaults matter only for objects built in code; fromIntent overwrites every field, so
         * folderId becomes null when its extra is absent.
         */
        public String folderId = "";
        public int folderType = -1;
        public String conversationId;
        public String messageId;

        public int filterProperty = -1;
        public int inboxFilter = -1;
        public int sortProperty = -1;

        public int requestCode;
        public BaseFragment host;
        public BaseActivity activity;

        public DetailParams(BaseFragment host, int requestCode) {
            this.host = host;
            this.requestCode = requestCode;
        }

        public DetailParams(BaseActivity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public static DetailParams fromIntent(Intent intent) {
            DetailParams detailParams = new DetailParams();
            // Missing int extras fall back to 900 for viewMode and -1 for the rest.
            detailParams.viewMode = intent.getIntExtra("extra_view_mode", 900);
            detailParams.accountId = intent.getStringExtra("extra_account_id");
            detailParams.conversationId = intent.getStringExtra("extra_conversation_id");
            detailParams.messageId = intent.getStringExtra("extra_message_id");
            detailParams.folderId = intent.getStringExtra("extra_folder_id");
            detailParams.folderType = intent.getIntExtra("extra_folder_type", -1);
            detailParams.filterProperty = intent.getIntExtra("result_filter_property", -1);
            detailParams.sortProperty = intent.getIntExtra("result_sort_property", -1);
            detailParams.inboxFilter = intent.getIntExtra("result_inbox_filter", -1);
            return detailParams;
        }

        /**
         * Uses the same keys that fromIntent reads, so the values round-trip; requestCode, host
         * and activity are not carried.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("extra_account_id", accountId);
            bundle.putString("extra_folder_id", folderId);
            bundle.putInt("extra_folder_type", folderType);
            bundle.putString("extra_conversation_id", conversationId);
            bundle.putString("extra_message_id", messageId);
            bundle.putInt("extra_view_mode", viewMode);
            bundle.putInt("result_sort_property", sortProperty);
            bundle.putInt("result_filter_property", filterProperty);
            bundle.putInt("result_inbox_filter", inboxFilter);
            return bundle;
        }

        public DetailParams() {
        }

        public DetailParams withAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public DetailParams withFolder(String folderId, int folderType) {
            this.folderId = folderId;
            this.folderType = folderType;
            return this;
        }

        public DetailParams withConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public DetailParams withFilterProperty(int filterProperty) {
            this.filterProperty = filterProperty;
            return this;
        }

        public DetailParams withSortProperty(int sortProperty) {
            this.sortProperty = sortProperty;
            return this;
        }

        public DetailParams withViewMode(int viewMode) {
            this.viewMode = viewMode;
            return this;
        }

        public DetailParams withInboxFilter(int inboxFilter) {
            this.inboxFilter = inboxFilter;
            return this;
        }

        public DetailParams withMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public void launch() {
            Bundle bundle = toBundle();
            // A fragment host takes precedence over an activity; with neither set, the call is
            // ignored.
            if (host != null) {
                host.openActivityForResult(MailDetailActivity.class, bundle, requestCode);
            } else if ((activity != null)) {
                activity.launchActivityWithBundleForResult(MailDetailActivity.class, bundle, requestCode);
            }
        }
    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onContentViewBound() {
        MailDetailComponent.builder()
                .setAppComponent(getAppComponent())
                .setModule(new MailDetailModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int getMessageResId() {
        return R.string.need_grant_permission_to_download_attachments;
    }

    @Override
    public boolean isDataReady() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);

        setSupportActionBar(toolbar);
        setupActionBar();
        ThemeUtils.styleToolbar(toolbar, false);

        Intent intent = getIntent();
        DetailParams detailParams = DetailParams.fromIntent(intent);
        // sourceType and index are inherited fields that onCreateOptionsMenu and finishWithResult
        // read later.
        sourceType = detailParams.viewMode;
        index = detailParams.folderType;

        // The saved position is read before loadConversations, so it is already set if the
        // presenter shows conversations at once.
        if (pager != null && savedInstanceState != null && savedInstanceState.containsKey("extra_current_position")) {
            restoredPosition = savedInstanceState.getInt("extra_current_position");
        }
        presenter.loadFromArguments(detailParams);

        if (intent.hasExtra("notification_Id")) {
            int notificationId = intent.getIntExtra("notification_Id", -1);
            String accountId = intent.getStringExtra("notification_account");
            NotificationHelper.removeAccountNotification(this, accountId, notificationId);
        }

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            // Only a class named MenuBuilder is touched, and its setOptionalIconsVisible is called
            // by reflection with true. A missing method is logged and ignored, while any other
            // reflection failure is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("onMenuOpened", "NoSuchMethodException", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated until both the pager and its adapter exist.
        if (pager != null && pagerAdapter != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_mail_detail, menu);

            // View modes 902 and 903 hide Previous and Next. Example: on page 0 of 5, Previous is
            // disabled and Next enabled; on page 4, Next is disabled.
            boolean displayNavigation = sourceType != 902 && sourceType != 903;
            // Scheduled shows only in the Inbox and Scheduled folders, and Archive and Spam show
            // everywhere except in their own folder, by comparing index with the folder constants'
            // ordinals.
            boolean displayScheduled = OutlookFolder.Inbox.ordinal() == index || OutlookFolder.Scheduled.ordinal() == index;
            boolean displayArchive = OutlookFolder.Archive.ordinal() != index;
            boolean displaySpam = OutlookFolder.Spam.ordinal() != index;
            int currentIndex = pager.getCurrentItem();

            menu.findItem(R.id.actionPrevious).setVisible(displayNavigation);
            menu.findItem(R.id.actionNext).setVisible(displayNavigation);
            if (displayNavigation) {
                menu.findItem(R.id.actionPrevious).setEnabled(currentIndex > 0);
                menu.findItem(R.id.actionNext).setEnabled(currentIndex < pagerAdapter.getCount() - 1);
            }

            menu.findItem(R.id.actionScheduled).setVisible(displayScheduled);
            menu.findItem(R.id.actionArchive).setVisible(displayArchive);
            menu.findItem(R.id.actionSpam).setVisible(displaySpam);

            menu.findItem(R.id.actionPrintAll).setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

            // Flag and Mute are removed every time the menu is built.
            menu.removeItem(R.id.actionFlag);
            menu.removeItem(R.id.actionMute);

            GlobalUtils.applyFontToMenu(menu, this);
            GlobalUtils.showMenuIcons(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back is left to the presenter; super is not called, so the activity does not finish here
        // by itself.
        presenter.handleBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button behaves like Back.
                onBackPressed();
                return true;
            case R.id.actionPrevious:
                goPreviousPage();
                return true;
            case R.id.actionNext:
                goNextPage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pager != null) {
            // Saved under the key that onCreate reads back into restoredPosition.
            outState.putInt("extra_current_position", pager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finishWithResult(int showUndo, String transactionId, List<String> deletedIds, List<String> changedIds) {
        // Only view mode 903 also sends a broadcast through androidx.localbroadcastmanager.content.LocalBroadcastManager, carrying the
        // notification-update action under the broadcast action key.
        if (sourceType == 903) {
            // broadcast the change to the filter receiver
            Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
            intent.putExtra(IntentExtras.getBroadcastActionKey(), BroadcastActions.getNotifUpdateAction());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        Intent intent = new Intent();
        intent.putExtra("result_extra_transaction_id", transactionId);
        // Lists are copied because putStringArrayListExtra needs an ArrayList, so deletedIds and
        // changedIds must not be null.
        intent.putStringArrayListExtra("result_extra_deleted_conversations", new ArrayList<>(deletedIds));
        intent.putStringArrayListExtra("result_extra_changed_conversations", new ArrayList<>(changedIds));
        intent.putExtra("result_content_undo", showUndo);
        // The result code comes from the presenter, and finish() follows at once, so the caller
        // receives this Intent.
        setResult(presenter.getLoadState(), intent);
        finish();
    }

    @Override
    public void showConversations(boolean isLogin, String type, List<ConversationItem> conversations) {
        // Hands over restoredPosition, which is -1 when nothing was saved.
        super.displayConversations(isLogin, type, conversations, restoredPosition);
    }

    public final void goPreviousPage() {
        // Stops at the first page; the menu is rebuilt even when the page did not change.
        int index = pager.getCurrentItem();
        if (index > 0) {
            pager.setCurrentItem(index - 1);
        }
        invalidateOptionsMenu();
    }

    public final void goNextPage() {
        int index = pager.getCurrentItem();
        int total = pagerAdapter.getCount();
        // index + 1 < total keeps the pager in range: with 5 pages, page 4 stays put.
        if (index + 1 < total) {
            pager.setCurrentItem(index + 1);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void close() {
        // A true customExtras flag opens the home screen instead, and the return skips finish(); a
        // false or missing flag finishes normally.
        if (getIntent() != null && getIntent().hasExtra("customExtras")) {
            boolean openHome = getIntent().getBooleanExtra("customExtras", false);
            if (openHome) {
                HomeActivity.openHome(this);
                return;
            }
        }
        finish();
    }

}
