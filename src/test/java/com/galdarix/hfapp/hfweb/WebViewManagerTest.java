/*
 * Saves a user, sets up a plain WebView with WebViewManager.setHFWebView, checks the installed
 * clients, and calls the Java methods of the "HFJsBridge" interface directly. getUserInfo answers
 * result_code 1 with the requested fields of the saved user, and openExternalAPP without a path
 * answers result_code 0 with a message.
 */
package com.galdarix.hfapp.hfweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.hfweb.webclient.HFWebChromeClient;
import com.galdarix.hfapp.hfweb.webvclient.HFWebViewClient;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web screen's WebView set up by WebViewManager gets the app's clients and the "HFJsBridge"
 * JS bridge, which answers the page's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    @Test
    public void jsBridgeAnswersThePage() {
        // The user must be saved before the bridge is called, because getUserInfo reads the
        // requested fields from the stored user.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebViewManager.setHFWebView(webView, activity, null, null, null);
        assertTrue(shadowOf(webView).getWebViewClient() instanceof HFWebViewClient);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof HFWebChromeClient);

        HFReceiveOnlineJs bridge = (HFReceiveOnlineJs) shadowOf(webView).getJavascriptInterface("HFJsBridge");
        // The params array names the user fields the page wants; content carries them with their
        // stored types, so userId is 7 as a number.
        JSONObject user = JSON.parseObject(bridge.getUserInfo("{\"params\":[\"employeeName\",\"userId\"]}"));
        assertEquals(1, user.getIntValue("result_code"));
        assertEquals("success", user.getString("msg"));
        assertEquals("Li", user.getJSONObject("content").getString("employeeName"));
        assertEquals(7, user.getJSONObject("content").getIntValue("userId"));

        // An empty object has no path key, so the bridge answers result_code 0 instead of opening
        // anything.
        JSONObject noPath = JSON.parseObject(bridge.openExternalAPP("{}"));
        assertEquals(0, noPath.getIntValue("result_code"));
        assertEquals("未传path", noPath.getString("msg"));
    }
}
