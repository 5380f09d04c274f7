/*
 * Creative with id, optional sequence, one Linear and companion ads; toString prints each as
 * name:value;.
 */
package vast.model;

import java.util.List;

public class Creative {
    public String id;
    public Integer sequence;
    public Linear linearAd;
    public List<CompanionAd> companionAds;

    @Override
    public String toString() {
        String res = "Creative:[";
        res += "id:"+ id + ";";
        res += "sequence:"+ sequence + ";";
        res += "linearAd:"+ linearAd + ";";
        res += "companionAds:"+ companionAds + ";";
        return res + "]";
    }
}
