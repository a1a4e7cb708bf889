/*
 * Exercises the workbench tab: the group and common applet lists load from the backend, and a
 * typed search filters them. Tapping items opens a browser intent or stores a mini-program launch
 * query that carries the user's token. EditAppletActivity changes the common list and saves it to
 * the backend, and the report icon opens the report screen. A second test starts a
 * pull-to-refresh, taps the search icon during it, and checks that the refresh still ends with the
 * list kept. Both tests poll with waitUntil because list contents arrive asynchronously.
 */
package com.galdarix.hfapp.fragment;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.item;
import static com.galdarix.hfapp.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.home.EditAppletActivity;
import com.galdarix.hfapp.activity.my.MyReportActivity;
import com.galdarix.hfapp.js.LocalStoreAppletParamsUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Workbench: the tab shows the server's applet groups and the user's common applets; a search
 * narrows the groups; an H5 applet opens in the browser and a mini-program starts with the user's
 * token; EditAppletActivity removes one common applet and adds another, and "完成" saves the new
 * list on the server; the report icon opens MyReportActivity on the report page.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkBenchFragmentTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void groupsSearchOpenEditAndReport() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        click(home.findViewById(R.id.home_workbench_ll));
        RecyclerView groups = home.findViewById(R.id.home_more_procedure_all_rv);
        RecyclerView common = home.findViewById(R.id.home_more_procedure_common_rv);
        // The full data is two groups and three common applets; both adapters must be filled
        // before searching, or the later counts would be compared against empty lists.
        waitUntil(() -> groups.getAdapter().getItemCount() == 2 && common.getAdapter().getItemCount() == 3);

        ((EditText) home.findViewById(R.id.home_more_procedure_et)).setText("通讯");
        // The search text leaves one group and drops the common list's count to zero.
        waitUntil(() -> groups.getAdapter().getItemCount() == 1 && common.getAdapter().getItemCount() == 0);
        // The remaining group holds its own nested RecyclerView, which must contain exactly one
        // applet.
        RecyclerView found = item(groups, 0).findViewById(R.id.applet_group_itemrv);
        assertEquals(1, found.getAdapter().getItemCount());
        click(item(found, 0));
        Intent browser = HomeScreens.nextStarted(home);
        // The address may come under either "web_url" or "url"; if neither is set, url is null and
        // the next line fails with a NullPointerException.
        String url = browser.getStringExtra("web_url") != null ? browser.getStringExtra("web_url") : browser.getStringExtra("url");
        // Only the prefix is checked, because the app appends a query string to the applet's
        // address.
        assertTrue(browser + " " + browser.getExtras(), url.startsWith("https://office.example/contacts?"));

        ((EditText) home.findViewById(R.id.home_more_procedure_et)).setText("");
        // Clearing the text restores both full lists before the common applet is tapped.
        waitUntil(() -> groups.getAdapter().getItemCount() == 2 && common.getAdapter().getItemCount() == 3);
        click(item(common, 0));
        String query = LocalStoreAppletParamsUtil.getValue("2021000000000101");
        // The stored launch query must begin with token= and the token that the backend returns
        // for the user-info request.
        assertTrue(query, query.startsWith("token=" + TestSession.get(screens.backend, "homePage/get/userInfo").getJSONObject("data").getString("token")));

        click(home.findViewById(R.id.home_more_procedure_compile_tv));
        EditAppletActivity edit = screens.open(HomeScreens.nextStarted(home));
        RecyclerView editCommon = edit.findViewById(R.id.home_compile_procedure_common_rv);
        RecyclerView editGroups = edit.findViewById(R.id.home_compile_procedure_all_rv);
        waitUntil(() -> editCommon.getAdapter().getItemCount() == 3 && editGroups.getAdapter().getItemCount() == 2);
        // The first tap removes the first common applet and the second adds the group's second
        // applet, so the count is back at 3 after both.
        click(item(editCommon, 0));
        click(item((RecyclerView) item(editGroups, 0).findViewById(R.id.applet_group_itemrv), 1));
        assertEquals(3, editCommon.getAdapter().getItemCount());
        // The title's right button saves the list and finishes the editor, so isFinishing is true
        // right after the click.
        click(edit.findViewById(R.id.commonality_title_right_ll));
        assertTrue(edit.isFinishing());
        // The save reaches the backend asynchronously, so the test polls the often list until its
        // third entry is the applet just added.
        waitUntil(() -> "通讯录".equals(TestSession.get(screens.backend, "homePage/list/often?param=").getJSONArray("data").getJSONObject(2).getString("appletName")));
        JSONArray often = TestSession.get(screens.backend, "homePage/list/often?param=").getJSONArray("data");
        assertEquals(3, often.size());
        // Checking the first entry's name confirms the order of the saved list as well as its
        // size.
        assertEquals("报销", often.getJSONObject(0).getString("appletName"));

        click(home.findViewById(R.id.kanbanvalue_iv));
        MyReportActivity report = screens.open(HomeScreens.nextStarted(home));
        assertEquals("个人报表", ((TextView) report.findViewById(R.id.commonality_title_title_tv)).getText().toString());
        // The report page URL is built from NetConfig.BaseUrl and the static page path.
        assertEquals(NetConfig.BaseUrl + "staticpage/report.html", shadowOf((WebView) report.findViewById(R.id.my_report_webview)).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshEndsWhenTheSearchIconIsTappedMeanwhile() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        click(home.findViewById(R.id.home_workbench_ll));
        RecyclerView groups = home.findViewById(R.id.home_more_procedure_all_rv);
        waitUntil(() -> groups.getAdapter().getItemCount() == 2);
        SmartRefreshLayout smart = home.findViewById(R.id.work_bench_smart);
        EditText search = home.findViewById(R.id.home_more_procedure_et);

        // pulls down; the icon above the list can still be tapped while the list refreshes
        smart.autoRefresh();
        for (int i = 0; i < 100 && smart.getState() != RefreshState.Refreshing; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The search icon is tapped while the refresh is still running; the test then waits until
        // the search field becomes enabled.
        click(home.findViewById(R.id.home_more_procedure_iv));
        waitUntil(search::isEnabled);
        // One more second of looper time lets the refresh finish; the layout must be back at None
        // with both groups still listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, smart.getState());
        assertEquals(2, groups.getAdapter().getItemCount());
    }
}
