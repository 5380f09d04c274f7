/*
 * Runs a scrollable list of mail conversations for one folder. It hands refresh, paging, filter
 * and undo work to FolderMessagePresenter, shows what the presenter sends back, and passes
 * selection and detail navigation to the hosting HomeActivity. The RecyclerView's adapter is a
 * FolderMessageAdapter wrapped in a native-ad adapter. Swipes go through an ItemTouchHelper
 * callback that paints each side from the colour, label and icon fields that updateSwipeActions
 * fills on every resume, and it can show a first-time prompt for each side. Broadcasts built by
 * the static intent helpers stop refreshes, refresh folder counts or ask the user to sign in
 * again. Anything that touches adapter or itemTouchHelper needs setupList, called from initViews,
 * to have run first.
 */
package com.galtavel.app.module.home.label;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.galtavel.app.adapter.FolderMessageAdapter;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;
import com.galtavel.app.module.setting.swipeactions.SwipeActionsSettingActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.snackbar.Snackbar;
import com.mopub.nativeads.CustomMoPubRecyclerAdapter;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;

import app.mvp.BaseFragment;
import app.ui.callback.ConversationListener;
import app.api.callback.ListItemCallbacks;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.data.realm.MessageRecord;
import app.data.model.sync.MessageFolderEntity;
import app.module.folder.message.di.DaggerFolderMessageComponent;
import app.module.folder.message.di.FolderMessageModule;
import app.module.folder.message.di.FolderMessagePresenter;
import app.module.folder.message.di.FolderMessageView;
import app.module.folder.message.di.SnackbarDismissCallback;
import app.module.folder.message.di.TimedCallback;
import app.folder.scheduled.ScheduledFolderFragment;
import app.format.AccountManager2;
import app.format.AdAdapterFactory;
import app.format.DisplayUtils;
import app.constants.DateFormats;
import app.constants.IntentExtras;
import app.ui.BottomMessage;

/**
 * Base for folder list screens. The boolean hooks all return false here, and subclasses override
 * them to turn on focused inbox, swipe, threading, action mode and paging.
 */
