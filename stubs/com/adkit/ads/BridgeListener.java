// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): told of a viewability bridge's events.
package com.adkit.ads;

public interface BridgeListener {
}
