/*
 * Keeps one shared provider and, for each SchedulerType, one lazily built fixed thread pool that
 * SchedulerProvider.forType hands out. The pools sit in a static map shared by all callers, filled
 * on the first request for a type and reused after.
 */
package app.format;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's one SchedulerProvider: Rx's io pool for work, the Android main thread for results,
 * and a small pool of its own for each kind of sync request.
 */
public final class AppSchedulerProvider implements SchedulerProvider {

    /**
     * Every static accessor below returns this single instance.
     */
    private static final AppSchedulerProvider INSTANCE = new AppSchedulerProvider();

    private static final int THREADS_PER_TYPE = 4;

    private static final Map<SchedulerType, Scheduler> TYPE_SCHEDULERS = new EnumMap<>(SchedulerType.class);

    private AppSchedulerProvider() {
    }

    public static AppSchedulerProvider getInstance() {
        return INSTANCE;
    }

    public static AppSchedulerProvider create() {
        return INSTANCE;
    }

    public static AppSchedulerProvider get() {
        return INSTANCE;
    }

    public static AppSchedulerProvider getProvider() {
        return INSTANCE;
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * Locking the map makes the lookup and the put one step, so two threads asking for the same
     * type at once cannot create two pools.
     */
    static Scheduler typeScheduler(SchedulerType type) {
        synchronized (TYPE_SCHEDULERS) {
            Scheduler scheduler = TYPE_SCHEDULERS.get(type);
            if (scheduler == null) {
                AtomicInteger count = new AtomicInteger();
                scheduler = Schedulers.from(Executors.newFixedThreadPool(THREADS_PER_TYPE, runnable -> {
                    // The counter belongs to one pool: the EVENT pool names its threads
                    // sync-event-1, sync-event-2 and so on, and daemon threads do not keep the
                    // process alive.
                    Thread thread = new Thread(runnable, "sync-" + type.name().toLowerCase() + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }));
                TYPE_SCHEDULERS.put(type, scheduler);
            }
            return scheduler;
        }
    }
}
