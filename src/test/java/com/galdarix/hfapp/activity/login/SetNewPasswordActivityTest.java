package com.galdarix.hfapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * A login the server answers with code 100 (here the one-key login of a user whose password must
 * be renewed) opens SetNewPasswordActivity with the server's key; the new password, AES-encrypted, is
 * accepted by the server and the screen returns to the password login.
 */
@RunWith(RobolectricTestRunner.class)
public class SetNewPasswordActivityTest {
    private BackendServer backend;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        // the SIM of the one-key login stand-in
        System.setProperty("umverify.phone", "13800000002");
    }

    @After
    public void tearDown() {
        NetConfig.BaseUrl = baseUrl;
        System.clearProperty("umverify.phone");
        backend.stop();
    }

    @Test
    public void expiredPasswordIsRenewed() throws Exception {
        ActivityController<PasswordLoginActivity> loginController = Robolectric.buildActivity(PasswordLoginActivity.class).setup();
        PasswordLoginActivity login = loginController.get();

        Intent setNew = nextStarted(login);
        assertEquals(SetNewPasswordActivity.class.getName(), setNew.getComponent().getClassName());

        SetNewPasswordActivity screen = Robolectric.buildActivity(SetNewPasswordActivity.class, setNew).setup().get();
        ((EditText) screen.findViewById(R.id.login_notarize_password_et)).setText("New12345");
        ((EditText) screen.findViewById(R.id.login_again_notarize_password_et)).setText("New12345");
        screen.findViewById(R.id.login_password_login_tv).performClick();

        Intent back = nextStarted(screen);
        assertEquals(PasswordLoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        loginController.pause().stop().destroy();
    }

    /** Lets the requests finish and runs what they post to the main thread, until a screen starts. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started");
    }
}
