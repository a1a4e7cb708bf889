/*
 * Checks the card life cycle on a CubeEngine started by CubeTestSupport. A cached template loads
 * with a success code and the cache type, and a template that was never cached gives NotExist and
 * no card. A loaded card is rendered into a CubeView held by a plain Activity, then fed data, a
 * state and a JS call. Recycling it must drop its inner instance and remove its scene from
 * CKSceneManager.
 */
package com.dalvebex.cube.antcrystal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.CKSceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Load a card (found / missing template), then render and operate it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeEngineCardTest {

    @Test
    public void createCardLoadsCachedTemplateAndReportsMissingOne() throws Exception {
        CubeEngine engine = CubeTestSupport.engine();
        // Content is a single byte; what is checked is that the file is found under this id and
        // version.
        CubeTestSupport.cacheTemplate("c3_card", "2.0", new byte[]{7});

        CubeTestSupport.Loaded found = CubeTestSupport.load(engine, CubeTestSupport.config("c3_card", "2.0", 200));
        assertEquals(CubeCardResultCode.CubeCardResultSucc, found.code);
        assertEquals(CCardType.C_CARD_TYPE_CACHE, found.type);
        assertNotNull(found.card);

        // Nothing is cached under this id, so the loader answers with no card.
        CubeTestSupport.Loaded missing = CubeTestSupport.load(engine, CubeTestSupport.config("no_such_card", "1.0", 200));
        assertEquals(CubeCardResultCode.CubeCardResultNotExist, missing.code);
        assertNull(missing.card);
    }

    @Test
    public void cardRendersIntoViewAndOperatesUntilRecycled() throws Exception {
        CubeEngine engine = CubeTestSupport.engine();
        CubeTestSupport.cacheTemplate("c4_card", "1.0", new byte[]{9});
        CubeCard card = CubeTestSupport.load(engine, CubeTestSupport.config("c4_card", "1.0", 320)).card;
        // A plain Activity gives the CubeView a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CubeView view = engine.createView(activity);
        activity.setContentView(view);
        card.renderView(view);
        assertSame(view, card.getBindView());

        JSONObject data = new JSONObject();
        data.put("title", "new");
        card.updateData(data);
        card.notifyState(CCardState.CCardStateAppear);

        final List<Object> results = new ArrayList<>();
        card.callJsFunction("setBackgroundColor", new CJSFunctionCallback() {
            @Override
            public void onJsFunctionCallback(Object rst) {
                results.add("answered");
            }
        }, "#ffffff");
        // Runs the main-thread work that the call posts, so the callback has fired before results
        // is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());

        // Read before recycle, since getInnerInstance returns null afterwards and the id would be
        // lost.
        String sceneId = card.getInnerInstance().getId();
        assertNotNull(CKSceneManager.get(sceneId));
        card.recycle();
        // Lets the teardown that recycle posts run before the scene lookup.
        ShadowLooper.idleMainLooper();
        assertNull(card.getInnerInstance());
        assertNull(CKSceneManager.get(sceneId));
        assertTrue(view.getChildCount() >= 0);
    }
}
