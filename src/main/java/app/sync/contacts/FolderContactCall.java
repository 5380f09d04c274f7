/*
 * Adapts ContactsSyncAdapter.keepFolderContacts to an Rx Func1, mapping the collected photo list
 * back to the one batch it holds.
 */
package app.sync.contacts;

import com.galtavel.app.data.model.vo.FolderContactVO;

import java.util.List;

import rx.functions.Func1;

public final class FolderContactCall implements Func1<List, FolderContactVO> {
    public final FolderContactVO folderContacts;

    public FolderContactCall(FolderContactVO folderContacts) {
        this.folderContacts = folderContacts;
    }

    @Override // rx.functions.Func1
    public final FolderContactVO call(List it) {
        return ContactsSyncAdapter.keepFolderContacts(this.folderContacts, (List) it);
    }
}
