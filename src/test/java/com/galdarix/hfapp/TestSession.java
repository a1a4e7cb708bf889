package com.galdarix.hfapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.utils.NormalConfig;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Session state that outlives a Robolectric test in the same JVM: the user store is a process-wide
 * singleton holding the first application's preferences. Call reset() before and after a test that
 * signs in or out, so each test starts signed out with a store bound to its own application.
 */
public final class TestSession {

    private TestSession() {
    }

    public static void reset() {
        try {
            Field instance = UserDataStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            ((AtomicReference<?>) instance.get(null)).set(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the applet caches (and their recent-applet store on the application's database) likewise
        HFAppletDataManager applets = HFAppletDataManager.instance.getAndSet(null);
        if (applets != null) {
            applets.unRegisterEventBus();
        }
        // the popup queue and unread count, which a logout empties
        NormalConfig.canPopUpAWindow.set(true);
        NormalConfig.getStackInstance().clear();
        NormalConfig.popDialogSet.clear();
        NormalConfig.unreadCornerMark.set(0);
        // logs still waiting for the delayed upload: sent later, with the token of the session then
        // current (a 401 reply logs that session out): dropped, so no test gets another's
        HFUploadLogManager.getInstance().getLogsAsList();
        // the screens the app keeps track of (an earlier test's undestroyed home screen counts as
        // the app running): gone, as when the app exits
        ActivityAppManager.getInstance().exit();
    }

    /**
     * Signs in at the backend as the password login does (AES key, encrypted password) and stores
     * the user it answers with, as a login stores it. Returns that user map (its token included).
     */
    public static JSONObject signIn(BackendServer backend, String phone, String password) {
        try {
            OkHttpClient http = new OkHttpClient();
            String key = get(http, backend.baseUrl() + "unToken/aes/key").getString("data");
            String encrypted = URLEncoder.encode(AES128Util.encrypt(password, key), "UTF-8");
            JSONObject user = get(http, backend.baseUrl() + "unToken/login/username?isStaff=true&username="
                    + phone + "&password=" + encrypted).getJSONObject("data");
            UserDataStore.getInstance().saveUserInfo(user.toJSONString());
            return user;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GET at the backend with the signed-in user's token, as the app sends it; the reply's JSON. */
    public static JSONObject get(BackendServer backend, String path) {
        try {
            return get(new OkHttpClient(), new Request.Builder().url(backend.baseUrl() + path)
                    .header("authorization", UserDataStore.getInstance().getUserInfo().getToken()).build());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject get(OkHttpClient http, String url) throws Exception {
        return get(http, new Request.Builder().url(url).build());
    }

    private static JSONObject get(OkHttpClient http, Request request) throws Exception {
        try (Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // counted, not timed: the app's clock is Robolectric's, which stands still
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
