/*
 * Runnable that keeps the shared queue pruned: while the queue holds entries it prunes and reposts
 * itself on the owner's handler a minute later. Any exception is logged and the chain stops.
 */
package ads.webbridge;

import com.adkit.ads.Logger;

public final class PruneTask implements Runnable {

    public DelayedTaskQueue owner;

    public PruneTask(final DelayedTaskQueue o) {
        this.owner = o;
    }

    @Override
    public final void run() {
        try {
            if (DelayedTaskQueue.getQueue().size() > 0) {
                DelayedTaskQueue.pruneNow();
                final int withTimeMs = 1000 * 60;
                DelayedTaskQueue.getHandler(owner).postDelayed(this, withTimeMs);
            } else {
                // Resetting the flag lets the next enqueue start a fresh chain; removeCallbacks
                // drops any pending post of this task.
                DelayedTaskQueue.getScheduled(owner).compareAndSet(true, false);
                DelayedTaskQueue.getHandler(owner).removeCallbacks(this);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
