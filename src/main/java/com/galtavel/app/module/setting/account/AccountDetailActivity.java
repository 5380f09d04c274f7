/*
 * Shows one mail account's settings screen and passes user actions to an injected presenter, which
 * calls back through the AccountDetailView methods to fill in labels, open dialogs or close the
 * screen. onCreate reads the id, name and email extras put by start and asks the presenter to load
 * the account. Clicks, back presses and dialog buttons then go to presenter methods. The activity
 * is also the listener for the folder-mapping, folder-name and sync-days dialogs, and routes their
 * positive results through onDialogPositive and handleActionResult. The accountId field is the key
 * handed to the presenter for loading and removal.
 */
package com.galtavel.app.module.setting.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.adapter.MultipleLevelAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.module.login.accountsetting.AccountSettingActivity;
import com.galtavel.app.module.setting.signature.account.SignatureActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.prefs.PreferenceStore;
import app.account.detail.AccountDetailModule;
import app.account.detail.AccountDetailPresenter;
import app.account.detail.AccountDetailView;
import app.account.detail.DaggerAccountDetailComponent;
import app.format.DisplayUtils;
import app.format.ThemeUtils;
import app.network.di.NetworkUtils;

import java.util.List;

public class AccountDetailActivity extends BaseActivity<AccountDetailPresenter> implements AccountDetailView<AccountDetailPresenter>, ActionResultListener<Object, ActionResultItem> {
    /**
     * Result code that showDeleteSuccess returns to the caller, paired with the removed account id
     * under result_deleted_account_id.
     */
    private static final int RESULT_REMOVED = 13;
    /**
     * Request code for the signature screen; onActivityResult uses it to send that screen's result
     * to the presenter instead of the superclass.
     */
    private static final int REQUEST_MODIFY_SIGNATURE = 9001;

    @BindView(com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.ll_account_mail)
    public LinearLayout llAccountMail;
    @BindView(R.id.txtSignature)
    public TextView txtSignature;
    @BindView(R.id.txtDaysToSync)
    public TextView txtDaysToSync;
    @BindView(R.id.txtFoldersToSync)
    public TextView txtFoldersToSync;
    @BindView(R.id.txtSchedule)
    public TextView txtSchedule;
    @BindView(R.id.txtArchive)
    public TextView txtArchive;
    @BindView(R.id.signatureSection)
    public View signatureSection;
    @BindView(R.id.syncSection)
    public View syncSection;
    @BindView(R.id.btnRemoveAccount)
    public View btnRemoveAccount;
    @BindView(R.id.btnArchive)
    public View btnArchive;

    /**
     * Set from the extra_account_id extra in onCreate, and null if that extra is absent.
     */
    public String accountId;

    /**
     * Puts the account's id, name and email into extras and starts this screen for a result under
     * the caller's request code, so account must be non-null. The config_mapping_folder flag is
     * not set here, so screens opened this way show every section.
     */
    public static void start(BaseActivity activity, AccountItem account, int request) {
        Intent intent = new Intent(activity, AccountDetailActivity.class);
        intent.putExtra("extra_account_id", account.getId());
        intent.putExtra("extra_account_name", account.getName());
        intent.putExtra("extra_account_email", account.getEmail());
        activity.startActivityForResult(intent, request);
    }

    /**
     * Opens the signature screen with REQUEST_MODIFY_SIGNATURE, so its result comes back through
     * onActivityResult to presenter.onSignatureResult.
     */
    @Override
    public void showAccountDeletion(String accountId) {
        SignatureActivity.launchForResult(this, accountId, REQUEST_MODIFY_SIGNATURE);
    }

    /**
     * Tells the caller about the removal through RESULT_REMOVED and the account id, then closes
     * the screen.
     */
    @Override
    public void showDeleteSuccess(String accountId) {
        Intent intent = new Intent();
        intent.putExtra("result_deleted_account_id", accountId);
        setResult(RESULT_REMOVED, intent);
        finish();
    }

