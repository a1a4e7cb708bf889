/*
 * Runs the cube adapter end to end under Robolectric. The first test starts the launcher framework
 * and creates a card from a template file it writes itself. It then drives that card's two JS
 * modules and reads the answers that RecordingJSBridge records. Next it serves two files from a
 * loopback HttpServer: one is fetched through PreViewDownloader, and the other through a scanned
 * preview code that should open CubePreviewActivity showing the card. Each step reuses the card or
 * server set up before it, so the order matters. The second test checks that destroying an older
 * preview screen leaves the newer one in CubePreviewActivity.instance.
 */
package com.mpaas.cube.adapter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.antcube.CubeService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeView;
import com.dalvebex.cube.antcrystal.api.RecordingJSBridge;
import com.dalvebex.cube.cubecore.util.CKFalconUtil;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.galdarix.hfapp.js.LocalStoreAppletParamsUtil;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfApplet;
import com.mpaas.cube.adapter.api.download.PreViewDownloader;
import com.mpaas.cube.adapter.api.download.PreviewDownloadCallback;
import com.mpaas.cube.adapter.api.download.PreviewDownloadRequest;
import com.mpaas.cube.adapter.api.util.FileUtils;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The mPaaS adapter: a card listens for a notification through its JS module, MPCube posts it; its
 * mriver_jsapi call is answered by the container's bridge; preview
 * download; a scanned preview code's template shown on CubePreviewActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPCubeAdapterTest {

    @Test
    public void notificationReachesListeningCardAndPreviewDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The framework and its meta info are set up before CubeService is first used, so the
        // services declared there can be found.
        LauncherApplicationAgent.init(app);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .loadMetaInfo("com.mpaas.cube.adapter.com_mpaas_cube_adapter_FrameworkMetaInfo");
        // The one-byte file's name joins the template id and version with "@", "c9_card" and
        // "1.0", matching the config set just below.
        File dir = new File(ContextHolder.getApplicationContext().getFilesDir(), "crystal_templates");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "c9_card@1.0"))) {
            out.write(1);
        }
        CubeCardConfig config = new CubeCardConfig();
        config.setTemplateId("c9_card");
        config.setVersion("1.0");
        // A one-element array lets the anonymous callback hand the card back, since it can only
        // capture effectively final locals.
        final CubeCard[] card = new CubeCard[1];
        final CountDownLatch loaded = new CountDownLatch(1);
        CubeService.instance().getEngine().createCard(config, new CCardCallback() {
            @Override
            public void onLoaded(CubeCard c, CCardType type, CubeCardConfig cfg, CubeCardResultCode code) {
                card[0] = c;
                loaded.countDown();
            }
        });
        // Waits up to 10 seconds for onLoaded; the result code passed to it is not checked.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // Cleared here so the size check below counts only callbacks raised by this test.
        RecordingJSBridge.CALLBACKS.clear();

        // the card's JS registers a listener through the mpaas_jsapi module
        CKFalconUtil.invokeFalconModule(card[0].getInnerInstance(), 0, "mpaas_jsapi", "addNotifyListener",
                "[{\"name\":\"c9_event\"},\"cb_listen\"]");
        // Payload that the registered listener should receive unchanged.
        JSONObject params = new JSONObject();
        params.put("city", "Qingdao");
        MPCube.postNotification("c9_event", params);
        // Runs the work posted to the main looper, so the listener's callback is recorded before
        // the assertions.
        ShadowLooper.idleMainLooper();

        // Exactly one recorded call: the "cb_listen" listener registered for "c9_event". Slot 1
        // holds the callback id and slot 2 the payload.
        assertEquals(1, RecordingJSBridge.CALLBACKS.size());
        Object[] answer = RecordingJSBridge.CALLBACKS.get(0);
        assertEquals("cb_listen", answer[1]);
        assertEquals("Qingdao", ((JSONObject) answer[2]).getString("city"));

        // the card's JS calls a mini-program API through the mriver_jsapi module: the container's bridge answers
        MriverEngine.registerBridge(HFCustomApiUseOfApplet.class);
        // Stores the value that getCacheParam should return for this appID; "delete" false in the
        // call below asks to keep it.
        LocalStoreAppletParamsUtil.save("2021000000000001", "from=card");
        CKFalconUtil.invokeFalconModule(card[0].getInnerInstance(), 0, "mriver_jsapi", "call",
                "[\"getCacheParam\",{\"appID\":\"2021000000000001\",\"delete\":false},\"cb_mriver\"]");
        ShadowLooper.idleMainLooper();
        // The list is not cleared between steps, so the newest entry, at index size - 1, is the
        // mriver answer.
        answer = RecordingJSBridge.CALLBACKS.get(RecordingJSBridge.CALLBACKS.size() - 1);
        assertEquals("cb_mriver", answer[1]);
        // The bridge's result is nested under "content", with the stored string under "param".
        assertEquals("from=card", ((JSONObject) answer[2]).getJSONObject("content").getString("param"));

        // preview download from a server on this machine
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The server binds port 0, so the system picks a free port, read back later through
        // getAddress().getPort().
        server.createContext("/tpl.json", exchange -> {
            byte[] body = "{\"mock\":1}".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's 10 bytes, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The second file is fetched by the scan path below; its 8-byte body "template" is what
        // the preview loads.
        server.createContext("/c9_preview.zip", exchange -> {
            byte[] body = "template".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Same one-element array technique as for the card, filled by onFinish.
        final String[] path = new String[1];
        final CountDownLatch downloaded = new CountDownLatch(1);
        try {
            PreviewDownloadRequest request = new PreviewDownloadRequest();
            request.setDownloadUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/tpl.json");
            request.setCardId("c9_card");
            request.setFileName("c9_card@1_0.json");
            PreViewDownloader.getInstance().addDownload(request, new PreviewDownloadCallback() {
                @Override
                public void onFinish(PreviewDownloadRequest r, String filePath) {
                    path[0] = filePath;
                    downloaded.countDown();
                }
            });
            // The download must finish within 10 seconds; the file content is checked after the
            // server stops.
            assertTrue(downloaded.await(10, TimeUnit.SECONDS));

            // preview: the scanned code's template is downloaded, loaded and shown on the preview screen
            CubePreviewActivity.start();
            // The scan is started from a throwaway activity that has been set up.
            MPCube.scan(Robolectric.buildActivity(Activity.class).setup().get());
            // The code string holds cid c9_preview, cver 2.0 and the zip URL, separated by "@".
            MPScan.onCodeRead("cid=c9_preview@cver=2.0@url=http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + server.getAddress().getPort() + "/c9_preview.zip");
            Intent started = null;
            // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time
            // so work posted from the download thread runs, until an activity start is recorded.
            for (int i = 0; i < 500 && started == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                started = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(CubePreviewActivity.class.getName(), started.getComponent().getClassName());
            // Built from the captured intent so the activity receives the extras the scan path put
            // there.
            ActivityController<CubePreviewActivity> preview = Robolectric.buildActivity(CubePreviewActivity.class, started).setup();
            // Same 10-second poll, this time until the preview's root view has a child.
            for (int i = 0; i < 500 && preview.get().root.getChildCount() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            CubeView shown = (CubeView) preview.get().root.getChildAt(0);
            // The shown view must be the one bound to the last card, and that card must use the
            // scanned template id.
            assertEquals(shown, preview.get().lastCard.getBindView());
            assertEquals("c9_preview", preview.get().lastCard.getCubeCardConfig().getTemplateId());
            preview.get().stop();
            preview.pause().stop().destroy();
        } finally {
            // In finally with zero delay, so the port is released at once even when an assertion
            // fails.
            server.stop(0);
        }
        assertNotNull(path[0]);
        // The saved file holds exactly the 10 bytes served at /tpl.json.
        assertEquals("{\"mock\":1}", FileUtils.read(path[0]));
    }

    @Test
    public void finishingPreviewLeavesNewerOneShown() {
        // the system restores the preview screen (no message thread), and a newer one opens before it is destroyed
        ActivityController<CubePreviewActivity> older = Robolectric.buildActivity(CubePreviewActivity.class).setup();
        // The newer screen is created while the older one is still alive.
        ActivityController<CubePreviewActivity> newer = Robolectric.buildActivity(CubePreviewActivity.class).setup();
        older.pause().stop().destroy();
        // Destroying the older screen must not clear the static field that now points at the newer
        // one.
        assertEquals(newer.get(), CubePreviewActivity.instance);
    }
}
