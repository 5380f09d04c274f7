/*
 * Companion ad data. It holds a display size and an asset size as nullable Integers, a hideButtons
 * flag, and static, HTML and iframe resources. It also carries a click-through string, tracking
 * events and click-tracking strings. toString prints every field as name:value; inside
 * CompanionAd:[...], with unset fields shown as null.
 */
package vast.model;

import java.util.List;
import java.util.Map;

public class CompanionAd {
    public String id;
    public Integer width;
    public Integer height;
    public Integer assetWidth;
    public Integer assetHeight;
    public boolean hideButtons;
    public StaticResource staticResource;
    public CodeResource htmlResource;
    public CodeResource iframeResource;
    public String companionClickThrough;
    /**
     * Each event type maps to the list of events of that type; the map is null until assigned.
     */
    public Map<TrackingEventType, List<TrackingEvent>> trackingEvents;
    public List<String> companionClickTracking;

    @Override
    public String toString() {
        String res = "CompanionAd:[";
        res += "id:"+ id + ";";
        res += "width:"+ width + ";";
        res += "height:"+ height + ";";
        res += "assetWidth:"+ assetWidth + ";";
        res += "assetHeight:"+ assetHeight + ";";
        res += "hideButtons:"+ hideButtons + ";";
        res += "staticResource:"+ staticResource + ";";
        res += "htmlResource:"+ htmlResource + ";";
        res += "iframeResource:"+ iframeResource + ";";
        res += "companionClickThrough:"+ companionClickThrough + ";";
        res += "trackingEvents:"+ trackingEvents + ";";
        res += "companionClickTracking:"+ companionClickTracking + ";";
        return res + "]";
    }
}
