/*
 * Checks the app's OSS upload paths against a local OssServer that verifies requests with secrets
 * taken from a local BackendServer. MyOSSUtils covers plain puts, presigned reads, burst video,
 * copy and delete, while AppletOssUtils and OssUploadManager cover uploads whose endpoint and STS
 * keys are passed in. setUp starts both servers on free ports, exposes the endpoint through
 * hfapp.ossEndpoint, clears the three upload singletons and signs a user in; tearDown undoes this.
 * Each test hands the app generated files, waits on CompletableFutures completed by the callbacks
 * and compares the stored bytes with the originals.
 */
package com.galdarix.hfapp.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.CopyObjectResult;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.ability.ossupload.HFOSSUploadCallback;
import com.galdarix.hfapp.ability.ossupload.OssUploadManager;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.applet.OssUpdateFromAppletInfo;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ossserver.OssServer;

/**
 * The app's OSS uploads (plain, resumable/multipart, copy, delete, presigned url; the applet-given
 * endpoint and credentials) against the OSS stand-in, with STS credentials refreshed from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOSSUtilsTest {
    private BackendServer backend;
    private OssServer oss;
    /**
     * NetConfig.BaseUrl as it was before setUp, restored in tearDown.
     */
    private String baseUrl;
    /**
     * One temporary directory holds both the storage's objects and the files the tests upload.
     */
    private Path dir;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        dir = Files.createTempDirectory("oss");
        // The storage looks up each access key's secret through stsSecret, so only requests signed
        // with the secret the backend issued for that key are accepted.
        oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        System.setProperty("hfapp.ossEndpoint", oss.endpoint());
        // the OSS clients are kept by process-wide singletons, built with the first endpoint they were given
        resetSingleton(MyOSSUtils.class);
        resetSingleton(AppletOssUtils.class);
        resetSingleton(OssUploadManager.class);
        // Sign-in comes after the singletons are cleared, so the user session already exists when
        // the first upload client is made.
        TestSession.signIn(backend, "13800000001", "Abc12345");
    }

    @After
    public void tearDown() throws Exception {
        // Only MyOSSUtils is cleared here; the other two are cleared again by the next setUp.
        resetSingleton(MyOSSUtils.class);
        System.clearProperty("hfapp.ossEndpoint");
        oss.stop();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    /**
     * Needs a static field named instance of type AtomicReference; a different name fails with
     * NoSuchFieldException, a different type with ClassCastException.
     */
    private static void resetSingleton(Class<?> type) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same bytes for a given size on every run, for
        // example the 20,000-byte image always has identical content.
        new Random(size).nextBytes(bytes);
        File file = new File(dir.toFile(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void uploadsCanBeReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyOSSUtils utils = MyOSSUtils.getInstance();
        // the stored STS keys have run out (none yet): new ones come from the backend
        assertTrue(utils.checkValidTime(app));
        File image = file("avatar.png", 20_000);
        CompletableFuture<String> put = new CompletableFuture<>();
        utils.upImage(app, new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String fileId) {
                put.complete(fileId);
            }
        }, "avatar/", image.getAbsolutePath());
        // The failure case is not overridden, so an upload that never succeeds ends here in a
        // TimeoutException after 20 seconds.
        String key = put.get(20, TimeUnit.SECONDS);
        assertNotNull(key);
        assertTrue(key.startsWith("avatar/"));
        // Bytes read straight from bucket hfmpaas must equal the file on disk.
        assertArrayEquals(Files.readAllBytes(image.toPath()), oss.object("hfmpaas", key));
        // A key id starting with "STS." shows the refreshed credentials were stored on the user
        // record.
        assertTrue(UserDataStore.getInstance().getUserInfo().getKeyId().startsWith("STS."));

        // presigned url: readable by anyone holding it
        String url = utils.upDecodePath(app, key);
        // A fresh OkHttpClient with no credentials, so only the signature carried in the url can
        // grant the read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(Files.readAllBytes(image.toPath()), response.body().bytes());
        }

        // resumable upload in parts
        File video = file("clip.mp4", 700_000);
        VideoInfoBean info = new VideoInfoBean();
        info.setVideoId("video/clip.mp4");
        info.setVideoLocalPath(video.getAbsolutePath());
        CompletableFuture<Boolean> burst = new CompletableFuture<>();
        utils.upBurstVideo(app, true, "md5", info, new OssUpVideoCallBack() {
            @Override
            public void successVideo(VideoInfoBean videoInfoBean, boolean firstUpload, String resultCode) {
                burst.complete(true);
            }

            @Override
            public void onFailure(VideoInfoBean videoInfoBean, OssErrorInfo error) {
                // Failure completes the future exceptionally, so get throws at once with the
                // storage message instead of waiting out the timeout.
                burst.completeExceptionally(new AssertionError(error.getMessage()));
            }
        });
        assertTrue(burst.get(30, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(video.toPath()), oss.object("hfmpaas", "video/clip.mp4"));
        // No upload task may remain once the burst upload has reported success.
        assertTrue(!utils.isTaskExists());

        // copy, then delete the original
        CompletableFuture<Boolean> copy = new CompletableFuture<>();
        // Copies within bucket hfmpaas from the uploaded key to backup/avatar.png.
        utils.setOssCopyObject(app, "hfmpaas", key, "hfmpaas", "backup/avatar.png", new OSSCompletedCallback<CopyObjectRequest, CopyObjectResult>() {
            @Override
            public void onSuccess(CopyObjectRequest request, CopyObjectResult result) {
                copy.complete(true);
            }

            @Override
            public void onFailure(CopyObjectRequest request, ClientException clientException, ServiceException serviceException) {
                copy.completeExceptionally(new AssertionError(String.valueOf(serviceException)));
            }
        });
        assertTrue(copy.get(20, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(image.toPath()), oss.object("hfmpaas", "backup/avatar.png"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // deleteFile gets no callback here, so the deletion is seen by polling the storage every
        // 50 ms for up to 20 seconds.
        utils.deleteFile(activity, null, key);
        long deadline = System.currentTimeMillis() + 20_000;
        while (oss.object("hfmpaas", key) != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Checked once more after the loop, so running out of time still fails the test.
        assertNull(oss.object("hfmpaas", key));
    }

    @Test
    public void appletGivenEndpointAndCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // STS keys are fetched from the backend and passed in explicitly, as an applet would
        // supply them.
        JSONObject sts = TestSession.get(backend, "videoSign/sts/token/android").getJSONObject("data");
        File doc = file("report.pdf", 300_000);
        OssUpdateFromAppletInfo info = new OssUpdateFromAppletInfo();
        info.setObjectKey("applet/report.pdf");
        info.setFileLocalPath(doc.getAbsolutePath());
        CompletableFuture<Boolean> applet = new CompletableFuture<>();
        // Endpoint, keys, expiry and the bucket applet-bucket all come from the arguments rather
        // than from the app's stored settings.
        AppletOssUtils.getInstance().upBurstFileFromApplet(app, oss.endpoint(), sts.getString("keyId"), sts.getString("keySecret"),
                sts.getString("securityToken"), sts.getLongValue("validTime"), "applet-bucket", info, new OssUpFileFromAppletCallBack() {
                    @Override
                    public void successFile(OssUpdateFromAppletInfo updateFromAppletInfo) {
                        applet.complete(true);
                    }

                    @Override
                    public void onFailure(OssUpdateFromAppletInfo updateFromAppletInfo, OssErrorInfo error) {
                        applet.completeExceptionally(new AssertionError(error.getMessage()));
                    }
                });
        assertTrue(applet.get(30, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), oss.object("applet-bucket", "applet/report.pdf"));

        CompletableFuture<String> manager = new CompletableFuture<>();
        OssUploadManager.getInstance().resumeUpload(app, "auth1", "2", oss.endpoint(), sts.getString("keyId"),
                sts.getString("keySecret"), sts.getString("securityToken"), "applet-bucket", "applet/copy.pdf",
                doc.getAbsolutePath(), new HFOSSUploadCallback() {
                    @Override
                    public void uploadSuccess() {
                        manager.complete("ok");
                    }

                    @Override
                    public void uploadFailure(String domain, String errorMsg, Integer code) {
                        // Failure completes the future normally with domain, message and code
                        // joined, so the assertEquals below shows the reason instead of timing
                        // out.
                        manager.complete(domain + errorMsg + code);
                    }
                });
        assertEquals("ok", manager.get(30, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), oss.object("applet-bucket", "applet/copy.pdf"));

        // a request not signed with the secret the backend issued for the key is refused by the storage
        CompletableFuture<String> refused = new CompletableFuture<>();
        // Same key id and token as before but a wrong secret, so the signature cannot match the
        // secret the storage looks up for that key.
        OssUploadManager.getInstance().resumeUpload(app, "auth1", "3", oss.endpoint(), sts.getString("keyId"), "wrong-secret",
                sts.getString("securityToken"),
                "applet-bucket", "applet/denied.pdf", doc.getAbsolutePath(), new HFOSSUploadCallback() {
                    @Override
                    public void uploadSuccess() {
                        refused.complete("ok");
                    }

                    @Override
                    public void uploadFailure(String domain, String errorMsg, Integer code) {
                        refused.complete(domain);
                    }
                });
        // The refusal is reported under the serverError domain, and the check after it confirms no
        // object was written.
        assertEquals("com.aliyun.oss.serverError", refused.get(30, TimeUnit.SECONDS));
        assertNull(oss.object("applet-bucket", "applet/denied.pdf"));
    }
}
