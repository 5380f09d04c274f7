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
public final class SchedulerProvider2 implements SchedulerProvider {

    private static final SchedulerProvider2 INSTANCE = new SchedulerProvider2();

    private static final int THREADS_PER_TYPE = 4;

    private static final Map<SchedulerType, Scheduler> TYPE_SCHEDULERS = new EnumMap<>(SchedulerType.class);

    private SchedulerProvider2() {
    }

    public static SchedulerProvider2 getInstance() {
        return INSTANCE;
    }

    public static SchedulerProvider2 create() {
        return INSTANCE;
    }

    public static SchedulerProvider2 get() {
        return INSTANCE;
    }

    public static SchedulerProvider2 getProvider() {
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

    static Scheduler typeScheduler(SchedulerType type) {
        synchronized (TYPE_SCHEDULERS) {
            Scheduler scheduler = TYPE_SCHEDULERS.get(type);
            if (scheduler == null) {
                AtomicInteger count = new AtomicInteger();
                scheduler = Schedulers.from(Executors.newFixedThreadPool(THREADS_PER_TYPE, runnable -> {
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
