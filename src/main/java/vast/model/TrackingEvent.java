/*
 * An event type paired with a url. Two events are equal when their types are the same constant and
 * their urls are equal strings. hashCode gives 31*url.hashCode() + event.hashCode(), so equal
 * events hash alike.
 */
package vast.model;

public class TrackingEvent {
    public TrackingEventType event;
    public String url;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TrackingEvent)) {
            return false;
        }

        TrackingEvent te = (TrackingEvent) obj;
        if(event != te.event){
            return false;
        }
        // Requires this url to be non-null; a null te.url just compares unequal.
        if(!url.equals(te.url)){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + url.hashCode();
        result = prime * result + event.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String res = "TrackingEvent:[";
        res += "event:"+ event + ";";
        res += "url:"+ url + ";";
        return res + "]";
    }
}
