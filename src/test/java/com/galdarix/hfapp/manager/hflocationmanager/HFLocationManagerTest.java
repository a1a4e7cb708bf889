package com.galdarix.hfapp.manager.hflocationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.hfuploadlog.UploadLogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * Logs written close together go to the backend in one batch; a one-shot location (the device's fix,
 * through the location stand-in) is reported to the caller, kept, and logged at the backend, with the
 * address looked up when the fix has none; a fix at zero coordinates is a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class HFLocationManagerTest {
    private BackendServer backend;
    private String baseUrl;
    private Object[] result;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        TestSession.signIn(backend, "13800000001", "Abc12345");
        // the location client is kept by a process-wide singleton bound to the first application
        HFLocationManager.locationManager = null;
    }

    @After
    public void tearDown() {
        HFLocationManager.locationManager = null;
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    @Test
    public void logsAreBatched() {
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> body = new HashMap<>();
            body.put("step", i);
            HFUploadLogManager.getInstance().writeLog(UploadLogUtil.createLogMap("HFLocationManagerTest", String.valueOf(i),
                    body, 1, "", "2026-12-17 08:00:0" + i, "测试日志"));
        }
        TestSession.waitUntil(() -> backend.realtime.activityLogs.size() == 3);
        assertEquals(1, backend.realtime.logBatches);
        JSONObject first = backend.realtime.activityLogs.get(0);
        assertEquals("13800000001", first.getString("userPhone"));
        assertEquals(1, first.getJSONObject("logBody").getIntValue("step"));
    }

    private void fix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private JSONObject locate(int logs) {
        result = null;
        HFLocationManager.getInstance().startLocation((ok, json, code, message) -> result = new Object[]{ok, json, code});
        TestSession.waitUntil(() -> result != null && backend.realtime.locationLogs.size() == logs);
        return JSON.parseObject((String) result[1]);
    }

    @Test
    public void oneShotLocation() {
        // at a known place: the fix comes with its address
        fix(39.908722, 116.397499);
        JSONObject here = locate(1);
        assertEquals(true, result[0]);
        assertEquals(1, result[2]);
        assertTrue(here.toJSONString(), here.toJSONString().contains("天安门"));
        assertEquals("39.908722", LocationMsgStore.getLocationMsgStoreInstance().getLatitude());
        JSONObject logged = JSON.parseObject(backend.realtime.locationLogs.get(0).getString("logBody"));
        assertEquals(116.397499, logged.getDoubleValue("longitude"), 1e-6);

        // away from any known place: the address comes from reverse geocoding (the city around it)
        fix(39.95, 116.40);
        JSONObject away = locate(2);
        assertEquals(true, result[0]);
        assertTrue(away.toJSONString(), away.toJSONString().contains("北京市"));

        // a fix at zero coordinates is no position
        fix(0, 0);
        locate(3);
        assertFalse((Boolean) result[0]);
        assertEquals(3002, result[2]);
    }
}
