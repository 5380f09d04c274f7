// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): an event reported by a viewability bridge.
package com.adkit.ads;

public class BridgeEvent {
}
