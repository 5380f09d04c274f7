/*
 * Stateless Rx step, reached through its one static instance, that passes each incoming EventModel
 * to SyncDataService.handleAcceptedEvent and emits that same EventModel.
 */
package app.mail.sync;

import com.galtavel.app.service.SyncDataService;

import app.calendar.model.EventModel;

import rx.functions.Func1;

public final class SyncCompleteAction implements Func1<Object, EventModel> {
    public static final SyncCompleteAction instance = new SyncCompleteAction();

    private SyncCompleteAction() {}

    @Override
    public final EventModel call(Object input) {
        EventModel eventModel = (EventModel)input;
        SyncDataService.handleAcceptedEvent(eventModel);
        return eventModel;
    }
}
