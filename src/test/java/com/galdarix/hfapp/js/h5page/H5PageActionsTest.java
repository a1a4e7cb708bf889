/*
 * Exercises the H5 actions a page sends by calling each one on the page opened in setUp. It checks
 * the JSON answers the page records, the pages that open or close, and what gets written to
 * content providers. Actions that answer on the main looper go through call, which idles the
 * looper and insists on exactly one new answer; the location action answers asynchronously and is
 * polled with TestSession.waitUntil instead. The calendar tests install a calendar provider and
 * grant calendar permissions, and the location test fakes a GPS fix. tearDown closes the apps
 * through finishApps(null) and clears the static listener and location manager, so tests don't
 * leak state into one another.
 */
package com.galdarix.hfapp.js.h5page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.map.AmapActivity;
import com.galdarix.hfapp.js.LocalStoreAppletParamsUtil;
import com.galdarix.hfapp.manager.hflocationmanager.HFLocationManager;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import devicecalendar.CalendarProvider;

/**
 * The applet/page, share, calendar and location actions an H5 page sends, through the H5
 * container stand-in to the app's executors, answering with what their code computes.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PageActionsTest {

    /**
     * Kept so the location test can read the map activity that getGDLocal starts from it.
     */
    private FragmentActivity activity;
    /**
     * The page opened in setUp; most calls go to it, though some steps call pages opened later.
     */
    private H5ServiceImpl.Page page;

    @Before
    public void setUp() {
        // The user is stored before the activity and page exist.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page only opens after the activity is set up, so it has a foreground activity.
        page = open("https://h5.example.com/index.html");
    }

    @After
    public void tearDown() {
        // Passing null closes the container's open apps, including any started by startAppletById.
        H5ServiceImpl.getInstance().finishApps(null);
        // Clears the static click listener that getGDLocal installs, so a later map activity can't
        // answer a page that no longer exists.
        AmapActivity.setSetNotarizeLocationClickListener(null);
        // Drops the static manager, which keeps location state between uses, so the next test
        // builds a new one.
        HFLocationManager.locationManager = null;
    }

    /**
     * Opens a URL and returns whichever page ends up on top, which is the one just started.
     */
    private static H5ServiceImpl.Page open(String url) {
        MPNebula.startUrl(url);
        return top();
    }

    /**
     * Returns null once no H5 page is open; the applet test relies on this after finishAllApplets.
     */
    private static H5ServiceImpl.Page top() {
        return (H5ServiceImpl.Page) H5ServiceImpl.getInstance().getTopH5Page();
    }

    /**
     * Wraps a synchronous action: the call must be handled, the main looper is drained, and
     * exactly one answer must be added; a missing or second answer fails with the action's name as
     * the message.
     */
    private JSONObject call(String action, JSONObject params) {
        int before = page.getResults().size();
        assertTrue(action + " not handled", page.call(action, params));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(action, before + 1, page.getResults().size());
        return page.getResults().get(before);
    }

    /**
     * Parses JSON text into the parameter object an action receives.
     */
    private static JSONObject params(String json) {
        return JSONObject.parseObject(json);
    }

    /**
     * Builds a square PNG data URL; the seeded Random(7) makes the noisy image the same on every
     * run.
     */
    private static String pngDataUrl(int size, boolean noisy) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(7);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // OR-ing with 0xFF000000 forces the alpha byte to opaque, so random pixels never
                // turn transparent.
                bitmap.setPixel(x, y, noisy ? random.nextInt() | 0xFF000000 : Color.RED);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 on one line, and the "data:image/png;base64," prefix gives the
        // comma that the share action splits on.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void appletsArePagesStartedAndClosedAndTheTitleBarToggled() {
        // the page's title bar, hidden and shown again; no answer
        View bar = page.getH5TitleBar().getContentView();
        assertTrue(page.call("hiddenNavigationBar", params("{\"hidden\":true}")));
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(page.call("hiddenNavigationBar", params("{\"hidden\":false}")));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The title-bar action records no result at all, which is why call is not used here.
        assertTrue(page.getResults().isEmpty());

        // applets open as H5 apps with the page's params, the query kept for getCacheParam
        assertTrue(page.call("startAppletById", params("{\"targetId\":\"h5app1\",\"param\":{\"query\":\"x=1\",\"n\":2}}")));
        H5ServiceImpl.Page first = top();
        assertEquals("h5app1", first.getParams().getString("appId"));
        assertEquals(2, first.getParams().getInt("n"));
        assertEquals("x=1", LocalStoreAppletParamsUtil.getValue("h5app1"));
        assertTrue(page.call("startAppletById", params("{\"targetId\":\"h5app2\",\"param\":{}}")));
        H5ServiceImpl.Page second = top();

        // one closed by its id, the others stay
        assertTrue(second.call("finishAppletById", params("{\"targetId\":\"h5app1\"}")));
        assertTrue(first.isExited());
        assertFalse(second.isExited());
        // a page closes itself
        assertTrue(second.call("closeTopWebVC", new JSONObject()));
        assertTrue(second.isExited());
        assertFalse(page.isExited());

        // all apps closed, the calling page's too
        assertTrue(page.call("startAppletById", params("{\"targetId\":\"h5app3\",\"param\":{}}")));
        H5ServiceImpl.Page third = top();
        // Called from the first page, finishAllApplets exits the applet it started and the caller
        // itself, leaving no top page.
        assertTrue(page.call("finishAllApplets", new JSONObject()));
        assertTrue(third.isExited());
        assertTrue(page.isExited());
        assertEquals(null, top());
    }

    @Test
    public void imagesAndMiniProgramsAreSharedToWeChat() {
        // a link with its picture: the share panel opens, which finds no WeChat
        assertTrue(page.call("shareTinyAppMsg", params("{\"title\":\"审批\",\"desc\":\"请查看\",\"myprop\":\"card_share\",\"query\":\"https://img.example.com/a.png\"}")));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.dismiss();

        String png = pngDataUrl(8, false);
        JSONObject image = new JSONObject();
        image.put("myprop", "img_share");
        image.put("query", params("{\"imageData\":\"" + png + "\"}"));
        // An 8 by 8 solid-red PNG decodes and gives result_code 1.
        assertEquals(1, call("shareBase64Img", image).getIntValue("result_code"));
        // Without a comma there is no Base64 part after the data-URL header, so the action answers
        // with an error message instead.
        image.put("query", params("{\"imageData\":\"no-comma\"}"));
        assertEquals("获取参数异常", call("shareBase64Img", image).getString("msg"));

        // a mini-program card: checked in order, then sent only where WeChat is installed
        JSONObject card = params("{\"title\":\"报销\",\"path\":\"pages/index\",\"miniprogramType\":0}");
        assertEquals("微信小程序原始ID为空", call("hfShareWXMiniProgram", card).getString("msg"));
        card.put("userName", "gh_0123456789ab");
        assertEquals("微信小程序预览图为空", call("hfShareWXMiniProgram", card).getString("msg"));
        // 400 by 400 random opaque pixels compress poorly, so this PNG is far larger than the 8 by
        // 8 solid one and trips the size check.
        card.put("hdImageData", pngDataUrl(400, true));
        assertEquals("微信小程序预览图太大", call("hfShareWXMiniProgram", card).getString("msg"));
        card.put("hdImageData", png);
        // miniprogramType 3 is rejected; 2 passes, and only the installed-app check is left, which
        // fails under the test runtime.
        card.put("miniprogramType", 3);
        assertEquals("miniprogramType参数错误", call("hfShareWXMiniProgram", card).getString("msg"));
        card.put("miniprogramType", 2);
        JSONObject noWeChat = call("hfShareWXMiniProgram", card);
        assertEquals(0, noWeChat.getIntValue("result_code"));
        assertEquals("未安装微信", noWeChat.getString("msg"));
    }

    @Test
    public void calendarEventsAreAddedChangedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The provider is registered under "com.android.calendar", the authority that the events
        // and reminders URIs below use.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // an H5 event needs its place
        assertEquals("增加日程失败", call("addCalenderEvent", params("{\"title\":\"评审\",\"startDate\":\"1800000000000\","
                + "\"endDate\":\"1800003600000\",\"recurrenceEndDate\":\"0\"}")).getString("msg"));
        assertEquals("日程添加成功", call("addCalenderEvent", params("{\"title\":\"评审\",\"location\":\"二楼\","
                + "\"startDate\":\"1800000000000\",\"endDate\":\"1800003600000\",\"recurrenceEndDate\":\"0\"}")).getString("msg"));

        // A second event at startDate + 90,000,000 ms (25 hours) serves as the one deleted later.
        call("addCalenderEvent", params("{\"title\":\"周报\",\"location\":\"三楼\",\"startDate\":\"1800090000000\","
                + "\"endDate\":\"1800093600000\",\"recurrenceEndDate\":\"0\"}"));

        // The old event is matched by title and startDate; the new start is 172,800,000 ms (two
        // days) later and keeps the one-hour length.
        JSONObject changed = call("changeCalenderEvent", params("{\"old\":{\"title\":\"评审\",\"startDate\":\"1800000000000\"},"
                + "\"new\":{\"title\":\"评审改期\",\"startDate\":\"1800172800000\",\"endDate\":\"1800176400000\",\"recurrenceEndDate\":\"0\"}}"));
        assertEquals("日程修改成功", changed.getString("msg"));
        Uri events = Uri.parse("content://com.android.calendar/events");
        // Exactly one row with the new title, holding the new DTSTART, shows the event was changed
        // rather than added alongside.
        try (Cursor cursor = app.getContentResolver().query(events, new String[]{CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART}, "title = ?", new String[]{"评审改期"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1800172800000L, cursor.getLong(1));
        }

        // deleted whichever other events the calendar holds; once only
        String weekly = "{\"title\":\"周报\",\"startDate\":\"1800090000000\"}";
        // The second delete of the same event finds nothing and answers with the failure message.
        assertEquals("日程删除成功", call("delCalenderEvent", params(weekly)).getString("msg"));
        assertEquals("删除日程失败", call("delCalenderEvent", params(weekly)).getString("msg"));
        try (Cursor cursor = app.getContentResolver().query(events, new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            // Only the renamed event is left, so the delete removed just the matching event.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void calendarEventWithoutRepeatEndAndWeeklyEventWithReminders() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // a one-off event needs no repeat end; a change without its new event is answered
        assertEquals("日程添加成功", call("addCalenderEvent", params("{\"title\":\"评审\",\"location\":\"二楼\","
                + "\"startDate\":\"1800000000000\",\"endDate\":\"1800003600000\"}")).getString("msg"));
        // No "new" object is given, so the change answers with its failure message instead of
        // touching the event.
        assertEquals("更改日程失败", call("changeCalenderEvent", params("{\"old\":{\"title\":\"评审\",\"startDate\":\"1800000000000\"}}"))
                .getString("msg"));

        // a weekly event keeps its weekdays, its end and each of its reminders
        assertEquals("日程添加成功", call("addCalenderEvent", params("{\"title\":\"周会\",\"location\":\"三楼\","
                + "\"startDate\":\"1800000000000\",\"endDate\":\"1800003600000\",\"recurrenceEndDate\":\"1802592000000\",\"alarms\":[600,1800],"
                + "\"recurrenceRules\":[{\"recurrenceFrequency\":\"weeks\",\"interval\":1,\"weeks\":[\"MO\",\"WE\"]}]}")).getString("msg"));
        try (Cursor event = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.RRULE}, "title = ?", new String[]{"周会"}, null)) {
            assertTrue(event.moveToFirst());
            // The rule turns "weeks" into FREQ=WEEKLY, keeps interval and weekdays, adds WKST=SU,
            // and writes the end instant as UTC in UNTIL.
            assertEquals("FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,WE;WKST=SU;UNTIL=20270214T080000Z", event.getString(1));
            try (Cursor reminders = app.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"),
                    null, "event_id = ?", new String[]{event.getString(0)}, null)) {
                // Two alarms give two reminder rows for this event's id.
                assertEquals(2, reminders.getCount());
            }
        }
    }

    /**
     * Fakes a GPS fix: both location permissions granted, the GPS provider enabled, and a
     * last-known location stamped with the current time.
     */
    private static void fix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void deviceLocationAndMapPickedPoint() {
        fix(39.908722, 116.397499);
        // The manager is cleared after the fix, so the next one created reads the fix just set.
        HFLocationManager.locationManager = null;
        int before = page.getResults().size();
        assertTrue(page.call("getNativeLocation", new JSONObject()));
        // The location answer arrives off the main looper, so the test polls instead of using
        // call.
        TestSession.waitUntil(() -> page.getResults().size() > before);
        JSONObject located = page.getResults().get(before);
        assertEquals(true, located.getBooleanValue("result_code"));
        JSONObject here = located.getJSONObject("content");
        assertEquals(39.908722, here.getDoubleValue("latitude"), 1e-6);
        assertEquals(116.397499, here.getDoubleValue("longitude"), 1e-6);
        // City and province come from the coordinates, not from the fix, which carries only
        // latitude, longitude and time.
        assertEquals("北京市", here.getString("city"));
        // a province the same as its city is left out
        assertEquals("", here.getString("province"));

        // the map opens with the page's options; the picked point answers the page and goes to the top page
        assertTrue(page.call("getGDLocal", params("{\"searchEnabled\":false}")));
        // getGDLocal starts the map through the activity from setUp, so its shadow holds the
        // intent; searchEnabled false is passed through and the tool bar defaults to shown.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(AmapActivity.class.getName(), map.getComponent().getClassName());
        assertFalse(map.getBooleanExtra("searchEnabled", true));
        assertTrue(map.getBooleanExtra("toolBarIsShow", false));
        // Both counts are taken before the picker is built, so the answer and the event it sends
        // can be located afterwards.
        int results = page.getResults().size();
        int events = page.getEvents().size();
        AmapActivity picker = Robolectric.buildActivity(AmapActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the confirm view fires the listener that getGDLocal installed, which both
        // answers the calling page and sends it a GDLocalCallback event.
        picker.findViewById(R.id.map_notarize_location_tv).performClick();
        JSONObject picked = page.getResults().get(results).getJSONObject("content");
        assertEquals(39.908722, picked.getDoubleValue("latitude"), 1e-6);
        List<Map.Entry<String, JSONObject>> sent = page.getEvents();
        assertEquals(events + 1, sent.size());
        assertEquals("GDLocalCallback", sent.get(events).getKey());
        JSONObject pushed = sent.get(events).getValue().getJSONObject("content");
        // The answer and the event carry the same picked point, so their titles agree.
        assertEquals(picked.getString("title"), pushed.getString("title"));
        assertTrue(picked.getString("title").contains("天安门"));
        assertEquals("北京市", picked.getString("provience"));
        assertEquals("北京市", pushed.getString("provience"));
    }
}
