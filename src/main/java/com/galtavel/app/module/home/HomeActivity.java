/*
 * Drives the main mail screen: a drawer of folders for the chosen account, an account-switch
 * popup, the folder fragment in R.id.frameLayout, a toolbar that turns into a selection toolbar,
 * sort and filter popups, and an undo snackbar. The activity is the view half of a presenter pair.
 * It forwards user input to presenter, and the presenter calls back through HomeView methods such
 * as showAccounts, showFolderAccount and setActionMode. Shared state ties these paths together:
 * currentFolder, folderIndex, accountIndex, selectedMessages, sortType and filterType.
 * onSaveInstanceState writes this state and onCreate reads it back, and presenter, injected in
 * onContentViewBound, must exist before onCreate first uses it.
 */
package com.galtavel.app.module.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtavel.app.adapter.MultipleLevelAdapter;
import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import app.data.model.sync.MessageFolderEntity;
import app.data.realm.MessageRecord;
import app.module.folder.message.di.FolderMessagePresenter.MessageKey;
import app.folder.archive.ArchiveFolderFragment;
import app.folder.draft.DraftFolderFragment;
import app.folder.extended.ExtendedFolderFragment;
import app.folder.inbox.InboxFragment;
import app.folder.outbox.OutboxFragment;
import app.folder.scheduled.ScheduledFolderFragment;
import app.folder.sent.SentFolderFragment;
import app.folder.spam.SpamFolderFragment;
import app.folder.trash.TrashFolderFragment;
import app.format.AccountManager2;
import app.format.BadgeUpdater;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.contact.list.ContactsActivity;
import com.galtavel.app.module.customize.CustomizeViewActivity;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.module.login.accountsetting.AccountSettingActivity;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.module.search.SearchActivity;
import com.galtavel.app.module.setting.SettingActivity;
import com.galtavel.app.mvp.BaseActivity;
import app.network.di.NetworkUtils;
import app.notification.NotificationHelper;
import app.prefs.PreferenceStore;
import com.galtavel.app.service.SyncDataService;
import app.setting.presenter.SettingState;
import app.ui.callback.ActionResultListener;
import app.ui.folder.presenter.DaggerHomeActivityComponent;
import app.ui.folder.presenter.FolderMessagePresenter;
import app.ui.folder.presenter.HomeModule;
import app.ui.folder.presenter.HomeSnackbarCallback;
import app.ui.folder.presenter.HomeView;
import app.ui.pager.AccountAdapter;
import com.galtavel.app.util.GlobalUtils;
import mail.detail.pager.ConversationPagerActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public class HomeActivity extends ConversationPagerActivity<FolderMessagePresenter> implements
        HomeView<FolderMessagePresenter>,
        ListItemCallbacks<BaseItem>,
        ActionResultListener<Object, ActionResultItem>,
        AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    public NavigationView navView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_header)
    public View llHeader;

    @BindView(R.id.iv_hamburger)
    public ImageView ivHamburger;

    @BindView(R.id.iv_menu_action_delete)
    public ImageView ivMenuActionDelete;
    @BindView(R.id.iv_menu_action_more_detail)
    public ImageView ivMenuActionMore;
    @BindView(R.id.iv_menu_action_schedule)
    public ImageView ivMenuActionSchedule;
    @BindView(R.id.iv_menu_action_more)
    public View ivOptionsMore;
    @BindView(R.id.iv_search)
    public View ivSearch;
    @BindView(R.id.toolbarCustom)
    public View toolbarCustom;
    @BindView(R.id.iv_compose)
    public View ivCompose;
    @BindView(R.id.llMenuMailDetail)
    public View llMenuMailDetail;
    @BindView(R.id.rv_folder)
    public RecyclerView rvFolder;
    @BindView(R.id.coordinatorLayout)
    public View coordinatorLayout;
    @BindView(R.id.viewOffsetHeader)
    public View viewOffsetHeader;
    @BindView(R.id.ll_select_all)
    public View llSelectAll;
    @BindView(R.id.ll_message_operations)
    public LinearLayout llMessageOperations;
    @BindView(R.id.ll_move)
    public LinearLayout llMove;
    @BindView(R.id.ll_mark_spam)
    public LinearLayout llMarkSpam;
    @BindView(R.id.ll_mark_read)
    public LinearLayout llMarkRead;
    @BindView(R.id.ll_archive)
    public LinearLayout llArchive;
    @BindView(R.id.iconAccount)
    public TextView iconAccount;
    @BindView(R.id.txtEmail)
    public TextView txtEmail;
    @BindView(R.id.txtName)
    public TextView txtName;
    @BindView(R.id.ll_filter_sort)
    public View llFilterSort;
    @BindView(R.id.ll_empty_trash)
    public View llEmptyTrash;
    @BindView(R.id.llLastRefresh)
    public View llLastRefresh;
    @BindView(R.id.tv_time)
    public TextView tvLastTime;
    @BindView(R.id.btnCalendar)
    public View btnCalendar;
    @BindView(R.id.ll_inbox_category)
    public View llInboxCategory;
    @BindView(R.id.ll_focus_other)
    public View llFocusOther;
    @BindView(R.id.ll_more)
    public LinearLayout llMore;

    @BindView(R.id.iv_read)
    public ImageView ivRead;
    @BindView(R.id.iv_flag)
    public ImageView ivFlag;
    @BindView(R.id.tv_menu_select_all)
    public TextView tvSelectAll;
    @BindView(R.id.tv_flag)
    public TextView tvFlag;
    @BindView(R.id.tv_mark_read)
    public TextView tvRead;
    @BindView(R.id.tv_filter_folder)
    public TextView tvFilterFolder;
    @BindView(R.id.tv_sort_folder)
    public TextView tvSortFolder;
    @BindView(R.id.txtInboxFocused)
    public TextView txtInboxFocused;
    @BindView(R.id.txtInboxOther)
    public TextView txtInboxOther;
    @BindView(R.id.vInboxFocused)
    public View vInboxFocused;
    @BindView(R.id.vInboxOther)
    public View vInboxOther;

    /**
     * Assigned only in startSyncTimer; onDestroy calls cancel on it.
     */
    public CountDownTimer syncTimer;
    /**
     * Position in accountAdapter of the account being shown. -1 means none has been picked yet,
     * and switchAccount reads that as the cue to restore the unified inbox.
     */
    public int accountIndex = -1;
    /**
     * Popup listing accountAdapter rows. It is built in initViews and anchored and shown in
     * onClickSwitchAccount.
     */
    public ListPopupWindow accountPopup;
    /**
     * Folder whose fragment is shown. Its wellKnownName and type decide whether it counts as a
     * system folder, in which case rename and delete are hidden.
     */
    public FolderItem currentFolder;
    public LinearLayoutManager folderLayoutManager;
    /**
     * Drawer folder list. setFolders, setSelected and reset keep it in step with folderIndex and
     * currentFolder.
     */
    public MultipleLevelAdapter folderAdapter;
    public AccountAdapter accountAdapter;
    /**
     * Rows handed to accountAdapter in initViews. It is saved and restored as a serializable
     * ArrayList, and an empty list on create triggers presenter.loadAccounts.
     */
    public List<SettingState> accountList;
    /**
     * Value saved across recreation. setActionMode copies it into selectionMode through
     * applySelectionMode.
     */
    public boolean actionMode;
    /**
     * True while conversations are being multi-selected. Back press, hamburger, sort/filter and
     * isActionEnabled all branch on it.
     */
    public boolean selectionMode;
    /**
     * Current multi-selection, plus aggregate isUnread, isFlagged and isMute flags that
     * updateSelectionFlags computes for the menus.
     */
    public FolderMessageItem selectedMessages;
    public Menu optionsMenu;
    /**
     * Drawer row of the shown folder. -1 means the default folder will be chosen, 0 is also the
     * unified inbox row, and -2 is set after a successful customize-view result.
     */
    public int folderIndex = -1;
    /**
     * True when the account popup was opened from the infoAccount view. It is passed to
     * presenter.buildAccountEntries and changes how onItemClick treats a tap on the current
     * account.
     */
    public boolean showInfoAccount = true;
    /**
     * Set when showFolderAccount gets a forced reload; the next non-forced call turns it back into
     * a forced fragment replacement.
     */
    public boolean pendingFolderReload;
    /**
     * Focused/Other tab choice: 0 is unset, 707 when categories are hidden, 708 for Focused and
     * 709 for Other.
     */
    public int inboxFilter;
    /**
     * Sort choice: 800 date, 801 sender, 802 size, 803 subject, matching the labels in
     * restoreSortAndFilterLabels.
     */
    public int sortType;
    /**
     * Filter choice from 700 (all) to 706 (importance). Unlike sort, it is not written to
     * preferences.
     */
    public int filterType;
    public String sortLabel;
    public String filterLabel;
    public boolean calendarDisabled;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first one.
     */
    public long lastBackPressTime = 0L;


    /**
     * Builds the Dagger component from the app component and a HomeModule that wraps this
     * activity, then injects this activity, which is where presenter gets its value.
     */
    @Override
    public void onContentViewBound() {
        DaggerHomeActivityComponent.Builder builder = DaggerHomeActivityComponent.builder();
        builder.appComponent(getAppComponent());
        builder.homeModule(new HomeModule(this));
        builder.build().inject(this);
    }


    /**
     * Chooses the account to open, restores or initialises list state, builds the views, and then
     * either loads accounts or reuses the restored list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        GlobalUtils.logAnalyticsEvent(this, "Home_screen");

        Log.i("HomeActivity", presenter == null ? "null" : "presenter initial");
        // restartHome sets this extra, so a forced re-login lands here with a one-button notice
        // about Google Calendar re-authorisation.
        if (getIntent().hasExtra("result_extra_re_login")) {
            showAlertDialogWithButtons(DisplayUtils.getAppString(R.string.msg_need_re_auth_for_google_calendar),
                    null, null, DisplayUtils.getAppString(R.string.text_ok_got_it), null, null, true);
        }
        // Account choice in order of precedence: the notification's account_id, then the last used
        // account, then the first account of the profile. A notification with no account_id yields
        // null, which then falls through to the first account.
        String accountId = AccountManager2.getLastViewAccountId();
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("from_notification", false)) {
            accountId = getIntent().getExtras().getString("account_id");
        }
        ProfileItem accountInfo = AccountManager2.getProfile();
        if (accountInfo != null) {
            if (TextUtils.isEmpty(accountId)) {
                List<AccountItem> listAccount = accountInfo.getAccounts();
                if (listAccount != null && !listAccount.isEmpty()) {
                    accountId = listAccount.get(0).getId();
                }
            }
        }
        presenter.setPendingEmail(accountId);
        startSyncTimer(accountId);

        // A fresh start takes defaults and the stored default sort (800 when none is stored). A
        // recreation reads back every key that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            sortType = PreferenceStore.getInt("key_default_sort", 800);
            filterType = 700;
            actionMode = false;
            accountList = new ArrayList<>();
            currentFolder = new FolderItem();
            selectedMessages = new FolderMessageItem();
            inboxFilter = 0;

            // Notifications are cleared and the badge refreshed only on a fresh start, not on a
            // configuration change.
            NotificationHelper.clearAccountNotifications(this);
            BadgeUpdater.update(this);

            presenter.initSettings();
        } else {
            sortType = savedInstanceState.getInt("key_sort_type", 800);
            filterType = savedInstanceState.getInt("key_filter_type", 700);
            actionMode = savedInstanceState.getBoolean("key_is_action_mode", false);
            accountList = (ArrayList<SettingState>) savedInstanceState.getSerializable("key_list_account");
            currentFolder = (FolderItem) savedInstanceState.getSerializable("key_current_folder");
            folderIndex = savedInstanceState.getInt("key_index_folder");
            selectedMessages = (FolderMessageItem) savedInstanceState.getSerializable("key_folder_messages");
            inboxFilter = savedInstanceState.getInt("key_inbox_filter");
            accountIndex = savedInstanceState.getInt("key_account_index");
            calendarDisabled = savedInstanceState.getBoolean("key_disable_calendar", false);
        }
        // Has to run after the state above is set, because applySelectionMode and
        // restoreSortAndFilterLabels read currentFolder, selectedMessages, sortType and
        // filterType.
        initViews();

        // With no restored rows the presenter loads accounts and later calls showAccounts. With
        // restored rows the chosen account is applied at once.
        if (accountList.size() == 0) {
            presenter.loadAccounts();
        } else {
            updateAccountOrFolder(accountId, false);
        }

        // Request code 8012 pairs with the first branch of onActivityResult, which forwards that
        // result to the current folder fragment.
        GlobalUtils.showRatingPrompt(this, 8012, savedInstanceState == null);

        LayoutInflater inflater = (LayoutInflater.from(this));
        View v = inflater.inflate(R.layout.activity_composing, null);
        ComposingActivity activity = new ComposingActivity();
        ButterKnife.bind(activity, v);

        // Consent is only requested when MoPub says it should be shown. The dialog is shown once
        // it has loaded, and a load failure is only logged.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    if (personalInfoManager != null) {
                        personalInfoManager.showConsentDialog();
                    }
                }

                @Override
                public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                    Log.i("MoPub", "Consent dialog failed to load.");
                }
            });
        }

        // Sizes the header spacer to the status bar height so the toolbar content sits below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = viewOffsetHeader.getLayoutParams();
        layoutParams.height = DayViewUtils.getStatusBarHeight(this);
        viewOffsetHeader.setLayoutParams(layoutParams);
    }

    /**
     * Sets up the account popup over accountList, applies the restored selection mode, and wires
     * the folder RecyclerView and pull-to-refresh.
     */
    public final void initViews() {
        accountPopup = new ListPopupWindow(this);
        accountAdapter = new AccountAdapter(this, R.layout.item_switch_account, accountList);
        accountPopup.setAdapter(accountAdapter);
        accountPopup.setModal(true);
        accountPopup.setOnItemClickListener(this);

        applySelectionMode(actionMode);

        folderLayoutManager = new LinearLayoutManager(this);
        rvFolder.setLayoutManager(folderLayoutManager);
        rvFolder.setHasFixedSize(true);
        // Pulling down asks presenter.refresh. The spinner is stopped by setRefreshing(false) in
        // switchAccount or by the 801 broadcast in handleBroadcast.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.syncAccount());
        folderAdapter = new MultipleLevelAdapter(this);
        rvFolder.setAdapter(folderAdapter);

        // Turns restored sortType and filterType into labels; an unknown sort value is reset to
        // 800 there.
        restoreSortAndFilterLabels();
        setDrawerEnabled(calendarDisabled);
    }

    /**
     * Tapping Focused maps to filter 708 and Other to 709. Tapping the tab already active returns
     * early, so the presenter is not asked to reload.
     */
    @OnClick({R.id.ll_inbox_focused, R.id.ll_inbox_other})
    public void filterInboxCategory(View view) {
        boolean focused = view.getId() == R.id.ll_inbox_focused;

        int selectedFilter = focused ? 708 : 709;
        if (selectedFilter == inboxFilter) {
            return;
        }

        inboxFilter = selectedFilter;
        presenter.setInboxFilter(inboxFilter);
        updateInboxTabs(focused);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending refresh of the last-refresh label once the activity is gone.
        syncTimer.cancel();
    }

    /**
     * Decides whether to switch accounts when the account list arrives. If accountPopup.getSelectedItemPosition()
     * reports a position other than the target, the target index goes to accountPopup.M. Otherwise
     * a switch happens for a non-empty id, and for an empty id only when isSwitchFolder is true.
     */
    public final void updateAccountOrFolder(String accountId, boolean isSwitchFolder) {
        int indexOfAccount = findAccountPosition(accountId);
        int indexOfCurrentAccount = accountPopup.getSelectedItemPosition();

        if (-1 != indexOfCurrentAccount && indexOfCurrentAccount != indexOfAccount) {
            accountPopup.setSelection(indexOfAccount);
        } else if (TextUtils.isEmpty(accountId)) {
            if (isSwitchFolder) {
                switchAccount(indexOfAccount, false);
            }
        } else {
            switchAccount(indexOfAccount, false);
        }
    }

    @Override
    public int findAccountPosition(String accountId) {
        if (accountId == null) {
            return 0;
        }
        int count = accountAdapter.getCount();
        int position = 0;
        for (int i = 0; i < count; i++) {
            AccountItem account = accountAdapter.getItem(i).getAccount();
            if (account.viewType == 1 && TextUtils.equals(account.getId(), accountId)) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public void showFolderAccount(AccountItem account, FolderItem folder, boolean forceUpdateMessage) {
        Bundle args = new Bundle();
        args.putParcelable("arg_folder", folder);
        if (account != null) {
            args.putString("arg_account_id", account.getId());
        }

        // Trace: force=true sets pending and clears force, so the first branch below runs. With no
        // listeners and no old fragment, reloadCurrentFolder calls back with force=false, which
        // becomes force=true with pending cleared, and the fragment is then placed in the frame.
        if (forceUpdateMessage) {
            pendingFolderReload = true;
            forceUpdateMessage = false;
        } else if (pendingFolderReload) {
            forceUpdateMessage = true;
            pendingFolderReload = false;
        }

        boolean systemFolder = false;
        currentFolder = folder;
        // index is the inherited field that showMailDetailMenu and updateMessageMenuParams compare
        // against OutlookFolder ordinals.
        index = folder.type;

        // A folder counts as a system folder when it has a wellKnownName or its type lies between
        // 0 and the Scheduled ordinal. Only user folders show the extra options button.
        if (!TextUtils.isEmpty(currentFolder.wellKnownName) || (currentFolder.type >= 0 && currentFolder.type <= OutlookFolder.Scheduled.ordinal())) {
            systemFolder = true;
        }
        ivOptionsMore.setVisibility(selectionMode || systemFolder ? View.GONE : View.VISIBLE);

        // While conversations are selected the title shows the selection count instead, so the
        // folder name is set only when nothing is selected.
        if (selectedMessages == null || selectedMessages.isEmpty()) {
            presenter.showTitle(folder.displayName);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // An empty folder id marks the synthetic unified-inbox folder built in showUnifiedInbox,
        // so InboxFragment is told to run unified.
        FolderMessageFragment fragment = createFolderFragment(OutlookFolder.getType(folder.type), args, TextUtils.isEmpty(folder.id));
        Fragment oldFragment = fragmentManager.findFragmentByTag(fragment.getFragmentTag());

        // Precedence is (!force && old != null) || pending. An existing fragment with the same tag
        // is reused and told to reload, through listener event 20012 or reloadCurrentFolder;
        // otherwise the new fragment is put into R.id.frameLayout under its tag.
        if (!forceUpdateMessage && oldFragment != null || pendingFolderReload) {
            if (!listeners.isEmpty()) {
                notifyListeners(20012, null);
            } else if (oldFragment == null) {
                reloadCurrentFolder();
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frameLayout, fragment, fragment.getFragmentTag());
            transaction.commitAllowingStateLoss();
        }

        if (optionsMenu != null) {
            updateFolderMenuVisibility();
        }
        // Every folder change ends with setFabVisible(false), the same call onEventControl makes
        // when the already shown folder is tapped.
        setFabVisible(false);
    }

    /**
     * Picks the fragment class for the folder type. Only Inbox receives the unified flag, and
     * every type not listed, such as user folders, gets ExtendedFolderFragment.
     */
    public final FolderMessageFragment createFolderFragment(OutlookFolder type, Bundle bundle, boolean unifiedInbox) {
        switch (type) {
            case Sent: {
                return SentFolderFragment.newInstance(bundle);
            }
            case Scheduled: {
                return ScheduledFolderFragment.newInstance(bundle);
            }
            case Draft: {
                return DraftFolderFragment.newInstance(bundle);
            }
            case Outbox: {
                return OutboxFragment.newInstance(bundle);
            }
            case Inbox: {
                return InboxFragment.newInstance(bundle, unifiedInbox);
            }
            case Trash: {
                return TrashFolderFragment.newInstance(bundle);
            }
            case Spam: {
                return SpamFolderFragment.newInstance(bundle);
            }
            case Archive: {
                return ArchiveFolderFragment.newInstance(bundle);
            }
            default: {
                return ExtendedFolderFragment.newInstance(bundle);
            }
        }
    }

    @Override
    public void showAccounts(List<AccountItem> accounts, String folderName) {
        updateAccountOrFolder(folderName, updateAccountList(accounts, showInfoAccount));
    }

    /**
     * Applies the tapped or restored account row. Special rows add an account or open the unified
     * inbox, and account rows fill the header and folders and choose which folder to open.
     */
    public final void switchAccount(int position, boolean isClick) {
        AccountItem account = accountAdapter.getItem(position).getAccount();

        // A user tap, or a different account from the presenter's, sets folderIndex to -1 so that
        // a default folder is picked below.
        if (isClick || presenter.isOtherAccount(account)) {
            folderIndex = -1;
            folderAdapter.reset();
        }

        // view types: 2 account info, 3 add account, 4 unified inbox
        switch (account.viewType) {
            // The add-account row hands the previous accountIndex back to accountPopup.M and opens
            // login with request 1003, which onActivityResult handles.
            case 3: {
                accountPopup.setSelection(accountIndex);
                ChooseLoginActivity.startForResult(this, 1003);
                break;
            }
            case 4: {
                PreferenceStore.putBoolean("key_last_view_unifed_inbox", true);
                showUnifiedInbox();
                break;
            }
            case 2: {
                accountPopup.setSelection(accountIndex);
                break;
            }
            default:
                txtEmail.setText(account.getEmail());
                txtName.setText(account.getName());
                String accName = account.getName();
                String initialsAccName = DisplayUtils.getInitial(accName);
                iconAccount.setText(initialsAccName);
                int color = DisplayUtils.getAvatarDrawable(account.getEmail());
                iconAccount.setBackgroundResource(color);


                // The unified-inbox entry in the folder list is only offered when the profile has
                // more than one account.
                List<FolderItem> folders = account.getFolders();
                boolean showUnifiedType = hasMultipleAccounts();
                folderAdapter.setFolders(folders, showUnifiedType);

                boolean isShowUnifiedInbox = true;
                // No current account means the first load, or a return from the unified inbox. The
                // saved preference and folderIndex decide between the unified inbox and a real
                // folder.
                if (presenter.getAccount() == null) {
                    presenter.setAccount(account);
                    if (folderIndex == -1) {
                        boolean lastViewUnifiedInbox = PreferenceStore.getBoolean("key_last_view_unifed_inbox", false);

                        // The unified inbox is restored only on the very first pick (accountIndex
                        // -1), when it was last viewed and several accounts exist.
                        if (accountIndex == -1 && lastViewUnifiedInbox && showUnifiedType) {
                            accountIndex = position;

                            presenter.setAccount(account);
                            showUnifiedInbox();
                        } else {
                            if (landscape) {
                                setDetailCallback(null);
                            }
                            lastSelected = -1;
                            accountIndex = position;
                            folderIndex = folderAdapter.getDefaultPosition();
                            currentFolder = folderAdapter.getFolder(folderIndex);
                            folderAdapter.setSelected(currentFolder.id, folderIndex);
                            isShowUnifiedInbox = false;
                        }
                    } else {
                        // After recreation a folderIndex of 0 with several accounts and the
                        // unified pref on means the unified row was showing, so the current
                        // account is cleared again.
                        if (folderIndex == 0 && hasMultipleAccounts() && PreferenceStore.getBoolean("key_show_unified_inbox", true)) {
                            presenter.setAccount(null);
                            folderAdapter.setSelected("unified_inbox_id", 0);
                        } else {
                            folderAdapter.setSelected(currentFolder.id, folderIndex);
                        }
                        setActionMode(!selectedMessages.isEmpty());
                        isShowUnifiedInbox = false;
                    }
                    presenter.showFolderDetails(currentFolder, false);
                } else {
                    // With an account already current, the folder is replaced only after the reset
                    // above. The inbox filter goes back to 0 and selectFolder is called with true.
                    if (folderIndex == -1) {
                        if (landscape) {
                            setDetailCallback(null);
                        }
                        inboxFilter = 0;
                        accountIndex = position;

                        presenter.setAccount(account);
                        folderIndex = folderAdapter.getDefaultPosition();
                        currentFolder = folderAdapter.getFolder(folderIndex);
                        folderAdapter.setSelected(currentFolder.id, folderIndex);

                        lastSelected = -1;
                        presenter.showFolderDetails(currentFolder, true);
                    }
                    isShowUnifiedInbox = false;
                }
                // Whichever branch ran decides whether the unified inbox is reopened next time.
                // sourceType is 901 for unified (no current account) and 900 for a single account.
                PreferenceStore.putBoolean("key_last_view_unifed_inbox", isShowUnifiedInbox);
                sourceType = presenter.getAccount() == null ? 901 : 900;
                setRefreshing(false);
        }
    }

    /**
     * Switches to the cross-account inbox. A null current account is the marker other methods
     * test, folderIndex 0 is the unified row, and the folder is a fresh Inbox item with no id.
     */
    public final void showUnifiedInbox() {
        presenter.setAccount(null);
        folderIndex = 0;
        currentFolder = new FolderItem(OutlookFolder.Inbox);
        currentFolder.displayName = OutlookFolder.Inbox.id;
        folderAdapter.setSelected("unified_inbox_id", 0);
        lastSelected = -1;
        setDetailCallback(null);
        presenter.showFolderDetails(currentFolder, false);
    }

    @Override
    public void showAccountMenu(String title, String subtitle, boolean showSwitchAccount) {
        TextView tvTitle = findViewById(R.id.titleActionBar);
        TextView tvSubTitle = findViewById(R.id.subtitleActionBar);
        View btnSwitchAccount = findViewById(R.id.btnSwitchAccount);

        View rlActionBar = findViewById(R.id.rlActionBar);
        View llSubTitle = findViewById(R.id.llSubTitle);
        View llSelection = findViewById(R.id.llSelection);
        TextView titleSelectionBar = findViewById(R.id.titleSelectionBar);

        if (subtitle == null && !showSwitchAccount) {
            llSubTitle.setVisibility(View.INVISIBLE);
            tvTitle.setVisibility(View.INVISIBLE);

            llSelection.setVisibility(View.VISIBLE);
            titleSelectionBar.setText(title);
        } else {
            llSubTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);

            llSelection.setVisibility(View.GONE);
            titleSelectionBar.setText(title);
        }

        if (tvTitle != null && tvSubTitle != null && btnSwitchAccount != null) {
            // rlActionBar enabled state is set twice; the second call decides, so the bar is
            // clickable only with a subtitle and showSwitchAccount true.
            findViewById(R.id.rlActionBar).setEnabled(subtitle != null);
            btnSwitchAccount.setVisibility(subtitle != null && showSwitchAccount ? View.VISIBLE : View.GONE);
            findViewById(R.id.rlActionBar).setEnabled(subtitle != null && showSwitchAccount);


            tvTitle.setText(title);
            tvSubTitle.setText(subtitle);
            tvSubTitle.requestLayout();
        }
        if (rlActionBar != null) {
            // Clicking the bar opens the account popup. The bar's id is not infoAccount, so
            // showInfoAccount becomes false and the popup anchors to the bar.
            rlActionBar.setOnClickListener(this::onClickSwitchAccount);
        }
    }

    @Override
    public void showTitle(String title) {
        // Opens CustomizeViewActivity with request 1001, whose OK result resets the folder list in
        // onActivityResult.
        CustomizeViewActivity.start(this, title, hasMultipleAccounts(), 1001);

    }

    @Override
    public void showSearchBar(View view, boolean showCategory, boolean hideRead, boolean showMoveTo) {
        PopupMenu hgReadPopupMenu = createPopupMenu(view, R.menu.menu_more_message_operation, true);
        Menu menuReadMarkRead = hgReadPopupMenu.getMenu();

        if (hideRead || showMoveTo) {
            menuReadMarkRead.findItem(R.id.actionMoreSpam).setVisible(false);
            menuReadMarkRead.findItem(R.id.actionMoreScheduled).setVisible(false);
            menuReadMarkRead.findItem(R.id.actionMoreUnread).setVisible(false);
            menuReadMarkRead.findItem(R.id.actionMoreMute).setVisible(false);
            menuReadMarkRead.findItem(R.id.actionMoveTo).setVisible(showMoveTo);
            menuReadMarkRead.findItem(R.id.actionChangeLabel).setVisible(hideRead);

            GlobalUtils.tintMenuIcons(menuReadMarkRead, this);
            hgReadPopupMenu.show();
            return;
        }
        menuReadMarkRead.findItem(R.id.actionMoreUnread).setVisible(isActionEnabled(20004));
        // isUnread is true when any counted message in the selection is unread, so a mixed
        // selection offers "mark read".
        menuReadMarkRead.findItem(R.id.actionMoreUnread).setTitle(getString(selectedMessages.isUnread ? R.string.menu_mark_read : R.string.menu_mark_unread));
        menuReadMarkRead.findItem(R.id.actionMoreUnread).setIcon(selectedMessages.isUnread ? R.drawable.ic_read_mail_primary : R.drawable.ic_unread_mail);
        menuReadMarkRead.findItem(R.id.actionMoreScheduled).setVisible(isActionEnabled(20002));
        menuReadMarkRead.findItem(R.id.actionMoreSpam).setVisible(isActionEnabled(20005));
        menuReadMarkRead.findItem(R.id.actionChangeLabel).setVisible(showCategory);
        menuReadMarkRead.findItem(R.id.actionMoveTo).setVisible(false);
        MenuItem itemRead = menuReadMarkRead.findItem(R.id.actionMoreMute);
        itemRead.setTitle(selectedMessages.isMute ? R.string.menu_unmute_notification : R.string.menu_mute_notification);
        itemRead.setIcon(selectedMessages.isMute ? R.drawable.ic_unmute : R.drawable.ic_mute);

        GlobalUtils.tintMenuIcons(menuReadMarkRead, this);

        hgReadPopupMenu.show();
    }

    @Override
    public void showConversations(String checkUndo, List<ConversationItem> conversations, String message) {
        GlobalUtils.pauseRefresh(this);
        presenter.addDisposable(
                rx.Observable.create((Subscriber<? super Integer> subscriber) -> {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                    // Undo hands the same checkUndo and conversations to presenter.undo and
                    // resumes refresh, so the commit step below is not reached for that action.
                    snackbar.setAction(R.string.text_undo, (view) -> {
                        presenter.applyTransactionResult(checkUndo, conversations);
                        GlobalUtils.resumeRefresh(this);
                    });
                    snackbar.addCallback(new HomeSnackbarCallback(this, subscriber));
                    snackbar.show();
                    // 2: dismissed by timeout, 4: replaced by another snackbar
                }).filter((Integer event) -> (event == 2 || event == 4)).subscribe((Integer event) -> {
                    for (ConversationItem conversation : conversations) {
                        if (conversation.folder.type != OutlookFolder.Scheduled.ordinal()) {
                            break;
                        }
                        Realm realm = Realm.getDefaultInstance();
                        RealmQuery<MessageFolderEntity> messageFolderEntityRealmQuery = realm.where(MessageFolderEntity.class);
                        messageFolderEntityRealmQuery.equalTo("transactionId", checkUndo);

                        RealmResults<MessageFolderEntity> messageFolderEntities = messageFolderEntityRealmQuery.findAll();
                        if (!messageFolderEntities.isEmpty()) {

                            for (MessageFolderEntity entity : messageFolderEntities) {
                                RealmQuery<MessageRecord> messageRecordRealmQuery = realm.where(MessageRecord.class);
                                messageRecordRealmQuery.equalTo("id", entity.getMessageId());

                                MessageRecord messageRecord = messageRecordRealmQuery.findFirst();
                                if (messageRecord != null) {
                                    MessageItem messageItem = new MessageItem(messageRecord);
                                    GlobalUtils.updateScheduledMessage(messageItem);
                                }
                            }
                        }
                        realm.close();
                    }
                    notifyWidgetRefresh();
                    presenter.syncFolder(checkUndo);
                    GlobalUtils.resumeRefresh(this);
                }, (Throwable error) -> Log.e("Undo", "Error " + error.getMessage()))
        );
    }

    @Override
    public void showConversationList(boolean loadMore, String folderType, List<ConversationItem> items) {
        super.displayConversations(loadMore, folderType, items, -1);
    }

    @Override
    public boolean isDataReady() {
        return true;
    }

    @Override
    public void showMessageOptions(int id, String folderType, FolderMessageItem messageItems) {
        GlobalUtils.showMappingFolderDialog(this, id, messageItems, this);
    }

    @Override
    public void showFilterPopUp(View view) {
        PopupMenu hgReadPopupMenu = createPopupMenu(view, R.menu.menu_filter, true);
        Menu menuFilter = hgReadPopupMenu.getMenu();

        Drawable icon = ThemeUtils.getThemeDrawable(this, R.attr.ic_radio);
        menuFilter.findItem(R.id.filterAll).setIcon(icon);
        menuFilter.findItem(R.id.filterToMe).setIcon(icon);
        menuFilter.findItem(R.id.filterRead).setIcon(icon);
        menuFilter.findItem(R.id.filterUnread).setIcon(icon);
        menuFilter.findItem(R.id.filterFlagged).setIcon(icon);
        menuFilter.findItem(R.id.filterAttachment).setIcon(icon);
        menuFilter.findItem(R.id.filterImportance).setIcon(icon);

        checkFilterMenuItem(menuFilter);

        GlobalUtils.tintMenuIcons(menuFilter, this);

        hgReadPopupMenu.show();
    }

    @Override
    public void showSortPopUp(View view) {
        PopupMenu hgReadPopupMenu = createPopupMenu(view, R.menu.menu_sort, true);
        Menu menuSort = hgReadPopupMenu.getMenu();

        Drawable icon = ThemeUtils.getThemeDrawable(this, R.attr.ic_radio);
        menuSort.findItem(R.id.sortDate).setIcon(icon);
        menuSort.findItem(R.id.sortSubject).setIcon(icon);
        menuSort.findItem(R.id.sortSize).setIcon(icon);
        menuSort.findItem(R.id.sortSender).setIcon(icon);

        checkSortMenuItem(menuSort);

        GlobalUtils.tintMenuIcons(menuSort, this);

        hgReadPopupMenu.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();

        if (action != null && action.equals("actionViewMoreEmailOnPhone")) {
            recreate();
        }

        NotificationHelper.clearAccountNotifications(this);

        if (intent.getExtras() != null && intent.getExtras().getBoolean("from_notification", false)) {
            String accountId = intent.getExtras().getString("account_id");
            presenter.setPendingEmail(accountId);
            presenter.loadAccounts();
            // The default folder is read from folderAdapter as it stands right after loadAccounts
            // is requested.
            folderIndex = folderAdapter.getDefaultPosition();
            currentFolder = folderAdapter.getFolder(folderIndex);
            presenter.showFolderDetails(currentFolder, false);
            folderAdapter.setSelected(currentFolder.id, folderIndex);
        }

        BadgeUpdater.update(this);

        if (action != null && action.equals("com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_RE_LOGIN")) {
            presenter.handleAuthResponse(intent);
        }
    }

    /**
     * Updates the last-refresh label now and once more after 60 s. The 65 s interval is longer
     * than the 60 s run, so onFinish does the work and onTick is empty.
     */
    public void startSyncTimer(String accountId) {
        updateLastRefreshTime(accountId);
        syncTimer = new CountDownTimer(60000L, 65000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                refreshLastTime(HomeActivity.this, accountId);
            }
        }.start();
    }

    /**
     * Static hop used from the anonymous timer so the label update runs on the given activity.
     */
    public static void refreshLastTime(HomeActivity activity, String accountId) {
        activity.updateLastRefreshTime(accountId);
    }

    /**
     * Broadcast that handleBroadcast answers by stopping the pull-to-refresh spinner: action extra
     * update.ui with type 801.
     */
    public static Intent createUpdateUiIntent() {
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action", "com.galtavel.mailcalendarforhotmailandoutlook.update.ui");
        intent.putExtra("broad_cast_extra_type", 801);
        return intent;
    }

    /**
     * Reads the account's last sync time in ms from preferences and formats it in seconds. An
     * empty formatted string hides the row. Within 60000 ms of now it shows "just now": 45 s ago
     * gives "just now", 90 s ago gives the formatted time.
     */
    public final void updateLastRefreshTime(String accountId) {
        long lastRefresh = PreferenceStore.getLong("sync_folder_time_" + accountId, 0L);
        getDelegate();
        String time = DateTimeUtils.formatDayOrDate(this, (int) (lastRefresh / 1000L), true, true);
        if (llLastRefresh != null) {
            if (time.equals("")) {
                llLastRefresh.setVisibility(View.GONE);
                return;
            }
            llLastRefresh.setVisibility(View.VISIBLE);
        }
        boolean isSyncing = (System.currentTimeMillis() - lastRefresh) <= 60000L;
        if (tvLastTime == null) {
            return;
        }
        tvLastTime.setText(isSyncing ? DisplayUtils.getAppString(R.string.just_now) : time);
    }

    /**
     * Maps sortType and filterType to labels. Unknown sort values fall back to date and become
     * 800. A filterType outside 700–706 leaves filterType and filterLabel as they were.
     */
    public final void restoreSortAndFilterLabels() {
        switch (sortType) {
            case 801:
                sortLabel = getString(R.string.sort_sender);
                sortType = 801;
                break;
            case 802:
                sortLabel = getString(R.string.sort_size);
                sortType = 802;
                break;
            case 803:
                sortLabel = getString(R.string.sort_subject);
                sortType = 803;
                break;
            default:
                sortLabel = getString(R.string.sort_date);
                sortType = 800;
                break;
        }
        tvSortFolder.setText(sortLabel);
        switch (filterType) {
            case 700:
                filterLabel = getString(R.string.filter_all);
                filterType = 700;
                break;
            case 701:
                filterLabel = getString(R.string.filter_to_me);
                filterType = 701;
                break;
            case 702:
                filterLabel = getString(R.string.filter_read);
                filterType = 702;
                break;
            case 703:
                filterLabel = getString(R.string.filter_unread);
                filterType = 703;
                break;
            case 704:
                filterLabel = getString(R.string.filter_attachment);
                filterType = 704;
                break;
            case 705:
                filterLabel = getString(R.string.filter_flagged);
                filterType = 705;
                break;
            case 706:
                filterLabel = getString(R.string.filter_importance);
                filterType = 706;
                break;
            default:
                break;
        }
        tvFilterFolder.setText(filterLabel);
    }

    @Override
    public void updateBadge(int id, int position, String title) {
        if (id == 2001) {
            presenter.showTitle(title);
            folderAdapter.notifyItemChanged(position);
        } else if (id == 2002) {
            folderIndex = folderAdapter.getDefaultPosition();
            currentFolder = folderAdapter.getFolder(folderIndex);

            lastSelected = -1;
            presenter.showFolderDetails(currentFolder, false);
            showEmptyState();
            folderAdapter.setSelected(currentFolder.id, folderIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("key_sort_type", sortType);
        outState.putInt("key_filter_type", filterType);
        outState.putBoolean("key_is_action_mode", actionMode);
        outState.putSerializable("key_list_account", (ArrayList<SettingState>) accountList);
        outState.putSerializable("key_current_folder", currentFolder);
        outState.putInt("key_index_folder", folderIndex);
        outState.putSerializable("key_folder_messages", selectedMessages);
        outState.putInt("key_inbox_filter", inboxFilter);
        outState.putInt("key_account_index", accountIndex);
        outState.putBoolean("key_disable_calendar", calendarDisabled);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8012) {
            FolderMessageFragment fragment = getCurrentFolderFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            switch (requestCode) {
                // Settings result: an OK reloads accounts, re-applies the stored default sort and
                // recreates the activity. 1102 only notifies listeners of the current sortType.
                // setSortType ignores an unchanged value.
                case 1002:
                    if (resultCode == Activity.RESULT_OK) {
                        showEmptyState();
                        presenter.loadAccounts();
                        int defaultSort = PreferenceStore.getInt("key_default_sort", 800);
                        switch (defaultSort) {
                            case 800: {
                                sortLabel = getString(R.string.sort_date);
                                setSortType(800);
                                break;
                            }
                            case 801: {
                                sortLabel = getString(R.string.sort_sender);
                                setSortType(801);
                                break;
                            }
                            case 802: {
                                sortLabel = getString(R.string.sort_size);
                                setSortType(802);
                                break;
                            }
                            case 803: {
                                sortLabel = getString(R.string.sort_subject);
                                setSortType(803);
                                break;
                            }
                        }
                        tvSortFolder.setText(sortLabel);
                        recreate();
                    } else if (resultCode == 1102) {
                        notifyListeners(sortType, null);
                    }
                    break;
                case 1001:
                    if (resultCode == Activity.RESULT_OK) {
                        // -2 is neither "pick default" (-1) nor a real row, paired with
                        // folderAdapter.reset and a folder reload after the customize screen.
                        folderIndex = -2;
                        folderAdapter.reset();
                        showEmptyState();
                    }
                    break;
                case 1003:
                    // A newly added account becomes current, accounts reload, and its settings
                    // screen opens with request 1000.
                    if (resultCode == Activity.RESULT_OK) {
                        String accountId = data.getStringExtra("result_extra_account_id");
                        presenter.setPendingEmail(accountId);
                        presenter.loadAccounts();
                        AccountSettingActivity.start(this, accountId, 1000);
                    }
                    break;
                case 1004:
                    if (resultCode == Activity.RESULT_OK) {
                        // Returning OK from search (request 1004) reloads the shown folder's
                        // messages without the flag passed as false.
                        FolderMessageFragment fragment = getCurrentFolderFragment();
                        if (fragment != null) {
                            fragment.setRefreshing(false);
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);

            }
        }
        // Results from the calendar (1006), contacts (1007), settings (1002), 1005 and 2001
        // refresh the home-screen widget, even when the code also matched a case above.
        if (requestCode == 1006
                || requestCode == 1005
                || requestCode == 1007
                || requestCode == 1002
                || requestCode == 2001) {
            notifyWidgetRefresh();
        }
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        notifyListeners(unreadCount, null);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            setFabVisible(false);
        } else if (selectionMode) {
            selectConversationInList(null, false);
        } else {
            confirmExit();
        }
    }

    /**
     * handle click event on the BottomNavigationMenu
     */
    @OnClick({R.id.btnSetting, R.id.btnContacts, R.id.btnCalendar})
    public void onBottomNavigationLeftMenuClick(View view) {

        switch (view.getId()) {
            case R.id.btnSetting: {
                SettingActivity.start(this, 1002);
                break;
            }
            case R.id.btnContacts: {
                ContactsActivity.start(this, 1007);
                break;
            }
            case R.id.btnCalendar: {
                // A calendar sync is started before the calendar screen opens.
                SyncDataService.startEventSync(this, null, true);
                EventViewActivity.launchForResult(this, 1006);
                break;
            }
        }
    }

    @OnClick(R.id.customizeView)
    public void onClickMailBoxes() {
        showTitle(getSelectedAccountId());
    }

    @OnClick({R.id.ll_more, R.id.ll_archive, R.id.ll_delete, R.id.ll_mark_read, R.id.ll_move, R.id.ll_flag,
            R.id.ll_mark_spam})
    public void onClickMessageOperation(View view) {

        // Each operation works on the whole current selection. Delete needs a folder fragment and
        // tells the presenter whether that fragment is the trash.
        switch (view.getId()) {
            case R.id.ll_move:
                presenter.openMoveDialog(selectedMessages, currentFolder, presenter.getAccount());
                break;
            case R.id.ll_mark_spam:
                presenter.markAsSpam(selectedMessages);
                break;
            case R.id.ll_mark_read:
                presenter.markAsRead(selectedMessages);
                break;
            case R.id.ll_flag:
                presenter.flagConversations(selectedMessages);
                break;
            case R.id.ll_delete:
                FolderMessageFragment fragment = getCurrentFolderFragment();
                if (fragment != null) {
                    presenter.deleteMessages(selectedMessages, fragment instanceof TrashFolderFragment);
                }
                break;
            case R.id.ll_archive:
                presenter.archiveConversations(selectedMessages);
                break;
            case R.id.ll_more:
                presenter.showItemMenu(view, selectedMessages);
                break;
        }

    }

    @OnClick({R.id.ll_sort_folder, R.id.ll_filter_folder})
    public void onClickSortFilter(View view) {
        // Sort and filter are ignored during selection, and their row is hidden then anyway.
        if (selectionMode) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_sort_folder:
                presenter.showSortPopup(view);
                break;
            case R.id.ll_filter_folder:
                presenter.showFilterPopup(view);
                break;
        }
    }

    @OnClick(R.id.infoAccount)
    public void onClickSwitchAccount(View view) {
        showInfoAccount = view.getId() == R.id.infoAccount;
        if (view.getId() != R.id.infoAccount) {
            accountPopup.setAnchorView(view);
        } else {
            accountPopup.setAnchorView(findViewById(R.id.textInfoAccount));
        }
        updateAccountList(AccountManager2.getProfile().getAccounts(), showInfoAccount);

        accountPopup.setWidth(-2);
        accountPopup.show();
    }

    @Override
    public void setFabVisible(boolean visible) {
        if (visible) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    @Deprecated
    public void setDrawerEnabled(boolean enabled) {
    }

    /**
     * Wires the landscape detail toolbar. Every action works on a fresh one-item selection built
     * from currentItem and does nothing when no conversation is open.
     */
    public final void setupMailDetailMenu() {
        ivMenuActionDelete.setOnClickListener(view -> {
            FolderMessageItem folderMessageItem = getSwipedMessages();
            if (folderMessageItem != null) {
                presenter.deleteMessages(folderMessageItem, getCurrentFolderFragment() instanceof TrashFolderFragment);
            }
        });
        ivMenuActionSchedule.setOnClickListener(view -> {
            FolderMessageItem folderMessageItem = getSwipedMessages();
            if (folderMessageItem != null) {
                presenter.checkScheduledFolder(folderMessageItem);
            }
        });
        ivMenuActionMore.setOnClickListener(view -> showMailDetailMenu());
    }

    /**
     * Builds the overflow for the open conversation. Items already on dedicated icons are hidden,
     * and mute and flag titles follow that conversation's own flags.
     */
    public final void showMailDetailMenu() {
        PopupMenu popupMenu = createPopupMenu(ivMenuActionMore, R.menu.menu_mail_detail, true);
        Menu menu = popupMenu.getMenu();
        menu.findItem(R.id.actionDelete).setVisible(false);
        menu.findItem(R.id.actionScheduled).setVisible(false);
        menu.findItem(R.id.actionNext).setVisible(false);
        menu.findItem(R.id.actionPrevious).setVisible(false);

        if (currentItem != null) {
            FolderMessageItem folderMessageItem = new FolderMessageItem(currentItem);
            updateSelectionFlags(folderMessageItem);
            MenuItem itemRead = menu.findItem(R.id.actionMute);
            itemRead.setTitle(folderMessageItem.isMute ? R.string.menu_unmute_notification : R.string.menu_mute_notification);
            itemRead.setIcon(folderMessageItem.isMute ? R.drawable.ic_unmute : R.drawable.ic_mute);
            MenuItem itemFlag = menu.findItem(R.id.actionFlag);
            itemFlag.setTitle(folderMessageItem.isFlagged ?
                    R.string.menu_unflag : R.string.menu_flag);
            itemFlag.setIcon(folderMessageItem.isFlagged ? R.drawable.ic_unflag : R.drawable.ic_flagg);
        }
        // Archive is shown by default, which covers the unified inbox. AccountType.GMAIL shows it
        // only in the Inbox, and other types hide it only inside Archive. Spam is hidden inside
        // Spam.
        boolean showArchive = true;
        AccountItem account = presenter.getAccount();
        if (account != null) {
            switch (account.accountType) {
                case GMAIL:
                    showArchive = index == OutlookFolder.Inbox.ordinal();
                    break;
                default:

                    showArchive = OutlookFolder.Archive.ordinal() != index;
                    break;
            }
        }


        menu.findItem(R.id.actionArchive).setVisible(showArchive);
        menu.findItem(R.id.actionSpam).setVisible(OutlookFolder.Spam.ordinal() != index);
        popupMenu.show();
    }

    /**
     * Fills the selection toolbar. Move and spam share a slot, as do archive and mark-read,
     * decided by isActionEnabled; disabled buttons are dimmed to 0.3 alpha.
     */
    public final void updateActionBarButtons() {

        if (isActionEnabled(20003)) {
            String id = currentFolder.id;
            // Move is disabled for ids that are null or contain SENT, ALL_MAIL or CATEGORY_.
            boolean isDisable = id == null || id.contains("SENT")
                    || currentFolder.id.contains("ALL_MAIL")
                    || currentFolder.id.contains("CATEGORY_");
            llMove.setVisibility(View.VISIBLE);
            llMove.setEnabled(!isDisable);
            llMove.findViewById(R.id.iv_move).setAlpha(isDisable ? 0.3f : 1f);
            llMove.findViewById(R.id.tv_move).setAlpha(isDisable ? 0.3f : 1f);
            llMarkSpam.setVisibility(View.GONE);
        } else {
            llMove.setVisibility(View.GONE);
            llMarkSpam.setVisibility(View.VISIBLE);
        }

        if (isActionEnabled(20004)) {
            String id = currentFolder.id;
            // Archive is enabled only when the folder id contains INBOX or the shown account is
            // AccountType.OUTLOOK. For example, an AccountType.GMAIL label folder "Work" is
            // dimmed.
            boolean isDisable = id != null && (id.contains("INBOX")
                    || accountList.get(accountIndex).getAccount().accountType == AccountType.OUTLOOK);
            llArchive.setVisibility(View.VISIBLE);
            llArchive.setEnabled(isDisable);
            llArchive.findViewById(R.id.iv_archive).setAlpha(isDisable ? 1.0f : 0.3f);
            llArchive.findViewById(R.id.tv_archive).setAlpha(!isDisable ? 0.3f : 1.0f);
            llMarkRead.setVisibility(View.GONE);
        } else {
            llArchive.setVisibility(View.GONE);
            llMarkRead.setVisibility(View.VISIBLE);
        }

        // In the unified inbox "more" appears only for a single selected conversation; with an
        // account it is always shown.
        if (presenter.getAccount() == null) {
            if (selectedMessages.conversations.size() == 1) {

                llMore.setVisibility(View.VISIBLE);
            } else {
                llMore.setVisibility(View.GONE);
            }
        } else {
            llMore.setVisibility(View.VISIBLE);
        }

        // Labels and icons show the opposite of the aggregate flags, and icons switch to the
        // reversal variants under the dark theme.
        tvRead.setText(getString(selectedMessages.isUnread ? R.string.text_mark_read : R.string.text_mark_unread));
        ivRead.setImageDrawable(GlobalUtils.getDrawable(selectedMessages.isUnread ?
                ThemeUtils.isDarkTheme() ? R.drawable.read_mail_reversal : R.drawable.ic_read_mail_primary
                : ThemeUtils.isDarkTheme() ? R.drawable.unread_mail_reversal : R.drawable.unread_mail_primary));
        tvFlag.setText(getString(selectedMessages.isFlagged ? R.string.menu_unflag : R.string.menu_flag));
        ivFlag.setImageDrawable(GlobalUtils.getDrawable(selectedMessages.isFlagged ?
                ThemeUtils.isDarkTheme() ? R.drawable.ic_unflag_reversal : R.drawable.ic_unflag_primary
                : ThemeUtils.isDarkTheme() ? R.drawable.ic_flag_reversal : R.drawable.ic_flag_primary));
    }

    @OnClick({R.id.iv_compose, R.id.iv_hamburger, R.id.iv_menu_action_more, R.id.iv_search,
            R.id.tv_menu_de_select_all, R.id.tv_menu_select_all})
    public void onActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.iv_compose:
                presenter.compose();
                break;
            case R.id.iv_hamburger:
                // In selection mode the hamburger acts as back, which clears the selection.
                if (selectionMode) {
                    onBackPressed();
                    break;
                }
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    setFabVisible(false);
                } else {
                    setFabVisible(true);
                }
                break;
            case R.id.iv_menu_action_more:
                showHomeMenu(ivOptionsMore);
                break;
            case R.id.iv_search:
                openSearch();
                break;
            case R.id.tv_menu_de_select_all:
                onBackPressed();
                break;
            case R.id.tv_menu_select_all:
                toggleSelectAll();
                break;
        }
    }

    /**
     * Search, compose and select-all are hidden here because the toolbar shows them as icons.
     */
    public final void showHomeMenu(View view) {
        PopupMenu hgReadPopupMenu = createPopupMenu(view, R.menu.menu_home, true);
        Menu menuHome = hgReadPopupMenu.getMenu();
        menuHome.findItem(R.id.actionSearch).setVisible(false);
        menuHome.findItem(R.id.actionCompose).setVisible(false);
        menuHome.findItem(R.id.actionSelectAll).setVisible(false);
        GlobalUtils.tintMenuIcons(menuHome, this);
        hgReadPopupMenu.show();
    }

    /**
     * Every popup reports to onMenuItemClick, which passes the item to both handleMoreMenu and
     * handleFolderMenu. Callers that change icons tint again before showing.
     */
    public final PopupMenu createPopupMenu(View view, int menuRes, boolean showIcons) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(menuRes);
        if (showIcons) {
            GlobalUtils.forcePopupMenuIcons(popupMenu);
        }
        GlobalUtils.tintMenuIcons(popupMenu.getMenu(), this);
        return popupMenu;
    }

    /**
     * Returns null when the frame is empty or holds something other than a FolderMessageFragment,
     * and callers check for that.
     */
    public final FolderMessageFragment getCurrentFolderFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment != null && fragment instanceof FolderMessageFragment) {
            return (FolderMessageFragment) fragment;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In landscape optionsMenu stays null, so updateFolderMenuVisibility returns early there.
        if (!landscape) {
            optionsMenu = menu;
            getMenuInflater().inflate(R.menu.menu_home, menu);
            GlobalUtils.tintMenuIcons(menu, this);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!landscape) {
            optionsMenu = menu;
            optionsMenu.findItem(R.id.actionSearch).setVisible(!selectionMode);
            optionsMenu.findItem(R.id.actionCompose).setVisible(!selectionMode);
            // Select-all needs selection mode in a folder other than drafts or outbox; its title
            // follows whether everything is already selected.
            optionsMenu.findItem(R.id.actionSelectAll).setVisible(isActionEnabled(20009));
            updateFolderMenuVisibility();
            int title = selectedMessages.isAllSelected() ? R.string.menu_deselect_all : R.string.menu_select_all;
            optionsMenu.findItem(R.id.actionSelectAll).setTitle(getString(title));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSearch:
                openSearch();
                return true;
            case R.id.actionCompose:
                presenter.compose();
                return true;
            case R.id.actionSelectAll:
                toggleSelectAll();
                return true;
            // Rename needs a connection. The dialog returns through onDialogPositive with action
            // 2001, and the typed name goes to presenter.renameFolder.
            case R.id.renameFolder:
                if (NetworkUtils.isNetworkAvailable()) {
                    GlobalUtils.showFolderNameDialog(this, 2001,
                            currentFolder, currentFolder.displayName, this);
                } else {
                    showMessageRes(R.string.error_feature_available_internet);
                }
                return true;
            case R.id.deleteFolder:
                // Deletion is confirmed first, and the folder captured in currentFolder is the one
                // deleted.
                if (NetworkUtils.isNetworkAvailable()) {
                    showAlertDialogWithButtons(String.format(getString(R.string.confirm_delete_folder), currentFolder.displayName),
                            null, (di, i) ->
                                    presenter.deleteFolder(currentFolder)
                            , getString(R.string.text_ok),
                            (di, i) -> {
                                di.dismiss();
                            },
                            getString(R.string.text_cancel), true);
                } else {
                    showMessageRes(R.string.error_feature_available_internet);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void clearSelection() {
        selectedMessages.clear();
    }


    /**
     * Marks the active filter with the checked radio. A filterType outside 700–706 leaves every
     * item unchecked.
     */
    public final void checkFilterMenuItem(Menu menu) {
        Drawable icon = ThemeUtils.getThemeDrawable(this, R.attr.ic_radio_check);
        switch (filterType) {
            case 700: {
                menu.findItem(R.id.filterAll).setIcon(icon);
                break;
            }
            case 701: {
                menu.findItem(R.id.filterToMe).setIcon(icon);
                break;
            }
            case 702: {
                menu.findItem(R.id.filterRead).setIcon(icon);
                break;
            }
            case 703: {
                menu.findItem(R.id.filterUnread).setIcon(icon);
                break;
            }
            case 704: {
                menu.findItem(R.id.filterAttachment).setIcon(icon);
                break;
            }
            case 705: {
                menu.findItem(R.id.filterFlagged).setIcon(icon);
                break;
            }
            case 706: {
                menu.findItem(R.id.filterImportance).setIcon(icon);
                break;
            }
        }
    }

    public final void checkSortMenuItem(Menu menu) {
        Drawable icon = ThemeUtils.getThemeDrawable(this, R.attr.ic_radio_check);
        switch (sortType) {
            case 800: {
                menu.findItem(R.id.sortDate).setIcon(icon);
                break;
            }
            case 803: {
                menu.findItem(R.id.sortSubject).setIcon(icon);
                break;
            }
            case 802: {
                menu.findItem(R.id.sortSize).setIcon(icon);
                break;
            }
            case 801: {
                menu.findItem(R.id.sortSender).setIcon(icon);
                break;
            }
        }
    }

    public void resetLastRefreshText() {
        tvLastTime.setText("");
    }

    public void setEmptyTrashVisible(boolean emptyTrashVisible) {
        if (llEmptyTrash != null) llEmptyTrash.setVisibility(emptyTrashVisible ? View.VISIBLE : View.GONE);
    }


    @OnClick(R.id.ll_empty_trash)
    public void onEmptyTrash() {
        presenter.confirmPermanentDelete();
    }

    /**
     * Shows or hides the Focused/Other bar. An unset filter (0) becomes 708 when categories show
     * and 707 when not. Any other value is kept, so a chosen 709 stays on when the bar reappears.
     */
    public void updateInboxCategory(boolean showInboxCategory) {
        llInboxCategory.setVisibility(showInboxCategory ? View.VISIBLE : View.GONE);
        int defaultFilter = inboxFilter;
        if (defaultFilter == 0) {
            defaultFilter = showInboxCategory ? 708 : 707;
        }
        inboxFilter = defaultFilter;
        boolean focused = inboxFilter == 708;
        updateInboxTabs(focused);
    }

    /**
     * Styles the active tab with the selected colour, typeface and underline, and the other tab
     * with the normal ones.
     */
    public final void updateInboxTabs(boolean focused) {
        int selectedColor = ThemeUtils.resolveThemeAttr(this, R.attr.tabItemSelectedColor);
        int unselectedColor = ThemeUtils.resolveThemeAttr(this, R.attr.tabItemUnselectColor);
        txtInboxFocused.setTextColor(focused ? selectedColor : unselectedColor);
        txtInboxOther.setTextColor(focused ? unselectedColor : selectedColor);
        txtInboxFocused.setTypeface(focused ? ThemeUtils.getSemiBoldTypeface(this) : ThemeUtils.getRegularTypeface(this));
        txtInboxOther.setTypeface(focused ? ThemeUtils.getRegularTypeface(this) : ThemeUtils.getSemiBoldTypeface(this));
        vInboxFocused.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
        vInboxOther.setVisibility(focused ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isNoAccountSelected() {
        // True while the unified inbox is shown, since showUnifiedInbox clears the current
        // account.
        return presenter.getAccount() == null;
    }

    /**
     * Whether the shown folder has more messages on the server than are loaded.
     */
    public boolean hasMoreMessages;

    public void setHasMore(boolean hasMore) {
        this.hasMoreMessages = hasMore;
    }

    public boolean isSelectAll() {
        return selectedMessages.isSelectedAll;
    }

    /**
     * Called by the folder list when its selection changes; isSelectedAll is true when every row
     * of the list is selected. The row joins or leaves the selection (with its read/flag state),
     * and selection mode follows whether anything stays selected.
     */
    public void onSelectionChanged(ConversationItem conversation, boolean isSelectedAll) {
        selectedMessages.isSelectedAll = isSelectedAll;
        selectConversationInList(conversation, isSelectedAll);
    }

    /**
     * A finished refresh of the folder list: the drawer rows show the new unread counts.
     */
    public void refreshFolderCount(String folderId) {
        folderAdapter.notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void reloadCurrentFolder() {
        // Non-forced call, which also consumes a pending reload left by a forced one.
        showFolderAccount(presenter.getAccount(), currentFolder, false);
    }

    /**
     * Rebuilds the popup rows through the presenter and reports whether the row count changed; 3
     * rows before and 4 after an account was added gives true.
     */
    public boolean updateAccountList(List<AccountItem> accountList, boolean showInfoAccount) {
        List<? extends SettingState> list = presenter.buildAccountItems(accountList, showInfoAccount);
        boolean changed = accountAdapter.getCount() != list.size();
        accountAdapter.clear();
        accountAdapter.addAll(list);
        accountAdapter.notifyDataSetChanged();
        return changed;
    }

    /**
     * Leaves only on a second press within 2000 ms. Presses at 1000 and 2500 ms exit. Presses at
     * 1000 and 4000 ms show the toast again and restart the window.
     */
    public final void confirmExit() {
        long now = System.currentTimeMillis();
        if (lastBackPressTime == 0L) {
            lastBackPressTime = now;
            Toast.makeText(this, R.string.press_again_back_to_close, Toast.LENGTH_SHORT).show();
        } else {
            if (now - lastBackPressTime > 2000L) {
                lastBackPressTime = now;
                Toast.makeText(this, R.string.press_again_back_to_close, Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * True only with two or more accounts; a null profile counts as not multiple.
     */
    public final boolean hasMultipleAccounts() {
        ProfileItem profileItem = AccountManager2.getProfile();
        if (profileItem != null) {
            List<AccountItem> accounts = profileItem.getAccounts();
            return !accounts.isEmpty() && accounts.size() > 1;
        }
        return false;
    }


    @Override
    public String getCurrentFolderName() {
        if (accountList == null || accountIndex < 0 || accountIndex >= accountList.size()) {
            return null;
        }
        AccountItem accountItem = accountList.get(accountIndex).getAccount();
        return accountItem == null ? null : accountItem.getId();
    }

    @Override
    public void showEmptyState() {
        if (presenter.getAccount() != null && accountIndex < accountList.size()) {
            AccountItem account = AccountManager2.getAccount(accountList.get(accountIndex).getAccount().getId());
            if (account != null) {
                List<FolderItem> folders = account.getFolders();
                boolean showUnifiedType = hasMultipleAccounts();
                folderAdapter.setFolders(folders, showUnifiedType);
            }
            presenter.setAccount(account);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (accountIndex != position || !showInfoAccount) {
            switchAccount(position, true);
        }
        accountPopup.dismiss();
    }


    /**
     * A swipe replaces the selection with just the swiped conversation and recomputes its flags,
     * so toggles read the right state. Codes 31002–31007 map to schedule, archive, delete, flag,
     * read and move.
     */
    public void onSwipeAction(int action, ConversationItem item) {
        selectedMessages.conversations.clear();
        Log.i("update selected", "clear swipe");
        item.isSelect = true;
        selectedMessages.conversations.add(item);
        updateSelectionFlags(selectedMessages);

        switch (action) {
            case 31002: {
                presenter.checkScheduledFolder(selectedMessages);
                break;
            }
            case 31003: {
                presenter.archiveConversations(selectedMessages);
                break;
            }
            case 31004: {
                FolderMessageFragment fragment = getCurrentFolderFragment();
                if (fragment != null) {
                    presenter.deleteMessages(selectedMessages, fragment instanceof TrashFolderFragment);
                }
                break;
            }
            case 31005: {
                presenter.flagConversations(selectedMessages);
                break;
            }
            case 31006: {
                presenter.markAsRead(selectedMessages);
                break;
            }
            case 31007: {
                presenter.openMoveDialog(selectedMessages, currentFolder, presenter.getAccount());
                break;
            }
        }
    }

    /**
     * Recomputes aggregate flags: isMute if any conversation id occurs in its account's muted-id
     * string, and isUnread or isFlagged if any counted message is. Messages outside the
     * conversation's folder are skipped unless the folder id contains ALL_MAIL. Once unread and
     * flagged are both true both loops stop, so later conversations are not checked for mute.
     */
    public final void updateSelectionFlags(FolderMessageItem selectedMessages) {
        selectedMessages.isUnread = false;
        selectedMessages.isFlagged = false;
        selectedMessages.isMute = false;
        HashMap<String, String> mutes = new HashMap<>();
        for (ConversationItem conversationItem : selectedMessages.conversations) {
            String muteIds = mutes.get(conversationItem.accountId);
            if (muteIds == null) {
                muteIds = AccountManager2.getMuteConversations(conversationItem.accountId);
                mutes.put(conversationItem.id, muteIds);
            }
            if (!selectedMessages.isMute && muteIds.contains(conversationItem.id)) {
                selectedMessages.isMute = true;
            }

            for (MessageItem messageItem : conversationItem.messages) {
                if (conversationItem.folder != null
                        && !messageItem.parentFolderId.contains(conversationItem.folder.id)
                        && (!conversationItem.folder.id.contains("ALL_MAIL"))) {
                    continue;
                }
                if (!selectedMessages.isUnread && !messageItem.isRead) {
                    selectedMessages.isUnread = true;
                }
                if (!selectedMessages.isFlagged && messageItem.isFlagged) {
                    selectedMessages.isFlagged = true;
                }
                if (selectedMessages.isFlagged && selectedMessages.isUnread) {
                    break;
                }
            }
            if (selectedMessages.isFlagged && selectedMessages.isUnread) {
                break;
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * Wraps the open conversation as a one-item selection with fresh flags, or returns null when
     * nothing is open.
     */
    public final FolderMessageItem getSwipedMessages() {
        if (currentItem == null) {
            return null;
        } else {
            FolderMessageItem folderMessageItem = new FolderMessageItem(currentItem);
            updateSelectionFlags(folderMessageItem);
            return folderMessageItem;
        }
    }

    /**
     * Handles items from the more, sort and filter popups. Sort choices are also stored as
     * key_default_sort, which onCreate reads on the next fresh start; filter choices are not
     * stored.
     */
    public final void handleMoreMenu(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionMoveTo: {
                presenter.openMoveDialog(selectedMessages, currentFolder, presenter.getAccount());
                break;
            }
            case R.id.actionMoreMute:
                presenter.toggleMute(selectedMessages);
                break;
            case R.id.actionMoreScheduled:
                presenter.checkScheduledFolder(selectedMessages);
                break;
            case R.id.actionMoreSpam:
                presenter.markAsSpam(selectedMessages);
                break;
            case R.id.actionMoreUnread:
                presenter.markAsRead(selectedMessages);
                break;
            case R.id.actionChangeLabel:
                presenter.showAccountOptions();
                break;
            case R.id.sortDate:
                sortLabel = getString(R.string.sort_date);
                setSortType(800);
                PreferenceStore.putInt("key_default_sort", 800);
                break;
            case R.id.sortSize:
                sortLabel = getString(R.string.sort_size);
                setSortType(802);
                PreferenceStore.putInt("key_default_sort", 802);
                break;
            case R.id.sortSubject:
                sortLabel = getString(R.string.sort_subject);
                setSortType(803);
                PreferenceStore.putInt("key_default_sort", 803);
                break;
            case R.id.sortSender:
                sortLabel = getString(R.string.sort_sender);
                setSortType(801);
                PreferenceStore.putInt("key_default_sort", 801);
                break;
            case R.id.filterAll:
                filterLabel = getString(R.string.filter_all);
                setFilterType(700);
                break;
            case R.id.filterToMe:
                filterLabel = getString(R.string.filter_to_me);
                setFilterType(701);
                break;
            case R.id.filterRead:
                filterLabel = getString(R.string.filter_read);
                setFilterType(702);
                break;
            case R.id.filterUnread:
                filterLabel = getString(R.string.filter_unread);
                setFilterType(703);
                break;
            case R.id.filterAttachment:
                filterLabel = getString(R.string.filter_attachment);
                setFilterType(704);
                break;
            case R.id.filterFlagged:
                filterLabel = getString(R.string.filter_flagged);
                setFilterType(705);
                break;
            case R.id.filterImportance:
                filterLabel = getString(R.string.filter_importance);
                setFilterType(706);
                break;
        }

        // Both labels are rewritten after every item, including items that changed neither.
        tvFilterFolder.setText(filterLabel);
        tvSortFolder.setText(sortLabel);
    }

    /**
     * Same value is a no-op. A change informs the presenter, forgets the last opened row and
     * closes the detail pane, as the list order changes.
     */
    public final void setSortType(int value) {
        if (sortType != value) {
            sortType = value;
            presenter.applyListOption(value);
            lastSelected = -1;
            setDetailCallback(null);
        }
    }

    public final void setFilterType(int value) {
        if (filterType != value) {
            filterType = value;
            presenter.applyListOption(value);
            lastSelected = -1;
            setDetailCallback(null);
        }
    }

    /**
     * Runs after handleMoreMenu for every popup item. Rename and delete act on the folder and
     * return early; the rest act on the open conversation and do nothing without one.
     */
    public final void handleFolderMenu(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.renameFolder:
                if (NetworkUtils.isNetworkAvailable()) {
                    GlobalUtils.showFolderNameDialog(this, 2001,
                            currentFolder, currentFolder.displayName, this);
                } else {
                    showMessageRes(R.string.error_feature_available_internet);
                }
                return;
            case R.id.deleteFolder:
                if (NetworkUtils.isNetworkAvailable()) {
                    showAlertDialogWithButtons(String.format(getString(R.string.confirm_delete_folder), currentFolder.displayName),
                            null, (di, i) ->
                                    presenter.deleteFolder(currentFolder)
                            , getString(R.string.text_ok),
                            (di, i) -> {
                                di.dismiss();
                            },
                            getString(R.string.text_cancel), true);
                } else {
                    showMessageRes(R.string.error_feature_available_internet);
                }
                return;
        }

        FolderMessageItem folderMessageItem = getSwipedMessages();
        if (folderMessageItem == null) {
            return;
        }

        switch (item.getItemId()) {
            case R.id.actionMove: {
                presenter.openMoveDialog(folderMessageItem, currentFolder, presenter.getAccount());
                break;
            }
            case R.id.actionFlag: {
                presenter.flagConversations(folderMessageItem);
                break;
            }
            case R.id.actionUnread: {
                presenter.markAsRead(folderMessageItem);
                break;
            }
            case R.id.actionMute: {
                presenter.toggleMute(folderMessageItem);
                break;
            }
            case R.id.actionArchive: {
                presenter.archiveConversations(folderMessageItem);
                break;
            }
            case R.id.actionSpam: {
                presenter.markAsSpam(folderMessageItem);
                break;
            }
        }
    }

    /**
     * Uses the same system-folder rule as showFolderAccount. A folder with type -1 and an empty
     * wellKnownName is a user folder and gets rename and delete.
     */
    public final void updateFolderMenuVisibility() {
        if (optionsMenu == null) {
            return;
        }
        boolean systemFolder = !TextUtils.isEmpty(currentFolder.wellKnownName)
                || (currentFolder.type >= 0 && currentFolder.type <= OutlookFolder.Scheduled.ordinal());
        optionsMenu.findItem(R.id.renameFolder).setVisible(!systemFolder);
        optionsMenu.findItem(R.id.deleteFolder).setVisible(!systemFolder);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        handleMoreMenu(item);
        handleFolderMenu(item);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // 108: feature id of the support action bar
        if (featureId == 108 && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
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

    public static void openHome(BaseActivity activity) {
        activity.launchActivityAndFinish(HomeActivity.class, true);
    }

    /**
     * Starts a fresh home with the re-login extra, which onCreate turns into a notice, and
     * finishes every activity in this task's affinity.
     */
    public static void restartHome(BaseActivity activity) {

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("result_extra_re_login", true);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    public void selectConversationInList(ConversationItem conversationItem, boolean isSelected) {
        // A null conversation clears the whole selection, which is how back press leaves selection
        // mode.
        updateSelection(conversationItem, isSelected, selectedMessages);
    }

    /**
     * Toggles one conversation and recomputes flags, or clears all and sends event 2002. The
     * presenter is then told whether anything stays selected.
     */
    public void updateSelection(ConversationItem conversationItem, boolean isSelected, FolderMessageItem messages) {
        if (conversationItem != null) {
            messages.selectConversation(conversationItem);
            updateSelectionFlags(messages);
        } else {
            messages.clear();
            notifyListeners(2002, null);
        }
        Log.i("size", "" + messages.conversations.size());
        setActionMode(!messages.isEmpty());
    }

    public void setConversationSelected(ConversationItem conversationItem, boolean isSelected) {
        if (isSelected) {
            selectedMessages.add(conversationItem);
        } else {
            selectedMessages.remove(conversationItem);
        }
    }

    /**
     * A non-null list selects all of it and marks select-all. Null clears the selection and the
     * mark.
     */
    public void updateSelectedAll(List<ConversationItem> conversations) {
        if (conversations != null) {
            selectedMessages.isSelectedAll = true;
            selectedMessages.addAll(conversations);
            Log.i("update selected", "addAll");
        } else {
            selectedMessages.isSelectedAll = false;
            selectedMessages.clear();
            Log.i("update selected", "clearAll");
        }
        setActionMode(!selectedMessages.isEmpty());
    }

    public boolean isSelectedForSelectAll(ConversationItem conversationItem) {
        return selectedMessages.selectedConversation4SelectAll(conversationItem);
    }

    public boolean toggleSelectAll() {
        return selectedMessages.toggleSelectAll();
    }

    /**
     * Nothing happens without a selection holder. Otherwise the entries go to the presenter and
     * the selection is told the new entry count and folder.
     */
    public void updateFolderMessages(List<MessageKey> entries, FolderItem folderItem) {
        if (selectedMessages == null) {
            return;
        }
        presenter.setConversations(entries);
        selectedMessages.updateAll(entries.size(), folderItem);
    }

    /**
     * Turns selection mode on or off. selectionMode is set first because isActionEnabled, used
     * below, reads it. On, the drawer is locked closed and the title shows the plural count. Off,
     * the folder name returns.
     */
    public final void applySelectionMode(boolean enabled) {
        selectionMode = enabled;
        ivSearch.setVisibility(!enabled ? View.VISIBLE : View.GONE);
        ivCompose.setVisibility(!selectionMode ? View.VISIBLE : View.GONE);
        llSelectAll.setVisibility(isActionEnabled(20009) ? View.VISIBLE : View.GONE);
        llHeader.setVisibility(!isActionEnabled(20009) ? View.VISIBLE : View.GONE);
        int selectAllTitle = selectedMessages.isAllSelected() ? R.string.menu_deselect_all : R.string.menu_select_all;
        tvSelectAll.setText(getString(selectAllTitle));
        boolean systemFolder = !TextUtils.isEmpty(currentFolder.wellKnownName)
                || (currentFolder.type >= 0 && currentFolder.type <= OutlookFolder.Scheduled.ordinal());
        ivOptionsMore.setVisibility(!selectionMode && !systemFolder ? View.VISIBLE : View.GONE);
        // Detail toolbar icons show only outside selection mode when a conversation row is open.
        updateMessageMenuParams(!selectionMode && lastSelected != -1);
        if (landscape) {
            setupMailDetailMenu();
        }
        if (llMenuMailDetail != null) {
            llMenuMailDetail.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
        if (selectionMode) {
            ivHamburger.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            int count = selectedMessages.getCount();
            showAccountMenu(getResources().getQuantityString(R.plurals.text_count_message_selected, count, count),
                    null, false);
            updateActionBarButtons();
        } else {
            ivHamburger.setVisibility(View.VISIBLE);
            presenter.showTitle(currentFolder.displayName);
        }
        llFocusOther.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        llFilterSort.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        llMessageOperations.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * Action gates: all require selection mode in a folder fragment other than drafts or outbox.
     * 20002 also needs an account and Inbox or Scheduled; 20003 needs an account; 20004 an account
     * outside Archive; 20005 any folder but Spam.
     */
    public final boolean isActionEnabled(int action) {
        FolderMessageFragment fragment = getCurrentFolderFragment();
        boolean selectable = selectionMode && fragment != null && !(fragment instanceof DraftFolderFragment)
                && !(fragment instanceof OutboxFragment);
        boolean accountSelectable = selectable && presenter.getAccount() != null;
        switch (action) {
            case 20002:
                return accountSelectable && (fragment instanceof InboxFragment || fragment instanceof ScheduledFolderFragment);
            case 20003:
                return selectable && presenter.getAccount() != null;
            case 20004:
                return accountSelectable && !(fragment instanceof ArchiveFolderFragment);
            case 20005:
                return selectable && !(fragment instanceof SpamFolderFragment);
            default:
                return selectable;
        }
    }

    /**
     * Landscape only. Delete and more follow visible, and schedule additionally needs the shown
     * folder type to be Inbox or Scheduled.
     */
    public final void updateMessageMenuParams(boolean visible) {
        if (landscape) {
            ivMenuActionDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
            boolean showSchedule = visible
                    && (OutlookFolder.Inbox.ordinal() == index || OutlookFolder.Scheduled.ordinal() == index);
            ivMenuActionSchedule.setVisibility(showSchedule ? View.VISIBLE : View.GONE);
            ivMenuActionMore.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getFilterType() {
        return filterType;
    }

    public int getSortType() {
        return sortType;
    }

    public int getInboxFilter() {
        return inboxFilter;
    }

    public void setInboxFilter(int inboxFilter) {
        this.inboxFilter = inboxFilter;
    }

    @Override
    public void onItemClick(int id, BaseItem item, View view, int position) {
        Log.i("TAG", "onEventControl: " + position);
        switch (id) {
            case 4: {
                PreferenceStore.putBoolean("key_last_view_unifed_inbox", true);
                showUnifiedInbox();

                break;
            }
            case 1: {
                PreferenceStore.putBoolean("key_last_view_unifed_inbox", false);
                // Tapping the folder already shown only calls setFabVisible(false).
                if (folderIndex == position) {
                    setFabVisible(false);
                } else {
                    // Leaving the unified row (index 0) restores the account at accountIndex as
                    // current, because showUnifiedInbox had cleared it.
                    boolean showUnifiedInbox =
                            folderIndex == 0 && hasMultipleAccounts() && PreferenceStore.getBoolean("key_show_unified_inbox", true);
                    if (showUnifiedInbox) {
                        AccountItem account = accountAdapter.getItem(accountIndex).getAccount();
                        presenter.setAccount(account);
                    }
                    folderIndex = position;
                    FolderItem folderItem = (FolderItem) item;
                    folderAdapter.setSelected(folderItem.id, position);
                    lastSelected = -1;
                    presenter.showFolderDetails(folderItem, false);
                    if (landscape) {
                        setDetailCallback(null);
                    }
                }
                break;
            }
            case 2: {
                if (item instanceof MultipleLevelAdapter.MultipleLevelItem) {
                    MultipleLevelAdapter.MultipleLevelItem multipleLevelItem = (MultipleLevelAdapter.MultipleLevelItem) item;
                    boolean isExpand = multipleLevelItem.isExpanded();
                    folderAdapter.toggleExpand(position);
                    if (isExpand) {
                        // When isExpanded() was true before toggleExpand, it scrolls after layout
                        // so up to 3 children are visible. Position 5 with 8 children targets 8,
                        // and scrolls only if the last visible row is below 8.
                        rvFolder.post(() -> {
                            int numberChildren = multipleLevelItem.getChildren().size();
                            int lastVisibleItem = folderLayoutManager.findLastVisibleItemPosition();
                            int positionToScrollTo = position + Math.min(numberChildren, 3);

                            if (lastVisibleItem < positionToScrollTo) {
                                rvFolder.scrollToPosition(positionToScrollTo);
                            }
                        });
                    }
                }
                break;
            }
            case 3: {
                showTitle(getSelectedAccountId());
                break;
            }
            case 10000:
            case 10001:
            case 10002:
            case 10003: {
                // Preset choices take their time from getScheduleTime(id); 10005 passes 0 as the
                // time; 10004 opens a picker whose result returns as onDialogPositive 10004.
                presenter.scheduleMessages((FolderMessageItem) item, GlobalUtils.getSnoozeTime(id).getTimeInMillis(), getCurrentFolderFragment() instanceof ScheduledFolderFragment);
                break;
            }
            case 10004: {

                GlobalUtils.showCustomScheduleDialog(this, item, this);
                break;
            }
            case 10005: {
                presenter.scheduleMessages((FolderMessageItem) item, 0L, getCurrentFolderFragment() instanceof ScheduledFolderFragment);
                break;
            }
            case 10006: {
                onDialogNegative(id, null, null, null);
                break;
            }
        }
    }


    public void moveConversations(List<ConversationItem> selectedConversations) {
        presenter.emptyTrash(selectedConversations);
    }

    @Override
    public void refreshFolders() {
        // The drawer shows the stored account's folders again.
        showEmptyState();
    }

    public void openSearch() {
        // Opens SearchActivity with request 1004, whose OK result reloads the shown folder.
        SearchActivity.startForResult(this, 1004);
    }

    @Override
    public void cancelAction(int id) {
        onDialogNegative(id, null, null, null);
    }

    @Override
    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
        applySelectionMode(actionMode);
    }

    @Override
    public int getSelectedCount() {
        return selectedMessages.getCount();
    }

    @Override
    public void onDetailMenuAction(int action) {
        FolderMessageItem folderMessageItem = getSwipedMessages();
        if (folderMessageItem == null) {
            return;
        }
        if (action == 20004) {
            presenter.archiveConversations(folderMessageItem);
        } else if (action == 20006) {
            presenter.deleteMessages(folderMessageItem, getCurrentFolderFragment() instanceof TrashFolderFragment);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void onRecipientsChanged(int id, String value, List<String> list, List<String> list1) {
    }

    @Override
    public void onSelectionChanged(AccountItem account) {
        FolderMessageFragment fragment = getCurrentFolderFragment();
        if (fragment == null) {
            return;
        }
        fragment.presenter.setFolder(account == null ? null : account.getId(), fragment.presenter.folder);
    }


    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public String getSelectedAccountId() {
        // No account row chosen yet, or the unified inbox (no current account), gives null.
        if (presenter.getAccount() == null || accountIndex < 0 || accountIndex >= accountAdapter.getCount()) {
            return null;
        }
        return accountAdapter.getItem(accountIndex).getAccount().getId();
    }

    @Override
    public void selectAccount(String accountId) {
        switchAccount(findAccountPosition(accountId), false);
    }

    @Override
    public void onCreateFolderFailed(int type) {
        showError(getString(R.string.mailbox_create_folder_failed));
    }

    @Override
    public void setHasOutlookAccount(boolean hasOutlookAccount) {
        // The Focused/Other bar belongs to Outlook inboxes only.
        if (!hasOutlookAccount) {
            updateInboxCategory(false);
        }
    }

    /**
     * Landscape only. A null callback closes the detail pane and hides its toolbar icons.
     */
    public void setDetailCallback(MailDetailActivity.DetailParams detailCallback) {
        if (landscape) {
            presenter.loadRelatedConversations(detailCallback);
            updateMessageMenuParams(detailCallback != null);
        }
    }

    /**
     * In two-pane mode a tap on the row already open does not reload unless isShowedDetail is
     * true; in one pane the detail screen always starts.
     */
    public void openMailDetail(MailDetailActivity.DetailParams detailParams, ConversationItem conversationItem, int position, boolean isShowedDetail) {
        if (isTwoPane()) {
            boolean showDetail = isShowedDetail || lastSelected != position;
            if (showDetail) {
                lastSelected = position;
                setDetailCallback(detailParams);
            }
        } else {
            lastSelected = position;
            detailParams.launch();
        }
    }

    /**
     * After a swipe in two-pane mode: if the conversation left the list and was open, the pane
     * closes and the row memory resets. If it stayed, an open conversation gets event 5002.
     */
    public void updateMessageAfterSwipe(ConversationItem conversationItem, MailDetailActivity.DetailParams detailParams) {
        // if detail pane is shown
        if (isTwoPane()) {
            if (detailParams == null) {
                if (TextUtils.equals(currentConversationId, conversationItem.id)) {
                    setDetailCallback(null);
                }
                lastSelected = -1;
            } else {
                if (TextUtils.equals(currentConversationId, conversationItem.id)) {
                    notifyListeners(5002, conversationItem);
                }
            }
        }
    }

    @Override
    public void showMessageDetail(FolderMessageItem item, FolderItem folderItem, AccountItem account) {
        // Opens a folder picker under action 20003; the choice returns to onDialogPositive, which
        // calls performAction with the folder id.
        GlobalUtils.showFolderMappingDialog(this, 20003, account, item, folderItem.id, this);
    }

    @Override
    public void showMessageRead(FolderMessageItem item) {
        GlobalUtils.showSnoozeDialog(this, item, this, getCurrentFolderFragment() instanceof ScheduledFolderFragment);
    }

    @Override
    public void showMessageAction(int result, BaseItem message, FolderMessageItem selectedMessages) {
        // These results first deselect the affected conversation in the given selection, or in the
        // activity's own when none is given. Every result is then passed to listeners.
        switch (result) {
            case 20002:
            case 20003:
            case 20007:
            case 20008:
            case 20011:
            case 40001:
                updateSelection((ConversationItem) message, false, selectedMessages != null ? selectedMessages : this.selectedMessages);
                break;
        }
        notifyListeners(result, message);
    }

    @Override
    public void onEmpty() {
        lastSelected = -1;
        setDetailCallback(null);
    }

    @Override
    public void openAccount(AccountItem account) {
        // The account picker returns under 40001: positive moves to the chosen accounts, and
        // negative clears the selection.
        GlobalUtils.showChangeLabelIndeterminateDialog(this, 40001, account, selectedMessages, this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        String action = intent.getStringExtra("broadcase_action");
        int cmd = -1;
        switch (action) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.update.ui": {
                cmd = 0;
                break;
            }
        }
        switch (cmd) {
            case 0: {
                int type = intent.getIntExtra("broad_cast_extra_type", -1);
                switch (type) {
                    case 801: {
                        Log.e("Broadcast", "End refresh");
                        setRefreshing(false);
                        break;
                    }
                }
                break;
            }
            default:
                super.handleBroadcast(intent);
                break;
        }
    }

    @Override
    public void onDialogPositive(int action, ActionResultItem actionResultItem, Object data, Dialog dialog) {
        switch (action) {
            case 2001: {
                presenter.renameFolder(String.valueOf(actionResultItem.result), (FolderItem) data);
                break;
            }
            case 10004:
                presenter.scheduleMessages((FolderMessageItem) data, Long.valueOf(String.valueOf(actionResultItem.result)),
                        getCurrentFolderFragment() instanceof ScheduledFolderFragment);
                break;
            case 20003:
                FolderItem folderItem = (FolderItem) actionResultItem.result;
                presenter.moveMessages((FolderMessageItem) data, 20003, 0L, folderItem.id);
                break;
            case 20002:
            case 20004:
                handleActionResult(action, actionResultItem, data);
                break;
            case 40001: {
                presenter.moveConversations((FolderMessageItem) data, (List) actionResultItem.result);
                break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onDialogNegative(int action, ActionResultItem actionResultItem, Object data, Dialog dialog) {
        switch (action) {
            case 40001: {
                if (actionResultItem != null) {
                    selectConversationInList(null, false);
                }
                break;
            }
            case 10006:
            case 20002:
            case 20003:
            case 20004: {
                if (!selectionMode) {
                    for (int i = 0; i < selectedMessages.conversations.size(); i++) {
                        selectedMessages.conversations.get(i).isSelect = false;
                    }
                    selectedMessages.conversations.clear();
                    Log.i("update selected", "clear cancel");
                    notifyListeners(2002, null);
                }
                break;
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Follows the follow-up step a dialog asked for: 2000 applies the action, 2004 opens a folder
     * picker for the first conversation's account, 2005 asks for a new folder name, and 2006 moves
     * to the picked folder.
     */
    public final void handleActionResult(int action, ActionResultItem result, Object data) {
        switch (result.action) {
            case 2000: {
                presenter.createFolder(action, String.valueOf(result.result), (FolderMessageItem) data);
                break;
            }
            case 2004: {
                GlobalUtils.showFolderMappingDialog(this, action,
                        AccountManager2.getAccount(((FolderMessageItem) data).conversations.get(0).accountId), data, null, this);
                break;
            }
            case 2005: {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Online only. For action 20002 with no folder named like the Scheduled menu
                    // item, the name field is pre-filled with a suggestion. Offline, the action is
                    // cancelled and an error shown.
                    GlobalUtils.showFolderNameDialog(this, action, data,
                            action == 20002 &&
                                    presenter.getAccount().getFolderByDisplayName(getString(R.string.menu_scheduled)) == null ? getString(R.string.suggestion_scheduled_folder) : null, this);
                } else {
                    onDialogNegative(action, null, null, null);
                    showMessageRes(R.string.error_feature_available_internet);
                }
                break;
            }
            case 2006: {
                presenter.handleMoveResult(action, (FolderItem) result.result, (FolderMessageItem) data);
                break;
            }
        }
    }
}
