// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): where native ads go in a list.
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoPubNativeAdPositioning {

    /**
     * Positions that MoPub's ad server keeps for each ad unit (set up on the ad server, not in the
     * app). The stand-in ad server starts with no unit set up: until {@link #serve} sets one up,
     * no position is given and no ad is placed.
     */
    public static class MoPubServerPositioning {
        private static final Map<String, int[]> FIXED = new HashMap<>();
        private static final Map<String, Integer> REPEAT = new HashMap<>();

        /** The ad server's setting for a unit: fixed list positions, then one ad every repeatInterval rows (0: none); null removes the unit. */
        public static void serve(String adUnitId, int[] fixedPositions, int repeatInterval) {
            if (fixedPositions == null) {
                FIXED.remove(adUnitId);
                REPEAT.remove(adUnitId);
                return;
            }
            int[] fixed = fixedPositions.clone();
            Arrays.sort(fixed);
            FIXED.put(adUnitId, fixed);
            REPEAT.put(adUnitId, repeatInterval);
        }

        /** The list positions (ads counted) that get an ad in a list of this many rows; each ad has a row after it. */
        List<Integer> positions(String adUnitId, int rows) {
            List<Integer> out = new ArrayList<>();
            int[] fixed = FIXED.getOrDefault(adUnitId, new int[0]);
            int interval = REPEAT.getOrDefault(adUnitId, 0);
            int p = -1;
            for (int i = 0; i < fixed.length || interval > 0; i++) {
                p = i < fixed.length ? fixed[i] : p + interval;
                if (p - out.size() >= rows) break;
                out.add(p);
            }
            return out;
        }
    }
}