    @Override
    public void onContentViewBound() {
        // Builds the injection component from the app component and a module holding this view,
        // then injects the presenter. The presenter must be in place before onCreate reaches
        // presenter.loadAccount.
        DaggerAccountDetailComponent.builder()
                .component(getAppComponent())
                .module(new AccountDetailModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account_detail);
        Intent intent = getIntent();
        accountId = intent.getStringExtra("extra_account_id");
        String name = intent.getStringExtra("extra_account_name");
        String email = intent.getStringExtra("extra_account_email");
        // The toolbar must become the support action bar before setupToolbarTitle runs, because
        // that method does nothing when getSupportActionBar returns null.
        setSupportActionBar(toolbar);
        setupToolbarTitle(name, email);
        ThemeUtils.styleToolbar(toolbar, false);
        llAccountMail.setVisibility(View.VISIBLE);
        presenter.loadAccount(accountId);
        // In folder mapping mode only the folder options are shown
        boolean mappingFolderOnly = intent.getBooleanExtra("config_mapping_folder", false);
        // The default false leaves all three sections visible.
        signatureSection.setVisibility(mappingFolderOnly ? View.GONE : View.VISIBLE);
        syncSection.setVisibility(mappingFolderOnly ? View.GONE : View.VISIBLE);
        btnRemoveAccount.setVisibility(mappingFolderOnly ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close the screen by itself; closing
        // is left to a callback such as showSyncDays, which calls finish.
        presenter.showSyncDaysOption();
    }

    @OnClick(R.id.btnRemoveAccount)
    public void removeAccount() {
        presenter.showDeleteConfirm(this, accountId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MODIFY_SIGNATURE) {
            presenter.onSignatureResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same path as back, and returning true keeps the superclass
            // from handling it.
            presenter.showSyncDaysOption();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches a dialog result by its action code: 2006 maps the chosen FolderItem, 2000 creates
     * a folder named by the result, 2004 reopens the folder-mapping dialog and 2005 opens the
     * folder-name dialog. Any other code is ignored. type is the folder kind and uses the same
     * values that mappingFolder sends for the schedule button (20002) and the archive button
     * (20004).
     */
    public final void handleActionResult(int type, ActionResultItem event) {
        switch (event.action) {
            case 2006:
                presenter.mapFolder(type, (FolderItem) event.result);
                break;
            case 2000:
                // String.valueOf turns a null result into the text "null" rather than throwing.
                String displayName = String.valueOf(event.result);
                presenter.createFolder(type, displayName);
                break;
            case 2004:
                GlobalUtils.showFolderMappingDialog(this, type, presenter.getAccount(), null, null, this);
                break;
            case 2005:
                // Offline, the user gets a toast and no folder-name dialog opens.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast(R.string.error_feature_available_internet);
                } else {
                    String suggestedFolder = null;
                    // A name is suggested only when the account has no folder whose display name
                    // matches the menu_scheduled string. Otherwise suggestedFolder stays null and
                    // the dialog opens empty.
                    if (type == 20002 &&
                            presenter.getAccount().getFolderByDisplayName(getString(R.string.menu_scheduled)) == null) {
                        suggestedFolder = getString(R.string.suggestion_scheduled_folder);
                    }
                    GlobalUtils.showFolderNameDialog(this, type, null, suggestedFolder, this);
                }
                break;
        }
    }

    /**
     * When name equals email, only the title is set; TextUtils.equals also treats two nulls as
     * equal. When they differ, the name becomes the title and the email the subtitle.
     */
    public void setupToolbarTitle(String name, String email) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (TextUtils.equals(name, email)) {
                actionBar.setTitle(name);
            } else {
                // Title and subtitle are applied through the toolbar's message queue
                toolbar.post(() -> {
                    actionBar.setTitle(name);
                    actionBar.setSubtitle(email);
                });
            }
        }
    }

