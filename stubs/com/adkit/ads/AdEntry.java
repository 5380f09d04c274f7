// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): one ad answered for a request.
package com.adkit.ads;

public class AdEntry {
}
