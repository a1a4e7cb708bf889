package com.galdarix.hfapp.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat login: WeChat (another program, played here) answers the login screen's SendAuth request
 * with a code, delivered to the app's WXEntryActivity the way the WeChat SDK delivers it; the login
 * screen trades the code for the openid, the server knows no user with it (code 200), and
 * WeChatBindActivity binds the phone of an existing account (captcha, SMS code) and opens the home
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    @Rule
    public SignIn signIn = new SignIn();

    @Test
    public void weChatLoginBindsPhone() {
        PasswordLoginActivity login = signIn.open(PasswordLoginActivity.class, new Intent());
        // WeChat isn't installed here, so its login entry can't hand SendAuth over; what the screen
        // keeps of that request is the page waiting for the answer:
        SharedPrefrenceUtils.saveString(login, NormalConfig.STARTWECHATPAGE, "PasswordLoginActivity");

        Intent answer = weChatAnswers("auth-code-1");
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(signIn.open(answer).isFinishing());

        Intent bind = SignIn.nextStarted();
        assertEquals(WeChatBindActivity.class.getName(), bind.getComponent().getClassName());
        String openId = bind.getStringExtra("openId");
        WeChatBindActivity screen = signIn.open(bind);
        SignIn.waitUntil(() -> !signIn.backend.captchas.isEmpty());
        ((EditText) screen.findViewById(R.id.wechat_bind_phone_et)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.wechat_bind_code_et)).setText(signIn.captcha());
        SignIn.tap(screen.findViewById(R.id.wechat_bind_acquire_verification_code_tv));
        TextView acquire = screen.findViewById(R.id.wechat_bind_acquire_verification_code_tv);
        SignIn.waitUntil(() -> acquire.getText().toString().startsWith("已发送"));
        ((EditText) screen.findViewById(R.id.wechat_bind_verification_code_et)).setText(signIn.smsCode(2, "13800000001"));
        SignIn.tap(screen.findViewById(R.id.wechat_bind_login_tv));

        assertEquals(HomeActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        JSONObject user = signIn.backend.tokens.get(UserDataStore.getInstance().getUserInfo().getToken());
        assertEquals(signIn.backend.users.getJSONObject(0), user);
        assertEquals(openId, user.getString("openId"));
    }

    /**
     * WeChat's side: after the user allows the login it sends SendAuth.Resp to the app's
     * WXEntryActivity through the SDK's channel; returns the intent that starts it.
     */
    private static Intent weChatAnswers(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wx_login_duzun";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + NormalConfig.WXAPP_ID;
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return SignIn.nextStarted();
    }
}
