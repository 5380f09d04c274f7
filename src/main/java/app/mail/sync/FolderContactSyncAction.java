/*
 * Rx mapping step that passes an incoming list and the held FolderContactVO to
 * SyncDataService.identityFolderContact, then emits that held object and drops the list.
 */
package app.mail.sync;

import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.service.SyncDataService;

import java.util.List;

import rx.functions.Func1;

public final class FolderContactSyncAction implements Func1<Object, FolderContactVO> {
    public final FolderContactVO folderContact;

    public FolderContactSyncAction(FolderContactVO folderContact) {
        this.folderContact = folderContact;
    }

    @Override
    public final FolderContactVO call(Object input) {
        // Raw cast: non-List input fails here.
        List list = (List)input;
        SyncDataService.identityFolderContact(this.folderContact, list);
        return this.folderContact;
    }
}
