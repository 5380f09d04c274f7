/*
 * Lets the user pick the action assigned to left and right swipes, stored as int ids in
 * PreferenceStore under "key_swipe_left_action" and "key_swipe_right_action". Tapping a row asks
 * the presenter for that key's actions; showSwipeActions picks the dialog title from the key, and
 * showSwipeActionDialog lists the actions in a RecyclerView. The key travels as the dialog's data,
 * so onDialogPositive knows which subtitle and preference to update. Back and the home button go
 * through presenter.onCancel, and showSelectedAction is the callback that finishes the screen.
 */
package com.galtavel.app.module.setting.swipeactions;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.adapter.SwipeActionsAdapter;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.prefs.PreferenceStore;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import e.e.a.j.i.swipeactions.SwipeAction;
import e.e.a.j.i.swipeactions.SwipeActionsComponent;
import e.e.a.j.i.swipeactions.SwipeActionsModule;
import e.e.a.j.i.swipeactions.SwipeActionsPresenter;
import e.e.a.j.i.swipeactions.SwipeActionsView;

import java.util.List;

public class SwipeActionsSettingActivity
        extends BaseActivity<SwipeActionsPresenter>
        implements SwipeActionsView<SwipeActionsPresenter>, ActionResultListener {

    @BindView(com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.subtitleSwipeRight)
    public TextView subtitleSwipeRight;

    @BindView(R.id.subtitleSwipeLeft)
    public TextView subtitleSwipeLeft;

    @Override
    public void onContentViewBound() {
        SwipeActionsComponent.newBuilder()
                .appComponent(getAppComponent())
                .module(new SwipeActionsModule(this))
                .build()
                .inject(this);
    }

    public static void launch(BaseActivity fromActivity) {
        fromActivity.launchActivity(SwipeActionsSettingActivity.class);
    }

    @Override
    public void onBackPressed() {
        // The presenter is told before super.onBackPressed closes the screen.
        presenter.onCancel();
        super.onBackPressed();
    }

    @OnClick(R.id.rlSwipeLeft)
    public void onSwipeLeft() {
        presenter.loadSwipeActions("key_swipe_left_action");
    }

    @OnClick(R.id.rlSwipeRight)
    public void onSwipeRight() {
        presenter.loadSwipeActions("key_swipe_right_action");
    }

    @Override
    public void showSwipeActions(String key, List<SwipeAction> swipeActions) {
        // Only the exact right-swipe key gets the right title; every other key is shown with the
        // left title.
        if (key.equals("key_swipe_right_action"))
            showSwipeActionDialog(getString(R.string.setting_set_swiping_actions_right), swipeActions, key, this);
        else
            showSwipeActionDialog(getString(R.string.setting_set_swiping_actions_left), swipeActions, key, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_actions_setting);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.setting_swipe_actions);
            bar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, false);
        }

        // Subtitles are read straight from preferences, so they show saved choices or the defaults
        // before any dialog opens.
        updateSubtitles();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Unlike onBackPressed, this does not call super, so the screen closes only through what
        // onCancel leads to, such as showSelectedAction.
        presenter.onCancel();
        return true;
    }

    public void updateSubtitles() {
        // 31004 and 31003 are the default action ids for right and left swipes
        subtitleSwipeRight.setText(DisplayUtils.getSwipeActionLabel(PreferenceStore.getInt("key_swipe_right_action", 31004), "key_swipe_right_action"));
        subtitleSwipeLeft.setText(DisplayUtils.getSwipeActionLabel(PreferenceStore.getInt("key_swipe_left_action", 31003), "key_swipe_left_action"));
    }

    public void showSwipeActionDialog(String title, List<SwipeAction> swipeActions, String key, ActionResultListener listener) {
        // If no dialog is returned, nothing is shown and the tap has no visible effect.
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_swipe_actions);

        if (dialog != null) {
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            TextView bt_cancel = dialog.findViewById(R.id.bt_cancel);
            TextView bt_ok = dialog.findViewById(R.id.bt_ok);
            RecyclerView rv_action_swipe = dialog.findViewById(R.id.rv_action_swipe);

            rv_action_swipe.setLayoutManager(new LinearLayoutManager(this));
            rv_action_swipe.setHasFixedSize(true);

            SwipeActionsAdapter adapter = new SwipeActionsAdapter();
            adapter.replaceItems(swipeActions);
            rv_action_swipe.setAdapter(adapter);

            // Both buttons report action code 0, which no handler here checks.
            bt_cancel.setOnClickListener(v -> listener.onDialogNegative(0, null, null, dialog));
            bt_ok.setOnClickListener(v -> {
                // Confirms the first selected item only; if none is selected, no callback runs and
                // the dialog stays open.
                for (int i=0; i< adapter.getItems().size(); i++)
                    if (adapter.getItems().get(i).isSelected()) {
                        // Passes the key as data, which onDialogPositive compares to decide which
                        // preference to write.
                        listener.onDialogPositive(0, adapter.getItems().get(i), key, dialog);
                        break;
                    }
            });

            dialog.show();
        }
    }

    @Override
    public void showSelectedAction(int result) {
        // Only RESULT_OK is set; any other value finishes without setResult, so the caller gets
        // the default RESULT_CANCELED.
        if (result == Activity.RESULT_OK)
            setResult(result);

        finish();
    }

    @Override
    public void onDialogPositive(int actionCode, Object result, Object data, Dialog dialog) {
        // The two checks are independent; data matching neither key only dismisses the dialog.
        if (data.equals("key_swipe_right_action")) {
            subtitleSwipeRight.setText(((SwipeAction)result).getTitle());
            // The choice is saved as soon as it is confirmed, not when the screen closes, so a
            // later cancel does not undo it here.
            PreferenceStore.putInt("key_swipe_right_action", ((SwipeAction)result).getId());
        }
        if (data.equals("key_swipe_left_action")) {
            subtitleSwipeLeft.setText(((SwipeAction)result).getTitle());
            PreferenceStore.putInt("key_swipe_left_action", ((SwipeAction)result).getId());
        }
        dialog.dismiss();
    }

    @Override
    public void onDialogNegative(int actionCode, Object result, Object data, Dialog dialog) {
        dialog.dismiss();
    }
}
