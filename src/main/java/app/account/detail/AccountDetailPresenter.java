/*
 * Drives the account detail screen. loadAccount reads the account from AccountManager2 and sends
 * its folders, selected count, mapped archive and scheduled folders and signature to the view.
 * Every later call works on that loaded account and folder list, so loadAccount must run first.
 * Folder selection comes from a comma-wrapped string of no-sync folder ids. Folder creation gets
 * an auth token, creates the folder through the data source, saves it to the account and may map
 * it as the archive or scheduled folder by type code. Account deletion waits for a confirmation
 * dialog, and a new sync window either trims stored messages or restarts the account sync.
 */
package app.account.detail;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galtavel.app.adapter.MultipleLevelAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;
import app.api.auth.BaseItem;
import app.format.AccountManager2;
import app.format.BadgeUpdater;
import app.format.DateTimeUtils;
import app.format.SchedulerProvider;
import app.format.ThemeUtils;
import app.format.TokenRetry;
import app.network.di.NetworkUtils;
import app.sync.SyncTokens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.functions.Func1;

import static app.login.accountsetting.AccountSettingPresenter.saveSelectedFolders;
import static app.format.DisplayUtils.getAppString;

public class AccountDetailPresenter extends BasePresenter<AccountDetailView> {

	/**
	 * Level items built by loadAccount. The selection loops cast each item to FolderItem, so the
	 * list may hold only folder items, and it stays null until loadAccount runs.
	 */
	private List<MultipleLevelAdapter.MultipleLevelItem> folders;
	/**
	 * Set by loadAccount and read by nearly every other method, so calling them before loadAccount
	 * dereferences null.
	 */
	private AccountItem account;
	private int syncDays;

	public AccountDetailPresenter(AmosRepository amosRepository, MailDataSource dataSource,
	                              AccountDetailView view, SchedulerProvider schedulerProvider) {
		// Only dataSource reaches the base presenter, and it serves folder creation and scheduled
		// message lookup.
		super(view, schedulerProvider, dataSource);
		this.syncDays = 12;
	}

	//Loads the account with the given id and shows its details.
	public void loadAccount(String accountId) {
		account = AccountManager2.getAccountById(accountId);

		//The folder sync option is only shown for Gmail accounts.
		switch (account.accountType) {

			case GMAIL:
				view.showFolderSyncOption(true);
				break;
			default:
				view.showFolderSyncOption(false);
				break;
		}

		// The level items are sorted in their natural order before selection flags are set.
		folders = MultipleLevelAdapter.toLevelItems(account.getFolders(), 1, "");
		Collections.sort(folders);

		final String ids = AccountManager2.getNoSyncFolders(accountId);
		final int selectedCount = countUnselectedFolders(ids);

		view.showSelectedCount(selectedCount);
		view.showAccountId(account.getId());
		// Archive and scheduled labels keep the not-available text when no folder is mapped.
		String notAvailable = getAppString(R.string.text_not_available);
		String archive = notAvailable;
		String scheduled = notAvailable;
		if (account.getArchiveFolder() != null) {
			archive = account.getArchiveFolder().displayName;
		}
		if (account.getScheduledFolder() != null) {
			scheduled = account.getScheduledFolder().displayName;
		}
		view.showScheduledFolder(scheduled);
		view.showArchiveFolder(archive);

		if (account.signature != null) view.showSignature(account.signature);

	}

	//Marks every folder whose id is not in the comma separated hidden ids as selected and returns how many are selected.
	private int countUnselectedFolders(String ids) {
		int selectedCount = 0;
		for (MultipleLevelAdapter.MultipleLevelItem levelItem : folders) {
			FolderItem folderItem = (FolderItem) levelItem;
			// Each id must be wrapped in commas in the stored string. With ",12,34," folders 12
			// and 34 are unselected, but folder 1 stays selected because ",1," is not found. An
			// empty string selects every folder.
			folderItem.isSelected = !ids.contains("," + folderItem.id + ",");
			if (folderItem.isSelected) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	//Applies a new signature returned by the signature screen.
	public void onSignatureResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) return;
		String signature = data.getStringExtra("result_new_signature");
		if (signature != null) {
			account.signature = signature;
			view.showSignature(signature);
		}
	}

