/*
 * Checks that the app signs out both when the user asks and when the server no longer knows the
 * session. The SignIn rule supplies the backend and the main looper helpers, and destroys the
 * screens afterwards. Each test first signs in with TestSession so the app holds a stored user,
 * then opens HomeActivity. assertLoggedOut then skips started intents until it finds the password
 * login and checks that the stored user is gone.
 */
package com.galdarix.hfapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out on the My tab, and a session the server no longer knows (the home screen's
 * requests answered 401), both clear the stored user and return to the password login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public SignIn signIn = new SignIn();

    @Test
    public void logoutOnMyTab() {
        // The token is kept so the server's token map can be checked afterwards.
        String token = TestSession.signIn(signIn.backend, "13800000001", "Abc12345").getString("token");
        HomeActivity home = signIn.open(HomeActivity.class, new Intent());

        SignIn.tap(home.findViewById(R.id.home_my_ll));
        SignIn.idle();
        SignIn.tap(home.findViewById(R.id.my_log_out_tv));
        SignIn.idle();
        // sure_tv is taken from the most recent dialog, the confirmation opened by the tap before.
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));

        assertLoggedOut(home);
        // The token missing from the server's map shows the logout request reached the backend.
        assertFalse(signIn.backend.tokens.containsKey(token));
    }

    @Test
    public void unknownSessionReturnsToLogin() {
        TestSession.signIn(signIn.backend, "13800000001", "Abc12345");
        // Clearing the server's tokens leaves the app's stored session unknown to the backend.
        signIn.backend.tokens.clear();

        HomeActivity home = signIn.open(HomeActivity.class, new Intent());

        assertLoggedOut(home);
    }

    /**
     * Home may start other screens first; intents with no component, or naming another class, are
     * skipped until the password login appears.
     */
    private static void assertLoggedOut(HomeActivity home) {
        Intent next;
        do {
            next = SignIn.nextStarted();
        } while (next.getComponent() == null
                || !PasswordLoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(home.isFinishing());
        assertNull(UserDataStore.getInstance().getUserInfo());
        // The stored entry is checked for an empty string, not for removal.
        assertEquals("", UserDataStore.getInstance().getSp().getString("userInfo", null));
    }
}
