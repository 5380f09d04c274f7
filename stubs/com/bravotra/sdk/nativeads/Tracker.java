// Stand-in for the BravoTra ad mediation SDK (com.bravotra.sdk, not served, not run): a tracking URL of a native ad, by kind.
package com.bravotra.sdk.nativeads;

public class Tracker {

    public final String type;
    public final String url;

    public Tracker(String type, String url) {
        this.type = type;
        this.url = url;
    }
}