    @OnClick({R.id.btnArchive, R.id.btnSchedule})
    public void mappingFolder(View view) {
        // Both buttons share this handler, so the view id chooses the folder kind sent to the
        // presenter; any other id is ignored.
        switch (view.getId()) {
            case R.id.btnArchive:
                presenter.updateFolderVisibility(20004);
                break;
            case R.id.btnSchedule:
                presenter.updateFolderVisibility(20002);
                break;
        }
    }

    @OnClick(R.id.btnSignature)
    public void editSignature() {
        presenter.showAccountDeletionScreen();
    }

    @OnClick(R.id.btnDaysSync)
    public void onClickDaysSync() {
        presenter.showAccountSettingsScreen();
    }

    @OnClick(R.id.btnFolderSync)
    public void onClickFolderSync() {
        presenter.refreshFolderSelection();
    }

    @Override
    public void showSyncDays(int result) {
        // A result of 12 closes the screen without setting a result code; any other value is
        // handed to the caller first.
        if (result != 12) {
            setResult(result);
        }
        finish();
    }

    @Override
    public void showAccountId(String accountId) {
        // Days to sync are stored per account under key_days_sync followed by the id, with 60 as
        // the default. A stored 99 shows the all string, and any other number fills the days
        // string, so 30 shows the days text with 30.
        int daysToSync = PreferenceStore.getInt("key_days_sync" + accountId, 60);
        txtDaysToSync.setText(daysToSync == 99 ? DisplayUtils.getAppString(R.string.all) : DisplayUtils.getAppStringWithArg(R.string.days, daysToSync));
    }

    @Override
    public void showSignature(String signature) {
        // Newlines become spaces so a multi-line signature fits one label; "Regards\nTeam" shows
        // as "Regards Team". signature must be non-null.
        String displaySignature = signature.replaceAll("\n", " ");
        txtSignature.setText(displaySignature);
    }

    @Override
    public void showFolderSyncOption(boolean show) {
        // true hides the archive button and false shows it.
        btnArchive.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showArchiveFolder(String name) {
        txtArchive.setText(name);
    }

    @Override
    public void showSelectedCount(int numSelected) {
        // The count both picks the plural form and fills the format argument, so 1 and 5 can get
        // different wordings.
        String syncDescription = getResources().getQuantityString(R.plurals.text_sync_folders, numSelected, numSelected);
        txtFoldersToSync.setText(syncDescription);
    }

    @Override
    public void showFolders(List<MultipleLevelAdapter.MultipleLevelItem> items) {
        // The popup reports selection changes straight to presenter.updateSelectedCount.
        AccountSettingActivity.showFolderSyncPopup(this, items, presenter::updateSelectedCount);
    }

    @Override
    public void showScheduledFolder(String name) {
        txtSchedule.setText(name);
    }

    @Override
    public void onDialogNegative(int type, ActionResultItem event, Object result, Dialog dialog) {
        // Cancelling only closes the dialog and changes no presenter state.
        dialog.dismiss();
    }

    @Override
    public void showFolderVisibility(int type, String name) {
        // name is not passed on; the dialog gets only the folder kind, null and this activity as
        // its listener.
        GlobalUtils.showMappingFolderDialog(this, type, null, this);
    }

    @Override
    public void showAccountSettings(String daysToSync) {
        // This activity is the dialog's listener, so a confirmed choice comes back through
        // onDialogPositive.
        GlobalUtils.showSyncDaysDialog(this, getString(R.string.login_day_to_sync), daysToSync, this);
    }

    @Override
    public void onDialogPositive(int type, ActionResultItem event, Object result, Dialog dialog) {
        // Folder kinds go to handleActionResult. Type 1001 calls syncAccount with the event
        // result, which must parse as an integer, and with the string form of result, which must
        // be non-null. The dismiss below runs for every type, including ones with no case here.
        switch (type) {
            case 20002:
            case 20004:
                handleActionResult(type, event);
                break;
            case 1001:
                presenter.syncAccount(Integer.valueOf(event.result.toString()), result.toString());
        }
        dialog.dismiss();
    }

}
