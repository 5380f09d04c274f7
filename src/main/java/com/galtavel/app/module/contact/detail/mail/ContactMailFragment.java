/*
 * Lists the mail conversations of the contact shown by the host detail activity, with paging,
 * in-place updates and a snackbar undo. initRecyclerView sets up the adapter and a scroll listener
 * that asks for more pages, then has the presenter load mail for the contact's addresses. The
 * overridden view methods receive the results: they append or replace pages, remove ids, update or
 * drop changed conversations, and reinsert a merged one. Clicking a conversation opens the mail
 * detail screen with request 2001. Its result goes through handleUndoResult, which records deleted
 * and changed ids in the two lists and passes them to the presenter.
 */
package com.galtavel.app.module.contact.detail.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.adapter.FolderMessageAdapter;
import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;
import com.galtavel.app.module.detail.MailDetailActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import app.contact.mail.DaggerContactMailComponent;
import app.contact.mail.ContactMailModule;
import app.contact.mail.ContactMailPresenter;
import app.contact.mail.ContactMailView;
import app.contact.mail.UndoSnackbarCallback;
import app.mvp.BaseFragment;
import app.constants.DateFormats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class ContactMailFragment extends BaseFragment<ContactDetailActivity, ContactMailPresenter> implements ContactMailView<ContactMailPresenter>, ListItemCallbacks {
    @BindView(R.id.rv_contact_mail)
    public RecyclerView rvContactMail;

    @BindView(R.id.progressBarLayout)
    public RelativeLayout progressBarLayout;

    @BindView(R.id.rl_empty)
    public RelativeLayout rlEmpty;

    @BindView(R.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;

    /**
     * Accumulates deleted conversation ids across results, duplicates kept; the snackbar's undo
     * action drops the most recently added entry.
     */
    public ArrayList<String> deletedIds = new ArrayList<>();

    /**
     * Accumulates changed conversation ids; removeDuplicates runs after each addition, so every id
     * appears once.
     */
    public ArrayList<String> changedIds = new ArrayList<>();

    public FolderMessageAdapter adapter;

    public LinearLayoutManager layoutManager;

    /**
     * Holds the last original position removed by showEmailIds, and showMergedConversation inserts
     * at this index.
     */
    public int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_mail;
    }

    public static ContactMailFragment newInstance(Bundle args) {
        ContactMailFragment contactMailFragment = new ContactMailFragment();
        contactMailFragment.setArguments(args);
        return contactMailFragment;
    }

    @Override
    public void initViews(View view) {
        Log.i(getTagName(), (presenter == null) ? "null" : "presenter initial");
        initRecyclerView();
    }

    @Override
    public void injectDependencies() {
        DaggerContactMailComponent.builder()
                .setAppComponent(getComponent())
                .setModule(new ContactMailModule(this))
                .build()
                .inject(this);
    }

    /**
     * onActivityResult passes the activity's result code in as requestCode, so only results 20100
     * and 20102 are handled; any other returns before data is read.
     */
    public final void handleUndoResult(int requestCode, Intent data) {
        if (requestCode != 20100
                && requestCode != 20102)
            return;

        // Deleted and changed conversations returned with the result
        String token = data.getStringExtra("result_extra_transaction_id");
        ArrayList<String> resultConversations = data.getStringArrayListExtra("result_extra_deleted_conversations");
        ArrayList<String> sourceConversations = data.getStringArrayListExtra("result_extra_changed_conversations");

        // Add conversations to undo stack
        deletedIds.addAll(resultConversations);
        changedIds.addAll(sourceConversations);
        removeDuplicates(changedIds);

        // The undo type is 0 when the result carries no such extra.
        int type = data.getIntExtra("result_content_undo", 0);
        presenter.updateDetails(type, token, resultConversations, sourceConversations);
    }

    /**
     * Removes repeats in place, keeping the first occurrence. j advances only when nothing was
     * removed, because a removal shifts the next element into slot j. For example, [a,b,a,c,b]
     * becomes [a,b,c]. TextUtils.equals treats two nulls as equal.
     */
    public final void removeDuplicates(ArrayList<String> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            String key = list.get(i);
            for (int j = i + 1; j < list.size(); ) {
                if (TextUtils.equals(key, list.get(j)))
                    list.remove(j);
                else
                    j = j + 1;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2001, the code onItemClick launches with, is handled here; other codes go
        // to the base class.
        switch (requestCode) {
            case 2001:
                handleUndoResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Release the list and its adapter
        RecyclerView rvContactMail = this.rvContactMail;
        // The adapter is detached before the fields are nulled, so the RecyclerView stops holding
        // it.
        if (rvContactMail != null) {
            rvContactMail.setAdapter(null);
            this.rvContactMail = null;
        }
        adapter = null;
        layoutManager = null;
        super.onDestroyView();
    }

    @Override
    public void appendConversations(List<ConversationItem> data, boolean append) {
        // append true adds a further page at the end, while false replaces the whole list.
        if (append)
            adapter.addAllItems(data);
        else
            adapter.replaceItems(data);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        rlEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rvContactMail.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Any final state, empty or not, also hides the progress layout.
        showLoading(false);
    }

    @Override
    public void showLoading(boolean isLoading) {
        progressBarLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmailIds(List<String> removalIds) {
        // Positions are collected in ascending order first, then removed with offset t for the
        // earlier removals. For matches at 2 and 5, the calls are removeItemAt(2) and then
        // removeItemAt(4), leaving selectedPosition at 5.
        List<ConversationItem> adapterItems = adapter.getItems();
        List<Integer> removalPositions = new ArrayList<>();
        int t = 0;
        for (int i = 0; i < adapterItems.size(); i++) {
            String id = adapterItems.get(i).id;
            if (removalIds.contains(id))
                removalPositions.add(i);
        }

        for (Integer p : removalPositions) {
            selectedPosition = p;
            adapter.removeItemAt(p - t);
            t = t + 1;
        }
    }

    @Override
    public void showHeader(int stringId, String token) {
        // The snackbar's dismiss events are emitted through UndoSnackbarCallback. Only a timeout,
        // or being replaced by another snackbar, commits the change by refreshing the widget and
        // syncing the transaction. Tapping undo dismisses with the action event, which the filter
        // drops, so an undone change is not synced. The subscription is handed to the presenter.
        presenter.addDisposable(Observable.<Integer>create(emitter -> {
           Snackbar snackbar = Snackbar.make(coordinatorLayout, stringId, Snackbar.LENGTH_LONG);
           snackbar.setAction(R.string.text_undo, v -> {
               presenter.updateTransactionMessages(token);
               deletedIds.remove(deletedIds.size() - 1);
           });
           snackbar.addCallback(new UndoSnackbarCallback(this, emitter));
           snackbar.show();
        }).filter(type -> type == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT
                                || type == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE)
                                .subscribe(type -> {
                                    activity.notifyWidgetRefresh();
                                    presenter.syncTransaction(token);
                                }, err -> Log.e("Undo", "Error " + err.getMessage())));
    }

    @Override
    public void showConversations(List<ConversationItem> changeConversations) {
        List<ConversationItem> adapterItems = adapter.getItems();
        List<Integer> changePositions = new ArrayList<>();
        List<Integer> removePositions = new ArrayList<>();

        // Change conversations
        for (ConversationItem changeConversation : changeConversations) {
            String changeId = changeConversation.id;

            for (int adapterPos = 0; adapterPos < adapterItems.size(); adapterPos++) {
                ConversationItem adapterItem = adapterItems.get(adapterPos);
                if (TextUtils.equals(adapterItem.id, changeId)) {
                    if (!changeConversation.isValidConversation()) {
                        removePositions.add(adapterPos);
                        break;
                    }

                    adapterItems.set(adapterPos, changeConversation);
                    changePositions.add(adapterPos);
                    break;
                }
            }
        }

        int r = 0;
        // Redraws run before any removal, so the collected positions still match the list.
        for (Integer p : changePositions) {
            adapter.notifyItemChanged(p);
        }

        // Each removal shifts the following positions down by one
        Collections.sort(removePositions);
        for (Integer p : removePositions) {
            adapter.removeItemAt(p - r);
            r = r + 1;
        }

        // Removing the last conversation switches to the empty state.
        if (adapter.getItemCount() == 0)
            showEmpty(true);
    }

    @Override
    public void showMergedConversation(ConversationItem conversationItem) {
        adapter.insertItem(selectedPosition, conversationItem);
    }

    public void initRecyclerView() {
        // A new adapter is created for each view, because onDestroyView nulls the old one.
        adapter = new FolderMessageAdapter();
        adapter.setEndReached(true);
        adapter.setListener(this);
        adapter.setSearchMode(true);
        layoutManager = new LinearLayoutManager(activity);

        rvContactMail.setLayoutManager(layoutManager);
        rvContactMail.setHasFixedSize(true);
        rvContactMail.setAdapter(adapter);

        rvContactMail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only delegates; paging is driven by onScrolled.
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int count = layoutManager.getItemCount();
                int visibleThreshold = DateFormats.getMaxItems();

                // For example, with first visible 10, 8 children, 30 items and a threshold of 20,
                // 18 >= 10 triggers a load. The call is posted so it runs after the current scroll
                // callback rather than inside it, and it can repeat on every scroll event while
                // the condition holds.
                if (firstVisibleItem + layoutManager.getChildCount() >= count - visibleThreshold)
                    rvContactMail.post(() -> presenter.loadMore());
            }
        });

        ContactItem contactItem = activity.getContactItem();
        List<String> addresses = GlobalUtils.getRecipientAddresses(contactItem.emailAddresses);
        // The addresses are copied into a new ArrayList before they are passed to the presenter.
        presenter.loadContactMails(new ArrayList<>(addresses));
    }

    /**
     * When a conversation is clicked, open mail detail activity for it
     * @param requestCode  request code of the Mail Detail Activity result
     * @param item         type {@link BaseItem} to be cast to ConversationItem
     * @param view         view did the click
     * @param position     index of item
     */
    @Override
    public void onItemClick(int requestCode, BaseItem item, View view, int position) {
        ConversationItem conversationData;
        MailDetailActivity.DetailParams startIntent;

        // Only request 2001 opens the detail screen, and its result returns through
        // onActivityResult with that same code; other codes are ignored.
        switch (requestCode) {
            case 2001:
                conversationData = (ConversationItem) item;
                startIntent = new MailDetailActivity.DetailParams(this, 2001);
                startIntent.withViewMode(902);
                startIntent.withAccountId(conversationData.accountId);
                startIntent.withConversationId(conversationData.id);
                startIntent.launch();

                break;
        }
    }
}
