/*
 * Rx mapping step that saves an incoming EventVO as the master event under the held account,
 * calendar id and event id, then emits the event id.
 */
package app.mail.sync;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.service.SyncDataService;

import rx.functions.Func1;

public final class EventSyncAction implements Func1 {
    public final AccountItem account;
    public final String calendarId;
    public final String eventId;

    public EventSyncAction(AccountItem account, String calendarId, String eventId) {
        this.account = account;
        this.calendarId = calendarId;
        this.eventId = eventId;
    }

    @Override
    public final Object call(Object input) {
        // Input must be an EventVO; any other type fails here with ClassCastException.
        EventVO event = (EventVO)input;
        SyncDataService.saveMasterEvent(this.account, this.calendarId, this.eventId, event);
        return this.eventId;
    }
}
