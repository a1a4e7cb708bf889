package com.galdarix.hfapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One-key login: on a device whose SIM gives its number (the Umeng verify stand-in's setting),
 * the login screen gets the carrier token, the server signs that number's user in, and the home
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    @Rule
    public SignIn signIn = new SignIn();

    @After
    public void removeSim() {
        System.clearProperty("umverify.phone");
    }

    @Test
    public void oneKeyLogin() {
        System.setProperty("umverify.phone", "13800000001");

        signIn.open(PasswordLoginActivity.class, new Intent());

        assertEquals(HomeActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        UserInfo user = UserDataStore.getInstance().getUserInfo();
        assertEquals(1001, user.getUserId());
        assertTrue(signIn.backend.tokens.containsKey(user.getToken()));
    }
}
