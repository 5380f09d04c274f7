// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): told when the consent dialog has loaded or failed to.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode);
}
