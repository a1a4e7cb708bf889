/*
 * Drives the app's MQTT path end to end under Robolectric: a local backend issues sign-in and MQTT
 * tokens, and a local broker checks client credentials against that backend. HomeActivity and
 * MqttAndroidClientService then run against both. setUp points NetConfig.BaseUrl and the
 * hfapp.mqttUrl property at these servers before any activity or service is built, and tearDown
 * restores them. Each test publishes JSON on the broker, then polls with TestSession.waitUntil
 * until the effect shows up. The effects read back through the private helpers are sticky EventBus
 * events, broadcasts carrying notifyUserInfo, dialog text, the often-used applet cache, a changed
 * token or the login screen.
 */
package com.galdarix.hfapp.mqttclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.DataIncitorEvenBus;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.model.appletdata.DataBackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import mqttbroker.MqttBroker;

/**
 * HomeActivity binds the MQTT service for a user with an MQTT key; the service connects to the broker
 * with the token the backend issued and subscribes the five topics; a message on each topic does what
 * MessageArrivedCallableImpl says on the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttAndroidClientServiceTest {
    private BackendServer backend;
    private MqttBroker broker;
    /**
     * NetConfig.BaseUrl as it was before setUp, put back in tearDown so later tests in the same
     * process see the original value.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // Port 0 lets the backend take any free port; the real address is read back through
        // baseUrl().
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        // The broker asks the backend's realtime part through checkMqtt whether a client may
        // connect, so only credentials that backend knows are accepted.
        broker = MqttBroker.start(0, backend.realtime::checkMqtt);
        System.setProperty("hfapp.mqttUrl", broker.url());
    }

    @After
    public void tearDown() {
        // Undone in reverse order of setUp, property first and backend last.
        System.clearProperty("hfapp.mqttUrl");
        broker.stop();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    @Test
    public void eachTopicReachesTheRunningApp() {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = TestSession.signIn(backend, "13800000001", "Abc12345");
        // the server's own popup was shown to this user before: only the MQTT notice pops up
        assertEquals(0, TestSession.get(backend, "message/popup/update?msgIds=502").getIntValue("code"));
        // The stored uniqueid is 38 characters, but the client id awaited below holds only its
        // first 32, so the test passes only if the "-extra" tail is left out of the id.
        SharedPrefrenceUtils.saveString(app, "uniqueid", "0123456789abcdef0123456789abcdef-extra");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Both the applet data manager and a non-empty often-used list must exist before going on,
        // because the refresh_hfmpaas step later reads the first entry of that list.
        TestSession.waitUntil(() -> HFAppletDataManager.instance.get() != null && often().size() > 0);
        // HomeActivity binds the service; the service is started as Android would on that bind
        assertTrue(shadowOf(app).getBoundServiceConnections().get(0) instanceof MqttStateServiceConnection);
        // the stored MQTT token is 30 days old: the service fetches a new one before connecting
        SharedPrefrenceUtils.saveLong(app, "currentTimeCheckMqttToken", System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        // Only create() is driven, not a start or bind, so the broker connection and subscriptions
        // awaited next must come from onCreate.
        ServiceController<MqttAndroidClientService> service = Robolectric.buildService(MqttAndroidClientService.class).create();
        // Five subscriptions match the five topics published below; waiting for them keeps the
        // first publish from reaching a broker with no subscriber.
        TestSession.waitUntil(() -> broker.clients().contains("GID_PLACEHOLDER@@@1001_0123456789abcdef0123456789abcdef")
                && broker.subscriptions() >= 5);
        // The MQTT token held now differs from the one sign-in returned, which shows the refresh
        // triggered by the 30-day-old check time happened.
        assertNotEquals(user.getString("mqttToken"), UserDataStore.getInstance().getUserInfo().getMqttToken());

        // pt is one minute ahead of now, so these messages count as current; the schedule_todo
        // message with pt 1 below is the stale counterpart.
        long pt = System.currentTimeMillis() + 60_000;
        broker.publish("rc_indicator", "{\"content\":{\"in\":\"7\",\"tf\":\"2\"}}");
        // The indicator is posted as a sticky event, so it can still be read after delivery; its
        // in value 7 comes from the string "7".
        TestSession.waitUntil(() -> EventBus.getDefault().getStickyEvent(DataIncitorEvenBus.class) != null);
        assertEquals(7, (int) EventBus.getDefault().getStickyEvent(DataIncitorEvenBus.class).getMqttArrivedIncitorBean().getContent().getIn());

        broker.publish("normal_notice", "{\"type\":1,\"pt\":" + pt + ",\"content\":{\"messageId\":901,\"title\":\"停电通知\","
                + "\"body\":\"今晚停电\",\"showType\":2,\"url\":\"{\\\"type\\\":1,\\\"confirmBtn\\\":{\\\"name\\\":\\\"知道了\\\"}}\"}}");
        // messageId is the string "901" here, naming the same notice as the number 901 above; type
        // 3 marks it read.
        broker.publish("normal_notice", "{\"type\":3,\"pt\":" + pt + ",\"content\":{\"messageId\":\"901\"}}");
        broker.publish("schedule_todo", "{\"type\":1,\"pt\":" + pt + ",\"content\":{\"approveId\":501}}");
        broker.publish("schedule_todo", "{\"type\":2,\"pt\":" + pt + ",\"content\":{\"approves\":[{\"approveId\":501}]}}");
        broker.publish("schedule_todo", "{\"type\":3,\"pt\":" + pt + ",\"content\":{\"approveId\":502}}");
        // A second identical delete of approve 502: the expected list has only one
        // DELETEAPPROVEWITHID, so the repeat adds no broadcast.
        broker.publish("schedule_todo", "{\"type\":3,\"pt\":" + pt + ",\"content\":{\"approveId\":502}}");
        // pt 1 is a time long past, and no broadcast for approve 503 appears in the list below, so
        // a message this old is dropped.
        broker.publish("schedule_todo", "{\"type\":1,\"pt\":1,\"content\":{\"approveId\":503}}");
        TestSession.waitUntil(() -> broadcasts(app).size() >= 5);
        assertEquals(List.of("UPDATENOTICE", "READMESSAGE", "UPDATESCHEDULE", "DELETEAPPROVES", "DELETEAPPROVEWITHID"), broadcasts(app));
        // The showType 2 notice also opens a dialog, which is found by its title among the
        // dialog's texts.
        TestSession.waitUntil(() -> text(ShadowDialog.getLatestDialog()).contains("停电通知"));

        // an applet changed on the server: the often-used applet in the cache is replaced
        broker.publish("refresh_hfmpaas", "{\"content\":{\"appId\":\"2021000000000101\",\"appletName\":\"请假新版\","
                + "\"appletUrl\":\"hfmpaas://2021000000000101/pages/index/index\",\"pushDateTime\":\"" + pt + "\"}}");
        // Waits until the first often-used applet read through often() carries the appletName
        // pushed in the message.
        TestSession.waitUntil(() -> often().get(0).getAppletName().equals("请假新版"));

        // password changed 89 days ago: the reminder dialog
        long changed = System.currentTimeMillis() - 89L * 24 * 60 * 60 * 1000 - 60_000;
        // lastPasswordUpdate is floored to a whole day (86,400,000 ms). changed is 89 days and one
        // minute back, and flooring moves it back by up to one more day. The age the app sees
        // therefore lies between 89 days plus a minute and 90 days plus a minute.
        broker.publish("deal_mqtt", "{\"content\":{\"state\":2,\"lastPasswordUpdate\":\"" + (changed - changed % 86_400_000L) + "\"}}");
        TestSession.waitUntil(() -> text(ShadowDialog.getLatestDialog()).contains("过期"));

        // state 3: a new app token from the backend, which the backend then accepts
        String oldToken = user.getString("token");
        broker.publish("deal_mqtt", "{\"content\":{\"state\":3}}");
        // State 3 replaces the app token in UserDataStore, so the test waits until it no longer
        // equals the sign-in token.
        TestSession.waitUntil(() -> !oldToken.equals(UserDataStore.getInstance().getUserInfo().getToken()));
        // A code of 0 here shows the backend still answers this request after the token change.
        assertEquals(0, TestSession.get(backend, "backend/get/new/version").getIntValue("code"));

        // state 1: the app checks its token; the backend no longer knows it, so the user is signed out
        backend.tokens.clear();
        broker.publish("deal_mqtt", "{\"content\":{\"state\":1}}");
        // The AtomicReference lets the polling lambda keep its match between calls, since a lambda
        // cannot assign a local variable.
        AtomicReference<Intent> next = new AtomicReference<>();
        TestSession.waitUntil(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity consumes each intent, so every poll drains what has started
            // since the last one and stops at the first PasswordLoginActivity intent, skipping any
            // other activity.
            while (started != null && next.get() == null) {
                if (started.getComponent() != null && PasswordLoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next.set(started);
                }
                started = shadowOf(app).getNextStartedActivity();
            }
            return next.get() != null;
        });
        // The service is destroyed before the activity, and the activity goes through pause and
        // stop before destroy.
        service.destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void aNoticeThatCannotShowLetsTheNextOneShow() {
        TestSession.signIn(backend, "13800000001", "Abc12345");
        assertEquals(0, TestSession.get(backend, "message/popup/update?msgIds=502").getIntValue("code"));
        SharedPrefrenceUtils.saveString(RuntimeEnvironment.getApplication(), "uniqueid", "0123456789abcdef0123456789abcdef-extra");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ServiceController<MqttAndroidClientService> service = Robolectric.buildService(MqttAndroidClientService.class).create();
        // Only the subscriptions are awaited here; the client id is checked in the other test.
        TestSession.waitUntil(() -> broker.subscriptions() >= 5);

        // a two-button notice that names no cancel button, then a whole one
        long pt = System.currentTimeMillis() + 60_000;
        // The url field's type 2 calls for two buttons but names only confirmBtn, so this notice
        // has no cancel button to build.
        broker.publish("normal_notice", "{\"type\":1,\"pt\":" + pt + ",\"content\":{\"messageId\":901,\"title\":\"停电通知\","
                + "\"body\":\"今晚停电\",\"showType\":2,\"url\":\"{\\\"type\\\":2,\\\"confirmBtn\\\":{\\\"name\\\":\\\"知道了\\\"}}\"}}");
        broker.publish("normal_notice", "{\"type\":1,\"pt\":" + pt + ",\"content\":{\"messageId\":902,\"title\":\"停水通知\","
                + "\"body\":\"明早停水\",\"showType\":2,\"url\":\"{\\\"type\\\":1,\\\"confirmBtn\\\":{\\\"name\\\":\\\"知道了\\\"}}\"}}");
        // Passing means the first notice did not block the queue: the second notice's title
        // reaches a showing dialog.
        TestSession.waitUntil(() -> text(ShadowDialog.getLatestDialog()).contains("停水通知"));
        service.destroy();
        home.pause().stop().destroy();
    }

    /**
     * Returns only what the listener delivered before the call returned; a failure or a later
     * answer leaves the list empty, which the waitUntil callers treat as not ready yet.
     */
    private static List<HFAppletBean> often() {
        List<HFAppletBean> often = new ArrayList<>();
        HFAppletDataManager.instance.get().getOftenAppletData(false, "", new DataBackListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(Object list) {
                if (list != null) {
                    often.addAll((List<HFAppletBean>) list);
                }
            }

            @Override
            public void failure(int code, String msg) {
            }
        });
        return often;
    }

    /** The actions of the app-internal broadcasts sent so far (those carrying the MQTT content). */
    private static List<String> broadcasts(Application app) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only intents with a notifyUserInfo extra count, and each must carry it as a non-null
            // string; the app's other broadcasts are ignored.
            if (intent.hasExtra("notifyUserInfo")) {
                assertNotNull(intent.getStringExtra("notifyUserInfo"));
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    /**
     * Returns an empty string when there is no dialog or the latest one is hidden, so waitUntil
     * keeps polling instead of failing.
     */
    private static String text(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text and a newline and searches ViewGroups
     * child by child; a view that is both is read first and then descended.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
