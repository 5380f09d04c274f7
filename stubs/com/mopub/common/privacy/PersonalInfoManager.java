// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): the consent dialog is asked for once; loading completes at once and showing it records that it was shown (no ad server, no personal data is sent).
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consentDialogShown;

    public boolean shouldShowConsentDialog() {
        return !consentDialogShown;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        if (listener != null) listener.onConsentDialogLoaded();
    }

    public boolean showConsentDialog() {
        consentDialogShown = true;
        return true;
    }
}
