package com.drateria.sdk.biometric;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * The device's own fingerprint authentication, as Android's fingerprint service reports it.
 */
public class PlatformBiometricAuthenticator {

    private final Context mContext;

    private PlatformBiometricAuthenticator(Context context) {
        mContext = context;
    }

    public static PlatformBiometricAuthenticator from(Context context) {
        return new PlatformBiometricAuthenticator(context);
    }

    /**
     * True when the device has a fingerprint sensor with at least one enrolled finger.
     */
    public boolean hasEnrolledTemplates() {
        FingerprintManager manager = mContext.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
