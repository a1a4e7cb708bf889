/*
 * Drives an applet's OSS upload bridge actions end to end under Robolectric and checks what
 * reaches the server. setUp saves a user, starts the applet and keeps its active page; every call
 * hands an action to MriverEngine.callBridge on that page and then drains the main looper. The
 * single test shares one TrustedOss server for all its cases. Each upload call is followed by
 * TrustedOss.photoTaken, which supplies the camera's picture. Asynchronous results are awaited
 * with TestSession.waitUntil, either on the server's stored objects or on MriverEngine's render
 * events.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.oss.TrustedOss;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An applet's OSS uploads (HFCustomApiUseOfOSS, HFCustomApiUseCaptureUploadOSS) called through
 * the container: the photo taken reaches the OSS stand-in under the key the applet asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrustedOss.DeviceAddresses.class)
public class MiniProgramOssTest {

    /**
     * The same id both starts the applet and finds it again in AppManager, so the two must match.
     */
    private static final String APP_ID = "2021000000000001";
    /**
     * The applet's active page, captured once the start has run; every bridge call in the test
     * targets it.
     */
    private Page page;

    @Before
    public void setUp() {
        // A saved user record with a token is in place before the applet starts.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        HFMriverAppletManager.getInstance().startApplet(APP_ID, new Bundle());
        // Runs the main-looper work that startApplet queued, so the app exists when it is looked
        // up on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        page = RVProxy.get(AppManager.class).findAppByAppId(APP_ID).getActivePage();
        // Camera and media-read permissions are granted up front, so the camera and picture
        // screens open without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    @After
    public void tearDown() {
        // Closes every started applet so the next test's startApplet begins from none.
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    /**
     * The list stays referenced by the bridge callback, so answers sent after the looper drain
     * still land in it; that is why a test can wait for a returned list to become non-empty.
     */
    private List<JSONObject> call(String action, JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        // (the picture library takes an open within 0.6 s of the last for a double tap)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MriverEngine.callBridge(page, action, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /**
     * Builds upload parameters. The OSS parameters are built from the given secret, and a wrong
     * secret yields keys the server refuses. The object key is path/name plus the picture's
     * suffix, for example visit/E7 with p1 gives visit/E7/p1.png. maxSize is in KB, so 0 makes any
     * photo too large.
     */
    private static JSONObject upload(TrustedOss oss, String secret, String name, long maxSize) {
        JSONObject params = new JSONObject();
        params.put("parametersOfOSS", oss.parametersOfOSS(secret));
        params.put("path", "visit/E7");
        params.put("name", name);
        params.put("way", 1);
        params.put("maxSize", maxSize);
        return params;
    }

    /**
     * Only the first answer is read. After a success, content.progress is 100. After a server
     * refusal, result_code is 5 and progress is -1. After completeOSSUpload, progress is 0.
     */
    private JSONObject progress() {
        return call("getOSSUploadProgress", new JSONObject()).get(0);
    }

    @Test
    public void photosUploadedToOssWithProgressAndErrors() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (TrustedOss oss = new TrustedOss()) {
            Path photo = oss.photo();
            // The expected URL puts the bucket before the server host, followed by the key's
            // folder.
            String url = "https://" + TrustedOss.BUCKET + "." + oss.server.host() + "/visit/E7/";

            // a photo, sent over HTTPS under path/name + its suffix
            List<JSONObject> started = call("uploadSingleFileByOSS", upload(oss, TrustedOss.SECRET, "p1", 1000));
            // The call only opens the camera; its answer with path and url is read after the photo
            // arrives.
            TrustedOss.photoTaken(photo);
            assertEquals("visit/E7/p1.png", started.get(0).getJSONObject("content").getString("path"));
            assertEquals(url + "p1.png", started.get(0).getJSONObject("content").getString("url"));
            // The upload runs off the main thread, so the stored object is polled rather than read
            // at once.
            TestSession.waitUntil(() -> oss.object("visit/E7/p1.png") != null);
            assertArrayEquals(Files.readAllBytes(photo), oss.object("visit/E7/p1.png"));
            assertEquals(100, progress().getJSONObject("content").getIntValue("progress"));
            JSONObject completed = call("completeOSSUpload", new JSONObject()).get(0);
            assertEquals(1, completed.getIntValue("result_code"));
            // completeOSSUpload sets progress back to 0 before the next case starts.
            assertEquals(0, progress().getJSONObject("content").getIntValue("progress"));

            // larger than maxSize (KB): refused
            List<JSONObject> tooLarge = call("uploadSingleFileByOSS", upload(oss, TrustedOss.SECRET, "p2", 0));
            TrustedOss.photoTaken(photo);
            // With maxSize 0 the photo is refused at once with errorCode -1.
            assertEquals(-1, tooLarge.get(0).getJSONObject("content").getIntValue("errorCode"));

            // keys OSS doesn't take: the progress tells the server's refusal
            call("uploadSingleFileByOSS", upload(oss, "wrong", "p3", 1000));
            TrustedOss.photoTaken(photo);
            // The refusal arrives asynchronously, so progress is polled until result_code becomes
            // 5.
            TestSession.waitUntil(() -> progress().getIntValue("result_code") == 5);
            JSONObject refused = progress().getJSONObject("content");
            assertEquals("com.aliyun.oss.serverError", refused.getString("domain"));
            assertEquals(403, refused.getIntValue("code"));
            assertEquals(-1, refused.getIntValue("progress"));
            // Clears the refused upload's state before the watermark case starts.
            call("completeOSSUpload", new JSONObject());

            // a photo with a watermark: the marked picture is what is stored
            JSONObject marked = upload(oss, TrustedOss.SECRET, "p4", 1000);
            marked.put("waterMarks", JSONObject.parseArray("[{\"text\":\"Li 2026-12-17\",\"edge\":{}}]"));
            List<JSONObject> markedStarted = call("getImageWithWaterMarkByOSS", marked);
            TrustedOss.photoTaken(photo);
            // The answer itself may come late, so the wait covers both the answer list and the
            // stored object.
            TestSession.waitUntil(() -> !markedStarted.isEmpty() && oss.object("visit/E7/p4.png") != null);
            assertEquals("visit/E7/p4.png", markedStarted.get(0).getJSONObject("content").getString("path"));
            // The stored bytes differ from the photo's, which shows the watermark was drawn into
            // the picture rather than sent alongside it.
            assertFalse(java.util.Arrays.equals(Files.readAllBytes(photo), oss.object("visit/E7/p4.png")));
            call("completeOSSUpload", new JSONObject());

            // capture and upload: the applet hears each stage, the last with the stored object
            int before = MriverEngine.getRenderEvents().size();
            JSONObject capture = new JSONObject();
            capture.put("way", 1);
            capture.put("path", "visit/E7");
            capture.put("name", "c1");
            capture.put("videoMaximumDuration", 10);
            capture.put("maxSize", 1000);
            capture.put("parametersOfOSS", oss.parametersOfOSS(TrustedOss.SECRET));
            // The answered path has no suffix (visit/E7/c1), while the stored object is
            // visit/E7/c1.png.
            assertEquals("visit/E7/c1", call("hfCaptureAndUploadToOSS", capture).get(0).getJSONObject("content").getString("path"));
            TrustedOss.photoTaken(photo);
            TestSession.waitUntil(() -> codes(before).contains(1));
            // Exactly three callbacks arrive, in the order 1001, 1007, then 1. The wait above
            // stops at 1, the last of them.
            assertEquals(java.util.Arrays.asList(1001, 1007, 1), codes(before));
            assertArrayEquals(Files.readAllBytes(photo), oss.object("visit/E7/c1.png"));
            // Progress for the capture upload is looked up by pathName, which carries no suffix.
            JSONObject done = call("hfGetOSSUploadProgress", JSONObject.parseObject("{\"pathName\":\"visit/E7/c1\"}")).get(0);
            assertEquals(100, done.getJSONObject("content").getIntValue("progress"));
            assertEquals(url + "c1.png", done.getJSONObject("content").getString("url"));
        }
    }

    /**
     * Collects the result_code of each hfCaptureAndUploadToOSSCallback event from index from
     * onward, in the order sent, and skips other events. subList throws if from exceeds the
     * current count.
     */
    private static List<Integer> codes(int from) {
        List<Integer> codes = new ArrayList<>();
        List<MriverEngine.RenderEvent> events = MriverEngine.getRenderEvents();
        for (MriverEngine.RenderEvent event : events.subList(from, events.size())) {
            if ("hfCaptureAndUploadToOSSCallback".equals(event.name)) {
                codes.add(event.data.getIntValue("result_code"));
            }
        }
        return codes;
    }
}
