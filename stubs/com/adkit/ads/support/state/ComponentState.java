// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the state kept for one component of a placement.
package com.adkit.ads.support.state;

public interface ComponentState {
    void dispose();
}
