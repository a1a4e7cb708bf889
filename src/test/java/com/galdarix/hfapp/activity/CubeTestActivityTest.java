/*
 * Checks CubeTestActivity against the card engine started by the application at launch. The test
 * waits for the engine, then writes a template file named id@version under crystal_templates and
 * types a space-padded id and a version. After the card loads, the value button must make exactly
 * one JS function call with a colour argument. A module call from the card must show a toast and
 * answer through the JS bridge with the given callback id. Two shadows record the traffic:
 * RecordingFalconScene keeps JS function calls in a static list and RecordingJSBridge keeps
 * callbacks, and each list is cleared just before the step it checks.
 */
package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.CubeService;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeView;
import com.dalvebex.cube.antcrystal.api.RecordingJSBridge;
import com.dalvebex.cube.antcrystal.module.CubeModuleInner;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.cubecore.util.CKFalconUtil;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cubenative.ShadowCKFalconScene;

/**
 * CubeTestActivity: the engine the app's start brought up, the screen's custom module registered
 * (a module call from the card reaches it and its answer goes back to the card), the card of the id
 * and version typed in loaded into the screen, and the value passed to the card's JS function.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CubeTestActivityTest.RecordingFalconScene.class, RecordingJSBridge.class})
public class CubeTestActivityTest {

    /** The card's JS side: records the JS functions called on a card scene. */
    @Implements(className = "com.dalvebex.cube.cubecore.jni.CKFalconScene", isInAndroidSdk = false)
    public static class RecordingFalconScene extends ShadowCKFalconScene {
        /**
         * Each entry is {sceneId, function name, argument array}, read by index in the test;
         * static, so it is shared by every scene and must be cleared before use.
         */
        static final List<Object[]> CALLS = new ArrayList<>();

        @Override
        @Implementation
        protected void nativeCallJsFunction(String sceneId, String func, CKScene.OnJsFunctionListener listener, Object... args) {
            // Records the call, then passes it to the parent shadow so the scene still does what
            // the parent shadow implements.
            CALLS.add(new Object[]{sceneId, func, args});
            super.nativeCallJsFunction(sceneId, func, listener, args);
        }
    }

    @Test
    public void loadsTypedCardRegistersModuleAndPassesValue() throws Exception {
        // the app's start (Application10 -> MpaasAppletTask) brings the engine up
        TestSession.waitUntil(() -> CubeService.instance().getEngine() != null);
        File templates = new File(ContextHolder.getApplicationContext().getFilesDir(), "crystal_templates");
        templates.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(templates, "x3_card@1.0.2"))) {
            out.write(new byte[]{3, 1, 4});
        }

        ActivityController<CubeTestActivity> controller = Robolectric.buildActivity(CubeTestActivity.class).setup();
        CubeTestActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_id)).setText(" x3_card ");
        ((EditText) activity.findViewById(R.id.et_version)).setText("1.0.2");
        // The card loads asynchronously, hence the wait for the wrapper's single child below.
        activity.findViewById(R.id.bt_load).performClick();
        LinearLayout wrapper = activity.findViewById(R.id.cube_card_ll);
        TestSession.waitUntil(() -> wrapper.getChildCount() == 1);
        assertTrue(wrapper.getChildAt(0) instanceof CubeView);

        // Cleared just before the click so only the value-transmission call is counted, not calls
        // made while the card loaded.
        RecordingFalconScene.CALLS.clear();
        activity.findViewById(R.id.bt_value_transmission).performClick();
        assertEquals(1, RecordingFalconScene.CALLS.size());
        Object[] call = RecordingFalconScene.CALLS.get(0);
        assertEquals("setBackgroundColor", call[1]);
        // The single argument is a JSON object whose "color" is "#61C7CC".
        assertEquals("#61C7CC", ((JSONObject) ((Object[]) call[2])[0]).getString("color"));

        // the card calls the screen's module the way the engine does
        CubeCard card = CubeModuleInner.cardObjectMap.get((String) call[0]).get();
        RecordingJSBridge.CALLBACKS.clear();
        // Invokes module "crystalnavigator", method "openExternalAPP", with a JSON array of
        // parameter "{}" and callback id "cb7".
        CKFalconUtil.invokeFalconModule(card.getInnerInstance(), 0, "crystalnavigator", "openExternalAPP", "[\"{}\",\"cb7\"]");
        // Runs the posted work so the toast and the callback reach their recorders before the
        // asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("openExternalAPP: {}", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordingJSBridge.CALLBACKS.size());
        assertEquals("cb7", RecordingJSBridge.CALLBACKS.get(0)[1]);
        assertTrue(String.valueOf(RecordingJSBridge.CALLBACKS.get(0)[2]).startsWith("openExternalAPP callback data: "));

        // Ends the activity's lifecycle so the loaded card is torn down with the screen.
        controller.pause().stop().destroy();
    }
}
