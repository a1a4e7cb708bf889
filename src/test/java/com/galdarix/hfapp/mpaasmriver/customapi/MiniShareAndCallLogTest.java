/*
 * Calls the share and call-log bridge actions on an applet page and checks their answers. setUp
 * resets the session and closes applets left running before it starts the applet and finds its
 * page. tearDown closes the applets and resets the session again. The share test builds a real PNG
 * data URL with png() and checks the share panel dialog, the refusal messages and the toast. The
 * call-log test fills CallLog rows and reads one number's calls within a time window.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import devicecalendar.CalendarProvider;

/**
 * The share and call-log APIs an applet page calls, answering with what their code computes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniShareAndCallLogTest {

    private static final String APP_ID = "2021000000000001";
    private Page page;

    @Before
    public void setUp() {
        TestSession.reset();
        // Any applet left running in the process is closed before this class starts its own.
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        Robolectric.buildActivity(Activity.class).setup();
        HFMriverAppletManager.getInstance().startApplet(APP_ID, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        page = RVProxy.get(AppManager.class).findAppByAppId(APP_ID).getActivePage();
    }

    @After
    public void tearDown() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        TestSession.reset();
    }

    /**
     * Draining the main looper after the bridge call lets answers posted there reach the list
     * before it is returned.
     */
    private List<JSONObject> call(String action, JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(page, action, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    private static JSONObject params(String json) {
        return JSONObject.parseObject(json);
    }

    /**
     * An 8×8 blue ARGB bitmap is compressed to PNG and encoded with Base64.NO_WRAP, so the data
     * URL is one line after the comma.
     */
    private static String png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void imagesAndMiniProgramCardsAreSharedToWeChat() {
        JSONObject image = params("{\"title\":\"海报\",\"myprop\":\"img_share\"}");
        image.put("query", params("{\"imageData\":\"" + png() + "\"}"));
        // A valid image answers with result_code 1 and opens a share panel dialog.
        assertEquals(1, call("shareBase64Img", image).get(0).getIntValue("result_code"));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.dismiss();
        // imageData with no comma, and so no data-URL header, is refused with a message.
        image.put("query", params("{\"imageData\":\"no-comma\"}"));
        assertEquals("图片参数异常", call("shareBase64Img", image).get(0).getString("msg"));
        // With myprop set to card_share, the same parameters are refused with a different message,
        // so the action branches on myprop.
        image.put("myprop", "card_share");
        assertEquals("获取参数异常", call("shareBase64Img", image).get(0).getString("msg"));

        // a mini-program card: refused while incomplete; complete, it goes to WeChat, not installed here
        JSONObject card = params("{\"userName\":\"gh_0123456789ab\",\"path\":\"pages/index\",\"title\":\"报销\"}");
        assertEquals("微信小程序预览图为空", call("hfShareWXMiniProgram", card).get(0).getString("msg"));
        // A data-URL header with an empty payload gets a different message from a missing image.
        card.put("hdImageData", "data:image/png;base64,");
        assertEquals("微信小程序预览图参数错误", call("hfShareWXMiniProgram", card).get(0).getString("msg"));
        card.put("hdImageData", png());
        // A complete card sends no answer; a toast shows instead.
        assertTrue(call("hfShareWXMiniProgram", card).isEmpty());
        // The toast uses a custom view, so its text is read from R.id.toast_text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("目前未安装微信,请安装后再重试", toast.getText().toString());
    }

    /**
     * Inserts one CallLog row with an empty cached name through the app's content resolver.
     */
    private static void logCall(Application app, String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.CACHED_NAME, "");
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Test
    public void callLogIsReadBetweenTwoTimesForOneNumber() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Registers CalendarProvider under CallLog.AUTHORITY, so both the inserts below and the
        // API's query reach that provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CallLog.AUTHORITY);
        logCall(app, "13800000001", CallLog.Calls.INCOMING_TYPE, 1800000000000L, 60);
        logCall(app, "13800000002", CallLog.Calls.OUTGOING_TYPE, 1800000100000L, 30);
        logCall(app, "13800000001", CallLog.Calls.MISSED_TYPE, 1800000200000L, 0);
        logCall(app, "13800000001", CallLog.Calls.OUTGOING_TYPE, 1800009000000L, 90);

        // The window runs from 1800000000000 to 1800001000000 for number …0001. It holds the
        // incoming row at the begin time (so begin is inclusive) and the missed row 200000 ms
        // later. It excludes the other number's row and the row at +9000000, which falls after the
        // end time.
        JSONObject answer = call("getCallLog", params("{\"phone\":\"13800000001\",\"beginTime\":1800000000000,\"endTime\":1800001000000}")).get(0);
        assertEquals(1, answer.getIntValue("result_code"));
        JSONArray calls = answer.getJSONObject("content").getJSONArray("calls");
        assertEquals(2, calls.size());
        // The calls come newest first: the later missed call precedes the 60-second incoming one.
        assertEquals(CallLog.Calls.MISSED_TYPE, calls.getJSONObject(0).getIntValue("type"));
        assertEquals(60, calls.getJSONObject(1).getLongValue("duration"));
        // With no phone or times given, all four rows are returned.
        assertEquals(4, call("getCallLog", new JSONObject()).get(0).getJSONObject("content").getJSONArray("calls").size());
    }
}
