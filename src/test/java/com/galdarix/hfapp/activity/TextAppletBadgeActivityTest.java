/*
 * Opens the home screen and waits for its schedule badge to show the server's count. It then opens
 * TextAppletBadgeActivity and checks its bound label before and after a delayed rebind. Finally it
 * types an applet message and taps the label to send it. The message travels as a sticky EventBus
 * event that the still-open home screen receives, so the home screen must be opened first, and
 * sticky events are cleared after each test.
 */
package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.bean.home.RefreshMPaasAppletFromMqttUseEventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * TextAppletBadgeActivity: its data-bound text shows the bean's name and follows it when the
 * bean is bound again; the applet JSON typed in goes out as the sticky refresh event, and the home
 * screen's schedule applet badge shows the count it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAppletBadgeActivityTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @After
    public void tearDown() {
        // Sticky events stay on the default bus after a test ends and would otherwise reach
        // screens in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void bindsNameAndTypedAppletSetsHomeBadge() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        TextView scheduleBadge = home.findViewById(R.id.home_schedule_size);
        // Waiting for the server's initial badge of 2 means the later change to 7 can only have
        // come from the event.
        TestSession.waitUntil(() -> "2".equals(scheduleBadge.getText().toString()));

        TextAppletBadgeActivity activity = screens.open(TextAppletBadgeActivity.class, new Intent());
        TextView name = activity.findViewById(R.id.tv_send_applet_json_str);
        // Idling runs the pending binding so the first name is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("测试绑定", name.getText().toString());

        // Advancing the main looper's clock by five seconds runs the delayed rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("我改动了！！！！", name.getText().toString());

        String typed = "{\"content\": {\"appId\": \"2021999999999999\", \"appletUrl\": \"hfmpaas://2021999999999999/pages/schedule/index\","
                + " \"appletName\": \"日程\", \"pushDateTime\": 1765000000001, \"isShowBadge\": true, \"badgeShowType\": 10,"
                + " \"badgeSize\": \"7\", \"isSupportTotal\": true, \"status\": 1}, \"type\": 1}";
        ((EditText) activity.findViewById(R.id.et_applet_json_str)).setText(typed);
        // Tapping the name sends the typed JSON and closes the screen.
        name.performClick();
        assertTrue(activity.isFinishing());
        RefreshMPaasAppletFromMqttUseEventBusMessage event =
                EventBus.getDefault().getStickyEvent(RefreshMPaasAppletFromMqttUseEventBusMessage.class);
        // The sent content equals the typed text with every space removed.
        assertEquals(typed.replace(" ", ""), event.getContent());

        // Idling lets the home screen handle the event before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", scheduleBadge.getText().toString());
    }
}
