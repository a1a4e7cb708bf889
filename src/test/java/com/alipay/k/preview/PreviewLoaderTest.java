/*
 * Runs a loopback HTTP server on a free port in place of the dev server. Paths starting with
 * /api/minidev/cube get an app-info JSON whose tar link points back to this server, and every
 * other path gets the fixed TAR bytes. The test fills the preview form, clicks preview and polls
 * until an activity start shows up, then checks the first request, the started activity and the
 * saved tar. Two scan results are then fed through MPScan.onCodeRead: an https link must end in a
 * toast, and a cubeminp link must trigger a new info request. The request log is a
 * CopyOnWriteArrayList because the server thread adds to it while the test thread reads it.
 */
package com.alipay.k.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.K;
import com.alipay.k.activity.KMinpActivity;
import com.alipay.k.activity.KMinpPreviewActivity;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The preview form downloads the app from the dev server typed in and starts it; scans accept only cubeminp://…/preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewLoaderTest {
    /**
     * Body served for every non-info path; compared byte for byte with the file saved in the cache
     * dir.
     */
    private static final byte[] TAR = "tar-bytes".getBytes(StandardCharsets.UTF_8);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set by startDevServer; it stays null if a test fails before starting it, which is why
     * tearDown checks for null before stopping with no delay.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private int startDevServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final int port = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                requests.add(uri);
                // The tar URL embeds the server's own port so the download comes back here; appId
                // and appVersion become the saved file name, 2021000000000006_0.0.1.tar.
                byte[] body = uri.startsWith("/api/minidev/cube") ? ("{\"success\":true,\"data\":{\"appInfo\":"
                        + "{\"appId\":\"2021000000000006\",\"appVersion\":\"0.0.1\",\"homeUrl\":\"pages/dev/dev\"},"
                        + "\"tar\":\"http://127.0.0.1:" + port + "/pkg.tar\"}}").getBytes(StandardCharsets.UTF_8) : TAR;
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return port;
    }

    /**
     * Sets the text of the view with the given id; the cast assumes the form field is an EditText.
     */
    private static void type(KMinpPreviewActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void previewDownloadsFromTheTypedServerAndStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApplicationAgent.init(app);
        K.setup(app);
        int port = startDevServer();
        KMinpPreviewActivity activity = Robolectric.buildActivity(KMinpPreviewActivity.class).setup().get();
        // The server address is typed across four fields, 127, 0, 0 and 1, one number each.
        type(activity, O.id.ip1, "127");
        type(activity, O.id.ip2, "0");
        type(activity, O.id.ip3, "0");
        type(activity, O.id.ip4, "1");
        type(activity, O.id.port, String.valueOf(port));
        type(activity, O.id.code, "dev1");

        activity.findViewById(O.id.preview).performClick();

        Intent started = null;
        // Up to 400 rounds of 25 ms, about ten seconds; each round runs the main looper's pending
        // work and gives other threads time before checking for a started activity.
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertNotNull(started);
        assertEquals(KMinpActivity.class.getName(), started.getComponent().getClassName());
        // The first request is the info call with the typed code as id; the tar download only
        // follows once that answer is read.
        assertEquals("/api/minidev/cube?id=dev1", requests.get(0));
        File tar = new File(new File(app.getCacheDir(), "k_preview"), "2021000000000006_0.0.1.tar");
        assertArrayEquals(TAR, Files.readAllBytes(tar.toPath()));

        // Each scan must be opened with openScanPreview before onCodeRead delivers a code.
        K.openScanPreview(activity);
        MPScan.onCodeRead("https://127.0.0.1/preview?url=127.0.0.1&port=" + port + "&code=dev2");
        // The https link is rejected by scheme before any request is made.
        assertEquals("unsupport scheme:https", ShadowToast.getTextOfLatestToast());
        K.openScanPreview(activity);
        MPScan.onCodeRead("cubeminp://dev/preview?url=127.0.0.1&port=" + port + "&code=dev2");
        // Same polling bound; only the info request for dev2 is awaited, not a second activity
        // start.
        for (int i = 0; i < 400 && !requests.contains("/api/minidev/cube?id=dev2"); i++) {
            Thread.sleep(25);
        }
        // The request list is the failure message, so a failure shows what did arrive.
        assertTrue(requests.toString(), requests.contains("/api/minidev/cube?id=dev2"));
    }
}
