package app.mail.conversation;

import com.galtavel.app.data.model.item.AccountItem;

/**
 * The folder-mapping choice of a conversation (which folder serves as archive or scheduled, or a
 * move to another account's folder), as the dialog reports it back.
 */
public class FolderMappingDialog {
    public interface Callback {
        void onFolderSelected(String action, AccountItem account);

        void onMoveToAccount(String action, AccountItem account, String folderId);
    }
}
