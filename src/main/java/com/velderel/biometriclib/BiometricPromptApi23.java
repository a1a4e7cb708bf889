/*
 * Runs a fingerprint check through FingerprintManager and shows an AlertDialog beside it, since
 * that API draws nothing of its own. authenticate builds the dialog, starts the scan with the
 * caller's CancellationSignal and only then shows the dialog. Both dialog buttons end the scan by
 * cancelling that signal, and the system reports the cancel back through onAuthenticationError. A
 * shared one-element flag lets that error path tell a password choice from a plain cancel, so a
 * password click yields onUsePassword without a following onCancel.
 */
package com.velderel.biometriclib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * FingerprintManager (API 23 to 27), which has no UI of its own: a dialog asks for the finger and
 * offers "use the password" and cancel; it closes when the check ends.
 */
@TargetApi(Build.VERSION_CODES.M)
class BiometricPromptApi23 implements IBiometricPromptImpl {

    /**
     * Serves both as the Context for the fingerprint service and as the owner of the dialog, which
     * needs an activity window to show.
     */
    private final Activity mActivity;

    BiometricPromptApi23(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void authenticate(final CancellationSignal cancel,
                             final BiometricPromptManager.OnBiometricIdentifyCallback callback) {
        FingerprintManager manager =
                (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        // "use the password" cancels the check too; that cancel is then not reported as onCancel
        final boolean[] usePassword = new boolean[1];
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("指纹验证")
                .setMessage("请按压指纹感应区验证指纹")
                .setPositiveButton("使用密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Set before cancelling, so the CANCELED error that the cancel produces
                        // already finds it true and skips onCancel.
                        usePassword[0] = true;
                        cancel.cancel();
                        callback.onUsePassword();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only cancels the scan; the CANCELED error that follows dismisses the
                        // dialog and reports onCancel, because the flag is still false.
                        cancel.cancel();
                    }
                })
                .setCancelable(false)
                .create();
        // No crypto object is passed, so the result is not bound to any key, only to the finger
        // matching.
        manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                // Any error ends the scan, so the dialog goes first; a cancel stays quiet when it
                // came from the password button, and every other code goes to onError with the
                // system's text.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    if (!usePassword[0]) {
                        callback.onCancel();
                    }
                } else {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that did not match: the scan keeps running and the dialog stays up for
                // another try.
                callback.onFailed();
            }
        }, null);
        // Shown after the scan has started; with setCancelable(false) the back key cannot close
        // it, so only a button or the end of the scan removes it.
        dialog.show();
    }
}
