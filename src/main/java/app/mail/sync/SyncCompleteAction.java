package app.mail.sync;

import com.galtavel.app.service.SyncDataService;

import app.calendar.model.EventModel;

import p.m.e_2;

/**
 * Stateless, so one shared instance serves every stream; the private constructor keeps it single.
 */
public final class SyncCompleteAction implements e_2 {
    public static final SyncCompleteAction instance = new SyncCompleteAction();

    private SyncCompleteAction() {}

    @Override
    public final Object call(Object input) {
        // Passes the same EventModel through so later steps still receive it.
        EventModel eventModel = (EventModel)input;
        SyncDataService.onSyncComplete(eventModel);
        return eventModel;
    }
}