public abstract class FolderMessageFragment extends BaseFragment<HomeActivity, FolderMessagePresenter>
        implements FolderMessageView<FolderMessagePresenter>, ListItemCallbacks, ConversationListener {

    /**
     * Request code for composer launches. onActivityResult passes these results straight to the
     * presenter.
     */
    protected static final int REQ_COMPOSE = 8012;
    /**
     * Serves both as the request code for the detail screen and as the onItemClick action for
     * tapping a row.
     */
    protected static final int REQ_MESSAGE_DETAIL = 2001;
    /**
     * Shared by every swipe frame. onChildDraw sets its colour again before each background and
     * icon draw.
     */
    public Paint paint = new Paint();
    public String lastFolderId;

    public FolderMessagePresenter presenter;
    public FolderMessageAdapter adapter;
    @BindView(R.id.swipeRefreshEmpty) public SwipeRefreshLayout swipeRefreshEmpty;
    @BindView(R.id.swipeRefreshLayout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.progressBarLayout) public RelativeLayout progressBarLayout;
    @BindView(R.id.rv_message_folder) public RecyclerView rvFolderMessage;
    @BindView(R.id.tv_no_email) public TextView tvNoEmail;
    @BindView(R.id.tv_load_more_empty) public TextView tvLoadMoreEmpty;
    @BindView(R.id.pb_load_more_empty) public ProgressBar pbLoadMoreEmpty;
    @BindView(R.id.rl_load_more_empty) public RelativeLayout rlLoadMoreEmpty;
    @BindView(R.id.rootView) public ViewGroup rootView;
    @BindView(R.id.txtDisableSync) public View txtDisableSync;

    /**
     * Released and set to null in onDestroyView when present, so a later destroy does not release
     * it twice.
     */
    public com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager dragDisposable;
    public com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager swipeDisposable;
    /**
     * Built in setupSwipeCallback. setItemTouchEnabled attaches it to the list or detaches it by
     * passing null.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * The adapter actually set on rvFolderMessage, wrapping adapter. It is passed back into the
     * factory on each setupList and destroyed in onDestroyView.
     */
    public CustomMoPubRecyclerAdapter moPubAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Released through WrapperAdapterUtils.releaseAll in onDestroyView when set.
     */
    public RecyclerView.Adapter itemDecoration;
    /**
     * Text size in pixels for the swipe label. updateSwipeActions computes it from 13sp.
     */
    public float textSize;
    /**
     * Label, colour and icon for each swipe side. updateSwipeActions sets them from preferences,
     * and updateFlagAction/updateReadAction may change them when a swipe starts.
     */
    public String leftLabel, rightLabel;
    public int leftColor, rightColor;
    public int leftIconRes, rightIconRes;
    /**
     * Swipe directions handed to ItemTouchHelper through getMovementFlags. The value is only
     * changed when updateSwipeActions leaves touch enabled.
     */
    public int swipeFlags;
    /**
     * Key is reloginKey(accountId, type). The value is true while a re-login dialog for that
     * account is showing, so repeated broadcasts do not stack dialogs.
     */
    public Map<String, Boolean> reloginFlags = new HashMap<>();
    /**
     * Set when the arguments carry a folder but no account id. It makes createDetailBuilder use
     * view mode 901 instead of 900.
     */
    public boolean loadAllAccounts;

    /**
     * Tag under which HomeActivity adds this fragment and finds it again; each folder fragment
     * sets its own in its factory method.
     */
    public String fragmentTag;

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public String getLastFolderId() {
        return lastFolderId;
    }

    /**
     * The default for every feature hook below is false. setupList, setHasMore, updateSwipeActions
     * and getUpperLimit read them to decide what the list allows.
     */
    public boolean supportsFocusedInbox() {
        return false;
    }

    public boolean hasMoreMessages() {
        return false;
    }

    public boolean isSwipeReadAllowed() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isInboxTab() {
        return false;
    }

    public boolean isThreadingEnabled() {
        return false;
    }

    /**
     * With focused inbox support the activity's current inbox filter is used, otherwise the fixed
     * 707. applyPreferenceChanges switches the activity between 707 and 708.
     */
    @Override
    public int getUpperLimit() {
        return supportsFocusedInbox() ? activity.getInboxFilter() : 707;
    }
    @Override
    public int getMiddleLimit() {
        return activity.getFilterType();
    }
    @Override
    public int getLowerLimit() {
        return activity.getSortType();
    }
    public boolean isActionModeEnabled() { return false; }
    public boolean isSwipeDeleteAllowed() { return false; }

    /**
     * The null check lets callers pass bound views that may be absent.
     */
    public final void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Stopping a refresh also asks the activity to refresh the folder's count. setRefreshingState
     * calls this for both layouts, so one stop can trigger two count refreshes.
     */
    public final void setRefreshingLayout(SwipeRefreshLayout layout, boolean refreshing) {
        if (layout != null) {
            layout.setRefreshing(refreshing);
            if (!refreshing) {
                activity.refreshFolderCount(presenter.getFolderId());
            }
        }
    }

    /**
     * Turns row selection and both pull-to-refresh layouts on or off together. Callers pass false
     * while any conversation is selected.
     */
    public final void setRefreshEnabled(boolean enabled) {
        adapter.setSelectionEnabled(enabled);
        setViewEnabled(swipeRefreshEmpty, enabled);
        setViewEnabled(swipeRefreshLayout, enabled);
    }

    @Override
    public void showEmptyText(int resId) {
        if (tvNoEmail != null) {
            tvNoEmail.setText(resId);
        }
    }

    /**
     * Dispatches adapter actions. REQ_MESSAGE_DETAIL opens a conversation, or in selection mode
     * toggles it and re-dispatches as 2002. 2002 recomputes selection state, and 2003 starts
     * loading more. Case 2002 casts the item without a type check.
     */
    @Override
    public void onItemClick(int action, BaseItem object, View view, int position) {
        switch (action) {
            case REQ_MESSAGE_DETAIL:
                if (object instanceof ConversationItem) {
                    ConversationItem conversation = (ConversationItem) object;
                    if (activity.isSelectionMode()) {
                        conversation.isSelect = !conversation.isSelect;
                        // Re-enters this method with action 2002, so the toggle and the selection
                        // bookkeeping share one path.
                        onItemClick(2002, object, view, position);
                    } else {
                        openConversation(conversation, position, false);
                    }
                }
                break;

            case 2002:
                ConversationItem conversation = (ConversationItem) object;
                updateSelectionState(conversation);
                adapter.notifyItemChanged(position);
                activity.setConversationSelected(conversation, conversation.isSelect);
                activity.updateActionBarButtons();
                break;

            case 2003:
                setLoadMoreVisible(true);
                break;
        }
    }

    /**
     * Makes one pass that stops as soon as both a selected and an unselected row are seen.
     * Example: rows [selected, unselected] leave both flags false and break early. Touch and
     * refresh come back only when nothing is selected. An empty list leaves both flags true.
     */
    public final void updateSelectionState(ConversationItem conversation) {
        boolean unSelectAll = true, isSelectedAll = true;
        for (ConversationItem item : adapter.getItems()) {
            if (item.isSelect) {
                if (unSelectAll) unSelectAll = false;
            }
            else {
                if (isSelectedAll) isSelectedAll = false;
            }
            if (!isSelectedAll && !unSelectAll) break;
        }
        setItemTouchEnabled(unSelectAll);
        setRefreshEnabled(unSelectAll);
        activity.onSelectionChanged(conversation, isSelectedAll);
    }

    /**
     * Switches the empty-state footer between spinner and text and marks the adapter's loading
     * row. Only true fetches from the server. hideLoading passes false.
     */
    public final void setLoadMoreVisible(boolean loadMoreVisible) {
        adapter.setLoadingMore(loadMoreVisible);
        pbLoadMoreEmpty.setVisibility(loadMoreVisible ? View.VISIBLE : View.GONE);
        tvLoadMoreEmpty.setVisibility(loadMoreVisible ? View.GONE : View.VISIBLE);

        if (loadMoreVisible) {
            presenter.loadMoreFromServer();
        }
    }

    @Override
    public void hideLoading() {
        setLoadMoreVisible(false);
        // Redraws the adapter's last position so its loading state matches the flag just cleared.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Records the conversation with both presenter and activity before opening detail. A null item
     * with index -1 clears the detail pane, which showEmptyState uses in two-pane mode.
     */
    public final void openConversation(ConversationItem item, int index, boolean replace) {
        presenter.setSelectedConversation(item);
        activity.setCurrentItem(item);
        if (item == null) activity.openMailDetail(null, null, index, replace);
        else activity.openMailDetail(createDetailBuilder(item), item, index, replace);
    }

    /**
     * Packs the fragment's current view state so the detail screen can page through the same list.
     * Middle is the filter type, lower is the sort type and upper is the inbox filter. The message
     * id is taken from the latest message only when one exists.
     */
    public final MailDetailActivity.DetailParams createDetailBuilder(ConversationItem conversation) {
        int detailType = loadAllAccounts ? 901 : 900;
        int lowerLimit = getLowerLimit();
        int middleLimit = getMiddleLimit();
        int upperLimit = getUpperLimit();

        MailDetailActivity.DetailParams builder = new MailDetailActivity.DetailParams(FolderMessageFragment.this, REQ_MESSAGE_DETAIL);
        builder.withViewMode(detailType);
        builder.withAccountId(conversation.accountId);
        builder.withFolder(conversation.folder.id, conversation.folder.type);
        builder.withConversationId(conversation.id);
        builder.withFilterProperty(middleLimit);
        builder.withSortProperty(lowerLimit);
        builder.withInboxFilter(upperLimit);
        MessageItem message = conversation.latest();
        if (message != null) {
            builder.withMessageId(message.id);
        }
        return builder;
    }

    /**
     * The activity decides whether this is select-all or deselect-all. When selecting, only rows
     * that change state are collected. Example: three rows with one already selected give a list
     * of two. Deselecting, or selecting when nothing changed, passes null to updateSelectedAll.
     */
    public final void toggleSelectAll() {
        List<ConversationItem> list;
        boolean selectAll = activity.isSelectAll();
        list = new ArrayList<>();
        for (ConversationItem item : adapter.getItems()) {
            if (selectAll) {
                if (item.isSelect != selectAll) {
                    list.add(item);
                }
            }

            item.isSelect = selectAll;
            activity.setConversationSelected(item, selectAll);
        }
        setItemTouchEnabled(!selectAll);
        ((HomeActivity) activity).updateSelectedAll(list.isEmpty() ? null : list);
        setRefreshEnabled(!selectAll);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isItemSelected(ConversationItem item) {
        return activity.isSelectedForSelectAll(item);
    }

    /**
     * Swaps the empty and non-empty refresh layouts, hides the progress overlay and stops
     * refreshing, which also refreshes the folder count. In two-pane mode an empty list clears the
     * detail pane.
     */
    @Override
    public void showEmptyState(boolean shouldShow) {
        presenter.updateEmptyState();
        int visibleSwipeRefresh = shouldShow ? View.VISIBLE : View.GONE;
        int invisibleSwipeRefresh = shouldShow ? View.GONE : View.VISIBLE;
        setVisibility(swipeRefreshEmpty, visibleSwipeRefresh);
        setVisibility(swipeRefreshLayout, invisibleSwipeRefresh);
        showLoading(false);
        setRefreshingState(false);
        if (activity.isTwoPane() && shouldShow) {
            openConversation(null, -1, true);
        }
    }

    /**
     * Starts an AppAuth authorization-code sign-in with the account id as login hint and the
     * listed scopes. Both endpoint URLs pass through BaseApiModule.toServerUrl first. The result
     * returns through a PendingIntent whose action handles a re-login response, and it carries the
     * account id.
     */
    public void startGmailLogin(String accountId) {
        net.openid.appauth.AuthorizationServiceConfiguration serviceConfiguration = new net.openid.appauth.AuthorizationServiceConfiguration(
                Uri.parse(app.network.di.BaseApiModule.toServerUrl("https://accounts.google.com/o/oauth2/v2/auth")),
                Uri.parse(app.network.di.BaseApiModule.toServerUrl("https://www.googleapis.com/oauth2/v4/token")),
                null);

        AuthorizationService authService = new AuthorizationService(activity, app.login.gmail.GmailLoginPresenter.appAuthConfiguration());
        Uri redirectUri = Uri.parse("com.galtavel.mailcalendarforhotmailandoutlook:/auth");

        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                serviceConfiguration,
                "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
                "code",
                redirectUri);
        builder.setLoginHint(accountId);
        builder.setScope("https://mail.google.com/ https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/calendar.readonly https://www.googleapis.com/auth/calendar.events");

        AuthorizationRequest authRequest = builder.build();
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_RE_LOGIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("arg_account_id", accountId);
        // The request code comes from the request's hashCode. Intents with the same action and
        // request code would match, and FLAG_UPDATE_CURRENT would then overwrite the earlier
        // account id extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity,
                authRequest.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        authService.performAuthorizationRequest(authRequest, pendingIntent);
        authService.dispose();
    }

    @Override
    public void updateFromTransaction(String transactionId) {
        presenter.updateFromTransaction(transactionId);
    }

    @Override
    public void showLoading(boolean shouldShow) {
        setVisibility(progressBarLayout, shouldShow ? View.VISIBLE : View.GONE);
    }

    public enum SwipeVisibility {
        GONE, LEFT_VISIBLE, RIGHT_VISIBLE
    }

    /**
     * The detail screen's result is applied first and then the list reloads without the refresh
     * indicator. Composer results go to the presenter, and any other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_MESSAGE_DETAIL:
                handleMailResult(resultCode, data);
                presenter.reload(false);
                break;

            case REQ_COMPOSE:
                presenter.onActivityResult(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 20102 loads more and then falls through into 20100 to apply the returned changes as well.
     * 20101 only loads more, and other codes are ignored. For 20100 and 20102, data must be
     * non-null. The undo action defaults to 0 when missing.
     */
    public final void handleMailResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 20102:
                presenter.loadMoreFromServer();
            case 20100: {
                String transactionId = data.getStringExtra("result_extra_transaction_id");
                ArrayList<String> removed = data.getStringArrayListExtra("result_extra_deleted_conversations");
                ArrayList<String> updated = data.getStringArrayListExtra("result_extra_changed_conversations");
                int undoAction = data.getIntExtra("result_content_undo", 0);
                presenter.applyUpdates(undoAction, transactionId, removed, updated);
            } break;

            case 20101:
                presenter.loadMoreFromServer();
                break;
        }
    }

    /**
     * Launches the composer for the account, tied to this fragment with REQ_COMPOSE so the result
     * returns to onActivityResult.
     */
    public void openComposer(String accountId) {
        ComposingActivity.startFromHost(FolderMessageFragment.this, accountId, REQ_COMPOSE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        // Lets this fragment add items to the options menu before the base class inflates the
        // view.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Removes a handled conversation unless it still belongs in the folder shown. For GMAIL
     * accounts the row stays when the first message's parentFolderId contains the current folder
     * id (or the inbox id when none is set), or when that folder id contains ALL_MAIL. The account
     * must exist, and for GMAIL the conversation must have at least one message.
     */
    public final void removeConversation(ConversationItem conversation) {
        boolean shouldRemove = true;
        AccountItem account = AccountManager2.getAccountById(conversation.accountId);
        if (account.accountType == AccountType.GMAIL) {
            String folderId = TextUtils.isEmpty(presenter.getFolderId()) ?
                    account.getInboxFolder().id :
                    presenter.getFolderId();
            shouldRemove = !conversation.messages.get(0).parentFolderId.contains(folderId) && !folderId.contains("ALL_MAIL");
        }

        if (shouldRemove) {
            adapter.removeItem(conversation);
        }
        // Runs whether or not a row was removed, so the empty state and the activity's copy stay
        // in step.
        showEmptyState(adapter.getItems().isEmpty());
        activity.updateMessageAfterSwipe(conversation, null);
    }

    /**
     * Attaching null detaches the helper. The helper is attached only when isActionModeEnabled()
     * and enable are both true, so with the base hooks swiping stays off.
     */
    public void setItemTouchEnabled(boolean enable) {
        itemTouchHelper.attachToRecyclerView(isActionModeEnabled() && enable ? rvFolderMessage : null);
    }

    /**
     * Releases the swipe and drag managers, detaches the adapter and animator so the RecyclerView
     * lets go of its views, and drops the view, wrapper and layout manager references before the
     * base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        if (dragDisposable != null) {
            dragDisposable.release();
            dragDisposable = null;
        }

        if (swipeDisposable != null) {
            swipeDisposable.release();
            swipeDisposable = null;
        }

        if (rvFolderMessage != null) {
            rvFolderMessage.setItemAnimator(null);
            rvFolderMessage.setAdapter(null);
            rvFolderMessage = null;
        }

        if (itemDecoration != null) {
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(itemDecoration);
            itemDecoration = null;
        }

        if (moPubAdapter != null) {
            moPubAdapter.destroy();
        }

        layoutManager = null;
        super.onDestroyView();
    }

    /**
     * Hook that setupList calls after the adapter is configured and before it is wrapped for ads.
     */
    public void prepareAdapter() {}

    public void setLastFolderId(String folderId) {
        this.lastFolderId = folderId;
    }

    /**
     * Broadcast type 502 makes onBroadcastReceived refresh the current folder's count.
     */
    public static Intent buildRefreshIntent() {
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action",
                "com.galtavel.mailcalendarforhotmailandoutlook.update.ui");
        intent.putExtra("broadcast_type_extra", 502);
        return intent;
    }

    /**
     * Broadcast type 501 makes onBroadcastReceived stop both refresh indicators.
     */
    public static Intent buildEndRefreshIntent() {
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action",
                "com.galtavel.mailcalendarforhotmailandoutlook.update.ui");
        intent.putExtra("broadcast_type_extra", 501);
        return intent;
    }

    /**
     * Broadcast type 561 makes onBroadcastReceived offer a re-login dialog for the given account
     * and type.
     */
    public static Intent buildReLoginIntent(String accountId, AccountType type) {
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action",
                "com.galtavel.mailcalendarforhotmailandoutlook.update.ui");
        intent.putExtra("broadcast_type_extra", 561);
        intent.putExtra("arg_account_id", accountId);
        intent.putExtra("arg_account_type", type);
        return intent;
    }

    /**
     * Joins the account id, a hyphen and type.value, so one account id gets separate flags per
     * account type.
     */
    public final String reloginKey(String accountId, AccountType type) {
        return accountId + "-" + type.value;
    }

    /**
     * The containsKey check comes first so a missing key gives false instead of unboxing a null
     * Boolean.
     */
    public final boolean hasReloginFlag(String accountId, AccountType type) {
        final String reloginKey = reloginKey(accountId, type);
        return reloginFlags.containsKey(reloginKey)
               && reloginFlags.get(reloginKey);
    }

    public final void setReloginFlag(String accountId, AccountType type, boolean flag) {
        final String reloginKey = reloginKey(accountId, type);
        reloginFlags.put(reloginKey, flag);
    }

    /**
     * ONEDRIVE and OUTLOOK share the login activity, started for result with code 9001. GMAIL uses
     * the AppAuth flow, and any other type does nothing.
     */
    public final void startReLogin(String accountId, AccountType accountType) {
        Bundle args = new Bundle();
        args.putString("arg_account_id", accountId);
        switch (accountType) {
            case ONEDRIVE:
            case OUTLOOK: {
                openActivityForResult(OutlookLoginActivity.class, args, 9001);
            } break;

            case GMAIL: {
                startGmailLogin(accountId);
            } break;
        }
    }

    /**
     * Every intent arriving here must carry broadcase_action, since a switch on a null String
     * throws NullPointerException. Actions not listed go to the base class.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        switch (intent.getStringExtra("broadcase_action")) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.update.ui": {
                int actionType = intent.getIntExtra("broadcast_type_extra", -1);
                if (actionType == 501) {
                    Log.e("Broadcast", "End refresh");
                    setRefreshingState(false);
                } else if (actionType == 502) {
                    activity.refreshFolderCount(presenter.getFolderId());
                } else if (actionType == 561) {
                    String accountId = intent.getStringExtra("arg_account_id");
                    AccountType accountType = (AccountType) intent.getSerializableExtra("arg_account_type");
                    Log.e("Need re-login", accountId);
                    // ONEDRIVE accounts never get the dialog. A second broadcast for an account
                    // that is already prompting is also dropped.
                    if (accountType == AccountType.ONEDRIVE) {
                        return;
                    }

                    if (hasReloginFlag(accountId, accountType)) {
                        return;
                    }

                    // The flag is set before showing, and the dismiss listener clears it whichever
                    // button closes the dialog, so a later broadcast can prompt again.
                    setReloginFlag(accountId, accountType, true);
                    new AlertDialog.Builder(activity)
                            .setMessage(Html.fromHtml(getString(R.string.message_re_login, accountId)))
                            .setPositiveButton(R.string.text_ok_got_it, (dialog, which) -> startReLogin(accountId, accountType))
                            .setCancelable(false)
                            .setNegativeButton(R.string.text_remind_later, null)
                            .setOnDismissListener(dialog -> setReloginFlag(accountId, accountType, false))
                            .show();
                }
            } break;

            case "com.galtavel.mailcalendarforhotmailandoutlook.notif.update": {
                // Reloads without the refresh indicator, through the same path pull-to-refresh
                // uses.
                setRefreshing(false);
            } break;

            // Removes the first row whose id matches the finished conversation and returns. With
            // no extra or no match it just breaks.
            case "com.galtavel.mailcalendarforhotmailandoutlook.message.schedule.complete":
                if (intent.hasExtra(IntentExtras.getConversationIdKey())) {
                    String conversationId = intent.getStringExtra(IntentExtras.getConversationIdKey());
                    for (ConversationItem item : adapter.getItems()) {
                        if (TextUtils.equals(item.id, conversationId)) {
                            removeConversation(item);
                            return;
                        }
                    }
                }
                break;

            default:
                super.onBroadcastReceived(intent);
                break;
        }
    }

    /**
     * More pages are reported only when both the subclass hook and the presenter say so.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        activity.setHasMore(hasMoreMessages() && hasMore);
    }

    /**
     * Builds the adapter from the subclass hooks, wraps it for native ads, and installs the layout
     * manager, swipe helper, pull-to-refresh listeners and the paging scroll listener. Both
     * refresh layouts call setRefreshing(true), which reloads through the presenter.
     */
    public void setupList() {
        adapter = new FolderMessageAdapter();
        adapter.setInboxTab(isInboxTab());
        adapter.setListener(this);
        adapter.setThreadingEnabled(isThreadingEnabled());
        adapter.setSwipeEnabled(isSwipeEnabled());
        prepareAdapter();
        moPubAdapter = AdAdapterFactory.createNativeAdAdapter(activity, adapter,
                moPubAdapter, rvFolderMessage, R.string.ads_mopub_id_native);
        rvFolderMessage.setAdapter(moPubAdapter);
        layoutManager = new LinearLayoutManager(activity);
        rvFolderMessage.setLayoutManager(layoutManager);
        rvFolderMessage.setHasFixedSize(true);

        setupSwipeCallback();

        swipeRefreshEmpty.setOnRefreshListener(() -> {
            setRefreshing(true);
        });

        rlLoadMoreEmpty.setOnClickListener(view -> setLoadMoreVisible(true));

        swipeRefreshLayout.setOnRefreshListener(() -> {
            setRefreshing(true);
        });

        // Checks on each scroll whether the next page should load.
        rvFolderMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, firstVisibleItem;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // firstVisibleItem holds the attached child count and visibleItemCount holds the
                // first visible position, so their sum approximates the last visible position.
                firstVisibleItem = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                // load the next page when the end of the list is near
                int size = DateFormats.getMaxItems();
                // Example: 10 children, first visible 35, total 60, size 20 gives 45 >= 40, so the
                // next page loads unless one is already loading.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - size) {
                    if (!presenter.isLoading()) {
                        // Posting moves the presenter call out of the scroll callback, where
                        // RecyclerView rejects adapter changes.
                        rvFolderMessage.post(() -> presenter.loadNextPage());
                    }
                }
            }
        });
    }

    /**
     * Builds the ItemTouchHelper callback that draws swipe backgrounds, runs the first-time prompt
     * per side and hands completed swipes to HomeActivity. The constructor's 12 has no effect,
     * because getMovementFlags returns swipeFlags.
     */
    public final void setupSwipeCallback() {
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {
            // Adapter position taken when the swipe starts. -1 means the row had no position, and
            // onSwiped then just redraws.
            public int swipePosition;
            // Cached first-time preferences for each side, loaded when a swipe starts and set true
            // once the prompt is shown, so one gesture prompts at most once per side.
            public boolean firstLeftShown = false;
            public boolean firstRightShown = false;
            // Set by trackSwipeGesture when a release happens beyond 320px. Until resetSwipe runs,
            // it keeps the release tracker from being installed again.
            public SwipeVisibility visibility = SwipeVisibility.GONE;
            public boolean released = false;
            // Direction of the last drawn frame, read by convertToAbsoluteDirection to pick which
            // first-time preference applies.
            public boolean swipingRight = false;

            public FolderMessageAdapter.ViewHolder swipedHolder;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder_) {
                return ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder_, RecyclerView.ViewHolder target) { return false; }

            // Direction 4 (left) runs the left action preference and 8 (right) runs the right one,
            // with the same defaults as updateSwipeActions. Rows without a conversation are
            // redrawn instead.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (swipePosition == -1) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                ConversationItem conversation = getSwipedConversation(viewHolder);
                if (conversation == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (direction == 4) {
                    ((HomeActivity) activity).onSwipeAction(
                            PreferenceStore.getInt("key_swipe_left_action", 31003), conversation);
                } else if (direction == 8) {
                    ((HomeActivity) activity).onSwipeAction(
                            PreferenceStore.getInt("key_swipe_right_action", 31004), conversation);
                }
            }

            public ConversationItem getSwipedConversation(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof FolderMessageAdapter.ViewHolder) {
                    return ((FolderMessageAdapter.ViewHolder) viewHolder).getItem();
                }
                return null;
            }

            // Finds the flag action by colour: any side whose colour equals swipe_flag gets a
            // label and icon showing flag or unflag for this conversation.
            public final void updateFlagAction(ConversationItem conversation) {
                if (conversation == null) {
                    return;
                }
                if (leftColor == GlobalUtils.getColor(R.color.swipe_flag)) {
                    if (conversation.isFlagged) {
                        leftIconRes = R.drawable.ic_swipe_unflag_white;
                        leftLabel = DisplayUtils.getAppString(R.string.menu_unflag);
                    } else {
                        leftIconRes = R.drawable.ic_swipe_flag_white;
                        leftLabel = DisplayUtils.getAppString(R.string.menu_flag);
                    }
                }
                if (rightColor == GlobalUtils.getColor(R.color.swipe_flag)) {
                    if (conversation.isFlagged) {
                        rightIconRes = R.drawable.ic_swipe_unflag_white;
                        rightLabel = DisplayUtils.getAppString(R.string.menu_unflag);
                    } else {
                        rightIconRes = R.drawable.ic_swipe_flag_white;
                        rightLabel = DisplayUtils.getAppString(R.string.menu_flag);
                    }
                }
            }

            // Same colour-based rule for the read action: unread conversations show mark-read, the
            // rest show mark-unread.
            public final void updateReadAction(ConversationItem conversation) {
                if (conversation == null) {
                    return;
                }
                if (leftColor == GlobalUtils.getColor(R.color.swipe_read)) {
                    if (conversation.isUnread) {
                        leftIconRes = R.drawable.ic_swipe_read_white;
                        leftLabel = DisplayUtils.getAppString(R.string.text_mark_read);
                    } else {
                        leftIconRes = R.drawable.ic_swipe_unread_white;
                        leftLabel = DisplayUtils.getAppString(R.string.text_mark_unread);
                    }
                }
                if (rightColor == GlobalUtils.getColor(R.color.swipe_read)) {
                    if (conversation.isUnread) {
                        rightIconRes = R.drawable.ic_swipe_read_white;
                        rightLabel = DisplayUtils.getAppString(R.string.text_mark_read);
                    } else {
                        rightIconRes = R.drawable.ic_swipe_unread_white;
                        rightLabel = DisplayUtils.getAppString(R.string.text_mark_unread);
                    }
                }
            }

            // Affects only the children attached right now, not views recycled in later.
            public final void setChildrenClickable(RecyclerView recyclerView, boolean clickable) {
                for (int i = 0, l = recyclerView.getChildCount(); i < l; ++i) {
                    View child = recyclerView.getChildAt(i);
                    child.setClickable(clickable);
                }
            }

            // Second stage of the release handling: the next ACTION_DOWN installs resetOnRelease.
            // Every listener in this chain returns false so the RecyclerView still handles the
            // event.
            @SuppressLint("ClickableViewAccessibility")
            public final void armSwipeListener(Canvas c,
                                          RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder,
                                          float dX, float dY,
                                          int actionState, boolean isCurrentlyActive) {
                recyclerView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        resetOnRelease(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                    return false;
                });
            }

            // First stage: on ACTION_UP or ACTION_CANCEL with the row dragged past 320px either
            // way, it records which side is showing, arms the next stage and makes the rows
            // unclickable so the tap that follows does not open a row.
            @SuppressLint("ClickableViewAccessibility")
            public final void trackSwipeGesture(Canvas c,
                                           RecyclerView recyclerView,
                                           RecyclerView.ViewHolder viewHolder,
                                           float dX, float dY,
                                           int actionState,
                                           boolean isCurrentlyActive) {
                recyclerView.setOnTouchListener((v, event) -> {
                    released = event.getAction() == MotionEvent.ACTION_CANCEL
                               || event.getAction() == MotionEvent.ACTION_UP;
                    if (released) {
                        if (dX < -320) {
                            visibility = SwipeVisibility.RIGHT_VISIBLE;
                        } else if (dX > 320) {
                            visibility = SwipeVisibility.LEFT_VISIBLE;
                        }

                        if (visibility != SwipeVisibility.GONE) {
                            armSwipeListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                            setChildrenClickable(recyclerView, false);
                        }
                    }
                    return false;
                });
            }

            // Final stage: on ACTION_UP it draws the row back at dX 0 and clears all swipe state
            // through resetSwipe.
            @SuppressLint("ClickableViewAccessibility")
            public final void resetOnRelease(Canvas c,
                                        RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY,
                                        int actionState,
                                        boolean isCurrentlyActive) {
                recyclerView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        super.onChildDraw(c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
                        resetSwipe(recyclerView);
                    }
                    return false;
                });
            }

            // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE. At the start of a swipe the
            // holder and position are captured, flag and read labels are fitted to the row, and
            // first-time preferences are read. The cast assumes a FolderMessageAdapter.ViewHolder.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == 1) {
                    FolderMessageAdapter.ViewHolder holder = (FolderMessageAdapter.ViewHolder) viewHolder;
                    swipedHolder = holder;
                    swipePosition = viewHolder.getAdapterPosition();
                    ConversationItem conversation = getSwipedConversation(viewHolder);
                    updateFlagAction(conversation);
                    updateReadAction(conversation);
                    firstLeftShown = PreferenceStore.getBoolean("key_first_time_swipe_left", false);
                    firstRightShown = PreferenceStore.getBoolean("key_first_time_swipe_right", false);
                    swipingRight = false;
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            // Geometry comes from row height h: width = h/5 and icon height = 1.5 * width.
            // Example: h = 100 puts the icon 30px tall with its top at top + 20, centred 80px
            // behind the leading edge, and the label baseline at bottom - 20.
            @Override
            public void onChildDraw(Canvas c,
                          RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          float dX, float dY,
                          int actionState, boolean isCurrentlyActive) {
                ConversationItem swipedConversation = getSwipedConversation(viewHolder);
                // Rows without a conversation return before super.onChildDraw, so they are never
                // moved.
                if (swipedConversation == null) return;
                if (actionState == 1) {
                    View itemView = viewHolder.itemView;
                    float height = ((float) itemView.getBottom()) - itemView.getTop();
                    float width = height / 5;
                    float iconHeight = width * 3 / 2;

                    // The release tracker is installed only while no side is showing, so an armed
                    // or resetting listener is not replaced.
                    if (visibility == SwipeVisibility.GONE) {
                        trackSwipeGesture(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                    if (dX > 0) {
                        swipingRight = true;
                        paint.setColor(rightColor);
                        RectF rect = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(rect, paint);

                        // The bitmap is decoded from resources on every frame and scaled so its
                        // height matches iconHeight.
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), rightIconRes);
                        float scale = iconHeight / icon.getHeight();
                        RectF iconRect = new RectF(
                                itemView.getLeft() - 4 * width + dX - icon.getWidth() * scale / 2,
                                itemView.getTop() + width,
                                itemView.getLeft() - 4 * width + dX + icon.getWidth() * scale / 2,
                                itemView.getTop() + width + icon.getHeight() * scale);
                        c.drawBitmap(icon, null, iconRect, paint);

                        Paint levelPaint = new Paint();
                        levelPaint .setColor(GlobalUtils.getColor(android.R.color.white));
                        levelPaint.setTextSize(textSize);
                        float textWidth = levelPaint.measureText(rightLabel);
                        c.drawText(rightLabel, iconRect.centerX() - textWidth / 2, itemView.getBottom() - width, levelPaint);

                        // Crossing 320px on the right for the first time shows the prompt. It
                        // passes dX 0 so that cancelling draws the row at rest.
                        if (dX > 320 && !firstRightShown) {
                            firstRightShown = true;
                            showFirstSwipeDialog(false, c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
                        }
                    } else if (dX < 0) {
                        swipingRight = false;
                        paint.setColor(leftColor);
                        RectF rect = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(rect, paint);

                        Bitmap icon = BitmapFactory.decodeResource(getResources(), leftIconRes);
                        float scale = iconHeight / icon.getHeight();
                        RectF iconRect = new RectF(
                                itemView.getRight() + 4 * width + dX - icon.getWidth() * scale / 2,
                                itemView.getTop() + width,
                                itemView.getRight() + 4 * width + dX + icon.getWidth() * scale / 2,
                                itemView.getTop() + width + icon.getHeight() * scale);
                        c.drawBitmap(icon, null, iconRect, paint);

                        Paint levelPaint = new Paint();
                        levelPaint .setColor(GlobalUtils.getColor(android.R.color.white));
                        levelPaint.setTextSize(textSize);
                        float textWidth = levelPaint.measureText(leftLabel);
                        c.drawText(leftLabel, iconRect.centerX() - textWidth / 2, itemView.getBottom() - width, levelPaint);

                        if (dX < -320 && !firstLeftShown) {
                            firstLeftShown = true;

                            showFirstSwipeDialog(true, c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
                        }
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            // Swaps in a listener that ignores events, makes rows clickable again and clears
            // released and visibility so the next swipe starts clean.
            @SuppressLint("ClickableViewAccessibility")
            public final void resetSwipe(RecyclerView recyclerView) {
                recyclerView.setOnTouchListener((__, ____) -> false);
                setChildrenClickable(recyclerView, true);
                released = false;
                visibility = SwipeVisibility.GONE;
            }

            // Returns true without showing anything when no popup could be created. OK runs the
            // side's action through onSwiped. Cancel redraws the row at rest and offers to open
            // swipe settings. Closing either way stores the side's first-time preference, so each
            // side prompts only once.
            public final boolean showFirstSwipeDialog(boolean leftSwipe, Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Dialog dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_first_swipe);
                if (dialog == null) return true;
                ImageView ivIcon = dialog.findViewById(R.id.iv_icon);
                TextView tvTitle = dialog.findViewById(R.id.tv_title);
                View okButton = dialog.findViewById(R.id.bt_ok);
                View dismissButton = dialog.findViewById(R.id.bt_cancel);

                ivIcon.setImageResource(leftSwipe ? R.drawable.ic_swipe_archive : R.drawable.ic_swipe_delete);
                tvTitle.setText(leftSwipe ? R.string.text_explore_swipe_archive : R.string.text_explore_swipe_delete);

                okButton.setOnClickListener(v -> {
                    onSwiped(swipedHolder, leftSwipe ? 4 : 8);
                    resetSwipe(recyclerView);
                    dialog.dismiss();
                });

                dismissButton.setOnClickListener(v -> {
                    super.onChildDraw(c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
                    resetSwipe(recyclerView);
                    showAlertDialog(DisplayUtils.getAppString(R.string.no_action_swipe_first), "",
                    (dlg, which) -> {
                        SwipeActionsSettingActivity.launch(activity);
                        dlg.dismiss();
                    },
                    DisplayUtils.getAppString(R.string.text_yes_open_swipe_setting),
                    (dlg, which) -> {
                        dlg.dismiss();
                    },
                    DisplayUtils.getAppString(R.string.text_no),
                    false);
                    dialog.dismiss();
                });

                dialog.setOnDismissListener(dlg -> PreferenceStore.putBoolean(leftSwipe ? "key_first_time_swipe_left" : "key_first_time_swipe_right", true));
                dialog.setCancelable(false);
                dialog.show();

                return false;
            }

            // Operator precedence makes the test (right and right not yet prompted) or (left and
            // left not yet prompted). While that holds after a release, 1 is returned in place of
            // the normal conversion, and released stays true only if a side is showing.
            @Override
            public int convertToAbsoluteDirection(int selected, int actionState) {
                if (released) {
                    if (swipingRight
                        && !PreferenceStore.getBoolean("key_first_time_swipe_right", false)
                        || !swipingRight
                        && !PreferenceStore.getBoolean("key_first_time_swipe_left", false)) {
                        released = visibility != SwipeVisibility.GONE;
                        return 1;
                    }
                }
                return super.convertToAbsoluteDirection(selected, actionState);
            }
        };

        // Touch is requested right away, but setItemTouchEnabled attaches the helper only when
        // action mode is enabled.
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        setItemTouchEnabled(true);
    }

    /**
     * Applies the same state to both layouts, since either may be the one showing.
     */
    public void setRefreshingState(boolean shouldBeRefreshing) {
        setRefreshingLayout(swipeRefreshEmpty, shouldBeRefreshing);
        setRefreshingLayout(swipeRefreshLayout, shouldBeRefreshing);
    }

    /**
     * Does not touch the indicators directly. It resets the activity's last-refresh text and lets
     * the presenter reload, passing whether this is a user refresh.
     */
    @Override
    public void setRefreshing(boolean shouldBeRefreshing) {
        activity.resetLastRefreshText();
        presenter.reload(shouldBeRefreshing);
    }

    @Override
    public void showNoAccount(boolean isNoAccount) {
        adapter.setNoAccount(isNoAccount);
    }

    @Override
    public void setRelatedEmailsVisible(boolean visible) {
        setVisibility(txtDisableSync, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the list fully synced and redraws the row at loadedCount.
     */
    @Override
    public void showLoadedCount(int loadedCount) {
        tvLoadMoreEmpty.setText(DisplayUtils.getAppString(R.string.text_all_messages_synced));
        adapter.setAllMessagesSynced(true);
        adapter.notifyItemChanged(loadedCount);
    }

    @Override
    public void navigateToMessage(String messageId, String folderId) {
        ComposingActivity.startReplyFromHost(this, messageId, folderId, ComposingActivity.ComposingMode.COMPOSE, REQ_COMPOSE);
    }

    @Override
    public void showMessages(List<FolderMessagePresenter.MessageKey> messageKeys, FolderItem folder) {
        ((HomeActivity) activity).updateFolderMessages(messageKeys, folder);
    }

    /**
     * Item ids continue from the count before the update, even when the items replace the list.
     * Example: 25 rows plus 3 new ones gives ids 25, 26, 27.
     */
    @Override
    public void showConversations(List<ConversationItem> conversations, boolean isLoadMore, int totalItems) {
        int index = adapter.getItemCount();
        for (int i = 0; i < conversations.size(); i++) {
            conversations.get(i).itemId = index + i;
        }

        if (isLoadMore) {
            adapter.addAllItems(conversations);
        }
        else {
            adapter.replaceItems(conversations);
        }

        // Swipe and pull-to-refresh come back only outside selection mode.
        boolean shouldEnable = !activity.isSelectionMode();
        setItemTouchEnabled(shouldEnable);
        setRefreshEnabled(shouldEnable);
    }

    /**
     * Handles events from the adapter and the activity. 700–706, 707–709 and 800–803 set the
     * presenter's middle, upper and lower limits, matching what getMiddleLimit, getUpperLimit and
     * getLowerLimit read. The 200xx keys finish selections, swipes and refreshes, and unknown keys
     * go to the base class.
     */
    @Override
    public void onItemChanged(int key, BaseItem object) {
        switch (key) {
            case 2002:
                activity.setDetailCallback(null);
                adapter.notifyDataSetChanged();
                setItemTouchEnabled(true);
                setRefreshEnabled(true);
                break;

            case 700:
            case 701:
            case 702:
            case 703:
            case 704:
            case 705:
            case 706:
                presenter.setMiddleLimit(key);
                break;

            case 707:
            case 708:
            case 709:
                presenter.setUpperLimit(key);
                break;

            case 800:
            case 801:
            case 802:
            case 803:
                presenter.setLowerLimit(key);
                break;

            case 20001:
                setRefreshing(true);
                setItemTouchEnabled(true);
                setRefreshEnabled(true);
                adapter.notifyDataSetChanged();
                break;

            // The conversation is deselected before removal so the activity drops it from its
            // selection too.
            case 20002:
            case 20003: {
                ConversationItem conversation = (ConversationItem) object;
                activity.setConversationSelected(conversation, false);
                removeConversation(conversation);
                Log.wtf("SSSS", "onEmitData: ------------------------------------------------");
                setItemTouchEnabled(true);
                setRefreshEnabled(true);
            } break;

            // Clears the matching row's selection. 20008 updates the activity with no detail
            // parameters, while 20007 and 20011 pass freshly built ones.
            case 20007:
            case 20008:
            case 20011: {
                ConversationItem obj = (ConversationItem) object;
                activity.setConversationSelected(obj, false);
                for (ConversationItem item : adapter.getItems()) {
                    if (TextUtils.equals(item.id, obj.id)) {
                        item.isSelect = false;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                setItemTouchEnabled(true);
                setRefreshEnabled(true);
                if (key == 20008) {
                    activity.updateMessageAfterSwipe(obj, null);
                }
                else {
                    activity.updateMessageAfterSwipe(obj, createDetailBuilder(obj));
                }
            } break;

            case 20009:
                toggleSelectAll();
                break;

            case 20012:
                // A pending refresh is applied only when isResumed() is true.
                if (isResumed()) {
                    if (((HomeActivity) activity).pendingFolderReload) {
                        ((HomeActivity) activity).reloadCurrentFolder();
                    }
                }
                break;

            case 20013:
                setRefreshingState(true);
                break;

            case 20014:
                setRefreshingState(false);
                break;

            default:
                super.onItemChanged(key, object);
                break;
        }
    }

    /**
     * Collects matching positions in ascending order, then removes them with an offset, because
     * each removal moves later rows up one. Example: positions 2 and 5 remove 2 and then 4.
     * Matching uses the conversation id.
     */
    @Override
    public void removeMessages(List<String> messageIds) {
        List<ConversationItem> items = adapter.getItems();
        List<Integer> removed = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ConversationItem conversation = items.get(i);
            if (messageIds.contains(conversation.id)) {
                removed.add(i);
            }
        }
        int offset = 0;
        for (Integer position : removed) {
            adapter.removeItemAt(position - offset);
            offset++;
        }
    }

    /**
     * Each incoming item replaces its first matching row in place, or is marked for removal when
     * it is no longer valid. Row changes are notified before any removal so their positions still
     * apply. Removals are sorted, since incoming order is arbitrary, and then removed with an
     * offset.
     */
    @Override
    public void updateConversations(List<ConversationItem> items) {
        List<ConversationItem> conversations = adapter.getItems();
        List<Integer> updated = new ArrayList<>();
        List<Integer> removed = new ArrayList<>();
        for (ConversationItem conversation : items) {
            String conversationId = conversation.id;
            for (int i = 0; i < conversations.size(); i++) {
                ConversationItem item = conversations.get(i);
                if (TextUtils.equals(item.id, conversationId)) {
                    if (!conversation.isValidConversation()) {
                        removed.add(i);
                    }
                    else {
                        conversations.set(i, conversation);
                        updated.add(i);
                    }
                    break;
                }
            }
        }

        for (Integer position : updated) {
            adapter.notifyItemChanged(position);
        }

        Collections.sort(removed);
        int offset = 0;
        for (Integer position : removed) {
            adapter.removeItemAt(position - offset);
            offset++;
        }

        // One row or fewer is treated as an empty list.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(true);
        }
    }

    /**
     * Shows a five-second message with an undo action that reopens the message. Only dismiss
     * events 2 or 4 go on to finish saving: the presenter is told, the list reloads and a sync
     * starts for that message. The presenter keeps the subscription so it can be disposed.
     */
    @Override
    @SuppressLint("Range")
    public void showMessageSaved(String undoingMessageId, String transactionId) {
        presenter.addDisposable(rx.Observable.<Integer>create(emitter -> {
            BottomMessage bottomMessage = BottomMessage.make(rootView, 5000);
            bottomMessage.setText2(getActivity().getString(R.string.sending_email));
            bottomMessage.setAction(getActivity().getString(R.string.text_undo).toUpperCase(), v -> {
                presenter.openMessageById(undoingMessageId);
            });
            bottomMessage.addCallback(new TimedCallback(FolderMessageFragment.this, emitter));
            bottomMessage.show();
        }).filter(integer -> integer == 2 || integer == 4) // dismissed by timeout or manually
                .subscribe(integer -> {
                    presenter.onMessageEdited(undoingMessageId, transactionId);
                    presenter.reload(false);
                    SyncDataService.startActionItems(getActivity(), Arrays.asList(undoingMessageId));
                }, throwable -> Log.e("Undo", "Error " + throwable.getMessage())));
    }

    /**
     * Matches on each conversation's latest message id and removes only the first match. Every
     * row's latest() must be non-null.
     */
    @Override
    public void showMessageRemoved(String messageId) {
        List<ConversationItem> cs = adapter.getItems();
        for (int i = 0, l = cs.size(); i < l; ++i) {
            ConversationItem item = cs.get(i);
            if (TextUtils.equals(item.latest().id, messageId)) {
                adapter.removeItemAt(i);
                break;
            }
        }
    }

    /**
     * The undo action replays the transaction through the presenter. After a qualifying dismiss, a
     * ScheduledFolderFragment first updates the scheduled state of every message linked to the
     * transaction, then the list reloads and the account syncs.
     */
    @Override
    public void showCountLabel(int resId, String transactionId) {
        presenter.addDisposable(rx.Observable.<Integer>create(emitter -> {
            Snackbar snackbar = Snackbar.make(getView(), resId, 0);
            snackbar.setAction(R.string.text_undo, v ->  {
                presenter.updateFromTransaction(transactionId);
            });
            snackbar.addCallback(new SnackbarDismissCallback(FolderMessageFragment.this, emitter));
            snackbar.show();
        }).filter(integer -> integer == 2 || integer == 4) // dismissed by timeout or manually
                .subscribe(integer -> {
                    if (FolderMessageFragment.this instanceof ScheduledFolderFragment) {
                        // The Realm instance is opened on the subscriber's thread and closed after
                        // the loop.
                        Realm realm = Realm.getDefaultInstance();
                        RealmQuery<MessageFolderEntity> query = realm.where(MessageFolderEntity.class);
                        query.equalTo("transactionId", transactionId);
                        RealmResults<MessageFolderEntity> results = query.findAll();
                        if (!results.isEmpty()) {
                            for (MessageFolderEntity entity : results) {
                                RealmQuery<MessageRecord> messageQuery = realm.where(MessageRecord.class);
                                messageQuery.equalTo("id", entity.getMessageId());
                                MessageRecord record = messageQuery.findFirst();
                                if (record != null) {
                                    MessageItem message = new MessageItem(record);
                                    GlobalUtils.updateScheduledMessage(message);
                                }
                            }
                        }
                        realm.close();
                    }
                    presenter.reload(false);
                    presenter.syncAccount(transactionId);
                }, throwable -> Log.e("Undo", "Error " + throwable.getMessage())));
    }

    /**
     * When the message's conversation is already listed, the message replaces an equal entry or is
     * appended, the summary is recalculated and the row redraws. Otherwise a new single-message
     * conversation goes in at the top and the list scrolls there.
     */
    @Override
    public void openMessage(MessageItem message, FolderItem folder) {
        List<ConversationItem> cs = adapter.getItems();
        int minIndex = cs.size();
        String conversationId = message.conversationId;
        for (int i = 0; i < minIndex; ++i) {
            ConversationItem item = cs.get(i);
            if (TextUtils.equals(item.id, conversationId)) {
                int index = item.messages.indexOf(message);
                if (index != -1) {
                    item.messages.set(index, message);
                }
                else {
                    item.messages.add(message);
                }
                item.calculateInfo();
                adapter.notifyItemChanged(i);
                return;
            }
        }
        ConversationItem item = new ConversationItem(folder.id, Arrays.asList(message));
        // When the constructor leaves no folder, it is looked up on the message's account by the
        // given folder's well-known name.
        if (item.folder == null) {
            AccountItem account = AccountManager2.getAccountById(message.accountId);
            item.folder = account.getFolderByName(folder.wellKnownName);
        }
        // The empty state is cleared before inserting, since the list had one row or fewer.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(false);
        }
        adapter.insertItem(0, item);
        rvFolderMessage.smoothScrollToPosition(0);
    }

    /**
     * True marks the list fully synced and shows the synced text. False shows the load-more text.
     */
    @Override
    public void setFolderFlag(boolean hasNoFolder) {
        tvLoadMoreEmpty.setText(DisplayUtils.getAppString(hasNoFolder ? R.string.text_all_messages_synced : R.string.text_load_more));
        adapter.setAllMessagesSynced(hasNoFolder);
    }

    /**
     * Related emails apply only outside the inbox tab. A change to the focused-others preference
     * switches the activity's inbox filter (708 on, 707 off). When either setting changed, the
     * presenter gets both values and the folder is set again from the arguments, the same way
     * initViews does it.
     */
    public void applyPreferenceChanges() {
        boolean isInbox = isInboxTab();
        boolean relatedEmails = !isInbox && PreferenceStore.getBoolean("key_show_related_email", true);
        boolean showFocusedOthers = PreferenceStore.getBoolean("key_show_focused_others", false);
        boolean shouldUpdateUpperLimit = presenter.isShowFocusedOthers() != showFocusedOthers;
        if (shouldUpdateUpperLimit) {
            boolean enable = supportsFocusedInbox() && showFocusedOthers;
            activity.setInboxFilter(showFocusedOthers ? 708 : 707);
            activity.updateInboxCategory(enable);
        }

        if (presenter.isShowRelatedEmails() != relatedEmails || shouldUpdateUpperLimit) {
            presenter.setShowFocusedOthers(showFocusedOthers);
            presenter.setShowRelatedEmails(relatedEmails);

            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("arg_folder")) {
                FolderItem folder = arguments.getParcelable("arg_folder");
                if (arguments.containsKey("arg_account_id")) {
                    String accountId = arguments.getString("arg_account_id");
                    presenter.setFolder(accountId, folder);
                }
                else {
                    loadAllAccounts = true;
                    presenter.setFolder(null, folder);
                }
            }
        }
    }

    /**
     * Reads both swipe actions (defaults 31003 and 31004) with their colour, label and icon, then
     * switches off a side for action 31001 or for any of the listed folder, account or hook
     * combinations.
     */
    public void updateSwipeActions() {
        textSize = GlobalUtils.spToPx(13.0F);

        int leftAction = PreferenceStore.getInt("key_swipe_left_action", 31003);
        leftColor = GlobalUtils.getSwipeColor(leftAction);
        leftLabel = DisplayUtils.getSwipeActionLabel(leftAction, "key_swipe_left_action");
        leftIconRes = GlobalUtils.getSwipeIconRes(leftAction);

        int rightAction = PreferenceStore.getInt("key_swipe_right_action", 31004);
        rightColor = GlobalUtils.getSwipeColor(rightAction);
        rightLabel = DisplayUtils.getSwipeActionLabel(rightAction, "key_swipe_right_action");
        rightIconRes = GlobalUtils.getSwipeIconRes(rightAction);

        boolean enableRightAction = rightAction != 31001
                && !("ALL_MAIL".equals(presenter.getFolderId()) && rightAction == 31007)
                && !(presenter.isGmailAccount() && rightAction == 31003 && !supportsFocusedInbox())
                && !(isInboxTab() && rightAction == 31007 && presenter.isGmailAccount())
                && !(isSwipeDeleteAllowed() && rightAction == 31003)
                && !(activity.isNoAccountSelected() && (rightAction == 31002 || rightAction == 31003 || rightAction == 31007))
                && !(rightAction == 31002 && isSwipeReadAllowed());

        boolean enableLeftAction = leftAction != 31001
                && !("ALL_MAIL".equals(presenter.getFolderId()) && leftAction == 31007)
                && !(presenter.isGmailAccount() && leftAction == 31003 && !supportsFocusedInbox())
                && !(isInboxTab() && leftAction == 31007 && presenter.isGmailAccount())
                && !(isSwipeDeleteAllowed() && leftAction == 31003)
                && !(activity.isNoAccountSelected() && (leftAction == 31002 || leftAction == 31003 || leftAction == 31007))
                && !(leftAction == 31002 && isSwipeReadAllowed());

        // swipe flags: 4 = left, 8 = right, 12 = both
        if (!enableLeftAction && !enableRightAction) {
            // Neither side usable: touch is detached and swipeFlags keeps its earlier value.
            setItemTouchEnabled(false);
        } else {
            // When only one side stays usable, its colour, label and icon are copied onto the
            // other side. Example: left 31001 with right enabled gives swipeFlags 8 and left
            // visuals equal to right.
            if (leftAction == 31001) {
                if (!enableRightAction) {
                    setItemTouchEnabled(false);
                } else {
                    setItemTouchEnabled(true);
                    swipeFlags = 8;
                    leftColor = rightColor;
                    leftLabel = rightLabel;
                    leftIconRes = rightIconRes;
                }
            } else if (rightAction == 31001) {
                if (!enableLeftAction) {
                    setItemTouchEnabled(false);
                } else {
                    setItemTouchEnabled(true);
                    swipeFlags = 4;
                    rightColor = leftColor;
                    rightLabel = leftLabel;
                    rightIconRes = leftIconRes;
                }
            } else {
                setItemTouchEnabled(true);
                if (!enableLeftAction) {
                    swipeFlags = 8;
                    leftColor = rightColor;
                    leftLabel = rightLabel;
                    leftIconRes = rightIconRes;
                } else if (!enableRightAction) {
                    swipeFlags = 4;
                    rightColor = leftColor;
                    rightLabel = leftLabel;
                    rightIconRes = leftIconRes;
                } else {
                    // Both sides usable, so both directions are allowed with their own visuals.
                    swipeFlags = 12;
                }
            }
        }
    }

    /**
     * Runs a folder reload the activity queued, refreshes the count, then rebuilds swipe settings
     * before preferences so any changes made elsewhere apply on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((HomeActivity) activity).pendingFolderReload) {
            ((HomeActivity) activity).reloadCurrentFolder();
        }
        activity.refreshFolderCount(presenter.getFolderId());
        updateSwipeActions();
        applyPreferenceChanges();
    }

    /**
     * setupList runs first so the adapter and helper exist. Missing arguments finish the host
     * activity. A folder without an account id switches the fragment to all-accounts mode.
     */
    @Override
    public void initViews(View rootView) {
        Log.i(getTagName(), presenter == null ? "null" : "presenter initial");
        setupList();
        Bundle arguments = getArguments();
        if (arguments == null) {
            this.activity.finish();
            return;
        }

        boolean hasMore = hasMoreMessages();
        activity.setHasMore(hasMore);
        // A one-element array holding whether the focused/other split should show, which is true
        // only when supported and enabled in the presenter.
        boolean[] relatedEmails = {
                supportsFocusedInbox() && presenter.isShowFocusedOthers()};
        activity.updateInboxCategory(relatedEmails[0]);

        if (!arguments.containsKey("arg_folder")) return;
        FolderItem folder = arguments.getParcelable("arg_folder");
        if (arguments.containsKey("arg_account_id")) {
            String accountId = arguments.getString("arg_account_id");
            presenter.setFolder(accountId, folder);
        }
        else {
            loadAllAccounts = true;
            presenter.setFolder(null, folder);
        }
    }

    /**
     * Builds the Dagger component from the app component and a module that receives this fragment
     * as its view, then injects into this fragment.
     */
    @Override
    public void injectDependencies() {
        DaggerFolderMessageComponent.Builder builder = DaggerFolderMessageComponent.builder();
        builder.appComponent(getComponent());
        builder.folderMessageModule(new FolderMessageModule(this));
        builder.build().inject(this);
    }

    /**
     * Hands the view-creation bundle to presenter.onSaveState before the base class runs.
     */
    @Override
    public void onViewCreated(View view, Bundle outState) {
        presenter.onSaveState(outState);
        super.onViewCreated(view, outState);
    }

    /**
     * The presenter restores its state before the base class restores the view hierarchy.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        presenter.onRestoreState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Passes the conversation to the activity only. The presenter's selected conversation stays as
     * it is.
     */
    @Override
    public void updateSelectedConversation(ConversationItem conversationItem) {
        activity.setCurrentItem(conversationItem);
    }
}
