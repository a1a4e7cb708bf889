package com.velderel.biometriclib;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint check for an activity: the system BiometricPrompt from API 28, FingerprintManager
 * with a plain dialog on API 23 to 27. Hardware and enrolled fingerprints are read from
 * FingerprintManager; below API 23 there is no fingerprint support.
 */
public class BiometricPromptManager {

    private final Activity mActivity;
    private IBiometricPromptImpl mImpl;

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    private BiometricPromptManager(Activity activity) {
        mActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mImpl = new BiometricPromptApi28(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImpl = new BiometricPromptApi23(activity);
        }
    }

    /**
     * Starts a check; the result comes to callback on the main thread. Does nothing below API 23.
     */
    public void authenticate(OnBiometricIdentifyCallback callback) {
        if (mImpl != null) {
            mImpl.authenticate(new CancellationSignal(), callback);
        }
    }

    public boolean isHardwareDetected() {
        FingerprintManager manager = fingerprintManager();
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager manager = fingerprintManager();
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /**
     * @return whether authenticate can be used: API 23 or later, hardware present, a fingerprint
     * enrolled
     */
    public boolean isBiometricPromptEnable() {
        return mImpl != null && isHardwareDetected() && hasEnrolledFingerprints();
    }

    private FingerprintManager fingerprintManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public interface OnBiometricIdentifyCallback {
        /**
         * The user chose to enter the password instead.
         */
        void onUsePassword();

        void onSucceeded();

        /**
         * A finger was read but not recognised; the check goes on.
         */
        void onFailed();

        /**
         * The check ended with an error (e.g. too many attempts).
         */
        void onError(int code, String reason);

        void onCancel();
    }
}
