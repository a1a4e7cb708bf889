package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.RefreshMPaasAppletFromMqttUseEventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * X4 TextAppletBadgeActivity: its data-bound text shows the bean's name and follows it when the
 * bean is bound again; tapping the text posts the typed applet JSON as the sticky refresh event.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAppletBadgeActivityTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void bindsNameAndPostsTypedJson() {
        TextAppletBadgeActivity activity = Robolectric.buildActivity(TextAppletBadgeActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_send_applet_json_str);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("测试绑定", name.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("我改动了！！！！", name.getText().toString());

        ((EditText) activity.findViewById(R.id.et_applet_json_str)).setText("{\"type\": 1}");
        name.performClick();
        RefreshMPaasAppletFromMqttUseEventBusMessage event =
                EventBus.getDefault().getStickyEvent(RefreshMPaasAppletFromMqttUseEventBusMessage.class);
        assertEquals("{\"type\":1}", event.getContent());
        assertTrue(activity.isFinishing());
    }
}
