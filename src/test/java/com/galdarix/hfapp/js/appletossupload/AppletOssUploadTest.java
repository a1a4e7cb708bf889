/*
 * Starts an H5 page for each test with a saved user and camera and media permissions granted, then
 * sends OSS upload actions and checks what TrustedOss holds under the requested keys. The class
 * config installs TrustedOss.DeviceAddresses as a shadow. call advances the clock and drains the
 * main looper so the picture library treats each open as new, and it returns every answer the
 * action produced. pickFile adds choosing a file from the picker dialog. Uploads finish
 * asynchronously, so tests poll the object store or the progress action, and try-with-resources
 * closes each TrustedOss.
 */
package com.galdarix.hfapp.js.appletossupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.oss.TrustedOss;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An H5 page's OSS uploads (OssUploadFromAppletExecutor through PrepareFilterUtil,
 * HFOSSUploadFilePlugin) reach the OSS stand-in under the keys the page asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrustedOss.DeviceAddresses.class)
public class AppletOssUploadTest {

    private H5ServiceImpl.Page page;

    @Before
    public void setUp() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        MPNebula.startUrl("https://h5.example.com/index.html");
        H5Service service = MPFramework.getExternalService(H5Service.class.getName());
        page = (H5ServiceImpl.Page) service.getTopH5Page();
        // The permissions are granted up front so that no permission request stands between the
        // action and the picker or camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    @After
    public void tearDown() {
        page.exitPage();
    }

    /** The page's call and the answers it got. */
    private List<JSONObject> call(String action, JSONObject params) {
        int before = page.getResults().size();
        // (the picture library takes an open within 0.6 s of the last for a double tap)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(action + " not handled", page.call(action, params));
        // Draining the main looper runs posted callbacks, so answers given there are part of the
        // returned list.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> results = page.getResults();
        // The sublist is copied so that later results do not change what the caller holds.
        return new ArrayList<>(results.subList(before, results.size()));
    }

    private static JSONObject upload(TrustedOss oss, String secret, String name, int way) {
        // Every upload targets the docs/E7 path with maxSize 1000; the OSS parameters come from
        // TrustedOss for the given secret, while name and way vary per case.
        JSONObject params = JSONObject.parseObject("{\"path\":\"docs/E7\",\"maxSize\":1000}");
        params.put("parametersOfOSS", oss.parametersOfOSS(secret));
        params.put("name", name);
        params.put("way", way);
        return params;
    }

