/*
 * Checks under Robolectric that the Cube engine's widget classes can be built and driven, and that
 * the list, waterfall and animation helpers give the expected rows and animators. The first test
 * starts the engine and loads a card from a template file it writes. It then uses that card's
 * instance id to turn widget tags into classes, builds the views in an activity, and calls focus
 * on an input widget through the same instance. The other tests build views and adapters directly,
 * with no engine, and check the notifications, row counts, view types or animated properties they
 * produce.
 */
package com.dalvebex.cube.cubecore.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.CubeService;
import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.dalvebex.cube.antcrystal.api.CubeEngineConfig;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.list.adapter.CKListAdapter;
import com.dalvebex.cube.cubecore.component.list.adapter.CKListSection;
import com.dalvebex.cube.cubecore.component.recycler.adapter.CKSectionedRecyclerViewAdapter;
import com.dalvebex.cube.cubecore.component.recycler.view.CKWaterfallView;
import com.dalvebex.cube.cubecore.component.widget.CKInputView;
import com.dalvebex.cube.cubecore.util.CKFalconUtil;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.context.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The registered widgets are built the way the engine builds them and answer their view methods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeWidgetsTest {

    @Test
    public void coreWidgetsAreCreatedAndAnswerViewMethods() throws Exception {
        // The engine must be set up on the Robolectric application before getEngine is called, or
        // there is no engine to create cards with.
        CubeService.instance().initEngine(new CubeEngineConfig(), RuntimeEnvironment.getApplication());
        CubeEngine engine = CubeService.instance().getEngine();
        File dir = new File(ContextHolder.getApplicationContext().getFilesDir(), "crystal_templates");
        dir.mkdirs();
        // Writes a one-byte file named from the template id and version set below, joined by @, so
        // a template file exists under the name this config asks for.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "c6_card@1.0"))) {
            out.write(1);
        }
        CubeCardConfig config = new CubeCardConfig();
        config.setTemplateId("c6_card");
        config.setVersion("1.0");
        config.setWidth(300);
        // The callback may run on another thread, so the card goes out through an array slot and
        // the latch.
        final CubeCard[] card = new CubeCard[1];
        final CountDownLatch loaded = new CountDownLatch(1);
        engine.createCard(config, new CCardCallback() {
            @Override
            public void onLoaded(CubeCard c, CCardType type, CubeCardConfig cfg, CubeCardResultCode code) {
                card[0] = c;
                loaded.countDown();
            }
        });
        // The boolean result of await is ignored: if onLoaded does not come within ten seconds,
        // card[0] stays null and the next line throws a NullPointerException.
        loaded.await(10, TimeUnit.SECONDS);
        CKFalconInstance instance = card[0].getInnerInstance();
        // Class names are resolved per scene, so each lookup below passes this instance's id.
        String sceneId = instance.getId();
        // setup() takes the activity through create, start and resume, so the views get the
        // context of a live page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // the engine asks the class of each tag, then builds the view with the page's context
        long id = 100;
        // The empty tag must also map to a class. Each view gets its own id from 100 to 106, so id
        // is 107 after the loop.
        for (String tag : new String[]{"input", "slider", "list", "waterfall", "external-canvas", "", "scroller"}) {
            String className = CKComponentFactory.getClassNameWithType(tag, sceneId);
            assertNotNull(tag, className);
            View view = CKComponentFactory.createView(className, id++, activity);
            assertNotNull(tag, view);
            assertTrue(tag, view instanceof ICKComponentProtocol);
        }

        CKInputView input = (CKInputView) CKComponentFactory.createView(
                CKComponentFactory.getClassNameWithType("input", sceneId), id, activity);
        // Attaching the input as the content view puts it in a window, which a view needs before
        // it can take focus.
        activity.setContentView(input);
        final List<Object> results = new ArrayList<>();
        CKFalconUtil.invokeFalconViewMethod(instance, 0, "input", input, "focus", null,
                new CKFalconInstance.WidgetMethodCallback() {
                    @Override
                    public void invokeResult(CKFalconInstance.WidgetMethodResult result) {
                        results.add(result);
                    }
                });
        // Runs whatever the focus call posted to the main thread before hasFocus is checked.
        ShadowLooper.idleMainLooper();
        EditText editText = findEditText(input);
        assertNotNull(editText);
        assertTrue(editText.hasFocus());
        // This also passes if the callback never ran, because an empty results list has no errors.
        assertEquals(Collections.emptyList(), filterErrors(results));
    }

    @Test
    public void waterfallRemoveSectionNotifiesItsOwnRows() {
        CKWaterfallView list = new CKWaterfallView(RuntimeEnvironment.getApplication());
        CKSectionedRecyclerViewAdapter adapter = new CKSectionedRecyclerViewAdapter();
        list.setAdapter(adapter);
        // Each section entry is two flags and a cell count. With both flags false, the first
        // section is just its 2 cells (rows 0 and 1), so there are 7 rows in all.
        list.reloadAll(new ArrayList<Object>(Arrays.asList(
                new ArrayList<Object>(Arrays.asList(false, false, 2)),
                new ArrayList<Object>(Arrays.asList(true, true, 3)))));
        final List<String> removed = new ArrayList<>();
        // Registered after reloadAll, so the reload's own notifications are not recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart + "+" + itemCount);
            }
        });

        // the second section holds rows 2..6: header, three cells, footer
        list.removeSection(1, true);
        // One notification for the whole section: start 2, count 5. The 2 rows of the first
        // section remain.
        assertEquals(Collections.singletonList("2+5"), removed);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void waterfallReloadSkipsShortSectionEntry() {
        CKWaterfallView list = new CKWaterfallView(RuntimeEnvironment.getApplication());
        CKSectionedRecyclerViewAdapter adapter = new CKSectionedRecyclerViewAdapter();
        list.setAdapter(adapter);
        list.reloadAll(new ArrayList<Object>(Arrays.asList(
                new ArrayList<Object>(Arrays.asList(true)),
                new ArrayList<Object>(Arrays.asList(false, false, 2)))));
        // The one-element entry is skipped rather than failing the reload, so only the second
        // section's 2 cells are counted.
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void listFooterRowHasFooterViewType() {
        CKListAdapter adapter = new CKListAdapter();
        CKListSection section = new CKListSection();
        section.setHasFooter(true);
        section.cellDataCount = 2;
        // The section is added at index 0 with a cell count of 2 and a footer, giving 3 rows.
        adapter.addSection(0, section, false);
        // rows: cell, cell, footer
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
    }

    @Test
    public void matrixAnimationFromCurrentStateAnimatesContainerSkew() {
        // ContextHolder is given the application context before the container view is built.
        ContextHolder.initApplicationContext(RuntimeEnvironment.getApplication());
        CKContainerView view = new CKContainerView(RuntimeEnvironment.getApplication());
        // from the current state to a matrix scaled by 2: x2 and y1 are 0, so it is decomposed
        JSONObject info = JSON.parseObject("{\"startTime\":\"0\",\"config\":{\"type\":6,\"data\":{"
                + "\"config\":{\"ignoreBegin\":true,\"groupStep\":\"1\",\"duration\":\"0.3\",\"delay\":\"0\"},"
                + "\"matrixTo\":{\"x1\":2,\"y2\":2,\"z3\":1,\"a4\":1}}}}");
        List<String> properties = new ArrayList<>();
        // Each returned Animator is cast to ObjectAnimator, so any other kind of animator makes
        // the test fail with a ClassCastException.
        for (Animator animator : CKAnimationServer.parseAnimation(info, view, CKAnimationServer.ANIMATION_TYPE_MATRIX,
                0.5, 0.5, null, CKAnimationServer.ANIMATION_MODE_ANIMATION, false)) {
            properties.add(((ObjectAnimator) animator).getPropertyName());
        }
        // The list is the failure message, so a failing run shows which properties were animated.
        assertTrue(properties.toString(), properties.contains("skewX") && properties.contains("skewY"));
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null if there is
     * none. The input widget may be the EditText itself or may wrap it.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A result counts as an error when its String.valueOf text lacks "SUCCESS", so this depends on
     * the result's toString naming its code.
     */
    private static List<Object> filterErrors(List<Object> results) {
        List<Object> errors = new ArrayList<>();
        for (Object r : results) {
            if (!String.valueOf(r).contains("SUCCESS")) {
                errors.add(r);
            }
        }
        return errors;
    }
}
