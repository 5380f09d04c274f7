package app.sync.contacts;

import java.util.Observable;

/**
 * Event bus; publish notifies all registered observers of an event.
 */

public class SyncEventBus extends Observable {
    /**
     * One shared instance, so every publisher and observer uses the same bus.
     */
    public static SyncEventBus instance = new SyncEventBus();

    public static SyncEventBus getInstance() {
        return instance;
    }

    public void publish(Object event) {
        // setChanged must come before notifyObservers, or Observable sends nothing; locking keeps
        // the two together when publishing from many threads.
        synchronized (this) {
            setChanged();
            notifyObservers(event);
        }
    }
}
