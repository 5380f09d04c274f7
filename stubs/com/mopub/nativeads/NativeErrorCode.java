// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): why a native ad request failed.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
