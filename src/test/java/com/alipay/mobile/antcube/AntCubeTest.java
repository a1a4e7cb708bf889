/*
 * Each test starts the launcher agent, calls AntCube.init with a default CubeInitConfig and idles
 * the main looper, after which the load listener has been answered. Pages are then made against an
 * activity built by Robolectric. The first test checks that only onCubeLoaded fires, that an outer
 * instance id passed in the params is recovered through wrapAppId, and that pages made from a
 * CKApp share its instance id. The second passes null for the listener and the app params. The
 * third passes an HTML string in place of a URL and loads it.
 */
package com.alipay.mobile.antcube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubecore.api.CKApp;
import com.dalvebex.cube.cubecore.api.CKClient;
import com.dalvebex.cube.cubecore.api.CKSingleView;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.platform.api.ICubeKitSDK;
import com.dalvebex.cube.platform.handler.CKException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The mini-app entry: AntCube.init brings CubeKit up, createApp gives an app that opens pages, createSinglePage gives a page view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntCubeTest {

    @Test
    public void initAndSinglePage() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApplicationAgent.init(app);
        final List<String> outcome = new ArrayList<>();
        // The error branch records the exception text, so a failed load shows in the assertion
        // message.
        AntCube.init(new CubeInitConfig.Builder().build(), new ICubeKitSDK.CubeKitLoadListener() {
            @Override
            public void onCubeLoaded() {
                outcome.add("loaded");
            }

            @Override
            public void onCubeLoadError(CKException exception) {
                outcome.add("error " + exception);
            }
        });
        // The listener is answered only once the main looper runs its pending work.
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded]", outcome.toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        // The outer app id under PARAM_KEY_APP_INSTANCE is what wrapAppId must return for this
        // page's own instance id.
        params.putString("PARAM_KEY_APP_INSTANCE", "outer_app_1");
        CKView page = AntCube.createSinglePage(activity, "https://example.com/page.cjml", 300, 400, params);
        assertNotNull(page);
        assertEquals("outer_app_1", AntCube.wrapAppId(page.getAppInstanceId()));
        assertTrue(AntCube.getVersion().length() > 0);

        CKApp ckApp = AntCube.createApp("https://example.com/app.cjml", new Bundle());
        // A freshly created app reports no JS framework error as an empty string, not null.
        assertEquals("", ckApp.getJsfmError());
        // A page created through the app carries the app's instance id.
        assertEquals(ckApp.getAppInstanceId(), ckApp.createPage(activity, "https://example.com/page.cjml", 300, 400, new Bundle()).getAppInstanceId());
        ckApp.onDestroy();
    }

    @Test
    public void createAppTakesNullParams() {
        LauncherApplicationAgent.init(RuntimeEnvironment.getApplication());
        // A null listener is accepted; init still completes when the looper is idled.
        AntCube.init(new CubeInitConfig.Builder().build(), null);
        ShadowLooper.idleMainLooper();

        CKApp ckApp = AntCube.createApp("https://example.com/app.cjml", null);
        // With no outer instance id given, wrapAppId returns the id unchanged.
        assertEquals(ckApp.getAppInstanceId(), AntCube.wrapAppId(ckApp.getAppInstanceId()));
        ckApp.onDestroy();
    }

    @Test
    public void htmlSinglePageLoadsItsInlineScript() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApplicationAgent.init(app);
        AntCube.init(new CubeInitConfig.Builder().build(), null);
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the page's HTML is preloaded when the view is made, then load runs the collected script
        String html = "<!DOCTYPE html><html><script>/*CUBE_INSTANCE_START*/var page = 1;/*CUBE_INSTANCE_END*/</script></html>";
        // The HTML goes in the URL argument; the cast relies on createSinglePage returning a
        // CKSingleView.
        CKSingleView page = (CKSingleView) AntCube.createSinglePage(activity, html, 300, 400, new Bundle());
        final List<String> outcome = new ArrayList<>();
        // The client is set before load, since load reports its outcome to it.
        page.setClient(new CKClient() {
            @Override
            public void onViewLoadSucceed(CKSingleView view) {
                outcome.add("loaded");
            }

            @Override
            public void onViewLoadError(CKSingleView view, int errorCode, String errorMessage) {
                outcome.add("error " + errorCode);
            }
        });
        page.load(new Bundle());
        // The assertion right after load requires the result to be reported before load returns.
        assertEquals("[loaded]", outcome.toString());
    }
}
