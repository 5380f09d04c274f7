// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): renders native ads into the app's ad layout.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
