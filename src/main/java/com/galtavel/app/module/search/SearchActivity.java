/*
 * Runs the mail search screen. The query field, the four filter chips (all, from, to, subject),
 * the attachment switch and the folder picker all change one shared FilterSearchItem. After each
 * filter change the non-empty query text is re-set so the search runs again. Results come back
 * through the SearchView callbacks and fill a FolderMessageAdapter that is created lazily. Opening
 * a result starts the detail screen, and the deleted and changed conversation ids it returns are
 * collected, passed to the presenter for updating and undo, and returned to the caller on back.
 * Filter state is saved to and restored from the instance-state bundle.
 */
package com.galtavel.app.module.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galtavel.app.adapter.FolderMessageAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.data.model.item.FilterSearchItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.element.CustomEditText;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.snackbar.Snackbar;

import app.api.callback.ListItemCallbacks;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.mvp.BasePresenter;
import app.search.presenter.SearchComponent;
import app.search.presenter.SearchModule;
import app.search.presenter.SearchPresenter;
import app.search.presenter.SearchView;
import app.search.presenter.SnackbarCallback;
import app.ui.callback.ActionResultListener;
import app.ui.callback.ViewCallback;
import app.format.ThemeUtils;
import app.constants.DateFormats;
import app.network.di.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class SearchActivity extends BaseActivity<SearchPresenter>
    implements SearchView<SearchPresenter>, ListItemCallbacks<BaseItem>, ActionResultListener<Object, ActionResultItem> {

  /**
   * Created in setupViews and read by the scroll listener through the static getLayoutManager
   * helper.
   */
  public LinearLayoutManager layoutManager;

  /**
   * The single filter object shared with the presenter through onSearchTextChanged. It is created
   * in setupViews, so restoreState and every click handler depend on setupViews having run first.
   */
  public FilterSearchItem filterSearchItem;
  /**
   * Used only when a reset batch of results is shown, and cleared to 0 after every batch.
   */
  public int pendingScrollPosition;
  /**
   * These lists grow across every return from the detail screen and are sent back to the caller in
   * onBackPressed. Changed ids are de-duplicated on each return, but deleted ids only at exit.
   */
  public ArrayList<String> deletedConversationIds = new ArrayList<>(), changedConversationIds = new ArrayList<>();
  /**
   * Written by showWarnings and read by showTransactionResult to choose which adapter row gets the
   * transaction result.
   */
  public int changedPosition;

  @BindView(R.id.swipeRefreshLayout) public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.coordinatorLayout) public CoordinatorLayout coordinatorLayout;
  @BindView(R.id.progressBarLayout) public RelativeLayout progressBarLayout;
  @BindView(R.id.rv_message) public RecyclerView rvFolderMessage;
  @BindView(R.id.iv_filter) public ImageView ivFilter;
  @BindView(R.id.et_search) public CustomEditText etSearch;
  @BindView(R.id.rl_empty) public RelativeLayout rlEmpty;
  @BindView(R.id.ll_filter_search) public LinearLayout llFilterSearch;
  @BindView(R.id.tv_all) public TextView tvAll;
  @BindView(R.id.tv_from) public TextView tvFrom;
  @BindView(R.id.tv_to) public TextView tvTo;
  @BindView(R.id.tv_subject) public TextView tvSubject;
  @BindView(R.id.sw_attachment) public Switch swAttachment;
  @BindView(R.id.tv_filter_folder) public TextView tvFilterFolder;
  @BindView(R.id.ll_all) public LinearLayout llAll;
  @BindView(R.id.ll_network_error) public LinearLayout llNetworkError;
  @BindView(R.id.toolbar) public Toolbar toolbar;

  public FolderMessageAdapter messageAdapter;

  public static LinearLayoutManager getLayoutManager(SearchActivity activity) {
    return activity.layoutManager;
  }

  public static BasePresenter getPresenter(SearchActivity activity) {
    return activity.presenter;
  }

  /**
   * The search screen is always opened for a result, because onBackPressed may send back the ids
   * of deleted and changed conversations.
   */
  public static void startForResult(BaseActivity context, int requestCode) {
    context.launchActivityForResult(SearchActivity.class, requestCode);
  }

  @Override public boolean shouldDisposeOnStop() {
    return false;
  }

  /**
   * Builds the search component from the app component and a SearchModule bound to this activity,
   * then injects presenter. setupViews calls presenter directly, so this injection must happen
   * first.
   */
  @Override public void onContentViewBound() {
    SearchComponent.Builder builder = SearchComponent.builder();
    builder.setAppComponent(getAppComponent());
    builder.setModule(new SearchModule(this));
    builder.build().inject(this);
  }

  @OnCheckedChanged(R.id.sw_attachment)
  public void OnCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // When the switch changes, the flag is stored and the search reruns through the same
    // clear-and-restore of the query text that applyFilter uses. A blank query triggers no search.
    if (buttonView.getId() == R.id.sw_attachment) {
      String searchText = etSearch.getText().toString().trim();
      filterSearchItem.setHasAttachment(isChecked);
      if (!TextUtils.isEmpty(searchText)) {
        etSearch.setText("");
        etSearch.setText(searchText);
      }
    }
  }

  @OnClick({ R.id.ll_filter, R.id.ll_filter_folder, R.id.iv_filter_folder, R.id.tv_all, R.id.tv_from, R.id.tv_to, R.id.tv_subject, R.id.tv_retry_network }) public void OnClick(
      View v) {
    String searchText = etSearch.getText().toString().trim();
    switch (v.getId()) {
      case R.id.iv_filter_folder:
      case R.id.ll_filter_folder:
        presenter.pickFolder();
        break;
      case R.id.ll_filter:
        // The icon is picked from the panel's current visibility before the toggle. If the panel
        // is shown it is about to hide and gets the outline icon; if hidden it gets the filled
        // one. startSearch then receives the inverted visibility.
        if (llFilterSearch.isShown())
          ivFilter.setImageDrawable(ThemeUtils.getThemeDrawable(this, R.attr.ic_filter_search));
        else
          ivFilter.setImageDrawable(ThemeUtils.getThemeDrawable(this, R.attr.ic_filter_search_fill));
        presenter.startSearch(!llFilterSearch.isShown());
        break;
      case R.id.tv_all:
        // Each chip case does nothing when its filter is already active, so tapping the selected
        // chip neither reruns the search nor restyles it.
        if (filterSearchItem.getFilterSearch() != FilterSearchItem.FILTER_SEARCH.ALL) {
          applyFilter(FilterSearchItem.FILTER_SEARCH.ALL, searchText);
          tvAll.setTypeface(ThemeUtils.getSemiBoldTypeface(SearchActivity.this));
          tvAll.setBackground(GlobalUtils.getDrawable(R.drawable.bg_filter_text));
          tvAll.setTextColor(GlobalUtils.getColor(R.color.colorPrimary));
        }
        break;
      case R.id.tv_from:
        if (filterSearchItem.getFilterSearch() != FilterSearchItem.FILTER_SEARCH.FROM) {
          // applyFilter always clears messageReceive, so the FROM case must set it back to true
          // after that call, not before it.
          applyFilter(FilterSearchItem.FILTER_SEARCH.FROM, searchText);
          filterSearchItem.setMessageReceive(true);
          tvFrom.setTypeface(ThemeUtils.getSemiBoldTypeface(SearchActivity.this));
          tvFrom.setBackground(GlobalUtils.getDrawable(R.drawable.bg_filter_text));
          tvFrom.setTextColor(GlobalUtils.getColor(R.color.colorPrimary));
        }
        break;
      case R.id.tv_to:
        if (filterSearchItem.getFilterSearch() != FilterSearchItem.FILTER_SEARCH.TO) {
          applyFilter(FilterSearchItem.FILTER_SEARCH.TO, searchText);
          tvTo.setTypeface(ThemeUtils.getSemiBoldTypeface(SearchActivity.this));
          tvTo.setBackground(GlobalUtils.getDrawable(R.drawable.bg_filter_text));
          tvTo.setTextColor(GlobalUtils.getColor(R.color.colorPrimary));
        }
        break;
      case R.id.tv_subject:
        if (filterSearchItem.getFilterSearch() != FilterSearchItem.FILTER_SEARCH.SUBJECT) {
          applyFilter(FilterSearchItem.FILTER_SEARCH.SUBJECT, searchText);
          tvSubject.setTypeface(ThemeUtils.getSemiBoldTypeface(SearchActivity.this));
          tvSubject.setBackground(GlobalUtils.getDrawable(R.drawable.bg_filter_text));
          tvSubject.setTextColor(GlobalUtils.getColor(R.color.colorPrimary));
        }
        break;
      case R.id.tv_retry_network:
        // With a network and an empty query, the only action is hiding the error banner. With a
        // query, the spinner is shown and presenter.loadMore is called. With no network a toast is
        // shown and the banner stays.
        if (NetworkUtils.isNetworkAvailable()) {
          if (TextUtils.isEmpty(etSearch.getText().toString().trim()))
            showOfflineState(false);
          else {
            showLoading(true);
            presenter.loadMore();
          }
        } else showToast(R.string.error_no_internet);
        break;
    }
  }

  /**
   * Puts every chip back in the regular, transparent, theme-coloured style. The caller then
   * highlights the chosen chip, which is why each click case styles its own chip after this call.
   */
  public final void applyFilter(FilterSearchItem.FILTER_SEARCH filterSearch, String searchText) {
    filterSearchItem.setFilterSearch(filterSearch);
    filterSearchItem.setMessageReceive(false);
    tvAll.setTypeface(ThemeUtils.getRegularTypeface(SearchActivity.this));
    tvAll.setBackgroundColor(GlobalUtils.getColor(android.R.color.transparent));
    tvAll.setTextColor(ThemeUtils.resolveThemeAttr(SearchActivity.this, R.attr.black_33_white));
    tvFrom.setTypeface(ThemeUtils.getRegularTypeface(SearchActivity.this));
    tvFrom.setBackgroundColor(GlobalUtils.getColor(android.R.color.transparent));
    tvFrom.setTextColor(ThemeUtils.resolveThemeAttr(SearchActivity.this, R.attr.black_33_white));
    tvTo.setTypeface(ThemeUtils.getRegularTypeface(SearchActivity.this));
    tvTo.setBackgroundColor(GlobalUtils.getColor(android.R.color.transparent));
    tvTo.setTextColor(ThemeUtils.resolveThemeAttr(SearchActivity.this, R.attr.black_33_white));
    tvSubject.setTypeface(ThemeUtils.getRegularTypeface(SearchActivity.this));
    tvSubject.setBackgroundColor(GlobalUtils.getColor(android.R.color.transparent));
    tvSubject.setTextColor(ThemeUtils.resolveThemeAttr(SearchActivity.this, R.attr.black_33_white));
    // Re-set the text so the search runs again with the new filter
    if (!TextUtils.isEmpty(searchText)) {
      etSearch.setText("");
      etSearch.setText(searchText);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    GlobalUtils.logAnalyticsEvent(SearchActivity.this, "Email_search");
    // The log records whether injection has already set presenter, since setupViews below uses it
    // without a null check.
    Log.i("SearchActivity", presenter == null ? "null" : "presenter initial");
    setupViews();
    // restoreState must run after setupViews, because it replays chip clicks and writes into
    // filterSearchItem, which setupViews creates.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }
  }

  public final void setupViews() {
    // Pull-to-refresh is turned off as a gesture, but showLoading still uses this layout's
    // refreshing indicator as the loading spinner.
    swipeRefreshLayout.setEnabled(false);
    etSearch.setImageClearButton(true);
    etSearch.setListener(new ViewCallback() {
      // When the field reports detachment, its text is replaced with
      // DateFormats.getEmptyPattern().
      @Override public void onViewDetached() {
        etSearch.setText(DateFormats.getEmptyPattern());
      }

      @Override public void onViewReady(View view) {
      }
    });
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ThemeUtils.styleToolbar(toolbar, false);
    if (!NetworkUtils.isNetworkAvailable())
      showOfflineState(true);
    layoutManager = new LinearLayoutManager(SearchActivity.this);
    rvFolderMessage.setLayoutManager(layoutManager);
    rvFolderMessage.setHasFixedSize(true);
    filterSearchItem = new FilterSearchItem();
    // The presenter receives the field and the same filterSearchItem instance that the click
    // handlers later change in place.
    presenter.onSearchTextChanged(etSearch, filterSearchItem);

    rvFolderMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      // This runs on every scroll event with no guard. Whenever the sum of the first two
      // layout-manager values is within DateFormats.getMaxItems() of the second value,
      // presenter.release() is called, so it can be called many times while that holds.
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = getLayoutManager(SearchActivity.this).getChildCount();
        int totalItemCount = getLayoutManager(SearchActivity.this).getItemCount();
        int firstVisibles = getLayoutManager(SearchActivity.this).findFirstVisibleItemPosition();
        if (((firstVisibleItem + firstVisibles) >= totalItemCount - DateFormats.getMaxItems()))
          ((SearchPresenter) getPresenter(SearchActivity.this)).release();
      }
    });
  }

  @Override public void showSearchStarted(boolean started) {
    // The folder name is filled in only when the panel opens, so filterSearchItem must already
    // hold a folder at that point.
    if (started) tvFilterFolder.setText(filterSearchItem.getFolder().displayName);
    llFilterSearch.setVisibility(started ? View.VISIBLE : View.GONE);
  }

  @Override public void showEmptyState(boolean show) {
    setViewVisible(rvFolderMessage, !show);
    setViewVisible(rlEmpty, show);
    // Switching between the list and the empty view also hides the progress overlay, so neither
    // outcome leaves the spinner showing.
    showProgress(false);
  }

  @Override public void showTransactionResult(ConversationItem conversationItem) {
    // Reinserts the row at changedPosition, the last position set by showWarnings, or 0 if
    // showWarnings has never run.
    messageAdapter.getItems().add(changedPosition, conversationItem); messageAdapter.notifyItemInserted(changedPosition);
  }

  @Override public void showSearchResults(List<ConversationItem> results, boolean isLoadMore) {
    // The adapter is made on the first batch of results with selection and search mode on, and
    // this activity handles its clicks through onItemClick.
    if (messageAdapter == null) {
      messageAdapter = new FolderMessageAdapter();
      messageAdapter.setSelectionEnabled(true);
      messageAdapter.setSearchMode(true);
      messageAdapter.setListener(SearchActivity.this);
      rvFolderMessage.setAdapter(messageAdapter);
    }
    // A fresh batch replaces the whole list, as for a new query or filter. A loadMore page is
    // appended to the end.
    if (!isLoadMore) {
      messageAdapter.replaceItems(results);
    } else {
      messageAdapter.addAllItems(results);
    }
    // Posting waits until the adapter change has been laid out. For example, with
    // pendingScrollPosition 15 and getLastPosition 30 a reset scrolls to row 15; if
    // getLastPosition were 10 it would not scroll. The value is cleared either way.
    rvFolderMessage.post(() -> {
      if (!isLoadMore && pendingScrollPosition != 0 && messageAdapter.getItemCount() - 1 > pendingScrollPosition)
        rvFolderMessage.smoothScrollToPosition(pendingScrollPosition);
      pendingScrollPosition = 0;
      showProgress(false);
    });
  }

  public final void restoreState(Bundle savedInstanceState) {
    // The stored int is an enum ordinal used as an index into values(), so reordering
    // FILTER_SEARCH would restore the wrong chip. Replaying OnClick restyles the chip only if it
    // differs from the current filter.
    if (savedInstanceState.containsKey("key_filter_search"))
      switch (FilterSearchItem.FILTER_SEARCH.values()[savedInstanceState.getInt("key_filter_search")]) {
        case ALL:
          OnClick(tvAll);
          break;
        case FROM:
          OnClick(tvFrom);
          break;
        case TO:
          OnClick(tvTo);
          break;
        case SUBJECT:
          OnClick(tvSubject);
          break;
      }
    // If setChecked changes the switch, it fires the OnCheckedChanged handler, which stores the
    // flag and reruns the search.
    if (savedInstanceState.containsKey("key_with_attachment"))
      swAttachment.setChecked(savedInstanceState.getBoolean("key_with_attachment"));
    // A null parcelable leaves the folder unset, and both the label and the search rerun are
    // skipped.
    if (savedInstanceState.containsKey("key_folder_filter")) {
      filterSearchItem.setFolder((FolderItem) savedInstanceState.getParcelable("key_folder_filter"));
      if (filterSearchItem.getFolder() != null) {
        String searchText = etSearch.getText().toString().trim();
        tvFilterFolder.setText(filterSearchItem.getFolder().displayName);
        if (!TextUtils.isEmpty(searchText)) {
          etSearch.setText("");
          etSearch.setText(searchText);
        }
      }
    }
    // The icon follows the saved panel state.
    if (savedInstanceState.containsKey("key_filter_show")) {
      llFilterSearch.setVisibility(savedInstanceState.getBoolean("key_filter_show") ? View.VISIBLE : View.GONE);
      ivFilter.setImageDrawable(GlobalUtils.getDrawable(
          savedInstanceState.getBoolean("key_filter_show") ? R.drawable.ic_filter_collapse : R.drawable.ic_filter_expand));
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("key_filter_show", llFilterSearch.isShown());
    // Written as an ordinal so that restoreState can index FILTER_SEARCH.values() with it.
    outState.putInt("key_filter_search", filterSearchItem.getFilterSearch().ordinal());
    outState.putBoolean("key_with_attachment", swAttachment.isChecked());
    outState.putParcelable("key_folder_filter", filterSearchItem.getFolder());
    super.onSaveInstanceState(outState);
  }

  @Override public void showLoading(boolean show) {
    swipeRefreshLayout.setRefreshing(show);
  }

  /**
   * Only forwards to showOfflineState.
   */
  @Override public void updateNetworkState(boolean visale) {
    showOfflineState(visale);
  }

  @Override public void showOfflineState(boolean show) {
    llNetworkError.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void showProgress(boolean show) {
    setViewVisible(progressBarLayout, show);
  }

  /**
   * A null view is ignored, and a hidden view uses GONE, which also removes it from layout.
   */
  public final void setViewVisible(View view, boolean visible) {
    if (view == null) return;
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override public void openFolderPicker(FolderItem defaultFolder, AccountItem accountItem) {
    // Opened with request code 2003 and the default folder's id as the preselected folder.
    // onDialogPositive checks for that same code.
    GlobalUtils.showFolderMappingDialog(this, 2003, accountItem, null, defaultFolder.id, this);
  }

  @Override public void onDialogPositive(int requestCode, ActionResultItem actionResultItem, Object extra,
      Dialog dialog) {
    // The picked folder is applied only for request code 2003 and only when a folder is already
    // set. The query is then re-set to rerun the search. The dialog is dismissed on every path.
    if (requestCode == 2003 && filterSearchItem
        .getFolder() != null) {
      String searchText = etSearch.getText().toString().trim();
      filterSearchItem.setFolder((FolderItem) actionResultItem.result);
      tvFilterFolder.setText(filterSearchItem.getFolder().displayName);
      if (!TextUtils.isEmpty(searchText)) {
        etSearch.setText("");
        etSearch.setText(searchText);
      }
    }
    dialog.dismiss();
  }

  @Override public void onDialogNegative(int requestCode, ActionResultItem actionResultItem, Object extra,
      Dialog dialog) {
    dialog.dismiss();
  }

  @Override
  public void showConversation(ConversationItem conversationItem) {
    // Opened with request code 2001 and view mode 902. The result returns through
    // onActivityResult, which sends code 2001 to handleActivityResult.
    MailDetailActivity.DetailParams params = new MailDetailActivity.DetailParams(SearchActivity.this, 2001);
    params.withViewMode(902);
    params.withAccountId(conversationItem.accountId);
    params.withConversationId(conversationItem.id);
    params.launch();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    switch (requestCode) {
      case 2001:
        handleActivityResult(resultCode, intent);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, intent);
        break;
    }
  }

  public final void handleActivityResult(int resultCode, Intent data) {
    // Only result codes 20100 and 20102 are handled, and any other code is ignored. The returned
    // id lists are added to the running lists before the presenter is told, so onBackPressed can
    // report every change made during this session.
    if (resultCode == 20100 || resultCode == 20102) {
      String transactionId = data.getStringExtra("result_extra_transaction_id");
      ArrayList<String> deletedConversations = data.getStringArrayListExtra("result_extra_deleted_conversations");
      ArrayList<String> changedConversations = data.getStringArrayListExtra("result_extra_changed_conversations");
      deletedConversationIds.addAll(deletedConversations);
      changedConversationIds.addAll(changedConversations);
      removeDuplicates(changedConversationIds);
      // If the undo extra is missing, 0 is passed to the presenter.
      int responseCode = data.getIntExtra("result_content_undo", 0);
      presenter
          .updateConversations(responseCode, transactionId, deletedConversations, changedConversations);
    }
  }

  @Override public void showErrorMessage(int errorMessage, String transactionId) {
    // The snackbar is wrapped in an Observable whose emitter is given to SnackbarCallback. The
    // subscription is registered with the presenter so it is disposed together with the
    // presenter's other work.
    presenter.addDisposable(Observable.<Integer>create(emitter -> {
      Snackbar snackbar = Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG);
      snackbar.setAction(R.string.text_undo, v -> {
        presenter.loadTransactionResults(transactionId);
        // Undo drops the most recently added deleted id, because that transaction is being
        // reversed.
        deletedConversationIds.remove(deletedConversationIds.size() - 1);
      });
      SnackbarCallback callback = new SnackbarCallback(SearchActivity.this, emitter);
      snackbar.addCallback(callback);
      snackbar.show();
    }).filter(integer -> integer == 2 || integer == 4).subscribe(value -> {
      notifyWidgetRefresh();
      presenter.syncTransaction(transactionId);
    }, t -> Log.e("Undo", "Error " + t.getMessage())));
  }

  /**
   * Removes later duplicates in place, keeping the first copy and the original order. j is not
   * advanced after a removal because the next element shifts into slot j. For example, [a, b, a,
   * a] becomes [a, b]. An empty or single-item list is left unchanged. The parameter name is
   * misleading: the method is used on both lists.
   */
  public final void removeDuplicates(ArrayList<String> deletedConversationIds) {
    for (int i = 0; i < deletedConversationIds.size() - 1; i++) {
      String str1 = deletedConversationIds.get(i);
      for (int j = i + 1; j < deletedConversationIds.size(); ) {
        String str2 = deletedConversationIds.get(j);
        if (TextUtils.equals(str1, str2)) deletedConversationIds.remove(j);
        else j++;
      }
    }
  }

  @Override public void showConversations(List<ConversationItem> conversations) {
    List<ConversationItem> allConversation = messageAdapter.getItems();
    int itemsCount = 0;
    List<Integer> conversationsChanged = new ArrayList<>();
    List<Integer> conversationsDeleted = new ArrayList<>();
    // Each incoming conversation is matched by id against the list from getItems, and only the
    // first match counts. Valid ones replace the entry in that list; invalid ones are marked for
    // removal.
    for (ConversationItem conversation : conversations) {
      String id = conversation.id;
      for (int i = 0; i < allConversation.size(); i++) {
        if (TextUtils.equals(allConversation.get(i).id, id)) {
          if (!conversation.isValidConversation()) {
            conversationsDeleted.add(i);
          } else {
            allConversation.set(i, conversation);
            conversationsChanged.add(i);
          }
          break;
        }
      }
    }
    // Change notifications are sent before any removal, while the collected positions still refer
    // to the unchanged list. If the adapter ends up empty, the empty state is shown.
    for (Integer position : conversationsChanged) messageAdapter.notifyItemChanged(position);
    Collections.sort(conversationsDeleted);
    for (Integer position : conversationsDeleted) messageAdapter.removeItemAt(position - itemsCount++);
    if (messageAdapter.getItemCount() == 0) showEmptyState(true);
  }

  @Override public void showWarnings(List<String> conversationIds) {
    List<ConversationItem> allConversation = messageAdapter.getItems();
    List<Integer> conversationToRemove = new ArrayList<>();
    // Positions are collected in ascending order. Each removal then subtracts the number already
    // removed, because earlier removals shift later rows up. For example, rows [2, 5] lead to
    // removeItem(2) and then removeItem(4).
    for (int i = 0; i < allConversation.size(); i++) {
      if (conversationIds.contains(allConversation.get(i).id)) conversationToRemove.add(i);
    }
    int itemsRemoved = 0;
    for (Integer position : conversationToRemove) {
      changedPosition = position;
      messageAdapter.removeItemAt(position - itemsRemoved++);
    }
  }

  @Override public void onItemClick(int requestCode, BaseItem baseItem, View referenceView, int index) {
    if (requestCode == 2001) {
      ConversationItem conversationItem = (ConversationItem) baseItem;
      // The preference defaults to true. Online items go to presenter.openOnlineConversation or
      // openStoredConversation. Offline items go to openOfflineConversation or straight to
      // showConversation.
      boolean isRelatedMessageLoadingEnabled = PreferenceStore.getBoolean("key_show_related_email", true);
      if (conversationItem.isOnline()) {
        if (isRelatedMessageLoadingEnabled) presenter.openOnlineConversation(conversationItem.id);
        else presenter.openStoredConversation(conversationItem);
      } else {
        if (isRelatedMessageLoadingEnabled) presenter.openOfflineConversation(conversationItem.id);
        else showConversation(conversationItem);
      }
    }
  }

  @Override public void onBackPressed() {
    // When any conversation was deleted or changed, the activity finishes with RESULT_OK and both
    // id lists instead of the normal back action. Deleted ids are de-duplicated here, changed ids
    // on each return.
    if (!deletedConversationIds.isEmpty() || !changedConversationIds.isEmpty()) {
      Intent result = new Intent();
      removeDuplicates(deletedConversationIds);
      result.putStringArrayListExtra("result_extra_deleted_conversations", deletedConversationIds);
      result.putStringArrayListExtra("result_extra_changed_conversations", changedConversationIds);
      setResult(Activity.RESULT_OK, result);
      finish();
    }
    else super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's home button goes through onBackPressed, so collected results are returned on
    // this path too.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
