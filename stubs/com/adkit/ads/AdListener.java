// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): told how an ad request ends.
package com.adkit.ads;

public interface AdListener {
}
