/*
 * Linear data: a duration string, tracking events grouped by type, video clicks and icons.
 */
package vast.model;

import java.util.List;
import java.util.Map;

public class Linear {
    public String duration;
    public Map<TrackingEventType, List<TrackingEvent>> trackingEvents;
    public VideoClicks videoClicks;
    public List<Icon> icons;
}
