package video.viewability;

import ads.sdk.core.Component;
import ads.sdk.core.events.Event;

/**
 * Implementers receive events through handleEvent.
 */
public interface VideoViewabilityListener extends Component {
    void handleEvent(Event event);
}
