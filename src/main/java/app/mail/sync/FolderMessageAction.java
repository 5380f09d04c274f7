package app.mail.sync;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.vo.FolderMessageVO;

import p.m.e_2;

/**
 * Hands each FolderMessageVO to FolderMessageStore with the bound folder id and account, then
 * emits the same object.
 */
public final class FolderMessageAction implements e_2 {
    public final String folderId;
    public final AccountItem account;

    public FolderMessageAction(String folderId, AccountItem account) {
        this.folderId = folderId;
        this.account = account;
    }

    @Override
    public final Object call(Object input) {
        FolderMessageVO folderMessage = (FolderMessageVO)input;
        FolderMessageStore.handleFolderMessage(this.folderId, this.account, folderMessage);
        return folderMessage;
    }
}
