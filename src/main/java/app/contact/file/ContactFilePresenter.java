/*
 * Drives the contact file screen: it lists a contact's attachments, then downloads and opens one
 * on request. Listing goes through the data source on the presenter's schedulers, and the view is
 * told about loading, the empty state or the items. A download first asks the view for storage
 * read permission. It then reuses a cached file, writes inline content bytes locally, or fetches
 * the attachment with an account token. Each of these paths, on success or error, ends in
 * onDownloadFinished, which clears the in-progress flag and either opens the file or shows a
 * failure message.
 */
package app.contact.file;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.format.FileUtils;
import app.format.PermissionUtils;
import app.format.SchedulerProvider;
import app.format.TokenRetry;
import app.mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;

public class ContactFilePresenter extends BasePresenter<ContactFileView> {

	public ContactFilePresenter(MailDataSource dataSource, ContactFileView view,
		SchedulerProvider schedulerProvider) {
		super(view, schedulerProvider, dataSource);
	}

	// Called from the permission callback once access is granted
	public static void startDownload(ContactFilePresenter presenter, AttachmentItem attachment) {
		presenter.downloadAttachment(attachment);
	}

	/**
	 * The download starts only from the onGranted callback, so nothing is fetched while permission
	 * is pending or refused.
	 */
	public void requestAttachmentDownload(final AttachmentItem attachment) {
		view.request(Manifest.permission.READ_EXTERNAL_STORAGE,
			new PermissionUtils.PermissionCallbackAdapter() {
				@Override
				public void onGranted() {
					startDownload(ContactFilePresenter.this, attachment);
				}
			});
	}

	/**
	 * An empty result only switches on the empty state. An error goes to handleError and also
	 * hides the loading indicator.
	 */
	public void loadContactFiles(ArrayList<String> contacts) {
		view.showLoading(true);
		addDisposable(
			applySchedulers(dataSource.getContactFiles(contacts))
				.subscribe(result -> {
					Log.e("Result", "" + result.size());
					view.showEmpty(result.isEmpty());
					if (result.isEmpty()) {
						return;
					}
					view.showAttachments(result);
				}, error -> {
					handleError(error);
					view.showLoading(false);
				})
		);
	}

	/**
	 * This is the shared end of the download paths, and a null file means failure. Storing null
	 * also drops any cached file, so the next request downloads again.
	 */
	public final void onDownloadFinished(AttachmentItem item, File file) {
		item.isDownloading = false;
		item.downloadedFile = file;
		if (file == null) {
			view.showMessageRes(R.string.error_failure_on_download_attachment);
		} else {
			FileUtils.openFile(context, file, item.contentType);
		}
	}

	/**
	 * The checks run in order. An attachment that is itself an item is refused. A download already
	 * in flight is not restarted. An existing cached file is opened without any request.
	 */
	public final void downloadAttachment(final AttachmentItem attachment) {
		if (attachment.isItemAttachment()) {
			view.showMessageRes(R.string.error_failure_on_download_attachment);
			return;
		}

		if (attachment.isDownloading) {
			view.showMessageRes(R.string.text_downloading);
			return;
		}

		// exists() catches a cached path whose file has since been removed; that case falls
		// through to a fresh download.
		if (attachment.downloadedFile != null && attachment.downloadedFile.exists()) {
			onDownloadFinished(attachment, attachment.downloadedFile);
			return;
		}

		// Inline content is written to a file directly, without a server request
		if (!TextUtils.isEmpty(attachment.contentBytes)) {
			addDisposable(rx.Observable.just(attachment)
				.map(attachmentItem -> FileUtils.ensureDownloaded(attachmentItem, null))
				.compose(schedulersTransformer())
				.subscribe(file -> onDownloadFinished(attachment, file), error -> onDownloadFinished(attachment, null))
			);
		} else {
			// The flag is set before the request, so a second tap during the fetch hits the
			// isDownloading check instead of starting another download.
			attachment.isDownloading = true;
			view.showMessageRes(R.string.text_downloading);
			AccountItem account = AccountManager2.getAccountById(attachment.accountId);
			// TokenRetry supplies the account's auth token to the request. The returned attachment
			// updates the item before ensureDownloaded writes its content to a file.
			addDisposable(applySchedulers(TokenRetry.callWithAuthToken(
				token -> dataSource.getAttachment(token, attachment.messageId, attachment.id), account, dataSource)
				.map(attachmentVO -> {
					attachment.update(attachmentVO);
					return FileUtils.ensureDownloaded(attachment, null);
				}))
				.subscribe(file -> onDownloadFinished(attachment, file), error -> onDownloadFinished(attachment, null))
			);
		}
	}
}
