/*
 * Runs the check through the system BiometricPrompt, which draws its own dialog, and maps its
 * callbacks one to one onto OnBiometricIdentifyCallback. The negative-button listener and the
 * authentication callback are both handed the activity's main executor, so each callback method
 * runs on the main thread. The caller's CancellationSignal goes straight into the prompt, so
 * cancelling it ends the check.
 */
package com.velderel.biometriclib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * The system BiometricPrompt (API 28 and later); its negative button means "use the password".
 */
@TargetApi(Build.VERSION_CODES.P)
class BiometricPromptApi28 implements IBiometricPromptImpl {

    private final Activity mActivity;

    BiometricPromptApi28(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void authenticate(final CancellationSignal cancel,
                             final BiometricPromptManager.OnBiometricIdentifyCallback callback) {
        // BiometricPrompt.Builder refuses to build without a negative button; here that button
        // carries the password choice.
        BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                .setTitle("指纹验证")
                .setDescription("请按压指纹感应区验证指纹")
                .setNegativeButton("使用密码", mActivity.getMainExecutor(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button has its own listener, so no flag is needed to keep
                                // this choice apart from a cancel, unlike the dialog-based path.
                                callback.onUsePassword();
                            }
                        })
                .build();
        prompt.authenticate(cancel, mActivity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Both the system cancel and the user dismissing the prompt count as
                        // onCancel; any other code, such as a lockout, goes to onError with the
                        // system's text.
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(errorCode, String.valueOf(errString));
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        callback.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A finger was read but did not match; the prompt stays open for another
                        // attempt.
                        callback.onFailed();
                    }
                });
    }
}