	//Saves the selected folders of the account and shows the resulting count.
	public void updateSelectedCount(List<MultipleLevelAdapter.MultipleLevelItem> folderItems) {
		int count = saveSelectedFolders(account.getId(), folderItems);
		view.showSelectedCount(count);
	}

	public void updateFolderVisibility(int position) {
		view.showFolderVisibility(position, account.getId());
	}

	//Asks the user to confirm the deletion of the account.
	public void showDeleteConfirm(BaseActivity activity, String accountId) {
		// Theme mode 0 picks the day dialog style, and any other mode picks the night style.
		int alertMode = ThemeUtils.getThemeMode() == 0 ?
				R.style.AlertDialogCustom :
				R.style.AlertDialogNightCustom;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, alertMode);
		builder.setMessage(R.string.confirm_delete_account);
		builder.setPositiveButton(R.string.text_delete, (dialog, id) -> deleteAccount(activity, accountId));
		builder.setNegativeButton(R.string.text_cancel, null);
		final AlertDialog alertDialog = builder.show();
		// The buttons are fetched after show() because AlertDialog creates them only once shown,
		// and getButton returns null before that.
		TextView yesBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		yesBtn.setAllCaps(true);
		TextView noBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		noBtn.setAllCaps(true);
	}

	//Clears the account's data and removes it from the system accounts in the background.
	private void deleteAccount(BaseActivity activity, final String accountId) {
		view.showProgressMessage(R.string.please_wait, false);
		// Observable.just(1) only triggers the work in doOnNext. Deletion, the badge refresh and
		// system account removal run on the schedulers applied by schedulersTransformer, and the
		// view updates in subscribe.
		Observable.just(1).doOnNext(integer -> {
			// Deletion uses the loaded account's id, while accountId only goes to the success
			// callback.
			AccountManager2.deleteAccount(account.getId());
			BadgeUpdater.updateBadge(context);
			removeSystemAccount(activity);
		}).compose(schedulersTransformer())
				.subscribe(i -> view.showDeleteSuccess(accountId), this::handleError, () -> view.hideProgress());
	}

	//Removes the matching account of the app's account type from the Android AccountManager.
	private void removeSystemAccount(BaseActivity activity) {
		AccountManager mAccountManager = AccountManager.get(context);

		android.accounts.Account[] accounts;
		// Without the GET_ACCOUNTS permission the system account is left in place and the method
		// returns quietly.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		accounts = mAccountManager.getAccountsByType(
				context.getString(R.string.ACCOUNT_TYPE));

		for (final android.accounts.Account account2 : accounts) {
			// Accounts are matched by name against the account's email, and break stops after the
			// first match, so at most one is removed.
			if (account2.name.equals(account.getEmail())) {

				// Below Android M the overload without an activity is used, and its future yields
				// a Boolean. From M on, the overload taking the activity yields a Bundle. A null
				// handler runs the callback on the main thread, and failures are only printed.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

					mAccountManager.removeAccount(account2,
							future -> {
								try {
									//noinspection ConstantConditions
									if (future.getResult()) {
										Log.e("TAG", "ACCOUNT  REMOVED");
									}
								} catch (OperationCanceledException | IOException | AuthenticatorException e) {
									e.printStackTrace();

								}
							}, null);

				} else {

					mAccountManager.removeAccount(account2,
							activity,
							future -> {
								try {
									//noinspection ConstantConditions
									if (future.getResult() != null) {
										Log.e("TAG", "ACCOUNT REMOVED");
									}
								} catch (OperationCanceledException | AuthenticatorException | IOException e) {
									e.printStackTrace();
								}
							}, null);

				}
				break;
			}
		}
	}

	//Shows a message for known folder errors of an HTTP error response; other errors go to the default handler.
	public void handleFolderError(Throwable error, Object errorInfo) {
		String errorMsg;
		// Only HTTP errors with a parseable body are mapped to messages; an unparseable one goes
		// to the default handler.
		if (error instanceof HttpException) {
			BaseItem baseItem = GlobalUtils.toErrorInfo(error);
			if (baseItem == null) {
				super.handleError(error);
				return;
			}
			// Codes match by exact string. The three folder codes produce messages naming
			// errorInfo, which is the folder name when called from createFolder. Any other code
			// uses the base presenter's message, and a null errorInfo prints as "null".
			switch (baseItem.getError().code) {
				case "ErrorFolderExists":
					errorMsg = String.format(getAppString(R.string.error_folder_exists), String.valueOf(errorInfo));
					break;
				case "ErrorFolderSavePropertyError":
					errorMsg = String.format(getAppString(R.string.error_folder_save_property_error), String.valueOf(errorInfo));
					break;
				case "ErrorDeleteDistinguishedFolder":
					errorMsg = String.format(getAppString(R.string.error_folder_delete_distinguished), String.valueOf(errorInfo));
					break;
				default:
					errorMsg = super.getErrorMessage(baseItem.getError().code);
					break;
			}
			view.showMessage(errorMsg);
		} else {
			super.handleError(error);
		}
	}

	//Refreshes the selection state of the folders from the stored hidden folder ids.
	public void refreshFolderSelection() {
		// Applies the same comma-wrapped id rule as loadAccount without recounting, then sends the
		// whole list to the view.
		final String ids = AccountManager2.getNoSyncFolders(account.getId());
		for (MultipleLevelAdapter.MultipleLevelItem levelItem : folders) {
			FolderItem item = (FolderItem) levelItem;
			item.isSelected = !ids.contains("," + item.id + ",");
		}
		view.showFolders(folders);
	}

	public void mapFolder(int folderType, FolderItem item) {
		showMappingResult(folderType, item, account);
	}

	//20004 maps the archive folder, 20002 the scheduled folder; any other type only reports the created folder.
	private void showMappingResult(int folderType, FolderItem item, AccountItem account) {
		switch (folderType) {
			case 20004:
				if (GlobalUtils.markFolderAsType(folderType, item, account)) {
					view.showMessage(String.format(getAppString(R.string.success_mapping), getAppString(R.string.menu_archive)));
					view.showArchiveFolder(item.displayName);
				} else {
					view.showMessage(String.format(getAppString(R.string.error_mapping), getAppString(R.string.menu_archive)));
				}
				break;
			case 20002:
				// Old scheduled messages are read before remapping, while getScheduledFolder still
				// returns the old folder, and they are cancelled only if the new mapping succeeds.
				List<MessageItem> oldScheduledMessages = new ArrayList<>();
				if (account.getScheduledFolder() != null) {
					oldScheduledMessages = dataSource.getScheduleMessages(account.getScheduledFolder().id);
				}
				if (GlobalUtils.markFolderAsType(folderType, item, account)) {
					view.showMessage(String.format(getAppString(R.string.success_mapping), getAppString(R.string.menu_scheduled)));
					for (MessageItem m : oldScheduledMessages) {
						GlobalUtils.cancelScheduledMessage(m);
					}
					view.showScheduledFolder(item.displayName);
				} else {
					view.showMessage(String.format(getAppString(R.string.error_mapping), getAppString(R.string.menu_scheduled)));
				}
				break;
			default:
				view.showMessage(String.format(getAppString(R.string.success_create_folder), item.displayName));
				break;
		}
	}

	//Creates a folder (a label for Gmail accounts) with the given name and assigns it the given folder type.
	public void createFolder(int folderType, String folderName) {

		// The duplicate name check uses locally known folders before any network call. Both early
		// returns happen before the progress dialog appears.
		if (account.getFolderByDisplayName(folderName) != null) {
			view.showError(String.format(getAppString(R.string.error_folder_exists), folderName));
			return;
		}

		if (!NetworkUtils.isNetworkAvailable()) {
			view.showErrorRes(R.string.error_no_internet);
			return;
		}
		view.showProgress(false);

		switch (account.accountType) {
			case GMAIL:
				// For Gmail a label is created. map builds a FolderItem tied to the account id,
				// sets its type from the code, adds it to the account and saves the account, all
				// before the subscriber maps or reports it.
				addDisposable(applySchedulers(TokenRetry.callWithAuthToken(
						accessToken -> dataSource.createLabel(accessToken, folderName),
						account, dataSource)).map(new Func1<LabelVO, FolderItem>() {
					@Override
					public FolderItem call(LabelVO labelVO) {
						FolderItem folderItem = new FolderItem(labelVO, account.getId());
						GlobalUtils.setFolderTypeByCode(folderType, folderItem);
						account.addFolder(folderItem);
						AccountManager2.saveAccount(account);
						return folderItem;
					}
				})
						.subscribe(
								item -> {
									showMappingResult(folderType, item, account);
									view.hideProgress();
								},
								error -> {
									// Progress is hidden on both outcomes, and on error the folder
									// name is passed as errorInfo.
									view.hideProgress();
									handleFolderError(error, folderName);
								}));
				break;
			default:
				// Other account types create a folder. The FolderItem is built from the folder
				// response alone, then typed, added and saved as in the Gmail branch.
				addDisposable(applySchedulers(TokenRetry.callWithAuthToken(
						accessToken -> dataSource.createFolder(accessToken, folderName),
						account, dataSource))
						.map(
								new Func1<FolderVO, FolderItem>() {
									@Override
									public FolderItem call(FolderVO folderVO) {
										FolderItem folderItem = new FolderItem(folderVO);
										GlobalUtils.setFolderTypeByCode(folderType, folderItem);
										account.addFolder(folderItem);
										AccountManager2.saveAccount(account);
										return folderItem;
									}
								})
						.subscribe(
								item -> {
									showMappingResult(folderType, item, account);
									view.hideProgress();
								},
								error -> {
									view.hideProgress();
									handleFolderError(error, folderName);
								}));
				break;
		}
	}

	public void showAccountSettingsScreen() {
		view.showAccountSettings(account.getId());
	}

	public void showSyncDaysOption() {
		view.showSyncDays(syncDays);
	}

	//Stores the new sync window of the account; a shorter window trims the synced data, a longer one restarts the first sync.
	public void syncAccount(int currentSync, String accountId) {
		view.showProgress(false);
		// Every folder's all-synced flag and last sync time are reset before either branch below
		// runs.
		List<FolderItem> folders = account.getFolders();
		for (FolderItem f : folders) {
			AccountManager2.setFolderAllSynced(f.id, false);

			final String syncTimeKey = "last_sync_in_folder_" + f.id;
			PreferenceStore.remove(syncTimeKey);
		}
		// The old window defaults to 60 days when none is stored, and it is read before the new
		// value is written.
		int oldSync = PreferenceStore.getInt("key_days_sync" + accountId, 60);
		PreferenceStore.putInt("key_days_sync" + accountId, currentSync);
		view.showAccountId(accountId);
		// The cutoff is midnight currentSync days ago. With currentSync 30 on the 31st, it is the
		// 1st at 00:00:00, with milliseconds left unchanged.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -currentSync);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Going from 60 to 30 days shrinks the window: messages before the cutoff are deleted on
		// the io scheduler and the first-time token becomes the formatted cutoff. Going from 30 to
		// 90 days, or keeping the same value, clears the first-time token and starts the account
		// sync service.
		if (oldSync > currentSync) {
			SyncTokens.markTokenSyncEnd(accountId);
			Observable.create(e -> {
				AccountManager2.deleteMessagesBefore(calendar, account.getId());
				e.onNext(account.getId());
				e.onCompleted();
			})
					.subscribeOn(schedulerProvider.io())
					.observeOn(schedulerProvider.ui())
					.subscribe(accountId1 -> view.hideProgress());
			SyncTokens.setFirstTimeToken(accountId, DateTimeUtils.formatDefault(calendar.getTime()));
			// This hides progress without waiting for the deletion, and the subscriber hides it
			// again when deletion ends.
			view.hideProgress();
		} else {
			PreferenceStore.remove("first_time_token_" + accountId);
			SyncDataService.startAccountSync(context, accountId);
			view.hideProgress();
		}
		syncDays = 14;
	}

	public AccountItem getAccount() {
		return account;
	}

	public void showAccountDeletionScreen() {
		final String accountId = account.getId();
		view.showAccountDeletion(accountId);
	}

}
