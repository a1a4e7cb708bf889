/*
 * Drives camera and voice actions through the top H5 page that setUp opens, then checks both the
 * page's answers and their effects outside the page. The photo test starts a local backend, an
 * object-storage server that takes its secrets from that backend, and a mock form endpoint. It
 * points the app at them through NetConfig.BaseUrl and a system property, and its finally block
 * restores all of it. The voice test grants the microphone permission, feeds recognized words
 * before cancelling, and then starts a mini-program and closes it by its id. Answers pile up in
 * page.getResults() in call order, so each step records the count first and reads the entry at
 * that index.
 */
package com.galdarix.hfapp.js.checkin;

import static com.galdarix.hfapp.mpaasmriver.customapi.CameraAndVoiceApiTest.formPart;
import static com.galdarix.hfapp.mpaasmriver.customapi.CameraAndVoiceApiTest.lightPixels;
import static com.galdarix.hfapp.mpaasmriver.customapi.CameraAndVoiceApiTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.iflytek.cloud.SpeechRecognizer;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import devicemedia.MediaStoreProvider;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ossserver.OssServer;

/**
 * H5 actions of the camera and of voice input sent by a page of the H5 container: check-in photos
 * get their watermarks and are uploaded (to OSS, or as a form), a cancelled dictation answers with
 * what was heard, getTestInfo closes the mini-program it names.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CameraAndVoiceActionsTest {

    /**
     * Top page of the container, opened in setUp and exited in tearDown; every action is called on
     * it and its answers are read from it.
     */
    private H5ServiceImpl.Page page;

    @Before
    public void setUp() {
        // The signed-in user is stored before any page starts; the check-in path and watermark
        // text below reuse this user's group employee number.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        // Registers a media-store provider under the "media" authority, so photos saved through
        // the content resolver have somewhere to go.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A set-up activity exists before the URL is started, so the page has a foreground
        // activity to open on.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        MPNebula.startUrl("https://h5.example.com/checkin.html");
        // The page is reached through the framework's service lookup and cast to the
        // implementation type, which exposes call and getResults.
        H5Service service = MPFramework.getExternalService(H5Service.class.getName());
        page = (H5ServiceImpl.Page) service.getTopH5Page();
    }

    @After
    public void tearDown() {
        page.exitPage();
    }

    /**
     * Clearing the held reference forces the next client to be built from the endpoint property as
     * it stands at that moment.
     */
    private static void resetOssClient() throws ReflectiveOperationException {
        // kept by a process-wide singleton, built with the first endpoint it was given
        Field instance = MyOSSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
    }

    @Test
    public void checkInPhotosAreWatermarkedAndUploaded() throws Exception {
        // Port 0 lets the server pick any free port; baseUrl() reports the one it got.
        BackendServer backend = BackendServer.start(0);
        String baseUrl = NetConfig.BaseUrl;
        Path dir = Files.createTempDirectory("oss");
        // The storage server is handed the backend's STS secret lookup, so it accepts the keys the
        // backend issues during sign-in.
        OssServer oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        MockWebServer form = new MockWebServer();
        // Only one response is queued, which matches the single form upload this test makes.
        form.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"files/out.jpg\"}"));
        form.start();
        try {
            // Base URL and endpoint are set before the client reset and the sign-in, so both reach
            // the local servers rather than the previous values.
            NetConfig.BaseUrl = backend.baseUrl();
            System.setProperty("hfapp.ossEndpoint", oss.endpoint());
            resetOssClient();
            TestSession.signIn(backend, "13800000001", "Abc12345");

            // the photo gets the name 20 px below its top-right corner and the time in its bottom-right
            // corner (no edge given), and goes to OSS under the given path
            int before = page.getResults().size();
            JSONObject checkIn = JSONObject.parseObject("{\"filePath\":\"checkin/E7/1800.jpg\",\"waterMarks\":["
                    + "{\"text\":\"Li E7\",\"edge\":{\"top\":20}},{\"text\":\"18:00\",\"edge\":{}}]}");
            // takePhoto wraps the call so the camera request it triggers is answered with a photo.
            takePhoto(() -> assertTrue(page.call("getImageWithCamera", checkIn)));
            // The upload answers asynchronously, so the test polls until a new result arrives
            // instead of idling a looper.
            TestSession.waitUntil(() -> page.getResults().size() > before);
            JSONObject answer = page.getResults().get(before);
            assertEquals(true, answer.getBooleanValue("result_code"));
            assertEquals("checkin/E7/1800.jpg", answer.getJSONObject("content").getString("filePath"));
            // The object is read back from bucket "hfmpaas" under the same key that was sent as
            // filePath.
            byte[] stored = oss.object("hfmpaas", "checkin/E7/1800.jpg");
            // The three regions split a 400 by 300 px area into quadrants of 200 by 150: top-right
            // holds the name, bottom-right the time, and bottom-left must stay dark, which shows
            // the empty edge placed the time on the right.
            assertTrue(lightPixels(stored, 200, 0, 400, 150) > 100);
            assertTrue(lightPixels(stored, 200, 150, 400, 300) > 100);
            assertEquals(0, lightPixels(stored, 0, 150, 200, 300));

            // as a form: the text 10 px from the bottom-left corner and in the bottom-right one, sent
            // with the page's fields
            int sent = page.getResults().size();
            JSONObject byForm = JSONObject.parseObject("{\"way\":1,\"parameters\":{\"folder\":\"out\"},"
                    + "\"waterMarks\":[{\"text\":\"Li E7\",\"edge\":{\"left\":10,\"bottom\":10}},{\"text\":\"18:00\",\"edge\":{}}]}");
            // The URL is added after form.start(), because MockWebServer only knows its port once
            // started.
            byForm.put("url", form.url("/upload").toString());
            takePhoto(() -> assertTrue(page.call("getImageWithWaterMarkByForm", byForm)));
            TestSession.waitUntil(() -> page.getResults().size() > sent);
            assertEquals("files/out.jpg", page.getResults().get(sent).getJSONObject("content")
                    .getJSONObject("remoteServerData").getString("data"));
            // Returns the one recorded upload; its multipart body holds the page's "folder" field
            // next to the picture.
            RecordedRequest request = form.takeRequest();
            assertEquals("out", new String(formPart(request, "folder"), "UTF-8"));
            byte[] picture = formPart(request, "file");
            // Compared with the OSS photo, the name moves to bottom-left (left 10, bottom 10) and
            // the top half must now hold no light pixels at all.
            assertTrue(lightPixels(picture, 0, 150, 200, 300) > 100);
            assertTrue(lightPixels(picture, 200, 150, 400, 300) > 100);
            assertEquals(0, lightPixels(picture, 0, 0, 400, 150));
        } finally {
            // The client is reset again so later tests don't keep a client bound to this run's
            // endpoint, which the server stop below takes down.
            resetOssClient();
            System.clearProperty("hfapp.ossEndpoint");
            oss.stop();
            form.shutdown();
            NetConfig.BaseUrl = baseUrl;
            backend.stop();
        }
    }

    @Test
    public void cancelledDictationAnswersWhatWasHeardAndTestInfoClosesTheApplet() {
        // Without the granted permission the recognizer would not be started by the open action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Clearing the singleton makes the open action build a fresh manager, so no recognizer
        // from an earlier test is reused.
        SpeechRecognitionAbilityManager.instance.set(null);
        assertTrue(page.call("toOpenVoiceRecognition", new JSONObject()));
        // Words are heard before the cancel so the cancel answer has text to report.
        SpeechRecognizer.hearWords("周五前提交");
        int before = page.getResults().size();
        assertTrue(page.call("toCancelVoiceRecognition", new JSONObject()));
        // The cancel answer is posted to the main looper, so idling it is what makes the result
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject cancelled = page.getResults().get(before);
        assertEquals(true, cancelled.getBooleanValue("result_code"));
        assertEquals("周五前提交", cancelled.getJSONObject("content").getString("text"));

        String target = "2021000000000007";
        // An empty Bundle starts the applet with no extra parameters; the idle lets the start
        // finish before the app manager is asked.
        HFMriverAppletManager.getInstance().startApplet(target, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(RVProxy.get(AppManager.class).findAppByAppId(target));
        // targetId is put in separately so the id string matches the one started above exactly.
        JSONObject testInfo = JSONObject.parseObject("{\"sourceId\":\"h5\",\"params\":{}}");
        testInfo.put("targetId", target);
        assertTrue(page.call("getTestInfo", testInfo));
        // The applet's absence from the app manager shows getTestInfo closed the app named by
        // targetId.
        assertNull(RVProxy.get(AppManager.class).findAppByAppId(target));
    }
}
