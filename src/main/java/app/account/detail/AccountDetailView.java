/*
 * Callbacks the account detail presenter uses to push account data, folder lists, counts and
 * screen changes to the UI. It also takes on the base view and permission requester contracts.
 */
package app.account.detail;

import com.galtavel.app.adapter.MultipleLevelAdapter;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.format.PermissionUtils;

import java.util.List;

public interface AccountDetailView<P extends BasePresenter> extends BaseView<P>, PermissionUtils.PermissionRequester {

	void showSyncDays(int days);
	void showAccountId(String accountId);
	void showSignature(String signature);
	void showAccountSettings(String accountId);
	void showFolderSyncOption(boolean show);
	void showArchiveFolder(String folderName);
	void showScheduledFolder(String folderName);
	void showFolders(List<MultipleLevelAdapter.MultipleLevelItem> folders);
	/**
	 * Receives the number of selected folders, both from loadAccount and after a selection is
	 * saved.
	 */
	void showSelectedCount(int size);
	void showFolderVisibility(int position, String accountId);
	void showAccountDeletion(String accountId);
	void showDeleteSuccess(String accountId);
	/**
	 * Shows the screen's progress dialog while a folder is created or the sync window changes.
	 */
	void showProgress(boolean isCancel);
}
