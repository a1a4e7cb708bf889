package com.galdarix.hfapp.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.SplashActivity;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.PwdEditText;
import com.wangnan.library.GestureLockView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * An unlock PIN set twice alike is asked for on the next start and lets the user in; a
 * fingerprint confirmed by the system prompt replaces it, and on the next start the fingerprint
 * signs the stored session in again; turning unlocking off starts straight at home. A gesture drawn
 * twice alike is asked for on the next start: a wrong one is refused, the right one lets the user in.
 * Each start carries an opened notification's link (pushjump), which the unlock hands on to home.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockSettingsTest {
    @Rule
    public HomeScreens screens = new HomeScreens();
    private static final String PUSH = "https://office.example/notice?id=3";

    @Test
    public void pinThenFingerprintThenOff() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtils.saveBoolean(app, "isFirstPrivacyPolicyContent", false);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        My_UnlockSettingsActivity settings = screens.open(My_UnlockSettingsActivity.class, new Intent());
        HomeScreens.click(settings.findViewById(R.id.my_unlock_settings_ll1));
        SettingPasswordActivity first = screens.open(HomeScreens.nextStarted(settings));
        ((PwdEditText) first.findViewById(R.id.setting_password_et)).setText("2580");
        SettingPasswordActivity again = screens.open(HomeScreens.nextStarted(first));
        ((PwdEditText) again.findViewById(R.id.setting_password_et)).setText("2580");
        HomeScreens.click(again.findViewById(R.id.setting_password_confirm_tv));
        assertTrue(again.isFinishing());

        PasswordUnlockActivity pin = screens.open(started(PasswordUnlockActivity.class));
        ((PwdEditText) pin.findViewById(R.id.password_unlock_et)).setText("2580");
        home(shadowOf(pin).getNextStartedActivity());

        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_unlock_settings_ll3).getVisibility());
        HomeScreens.click(settings.findViewById(R.id.my_unlock_settings_ll3));
        SettingFingerprintActivity fingerprint = screens.open(HomeScreens.nextStarted(settings));
        HomeScreens.click(fingerprint.findViewById(R.id.setting_fingerprint_iv));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fingerprint.isFinishing());

        FingerprintUnlockActivity unlock = screens.open(started(FingerprintUnlockActivity.class));
        HomeScreens.click(unlock.findViewById(R.id.fingerprint_unlock_iv));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        home(HomeScreens.nextStarted(unlock));

        HomeScreens.click(settings.findViewById(R.id.my_unlock_settings_ll5));
        started(HomeActivity.class);
    }

    @Test
    public void gestureSetThenUnlock() {
        SharedPrefrenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "isFirstPrivacyPolicyContent", false);
        My_UnlockSettingsActivity settings = screens.open(My_UnlockSettingsActivity.class, new Intent());
        HomeScreens.click(settings.findViewById(R.id.my_unlock_settings_ll2));
        SettingGestureActivity first = screens.open(HomeScreens.nextStarted(settings));
        draw(first.findViewById(R.id.setting_gesture_view), 0, 1, 2, 5, 8);
        SettingGestureActivity again = screens.open(HomeScreens.nextStarted(first));
        draw(again.findViewById(R.id.setting_gesture_view), 0, 1, 2, 5, 8);
        assertTrue(again.isFinishing());

        GestureUnlockActivity unlock = screens.open(started(GestureUnlockActivity.class));
        GestureLockView lock = unlock.findViewById(R.id.gesture_unlock_view);
        draw(lock, 0, 1, 2, 5);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertFalse(unlock.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        draw(lock, 0, 1, 2, 5, 8);
        home(shadowOf(unlock).getNextStartedActivity());
        assertTrue(unlock.isFinishing());
    }

    /** Drags a finger over the lock's points (0-8, row by row), as a user draws a pattern. */
    private static void draw(View lock, int... points) {
        if (lock.getWidth() == 0) {
            lock.layout(0, 0, 900, 900);
        }
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = (points[i] % 3 + 0.5f) * lock.getWidth() / 3f;
            float y = (points[i] / 3 + 0.5f) * lock.getHeight() / 3f;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, action, x, y, 0);
            lock.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen an unlock opened, with the link the start carried. */
    private static void home(Intent next) {
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PUSH, next.getStringExtra("pushjump"));
    }

    /** Starts the app again from an opened notification: the screen the launcher opens, the one expected. */
    private Intent started(Class<?> expected) {
        SplashActivity splash = screens.open(SplashActivity.class, new Intent().putExtra("pushjump", PUSH));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("first", false));
        return next;
    }
}
