package app.mail.sync;

import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.service.SyncDataService;

import java.util.List;

import p.m.e_2;

/**
 * Stores a fetched list on the given folder contact, then passes that folder contact on instead of
 * the list.
 */
public final class FolderContactSyncAction implements e_2 {
    public final FolderContactVO folderContact;

    public FolderContactSyncAction(FolderContactVO folderContact) {
        this.folderContact = folderContact;
    }

    @Override
    public final Object call(Object input) {
        // Input must be a List; any other type throws ClassCastException.
        List list = (List)input;
        SyncDataService.setFolderContactList(this.folderContact, list);
        return this.folderContact;
    }
}
