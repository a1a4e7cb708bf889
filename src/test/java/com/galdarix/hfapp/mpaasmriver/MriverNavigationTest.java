package com.galdarix.hfapp.mpaasmriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.R;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * P4: going back from an applet: the back button of the app's title view (HFCustomTitleView) and
 * the page's navigateBackMiniProgram (MriverNavigationExtension with CustomMiniAppNavgator) leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class MriverNavigationTest {

    private App app;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mainPreferences", Context.MODE_PRIVATE).edit()
                .putString("userInfo", "{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}")
                .commit();
        Robolectric.buildActivity(Activity.class).setup();
        HFMriverAppletManager.getInstance().startApplet("2021000000000001", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        app = RVProxy.get(AppManager.class).findAppByAppId("2021000000000001");
    }

    @After
    public void tearDown() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    @Test
    public void titleBackButtonLeavesTheApplet() {
        app.getActivePage().getPageContext().getTitleBar().getContent()
                .findViewById(R.id.hf_h5_tv_nav_back).performClick();
        assertTrue(app.isExited());
    }

    @Test
    public void navigateBackMiniProgramLeavesTheApplet() {
        JSONObject params = new JSONObject();
        params.put("appId", "2021000000000001");
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(app.getActivePage(), "navigateBackMiniProgram", params, answers::add);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertFalse(app.isExited());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertTrue(app.isExited());
    }
}
