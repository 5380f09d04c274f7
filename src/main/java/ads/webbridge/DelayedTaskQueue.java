/*
 * Buffers tasks in a timestamped queue that every instance shares, or runs each task at once when
 * the instance is disabled. Each enqueue prunes entries at least a minute old, and trims five of
 * the oldest when fifteen or more remain. It then starts a PruneTask chain on the main-thread
 * Handler if none is pending. mScheduled keeps a second chain from being posted until PruneTask
 * clears it on finding the queue empty.
 */
package ads.webbridge;

import com.adkit.ads.Logger;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DelayedTaskQueue {

    public static DelayedTaskQueue instance;

    public static final ConcurrentLinkedQueue<Entry> queue = new ConcurrentLinkedQueue<>();

    {
        mState = State.ENABLED;
        mRunning = false;
        mStop = false;
        mMaxSize = 200;
        mBatchSize = 10;
        new AtomicInteger(0);
        new AtomicBoolean(false);
        mScheduled = new AtomicBoolean(false);
        try {
            // Bound to the main looper, so PruneTask runs on the main thread; if construction
            // throws, the error is logged and mHandler stays null.
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public volatile int mState;
    public volatile boolean mRunning;
    public volatile boolean mStop;
    public volatile int mMaxSize;
    public volatile int mBatchSize;
    public final AtomicBoolean mScheduled;
    public Handler mHandler;

    public static synchronized DelayedTaskQueue getInstance(){
        if(instance == null){
            instance = new DelayedTaskQueue();
        }
        return instance;
    }

    public static void pruneEntries() {
        synchronized (queue) {
            final long now = System.currentTimeMillis();

            final Iterator<Entry> queueEntries = queue.iterator();
            final long ttltimeMs = 1000 * 60;

            while (queueEntries.hasNext()) {
                final Entry e = queueEntries.next();
                // Example: an entry stamped at 1,000 ms is removed once now reaches 61,000 ms,
                // since its age then equals the 60,000 ms TTL.
                if ((now - e.timestamp) >= ttltimeMs) {
                    queueEntries.remove();
                }
            }

            // check queue size, if it is still too big we remove some old entries
            final int maxQueueSize = 15;
            final int maxQueueSizeCutoff = 5;
            // New entries are added at the tail, so remove() drops the five oldest from the head;
            // 17 fresh entries leave 12.
            if (queue.size() >= maxQueueSize) {
                for (int i = 0; i < maxQueueSizeCutoff; i++) {
                    queue.remove();
                }
            }
        }
    }

    public static Handler getHandler(DelayedTaskQueue owner) {
        return owner.mHandler;
    }

    public static ConcurrentLinkedQueue<Entry> getQueue() {
        return queue;
    }

    public static AtomicBoolean getScheduled(DelayedTaskQueue owner) {
        return owner.mScheduled;
    }

    public static void pruneNow() {
        pruneEntries();
    }

    public final void enqueue(final Task task) {
        // Disabled state runs the task synchronously on the caller's thread and never touches the
        // queue.
        if (mState == State.DISABLED) {
            task.execute();
            return;
        }

        pruneEntries();
        queue.add(new Entry(System.currentTimeMillis(), task));

        // Only the caller that flips the flag from false to true posts a PruneTask; others skip
        // posting until PruneTask resets it.
        if (mScheduled.compareAndSet(false, true)) {
            // schedule the periodic prune unless one is already pending
            final int pruneTimeMs = 1000 * 60;
            final PruneTask pt = new PruneTask(this);
            mHandler.postDelayed(pt, pruneTimeMs);
        }

    }

    public static final class State {

        protected State() {
        }
        public static final int ENABLED = 1;
        public static final int DISABLED = 2;

    }

    public final class Entry {

        public final Long timestamp;
        public final Task task;

        public Entry(final Long t, final Task v) {
            this.timestamp = t;
            this.task = v;
        }

    }

    public interface Task {

        void execute();

    }
}
