/*
 * Defines an ad component that receives events through one handler method.
 */
package video.viewability;

import com.adkit.ads.Component;
import com.adkit.ads.events.Event;

public interface VideoViewabilityListener extends Component {
    void handleEvent(Event event);
}
