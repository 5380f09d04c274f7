/*
 * Runs the sync setup screen for one mail account, where the user picks how many days of mail to
 * sync and which folders, and sync is then started. onCreate reads the account id and a
 * call-source code from the intent, asks the presenter to load folders and shows the stored day
 * count. Clicks are forwarded to the presenter. The view callbacks (showLoading, showFolders,
 * showFolderCount, hideLoading) open the days dialog or the folder popup, update labels, or leave
 * the screen. The call-source code decides whether leaving opens the account list and clears the
 * task or simply finishes, and every finish() starts a sync.
 */
package com.galtavel.app.module.login.accountsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galtavel.app.adapter.MultipleLevelAdapter.MultipleLevelItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.login.accountsetting.AccountSettingModule;
import app.login.accountsetting.AccountSettingPresenter;
import app.login.accountsetting.AccountSettingView;
import app.login.accountsetting.DaggerAccountSettingComponent;
import app.prefs.PreferenceStore;
import rx.functions.Action1;

import java.util.List;

public class AccountSettingActivity extends BaseActivity<AccountSettingPresenter> implements AccountSettingView<AccountSettingPresenter>, ActionResultListener<Object, ActionResultItem> {
    
    @BindView(R.id.txtDaysToSync)
    public TextView txtDaysToSync;
    @BindView(R.id.txtFoldersToSync)
    public TextView txtFoldersToSync;
    
    public String accountId;
    public int callSource;
    
    /**
     * Case 1001 has no break, so it falls into 1002: both start sync, open the account list and
     * finish every activity in the caller's task. Any other code only starts sync and leaves the
     * caller open.
     */
    public static void finishAfterSync(BaseActivity callerActivity, final String accountId, int callSource) {
        switch (callSource) {
            case 1001: {
            }
            case 1002: {
                startSync(callerActivity, accountId);
                ListAccountActivity.start(callerActivity);
                callerActivity.finishAffinity();
                break;
            }
            default: {
                startSync(callerActivity, accountId);
                break;
            }
        }
    }
    
    /**
     * The adapter shows the passed list itself, and each row's checkbox writes isSelected straight
     * into these items. Save therefore hands the same, already-edited list to the callback. Cancel
     * only dismisses, and any ticks made before it stay on the items.
     */
    public static void showFolderSyncPopup(Context context, final List<MultipleLevelItem> folders, final Action1<List<MultipleLevelItem>> callback) {
        final View dialogView = View.inflate(context, R.layout.popup_folder_sync, null);
        final RecyclerView rvFolders = (RecyclerView) dialogView.findViewById(R.id.rvFolders);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(new RecyclerView.Adapter<FolderSyncHolder>() {
            @Override
            public FolderSyncHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflating with the parent but attachToRoot false gives the row its layout params
                // while leaving attachment to RecyclerView.
                final View itemView = LayoutInflater.from(context).inflate(R.layout.item_sync_folder, parent, false);
                return new FolderSyncHolder(itemView);
            }
            
            @Override
            public int getItemCount() {
                return folders.size();
            }
            
            @Override
            public void onBindViewHolder(FolderSyncHolder holder, int position) {
                holder.bindItem(folders.get(position));
            }
        });
        
        // The dialog is built before the button listeners so both lambdas can capture and dismiss
        // it.
        final AlertDialog dialog = (new AlertDialog.Builder(context))
                .setView(dialogView)
                .create();
        
        dialogView.findViewById(R.id.btnSave).setOnClickListener(v -> {
            callback.call(folders);
            dialog.dismiss();
        });
        
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    
    public static void startSync(Context context, final String accountId) {
        SyncDataService.startAccountFullSync(context, accountId);
    }

    /**
     * Opens the sync setup of one account; callSource picks how the screen is left (see
     * hideLoading and onBackPressed).
     */
    public static void start(BaseActivity activity, String accountId, int callSource) {
        activity.launchActivityWithBundle(AccountSettingActivity.class, createBundle(accountId, callSource));
    }

    /**
     * The request code doubles as the call source, so 1003 finishes back to the caller.
     */
    public static void startForResult(BaseActivity activity, String accountId, int requestCode) {
        activity.launchActivityWithBundleForResult(AccountSettingActivity.class, createBundle(accountId, requestCode), requestCode);
    }

