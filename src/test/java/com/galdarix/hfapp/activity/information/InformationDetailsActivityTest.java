/*
 * Drives three message screens in Robolectric against an in-process backend, signed in before each
 * test. setUp resets the session, starts the server on a free port, points the static
 * NetConfig.BaseUrl at it and signs a user in. The test opens every screen through open(), which
 * records its controller. tearDown destroys each recorded screen, drains the main looper, restores
 * the base URL and stops the server, so no state reaches the next test.
 */
package com.galdarix.hfapp.activity.information;

import static com.galdarix.hfapp.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Message detail: a message opened from a push is marked read on the server and shows its
 * title and its button, which opens the office page it links to; another's attachment opens in EnclosureSeeWebViewActivity through the
 * preview service; InformationTypeActivity shows its title and closes on back.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailsActivityTest {
    private BackendServer backend;
    /**
     * NetConfig.BaseUrl is static, so the value saved here is restored in tearDown; otherwise
     * later tests would still call this stopped server.
     */
    private String baseUrl;
    /**
     * Each controller open() builds, so tearDown can take every screen through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset comes before signing in so no earlier test's user is still stored.
        TestSession.reset();
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        TestSession.signIn(backend, "13800000001", "Abc12345");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Runs what the destroyed screens posted to the main looper while the server is still up.
        shadowOf(Looper.getMainLooper()).idle();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    @Test
    public void showsDetailReadsAndOpensAttachment() {
        // The "push" jump source is what makes this open mark the message read on the server.
        InformationDetailsActivity detail = open(InformationDetailsActivity.class, new Intent()
                .putExtra("informationId", 501).putExtra("jumpSource", "push"));
        TextView title = detail.findViewById(R.id.information_details_tv1);
        // waitUntil keeps running the main looper until the server's reply has filled in the
        // title.
        waitUntil(() -> "请假审批结果".equals(title.getText().toString()));
        // Asks the backend directly, not through the app, and polls until the unread page's total
        // is 1.
        waitUntil(() -> TestSession.get(backend, "message/page/unread/message?messageId=-2&pageNum=1&pageSize=20")
                .getJSONObject("data").getIntValue("total") == 1);
        RecyclerView buttons = detail.findViewById(R.id.information_click_view_rv);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(1, buttons.getAdapter().getItemCount());
        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        buttons.measure(0, 0);
        buttons.layout(0, 0, 1000, 1000);
        buttons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galdarix.hfapp.activity.HFOnlineOfficeActivity", page.getComponent().getClassName());
        assertEquals("https://office.example/leave/501", page.getStringExtra("web_url"));

        // No jump source this time, so this open does not go through the push path.
        InformationDetailsActivity withFile = open(InformationDetailsActivity.class, new Intent().putExtra("informationId", 502));
        RecyclerView files = withFile.findViewById(R.id.information_file_rv);
        // The adapter can still be null until the reply arrives, hence the null check before
        // counting.
        waitUntil(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnclosureSeeWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("pdf", started.getStringExtra("file_suffix"));
        // The started intent is passed on unchanged, so the viewer gets the suffix and file extras
        // set by the detail screen.
        EnclosureSeeWebViewActivity viewer = open(EnclosureSeeWebViewActivity.class, started);
        String loaded = shadowOf((WebView) viewer.findViewById(R.id.enclosure_web_view)).getLastLoadedUrl();
        // Only the end of the URL is checked, leaving the preview service's prefix open; the
        // loaded URL is the failure message.
        assertTrue(loaded, loaded.endsWith("url=https://files.example/message/502.pdf"));

        InformationTypeActivity types = open(InformationTypeActivity.class, new Intent());
        assertEquals("消息", ((TextView) types.findViewById(R.id.commonality_title_title_tv)).getText().toString());
        types.findViewById(R.id.commonality_title_back_ll).performClick();
        assertTrue(types.isFinishing());
    }

    /**
     * setClass overwrites any component already in the intent; setup() runs create, start and
     * resume, and the controller is kept for tearDown.
     */
    private <A extends android.app.Activity> A open(Class<A> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
