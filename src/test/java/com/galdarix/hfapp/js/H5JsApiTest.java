/*
 * Starts an H5 page in the mPaaS container for each test, then sends it named actions with JSON
 * params and reads the answers the page collects. setUp saves the user and sets up an activity
 * before starting the URL, so the top page exists and the user actions have data to return. call
 * records the result count before the action and returns the first new result, so it suits actions
 * that answer synchronously. Tests whose answers arrive later use page.call and wait on getResults
 * or getEvents. tearDown exits the page after every test.
 */
package com.galdarix.hfapp.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.NormalConfig;
import com.iflytek.cloud.SpeechRecognizer;
import com.pelrofen.libcamera.CapturePreviewActivity;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * H5 actions sent by a page of the H5 container reach the app's plugins (MyJSApiPlugin with
 * PrepareFilterUtil, HFOSSUploadFilePlugin) and answer through the bridge; canIUse knows them.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JsApiTest {

    /**
     * The H5 page that receives the actions; it is set in setUp and exited in tearDown.
     */
    private H5ServiceImpl.Page page;

    @Before
    public void setUp() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        // An activity is set up before the URL starts, so the container has an activity to show
        // the page in.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        MPNebula.startUrl("https://h5.example.com/index.html");
        H5Service service = MPFramework.getExternalService(H5Service.class.getName());
        page = (H5ServiceImpl.Page) service.getTopH5Page();
    }

    @After
    public void tearDown() {
        page.exitPage();
    }

    private JSONObject call(String action, JSONObject params) {
        // The count is taken first so that the returned answer is the one this action added; an
        // action that answers only later makes get(before) throw IndexOutOfBoundsException.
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
        // Each of these three registered action names gets result_code 1.
        assertEquals(1, call("canIUse", apiName("stopResumVideoUpload")).getIntValue("result_code"));
        assertEquals(1, call("canIUse", apiName("resumVideoUploadCallback")).getIntValue("result_code"));
        assertEquals(1, call("canIUse", apiName("hfCheckIsSupportUpload")).getIntValue("result_code"));
        // An unknown name gets result_code 0 together with a message.
        JSONObject no = call("canIUse", apiName("noSuchApi"));
        assertEquals(0, no.getIntValue("result_code"));
        assertEquals("暂不支持", no.getString("msg"));
    }

    @Test
    public void getCacheParamReadsTheStoredLaunchQuery() {
        LocalStoreAppletParamsUtil.save("h5app", "a=1");
        JSONObject params = new JSONObject();
        params.put("appID", "h5app");
        // With delete set, the first read removes the stored query, so the second read with the
        // same params finds nothing and answers result_code 0.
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
        // A successful cancel answers with an empty message string, not a missing one.
        assertEquals("", answer.getString("msg"));
    }

    private static JSONObject params(String json) {
        return JSONObject.parseObject(json);
    }

    private static Intent lastBroadcast(String action) {
        // Scans every broadcast the application sent and keeps the last one with this action, so
        // older broadcasts with the same action are ignored; it returns null if there is none.
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void userDeviceAndPermissionActionsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored whetherStaff flag is what toGetUserInfo reports as isStaff.
        SharedPrefrenceUtils.saveBoolean(app, "whetherStaff", true);
        JSONObject user = call("toGetUserInfo", new JSONObject());
        assertEquals("Li", user.getString("employeeName"));
        assertEquals(true, user.getBooleanValue("isStaff"));
        assertTrue(call("getDeviceInfo", new JSONObject()).getJSONObject("content").containsKey("versionName"));

        // Every permission the following checks read is granted first, so each answer reports the
        // granted state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, "android.permission.READ_MEDIA_IMAGES");
        // The calendar check reports permissionState as the int 1, while the location and contacts
        // checks report booleans.
        assertEquals(1, call("chackCalenderAuth", new JSONObject()).getJSONObject("content").getIntValue("permissionState"));
        assertTrue(call("checkLocationAuth", new JSONObject()).getJSONObject("content").getBooleanValue("permissionState"));
        assertTrue(call("getAddressBookAuth", new JSONObject()).getJSONObject("content").getBooleanValue("permissionState"));
        // getAlbumPower takes a permission object naming the media kinds; only images are asked
        // for here.
        assertEquals(true, call("getAlbumPower", params("{\"permission\":{\"image\":true,\"video\":false}}"))
                .getJSONObject("content").getBooleanValue("permissionState"));

        assertEquals(1, call("hfCheckIsSupportUpload", new JSONObject()).getIntValue("result_code"));
    }

    @Test
    public void noticesCloseActionAndExternalLinks() {
        // postNotification sends a broadcast with noticeKey as its action and userInfo as the JSON
        // string extra notifyUserInfo.
        assertTrue(page.call("postNotification", params("{\"noticeKey\":\"REFRESHAPPLY\",\"userInfo\":{\"id\":3}}")));
        assertEquals("{\"id\":3}", lastBroadcast("REFRESHAPPLY").getStringExtra("notifyUserInfo"));
        // A clock-derived value makes the stored approval id differ between runs, so the check
        // cannot pass on an id left by an earlier test.
        String shown = String.valueOf(System.nanoTime() % 1_000_000);
        SharedPrefrenceUtils.saveString(RuntimeEnvironment.getApplication(), NormalConfig.CURRENTAPPROVEID, shown);
        assertTrue(page.call("refreshScheduleList", new JSONObject()));
        // refreshScheduleList broadcasts DELETEAPPROVEWITHID with an extra that contains the
        // stored current approval id.
        assertTrue(lastBroadcast("DELETEAPPROVEWITHID").getStringExtra("notifyUserInfo").contains(shown));

        // the page's close action is kept for its WebView
        assertTrue(page.call("setCloseAction", params("{\"path\":\"pages/back\",\"params\":{\"k\":1}}")));
        // Close actions are kept under the page WebView's hashCode as a string, in a map from path
        // to params.
        Map<?, ?> kept = (Map<?, ?>) LocalStoreMPaasH5PageUtil.getValue(String.valueOf(page.getWebView().hashCode()));
        assertEquals(1, ((JSONObject) kept.get("pages/back")).getIntValue("k"));

        // an outside link opens in a new H5 page
        assertEquals(1, call("openExternalAPP", params("{\"path\":\"https://docs.example.com/a\"}")).getIntValue("result_code"));
        // The link becomes the new top H5 page; it is exited here because tearDown exits only the
        // first page.
        H5ServiceImpl.Page opened = (H5ServiceImpl.Page) H5ServiceImpl.getInstance().getTopH5Page();
        assertEquals("https://docs.example.com/a", opened.getUrl());
        opened.exitPage();
    }

    @Test
    public void scanVoiceVideoListAndLogout() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", Manifest.permission.RECORD_AUDIO);
        // The finally block clears the capture callback so that it does not stay set into later
        // tests.
        try {
            assertTrue(page.call("openScanFun", params("{\"type\":\"1\",\"filePath\":\"card/\"}")));
            assertEquals(CapturePreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            CapturePreviewActivity.setResultCallback(null);
        }

        // Clears the held speech recognition manager so the voice action sets up a new one for
        // this test.
        SpeechRecognitionAbilityManager.instance.set(null);
        assertEquals("开启语音识别方法成功", call("toOpenVoiceRecognition", new JSONObject()).getString("msg"));
        int before = page.getEvents().size();
        // The recognized text reaches the page as a CancelVoiceRecognCallback event, not as a
        // result, so the test waits on getEvents.
        SpeechRecognizer.hearText("下午三点评审");
        TestSession.waitUntil(() -> page.getEvents().size() > before);
        assertEquals("CancelVoiceRecognCallback", page.getEvents().get(before).getKey());
        assertTrue(page.getEvents().get(before).getValue().toJSONString().contains("下午三点评审"));

        // Inserts a video row for contract key H5C1 so getResumVideoList can list it; the row is
        // deleted afterwards so later tests don't see it.
        VideoInfoBean video = new VideoInfoBean();
        video.setContractKey("H5C1");
        video.setVideoId("contract/H5C1/v.mp4");
        Application10.sApplication.getDataBase().userDao().insertVideo(video);
        JSONObject listed = call("getResumVideoList", params("{\"contractKey\":\"H5C1\"}"));
        assertEquals("contract/H5C1/v.mp4", listed.getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("videoId"));
        Application10.sApplication.getDataBase().userDao().delete(video);

        // signed out: the user is gone and the login screen opens
        assertTrue(page.call("toLogin", new JSONObject()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PasswordLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserDataStore.getInstance().getUserInfo());
    }

    @Test
    public void formUploadSendsThePickedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 2000-byte file in the app's files directory is what the picker lists as memo.txt.
        Files.write(new File(app.getFilesDir(), "memo.txt").toPath(), new byte[2000]);
        MockWebServer server = new MockWebServer();
        // The server's JSON body comes back to the page unchanged under content.remoteServerData.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"files/memo.txt\"}"));
        server.start();
        try {
            int before = page.getResults().size();
            JSONObject params = new JSONObject();
            params.put("url", server.url("/upload").toString());
            // With these params the action shows a picker dialog that lists files by name after
            // the looper idles.
            params.put("way", 7);
            params.put("maxSize", 10);
            assertTrue(page.call("uploadSingleFileByForm", params));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // Clicks the entry named memo.txt; if it were missing, indexOf would give -1.
            shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("memo.txt"));
            TestSession.waitUntil(() -> page.getResults().size() > before);
            JSONObject answer = page.getResults().get(before);
            assertEquals("files/memo.txt", answer.getJSONObject("content").getJSONObject("remoteServerData").getString("data"));
            // The multipart request body carries the picked file's name.
            assertTrue(server.takeRequest().getBody().readUtf8().contains("filename=\"memo.txt\""));

            // the upload server fails: the page is told the upload failed
            server.enqueue(new MockResponse().setResponseCode(500));
            assertTrue(page.call("uploadSingleFileByForm", params));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            picker = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("memo.txt"));
            TestSession.waitUntil(() -> page.getResults().size() > before + 1);
            // For the failure answer, result_code is read as a boolean and is false.
            assertFalse(page.getResults().get(before + 1).getBooleanValue("result_code"));
            assertEquals("文件上传失败", page.getResults().get(before + 1).getString("msg"));
        } finally {
            // Shuts the server down even when an assertion fails.
            server.shutdown();
        }
    }
}
