// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): why an ad did not load.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
