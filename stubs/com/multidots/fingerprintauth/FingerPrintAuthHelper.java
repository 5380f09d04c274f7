// Stand-in for the Multidots fingerprint-auth library (com.multidots:fingerprint-auth, not served): listens for a fingerprint through androidx FingerprintManagerCompat and reports to the callback.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerPrintAuthHelper {

    /** Error code reported when a finger was read but not recognised. */
    public static final int CANNOT_RECOGNIZE_ERROR = 456;

    private final Context context;
    private final FingerPrintAuthCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    /** Starts listening; returns false (after telling the callback why) when it cannot. */
    public boolean startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onBelowMarshmallow();
            return false;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            callback.onNoFingerPrintHardwareFound();
            return false;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoFingerPrintRegistered();
            return false;
        }
        stopAuth();
        cancellationSignal = new CancellationSignal();
        // This stub authenticates with a null CryptoObject, so onAuthSuccess below always receives
        // null. The library ties the request to a cipher keyed in the Android keystore and hands
        // that CryptoObject to onAuthSuccess.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                callback.onAuthSuccess(null);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Cannot recognize the fingerprint.");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onAuthFailed(errMsgId, String.valueOf(errString));
            }
        }, null);
        return true;
    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
