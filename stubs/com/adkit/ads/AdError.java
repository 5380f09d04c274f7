// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): why an ad request or step failed.
package com.adkit.ads;

public class AdError {

    public final String who;
    public final String description;
    public final int code;

    public AdError(String who, String description, int code) {
        this.who = who;
        this.description = description;
        this.code = code;
    }

    @Override
    public String toString() {
        return "AdError{who=" + who + ", description=" + description + ", code=" + code + "}";
    }
}
