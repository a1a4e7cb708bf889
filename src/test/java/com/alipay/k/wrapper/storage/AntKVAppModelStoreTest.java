/*
 * Builds a KAppModel from app-info JSON through AriverAdaptor.parseAppModel and sets its top-level
 * appId and appVersion from the parsed appInfoModel. It saves the model with one
 * AntKVAppModelStore, then queries with a new instance, so the read does not depend on the saving
 * instance. The first test checks that logo, package size, JSAPI permission list, the wrapped
 * ariver model and a stored time survive the round trip. The second checks that a model whose JSON
 * has no extendInfo scene is still found by a query for ONLINE.
 */
package com.alipay.k.wrapper.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.alibaba.fastjson.JSON;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.tracer.KTracer;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.kapp.wrapper.AriverKAppModel;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** An app model parsed from the app-info JSON is saved, timed and found again by AntKVAppModelStore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntKVAppModelStoreTest {

    @Test
    public void savedModelIsFoundWithItsTime() {
        LauncherApplicationAgent.init(RuntimeEnvironment.getApplication());
        KAppModel model = AriverAdaptor.parseAppModel(JSON.parseObject("{"
                + "\"appInfo\":{\"appId\":\"2021000000000002\",\"version\":\"1.2.0\",\"name\":\"Demo\","
                + "\"icon_url\":\"https://cdn.example/i.png\",\"mainUrl\":\"pages/index/index\",\"size\":\"2048\"},"
                + "\"container\":{\"launchParams\":{\"enableCube\":\"YES\"}},"
                + "\"extendInfo\":{\"scene\":\"ONLINE\"},"
                + "\"permission\":{\"jsapiNameList\":[\"kEcho\"],\"validDomain\":[\"example.com\"]}}"));
        // The test sets the top-level id and version from appInfo before saving; the lookup below
        // is by this id.
        model.appId = model.appInfoModel.appId;
        model.appVersion = model.appInfoModel.version;
        // The JSON's icon_url surfaces as the wrapped model's logo here and, after reloading, as
        // appInfoModel.logo.
        assertEquals("https://cdn.example/i.png", ((AriverKAppModel) model).ariverAppModel.getAppInfoModel().getLogo());

        AntKVAppModelStore store = new AntKVAppModelStore(KTracer.NULL);
        assertTrue(store.save(model));
        // The time is stored through the first store and read back below with the found model, so
        // it is tied to the model and not to the object saved.
        store.setTime(model, 123456L);

        // "*" is passed as the version and ONLINE as the scene, matching the scene in extendInfo.
        KAppModel found = new AntKVAppModelStore(KTracer.NULL).queryApp("2021000000000002", "*", "ONLINE");
        assertNotNull(found);
        assertEquals("1.2.0", found.appVersion);
        assertEquals("https://cdn.example/i.png", found.appInfoModel.logo);
        // The JSON's size string comes back unchanged as packageSize.
        assertEquals("2048", found.appInfoModel.packageSize);
        assertTrue(found.permissionModel.jsapiList.contains("kEcho"));
        assertNotNull(((AriverKAppModel) found).ariverAppModel);
        assertEquals(123456L, store.getTime(found));
    }

    @Test
    public void modelSavedWithoutSceneIsFoundOnline() {
        LauncherApplicationAgent.init(RuntimeEnvironment.getApplication());
        // No extendInfo here, so no scene is saved with the model.
        KAppModel model = AriverAdaptor.parseAppModel(JSON.parseObject(
                "{\"appInfo\":{\"appId\":\"2021000000000003\",\"version\":\"1.0.0\",\"mainUrl\":\"pages/index/index\"}}"));
        model.appId = model.appInfoModel.appId;
        model.appVersion = model.appInfoModel.version;
        assertTrue(new AntKVAppModelStore(KTracer.NULL).save(model));

        KAppModel found = new AntKVAppModelStore(KTracer.NULL).queryApp("2021000000000003", "*", "ONLINE");
        assertNotNull(found);
        assertEquals("1.0.0", found.appVersion);
    }
}
