package com.galdarix.hfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.activity.AgreeMentActivity;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.activity.my.GestureUnlockActivity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start: the app (Application10 from the manifest, its start tasks) is launched as a launcher does,
 * and SplashActivity routes to the screen the stored state calls for; that screen then opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Launches the app's launcher activity; returns the screen it opens, after opening it. */
    private Activity startApp() {
        return startApp(null);
    }

    /** As startApp(), the launch carrying an opened notification's link (pushjump) when given. */
    private Activity startApp(String pushjump) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        if (pushjump != null) {
            launch.putExtra("pushjump", pushjump);
        }
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user store is a process-wide singleton holding the first application's preferences; each test
     * gets a new one, bound to its own application (signed out), and leaves none behind.
     */
    @Before
    @After
    public void freshUserStore() {
        TestSession.reset();
    }

    /** A signed-in user, stored the way a login stores it. */
    private static void storeUser() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
    }

    @Test
    public void firstStartShowsPrivacyConsent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application10);
        assertNotNull(Application10.haierAppDatabase);
        assertNotNull(Application10.manager);

        Activity screen = startApp();

        assertTrue(screen instanceof AgreeMentActivity);
        assertTrue(Application10.manager.getCurrentActivity() == screen);
    }

    @Test
    public void consentWithoutTokenShowsPasswordLogin() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtils.saveBoolean(context, "isFirstPrivacyPolicyContent", false);

        assertTrue(startApp() instanceof PasswordLoginActivity);
    }

    @Test
    public void storedUserWithoutUnlockShowsHome() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtils.saveBoolean(context, "isFirstPrivacyPolicyContent", false);
        storeUser();

        Activity screen = startApp("https://office.example/notice?id=3");

        assertTrue(screen instanceof HomeActivity);
        assertEquals("https://office.example/notice?id=3", screen.getIntent().getStringExtra("pushjump"));
    }

    @Test
    public void storedUserWithGestureUnlockShowsItFirst() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtils.saveBoolean(context, "isFirstPrivacyPolicyContent", false);
        storeUser();
        SharedPrefrenceUtils.saveString(context, "unlockType", "2");

        Activity screen = startApp();

        assertTrue(screen instanceof GestureUnlockActivity);
        assertTrue(screen.getIntent().getBooleanExtra("first", false));
    }
}
