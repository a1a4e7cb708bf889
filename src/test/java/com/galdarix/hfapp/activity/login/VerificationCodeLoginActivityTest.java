/*
 * Exercises SMS code login, forgot password and registration, each starting on the password login
 * screen. Every flow types the captcha the backend drew, requests the SMS code and reads it back
 * from the backend's records, keyed by type and phone. receiveSms does that exchange; setPassword
 * extends it through FindPasswordActivity and returns the screen opened at the end. Each screen is
 * opened from the intent the previous one started, through the SignIn rule.
 */
package com.galdarix.hfapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * SMS: on the code screen the user reads the captcha, has it checked, gets the SMS code and
 * signs in with it (type 3); forgot password (type 1) and register (type 2) go on to
 * FindPasswordActivity, whose new password the server takes, and back to the password login.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeLoginActivityTest {
    @Rule
    public SignIn signIn = new SignIn();

    @Test
    public void codeLogin() {
        PasswordLoginActivity login = signIn.open(PasswordLoginActivity.class, new Intent());
        // Opens the chooser dialog for other login types; the next tap picks the entry in the
        // latest dialog.
        SignIn.tap(login.findViewById(R.id.ll_select_other_login));
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tf_hf_login_type));
        // open(Intent) resolves the screen class from the started intent's component.
        VerificationCodeLoginActivity screen = signIn.open(SignIn.nextStarted());

        // Type 3 is the login code; the backend keys the sent code by type and phone.
        String code = receiveSms(screen, "13800000001", 3);
        ((EditText) screen.findViewById(R.id.login_verification_code_et)).setText(code);
        ((CheckBox) screen.findViewById(R.id.login_read_agree_cb)).setChecked(true);
        SignIn.tap(screen.findViewById(R.id.login_verification_code_login_tv));

        assertEquals(HomeActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        // 1001 is the id the backend gives the user with this phone, as in the password login
        // test.
        assertEquals(1001, UserDataStore.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void forgotPassword() {
        PasswordLoginActivity login = signIn.open(PasswordLoginActivity.class, new Intent());
        // Reaching the code screen through this link gives it type 1.
        SignIn.tap(login.findViewById(R.id.login_forget_password_tv));

        Intent back = setPassword(signIn.open(SignIn.nextStarted()), "13800000001", 1, "Forgot123");

        assertEquals(PasswordLoginActivity.class.getName(), back.getComponent().getClassName());
        // The backend's first user is the one with this phone, and its record now holds the new
        // password.
        assertEquals("Forgot123", signIn.backend.users.getJSONObject(0).getString("password"));
    }

    @Test
    public void register() {
        PasswordLoginActivity login = signIn.open(PasswordLoginActivity.class, new Intent());
        SignIn.tap(login.findViewById(R.id.login_register_no_open_tv));
        VerificationCodeLoginActivity screen = signIn.open(SignIn.nextStarted());
        ((CheckBox) screen.findViewById(R.id.login_read_agree_cb)).setChecked(true);

        // The phone is new to the backend, so the server creates a user for it.
        Intent back = setPassword(screen, "13900000009", 2, "Regist123");

        assertEquals(PasswordLoginActivity.class.getName(), back.getComponent().getClassName());
        // The returned login screen is opened to check it arrives with the registered phone
        // already filled in.
        PasswordLoginActivity again = signIn.open(back);
        assertEquals("13900000009", ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
        // Registration appends the user, so the new record is the last one.
        JSONObject user = signIn.backend.users.getJSONObject(signIn.backend.users.size() - 1);
        assertEquals("13900000009", user.getString("phone"));
        assertEquals("Regist123", user.getString("password"));
    }

    /** Code screen of type 1 or 2 -> FindPasswordActivity -> the password typed twice; the screen it then opens. */
    private Intent setPassword(VerificationCodeLoginActivity screen, String phone, int type, String password) {
        // The code comes back only after the backend has recorded it for this type and phone.
        String code = receiveSms(screen, phone, type);
        ((EditText) screen.findViewById(R.id.login_verification_code_et)).setText(code);
        SignIn.tap(screen.findViewById(R.id.login_verification_code_login_tv));
        Intent next = SignIn.nextStarted();
        assertEquals(FindPasswordActivity.class.getName(), next.getComponent().getClassName());

        FindPasswordActivity find = signIn.open(next);
        ((EditText) find.findViewById(R.id.login_notarize_password_et)).setText(password);
        ((EditText) find.findViewById(R.id.login_again_notarize_password_et)).setText(password);
        SignIn.tap(find.findViewById(R.id.login_password_login_tv));
        Intent back = SignIn.nextStarted();
        // Once the password is set, the backend no longer holds a code for this type and phone, so
        // the code cannot be used again.
        assertNull(signIn.smsCode(type, phone));
        return back;
    }

    /** Types the phone and the captcha shown, asks for the SMS code; returns the code the server sent. */
    private String receiveSms(VerificationCodeLoginActivity screen, String phone, int type) {
        // The captcha is drawn after the screen opens, so this waits for the backend to record one
        // before reading it.
        SignIn.waitUntil(() -> !signIn.backend.captchas.isEmpty());
        ((EditText) screen.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) screen.findViewById(R.id.login_code_et)).setText(signIn.captcha());
        SignIn.tap(screen.findViewById(R.id.login_acquire_verification_code_tv));
        // smsCode looks up the key "type:phone", for example "1:13800000001", and stays null until
        // the request has been answered.
        SignIn.waitUntil(() -> signIn.smsCode(type, phone) != null);
        return signIn.smsCode(type, phone);
    }
}
