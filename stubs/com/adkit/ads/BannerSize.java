// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the size of a banner ad.
package com.adkit.ads;

public class BannerSize {
}
