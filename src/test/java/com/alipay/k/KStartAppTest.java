/*
 * Tests K.startApp's remote path by swapping the container's network and business proxies. One
 * test serves app info and a zipped package from a loopback HttpServer and checks the stored
 * model, the install directory and the shown page; another calls AppFetcher.fetchRemoteApp
 * directly to see which version the request asks for; the last two return an empty app list and
 * read the error from the loading view. Proxies and server outlive a test, so tearDown clears both
 * proxies and stops the server.
 */
package com.alipay.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.activity.KMinpActivity;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpContext;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.tracer.KTracer;
import com.alipay.k.wrapper.fetch.AppFetcher;
import com.alipay.k.wrapper.storage.AntKVAppModelStore;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.galdarix.hfapp.Frame.Application10;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * K.startApp runs Local -> Remote (app info from the package server) -> Offline (package downloaded
 * and installed) -> Launch, and KMinpActivity shows the app's page with K's title bar; an app the
 * server knows nothing of shows its error on the loading screen. A fetch without a query version asks
 * for the configured one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KStartAppTest {
    /**
     * Set only by the test that serves files; tearDown stops it when present.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        Mriver.setProxy(MRResourceNetworkProxy.class, null);
        Mriver.setProxy(MRResourceBizProxy.class, null);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * A one-entry package, index.js holding App({}), enough for the install step to unpack and for
     * the test to find afterwards.
     */
    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.js"));
            zip.write("App({})".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void remoteAppIsFetchedDownloadedAndShown() throws Exception {
        Application app = KTestSupport.setUp();
        // Port 0 lets the system choose a free port; base is read back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final byte[] pkg = zip();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // /pkg.zip serves the package and every other path the app-info reply, whose data
                // is a list of JSON strings; replace escapes the inner object's quotes so it fits
                // inside one quoted string, and its packageUrl points back at this server.
                byte[] body = exchange.getRequestURI().getPath().equals("/pkg.zip") ? pkg : ("{\"resultCode\":100,\"data\":[\""
                        + ("{\"appId\":\"2021000000000007\",\"version\":\"2.0.0\",\"name\":\"Remote\",\"mainUrl\":\"pages/r/r\","
                        + "\"packageUrl\":\"" + base + "/pkg.zip\",\"extend_info\":{\"launchParams\":{\"enableCube\":\"YES\"}}}").replace("\"", "\\\"")
                        + "\"]}").getBytes(StandardCharsets.UTF_8);
                // The length is declared up front, so the whole body has to be written before the
                // stream closes.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Whatever URL the container asks for, app info is read from this server's /appinfo; an IO
        // error returns null.
        Mriver.setProxy(MRResourceNetworkProxy.class, new MRResourceNetworkProxy() {
            @Override
            public String requestPackageInfo(String url, AppReq req) {
                try {
                    return StreamUtil.streamToString(new URL(base + "/appinfo").openStream());
                } catch (IOException e) {
                    return null;
                }
            }
        });
        Bundle start = new Bundle();
        start.putString(KConst.NB_OFFLINE, "sync");

        K.startApp(app, "2021000000000007", start, null);

        Intent intent = KTestSupport.nextStartedActivity(app);
        assertNotNull(intent);
        assertEquals(KMinpActivity.class.getName(), intent.getComponent().getClassName());
        // the page opens (loading) while K still fetches the app; the system brings it up once the
        // app info is in (the page makes its app from the launch params as they are then)
        for (int i = 0; i < 400 && new AntKVAppModelStore(KTracer.NULL).queryApp("2021000000000007", "*", "ONLINE") == null; i++) {
            // Up to 400 × 25 ms, 10 s, until the ONLINE model for the app is stored, so the
            // activity below is built only after the remote info has arrived.
            Thread.sleep(25);
        }
        KMinpActivity activity = Robolectric.buildActivity(KMinpActivity.class, intent).setup().get();
        // Polls until the page is up; its URL must be the served mainUrl pages/r/r, as no preset
        // exists for this app.
        KApp kApp = KTestSupport.startedAppWithPage(intent);
        assertNotNull(kApp);
        assertEquals("pages/r/r", kApp.getActivePage().getUrl());
        assertNotNull(activity.findViewById(O.id.ariver_title));
        // The stored model must carry the served version 2.0.0.
        KAppModel saved = new AntKVAppModelStore(KTracer.NULL).queryApp("2021000000000007", "*", "ONLINE");
        assertEquals("2.0.0", saved.appVersion);
        File installed = new File(app.getFilesDir(), "mriver/install/2021000000000007");
        // The package unpacks into a subdirectory of the app's install directory; the test takes
        // the first one listed and expects index.js from zip inside it.
        assertTrue(new File(installed.listFiles()[0], "index.js").exists());
    }

    @Test
    public void fetchWithoutQueryVersionAsksForTheConfiguredVersion() {
        Application app = KTestSupport.setUp();
        // The business proxy answers 3.1.0 for any app id; the network proxy copies the requested
        // app ids and versions and returns an empty list.
        Mriver.setProxy(MRResourceBizProxy.class, appId -> "3.1.0");
        final Map<String, String> asked = new HashMap<>();
        Mriver.setProxy(MRResourceNetworkProxy.class, (url, req) -> {
            asked.putAll(req.getRequestAppIds());
            return "{\"resultCode\":100,\"data\":[]}";
        });
        final MinpContext session = new MinpContext("2021000000000010", app, new Bundle(), new Bundle()) {
            @Override
            public KTracer getTracer() {
                return KTracer.NULL;
            }
        };
        // Only the scene is set on the session and no query version, so the fetch has to take the
        // version from the business proxy.
        session.queryScene = "DEBUG";

        // Called outside any launch; finish does nothing because only the request is checked.
        AppFetcher.fetchRemoteApp(new ContextHost() {
            @Override
            public MinpContext getContext() {
                return session;
            }

            @Override
            public void finish() {
            }
        });

        // The request maps each app id to the version it asks for, which must be the configured
        // 3.1.0.
        assertEquals("3.1.0", asked.get("2021000000000010"));
    }

    @Test
    public void appWithNoAppInfoShowsItsError() throws Exception {
        Application app = KTestSupport.setUp();
        // The splash factory proxy is cleared before the launch; the error text is then expected
        // in the loading view's first child.
        Mriver.setProxy(SplashViewFactoryProxy.class, null);
        // An empty data list: the server knows nothing of this app.
        Mriver.setProxy(MRResourceNetworkProxy.class, (url, req) -> "{\"resultCode\":100,\"data\":[]}");

        K.startApp(app, "2021000000000008", new Bundle(), null);

        Intent intent = KTestSupport.nextStartedActivity(app);
        // Waits up to 400 × 25 ms for MinpController to log the empty-app-info error, so the
        // activity is built after the error is known.
        for (int i = 0; i < 400 && !ShadowLog.getLogsForTag("MinpController").stream()
                .anyMatch(l -> l.msg.equals("onError:update with empty app info")); i++) {
            Thread.sleep(25);
        }
        KMinpActivity activity = Robolectric.buildActivity(KMinpActivity.class, intent).setup().get();
        // Idling runs the posted work that puts the error into the loading view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) ((android.view.ViewGroup) activity.getLoadingView().getContentView()).getChildAt(0);
        assertEquals("update with empty app info", title.getText().toString());
    }

    /**
     * Runs with the host Application subclass Application10; the same empty reply is then expected
     * to show the poor-network text in the loading view's second child instead of the raw error.
     */
    @Test
    @Config(application = Application10.class)
    public void unknownAppShowsPoorNetworkOnTheAppsSplash() throws Exception {
        Application app = KTestSupport.setUp();
        Mriver.setProxy(MRResourceNetworkProxy.class, (url, req) -> "{\"resultCode\":100,\"data\":[]}");

        // An app id that is not preset, so only the remote path can answer for it.
        K.startApp(app, "2099000000000999", null, null);

        Intent intent = KTestSupport.nextStartedActivity(app);
        for (int i = 0; i < 400 && !ShadowLog.getLogsForTag("MinpController").stream()
                .anyMatch(l -> l.msg.equals("onError:update with empty app info")); i++) {
            Thread.sleep(25);
        }
        KMinpActivity activity = Robolectric.buildActivity(KMinpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) ((android.view.ViewGroup) activity.getLoadingView().getContentView()).getChildAt(1);
        assertEquals("当前网络不佳", title.getText().toString());
    }
}
