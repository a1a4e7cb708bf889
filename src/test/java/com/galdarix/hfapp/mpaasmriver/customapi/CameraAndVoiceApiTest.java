/*
 * Drives camera and dictation bridge actions on a live applet page and checks what they produce.
 * setUp stores a signed-in user, starts a FragmentActivity and then the applet, and keeps the
 * applet's active page for every call. Actions are invoked by name through
 * MriverEngine.callBridge, and their answers are collected by the callback. The photo test starts
 * a local backend, an OSS server and a MockWebServer, points the app at them through
 * NetConfig.BaseUrl and a system property, and restores both in finally. lightPixels expects the
 * 400x300 picture that takePhoto writes.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import devicemedia.MediaStoreProvider;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ossserver.OssServer;

/**
 * Mini-program APIs of the camera and of voice input, called through the container as an applet
 * page calls them: check-in photos get their watermarks and are uploaded (to OSS, or as a form),
 * a cancelled dictation answers with what was heard, getTestInfo hides the title bar.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CameraAndVoiceApiTest {

    /**
     * Applet id that setUp starts; every call targets that applet's active page.
     */
    private static final String APP_ID = "2021000000000001";
    private Page page;

    @Before
    public void setUp() {
        // Stored as the signed-in user before the applet starts; its employee name and number are
        // the values the watermark texts of the photo test carry.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        // Registers the device media provider under the authority media, so media queries made
        // during the photo flow have a provider to answer them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        HFMriverAppletManager.getInstance().startApplet(APP_ID, new Bundle());
        // Runs the applet start posted to the main looper, so the app and its active page exist
        // when the next line looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        page = RVProxy.get(AppManager.class).findAppByAppId(APP_ID).getActivePage();
    }

    @After
    public void tearDown() {
        // Closing every applet keeps one test's pages out of the next test's app stack.
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    private List<JSONObject> call(String action, JSONObject params) {
        // Synchronized because an answer may be added from a thread other than the test thread.
        List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
        MriverEngine.callBridge(page, action, params, answers::add);
        // Idling delivers answers posted to the main looper; answers produced by background work
        // can still be missing when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** Calls an action that opens the camera, then takes a 400x300 dark photo with it. */
    public static void takePhoto(Runnable openCamera) throws Exception {
        // the picture library takes a second opening within 0.6 s (of its last one) for a double tap
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        // Zeroing the recorded time and moving the clock a second forward puts this opening more
        // than 0.6 s after the recorded one, whatever the clock read before.
        lastOpen.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        openCamera.run();
        // Lets the camera action finish registering its result listener before a result is handed
        // to it.
        shadowOf(Looper.getMainLooper()).idle();

        // nanoTime in the name keeps the two photos of one test in separate files.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A dark fill whose red component is 0x20 (32), well under the 200 threshold of
        // lightPixels, so only watermark text counts as light.
        picture.eraseColor(0xff204060);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(photo.toString(), "image/jpeg");
        // The real path points at the same file, so either path the action reads finds the JPEG.
        media.setRealPath(photo.toString());
        ArrayList<LocalMedia> taken = new ArrayList<>();
        taken.add(media);
        // Handing the list to the listener the opened action registered continues the flow as
        // after a shot; the action then watermarks and uploads the photo.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(taken);
    }

    /** Light (watermark text) pixels of a picture within [x0,x1) x [y0,y1). */
    public static int lightPixels(byte[] jpeg, int x0, int y0, int x1, int y1) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The quadrant bounds the tests pass are halves of 400 by 300, so any other size makes
        // them meaningless.
        assertEquals(400, picture.getWidth());
        assertEquals(300, picture.getHeight());
        int light = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // Only the red channel is compared: a white text pixel passes and the fill at 32
                // never does, so a region with no watermark yields exactly 0.
                if (Color.red(picture.getPixel(x, y)) > 200) {
                    light++;
                }
            }
        }
        return light;
    }

    /** The bytes of the form's part named name. */
    public static byte[] formPart(RecordedRequest request, String name) throws Exception {
        String type = request.getHeader("Content-Type");
        // Takes the rest of the header after boundary=, so the boundary must be the header's last
        // parameter.
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        // Reading a clone leaves the recorded body intact, so the same request can be searched
        // twice, for folder and then for file.
        try (MultipartReader reader = new MultipartReader(request.getBody().clone(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                // Matched on the quoted name inside Content-Disposition; the first part with that
                // name wins.
                if (part.headers().get("Content-Disposition").contains("name=\"" + name + "\"")) {
                    return part.body().readByteArray();
                }
            }
        }
        // Reached when no part carries that name, failing the test instead of returning null.
        throw new AssertionError("no part " + name);
    }

    /**
     * Clearing it before the run makes the next use build a client for the endpoint property just
     * set; clearing it again in finally stops a later test from reusing a client bound to the
     * stopped server.
     */
    private static void resetOssClient() throws ReflectiveOperationException {
        // kept by a process-wide singleton, built with the first endpoint it was given
        Field instance = MyOSSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
    }

    @Test
    public void checkInPhotosAreWatermarkedAndUploaded() throws Exception {
        // Port 0 lets each server take a free port; their URLs are read back from them.
        BackendServer backend = BackendServer.start(0);
        String baseUrl = NetConfig.BaseUrl;
        Path dir = Files.createTempDirectory("oss");
        OssServer oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        MockWebServer form = new MockWebServer();
        // One queued reply for the single form upload this test makes.
        form.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"files/sign.jpg\"}"));
        form.start();
        try {
            // A static field shared with other tests, pointed at the local backend here and put
            // back in finally.
            NetConfig.BaseUrl = backend.baseUrl();
            System.setProperty("hfapp.ossEndpoint", oss.endpoint());
            resetOssClient();
            TestSession.signIn(backend, "13800000001", "Abc12345");

            // the photo gets the name 10 px below its top-right corner and the time in its bottom-right
            // corner (no edge given), and goes to OSS under the given path
            List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
            JSONObject checkIn = JSONObject.parseObject("{\"filePath\":\"checkin/E7/0900.jpg\",\"waterMarks\":["
                    + "{\"text\":\"Li E7\",\"edge\":{\"top\":10}},{\"text\":\"09:00\",\"edge\":{}}]}");
            takePhoto(() -> MriverEngine.callBridge(page, "getImageWithCamera", checkIn, answers::add));
            // The upload finishes off the main thread, so the test polls until the callback has
            // fired rather than relying on the looper idle in takePhoto.
            TestSession.waitUntil(() -> !answers.isEmpty());
            assertEquals(1, answers.get(0).getIntValue("result_code"));
            assertEquals("checkin/E7/0900.jpg", answers.get(0).getJSONObject("content").getString("filePath"));
            // Fetched from bucket hfmpaas under the filePath passed in, which the answer echoes.
            byte[] stored = oss.object("hfmpaas", "checkin/E7/0900.jpg");
            // The name lands in the top-right quadrant [200,400)x[0,150) and the time in the
            // bottom-right one; the bottom-left quadrant must read 0, so nothing was drawn there.
            assertTrue(lightPixels(stored, 200, 0, 400, 150) > 100);
            assertTrue(lightPixels(stored, 200, 150, 400, 300) > 100);
            assertEquals(0, lightPixels(stored, 0, 150, 200, 300));

            // as a form: the text 10 px from the top-left corner and in the bottom-right one, sent with
            // the page's fields
            List<JSONObject> sent = Collections.synchronizedList(new ArrayList<>());
            JSONObject byForm = JSONObject.parseObject("{\"way\":1,\"parameters\":{\"folder\":\"sign\"},"
                    + "\"waterMarks\":[{\"text\":\"Li E7\",\"edge\":{\"left\":10,\"top\":10}},{\"text\":\"09:00\",\"edge\":{}}]}");
            // Added after parsing because the mock server's port is known only once it has
            // started.
            byForm.put("url", form.url("/upload").toString());
            takePhoto(() -> MriverEngine.callBridge(page, "getImageWithWaterMarkByForm", byForm, sent::add));
            TestSession.waitUntil(() -> !sent.isEmpty());
            assertEquals("files/sign.jpg", sent.get(0).getJSONObject("content").getJSONObject("remoteServerData").getString("data"));
            // Takes the one request the form upload made, with its multipart body.
            RecordedRequest request = form.takeRequest();
            // The folder field comes from the parameters object of the call.
            assertEquals("sign", new String(formPart(request, "folder"), "UTF-8"));
            byte[] picture = formPart(request, "file");
            // With left and top given, the name moves to the top-left quadrant; the time, with no
            // edge, still lands bottom-right.
            assertTrue(lightPixels(picture, 0, 0, 200, 150) > 100);
            assertTrue(lightPixels(picture, 200, 150, 400, 300) > 100);
            assertEquals(0, lightPixels(picture, 0, 150, 200, 300));
        } finally {
            resetOssClient();
            System.clearProperty("hfapp.ossEndpoint");
            oss.stop();
            form.shutdown();
            NetConfig.BaseUrl = baseUrl;
            backend.stop();
        }
    }

    @Test
    public void cancelledDictationAnswersWhatWasHeardAndTestInfoHidesTheTitle() {
        // The recording permission is granted up front so that opening dictation is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Clearing the shared manager makes opening build a new one tied to this test's page.
        SpeechRecognitionAbilityManager.instance.set(null);
        assertEquals("开启语音识别方法成功", call("toOpenVoiceRecognition", new JSONObject()).get(0).getString("msg"));
        // Two fragments are heard before the cancel; the answer joins them in order, 下周一 then 出差
        // giving 下周一出差.
        SpeechRecognizer.hearWords("下周一");
        SpeechRecognizer.hearWords("出差");
        JSONObject cancelled = call("toCancelVoiceRecognition", new JSONObject()).get(0);
        assertEquals(1, cancelled.getIntValue("result_code"));
        assertEquals("下周一出差", cancelled.getJSONObject("content").getString("text"));

        View title = page.getPageContext().getTitleBar().getContent();
        assertEquals(View.VISIBLE, title.getVisibility());
        // getTestInfo sends no answer at all; its only visible effect is hiding the title bar that
        // was checked visible just before.
        assertEquals(0, call("getTestInfo", new JSONObject()).size());
        assertEquals(View.GONE, title.getVisibility());
    }
}
