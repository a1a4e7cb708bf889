package com.galdarix.hfapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Password login: an empty field shows the screen's own hint; a wrong password shows the server's
 * message; the right one (sent AES-encrypted with the key the server issued) stores the user the
 * server answered with and opens the home screen; one the app cannot store (a company without its
 * id) opens nothing, not even with the session held before.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {
    @Rule
    public SignIn signIn = new SignIn();

    @Test
    public void passwordLogin() throws Exception {
        PasswordLoginActivity login = signIn.open(PasswordLoginActivity.class, new Intent());
        EditText password = login.findViewById(R.id.login_password_et);
        ((CheckBox) login.findViewById(R.id.check_agreement)).setChecked(true);

        SignIn.tap(login.findViewById(R.id.login_password_login_tv));
        assertEquals("请输入您的用户名或手机号", SignIn.lastToast());

        ((EditText) login.findViewById(R.id.login_username_et)).setText("13800000001");
        password.setText("Wrong123");
        click(login);
        SignIn.waitUntil(() -> "用户名或密码错误".equals(SignIn.lastToast()));
        assertNull(UserDataStore.getInstance().getUserInfo());

        password.setText("Abc12345");
        click(login);
        Intent home = SignIn.nextStarted();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        UserInfo user = UserDataStore.getInstance().getUserInfo();
        assertEquals(1001, user.getUserId());
        assertEquals("第一分公司", user.getLastLoginCompanyName());
        assertTrue(signIn.backend.tokens.containsKey(user.getToken()));
        assertEquals("13800000001", signIn.backend.tokens.get(user.getToken()).getString("phone"));
    }

    @Test
    public void unstorableUserOpensNothing() throws Exception {
        TestSession.signIn(signIn.backend, "13800000001", "Abc12345");
        signIn.backend.users.getJSONObject(0).getJSONArray("companies").getJSONObject(0).remove("firmId");
        PasswordLoginActivity login = signIn.open(PasswordLoginActivity.class, new Intent());
        ((CheckBox) login.findViewById(R.id.check_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_username_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("Abc12345");
        click(login);
        SignIn.waitUntil(() -> "13800000001".equals(SharedPrefrenceUtils.getString(login, "userName")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A tap on the login button, a while after the last one (the screen drops taps within a second). */
    private static void click(PasswordLoginActivity login) throws InterruptedException {
        Thread.sleep(1100);
        SignIn.tap(login.findViewById(R.id.login_password_login_tv));
    }
}