    /** The page's upload of a file the user picks; its answer. */
    private JSONObject pickFile(JSONObject params, String file) {
        // The count is taken before call, so the returned answer is the first one after the
        // action, the one sent when the upload starts.
        int before = page.getResults().size();
        call("uploadSingleFileByOSS", params);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf(file));
        shadowOf(Looper.getMainLooper()).idle();
        return page.getResults().get(before);
    }

    private JSONObject progress() {
        // The first answer to getOSSUploadProgress is the progress report itself.
        return call("getOSSUploadProgress", new JSONObject()).get(0);
    }

    @Test
    public void filesAndPhotosUploadedToOssWithProgressAndErrors() throws Exception {
        try (TrustedOss oss = new TrustedOss()) {
            // The expected address uses HTTPS with the bucket as a subdomain of the server host,
            // followed by the path prefix.
            String url = "https://" + TrustedOss.BUCKET + "." + oss.server.host() + "/docs/E7/";
            File report = new File(page.getActivity().getFilesDir(), "report.pdf");
            Files.write(report.toPath(), new byte[300_000]);

            // a file picked on the device, sent over HTTPS under path/name + its suffix
            JSONObject started = pickFile(upload(oss, TrustedOss.SECRET, "r1", 7), "report.pdf");
            // The key is path, slash, name and the picked file's suffix, so "docs/E7", "r1" and
            // ".pdf" give "docs/E7/r1.pdf".
            assertEquals("docs/E7/r1.pdf", started.getJSONObject("content").getString("path"));
            assertEquals(url + "r1.pdf", started.getJSONObject("content").getString("url"));
            TestSession.waitUntil(() -> oss.object("docs/E7/r1.pdf") != null);
            assertArrayEquals(Files.readAllBytes(report.toPath()), oss.object("docs/E7/r1.pdf"));
            // After the upload the progress reads 100; completeOSSUpload resets it to 0 so the
            // next upload starts from zero.
            assertEquals(100, progress().getJSONObject("content").getIntValue("progress"));
            assertEquals(1, call("completeOSSUpload", new JSONObject()).get(0).getIntValue("result_code"));
            assertEquals(0, progress().getJSONObject("content").getIntValue("progress"));

            // keys OSS doesn't take: the progress tells the server's refusal
            pickFile(upload(oss, "wrong", "r2", 7), "report.pdf");
            // With a secret OSS does not accept, the upload fails, and progress eventually answers
            // result_code 5 with the server's 403 in content.
            TestSession.waitUntil(() -> progress().getIntValue("result_code") == 5);
            JSONObject refused = progress().getJSONObject("content");
            assertEquals("com.aliyun.oss.serverError", refused.getString("domain"));
            assertEquals(403, refused.getIntValue("code"));
            // Completing clears the failed upload before the next case starts.
            call("completeOSSUpload", new JSONObject());

            // a photo with a watermark: the marked picture is what is stored
            Path photo = oss.photo();
            JSONObject marked = upload(oss, TrustedOss.SECRET, "p1", 1);
            marked.put("waterMarks", JSONObject.parseArray("[{\"text\":\"Li 2026-12-17\",\"edge\":{\"left\":20,\"top\":20}}]"));
            // With way 1 the action waits for a photo, which photoTaken then supplies; the
            // watermarked result is stored with a .png suffix.
            call("getImageWithWaterMarkByOSS", marked);
            TrustedOss.photoTaken(photo);
            TestSession.waitUntil(() -> oss.object("docs/E7/p1.png") != null);
            // The stored bytes differ from the original photo because the watermark was drawn into
            // the picture.
            assertFalse(Arrays.equals(Files.readAllBytes(photo), oss.object("docs/E7/p1.png")));
            call("completeOSSUpload", new JSONObject());

            // capture and upload: the page hears each stage, the last with the stored object
            int before = page.getEvents().size();
            JSONObject capture = JSONObject.parseObject("{\"way\":1,\"path\":\"docs/E7\",\"name\":\"c1\","
                    + "\"videoMaximumDuration\":10,\"maxSize\":1000}");
            capture.put("parametersOfOSS", oss.parametersOfOSS(TrustedOss.SECRET));
            // The first answer gives the key without a suffix; the suffix is added once the photo
            // is known.
            assertEquals("docs/E7/c1", call("hfCaptureAndUploadToOSS", capture).get(0).getJSONObject("content").getString("path"));
            TrustedOss.photoTaken(photo);
            TestSession.waitUntil(() -> codes(before).contains(1));
            // The callback codes must be exactly 1001, 1007 and then 1, in that order, up to the
            // final one.
            assertEquals(Arrays.asList(1001, 1007, 1), codes(before));
            // Without watermarks the stored object is byte for byte the captured photo.
            assertArrayEquals(Files.readAllBytes(photo), oss.object("docs/E7/c1.png"));
            // hfGetOSSUploadProgress is looked up by the key without a suffix and reports the
            // finished progress and the full address with .png.
            JSONObject done = call("hfGetOSSUploadProgress", JSONObject.parseObject("{\"pathName\":\"docs/E7/c1\"}")).get(0);
            assertEquals(100, done.getJSONObject("content").getIntValue("progress"));
            assertEquals(url + "c1.png", done.getJSONObject("content").getString("url"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkPhotoThatIsNoPictureIsAnswered() throws Exception {
        try (TrustedOss oss = new TrustedOss()) {
            Path photo = oss.dir.resolve("broken.png");
            Files.write(photo, new byte[]{1, 2, 3});
            JSONObject marked = upload(oss, TrustedOss.SECRET, "p2", 1);
            marked.put("waterMarks", JSONObject.parseArray("[{\"text\":\"Li\",\"edge\":{\"left\":20,\"top\":20}}]"));
            int before = page.getResults().size();
            call("getImageWithWaterMarkByOSS", marked);
            TrustedOss.photoTaken(photo);
            // The failure answer arrives during photoTaken, exactly one result, with errorCode -2
            // in content.
            assertEquals(before + 1, page.getResults().size());
            assertEquals(-2, page.getResults().get(before).getJSONObject("content").getIntValue("errorCode"));
        }
    }

    private List<Integer> codes(int from) {
        // Collects result_code only from hfCaptureAndUploadToOSSCallback events from the given
        // index on, ignoring any other events.
        List<Integer> codes = new ArrayList<>();
        List<Map.Entry<String, JSONObject>> events = page.getEvents();
        for (Map.Entry<String, JSONObject> event : events.subList(from, events.size())) {
            if ("hfCaptureAndUploadToOSSCallback".equals(event.getKey())) {
                codes.add(event.getValue().getIntValue("result_code"));
            }
        }
        return codes;
    }
}
