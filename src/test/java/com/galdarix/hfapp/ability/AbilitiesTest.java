/*
 * Exercises the app's device-facing abilities under Robolectric, against a local backend started
 * fresh for each test. The areas covered are badge counts and the badge notification, and calendar
 * insert and delete through a content provider. Others are screenshot feedback uploaded to a local
 * object store, crash collection and app-version comparison. The rest are share, speech, video
 * compression, picture selection and file manager calls. setUp starts the backend, points the
 * static NetConfig.BaseUrl at it and signs in, so every test runs with a signed-in session;
 * tearDown puts the URL back, stops the server and clears the session. Tests that change
 * process-wide state (the OSS client cache, a system property, the default uncaught-exception
 * handler, PictureSelector's last-open time) reset it before use or restore it in a finally block.
 */
package com.galdarix.hfapp.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.galdarix.hfapp.CrashCollectHandler;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.ability.appmanager.AppVersionInterface;
import com.galdarix.hfapp.ability.appmanager.ApplicationMangerAbility;
import com.galdarix.hfapp.ability.filemanager.HFFileManager;
import com.galdarix.hfapp.ability.share.ShareAbility;
import com.galdarix.hfapp.ability.speechrecognition.SpeechRecognitionAbilityManager;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.ability.videocompress.HFVideoCompressionManager;
import com.galdarix.hfapp.ability.videocompress.VideoCompressResultCallback;
import com.galdarix.hfapp.activity.TransferActivity;
import com.galdarix.hfapp.hfservice.ApplicationBadgeService;
import com.galdarix.hfapp.manager.HFBadgeManager;
import com.galdarix.hfapp.utils.ApplicationAngleMarkUtil;
import com.galdarix.hfapp.utils.CalendarReminderUtils;
import com.galdarix.hfapp.utils.FloatViewFunctionUtil;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import devicecalendar.CalendarProvider;
import ossserver.OssServer;

