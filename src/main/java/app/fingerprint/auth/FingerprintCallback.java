package app.fingerprint.auth;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Told by FingerprintHelper what happens while it listens for a fingerprint.
 */
public interface FingerprintCallback {

    void onFingerprintStarted();

    void onFingerprintCancelled();

    void onFingerprintError(int errMsgId, String errString);

    void onFingerprintSucceeded(FingerprintManager.CryptoObject cryptoObject);

    void onFingerprintFailed();
}
