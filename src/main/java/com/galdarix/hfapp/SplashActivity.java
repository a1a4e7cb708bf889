/*
 * Routes a launch without showing any layout. It reads the privacy flag, the stored user and the
 * unlock preference, builds exactly one Intent, starts it and finishes itself so Back does not
 * return here.
 */
package com.galdarix.hfapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.galdarix.hfapp.activity.AgreeMentActivity;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.activity.my.FingerprintUnlockActivity;
import com.galdarix.hfapp.activity.my.GestureUnlockActivity;
import com.galdarix.hfapp.activity.my.PasswordUnlockActivity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;

/**
 * The launcher screen: privacy not yet agreed -> AgreeMentActivity; no token -> PasswordLoginActivity;
 * token with an unlock type (1 password, 2 gesture, 3 fingerprint) -> that unlock screen with first=true;
 * else HomeActivity. A "pushjump" extra (an opened notification) is passed on.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before routing so an opened notification's target survives whichever screen comes
        // next; null when the extra is absent.
        String pushjump = getIntent().getStringExtra("pushjump");
        Intent intent;
        // The default true means a missing flag, as on a fresh install, sends the user to the
        // agreement screen.
        if (SharedPrefrenceUtils.getBoolean(this, "isFirstPrivacyPolicyContent", true)) {
            intent = new Intent(this, AgreeMentActivity.class);
        } else {
            UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
            // A stored user with a null or empty token counts as signed out.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
                intent = new Intent(this, PasswordLoginActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("registerUsername", "");
                intent.putExtra("registerPassword", "");
            } else {
                // The default "5" matches none of the three branches, so with no stored preference
                // a signed-in user goes straight to HomeActivity; for example, "2" opens
                // GestureUnlockActivity.
                String unlockType = SharedPrefrenceUtils.getString(this, "unlockType", "5");
                if ("1".equals(unlockType)) {
                    intent = new Intent(this, PasswordUnlockActivity.class);
                } else if ("2".equals(unlockType)) {
                    intent = new Intent(this, GestureUnlockActivity.class);
                } else if ("3".equals(unlockType)) {
                    intent = new Intent(this, FingerprintUnlockActivity.class);
                } else {
                    intent = new Intent(this, HomeActivity.class);
                }
                // Only the four signed-in destinations receive first=true; the agreement and login
                // screens never do.
                intent.putExtra("first", true);
            }
        }
        if (pushjump != null) {
            intent.putExtra("pushjump", pushjump);
        }
        startActivity(intent);
        finish();
    }
}
