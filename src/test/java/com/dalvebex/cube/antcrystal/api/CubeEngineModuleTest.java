package com.dalvebex.cube.antcrystal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalvebex.cube.cubecore.util.CKFalconUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Locale;

/** A custom JS module called the way the engine calls it answers through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeEngineModuleTest {

    @Test
    public void moduleCallReachesJsMethodAndAnswersThroughBridge() throws Exception {
        CubeEngine engine = CubeTestSupport.engine();
        engine.registerModule(Collections.singletonList(
                new CubeModuleModel("echomod", EchoCubeModule.class.getName(), new String[]{"echo"})), null);
        CubeTestSupport.cacheTemplate("mod_card", "1.0", new byte[]{1, 2, 3});
        CubeCard card = CubeTestSupport.load(engine, CubeTestSupport.config("mod_card", "1.0", 300)).card;
        assertNotNull(card);
        String sceneId = card.getInnerInstance().getId();
        RecordingJSBridge.CALLBACKS.clear();

        // the engine's call: module, method and the JS arguments as a JSON array (text, callback id)
        CKFalconUtil.invokeFalconModule(card.getInnerInstance(), 0, "echomod", "echo", "[\"hi\",\"cb1\"]");

        assertEquals(1, RecordingJSBridge.CALLBACKS.size());
        Object[] answer = RecordingJSBridge.CALLBACKS.get(0);
        assertEquals(sceneId, answer[0]);
        assertEquals("cb1", answer[1]);
        assertEquals("echo:hi", String.valueOf(answer[2]));
        assertEquals(card.getCardUid(), EchoCubeModule.lastCardUid);

        // a method without arguments: the script's call arrives as an empty JSON array
        assertEquals(Locale.getDefault().toLanguageTag(),
                CKFalconUtil.invokeFalconModule(card.getInnerInstance(), 0, "locale", "getLanguage", "[]"));
    }

    @Test
    public void domScrollWithoutOptionsAnswersItsCallback() throws Exception {
        CubeEngine engine = CubeTestSupport.engine();
        CubeTestSupport.cacheTemplate("dom_card", "1.0", new byte[]{1, 2, 3});
        CubeCard card = CubeTestSupport.load(engine, CubeTestSupport.config("dom_card", "1.0", 300)).card;
        RecordingJSBridge.CALLBACKS.clear();

        // the script leaves out the options: (ref, undefined, callback) arrives as [ref, null, id]
        CKFalconUtil.invokeFalconModule(card.getInnerInstance(), 0, "dom", "scrollToElement", "[\"n1\",null,\"cb2\"]");
        ShadowLooper.idleMainLooper();

        assertEquals(1, RecordingJSBridge.CALLBACKS.size());
        assertEquals("cb2", RecordingJSBridge.CALLBACKS.get(0)[1]);
        assertEquals("{\"result\":false}", String.valueOf(RecordingJSBridge.CALLBACKS.get(0)[2]));
    }
}
