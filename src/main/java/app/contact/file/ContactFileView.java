/*
 * Defines the view contract for the contact file screen. Because it is a PermissionRequester, it
 * also supplies the request call that the presenter makes before downloads.
 */
package app.contact.file;

import com.galtavel.app.data.model.item.AttachmentItem;

import app.format.PermissionUtils.PermissionRequester;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface ContactFileView<P extends BasePresenter> extends BaseView<P>, PermissionRequester {

	void showLoading(boolean loading);

	void showEmpty(boolean empty);

	void showAttachments(List<AttachmentItem> attachments);
}
