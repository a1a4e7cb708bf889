/*
 * Exercises the host handlers the engine uses, each against real work. CKHttpHandler makes a GET
 * to a loopback HttpServer, and CKStorageHandler runs five storage operations. CKImageHandler
 * decodes a PNG written to the cache directory. The asynchronous answers are awaited through
 * latches or polling. The second test registers a fake page bound to a CKFalconEngine, then checks
 * that an error naming that page reaches the engine's exception handler.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.alipay.mobile.antcube.handler.CKImageHandler;
import com.dalvebex.cube.cubebridge.api.CKFuncProxy;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.CKCrashInfo;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.handler.ICKStorageHandler;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.util.CKEventUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The host handlers the engine is given do their work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeHostHandlersTest {

    @Test
    public void httpStorageAndImageHandlersWork() throws Exception {
        // The handlers get the test Application through ContextHolder, so it is set before any of
        // them is used.
        ContextHolder.initApplicationContext(RuntimeEnvironment.getApplication());

        // HTTP: a real request to a server on this machine
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes the X-Card request header back in the body, so "hello c5" shows that the
        // request's parameters were sent as headers.
        server.createContext("/card", exchange -> {
            byte[] body = ("hello " + exchange.getRequestHeaders().getFirst("X-Card")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port comes from the server, because it was bound to port 0 and the system chose a
        // free one.
        final String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/card";
        // A one-element array lets the anonymous listener hand the response out, since captured
        // locals must be effectively final.
        final ICKRequestHandler.ICKHttpResponse[] response = new ICKRequestHandler.ICKHttpResponse[1];
        final CountDownLatch httpDone = new CountDownLatch(1);
        try {
            new CKHttpHandler().sendRequest(new ICKRequestHandler.ICKHttpRequest() {
                public Map<String, Object> getParameters() {
                    // Sent as request headers, as the echoed body proves.
                    return Collections.<String, Object>singletonMap("X-Card", "c5");
                }

                public String getUrl() {
                    return url;
                }

                public byte[] getBody() {
                    // GET carries no body.
                    return null;
                }

                public String getMethod() {
                    return "GET";
                }

                public int getTimeouts() {
                    return 5000;
                }
            }, new ICKRequestHandler.ICKOnHttpListener() {
                public void onHttpStart() {
                }

                public void onHeadersReceived(int code, Map<String, List<String>> headers) {
                }

                public void onHttpUploadProgress(int progress) {
                }

                public void onHttpFinish(ICKRequestHandler.ICKHttpResponse r) {
                    response[0] = r;
                    httpDone.countDown();
                }
            });
            // Waits for onHttpFinish; the finally block stops the server even when the wait or the
            // request fails.
            assertTrue(httpDone.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertEquals(200, response[0].getStatusCode());
        assertEquals("hello c5", new String(response[0].getData(), StandardCharsets.UTF_8));

        // storage
        CKStorageHandler storage = new CKStorageHandler();
        // Synchronized because the listener may be called from handler threads.
        final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        // One count per operation: set, get, length, keys and remove.
        final CountDownLatch storageDone = new CountDownLatch(5);
        ICKStorageHandler.ICKOnStorageListener listener = new ICKStorageHandler.ICKOnStorageListener() {
            public void onSuccess(String key, Object value) {
                // Answers are stored in arrival order, so the index checks below need the handler
                // to answer in call order.
                answers.add(value);
                storageDone.countDown();
            }

            public void onFail(String key, String message, Exception e) {
                answers.add("fail " + message);
                storageDone.countDown();
            }
        };
        storage.setItem("k1", "v1", listener);
        storage.getItem("k1", listener);
        storage.length(listener);
        storage.getAllKeys(listener);
        storage.removeItem("k1", listener);
        assertTrue(storageDone.await(10, TimeUnit.SECONDS));
        // Expected answers in order: setItem gives the value, getItem "v1", length 1, getAllKeys
        // the list [k1], and removeItem the removed key.
        assertEquals("v1", answers.get(0));
        assertEquals("v1", answers.get(1));
        assertEquals(1, answers.get(2));
        assertEquals(Collections.singletonList("k1"), answers.get(3));
        assertEquals("k1", answers.get(4));

        // image: a picture file decoded into a bitmap
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c5.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×4 image, smaller than the 100×100 request, so the width check expects 8 rather
            // than a scaled size.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final Bitmap[] loaded = new Bitmap[1];
        new CKImageHandler().loadImage(png.getAbsolutePath(), 100, 100, null, new ICKImageHandler.LoadImageListener() {
            public void onBitmapLoaded(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            public void onBitmapFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        // Polls for at most 100 × 50 ms = 5 seconds, idling the main looper each round so that a
        // callback posted there is delivered.
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(loaded[0]);
        assertEquals(8, loaded[0].getWidth());
    }

    @Test
    public void pageErrorReachesItsEnginesExceptionHandler() {
        ContextHolder.initApplicationContext(RuntimeEnvironment.getApplication());
        // Installs the function proxy the engine and event code use.
        CKFuncProxyManager.getInstance().setCkFuncProxy(CKFuncProxy.getInstance());
        final List<CKException> errors = new ArrayList<>();
        // Errors are collected in a list so the test can check that exactly one arrives and which
        // page it names.
        CKFalconEngine engine = new CKFalconEngine("c5", new CubeInitConfig.Builder().setExceptionHandler(new ICKExceptionHandler() {
            public void error(CKException e) {
                errors.add(e);
            }

            public void onCrashInfo(CKCrashInfo info) {
            }
        }).build());
        // An anonymous scene whose initializer sets sceneId, standing in for a page.
        CKScene page = new CKScene() {
            {
                sceneId = "cube_pm_pid_c5";
            }
        };
        page.setEngine(engine);
        // Recorded so a lookup by its id finds this page and, through setEngine, its engine.
        CKSceneManager.record(page);

        // the engine names the page in the app instance slot of its error
        CKException error = new CKException(CKErrorType.COMMON_EXCEPTION, "c5 error", "c5");
        // The engine names the page in the app-instance slot, and the handler is expected to get
        // it back as the page instance id.
        error.setAppInstanceId("cube_pm_pid_c5");
        CKEventUtil.onError(error);
        assertEquals(1, errors.size());
        assertEquals("cube_pm_pid_c5", errors.get(0).getPageInstanceId());
    }
}
