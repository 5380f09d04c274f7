/*
 * Data for one ad: id, error text, impression strings, creatives and two extension objects plus
 * tracking ids. toString lists each field as name:value; inside Ad:[...].
 */
package vast.model;

import java.util.ArrayList;
import java.util.List;

public class Ad {
    public String id;
    public String error;
    public List<String> impressions;
    public List<Creative> creatives;
    public MmExtension mmExtension;
    public MoatExtension moatExtension;
    public String moatTrackingIds;

    public Ad () {
        // Only impressions is pre-initialized; creatives and the other fields stay null until
        // assigned.
        impressions = new ArrayList<> ();
    }

    @Override
    public String toString() {
        String res = "Ad:[";
        res += "id:"+ id + ";";
        res += "error:"+ error + ";";
        res += "impressions:"+ impressions + ";";
        res += "creatives:"+ creatives + ";";
        res += "mmExtension:"+ mmExtension + ";";
        res += "moatExtension:"+ moatExtension + ";";
        res += "moatTrackingIds:"+ moatTrackingIds + ";";
        return res + "]";
    }
}
