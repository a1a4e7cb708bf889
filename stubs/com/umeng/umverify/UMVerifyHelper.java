// Stand-in for the Umeng one-key login SDK (com.umeng.umverify, not on Maven Central): the carrier's one-key
// login. There is no carrier here: the device's own number is set with the system property
// "umverify.phone" (as a SIM would give it) and the token handed on is "umverify:" + that number,
// which the backend stand-in checks; without it the device reports no SIM card, as a phone
// without one does. Results arrive on the main thread, after the call returns.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {
    private static UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UMAuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private UMTokenResultListener tokenResultListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig authUIConfig;
    private String authSDKInfo;
    private boolean loginPageShown;

    private UMVerifyHelper() {
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenResultListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    private static String carrierToken() {
        String phone = System.getProperty("umverify.phone");
        return phone == null || phone.isEmpty() ? null : "umverify:" + phone;
    }

    /** Checks that one-key login can work: 600024 when a token source is there, else 600007. */
    public void checkEnvAvailable(int type) {
        if (carrierToken() != null) {
            deliver(true, result("600024", "终端支持认证", null));
        } else {
            deliver(false, result("600007", "未检测到sim卡", null));
        }
    }

    /** Shows the auth page (600001) and, as the user confirms it, hands on the token (600000). */
    public void getLoginToken(Context context, int timeout) {
        final String token = carrierToken();
        if (token == null) {
            deliver(false, result("600007", "未检测到sim卡", null));
            return;
        }
        loginPageShown = true;
        deliver(true, result("600001", "唤起授权页成功", null));
        deliver(true, result("600000", "获取token成功", token));
    }

    public void quitLoginPage() {
        loginPageShown = false;
    }

    public void hideLoginLoading() {
    }

    public void releasePreLoginResultListener() {
    }

    private void deliver(final boolean success, final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UMTokenResultListener listener = tokenResultListener;
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onTokenSuccess(json);
                } else {
                    listener.onTokenFailed(json);
                }
            }
        });
    }

    private static String result(String code, String msg, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
