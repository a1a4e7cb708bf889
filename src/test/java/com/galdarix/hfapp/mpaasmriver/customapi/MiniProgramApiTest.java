package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * P2: mini-program APIs called through the container as an applet page calls them (by action
 * name, with a JSON params object), answering with what their code computes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApiTest {

    private static final String APP_ID = "2021000000000001";
    private Page page;

    @Before
    public void setUp() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        Robolectric.buildActivity(Activity.class).setup();
        Bundle params = new Bundle();
        params.putString("query", "from=home");
        HFMriverAppletManager.getInstance().startApplet(APP_ID, params);
        shadowOf(Looper.getMainLooper()).idle();
        page = RVProxy.get(AppManager.class).findAppByAppId(APP_ID).getActivePage();
    }

    @After
    public void tearDown() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    private List<JSONObject> call(String action, JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(page, action, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    private static JSONObject params(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    @Test
    public void canIUseKnowsTheRegisteredApis() {
        assertEquals(1, call("canIUse", params("apiName", "videoPlayCallback")).get(0).getIntValue("result_code"));
        assertEquals(1, call("canIUse", params("apiName", "getPosterFromVideoUrl")).get(0).getIntValue("result_code"));
        JSONObject no = call("canIUse", params("apiName", "noSuchApi")).get(0);
        assertEquals(0, no.getIntValue("result_code"));
        assertEquals("暂不支持", no.getString("msg"));
    }

    @Test
    public void getCacheParamGivesTheLaunchQueryOnce() {
        JSONObject first = call("getCacheParam", params("appID", APP_ID, "delete", true)).get(0);
        assertEquals(1, first.getIntValue("result_code"));
        assertEquals("from=home", first.getJSONObject("content").getString("param"));
        JSONObject second = call("getCacheParam", params("appID", APP_ID, "delete", true)).get(0);
        assertEquals(0, second.getIntValue("result_code"));
        assertEquals("找不到数据", second.getString("msg"));
    }

    @Test
    public void startAppletByIdOpensTheTargetWithItsParams() {
        List<JSONObject> answers = call("startAppletById", params("targetId", "2021000000000009", "param", params("query", "x=1")));
        assertEquals(0, answers.size());
        assertNotNull(RVProxy.get(AppManager.class).findAppByAppId("2021000000000009"));
        JSONObject cached = call("getCacheParam", params("appID", "2021000000000009", "delete", false)).get(0);
        assertEquals("x=1", cached.getJSONObject("content").getString("param"));
    }

    @Test
    public void toGetUserInfoGivesTheSignedInUser() {
        JSONObject user = call("toGetUserInfo", new JSONObject()).get(0);
        assertEquals("Li", user.getString("employeeName"));
        assertEquals(true, user.getBooleanValue("isStaff"));
        assertEquals(true, user.getBooleanValue("success"));
    }
}
