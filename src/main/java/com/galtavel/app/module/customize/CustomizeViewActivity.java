/*
 * Lets the user reorder one account's folders by dragging, add a folder through a name dialog, and
 * toggle the unified inbox when that option is offered. The account id and unified-inbox flag
 * arrive as intent extras and are passed to the presenter in setupRecycler; the presenter answers
 * through showFolders and setUnifiedInbox. The adapter's current order and the checkbox state are
 * saved either in finish or, if the activity is destroyed without finishing, in onDestroy. The
 * finished flag keeps both from saving. Touch and scroll listeners reset row backgrounds after a
 * tap or while scrolling.
 */
package com.galtavel.app.module.customize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.customize.inject.CustomizeModule;
import app.customize.inject.CustomizePresenter;
import app.customize.inject.CustomizeView;
import app.customize.inject.DaggerCustomizeComponent;
import app.format.ThemeUtils;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import java.util.List;

public class CustomizeViewActivity extends BaseActivity<CustomizePresenter>
        implements CustomizeView<CustomizePresenter>,
        ActionResultListener<Object, ActionResultItem> {
    public CustomizeViewAdapter adapter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.rvFolder)
    public RecyclerView rvFolder;

    @BindView(R.id.unifiedInboxLayout)
    public View unifiedInboxLayout;
    @BindView(R.id.cbShowUnifiedInbox)
    public CheckBox cbShowUnifiedInbox;

    /**
     * True only between finish and the next onResume, and onDestroy saves only while it is false.
     * Example: back pressed leads to finish, which saves and sets true, so onDestroy skips. If the
     * activity is destroyed without finish, the flag is still false and onDestroy saves.
     */
    public boolean finished;

    /**
     * Both extras are read back in setupRecycler; if the unified-inbox extra is absent, the flag
     * defaults to false.
     */
    public static void start(Activity activity, String accountKey, boolean hasUnifiedInbox, int requestCode) {
        Intent intent = new Intent(activity, CustomizeViewActivity.class);
        intent.putExtra("extra_account_id", accountKey);
        intent.putExtra("extra_has_unified_inbox", hasUnifiedInbox);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onContentViewBound() {
        DaggerCustomizeComponent.builder()
                .appComponent(getAppComponent())
                .customizeModule(new CustomizeModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void setupActionBar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }
    }

    @Override
    public void showFolders(List<FolderItem> folders) {
        // This is the inner adapter; the RecyclerView displays the drag-sort wrapper built around
        // it.
        adapter.setItems(folders);
    }

    @Override
    public void setUnifiedInbox(boolean available, boolean unifiedInbox) {
        // When unavailable the whole row is hidden, but the checkbox is still set, and its state
        // is still saved in finish and onDestroy.
        unifiedInboxLayout.setVisibility(available ? View.VISIBLE : View.GONE);
        cbShowUnifiedInbox.setChecked(unifiedInbox);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_view);
        Log.i("FolderManagement", (presenter == null) ? "null" : "presenter initial");

        //dragSort
        setupRecycler();
    }

    public RecyclerViewDragDropManager dragSortHelper;

    /**
     * Order matters here. The adapter and listeners exist before the wrapped adapter is set, and
     * the drag-sort manager is attached only after the RecyclerView has its adapter. The presenter
     * is told the account last, so its showFolders answer finds the adapter ready.
     */
    public final void setupRecycler() {
        setupActionBar();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        dragSortHelper = new RecyclerViewDragDropManager();

        adapter = new CustomizeViewAdapter();

        rvFolder.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                CustomizeViewActivity.forwardTouch(CustomizeViewActivity.this, rv, e);
                // Returns the default value of SimpleOnItemTouchListener, so this listener only
                // observes touches and never takes them from the rows.
                return super.onInterceptTouchEvent(rv, e);
            }
        });

        RecyclerView.Adapter wrappedAdapter = dragSortHelper.createWrappedAdapter(adapter);
        DraggableItemAnimator animator = new DraggableItemAnimator();

        rvFolder.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CustomizeViewActivity.forwardScroll(CustomizeViewActivity.this, recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        rvFolder.setLayoutManager(layoutManager);
        rvFolder.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        rvFolder.setItemAnimator(animator);

        dragSortHelper.attachRecyclerView(rvFolder);

        Intent intent = getIntent();
        String accountId = intent.getStringExtra("extra_account_id");
        boolean hasUnifiedInbox = intent.getBooleanExtra("extra_has_unified_inbox", false);
        presenter.initAccount(accountId, hasUnifiedInbox);
    }

    /**
     * Static bridges called by the anonymous listeners; each one passes the event to the instance
     * method.
     */
    public static void forwardTouch(CustomizeViewActivity activity, RecyclerView v, MotionEvent e) {
        activity.resetPressedBackground(v, e);
    }

    public static void forwardScroll(CustomizeViewActivity activity, RecyclerView view, int scrollState) {
        activity.updateItemBackgrounds(view, scrollState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customize_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.actionAddFolder:
                // This activity is the dialog's listener, so confirming arrives in onDialogPositive
                // and cancelling in onDialogNegative.
                GlobalUtils.showFolderNameDialog(CustomizeViewActivity.this, 2000, null, null, this);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Cleared on resume, so a later destroy without finish saves again.
        finished = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Skipped after finish, which has already saved the same list.
        if (!finished) {
            List<FolderItem> folders = adapter.getItems();
            presenter.saveFolders(folders, cbShowUnifiedInbox.isChecked());
        }
        super.onDestroy();
    }

    @Override
    public void onDialogPositive(int dialogId, ActionResultItem data, Object sender, Dialog dialog) {
        // The dialog's result becomes the folder name through String.valueOf before it goes to the
        // presenter.
        presenter.createFolder(String.valueOf(data.result));
        dialog.dismiss();
    }

    @Override
    public void onDialogNegative(int dialogId, ActionResultItem data, Object sender, Dialog dialog) {
        dialog.dismiss();
    }

    public final void updateItemBackgrounds(RecyclerView v, int e) {
        // Acts only while the list is scrolling and no row is being dragged. It then repaints
        // every visible row's rootView with the theme's backgroundWindow color.
        if (e == RecyclerView.SCROLL_STATE_IDLE)
            return;
        if (dragSortHelper.isDragging())
            return;
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            // reset background
            View rootView = child.findViewById(R.id.rootView);
            rootView.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.backgroundWindow));
        }
    }

    public final void resetPressedBackground(RecyclerView v, MotionEvent e) {
        // Acts only on ACTION_UP and only on the row under the touch point, resetting its rootView
        // to the normal-state color. A touch that lands between rows finds no child and does
        // nothing.
        if (v == null) return;
        if (e.getAction() != MotionEvent.ACTION_UP)
            return;
        View child = v.findChildViewUnder(e.getX(), e.getY());
        if (child == null) return;
        View rootView = child.findViewById(R.id.rootView);
        // reset background
        if (rootView != null)
            rootView.setBackgroundResource(R.color.bg_item_normal_state);
    }

    @Override
    public void finish() {
        List<FolderItem> folders = adapter.getItems();
        // RESULT_OK is set only when saveFolders returns true; otherwise the caller gets the
        // default result.
        if (presenter.saveFolders(folders, cbShowUnifiedInbox.isChecked())) {
            setResult(Activity.RESULT_OK);
        }
        // Set before super.finish, so the onDestroy that follows does not save a second time.
        finished = true;
        super.finish();
    }
}
