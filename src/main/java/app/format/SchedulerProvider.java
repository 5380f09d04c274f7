package app.format;

import rx.Scheduler;

/**
 * Schedulers for presenters: work runs on io() and results are delivered on ui(). The sync engine
 * also takes a scheduler per kind of request through forType: each kind has its own small thread
 * pool, so a long mail sync does not hold up events, contacts or the other requests.
 */
public interface SchedulerProvider {

    Scheduler io();

    Scheduler ui();

    default Scheduler ioScheduler() {
        return io();
    }

    default Scheduler mainScheduler() {
        return ui();
    }

    default Scheduler mainThread() {
        return ui();
    }

    static SchedulerProvider getInstance() {
        return AppSchedulerProvider.getInstance();
    }

    enum SchedulerType {
        EMAIL, EVENT, CONTACT, OTHER
    }

    static Scheduler forType(SchedulerType type) {
        return AppSchedulerProvider.typeScheduler(type);
    }

    static Scheduler on(SchedulerType type) {
        return forType(type);
    }
}
