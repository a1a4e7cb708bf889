package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.SplashActivity;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.After;
import org.junit.Before;
import cn.jiguang.api.utils.JCollectionAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Privacy consent: agreeing (box ticked) records it, starts the deferred start tasks and opens the
 * password login (for a signed-in user, the start screen); declining records the refusal and closes
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreeMentActivityTest {

    @Before
    @After
    public void setUp() {
        // a first start: no one signed in
        UserDataStore.getInstance().clearUserInfo();
    }

    @Test
    public void agreeOpensPasswordLogin() {
        AgreeMentActivity activity = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        assertFalse(JCollectionAuth.getAuth(activity));

        activity.findViewById(R.id.agree_tv).performClick();

        // the deferred start tasks ran: PushTask allowed the push SDK's data collection
        assertTrue(JCollectionAuth.getAuth(activity));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(SharedPrefrenceUtils.getBoolean(activity, "isFirstPrivacyPolicyContent", true));
    }

    @Test
    public void agreeWithStoredTokenOpensStartScreen() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        AgreeMentActivity activity = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);

        activity.findViewById(R.id.agree_tv).performClick();

        // the start screen routes a signed-in user on to the unlock or home screen
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeWithoutTickStays() {
        AgreeMentActivity activity = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();

        activity.findViewById(R.id.agree_tv).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void disagreeFinishes() {
        AgreeMentActivity activity = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();

        activity.findViewById(R.id.noagree_tv).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SharedPrefrenceUtils.getBoolean(activity, "isFirstPrivacyPolicyContent", false));
    }
}
