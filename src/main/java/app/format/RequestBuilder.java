package app.format;

import rx.Scheduler;

/**
 * The schedulers the sync engine runs its server requests on: SchedulerProvider's pool per kind of
 * request (RequestBuilder.SchedulerType is SchedulerProvider.SchedulerType), under the names the
 * sync code calls.
 */
public interface RequestBuilder extends SchedulerProvider {

    static Scheduler getScheduler(SchedulerType type) {
        return SchedulerProvider.forType(type);
    }

    static Scheduler scheduler(SchedulerType type) {
        return SchedulerProvider.forType(type);
    }

    static Scheduler forType(SchedulerType type) {
        return SchedulerProvider.forType(type);
    }
}