/**
 * The abilities and helpers the app starts or calls, each through its public calls, on the device
 * and service stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AbilitiesTest {
    /**
     * The local backend for one test; the feedback test reads its realtime STS secret and the
     * crash test reads its realtime activity logs.
     */
    private BackendServer backend;
    /**
     * Holds the BaseUrl in force before the test so tearDown can restore it; NetConfig.BaseUrl is
     * static and would otherwise keep this test's stopped server address for later tests.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // Clears any session left over before a new backend and sign-in are set up.
        TestSession.reset();
        // Port 0 lets the server take any free port; the real address is read back through
        // baseUrl().
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        // Must come before signIn so the sign-in request reaches this backend rather than the
        // configured one.
        NetConfig.BaseUrl = backend.baseUrl();
        TestSession.signIn(backend, "13800000001", "Abc12345");
    }

    @After
    public void tearDown() {
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    /**
     * Two separate counts are summed into the application badge: 3 information plus 2 to-do gives
     * 5, the number carried by notification id 0.
     */
    @Test
    public void badgesCountTheUnread() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before setCount, because the badge is then expected to appear as a notification.
        ShadowBuild.setManufacturer("Xiaomi");
        // HFBadgeManager is a shared singleton, so it is cleared first and the expected sum
        // depends only on the two counts set here.
        HFBadgeManager.getInstance().clearBadge();
        HFBadgeManager.getInstance().setInformationBadge(3);
        HFBadgeManager.getInstance().setToDoBadge(2);
        // getApplicationBadge returns 3 + 2 = 5 here, and setCount posts it as the notification's
        // number.
        ApplicationAngleMarkUtil.setCount(app, HFBadgeManager.getInstance().getApplicationBadge());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification badge = shadowOf(manager).getNotification(0);
        assertEquals(5, badge.number);
        // tapping it opens the trampoline with the badge action
        assertEquals("notification.use.badge", shadowOf(badge.contentIntent).getSavedIntent().getAction());
        // The content intent targets TransferActivity, so a tap goes through that activity with
        // the badge action.
        assertEquals(TransferActivity.class.getName(), shadowOf(badge.contentIntent).getSavedIntent().getComponent().getClassName());

        // the badge service, as Android runs it for an intent
        manager.cancelAll();
        // The count goes in the "badgeCount" extra; the assertion only checks the title of the
        // notification the service posts.
        Intent intent = new Intent(app, ApplicationBadgeService.class).putExtra("badgeCount", 7);
        // handleIntent runs the service's intent handling synchronously, so the notification
        // exists as soon as this returns.
        Robolectric.buildIntentService(ApplicationBadgeService.class, intent).create().handleIntent();
        assertEquals("应用角标", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        // clearBadge resets the summed application badge to 0, leaving the singleton clean for
        // other tests.
        HFBadgeManager.getInstance().clearBadge();
        assertEquals(0, HFBadgeManager.getInstance().getApplicationBadge());
    }

    @Test
    public void calendarReminderAddedAndDeleted() {
        // Registers the test calendar provider under the "com.android.calendar" authority, so
        // CalendarReminderUtils' resolver calls land in it.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Start time in epoch milliseconds; the end passed below is start + 3,600,000 ms, one hour
        // later.
        long start = 1_800_000_000_000L;
        assertTrue(CalendarReminderUtils.addCalendarEvent(activity, "周会", "项目周会", "三楼", start, start + 3_600_000L,
                0, 1, null, null, "", ""));
        Uri events = Uri.parse("content://com.android.calendar/events");
        try (Cursor cursor = activity.getContentResolver().query(events, null, "title = ?", new String[]{"周会"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // Deletion is keyed by title and the start time as a decimal string, here "1800000000000",
        // the same value used when adding.
        assertTrue(CalendarReminderUtils.deleteCalendarEvent(activity, "周会", String.valueOf(start)));
        try (Cursor cursor = activity.getContentResolver().query(events, null, "title = ?", new String[]{"周会"}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void screenshotFeedbackUploadsAndOpensTheFeedbackApplet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Path dir = Files.createTempDirectory("oss");
        // Objects are stored under the temp dir, and requests are checked against the backend's
        // STS secret, so uploads need credentials issued by this backend.
        OssServer oss = OssServer.start(0, dir, backend.realtime::stsSecret);
        // Points the OSS client at the local server; it has to be set before the client is built.
        System.setProperty("hfapp.ossEndpoint", oss.endpoint());
        // MyOSSUtils caches its client in a static AtomicReference; clearing it forces a new
        // client that picks up the endpoint above, and the finally block clears it again so no
        // later test reuses a client bound to this stopped server.
        Field instance = com.galdarix.hfapp.oss.MyOSSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
        try {
            File shot = new File(dir.toFile(), "Screenshot_20261217.png");
            // A 400x300 ARGB bitmap written as PNG gives clickFeedBack a real image file to
            // upload.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            H5ServiceImpl h5 = H5ServiceImpl.getInstance();
            FloatViewFunctionUtil.getInstance().clickFeedBack(app, shot);
            // Upload and applet start are asynchronous, so this polls until the top H5 page is the
            // one opened with the feedback applet id.
            TestSession.waitUntil(() -> h5.getTopH5Page() != null && NetConfig.getFeedBackAppletId().equals(
                    ((H5ServiceImpl.Page) h5.getTopH5Page()).getParams().getString("appId")));
            Bundle params = ((H5ServiceImpl.Page) h5.getTopH5Page()).getParams();
            String query = params.getString("query");
            // The object key is everything after "image=" (6 characters):
            // "a=1&image=feedBack/x.png" gives "feedBack/x.png". This only holds while image is
            // the last query parameter.
            String key = query.substring(query.indexOf("image=") + 6);
            assertTrue(key, key.startsWith("feedBack/"));
            // The uploaded screenshot must exist in bucket "hfmpaas" under the key passed to the
            // applet.
            assertNotNull(oss.object("hfmpaas", key));
        } finally {
            ((AtomicReference<?>) instance.get(null)).set(null);
            System.clearProperty("hfapp.ossEndpoint");
            oss.stop();
        }
    }

    @Test
    public void crashIsKeptAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The previous default handler is saved and restored in finally, so the handler set by
        // CrashCollectHandler does not remain the process default for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op default is installed before CrashCollectHandler is built, so it is the handler
        // the new one replaces.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            CrashCollectHandler handler = new CrashCollectHandler();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            }, "worker-1");
            // join returns only after the worker has died, by which time its uncaught exception
            // has been handled on that thread and the crash file written.
            worker.start();
            worker.join();
            // Identity check: building CrashCollectHandler alone made it the process default
            // handler.
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() == handler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Exactly one crash file is expected under filesDir/crash, holding the exception message.
        File[] crashes = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath())).contains("boom in worker"));
        // The crash report reaches the backend asynchronously; the wait ends once an activity
        // log's logBody.stack contains the message.
        TestSession.waitUntil(() -> backend.realtime.activityLogs.stream()
                .anyMatch(l -> String.valueOf(l.getJSONObject("logBody").getString("stack")).contains("boom in worker")));
    }

    @Test
    public void appVersionRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        // the application's start recorded this version
        assertTrue(com.galdarix.hfapp.local_utils.SharedPrefrenceUtils.getStringSet(app, "appVersion", new java.util.HashSet<>()).contains("1.4.1"));
        // One-element array so the anonymous callback can record which of the three outcomes it
        // was given.
        String[] seen = new String[1];
        // Stored versions {"1.3.0"} against current "1.4.1": checkAppVersion returns true and
        // calls oldVersionUpdate with "1.3.0".
        boolean update = new ApplicationMangerAbility(new AppVersionInterface() {
            @Override
            public void newInstallApp() {
                seen[0] = "new";
            }

            @Override
            public void normalDeal() {
                seen[0] = "same";
            }

            @Override
            public void oldVersionUpdate(String lastVersion) {
                seen[0] = "from " + lastVersion;
            }
        }).checkAppVersion(java.util.Collections.singleton("1.3.0"), "1.4.1");
        assertTrue(update);
        assertEquals("from 1.3.0", seen[0]);
    }

    @Test
    public void shareSpeechVideoPicturesAndFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat share through the real SDK: the WeChat app is not on this device
        assertFalse(new ShareAbility(app).checkIsInstallWeChat());

        // speech: the recogniser hears what is said to the device stand-in
        SpeechRecognitionAbilityManager.instance.set(null);
        Map<String, Object> heard = new HashMap<>();
        // A true return means recognition started; the callback stores the map's "result", or the
        // message when the map is null, so a failure also ends the wait below.
        assertTrue(SpeechRecognitionAbilityManager.getInstance(app).startSpeechRecognition(app, new HashMap<>(),
                (code, map, msg) -> heard.put("result", map == null ? msg : map.get("result"))));
        // Delivers this text to the recogniser, which reports it back through the callback above.
        SpeechRecognizer.hearText("明天上午十点开会");
        TestSession.waitUntil(() -> heard.containsKey("result"));
        assertEquals("明天上午十点开会", heard.get("result"));

        // video compression: synchronous, the output written where asked
        File video = new File(app.getCacheDir(), "in.mp4");
        // 4096 zero bytes serve as the input video file.
        Files.write(video.toPath(), new byte[4096]);
        File out = new File(app.getCacheDir(), "out.mp4");
        String[] compressed = new String[1];
        // The callback has already run when videoCompress returns, so compressed[0] is checked
        // without waiting.
        new HFVideoCompressionManager().videoCompress(app, 640, 360, 25, 1_000_000, video.getAbsolutePath(), out.getAbsolutePath(),
                new VideoCompressResultCallback() {
                    @Override
                    public void compressionSuccess(String outputVideoDiskPath) {
                        compressed[0] = outputVideoDiskPath;
                    }

                    @Override
                    public void compressionError(String el) {
                        compressed[0] = "error " + el;
                    }
                });
        // A success callback with the requested output path is expected, not an "error ..."
        // string.
        assertEquals(out.getAbsolutePath(), compressed[0]);
        assertTrue(out.length() > 0);

        // picture selection opens PictureSelector's gallery screen
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PictureSelector ignores an open within 600 ms of its last one (device uptime, kept for the whole run)
        Field lastOpen = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        // lastClickTime is a private static field, so it is reset through reflection to 0.
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
        // Uptime advanced by 1 s with the last open at 0 gives a gap of at least 1000 ms, more
        // than the 600 ms guard, so the open below is not ignored.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(activity, new PictureSelectOptions(), new GetVideoAndPhotoCallback() {
            @Override
            public void cancel() {
            }

            @Override
            public void error() {
            }
        });
        // The gallery request is an activity start recorded on the calling activity, read here as
        // its next started intent.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertTrue(gallery.getComponent().getClassName(), gallery.getComponent().getClassName().startsWith("com.luck.picture.lib"));

        // file manager: size in kilobytes; deleting a video tells the media scanner
        HFFileManager files = new HFFileManager();
        // 2500 bytes comes back as 2, so sizes are reported in whole kilobytes, rounded down.
        Files.write(video.toPath(), new byte[2500]);
        assertEquals(2, files.getFileSize(video.getAbsolutePath()));
        // A true result, the file gone and a media-scanner broadcast as the last broadcast
        // together show the delete and the scanner notice.
        assertTrue(files.deleteVideoFromAlbum(app, video.getAbsolutePath()));
        assertFalse(video.exists());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
