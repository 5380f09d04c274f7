/*
 * Rx step that maps each incoming event to the Observable returned by fetchMasterEvent. It reads
 * the event's series master id and passes it along with the held service, account, repository,
 * folder list and folder id. The last argument is always the literal false.
 */
package app.mail.sync;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.service.SyncDataService;

import app.calendar.model.EventModel;

import java.util.List;

import rx.functions.Func1;

public final class MailSyncAction implements Func1<Object, rx.Observable<String>> {
    public final SyncDataService syncService;
    public final AccountItem account;
    public final MailRepository repository;
    /**
     * Raw List handed to fetchMasterEvent as is on every call.
     */
    public final List folders;
    public final String folderId;

    public MailSyncAction(SyncDataService syncService, AccountItem account, MailRepository repository, List folders, String folderId) {
        this.syncService = syncService;
        this.account = account;
        this.repository = repository;
        this.folders = folders;
        this.folderId = folderId;
    }

    @Override
    public final rx.Observable<String> call(Object input) {
        // Input must be an EventModel; the step's output is whatever fetchMasterEvent returns,
        // not the input.
        return this.syncService.fetchMasterEvent(this.account, this.repository, this.folders, ((EventModel)input).getSeriesMasterId(), this.folderId, false);
    }
}
