// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): where an ad is requested for.
package com.adkit.ads;

public class AdPlacement {
}
