package com.galdarix.hfapp.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * P3: H5 actions sent by a page of the H5 container reach the app's plugins (MyJSApiPlugin with
 * PrepareFilterUtil, HFOSSUploadFilePlugin) and answer through the bridge; canIUse knows them.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JsApiTest {

    private H5ServiceImpl.Page page;

    @Before
    public void setUp() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        Robolectric.buildActivity(Activity.class).setup();
        MPNebula.startUrl("https://h5.example.com/index.html");
        H5Service service = MPFramework.getExternalService(H5Service.class.getName());
        page = (H5ServiceImpl.Page) service.getTopH5Page();
    }

    @After
    public void tearDown() {
        page.exitPage();
    }

    private JSONObject call(String action, JSONObject params) {
        int before = page.getResults().size();
        assertTrue(action + " not handled", page.call(action, params));
        return page.getResults().get(before);
    }

    private static JSONObject apiName(String name) {
        JSONObject o = new JSONObject();
        o.put("apiName", name);
        return o;
    }

    @Test
    public void canIUseKnowsTheRegisteredH5Actions() {
        assertEquals(1, call("canIUse", apiName("stopResumVideoUpload")).getIntValue("result_code"));
        assertEquals(1, call("canIUse", apiName("resumVideoUploadCallback")).getIntValue("result_code"));
        assertEquals(1, call("canIUse", apiName("hfCheckIsSupportUpload")).getIntValue("result_code"));
        JSONObject no = call("canIUse", apiName("noSuchApi"));
        assertEquals(0, no.getIntValue("result_code"));
        assertEquals("暂不支持", no.getString("msg"));
    }

    @Test
    public void getCacheParamReadsTheStoredLaunchQuery() {
        LocalStoreAppletParamsUtil.save("h5app", "a=1");
        JSONObject params = new JSONObject();
        params.put("appID", "h5app");
        params.put("delete", true);
        JSONObject first = call("getCacheParam", params);
        assertEquals(1, first.getIntValue("result_code"));
        assertEquals("a=1", first.getJSONObject("content").getString("param"));
        JSONObject second = call("getCacheParam", params);
        assertEquals(0, second.getIntValue("result_code"));
        assertEquals("找不到数据", second.getString("msg"));
    }

    @Test
    public void cancelOSSUploadReachesTheOssExecutor() {
        assertEquals(1, call("canIUse", apiName("cancelOSSUpload")).getIntValue("result_code"));
        JSONObject answer = call("cancelOSSUpload", new JSONObject());
        assertEquals(1, answer.getIntValue("result_code"));
        assertEquals("", answer.getString("msg"));
    }
}
