// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the context an ad is loaded in.
package com.adkit.ads;

public class AdContext {
}
