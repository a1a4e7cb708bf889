/*
 * Drives the home screen's My tab under Robolectric against the backend that the HomeScreens rule
 * holds. It checks the shown user, a refresh after the backend's user record changes, the stored
 * mini-program ids and the applet launch, both version-check outcomes, the cache wipe and the two
 * information screens. Each test opens HomeActivity through the rule, clicks a view, then polls
 * with TestSession.waitUntil until asynchronous answers reach the views or preferences. The second
 * test edits the backend's private data by reflection before the activity opens, so the tab's
 * first load already sees the changed answer.
 */
package com.galdarix.hfapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.my.My_AboutUsActivity;
import com.galdarix.hfapp.activity.my.My_CommonProblemActivity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.VersionUtils;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

/**
 * The My tab shows the signed-in user and reloads them from the server on refresh, opens the
 * archives mini-program the server names, checks the version, clears the cache, and opens the
 * about-us and common-problem pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule
    public HomeScreens screens = new HomeScreens();

    /**
     * Runs after every test because myTab launches the archives mini-program, and an applet left
     * open would carry into later tests.
     */
    @After
    public void closeApplets() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    @Test
    public void myTab() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        HomeScreens.click(home.findViewById(R.id.home_my_ll));
        TextView name = home.findViewById(R.id.my_name_tv);
        assertEquals("张三", name.getText().toString());
        assertEquals("登录账号：138****0001", ((TextView) home.findViewById(R.id.my_login_account_number_tv)).getText().toString());

        // Changes the first user record held by the backend in place; the screen keeps the old
        // name until the refresh button makes it reload.
        screens.backend.users.getJSONObject(0).put("employeeName", "张三丰");
        HomeScreens.click(home.findViewById(R.id.myrefresh_bt));
        // Each poll advances the main looper by 100 ms so that posted callbacks and delayed view
        // updates run; without it the name would never change on this thread.
        TestSession.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "张三丰".equals(name.getText().toString());
        });

        // the archives and business-card mini-programs the server names (their ids are kept for clearing the cache)
        TestSession.waitUntil(() -> SharedPrefrenceUtils.getStringList(home, "myDatum") != null);
        // Both ids are stored, the archives one first; serverNamesNoBusinessCard shows that the
        // second one is absent when the server names no business card.
        assertEquals("[2021000000000201, 2021000000000202]", SharedPrefrenceUtils.getStringList(home, "myDatum").toString());
        HomeScreens.click(home.findViewById(R.id.moreuserinfo_tv));
        // Tapping the more-info text opens the archives mini-program, so the test waits until the
        // applet manager finds an app with the first id.
        TestSession.waitUntil(() -> RVProxy.get(AppManager.class).findAppByAppId("2021000000000201") != null);

        // no newer version published: up to date; then one is published: the new-version mark
        View newVersion = home.findViewById(R.id.my_checknewversion_tv);
        // The first check runs against the backend's default version answer, which gives the
        // up-to-date toast and leaves the new-version mark hidden.
        HomeScreens.click(home.findViewById(R.id.my_checkversion_ll));
        TestSession.waitUntil(() -> "当前已是最新版本".equals(lastToast()));
        assertEquals(View.GONE, newVersion.getVisibility());
        // Replacing the backend's version object makes the next check see version 1.4.2; the test
        // waits only for the mark to become visible.
        screens.backend.version = JSONObject.parseObject("{\"choice\":0,\"versionNumber\":\"1.4.2\",\"versionUrl\":\"https://app.example/hfapp-1.4.2.apk\",\"versionMsg\":\"修复问题\"}");
        HomeScreens.click(home.findViewById(R.id.my_checkversion_ll));
        TestSession.waitUntil(() -> newVersion.getVisibility() == View.VISIBLE);

        HomeScreens.click(home.findViewById(R.id.my_wipecache_ll));
        // The size text is read right after the click with no waiting, so the wipe and the text
        // update must happen during the click itself.
        assertEquals("0.0MB", ((TextView) home.findViewById(R.id.my_empty_cache_tv)).getText().toString());

        HomeScreens.click(home.findViewById(R.id.my_about_us_ll));
        // next skips the other screens the home screen started earlier in this test, such as the
        // applet, until it reaches the about-us intent.
        My_AboutUsActivity about = screens.open(next(home, My_AboutUsActivity.class));
        assertEquals("v" + VersionUtils.getVersionName(),
                ((TextView) about.findViewById(R.id.my_about_us_version_tv)).getText().toString());

        HomeScreens.click(home.findViewById(R.id.my_common_problem_ll));
        My_CommonProblemActivity problems = screens.open(next(home, My_CommonProblemActivity.class));
        // The page URL is the backend's base URL plus the static page path, read from the shadow
        // WebView's last loaded URL.
        assertEquals(screens.backend.baseUrl() + "staticpage/problem.html",
                shadowOf((WebView) problems.findViewById(R.id.my_common_problem_webview)).getLastLoadedUrl());
    }

    @Test
    public void serverNamesNoBusinessCard() throws Exception {
        // data is a private field of BackendServer, so it is made accessible and its myApplets
        // object is edited before the home screen opens.
        Field state = BackendServer.class.getDeclaredField("data");
        state.setAccessible(true);
        ((JSONObject) state.get(screens.backend)).getJSONObject("myApplets").remove("businessCard");
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        HomeScreens.click(home.findViewById(R.id.home_my_ll));
        // the archives mini-program alone is kept for clearing the cache
        TestSession.waitUntil(() -> SharedPrefrenceUtils.getStringList(home, "myDatum") != null);
        assertEquals("[2021000000000201]", SharedPrefrenceUtils.getStringList(home, "myDatum").toString());
    }

    /** The text of the last toast the app showed (ToastUtil's own layout), or null. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text view is looked up by id in the toast's own view, so a toast built without that
        // layout would fail here with a NullPointerException.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The next screen the home screen started that is of the class (it starts others too). */
    private static Intent next(HomeActivity home, Class<?> screen) {
        Intent next;
        // Each pass consumes one started intent, so intents skipped here are no longer returned by
        // later nextStarted calls.
        do {
            next = HomeScreens.nextStarted(home);
        } while (!screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }
}
