/*
 * Opens the home, online-office, generic browser and company profile screens through the
 * HomeScreens rule, which provides the backend and the signed-in session, and checks what each
 * WebView loads. The online-office tab and HFOnlineOfficeActivity must both have the wps_sid
 * session cookie for their own URLs, and the activity must expose an HFReceiveOnlineJs object as
 * "HFJsBridge". The generic browser's WebViewClient is checked on tel: and weixin: links, before
 * and after an app that handles weixin: is registered with the package manager. The company
 * profile page must load a path under the backend's base URL.
 */
package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.my.My_CompanyProfileActivity;
import com.galdarix.hfapp.hfweb.HFReceiveOnlineJs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The online-office tab and page load with the user's WPS session cookie and the HFJsBridge JS
 * bridge; the generic browser hands tel: and weixin: links to the apps that take them; the company
 * profile page loads from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineOfficePageTest {
    /**
     * A fresh rule runs for each test; its backend field supplies the base URL expected by
     * companyProfile.
     */
    @Rule
    public HomeScreens screens = new HomeScreens();

    @Test
    public void onlineOfficeWithCookieAndBridge() {
        // Clears every cookie so the wps_sid asserted below must have been set by the screens
        // opened in this test.
        CookieManager.getInstance().removeAllCookies(null);

        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        // Clicking the information tab is what loads the online-office URL into the tab's WebView.
        HomeScreens.click(home.findViewById(R.id.home_information_rl));
        WebView tab = home.findViewById(R.id.home_yunword_webview);
        assertEquals(NetConfig.getOnlineOfficeUrl(), shadowOf(tab).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(NetConfig.getOnlineOfficeUrl()).contains("wps_sid=wps-1001"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HFOnlineOfficeActivity.class);
        open.putExtra("web_url", "https://office.example/doc/7");
        HFOnlineOfficeActivity page = screens.open(HFOnlineOfficeActivity.class, open);
        WebView web = page.findViewById(R.id.business_travel_web_view);
        assertEquals("https://office.example/doc/7", shadowOf(web).getLastLoadedUrl());
        // The cookie is set for the opened document's own URL as well, not only for the
        // online-office URL.
        assertTrue(CookieManager.getInstance().getCookie("https://office.example/doc/7").contains("wps_sid=wps-1001"));
        assertTrue(shadowOf(web).getJavascriptInterface("HFJsBridge") instanceof HFReceiveOnlineJs);
    }

    @Test
    public void browserHandsOffTelAndWeixin() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GenericBrowserActivity.class);
        // This browser is opened with the "url" extra, which it loads as the page.
        open.putExtra("url", "https://example.org/contact");
        open.putExtra("name", "联系我们");
        GenericBrowserActivity browser = screens.open(GenericBrowserActivity.class, open);
        WebView web = browser.findViewById(R.id.business_travel_web_view);
        assertEquals("https://example.org/contact", shadowOf(web).getLastLoadedUrl());

        // True means the WebView does not load the link itself; an ACTION_VIEW intent with the
        // tel: URI is started instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent call = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        // WeChat not installed: nothing is started; installed: the link goes to it
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        // With no app for the scheme, the link is still consumed (true above) but no activity is
        // started.
        assertEquals(null, shadowOf(browser).getNextStartedActivity());
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registering an activity with a VIEW/DEFAULT filter for scheme weixin lets the package
        // manager resolve the link, so the browser then starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, filter);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertEquals(Uri.parse("weixin://dl/chat"), shadowOf(browser).getNextStartedActivity().getData());
    }

    @Test
    public void companyProfile() {
        My_CompanyProfileActivity profile = screens.open(My_CompanyProfileActivity.class, new Intent());
        WebView web = profile.findViewById(R.id.my_company_profile_webview);
        // Expected URL is the backend's base URL followed by "staticpage/company.html".
        assertEquals(screens.backend.baseUrl() + "staticpage/company.html", shadowOf(web).getLastLoadedUrl());
    }
}
