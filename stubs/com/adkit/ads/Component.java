// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): a loaded ad component that holds resources until released.
package com.adkit.ads;

public interface Component {
    void release();
}
