/*
 * Checks single bridge actions one by one: API lookup, launch parameters, user info, device info
 * and notices, calendar and location permissions, dictation, scanning and sharing, upload state,
 * OSS keys with resumable contract videos, and form uploads of a picked file. setUp stores a
 * signed-in user, starts a plain activity and then the applet with a launch query, and keeps the
 * applet's active page for every call. Answers are collected through call, which idles the main
 * looper, and asynchronous ones are awaited with TestSession.waitUntil. Render events sent to the
 * page are read from MriverEngine.getRenderEvents by index, after a count taken before the action.
 * Tests that point the app at local servers restore NetConfig.BaseUrl, the OSS endpoint property
 * and the OSS client singleton in finally.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.iflytek.cloud.SpeechRecognizer;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.pelrofen.libcamera.CapturePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import devicecalendar.CalendarProvider;
import ossserver.OssServer;

/**
 * Mini-program APIs called through the container as an applet page calls them (by action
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
        // The launch query that getCacheParam later returns for this applet.
        params.putString("query", "from=home");
        HFMriverAppletManager.getInstance().startApplet(APP_ID, params);
        // Runs the start posted to the main looper so the active page exists when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        page = RVProxy.get(AppManager.class).findAppByAppId(APP_ID).getActivePage();
    }

    @After
    public void tearDown() {
        // Closes every applet, including those a test opened itself, so no page carries into the
        // next test.
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    private List<JSONObject> call(String action, JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(page, action, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /**
     * Alternating keys and values, params("delete", true) giving {"delete":true}; an odd count of
     * arguments throws on the missing value.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    @Test
    public void canIUseKnowsTheRegisteredApis() {
        // Registered action names answer result_code 1; unknown ones answer 0 with the unsupported
        // message.
        assertEquals(1, call("canIUse", params("apiName", "videoPlayCallback")).get(0).getIntValue("result_code"));
        assertEquals(1, call("canIUse", params("apiName", "getPosterFromVideoUrl")).get(0).getIntValue("result_code"));
        JSONObject no = call("canIUse", params("apiName", "noSuchApi")).get(0);
        assertEquals(0, no.getIntValue("result_code"));
        assertEquals("暂不支持", no.getString("msg"));
    }

    @Test
    public void getCacheParamGivesTheLaunchQueryOnce() {
        // delete true removes the cached query after returning it, so the second identical call
        // finds nothing and answers result_code 0.
        JSONObject first = call("getCacheParam", params("appID", APP_ID, "delete", true)).get(0);
        assertEquals(1, first.getIntValue("result_code"));
        assertEquals("from=home", first.getJSONObject("content").getString("param"));
        JSONObject second = call("getCacheParam", params("appID", APP_ID, "delete", true)).get(0);
        assertEquals(0, second.getIntValue("result_code"));
        assertEquals("找不到数据", second.getString("msg"));
    }

    @Test
    public void startAppletByIdOpensTheTargetWithItsParams() {
        // startAppletById answers nothing; the target applet opens, and its param.query is cached
        // under the target's id.
        List<JSONObject> answers = call("startAppletById", params("targetId", "2021000000000009", "param", params("query", "x=1")));
        assertEquals(0, answers.size());
        assertNotNull(RVProxy.get(AppManager.class).findAppByAppId("2021000000000009"));
        // delete false reads the cached query and leaves it in place.
        JSONObject cached = call("getCacheParam", params("appID", "2021000000000009", "delete", false)).get(0);
        assertEquals("x=1", cached.getJSONObject("content").getString("param"));
    }

    @Test
    public void toGetUserInfoGivesTheSignedInUser() {
        // These fields sit at the top level of the answer, not under content, and both isStaff and
        // success are true for the stored user.
        JSONObject user = call("toGetUserInfo", new JSONObject()).get(0);
        assertEquals("Li", user.getString("employeeName"));
        assertEquals(true, user.getBooleanValue("isStaff"));
        assertEquals(true, user.getBooleanValue("success"));
    }

    private static JSONObject content(JSONObject answer) {
        return answer.getJSONObject("content");
    }

    /**
     * Broadcasts the application sent, filtered by action, in the order they were sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void deviceInfoNotificationsAndScheduleRefresh() {
        JSONObject device = call("getDeviceInfo", new JSONObject()).get(0);
        assertEquals(1, device.getIntValue("result_code"));
        // The test fixes only the length of environmentUrl: 30 characters.
        assertEquals(30, content(device).getString("environmentUrl").length());
        assertNotNull(content(device).getString("versionName"));

        // a notice is broadcast to the app with the page's data
        call("postNotification", params("noticeKey", "REFRESHAPPLY", "userInfo", params("id", 5)));
        assertEquals("{\"id\":5}", broadcasts("REFRESHAPPLY").get(0).getStringExtra("notifyUserInfo"));
        // an approval is dropped once: the same id again sends nothing
        String approveId = String.valueOf(System.nanoTime() % 1_000_000);
        JSONObject approval = params("userInfo", params("approveId", approveId), "noticeKey", "DELETEAPPROVEWITHID");
        call("postNotification", approval);
        call("postNotification", approval);
        // Two identical notices give one broadcast.
        assertEquals(1, broadcasts("DELETEAPPROVEWITHID").size());

        // the schedule refresh drops the approval being shown, once
        String shown = approveId + "1";
        SharedPrefrenceUtils.saveString(RuntimeEnvironment.getApplication(), NormalConfig.CURRENTAPPROVEID, shown);
        call("refreshScheduleList", new JSONObject());
        call("refreshScheduleList", new JSONObject());
        List<Intent> dropped = broadcasts("DELETEAPPROVEWITHID");
        // One broadcast comes from the notice above and one from the first refresh; the second
        // refresh finds the shown id already dropped and sends nothing.
        assertEquals(2, dropped.size());
        // The refresh's broadcast carries the shown id read from preferences.
        assertEquals(shown, JSON.parseObject(dropped.get(1).getStringExtra("notifyUserInfo")).getString("approveId"));
    }

    @Test
    public void callsWithoutTheirDataAreStillAnswered() {
        // a notice without userInfo is still broadcast
        assertEquals(1, call("postNotification", params("noticeKey", "REFRESHAPPLY")).get(0).getIntValue("result_code"));
        // With no userInfo given, the broadcast carries no notifyUserInfo extra.
        assertEquals(null, broadcasts("REFRESHAPPLY").get(0).getStringExtra("notifyUserInfo"));
        // getResumVideoList without contractKey answers result_code 0.
        assertEquals(0, call("getResumVideoList", new JSONObject()).get(0).getIntValue("result_code"));
    }

    @Test
    public void calendarAndLocationFollowThePermissions() {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject refused = call("chackCalenderAuth", new JSONObject()).get(0);
        // Without calendar permission the check still succeeds, reporting permissionState 0.
        assertEquals(1, refused.getIntValue("result_code"));
        assertEquals(0, content(refused).getIntValue("permissionState"));
        // Adding an event is refused while the permission is missing.
        assertEquals(0, call("addCalenderEvent", params("title", "周会")).get(0).getIntValue("result_code"));
        JSONObject noLocation = call("getNativeLocation", new JSONObject()).get(0);
        assertEquals(0, noLocation.getIntValue("result_code"));
        // Location without permission fails with error_code 3001, nested under content.error.
        assertEquals(3001, content(noLocation).getJSONObject("error").getIntValue("error_code"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // From here on, both the granted permissions and a calendar provider are present.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        String start = "1800000000000";
        // A one-hour event: endDate is 3,600,000 ms after start.
        JSONObject added = call("addCalenderEvent", params("title", "周会", "location", "三楼", "startDate", start,
                "endDate", "1800003600000", "recurrenceEndDate", "0", "notes", "项目周会")).get(0);
        assertEquals("日程添加成功", added.getString("msg"));
        Uri events = Uri.parse("content://com.android.calendar/events");
        try (Cursor cursor = app.getContentResolver().query(events, null, "title = ?", new String[]{"周会"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // Deleting matches on title and start, and the query below then finds no row with that
        // title.
        assertEquals("日程删除成功", call("delCalenderEvent", params("title", "周会", "startDate", start)).get(0).getString("msg"));
        try (Cursor cursor = app.getContentResolver().query(events, null, "title = ?", new String[]{"周会"}, null)) {
            assertEquals(0, cursor.getCount());
        }

        JSONObject location = call("checkLocationAuth", new JSONObject()).get(0);
        // With the location permissions granted, permissionState reads 1.
        assertEquals(1, content(location).getIntValue("permissionState"));
    }

    @Test
    public void voiceRecognitionSendsWhatWasHeardToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Clearing the shared manager makes opening create a manager bound to this test's page.
        SpeechRecognitionAbilityManager.instance.set(null);
        // Counted before opening, so the heard text is found at index before, whatever earlier
        // tests left in the list.
        int before = MriverEngine.getRenderEvents().size();
        JSONObject started = call("toOpenVoiceRecognition", new JSONObject()).get(0);
        assertEquals("开启语音识别方法成功", started.getString("msg"));
        // A whole sentence heard without a cancel is pushed to the page as a
        // CancelVoiceRecognCallback render event; delivery is asynchronous, hence the wait.
        SpeechRecognizer.hearText("明天上午十点开会");
        TestSession.waitUntil(() -> MriverEngine.getRenderEvents().size() > before);
        MriverEngine.RenderEvent heard = MriverEngine.getRenderEvents().get(before);
        assertEquals("CancelVoiceRecognCallback", heard.name);
        assertEquals("明天上午十点开会", heard.data.getJSONObject("content").getString("text"));
        assertEquals(page, heard.page);
    }

    @Test
    public void scanOpensTheCaptureScreenAndShareFindsNoWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO");
        try {
            // openScanFun answers nothing at once; instead it starts the capture screen.
            assertEquals(0, call("openScanFun", params("type", "1", "filePath", "card/")).size());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(CapturePreviewActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // The capture screen keeps a static result callback; clearing it stops a later test
            // from receiving this page's result.
            CapturePreviewActivity.setResultCallback(null);
        }

        // Sharing shows a dialog, and clicking share_rl1 closes it; no answer is checked.
        call("shareTinyAppMsg", params("title", "审批", "desc", "请查看", "myprop", "card_share", "query", "pages/index?id=1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_rl1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uploadStateAndVideoPoster() {
        // hfCheckIsSupportUpload answers result_code 1 with no setup.
        assertEquals(1, call("hfCheckIsSupportUpload", new JSONObject()).get(0).getIntValue("result_code"));
        // Asking for the progress of a path that was never uploaded answers the progress error
        // message.
        JSONObject progress = call("hfGetOSSUploadProgress", params("pathName", "never/started.mp4")).get(0);
        assertEquals("获取进度异常", progress.getString("msg"));

        List<JSONObject> answers = new ArrayList<>();
        // A URL that cannot be fetched answers error -1 with the invalid-param message; the poster
        // work is asynchronous, so the test waits.
        MriverEngine.callBridge(page, "getPosterFromVideoUrl", params("src", "https://resource/clip.mp4"), answers::add);
        TestSession.waitUntil(() -> !answers.isEmpty());
        assertEquals(-1, answers.get(0).getIntValue("error"));
        assertEquals("Param Error: invalid param", answers.get(0).getString("errorMessage"));
    }

    /**
     * Clearing it before the run makes the next use build a client for the endpoint property just
     * set; clearing it in finally stops later tests from reusing a client bound to the stopped
     * server.
     */
    private static void resetOssClient() throws ReflectiveOperationException {
        // kept by a process-wide singleton, built with the first endpoint it was given
        Field instance = MyOSSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
    }

    @Test
    public void ossTokenAndContractVideoUploadedListedAndDeleted() throws Exception {
        // Port 0 lets the backend and the OSS server take free ports; their URLs are read back
        // from them.
        BackendServer backend = BackendServer.start(0);
        String baseUrl = NetConfig.BaseUrl;
        Path dir = Files.createTempDirectory("oss");
        OssServer oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        try {
            // A static field shared with other tests, set to the local backend here and restored
            // in finally.
            NetConfig.BaseUrl = backend.baseUrl();
            System.setProperty("hfapp.ossEndpoint", oss.endpoint());
            resetOssClient();
            TestSession.signIn(backend, "13800000001", "Abc12345");

            // the stored STS keys have run out: new ones from the backend, kept for the user
            JSONObject token = call("toGetOssSecurityToken", new JSONObject()).get(0);
            // The returned keyId starts with STS. and equals the keyId now held in the stored user
            // info.
            assertTrue(token.getString("keyId").startsWith("STS."));
            assertEquals(UserDataStore.getInstance().getUserInfo().getKeyId(), token.getString("keyId"));

            // a recorded contract video is uploaded again from where it is kept on the device
            File video = new File(dir.toFile(), "v1.mp4");
            // 300,000 bytes written at the path the stored row points to, which resumVideoUpload
            // reads from.
            Files.write(video.toPath(), new byte[300_000]);
            VideoInfoDao videos = Application10.sApplication.getDataBase().userDao();
            VideoInfoBean bean = new VideoInfoBean();
            bean.setContractKey("C1");
            bean.setVideoId("contract/C1/v1.mp4");
            bean.setVideoLocalPath(video.getAbsolutePath());
            videos.insertVideo(bean);
            // The answer reports uploading at once; the upload itself finishes later.
            JSONObject resumed = call("resumVideoUpload", params("videoId", "contract/C1/v1.mp4")).get(0);
            assertEquals(true, content(resumed).getBooleanValue("videoUploadIng"));
            // Waits until the OSS client has no running task and the object exists, then checks
            // that all 300,000 bytes arrived.
            TestSession.waitUntil(() -> !MyOSSUtils.getInstance().isTaskExists() && stored(oss, "contract/C1/v1.mp4") != null);
            assertEquals(300_000, stored(oss, "contract/C1/v1.mp4").length);

            // Listing by contractKey C1 returns the uploaded row first.
            JSONObject listed = call("getResumVideoList", params("contractKey", "C1")).get(0);
            assertEquals("contract/C1/v1.mp4", content(listed).getJSONArray("list").getJSONObject(0).getString("videoId"));

            // deleted from the device's records and from OSS
            call("toDeletePictureAndVideo", params("videoId", "contract/C1/v1.mp4", "filePath", "contract/C1/v1.mp4"));
            TestSession.waitUntil(() -> stored(oss, "contract/C1/v1.mp4") == null);
            assertEquals(null, videos.queryByVideoId("contract/C1/v1.mp4"));
        } finally {
            resetOssClient();
            System.clearProperty("hfapp.ossEndpoint");
            oss.stop();
            NetConfig.BaseUrl = baseUrl;
            backend.stop();
        }
    }

    /**
     * Wraps the checked IOException so the lookup can sit inside the waitUntil lambdas.
     */
    private static byte[] stored(OssServer oss, String key) {
        try {
            return oss.object("hfmpaas", key);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void formUploadSendsThePickedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 3000 bytes in the files directory; pickAndUpload picks the item named report.txt.
        Files.write(new File(app.getFilesDir(), "report.txt").toPath(), new byte[3000]);
        MockWebServer server = new MockWebServer();
        // A single queued reply: the refused first attempt sends no request, so the reply is still
        // there for the second.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"files/report.txt\"}"));
        server.start();
        try {
            String url = server.url("/upload").toString();
            // larger than maxSize (KB): refused before anything is sent
            List<JSONObject> tooLarge = pickAndUpload(params("url", url, "way", 7, "maxSize", 1));
            assertEquals(-1, content(tooLarge.get(0)).getIntValue("errorCode"));

            int before = MriverEngine.getRenderEvents().size();
            // maxSize 10 allows 10 KB, more than 3000 bytes, so the file is sent together with the
            // folder field.
            List<JSONObject> answers = pickAndUpload(params("url", url, "way", 7, "maxSize", 10, "parameters", params("folder", "docs")));
            TestSession.waitUntil(() -> !answers.isEmpty());
            assertEquals("files/report.txt", content(answers.get(0)).getJSONObject("remoteServerData").getString("data"));
            // The first render event after the count is the loading notice sent while the upload
            // runs.
            assertEquals("showLoadingCallback", MriverEngine.getRenderEvents().get(before).name);
            RecordedRequest sent = server.takeRequest();
            String body = sent.getBody().readUtf8();
            // The multipart body names the picked file and carries the folder value.
            assertTrue(body.contains("filename=\"report.txt\""));
            assertTrue(body.contains("docs"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void formUploadWithoutALimitSendsTheFile() throws Exception {
        // 20,000 bytes would exceed the 10 KB limit used above; with no maxSize the file is sent
        // anyway.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt").toPath(), new byte[20_000]);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"files/report.txt\"}"));
        server.start();
        try {
            List<JSONObject> answers = pickAndUpload(params("url", server.url("/upload").toString(), "way", 7));
            TestSession.waitUntil(() -> !answers.isEmpty());
            assertEquals("files/report.txt", content(answers.get(0)).getJSONObject("remoteServerData").getString("data"));
        } finally {
            server.shutdown();
        }
    }

    /**
     * Calls uploadSingleFileByForm, clicks report.txt in the list dialog the action shows, then
     * idles so the upload or refusal goes ahead; report.txt must be among the items, or indexOf
     * gives -1.
     */
    private List<JSONObject> pickAndUpload(JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(page, "uploadSingleFileByForm", params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the action show its dialog, so it is the latest alert dialog here.
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("report.txt"));
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }
}
