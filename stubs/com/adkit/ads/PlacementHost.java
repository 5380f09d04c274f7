// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the ad that owns a native placement, with its controller and the features it supports.
package com.adkit.ads;

import java.util.Set;

public interface PlacementHost {

    ControllerHolder getControllerHolder();

    Object getPlacementController();

    Set<String> getSupportedFeatures();

    interface ControllerHolder {
        Object getController();
    }
}
