/*
 * Wraps FingerprintManagerCompat so a screen can run a plain fingerprint check and hear the
 * outcome through FingerprintCallback. startListening and stopListening share one
 * CancellationSignal: a non-null signal means a request is running, each start first stops the
 * running one, and stop does nothing when none runs.
 */
package app.fingerprint.auth;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Listens for an enrolled fingerprint between startListening and stopListening and reports each
 * outcome to the callback. Without hardware or an enrolled finger it does not start.
 */
public class FingerprintHelper {
    private final FingerprintManagerCompat manager;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerprintHelper(Context context, FingerprintCallback callback) {
        this.manager = FingerprintManagerCompat.from(context);
        this.callback = callback;
    }

    public static FingerprintHelper create(Context context, FingerprintCallback callback) {
        return new FingerprintHelper(context, callback);
    }

    public void startListening() {
        // With no sensor or no enrolled finger it returns before any callback, so the caller never
        // gets onFingerprintStarted.
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            return;
        }
        // Restarting while a request runs reports onFingerprintCancelled for the old one before
        // the new start.
        stopListening();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // authenticate was given no CryptoObject, so there is none to forward.
                callback.onFingerprintSucceeded(null);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFingerprintFailed();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onFingerprintError(errMsgId, String.valueOf(errString));
            }
        }, null);
        callback.onFingerprintStarted();
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            callback.onFingerprintCancelled();
        }
    }
}
