/*
 * Robolectric tests that drive push handling end to end against a local backend. setUp points the
 * static NetConfig.BaseUrl at a fresh BackendServer and signs a user in, and tearDown puts the old
 * URL back. The first test runs PushTask, then sends broadcasts built by sdkEvent for a
 * registration, an arrival and an opened notice. It also opens a vendor-channel notice through
 * TransferActivity and checks what each one starts, uploads or logs. The second test feeds JSON
 * native links through openVendorNotice and checks which screen opens with which extras, or that
 * nothing opens.
 */
package com.android.jgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.Frame.tasks.PushTask;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.SplashActivity;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.TransferActivity;
import com.galdarix.hfapp.activity.information.InformationDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Push started by PushTask; a registration, a message and opened notifications delivered the way the
 * SDK hands them to JGPushReceiver (or, from a vendor channel, to TransferActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class JGPushReceiverTest {
    /**
     * Started fresh for each test and stopped in tearDown, so no registered devices carry over
     * between tests.
     */
    private BackendServer backend;
    /**
     * The NetConfig.BaseUrl value from before the test, kept so tearDown can restore the static
     * field; otherwise later tests would keep calling a stopped server.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // Port 0 lets the system pick any free port, which baseUrl() then reports.
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        // Swapped before signing in, so requests the app builds from NetConfig.BaseUrl reach the
        // local backend.
        NetConfig.BaseUrl = backend.baseUrl();
        TestSession.signIn(backend, "13800000001", "Abc12345");
    }

    @After
    public void tearDown() {
        // Restored before stopping the server, which is the reverse of the order in setUp.
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    /**
     * Builds the broadcast the way JPushMessageReceiver reads it: its action, a package that
     * limits delivery to this app, the package name as category, and the event kind in
     * EXTRA_EVENT. Callers add the payload extra themselves.
     */
    private static Intent sdkEvent(String event) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_EVENT, event);
        return intent;
    }

    /**
     * Gives every notice the same id, title and content and varies only notificationExtras, a JSON
     * string whose "url" decides where an open goes.
     */
    private static NotificationMessage notification(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = "20001";
        message.notificationTitle = "审批提醒";
        message.notificationContent = "您有一条新的审批";
        message.notificationExtras = extras;
        return message;
    }

    @Test
    public void registrationMessageAndOpenedNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Run before any SDK event is sent; the arrival check below looks for a log line under the
        // "PushTask" tag.
        new PushTask().run();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        // registration: the id reaches the backend for the signed-in user
        Intent registration = sdkEvent(JPushMessageReceiver.EVENT_REGISTRATION);
        registration.putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, "1a0018970a8b2c3d");
        app.sendBroadcast(registration);
        // Polled rather than checked once, since delivery and upload finish after sendBroadcast
        // returns.
        TestSession.waitUntil(() -> backend.realtime.devices("13800000001").contains("1a0018970a8b2c3d"));

        // a message arrives: handed to the app's arrival listener
        Intent arrived = sdkEvent(JPushMessageReceiver.EVENT_NOTIFICATION_RECEIVED);
        // An empty url: only arrival is handled here, so no link needs to be followed.
        arrived.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, notification("{\"url\":\"\"}"));
        app.sendBroadcast(arrived);
        TestSession.waitUntil(() -> ShadowLog.getLogsForTag("PushTask").stream().anyMatch(l -> l.msg.contains("审批提醒")));

        // opened from a vendor channel while the app runs: TransferActivity -> GotoAppletOrWeb (system browser link)
        Intent vendor = new Intent(app, TransferActivity.class);
        vendor.putExtra("JMessageExtra", "{\"msg_id\":\"20002\",\"rom_type\":2,\"n_title\":\"t\",\"n_content\":\"c\","
                + "\"n_extras\":{\"url\":\"hfbrowser://open?url=https%3A%2F%2Fnews.example%2Fa\"}}");
        // Empties the started-activity queue so that the next getNextStartedActivity returns only
        // what TransferActivity starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the home screen started
        }
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, vendor).setup().get();
        // TransferActivity only routes and then finishes itself; it shows nothing of its own.
        assertTrue(transfer.isFinishing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/a", view.getDataString());

        // opened from the JPush channel after the app's screens are gone: the app starts with pushjump
        home.pause().stop().destroy();
        Intent opened = sdkEvent(JPushMessageReceiver.EVENT_NOTIFICATION_OPENED);
        opened.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, notification("{\"url\":\"hfmpaas://2021000000000101/pages/index/index\"}"));
        app.sendBroadcast(opened);
        TestSession.waitUntil(() -> {
            // Peeks instead of taking, so the same intent is still queued for the extra check
            // after the wait.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("hfmpaas://2021000000000101/pages/index/index", shadowOf(app).getNextStartedActivity().getStringExtra("pushjump"));
    }

    /** A vendor-channel notice opened while the app runs, carrying a JSON link. */
    private static TransferActivity openVendorNotice(String link) {
        // The link goes into n_extras.url as a JSON string. Its quotes are backslash-escaped, so a
        // JSON-object link such as {"scheme":"hfnative"} stays one string value.
        Intent vendor = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class);
        vendor.putExtra("JMessageExtra", "{\"msg_id\":\"20003\",\"rom_type\":2,\"n_title\":\"t\",\"n_content\":\"c\","
                + "\"n_extras\":{\"url\":\"" + link.replace("\"", "\\\"") + "\"}}");
        return Robolectric.buildActivity(TransferActivity.class, vendor).setup().get();
    }

    @Test
    public void openedNativeNoticesWithPlainParams() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Drops the home screen's starts so that the assertions below only see what each notice
        // opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the home screen started
        }

        // a message id given as a number opens that message's details
        assertTrue(openVendorNotice("{\"scheme\":\"hfnative\",\"host\":\"native\","
                + "\"params\":{\"android\":\"informationDetail\",\"messageId\":5}}").isFinishing());
        // A numeric messageId 5 in params arrives as the int extra informationId 5 on
        // InformationDetailsActivity.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("informationId", 0));

        // a native jump without a page name, or a web view without params, opens nothing
        assertTrue(openVendorNotice("{\"scheme\":\"hfnative\",\"host\":\"native\",\"params\":{\"id\":\"1\"}}").isFinishing());
        assertTrue(openVendorNotice("{\"scheme\":\"hfnative\",\"host\":\"webview\"}").isFinishing());
        // One null check covers both notices above, since neither may leave a started activity in
        // the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
