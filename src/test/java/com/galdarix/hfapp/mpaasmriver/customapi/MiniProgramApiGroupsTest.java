/*
 * Exercises groups of bridge actions on applet pages: closing applets and toggling the title bar,
 * applet lookup on a local backend, POI search, the map picker, log queueing, external links and
 * login, calendar changes, and the stored state of resumable video uploads. setUp resets the
 * session, finishes leftover applets, stores a signed-in user, starts a plain activity and then
 * the applet, and keeps its active page. The call helpers idle the main looper so that answers
 * posted there are collected. Actions that finish asynchronously are invoked directly and awaited
 * with TestSession.waitUntil. tearDown closes all applets and clears the map picker's static
 * listener so nothing carries into the next test.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.activity.map.AmapActivity;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.database.VideoInfoDao;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.engine.MriverEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import devicecalendar.CalendarProvider;

/**
 * By groups: the applet, location, base-info, calendar and resumable-upload APIs called
 * through the container as an applet page calls them, answering with what their code computes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApiGroupsTest {

    private static final String APP_ID = "2021000000000001";
    /**
     * Kept so that activities started from it, the map picker and the login screen, can be read
     * from its shadow.
     */
    private Activity activity;
    private Page page;

    @Before
    public void setUp() {
        TestSession.reset();
        // Finishing leftovers first leaves appIds() holding only applets this test starts.
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-1\",\"userId\":7,\"employeeName\":\"Li\",\"groupEmployeeNo\":\"E7\"}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = start(APP_ID);
    }

    @After
    public void tearDown() {
        HFMriverAppletManager.getInstance().finishAllAppletUseMriver();
        // The picker's static listener can still reach this test's page; clearing it keeps the
        // next test from receiving its pick.
        AmapActivity.setSetNotarizeLocationClickListener(null);
        TestSession.reset();
    }

    private static Page start(String appId) {
        HFMriverAppletManager.getInstance().startApplet(appId, new Bundle());
        // Runs the start posted to the main looper so the app and its active page can be looked up
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        return RVProxy.get(AppManager.class).findAppByAppId(appId).getActivePage();
    }

    private List<JSONObject> call(String action, JSONObject params) {
        return call(page, action, params);
    }

    /**
     * Static form that takes the page, so a test can call from an applet other than the one setUp
     * started.
     */
    private static List<JSONObject> call(Page on, String action, JSONObject params) {
        List<JSONObject> answers = new ArrayList<>();
        MriverEngine.callBridge(on, action, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /**
     * Builds an object from alternating keys and values, params("hidden", true) giving
     * {"hidden":true}; keys must be Strings at even positions, and an odd count of arguments
     * throws on the missing value.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject content(JSONObject answer) {
        return answer.getJSONObject("content");
    }

    /**
     * Ids in the order of the container's app stack, used to see which applets are still open.
     */
    private static List<String> appIds() {
        List<String> ids = new ArrayList<>();
        for (App app : MriverApp.getAppStack()) {
            ids.add(app.getAppId());
        }
        return ids;
    }

    @Test
    public void appletsAreClosedAndTheirTitleBarToggled() {
        View title = page.getPageContext().getTitleBar().getContent();
        // hidden true hides the title bar and false shows it again; a call without hidden answers
        // result_code 0.
        assertEquals(1, call("hiddenNavigationBar", params("hidden", true)).get(0).getIntValue("result_code"));
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(1, call("hiddenNavigationBar", params("hidden", false)).get(0).getIntValue("result_code"));
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(0, call("hiddenNavigationBar", new JSONObject()).get(0).getIntValue("result_code"));

        // the page closes itself: its applet (one page) goes with it
        assertTrue(call("closeTopWebVC", new JSONObject()).isEmpty());
        assertTrue(page.isExited());
        assertFalse(appIds().contains(APP_ID));

        // one applet closed by its id, the others stay; then all of them
        Page first = start("2021000000000002");
        start("2021000000000003");
        call(first, "finishAppletById", params("targetId", "2021000000000003"));
        assertEquals(List.of("2021000000000002"), appIds());
        start("2021000000000004");
        // Called from that same page, finishAllApplets also closes the caller's own applet and the
        // newly started 2021000000000004.
        call(first, "finishAllApplets", new JSONObject());
        assertTrue(appIds().isEmpty());
    }

    @Test
    public void appletInfoComesFromTheServersApplets() throws Exception {
        // Without appId the action answers the error at once, before any backend is running.
        assertEquals("小程序id不能为空", call("getAppletInfo", new JSONObject()).get(0).getString("msg"));
        BackendServer backend = BackendServer.start(0);
        String baseUrl = NetConfig.BaseUrl;
        try {
            NetConfig.BaseUrl = backend.baseUrl();
            TestSession.signIn(backend, "13800000001", "Abc12345");
            List<JSONObject> found = new ArrayList<>();
            // Invoked directly because the answer comes after a network round trip; waitUntil
            // polls the list.
            MriverEngine.callBridge(page, "getAppletInfo", params("appId", "2021000000000101"), found::add);
            TestSession.waitUntil(() -> !found.isEmpty());
            assertEquals(1, found.get(0).getIntValue("result_code"));
            assertEquals("请假", content(found.get(0)).getString("appletName"));
            // pushDateTime is read as a long number of milliseconds.
            assertEquals(1765000000000L, content(found.get(0)).getLongValue("pushDateTime"));

            List<JSONObject> missing = new ArrayList<>();
            // An id that the backend does not list answers result_code 0 with a not-found message.
            MriverEngine.callBridge(page, "getAppletInfo", params("appId", "2021000000000777"), missing::add);
            TestSession.waitUntil(() -> !missing.isEmpty());
            assertEquals(0, missing.get(0).getIntValue("result_code"));
            assertEquals("没有找到小程序", missing.get(0).getString("msg"));
        } finally {
            NetConfig.BaseUrl = baseUrl;
            backend.stop();
        }
    }

    /**
     * Titles of content.pois in answer order, so tests compare the order as well.
     */
    private static List<String> titles(JSONObject answer) {
        List<String> titles = new ArrayList<>();
        JSONArray pois = content(answer).getJSONArray("pois");
        for (int i = 0; i < pois.size(); i++) {
            titles.add(pois.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    @Test
    public void poisAreSearchedByKeywordAndAroundAPoint() {
        // With city_limit true, only the station inside the region is returned.
        JSONObject inCity = call("searchPois", params("keywords", "火车站", "region", "青岛市", "city_limit", true)).get(0);
        assertEquals(1, inCity.getIntValue("result_code"));
        assertEquals(List.of("青岛站"), titles(inCity));
        JSONObject qingdao = content(inCity).getJSONArray("pois").getJSONObject(0);
        assertEquals(36.064520, qingdao.getDoubleValue("latitude"), 1e-9);
        assertEquals("市南区", qingdao.getString("adName"));
        // all four stations, two a page: the second page
        JSONObject paged = call("searchPois", params("types", "火车站", "keywords", "火车站", "page_size", 2, "page_num", 2)).get(0);
        assertEquals(List.of("北京南站", "青岛站"), titles(paged));
        // A region alone, without keywords or types, answers result_code 0.
        assertEquals(0, call("searchPois", params("region", "北京市")).get(0).getIntValue("result_code"));

        // museums within a kilometre of Tiananmen, nearest first
        JSONObject round = call("searchPoiUseRound", params("longitude", 116.397499, "latitude", 39.908722,
                "radius", 1000, "keywords", "博物", "sortrule", "distance")).get(0);
        assertEquals("周边搜索POI成功", round.getString("msg"));
        assertEquals(List.of("中国国家博物馆", "故宫博物院"), titles(round));
        // Shrinking the radius to 600 m leaves only the nearer museum.
        JSONObject small = call("searchPoiUseRound", params("longitude", 116.397499, "latitude", 39.908722,
                "radius", 600, "keywords", "博物")).get(0);
        assertEquals(List.of("中国国家博物馆"), titles(small));
        // longitude alone is refused because latitude is missing.
        assertEquals("纬度参数不符合规范", call("searchPoiUseRound", params("longitude", 116.4, "keywords", "站")).get(0).getString("msg"));
    }

    @Test
    public void mapPickerSendsThePickedPointToTheApplet() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known fix at the same point the picker
        // later returns.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.908722);
        here.setLongitude(116.397499);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // result_code 1 comes back as soon as the map screen is started, before anything is
        // picked.
        JSONObject answer = call("getGDLocal", params("searchEnabled", false, "radius", 500)).get(0);
        assertEquals(1, answer.getIntValue("result_code"));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(AmapActivity.class.getName(), map.getComponent().getClassName());
        assertFalse(map.getBooleanExtra("searchEnabled", true));
        // zoomEnabled was not passed, yet the intent carries true.
        assertTrue(map.getBooleanExtra("zoomEnabled", false));
        // radius travels as a double extra: 500 goes in and 500.0 comes out.
        assertEquals(500d, map.getDoubleExtra("radius", 0), 0);

        // Counting first lets the new event be found by index even when earlier tests left events
        // in the list.
        int before = MriverEngine.getRenderEvents().size();
        AmapActivity picker = Robolectric.buildActivity(AmapActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming in the picker sends one GDLocalCallback render event to the calling page,
        // carrying the known fix's coordinates.
        picker.findViewById(R.id.map_notarize_location_tv).performClick();
        List<MriverEngine.RenderEvent> events = MriverEngine.getRenderEvents();
        assertEquals(before + 1, events.size());
        MriverEngine.RenderEvent picked = events.get(before);
        assertEquals("GDLocalCallback", picked.name);
        assertEquals(page, picked.page);
        assertEquals(1, picked.data.getIntValue("result_code"));
        assertEquals(39.908722, content(picked.data).getDoubleValue("latitude"), 1e-9);
        assertEquals(116.397499, content(picked.data).getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void logsQueuedExternalLinkOpenedAndLoginAskedFor() {
        // The queue is read once before the call, so the size check below counts only the entry
        // this call adds.
        HFUploadLogManager.getInstance().getLogsAsList();
        JSONObject logged = call("recordAndUploadLogs", params("className", "pages/index", "lineNumber", "12",
                "moduleId", "m1", "userOperationTime", "1800000000000", "issueDescription", "tap",
                "logBody", params("button", "ok"))).get(0);
        assertEquals(1, logged.getIntValue("result_code"));
        List<Map<String, Object>> queued = HFUploadLogManager.getInstance().getLogsAsList();
        assertEquals(1, queued.size());
        assertEquals("pages/index", queued.get(0).get("className"));
        assertEquals("m1", queued.get(0).get("moduleId"));
        // userName comes from the signed-in user; logSource 3 is not among the call's params, so
        // the action sets it.
        assertEquals("Li", queued.get(0).get("userName"));
        assertEquals(3, queued.get(0).get("logSource"));
        // logBody keeps its nested object as a map.
        assertEquals("ok", ((Map<?, ?>) queued.get(0).get("logBody")).get("button"));

        Application app = RuntimeEnvironment.getApplication();
        assertEquals("未传path", call("openExternalAPP", new JSONObject()).get(0).getString("msg"));
        // A path with no scheme cannot be parsed.
        assertEquals("path解析失败", call("openExternalAPP", params("path", "no/scheme")).get(0).getString("msg"));
        JSONObject opened = call("openExternalAPP", params("path", "hfbrowser://open?url=https%3A%2F%2Fexample.org%2Fa")).get(0);
        assertEquals(1, opened.getIntValue("result_code"));
        // The browser intent is started from the application, so it is read from the application's
        // shadow, not the activity's.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());

        // toLogin answers nothing; it clears the stored user and starts the password login screen
        // from the activity.
        assertTrue(call("toLogin", new JSONObject()).isEmpty());
        assertNull(UserDataStore.getInstance().getUserInfo());
        assertEquals(PasswordLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarEventIsReplacedByTheChangedOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registered under the calendar authority so that the actions' inserts and queries land in
        // this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // A one-hour event: endDate is 3,600,000 ms after startDate.
        call("addCalenderEvent", params("title", "周会", "startDate", "1800000000000",
                "endDate", "1800003600000", "recurrenceEndDate", "0"));

        // The old event is found by title and start; the new one starts 86,400,000 ms (a day)
        // later and adds a location.
        JSONObject changed = call("changeCalenderEvent", params(
                "old", params("title", "周会", "startDate", "1800000000000"),
                "new", params("title", "周会改期", "location", "五楼", "startDate", "1800086400000",
                        "endDate", "1800090000000", "recurrenceEndDate", "0"))).get(0);
        assertEquals("日程更改成功", changed.getString("msg"));
        Uri events = Uri.parse("content://com.android.calendar/events");
        try (Cursor cursor = app.getContentResolver().query(events, new String[]{CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION}, null, null, null)) {
            // A single row shows the old event was removed rather than kept beside the new one.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("周会改期", cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Events.TITLE)));
            assertEquals(1800086400000L, cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Events.DTSTART)));
            assertEquals("五楼", cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Events.EVENT_LOCATION)));
        }
        // Without a new object the change answers the failure message.
        JSONObject noNew = call("changeCalenderEvent", params("old", params("title", "周会改期", "startDate", "1800086400000"))).get(0);
        assertEquals("更改日程失败", noNew.getString("msg"));
    }

    @Test
    public void storedVideoUploadIsReportedPausedAndCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "v2.mp4");
        // A 1000-byte file at the path the stored row names.
        Files.write(video.toPath(), new byte[1000]);
        // The md5 saved under curfilemd5 is what the progress answer reports as md5Str.
        SharedPrefrenceUtils.saveString(app, "curfilemd5", "md5-v2");
        VideoInfoDao videos = Application10.sApplication.getDataBase().userDao();
        VideoInfoBean bean = new VideoInfoBean();
        bean.setContractKey("C2");
        bean.setVideoId("contract/C2/v2.mp4");
        bean.setVideoLocalPath(video.getAbsolutePath());
        bean.setVideoProgress(40);
        bean.setVideoUploadIng(true);
        // Stored with progress 40 and the uploading flag set, the values the progress answer must
        // echo.
        videos.insertVideo(bean);

        JSONObject progress = content(call("getResumVideoUploadProgress", params("videoId", "contract/C2/v2.mp4")).get(0));
        assertEquals("C2", progress.getString("contractKey"));
        assertEquals(40, progress.getIntValue("videoProgress"));
        assertEquals(true, progress.getBooleanValue("videoUploadIng"));
        assertEquals("md5-v2", progress.getString("md5Str"));
        // An unknown id answers a content whose videoId is the string 0.
        assertEquals("0", content(call("getResumVideoUploadProgress", params("videoId", "none.mp4")).get(0)).getString("videoId"));

        JSONObject stopped = call("stopResumVideoUpload", params("videoId", "contract/C2/v2.mp4")).get(0);
        // The answer and the stored row both show the upload as stopped.
        assertEquals(false, content(stopped).getBooleanValue("videoUploadIng"));
        assertFalse(videos.queryByVideoId("contract/C2/v2.mp4").getVideoUploadIng());
        // Stopping an unknown id sends no answer.
        assertTrue(call("stopResumVideoUpload", params("videoId", "none.mp4")).isEmpty());

        JSONObject cancelled = call("cancelResumVideoUpload", params("videoId", "contract/C2/v2.mp4")).get(0);
        assertEquals("contract/C2/v2.mp4", content(cancelled).getString("videoId"));
        // Cancel deletes the row, so a second cancel for the same id then answers nothing.
        assertNull(videos.queryByVideoId("contract/C2/v2.mp4"));
        assertTrue(call("cancelResumVideoUpload", params("videoId", "contract/C2/v2.mp4")).isEmpty());
    }
}
