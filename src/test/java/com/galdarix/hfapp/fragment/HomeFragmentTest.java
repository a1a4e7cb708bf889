package com.galdarix.hfapp.fragment;

import static com.galdarix.hfapp.HomeScreens.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.HFOnlineOfficeActivity;
import com.galdarix.hfapp.design.DialogShowMqttMsg;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.utils.NormalConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Home tab: signed in, the home tab shows the server's pending to-dos and unread messages (and
 * their count), its notices, indicators, often-used applets (with add tiles up to eight), the quick
 * applets and the schedule shortcut; an applet opened from the tab is listed on the second floor,
 * until cleared there. The server's popup message shows as a dialog; a button opens its link and marks
 * the popup shown on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void homeTabShowsTheServersData() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        RecyclerView todos = home.findViewById(R.id.home_indexCommsionRecycler);
        RecyclerView applets = home.findViewById(R.id.home_common_adhibition_rv);
        RecyclerView indicators = (RecyclerView) ((ViewGroup) home.findViewById(R.id.gridviewpager)).getChildAt(0);
        TestSession.waitUntil(() -> refresh.getState() == RefreshState.None && todos.getAdapter().getItemCount() == 2
                && NormalConfig.unreadCornerMark.get() == 2 && indicators.getAdapter() != null);

        home.findViewById(R.id.newUnReadMsg_tabView).performClick();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.home_indexUnreadMsgRecycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.noticetv_switcher).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gridviewpager).getVisibility());
        assertEquals(4, indicators.getAdapter().getItemCount());
        // three often-used applets and five add tiles
        assertEquals(8, applets.getAdapter().getItemCount());
        assertEquals(2, home.getAllQuickAppletBeans().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.quick_menuly).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_schedule_rl).getVisibility());

        // opens "请假", then pulls down to the second floor
        item(applets, 0).performClick();
        refresh.notifyStateChanged(RefreshState.ReleaseToTwoLevel);
        refresh.notifyStateChanged(RefreshState.TwoLevelReleased);
        RecyclerView recent = home.findViewById(R.id.home_recently_appletrv);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(1, recent.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.home_ll).getVisibility() != View.VISIBLE);

        // clears the recent applets
        home.findViewById(R.id.clearappletlist_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, recent.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata_tv).getVisibility());
        assertTrue(HFAppletDataManager.getInstance().getRecentlyUsedAppletData().isEmpty());
    }

    @Test
    public void popupMessageShowsAndItsButtonMarksItOnTheServer() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        Dialog[] popup = new Dialog[1];
        TestSession.waitUntil(() -> (popup[0] = ShadowDialog.getLatestDialog()) instanceof DialogShowMqttMsg
                && popup[0].isShowing());
        assertEquals("系统维护通知", ((TextView) popup[0].findViewById(R.id.popup_home_unread2_tv1)).getText().toString());
        assertEquals("知道了", ((TextView) popup[0].findViewById(R.id.popup_home_unread2_tv3)).getText().toString());
        TextView confirm = popup[0].findViewById(R.id.popup_home_unread2_tv4);
        assertEquals("查看详情", confirm.getText().toString());

        confirm.performClick();
        // the office's own link opens in the online-office screen
        Intent opened = HomeScreens.nextStarted(home);
        assertEquals(HFOnlineOfficeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://office.example/notice/502", opened.getStringExtra("web_url"));
        assertTrue(!popup[0].isShowing());
        TestSession.waitUntil(() -> TestSession.get(screens.backend, "message/popup").getJSONArray("data").isEmpty());
    }
}
