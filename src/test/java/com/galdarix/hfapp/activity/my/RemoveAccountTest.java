/*
 * One test goes from the agree screen to the code screen, types the code the fake backend
 * recorded, and then checks both sides: the app's local user data and the backend's list of users.
 */
package com.galdarix.hfapp.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Agreeing to remove the account, then the SMS code sent to the user's phone removes the
 * account at the server and returns to the password login signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAccountTest {
    @Rule
    public HomeScreens screens = new HomeScreens();

    @Test
    public void smsCodeRemovesTheAccount() {
        MyRemoveAccountAgreeAndContinueActivity agree = screens.open(MyRemoveAccountAgreeAndContinueActivity.class, new Intent());
        // Agreeing only moves on to the code screen; nothing is removed yet.
        HomeScreens.click(agree.findViewById(R.id.agreeandcontinue_tv));
        MyRemoveAccountVerificationCodeActivity code = screens.open(HomeScreens.nextStarted(agree));

        HomeScreens.click(code.findViewById(R.id.login_acquire_verification_code_tv));
        TestSession.waitUntil(() -> screens.backend.smsCodes.containsKey("1:13800000001"));
        ((EditText) code.findViewById(R.id.login_verification_code_et)).setText(screens.backend.smsCodes.get("1:13800000001"));
        HomeScreens.click(code.findViewById(R.id.my_verify_oldpassword_tv));

        Intent next;
        // The code screen may start other screens before the password login, so started intents
        // are skipped until one names PasswordLoginActivity.
        do {
            next = HomeScreens.nextStarted(code);
        } while (!PasswordLoginActivity.class.getName().equals(next.getComponent().getClassName()));
        // A null user shows that the local session was cleared as well as the server account.
        assertNull(UserDataStore.getInstance().getUserInfo());
        // Exactly one user is left, and it holds the other phone number, so only the signed-in
        // account was removed.
        assertEquals(1, screens.backend.users.size());
        assertEquals("13800000002", screens.backend.users.getJSONObject(0).getString("phone"));
    }
}
