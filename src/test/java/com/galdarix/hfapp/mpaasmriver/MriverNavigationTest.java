/*
 * Tests the parts the app adds to MRAppActivity, the container's screen for an open applet. Setup
 * starts an applet from an empty host activity and finds its App. Robolectric does not launch
 * started activities, so setup builds the screen itself from the intent the host recorded. Each
 * test then works on that live screen, and teardown finishes all applets. The tests check the
 * watermark placed over the content, the title bar's back button, the navigateBackMiniProgram
 * bridge call, and the menu behind the capsule's "more".
 */
package com.galdarix.hfapp.mpaasmriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.customview.DemoTinyMenuPopupWindow;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.mriver.integration.app.MRAppActivity;
import com.mpaas.mriver.integration.view.MRPageContext;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's container parts on the screen an opened applet shows in (the container's MRAppActivity):
 * its resume point (HFMriverInterceptPoint) marks the screen with the user's watermark; the screen
 * shows its title view (HFCustomTitleView), whose back button and the page's
 * navigateBackMiniProgram (MriverNavigationExtension with CustomMiniAppNavgator) leave the applet and close the screen;
 * the capsule's "more" opens the app's menu (DemoTinyMenuPopupWindow), whose About tells the version.
 */
@RunWith(RobolectricTestRunner.class)
public class MriverNavigationTest {

    /**
     * The opened applet, used to reach its active page and title bar and to check whether it has
     * exited.
     */
    private App app;
    /**
     * The container screen built by hand from the host's intent.
     */
    private Activity screen;

    @Before
    public void setUp() {
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        // The host is used only to open the applet and record the intent for its screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HFMriverAppletManager.getInstance().startApplet("2021000000000001", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        app = RVProxy.get(AppManager.class).findAppByAppId("2021000000000001");
        screen = Robolectric.buildActivity(MRAppActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Idling again runs the work posted while the screen was created.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
    }

    @Test
    public void resumePointMarksTheScreenWithTheUser() {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The watermark must be the last child of the content view, which puts it on top of the
        // page. Only its simple class name is checked.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertEquals("WatermarkView", last.getClass().getSimpleName());
    }

    @Test
    public void screenShowsTheTitleWhoseBackLeavesTheApplet() {
        View title = app.getActivePage().getPageContext().getTitleBar().getContent();
        // Sharing the decor view as root shows that the title view is attached in this screen's
        // window.
        assertSame(screen.getWindow().getDecorView(), title.getRootView());
        // The title view's text must match the second child of the page's splash view.
        assertEquals(((TextView) title.findViewById(R.id.hf_h5_tv_title)).getText().toString(), ((TextView) ((ViewGroup) ((MRPageContext)
                app.getActivePage().getPageContext()).getSplashView().getView()).getChildAt(1)).getText().toString());
        // The back click works at once: the applet exits and the screen finishes with no looper
        // idling.
        title.findViewById(R.id.hf_h5_tv_nav_back).performClick();
        assertTrue(app.isExited());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void navigateBackMiniProgramLeavesTheApplet() {
        JSONObject params = new JSONObject();
        params.put("appId", "2021000000000001");
        List<JSONObject> answers = new ArrayList<>();
        // Each answer the bridge gives is collected, so the test can count the answers and read
        // them.
        MriverEngine.callBridge(app.getActivePage(), "navigateBackMiniProgram", params, answers::add);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        // The answer comes before the exit, which is posted to the main looper; advancing it 10 ms
        // runs the exit.
        assertFalse(app.isExited());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertTrue(app.isExited());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void capsuleMoreShowsTheAppMenuWhoseAboutTellsTheVersion() throws InterruptedException {
        AppInfoModel info = new AppInfoModel();
        info.setAppId("2021000000000001");
        info.setName("Approvals");
        info.setVersion("1.0.2");
        AppModel model = new AppModel();
        model.setAppInfoModel(info);
        // Installing an app model with a name and version for this id gives the menu its title and
        // gives About its version.
        MriverResource.installApp(model);
        ArrayList<View> more = new ArrayList<>();
        // The "more" button is found by its content description, not by a view id.
        app.getActivePage().getPageContext().getTitleBar().getContent()
                .findViewsWithText(more, "more", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();

        // The menu may show only after several turns of the main looper, so the loop polls for up
        // to five seconds of real time, sleeping 20 ms each turn.
        long deadline = System.currentTimeMillis() + 5000;
        Dialog menu = ShadowDialog.getLatestDialog();
        while ((menu == null || !menu.isShowing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            menu = ShadowDialog.getLatestDialog();
        }
        assertTrue(menu instanceof DemoTinyMenuPopupWindow);
        assertTrue(menu.isShowing());
        assertEquals("Approvals", ((TextView) menu.findViewById(R.id.menu_title)).getText().toString());
        // The first item in the first row of the menu area is About, marked by the "about" action
        // in its tag.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.menu_area)).getChildAt(0);
        View about = firstRow.getChildAt(0);
        assertEquals("about", ((TinyMenuItemData) about.getTag()).action);
        assertEquals("关于", ((TextView) about.findViewById(R.id.menu_item_text)).getText().toString());

        about.performClick();
        // The toast gives the applet name, then a newline, then a label and the version, here
        // 1.0.2.
        assertEquals("Approvals\n当前小程序版本为:1.0.2", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
        // Advancing the looper by one second must leave the menu closed after About was tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(menu.isShowing());
    }
}
