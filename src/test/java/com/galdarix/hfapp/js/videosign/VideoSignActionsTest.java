/*
 * Runs the contract-video actions against a local backend and object-storage server that setUp
 * starts and points the app at, signing in before any page opens. The picker screens are skipped:
 * picked hands files straight to the picker library's result callback, and the app then uploads
 * them and reports to the page through named events that awaitEvent polls for. Video records live
 * in the app's database behind the videos DAO, so tests both seed rows and check that completion
 * or cancellation removes them. tearDown exits the page and cancels any running upload before
 * resetting the clients and stopping the servers.
 */
package com.galdarix.hfapp.js.videosign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.FileMd5Util;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.nebula.adapter.api.MPNebula;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import devicemedia.MediaStoreProvider;
import ossserver.OssServer;

/**
 * The contract-video actions of an H5 page (VideoSignExecutor): STS keys, a recorded or picked
 * video uploaded resumably to object storage and kept on the device meanwhile, album pictures
 * uploaded, failures reported to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSignActionsTest {

    /**
     * Per-test backend that signs the user in and issues storage keys.
     */
    private BackendServer backend;
    private OssServer oss;
    /**
     * Temporary directory shared by the storage server's files and the test videos and pictures
     * written here.
     */
    private Path dir;
    /**
     * Base URL saved before setUp changes it, restored in tearDown.
     */
    private String baseUrl;
    private H5ServiceImpl.Page page;
    /**
     * DAO from the app's database, used both to seed records and to check the rows the actions
     * keep.
     */
    private final VideoInfoDao videos = Application10.sApplication.getDataBase().userDao();

    @Before
    public void setUp() throws Exception {
        // Reset both before and after each test so session state from another test can't carry
        // over.
        TestSession.reset();
        backend = BackendServer.start(0);
        dir = Files.createTempDirectory("oss");
        oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        // The endpoint property is set before resetClients, so the rebuilt storage client targets
        // this test's server.
        System.setProperty("hfapp.ossEndpoint", oss.endpoint());
        resetClients();
        TestSession.signIn(backend, "13800000001", "Abc12345");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        MPNebula.startUrl("https://h5.example.com/contract.html");
        page = (H5ServiceImpl.Page) ((H5Service) MPFramework.getExternalService(H5Service.class.getName())).getTopH5Page();
    }

    @After
    public void tearDown() throws Exception {
        page.exitPage();
        // A running upload is cancelled before the servers stop, so it can't keep writing against
        // a closed endpoint.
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
        // Setting the last open to 0 and moving the clock forward one second makes the next picker
        // open count as a new one, not a repeat.
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * Returns the new answer, or null when the action answers only through events, as the camera
     * and album actions do.
     */
    private JSONObject call(String action, JSONObject params) {
        int before = page.getResults().size();
        assertTrue(action + " not handled", page.call(action, params));
        return page.getResults().size() > before ? page.getResults().get(before) : null;
    }

    /**
     * Builds params from alternating keys and values; an odd count would fail on keyValues[i + 1].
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
            // The real path is set to the same file, so the app reads the file itself rather than
            // a media-store copy.
            media.setRealPath(file.getAbsolutePath());
            result.add(media);
        }
        // Invokes the result listener that the camera or album action registered with the picker
        // config; it must run after that action, or there is no listener to call.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    /** The first event of that name sent to the page after the given count of events. */
    private JSONObject awaitEvent(String name, int after) {
        // A one-slot array carries the found event out of the lambda, which can only capture
        // effectively final locals.
        JSONObject[] found = new JSONObject[1];
        TestSession.waitUntil(() -> {
            // The sublist is rebuilt on each poll, so events that arrive while waiting are seen,
            // and earlier events with the same name are skipped.
            for (Map.Entry<String, JSONObject> event : page.getEvents().subList(after, page.getEvents().size())) {
                if (event.getKey().equals(name)) {
                    found[0] = event.getValue();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Wraps the IOException so the lookup can be used inside waitUntil lambdas; a missing key
     * comes back as null.
     */
    private byte[] stored(String key) {
        try {
            return oss.object("hfmpaas", key);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private File video(String name, int size) throws Exception {
        File file = new File(dir.toFile(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Bytes follow i * 31 plus the name's hash, so each file has its own deterministic
            // content and MD5.
            bytes[i] = (byte) (i * 31 + name.hashCode());
        }
        Files.write(file.toPath(), bytes);
        // One 64 by 48 frame is registered for the file path, so the thumbnail step has a frame to
        // extract.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return file;
    }

    @Test
    public void recordedVideoIsUploadedWithItsThumbnailAndCompleted() throws Exception {
        // the stored keys have run out: new ones from the backend; asked again, the same ones
        JSONObject token = call("toGetOssSecurityToken", new JSONObject());
        assertTrue(token.getString("keyId").startsWith("STS."));
        assertEquals(token.getString("keyId"), call("toGetOssSecurityToken", new JSONObject()).getString("keyId"));

        File recorded = video("contract.mp4", 300_000);
        int before = page.getEvents().size();
        // Opening the camera answers nothing directly; everything after it comes through events.
        assertNull(call("toOpenSystemCamera", params("contractKey", "K1")));
        picked("video/mp4", recorded);

        JSONObject first = awaitEvent("firstResumVideoUploadCallback", before).getJSONObject("content");
        String videoId = first.getString("videoId");
        assertTrue(videoId.startsWith("video/"));
        assertEquals("K1", first.getString("contractKey"));
        // md5Str must equal the file's MD5, the same value the album test relies on to recognise a
        // known video.
        assertEquals(FileMd5Util.getMd5ByFile(recorded), first.getString("md5Str"));
        String thumbnail = JSONArray.parseArray(first.getString("thumbnailImagePath")).getString(0);
        assertTrue(thumbnail.startsWith("thumbnail/"));
        assertTrue(stored(thumbnail).length > 0);

        // Upload completion is polled on both sides: the object exists in storage and the database
        // row has reached progress 100.
        TestSession.waitUntil(() -> stored(videoId) != null && videos.queryByVideoId(videoId).getVideoProgress() == 100);
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), stored(videoId));
        JSONObject progress = call("getResumVideoUploadProgress", params("videoId", videoId)).getJSONObject("content");
        assertEquals(100, progress.getIntValue("videoProgress"));
        assertEquals(recorded.getAbsolutePath(), progress.getString("videoLocalPath"));

        // completed: the record is no longer kept
        JSONObject complete = call("resumVideoUploadComplete", params("videoId", videoId)).getJSONObject("content");
        assertFalse(complete.getBooleanValue("videoUploadIng"));
        assertNull(videos.queryByVideoId(videoId));
    }
    @Test
    public void albumPicturesAreUploadedAndAKnownVideoIsNotSentAgain() throws Exception {
        File first = new File(dir.toFile(), "p1.png");
        File second = new File(dir.toFile(), "p2.png");
        // Two tiny files that differ in their last byte, so each stored object can be told apart.
        Files.write(first.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1});
        Files.write(second.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 2});
        int before = page.getEvents().size();
        // fileType 1 with fileNum 2 lets two pictures be picked; ossPath is the key prefix, and
        // the first key starts with it followed by 0.
        assertNull(call("toOpenSystemAlbum", params("fileType", 1, "fileNum", 2, "ossPath", "contract/pics/")));
        picked("image/png", first, second);
        // The event content is a JSON array of storage keys, in the order the files were picked.
        JSONArray keys = JSONArray.parseArray(awaitEvent("systemCameraCallback", before).getString("content"));
        assertEquals(2, keys.size());
        assertTrue(keys.getString(0).startsWith("contract/pics/0"));
        assertArrayEquals(Files.readAllBytes(second.toPath()), stored(keys.getString(1)));

        // a picture the page no longer wants is removed from object storage
        assertNull(call("toDeletePictureAndVideo", params("videoId", "none", "filePath", keys.getString(0))));
        // Removal from storage is asynchronous, so the test polls until the key is gone.
        TestSession.waitUntil(() -> stored(keys.getString(0)) == null);

        // a video the backend already has (by its MD5) is reported with the backend's record, not uploaded
        resetClients();
        File known = new File(dir.toFile(), "known.mp4");
        // This content's MD5 is what the backend already has on record, so the app takes the
        // backend's answer instead of uploading.
        Files.write(known.toPath(), "HT-2026-001 signing video".getBytes("UTF-8"));
        before = page.getEvents().size();
        call("toOpenSystemAlbum", new JSONObject());
        picked("video/mp4", known);
        JSONObject existing = awaitEvent("firstResumVideoUploadCallback", before).getJSONObject("content");
        assertEquals("video/HT-2026-001.mp4", existing.getString("videoId"));
        assertEquals("HT-2026-001", existing.getString("contractKey"));
        assertEquals(100, existing.getIntValue("videoProgress"));
        assertEquals("[\"thumbnail/HT-2026-001.png\"]", existing.getString("thumbnailImagePath"));
        // Nothing is stored under the backend's video key and no upload task exists, so the known
        // video was not sent again.
        assertNull(stored("video/HT-2026-001.mp4"));
        assertFalse(MyOSSUtils.getInstance().isTaskExists());
    }

    @Test
    public void failedUploadIsReportedAndCancelled() {
        VideoInfoBean bean = new VideoInfoBean();
        bean.setContractKey("K3");
        bean.setVideoId("video/K3.mp4");
        // The path points at a file never written, so a resumed upload cannot read it.
        bean.setVideoLocalPath(new File(dir.toFile(), "gone.mp4").getAbsolutePath());
        bean.setVideoProgress(30);
        videos.insertVideo(bean);

        // the local file is gone: resumed as not uploading, and the failure reaches the page
        int before = page.getEvents().size();
        // The resume answers at once with videoUploadIng false; the storage client's failure
        // follows as an event.
        assertFalse(call("resumVideoUpload", params("videoId", "video/K3.mp4")).getJSONObject("content").getBooleanValue("videoUploadIng"));
        JSONObject failure = awaitEvent("resumVideofailCallback", before).getJSONObject("content");
        assertEquals("com.aliyun.oss.clientError", failure.getString("domain"));
        assertEquals(1, failure.getIntValue("code"));
        assertEquals("客户端上传异常,请重新上传", failure.getString("message"));
        // The failure also clears the uploading flag in the stored record.
        assertFalse(videos.queryByVideoId("video/K3.mp4").getVideoUploadIng());

        // the page asks for the failed record by either name
        assertEquals(30, call("resumVideoUploadCallback", params("videoId", "video/K3.mp4")).getJSONObject("content").getIntValue("videoProgress"));
        assertEquals("K3", call("resumVideofailCallback", params("videoId", "video/K3.mp4")).getJSONObject("content").getString("contractKey"));

        // playing a video signs its address and answers nothing
        assertNull(call("videoPlayCallback", params("video", "video/K3.mp4")));

        // Cancelling answers with the videoId and deletes the record.
        assertEquals("video/K3.mp4", call("cancelResumVideoUpload", params("videoId", "video/K3.mp4")).getJSONObject("content").getString("videoId"));
        assertNull(videos.queryByVideoId("video/K3.mp4"));
    }
}