    public static Bundle createBundle(String accountId, int callSource) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_account_id", accountId);
        bundle.putInt("extra_acivity_call", callSource);
        return bundle;
    }
    
    @Override
    public void showLoading() {
        // The days dialog reports back through this activity's onDialogPositive or onDialogNegative,
        // since the activity is passed as its listener.
        GlobalUtils.showSyncDaysDialog(this,
                getString(R.string.login_day_to_sync),
                accountId, this);
    }
    
    @Override
    public void hideLoading() {
        // 1001 falls through to 1002: sync, account list, then the whole task is finished. 1000
        // and 1003 call finish(), which starts the sync itself. Any other code leaves the screen
        // open.
        switch (callSource) {
            case 1001: {
            }
            case 1002: {
                startSync(AccountSettingActivity.this, accountId);
                ListAccountActivity.start(AccountSettingActivity.this);
                finishAffinity();
                break;
            }
            case 1000: {
            }
            case 1003: {
                finish();
                break;
            }
        }
    }
    
    @Override
    public void onContentViewBound() {
        // Builds the screen's component from the app component and a module wrapping this
        // activity, then injects this activity's dependencies.
        DaggerAccountSettingComponent.builder()
                .appComponent(getAppComponent())
                .accountSettingModule(new AccountSettingModule(this))
                .build()
                .inject(this);
    }
    
    @Override
    public void showFolderCount(int count) {
        // count serves both to pick the plural form and as the format argument, so a count of 1
        // selects the singular text filled with 1.
        final String text = getResources().getQuantityString(R.plurals.text_sync_folders, count, count);
        txtFoldersToSync.setText(text);
    }
    
    @Override
    public void showFolders(List<MultipleLevelItem> folders) {
        // The presenter receives the edited folder list only when the popup's Save is pressed.
        showFolderSyncPopup(this, folders, presenter::onFoldersSelected);
    }
    
    @Override
    public void onDialogNegative(int requestCode, ActionResultItem data, Object organizer, Dialog dialog) {
        dialog.dismiss();
    }
    
    @Override
    public void onDialogPositive(int requestCode, ActionResultItem data, Object organizer, Dialog dialog) {
        // Only request code 1001 is handled. The key is built the same way updateDaysToSyncText
        // reads it, and a non-numeric result makes Integer.valueOf throw NumberFormatException.
        if (requestCode == 1001) {
            PreferenceStore.putInt("key_days_sync" + organizer.toString(),
                    Integer.valueOf(data.result.toString()));
            updateDaysToSyncText(organizer.toString());
        }
    }
    
    @Override
    public void finish() {
        // Every path that finishes this screen, including back and hideLoading, starts a sync for
        // accountId before closing.
        startSync(this, accountId);
        super.finish();
    }
    
    public void updateDaysToSyncText(String email) {
        // Unset values read as 60. The value 99 is displayed with the "all" string, and any other
        // value, such as 30, is formatted through R.string.days as a day count.
        int dayToSync = PreferenceStore.getInt("key_days_sync" + email, 60); // 60 days in default
        StringBuilder mDaySync;
        if (dayToSync == 99) {
            mDaySync = new StringBuilder(getString(R.string.all));
        } else {
            mDaySync = new StringBuilder(getString(R.string.days, dayToSync));
        }
        txtDaysToSync.setText(mDaySync);
    }
    
    @Override
    public void onBackPressed() {
        // For 1001 and 1002, back finishes the whole task without an explicit startSync call. 1000
        // and 1003 call finish(), which does start sync. Other codes ignore back.
        switch (callSource) {
            case 1001: {
            }
            case 1002: {
                finishAffinity();
                break;
            }
            case 1000: {
            }
            case 1003: {
                finish();
                break;
            }
        }
    }
    
    @OnClick(R.id.rlDaysToSync)
    public void onClickDaysToSync() {
        presenter.showLoading();
    }
    
    @OnClick(R.id.rlFoldersToSync)
    public void onClickFoldersToSync() {
        presenter.restoreSelection();
    }
    
    @OnClick(R.id.txtNext)
    public void onClickNext() {
        presenter.hideLoading();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        accountId = getIntent().getStringExtra("extra_account_id");
        // A missing extra defaults to 1000, which takes the plain finish() paths in hideLoading
        // and onBackPressed.
        callSource = getIntent().getIntExtra("extra_acivity_call", 1000);
        presenter.loadFolders(accountId);
        updateDaysToSyncText(accountId);
    }
    
    /**
     * One row of the folder popup. A normal folder uses the live checkbox, while a folder with a
     * well-known name shows a separate disabled checkbox instead.
     */
    public static class FolderSyncHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.txtName)
        public TextView txtName;
        @BindView(R.id.cbSelect)
        public CheckBox cbSelect;
        @BindView(R.id.cbSelectDisable)
        public CheckBox cbSelectDisable;
        
        public MultipleLevelItem item;
        
        public FolderSyncHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        
        @OnCheckedChanged(R.id.cbSelect)
        public void onChecked(CompoundButton buttonView, boolean isChecked) {
            // Writes straight into the bound item, so the popup's list always reflects the boxes
            // as ticked.
            item.isSelected = isChecked;
        }
        
        public void bindItem(MultipleLevelItem item) {
            // item must be assigned before setChecked below, because a state change fires
            // onChecked. Otherwise the change would land on the row's previous item, or on null at
            // first bind.
            this.item = item;
            txtName.setText(item.displayName);
            // Well-known folders are always checked and shown with the disabled checkbox
            boolean fixedSelection = !TextUtils.isEmpty(item.wellKnownName);
            // For well-known folders this setChecked(true) fires onChecked, which also sets
            // item.isSelected to true on the shared item.
            cbSelect.setChecked(fixedSelection || item.isSelected);
            cbSelect.setVisibility(fixedSelection? View.GONE : View.VISIBLE);
            cbSelectDisable.setVisibility(fixedSelection? View.VISIBLE : View.GONE);
        }
    }
}
