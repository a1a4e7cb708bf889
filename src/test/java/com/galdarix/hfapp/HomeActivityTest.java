package com.galdarix.hfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.fragment.CommissionFragment;
import com.galdarix.hfapp.fragment.HomeFragment;
import com.galdarix.hfapp.fragment.MyFragment;
import com.galdarix.hfapp.local_utils.AES128Util;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.NormalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * H1 home shell: a signed-in user lands on the Home tab; the tab bar switches the container to the
 * My and Approvals tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private BackendServer backend;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        // signs in at the backend as the login screen does, and stores the user it answers with
        OkHttpClient http = new OkHttpClient();
        String key = get(http, "unToken/aes/key").getString("data");
        String password = URLEncoder.encode(AES128Util.encrypt("Abc12345", key), "UTF-8");
        JSONObject login = get(http, "unToken/login/username?isStaff=true&username=13800000001&password=" + password);
        UserDataStore.getInstance().saveUserInfo(login.getJSONObject("data").toJSONString());
    }

    private JSONObject get(OkHttpClient http, String path) throws Exception {
        try (Response response = http.newCall(new Request.Builder().url(NetConfig.BaseUrl + path).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    @After
    public void tearDown() {
        UserDataStore.getInstance().clearUserInfo();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
    }

    @Test
    public void tabsSwitchTheShownFragment() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof HomeFragment);

        home.findViewById(R.id.home_my_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof MyFragment);
        assertEquals(4, NormalConfig.currentHomeFlag.get());

        home.findViewById(R.id.home_commission_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof CommissionFragment);
        assertEquals(1, NormalConfig.currentHomeFlag.get());
        controller.pause().stop().destroy();
    }

    /** The one fragment of the tab container that is not hidden. */
    private static Fragment shown(HomeActivity home) {
        Fragment visible = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.home_fl && !fragment.isHidden()) {
                assertEquals(null, visible);
                visible = fragment;
            }
        }
        return visible;
    }
}
