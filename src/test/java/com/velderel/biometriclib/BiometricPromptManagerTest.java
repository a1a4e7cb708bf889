/*
 * Tests BiometricPromptManager and BiometricPromptApi23 against Robolectric's shadowed
 * FingerprintManager and BiometricPrompt. Every callback appends a string to events, so a test can
 * check which callbacks fired and in what order. The first test changes hardware detection on a
 * single manager, then runs one failed and one successful attempt through the system prompt. The
 * second drives BiometricPromptApi23 directly through the FingerprintManager shadow. Both expect
 * "[failed, succeeded]": a failed attempt is reported without ending the check, and the success
 * that follows still arrives.
 */
package com.velderel.biometriclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.CancellationSignal;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fingerprint hardware present/absent, and a check that succeeds and one that fails, on the
 * system prompt (API 28+) and on FingerprintManager (API 23 to 27).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiometricPromptManagerTest {

    /**
     * JUnit makes a new test object for each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    private final BiometricPromptManager.OnBiometricIdentifyCallback callback =
            new BiometricPromptManager.OnBiometricIdentifyCallback() {
                @Override
                public void onUsePassword() {
                    events.add("usePassword");
                }

                @Override
                public void onSucceeded() {
                    events.add("succeeded");
                }

                @Override
                public void onFailed() {
                    events.add("failed");
                }

                @Override
                public void onError(int code, String reason) {
                    // The code is kept in the entry so an unexpected error shows which one it was.
                    events.add("error " + code);
                }

                @Override
                public void onCancel() {
                    events.add("cancel");
                }
            };

    @Test
    public void fingerprintCheck() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowFingerprintManager fingerprints =
                Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));

        // With no hardware, both checks are false.
        fingerprints.setIsHardwareDetected(false);
        BiometricPromptManager manager = BiometricPromptManager.from(activity);
        assertFalse(manager.isHardwareDetected());
        assertFalse(manager.isBiometricPromptEnable());

        // The same manager sees the change, so these values are read on each call rather than
        // fixed when from() runs.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        assertTrue(manager.isHardwareDetected());
        assertTrue(manager.hasEnrolledFingerprints());
        assertTrue(manager.isBiometricPromptEnable());

        // The shadow fails the current session once and then succeeds it; idling delivers the
        // callbacks posted to the main looper, in that order.
        manager.authenticate(callback);
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed, succeeded]", events.toString());
    }

    @Test
    public void fingerprintManagerCheck() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowFingerprintManager fingerprints =
                Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        // The signal is never cancelled, so no onCancel is expected.
        new BiometricPromptApi23(activity).authenticate(new CancellationSignal(), callback);
        fingerprints.authenticationFails();
        fingerprints.authenticationSucceeds();
        // Runs the posted callbacks so both events are recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed, succeeded]", events.toString());
    }
}
