package quanelix;

import android.content.Context;

import com.adkit.ads.AdError;
import com.adkit.ads.Component;
import ads.adapter.Lifecycle;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Native Placement controller
 */
public interface PlacementController extends Lifecycle {
    /** Initialization process. */
    void initialize(Context context);

    /**
     * Requests information necessary to support a specific placement.
     *
     * @param isCacheableRequest Whether the placement will be cacheable.
     * @param priority The priority of the request.
     * @param callback A {@link ResultCallback} for receiving load status
     *                 and error information.
     */
    void requestPlacement(boolean isCacheableRequest, int priority, ResultCallback callback);

    /** Kicks off loading of component objects. */
    void load();

    /** Gets the container for the placement. */
    ComponentContainer getState();

    /** Gets a JSON representation of a Component by name. */
    JSONObject getJson(ComponentContainer container, String name);

    /** Releases all the resources. */
    void release();

    /** Sets the event listener. */
    void setListener(EventListener listener);

    /**
     * Stops the controller's current work; release() is the separate call that frees all
     * resources.
     */
    void stop();

    /**
     * Returns the names of the features this controller supports, in no guaranteed order since it
     * is a Set.
     */
    Set<String> getFeatureNames();

    /**
     * Implementers of this interface can receive notifications related to Native Placement events.
     */
    interface EventListener {
        /**
         * A callback to inform the listener that the controller has completed loading of
         * components into the container.
         */
        void onLoaded();

        /**
         * A callback to inform the listener that an individual component is ready.
         */
        void onComponentReady(Component component);

        /**
         * A callback to report events.
         *
         * @param bucket A group identifier for the event.
         * @param name The name of the event.
         * @param namedMetrics Metrics associated with the event.
         */
        void onEvent(String bucket, String name, Map<String, Object> namedMetrics);
    }

    /**
     * A callback interface used to communicate whether the request for placement
     * information was successful or not.
     */
    interface ResultCallback {
        /**
         * Receives the outcome of requestPlacement; callers may treat a null errorInfo as success
         * and non-null as failure.
         */
        void onResult(AdError errorInfo);
    }
}
