/*
 * Each test opens a screen through the HomeScreens rule, fills its fields and clicks, then opens
 * the next screen from the intent that screen started, so the screens run in the order the app
 * starts them. Results are checked on Android state (started intents, finishing flags, the latest
 * toast) and on the rule's fake backend: its stored users and the SMS codes it recorded. Anything
 * that waits on a server answer goes through TestSession.waitUntil before the assertion that
 * depends on it.
 */
package com.galdarix.hfapp.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The old password checked at the server opens the change screen, which sets the new password
 * there (sent with its confirmation); a wrong old password is refused with the server's message;
 * "forgot" instead checks an SMS code sent to the user's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Rule
    public HomeScreens screens = new HomeScreens();

    @Test
    public void oldPasswordThenNewPassword() {
        My_VerifyOldPasswordActivity verify = screens.open(My_VerifyOldPasswordActivity.class, new Intent());
        ((EditText) verify.findViewById(R.id.my_verify_oldpassword_et)).setText("Abc12345");
        HomeScreens.click(verify.findViewById(R.id.my_verify_oldpassword_tv));
        // The started intent is the only sign that the server accepted "Abc12345"; on a refusal
        // nothing is started, as the second test checks.
        Intent next = HomeScreens.nextStarted(verify);
        assertEquals(My_ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        My_ChangePasswordActivity change = screens.open(next);
        ((EditText) change.findViewById(R.id.my_changepassword_et1)).setText("New12345");
        ((EditText) change.findViewById(R.id.my_changepassword_et2)).setText("New12345");
        HomeScreens.click(change.findViewById(R.id.my_changepassword_tv2));
        // The change screen finishes only after the server has answered, so the stored password is
        // read only after waiting for that.
        TestSession.waitUntil(change::isFinishing);
        // Users entry 0 is the account whose old password "Abc12345" was accepted above; its
        // password field now holds the new value.
        assertEquals("New12345", screens.backend.users.getJSONObject(0).getString("password"));
        // the change closes the old-password screen too
        assertTrue(verify.isFinishing());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        My_VerifyOldPasswordActivity verify = screens.open(My_VerifyOldPasswordActivity.class, new Intent());
        ((EditText) verify.findViewById(R.id.my_verify_oldpassword_et)).setText("Abc99999");
        HomeScreens.click(verify.findViewById(R.id.my_verify_oldpassword_tv));
        // The refusal toast shows only after the server's reply arrives, so the test polls for it
        // instead of checking right after the click.
        TestSession.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The message is read from the toast's own layout (toast_text), with the server's wording
        // unchanged.
        assertEquals("原密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // No started activity proves that the refused password does not lead on to the change
        // screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void smsCodeThenNewPassword() {
        My_VerifyOldPasswordActivity verify = screens.open(My_VerifyOldPasswordActivity.class, new Intent());
        HomeScreens.click(verify.findViewById(R.id.login_password_forget_tv));
        My_ChangePwdVerificationCodeActivity sms = screens.open(HomeScreens.nextStarted(verify));

        HomeScreens.click(sms.findViewById(R.id.login_acquire_verification_code_tv));
        // The code is taken from what the backend recorded under this key once it has sent it, so
        // the test never has to know the code in advance.
        TestSession.waitUntil(() -> screens.backend.smsCodes.containsKey("1:13800000001"));
        ((EditText) sms.findViewById(R.id.login_verification_code_et)).setText(screens.backend.smsCodes.get("1:13800000001"));
        HomeScreens.click(sms.findViewById(R.id.my_verify_oldpassword_tv));
        // A correct SMS code leads to the same change screen as a correct old password.
        assertEquals(My_ChangePasswordActivity.class.getName(), HomeScreens.nextStarted(sms).getComponent().getClassName());
    }
}
