/*
 * Tests HFMriverAppletManager against the applet container that the program's start sets up. Setup
 * stores a user and brings an empty activity to the resumed state, so the manager has a current
 * screen to open applets from. The container lasts for the whole run, so setup and teardown both
 * finish every applet. One test opens two applets by id, then finishes one and then all. The other
 * runs a local backend, signs in through plain HTTP, and checks that the H5 applet reaches the
 * app's browser with an id token in its URL.
 */
package com.galdarix.hfapp.mpaasmriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.activity.GenericBrowserActivity;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.mpaas.mriver.api.app.MriverApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;

/**
 * The program's start (Application10 -> MpaasAppletTask) initialises the container with
 * MriverInitImpl; HFMriverAppletManager opens applets in it from the current screen and finishes
 * one or all of them, and opens an H5 applet in the app's browser with the user's id token.
 */
@RunWith(RobolectricTestRunner.class)
public class HFMriverAppletManagerTest {

    /**
     * The current screen: the applet's page must report this very activity as its own.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The stored user has a token, an id, a name and an employee number.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        // setup() takes the activity through create, start and resume, which makes it the
        // foreground screen.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the container is shared by the whole run: start from no applet open
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    @After
    public void tearDown() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    @Test
    public void startsAndFinishesApplets() {
        Bundle params = new Bundle();
        params.putString("query", "from=home");
        HFMriverAppletManager.getInstance().startApplet("2021000000000001", params);
        HFMriverAppletManager.getInstance().startApplet("2021000000000002", new Bundle());
        // The start work is posted to the main looper, so idling it runs that work before the
        // applets are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AppManager appManager = RVProxy.get(AppManager.class);
        App first = appManager.findAppByAppId("2021000000000001");
        assertNotNull(first);
        // The first applet's active page is "index".
        assertEquals("index", first.getActivePage().getPageURI());
        assertSame(host, first.getActivePage().getPageContext().getActivity());
        assertEquals(2, MriverApp.getAppStack().size());

        // Only the applet id is filled in; the other two arguments are empty and null.
        HFMriverAppletManager.getInstance().finishAppletUseMriver("", "2021000000000001", null);
        assertTrue(first.isExited());
        assertNull(appManager.findAppByAppId("2021000000000001"));
        assertNotNull(appManager.findAppByAppId("2021000000000002"));

        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        assertTrue(MriverApp.getAppStack().isEmpty());
    }

    @Test
    public void opensAnH5AppletWithTheUsersIdToken() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl() reports the address actually bound.
        BackendServer backend = BackendServer.start(0);
        // NetConfig.BaseUrl is a static shared by every test, so the old value is kept and put
        // back in finally.
        String baseUrl = NetConfig.BaseUrl;
        try {
            NetConfig.BaseUrl = backend.baseUrl();
            signIn(backend.baseUrl(), "13800000001", "Abc12345");
            List<Boolean> results = new ArrayList<>();
            HFMriverAppletManager.getInstance().openH5Applet(host, "https://h5.example.com/app", null,
                    (success, message, content) -> results.add(success));

            Intent browser = null;
            // The browser starts only after network work, so the loop idles the main looper and
            // sleeps 50 ms between checks, giving up after 100 tries (about five seconds).
            for (int i = 0; i < 100 && browser == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                browser = shadowOf(host).getNextStartedActivity();
                if (browser == null) {
                    Thread.sleep(50);
                }
            }
            assertNotNull(browser);
            assertEquals(GenericBrowserActivity.class.getName(), browser.getComponent().getClassName());
            // The browser gets its target through the "web_url" extra. The H5 address there has an
            // id_token query parameter appended, and the parameter must not be empty.
            String url = browser.getStringExtra("web_url");
            assertTrue(url, url.startsWith("https://h5.example.com/app?id_token="));
            assertTrue(url.length() > "https://h5.example.com/app?id_token=".length());
            // The callback must fire exactly once, with success.
            assertEquals(1, results.size());
            assertTrue(results.get(0));
        } finally {
            // Runs even when an assertion fails, so a failed test still restores the base URL and
            // stops the server.
            NetConfig.BaseUrl = baseUrl;
            backend.stop();
        }
    }

    /** Signs in at the backend as the login screen does and stores the user it answers. */
    private static void signIn(String baseUrl, String phone, String password) throws Exception {
        // The key comes back as a string in "data", and its UTF-8 bytes are the AES key, so its
        // length has to be 16, 24 or 32 bytes.
        String key = JSON.parseObject(http(baseUrl + "unToken/aes/key", null)).getString("data");
        // With ECB and PKCS5 padding, an 8-character password pads out to one 16-byte block, which
        // is sent as 32 hex digits.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(password.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits with a leading zero, so a byte of 10
            // becomes "0a".
            hex.append(String.format("%02x", b));
        }
        // The phone number is URL-encoded; the hex password uses only safe characters, so it needs
        // no encoding.
        JSONObject login = JSON.parseObject(http(baseUrl + "unToken/login/username",
                "username=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + hex));
        // The "data" object of the login answer is stored as the user's info, the same way the
        // login screen stores it.
        UserDataStore.getInstance().saveUserInfo(login.getJSONObject("data").toJSONString());
        UserDataStore.getInstance().setUserInfoCiphertext(null);
    }

    /**
     * Sends a GET when form is null. Otherwise setDoOutput makes it a form POST. The whole body is
     * read as UTF-8, and getInputStream throws on an error status.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
