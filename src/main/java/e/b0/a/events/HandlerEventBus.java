/*
 * Delivers events one at a time on a background looper thread that each bus creates and starts in
 * its constructor. postEvent queues a runnable on that thread's handler; when it runs, it consults
 * the optional filter first, then calls the subclass's onEvent. Exceptions from the filter or from
 * onEvent are logged and swallowed, so one bad event does not stop later deliveries.
 */
package e.b0.a.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.adkit.ads.Logger;

public abstract class HandlerEventBus {
    public static final Logger log = Logger.getInstance(HandlerEventBus.class);
    public final Handler handler;
    public HandlerThread thread;

    public HandlerEventBus() {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            log.debug("Creating new handler thread");
        }

        // The identity hash makes each bus's thread name distinct.
        thread = new HandlerThread(HandlerEventBus.class.getName() + System.identityHashCode(this));
        thread.start();

        // getLooper returns null for a thread that was never started, so start() must come first.
        handler = new Handler(thread.getLooper());
    }

    public static Logger getLog() {
        return log;
    }

    public void postEvent(final String topic, final Object data, final EventFilter filter) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A filter that throws drops the event, as does one that rejects it
                if (filter != null) {
                    boolean accepted;
                    try {
                        accepted = filter.accept(topic, data);
                    } catch (Throwable ex) {
                        log.error("Event exception", ex);
                        return;
                    }
                    if (!accepted) {
                        return;
                    }
                }

                if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                    log.debug("Calling receiver onEvent topic: " + topic + ", data: " + data + " (receiver: " + this + ")");
                }

                try {
                    onEvent(topic, data);
                } catch (Throwable ex) {
                    log.error("onEvent error", ex);
                }
            }
        });
    }

    /**
     * Runs on the bus thread, in posting order, once per accepted event.
     */
    public abstract void onEvent(String topic, Object data);
}
