/*
 * Rx mapping step that binds a fixed folder to each message key passing through and emits that
 * same key. The raw Func1 accepts any object, so input that is not a
 * FolderMessagePresenter.MessageKey fails with a ClassCastException.
 */
package app.folder.action;

import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.FolderMessageItem;

import app.module.folder.message.di.FolderMessagePresenter;

import rx.functions.Func1;

/**
 * rx.functions.Func1 实现类
 * 调用 FolderMessageItem.bindFolder() 后返回原参数
 */
public final class FolderMessageAction implements Func1 {

	public final FolderItem folderItem;

	public FolderMessageAction(FolderItem folderItem) {
		this.folderItem = folderItem;
	}

	@Override
	public final Object call(Object o) {
		FolderMessagePresenter.MessageKey key = (FolderMessagePresenter.MessageKey)o;
		FolderMessageItem.bindFolder(folderItem, key);
		return key;
	}
} // FolderMessageAction
