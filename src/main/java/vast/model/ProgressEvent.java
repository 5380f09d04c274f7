/*
 * Tracking event with an added offset string. equals needs TrackingEvent.equals to hold plus an
 * equal offset, and hashCode folds the offset into the parent hash as 31*super +
 * offset.hashCode().
 */
package vast.model;

public class ProgressEvent extends TrackingEvent {
    public String offset;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ProgressEvent)) {
            return false;
        }

        if(!super.equals(obj)){
            return false;
        }

        ProgressEvent pe = (ProgressEvent) obj;
        // Assumes this object's offset is non-null, since equals is called on it.
        if(!offset.equals(pe.offset)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + offset.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String res = "ProgressEvent:[";
        res += super.toString() + ";";
        res += "offset:"+ offset;
        return res + "]";
    }
}
