/*
 * Runs an applet's contract-video bridge actions against a local BackendServer and an OssServer
 * that stores into a temp directory. setUp points NetConfig.BaseUrl and the hfapp.ossEndpoint
 * property at these servers and clears cached clients. It then signs in, registers a
 * MediaStoreProvider under "media" and starts the applet. tearDown undoes these steps and restores
 * the saved base URL. Each test opens the camera or album through a bridge call and answers the
 * picker through picked. It then waits for the render event the applet receives and checks OSS
 * objects and the VideoInfoDao records.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import devicemedia.MediaStoreProvider;
import ossserver.OssServer;

/**
 * The contract-video APIs of an applet page (HFCustomApiUseOfChoosePicture,
 * HFCustomApiUseOfResumeUpload): a recorded video uploaded to object storage with its thumbnail and
 * completed, album pictures uploaded, a video the backend already has reported without uploading.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSignApiTest {

    private static final String APP_ID = "2021000000000001";
    private BackendServer backend;
    private OssServer oss;
    private Path dir;
    private String baseUrl;
    private Page page;
    /**
     * Upload records with progress; a completed video's record is deleted.
     */
    private final VideoInfoDao videos = Application10.sApplication.getDataBase().userDao();

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        // Port 0 lets the server take any free port, and its URL is read back below.
        backend = BackendServer.start(0);
        dir = Files.createTempDirectory("oss");
        // The OSS server takes its secret from the backend's realtime stsSecret, so it accepts
        // credentials the backend hands out.
        oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        // Saved so tearDown can restore it for other test classes.
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        System.setProperty("hfapp.ossEndpoint", oss.endpoint());
        // The OSS client keeps the endpoint it was created with, so the cached instance is cleared
        // after the property is set.
        resetClients();
        TestSession.signIn(backend, "13800000001", "Abc12345");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        HFMriverAppletManager.getInstance().startApplet(APP_ID, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        page = RVProxy.get(AppManager.class).findAppByAppId(APP_ID).getActivePage();
    }

    @After
    public void tearDown() throws Exception {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        // Stops any running upload before the servers it talks to are stopped.
        MyOSSUtils.getInstance().cancelTask();
        resetClients();
        System.clearProperty("hfapp.ossEndpoint");
        oss.stop();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    /** The OSS client keeps its first endpoint; the picture library its last open (uptime) for the run. */
    private static void resetClients() throws ReflectiveOperationException {
        Field instance = MyOSSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private List<JSONObject> call(String action, JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(page, action, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /**
     * Builds an object from alternating keys and values. Keys must be Strings, or a
     * ClassCastException follows; an odd count throws on the missing value.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** The camera or album screen answers with these files. */
    private static void picked(String mimeType, File... files) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = LocalMedia.generateLocalMedia(file.getAbsolutePath(), mimeType);
            // The real path is set as well, so code reading either path finds the file.
            media.setRealPath(file.getAbsolutePath());
            result.add(media);
        }
        // Calls the listener the selector config holds, so a bridge call that opened a camera or
        // album screen must come first.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    /** The data of the first event of that name sent to the applet after the given count of events. */
    private static JSONObject awaitEvent(String name, int after) {
        // A one-element array lets the lambda hand back the found data.
        JSONObject[] found = new JSONObject[1];
        TestSession.waitUntil(() -> {
            List<MriverEngine.RenderEvent> events = MriverEngine.getRenderEvents();
            // Only events sent after the given index are scanned, and the first match wins.
            for (MriverEngine.RenderEvent event : events.subList(after, events.size())) {
                if (event.name.equals(name)) {
                    found[0] = event.data;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Reads from the hfmpaas bucket; an absent key gives null. IOException is wrapped so the
     * method can be used inside waitUntil lambdas.
     */
    private byte[] stored(String key) {
        try {
            return oss.object("hfmpaas", key);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void recordedVideoIsUploadedAndCompleted() throws Exception {
        File recorded = new File(dir.toFile(), "signing.mp4");
        byte[] bytes = new byte[250_000];
        // A fixed seed keeps the video bytes the same on each run.
        new java.util.Random(7).nextBytes(bytes);
        Files.write(recorded.toPath(), bytes);
        // A frame at time 1 lets thumbnail extraction get a 64×48 bitmap.
        ShadowMediaMetadataRetriever.addFrame(recorded.getAbsolutePath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        int before = MriverEngine.getRenderEvents().size();
        // Opening the camera sends no answer; the results come later as render events.
        assertTrue(call("toOpenSystemCamera", params("contractKey", "K9")).isEmpty());
        picked("video/mp4", recorded);
        JSONObject first = awaitEvent("firstResumVideoUploadCallback", before).getJSONObject("content");
        String videoId = first.getString("videoId");
        assertEquals("K9", first.getString("contractKey"));
        assertTrue(videoId.startsWith("video/"));
        // thumbnailImagePath is a JSON array in a string; its first key must hold a non-empty
        // stored object.
        assertTrue(stored(JSONArray.parseArray(first.getString("thumbnailImagePath")).getString(0)).length > 0);

        // Waits until the object is stored and the database record shows progress 100.
        TestSession.waitUntil(() -> stored(videoId) != null && videos.queryByVideoId(videoId).getVideoProgress() == 100);
        assertArrayEquals(bytes, stored(videoId));

        // completed: answered with the record, which is no longer kept
        JSONObject complete = call("resumVideoUploadComplete", params("videoId", videoId)).get(0);
        assertEquals(1, complete.getIntValue("result_code"));
        assertFalse(complete.getJSONObject("content").getBooleanValue("videoUploadIng"));
        assertNull(videos.queryByVideoId(videoId));
        // After completion the record is gone, so the resume callback for the same id fails with
        // result_code 0.
        JSONObject gone = call("resumVideoUploadCallback", params("videoId", videoId)).get(0);
        assertEquals(0, gone.getIntValue("result_code"));
        assertEquals("断点续传视频失败！", gone.getString("msg"));
    }

    @Test
    public void albumPicturesAreUploadedAndAKnownVideoIsNotSentAgain() throws Exception {
        File photo = new File(dir.toFile(), "page1.jpg");
        // The bytes begin with the JPEG start-of-image marker 0xFF 0xD8.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        int before = MriverEngine.getRenderEvents().size();
        assertTrue(call("toOpenSystemAlbum", params("fileType", 1, "fileNum", 3)).isEmpty());
        picked("image/jpeg", photo);
        JSONArray keys = JSONArray.parseArray(awaitEvent("systemCameraCallback", before).getString("content"));
        // The answer is a JSON array of stored keys, and the first one must start with picture/0.
        assertTrue(keys.getString(0).startsWith("picture/0"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(keys.getString(0)));

        // Clears the clients and double-tap time again so the album can reopen within this test.
        resetClients();
        File known = new File(dir.toFile(), "known.mp4");
        Files.write(known.toPath(), "HT-2026-001 signing video".getBytes("UTF-8"));
        before = MriverEngine.getRenderEvents().size();
        call("toOpenSystemAlbum", new JSONObject());
        picked("video/mp4", known);
        // This video is answered with an id from the backend and progress 100. Nothing is uploaded
        // to OSS and no record is kept.
        JSONObject existing = awaitEvent("firstResumVideoUploadCallback", before).getJSONObject("content");
        assertEquals("video/HT-2026-001.mp4", existing.getString("videoId"));
        assertEquals(100, existing.getIntValue("videoProgress"));
        assertNull(stored("video/HT-2026-001.mp4"));
        assertNull(videos.queryByVideoId("video/HT-2026-001.mp4"));
    }

    @Test
    public void albumVideoInAnotherContainerIsTakenAsAVideo() throws Exception {
        File known = new File(dir.toFile(), "known.mov");
        Files.write(known.toPath(), "HT-2026-001 signing video".getBytes("UTF-8"));
        int before = MriverEngine.getRenderEvents().size();
        call("toOpenSystemAlbum", new JSONObject());
        // A QuickTime mime type and a .mov name still yield the same .mp4 id.
        picked("video/quicktime", known);
        JSONObject existing = awaitEvent("firstResumVideoUploadCallback", before).getJSONObject("content");
        assertEquals("video/HT-2026-001.mp4", existing.getString("videoId"));
    }
}
