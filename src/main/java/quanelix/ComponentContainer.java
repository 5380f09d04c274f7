/*
 * Holds per-placement state: the components loaded under it, a disposable state object per
 * component name, and the feature names its owning host supports. A child container takes its
 * active flag and owner from the parent container it is built from. The owner is held weakly, so
 * owner and controller lookups return null once the host is collected. JSON lookups go through the
 * owner's controller. reset disposes states and deactivates; release also releases and forgets
 * loaded components.
 */
package quanelix;

import com.adkit.ads.Component;
import com.adkit.ads.Logger;
import com.adkit.ads.PlacementHost;
import com.adkit.ads.support.state.ComponentState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This container is used to track component information for a placement. It controls the
 * access to loaded components and which feature set is supported.
 */
public class ComponentContainer implements Component {
    public static final Logger LOG = Logger.getInstance(ComponentContainer.class);

    public final Map<String, Component> loadedComponents = new HashMap<>();

    public final Map<String, ComponentState> componentStates = new HashMap<>();
    public final Set<String> features = new HashSet<>();
    public Component parent;
    public WeakReference<PlacementHost> owner;
    public boolean active;

    public ComponentContainer(ComponentContainer parentState, Component parent) {
        // These objects are created but not kept
        new HashSet<>();
        new WeakReference<>(parentState);
        // With no parent state the container starts active; otherwise it copies the parent's flag,
        // so a child of a reset parent starts inactive.
        this.active = parentState == null || parentState.active;
        this.parent = parent;
        // A child is attached only when the parent still has a live owner, so it copies that
        // owner's features.
        PlacementHost parentOwner = (parentState == null) ? null : parentState.getOwner();
        if (parentOwner != null) {
            attach(parentOwner);
        }
    }

    public PlacementHost getOwner() {
        // Null both before any attach and after the weakly held host has been collected.
        return (owner == null) ? null : owner.get();
    }

    public Component getParent() {
        return parent;
    }

    public JSONObject loadJson(String feature) {
        JSONObject json = null;
        PlacementController controller = getController();
        if (controller != null) {
            // The result stays null when no controller is reachable, so callers must handle a
            // missing JSON object.
            json = controller.getJson(this, feature);
        }
        return json;
    }

    /**
     * Gets the controller for the container.
     * @return the controller for the container, or null if none is available.
     */
    public PlacementController getController() {
        PlacementHost host = getOwner();
        // The holder's controller is cast, so it must be a PlacementController or this throws
        // ClassCastException.
        return (host == null || host.getControllerHolder() == null) ? null
                : (PlacementController) host.getControllerHolder().getController();
    }

    public void attach(PlacementHost owner) {
        this.owner = new WeakReference<>(owner);
        owner.getPlacementController();
        // Features are added without clearing first, so a second attach leaves the union of both
        // hosts' feature sets.
        features.addAll(owner.getSupportedFeatures());
    }

    public void reset() {
        for (ComponentState cs : componentStates.values()) {
            cs.dispose();
        }
        // Clearing after the loop, not inside it, avoids modifying the map while iterating its
        // values.
        componentStates.clear();
        active = false;
    }

    @Override
    public void release() {
        // reset runs first, so all states are disposed and the container is inactive before any
        // component is released.
        reset();
        LOG.debug("Releasing loaded components");
        for (Component component : loadedComponents.values()) {
            component.release();
        }
        loadedComponents.clear();
    }
}
