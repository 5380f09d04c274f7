/*
 * Rx mapping step that stores an incoming FolderMessageVO through
 * FolderMessageStore.replaceMessages for the held folder id and account, then emits the same
 * FolderMessageVO so later steps can keep using it.
 */
package app.mail.sync;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.vo.FolderMessageVO;

import rx.functions.Func1;

public final class FolderMessageAction implements Func1<Object, FolderMessageVO> {
    public final String folderId;
    public final AccountItem account;

    public FolderMessageAction(String folderId, AccountItem account) {
        this.folderId = folderId;
        this.account = account;
    }

    @Override
    public final FolderMessageVO call(Object input) {
        FolderMessageVO folderMessage = (FolderMessageVO)input;
        FolderMessageStore.replaceMessages(this.folderId, this.account, folderMessage);
        return folderMessage;
    }
}
