package app.sync.contacts;

import com.galtavel.app.data.model.vo.FolderContactVO;

import java.util.List;

import p.m.e_2;

public final class FolderContactCall implements e_2 {
    public final FolderContactVO folderContacts;

    public FolderContactCall(FolderContactVO folderContacts) {
        this.folderContacts = folderContacts;
    }

    @Override // p.m.e_2
    public final Object call(Object it) {
        // The list is ignored and the contact page from before the photo downloads is passed on.
        return ContactsSyncAdapter.keepFolderContacts(this.folderContacts, (List) it);
    }
}
