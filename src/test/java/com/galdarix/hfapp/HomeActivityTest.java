package com.galdarix.hfapp;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.item;
import static com.galdarix.hfapp.HomeScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.bean.DataDealTokenEvenBus;
import com.galdarix.hfapp.fragment.CommissionFragment;
import com.galdarix.hfapp.fragment.HomeFragment;
import com.galdarix.hfapp.fragment.MyFragment;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.utils.NormalConfig;
import com.mpaas.mriver.integration.app.MRAppActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home shell: a signed-in user lands on the Home tab with the server's unread counts on the
 * badges and the login log (after the one-shot location) sent; the quick-applet sheet and the
 * schedule shortcut open their applets; the tab bar switches the container; a token check the
 * server refuses logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void homeShell() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        TestSession.waitUntil(() -> refresh.getState() == RefreshState.None && home.getAllQuickAppletBeans().size() == 2
                && text(home, R.id.home_commission_unread).equals("2") && text(home, R.id.work_bench_badge_view).equals("5"));
        assertTrue(shown(home) instanceof HomeFragment);
        // 2 pending to-dos and 2 unread messages; the workbench sums its applets' badges (3 + 2)
        assertEquals("2", text(home, R.id.home_commission_unread));
        assertEquals("2", text(home, R.id.home_page_msg_badge));
        assertEquals("5", text(home, R.id.work_bench_badge_view));
        TestSession.waitUntil(() -> screens.backend.home.loginLogs.size() == 1);

        click(home.findViewById(R.id.home_addmenu));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView quick = sheet.findViewById(R.id.quick_recycler);
        assertEquals(2, quick.getAdapter().getItemCount());
        item(quick, 0).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("会议室预订", HFAppletDataManager.getInstance().getRecentlyUsedAppletData().get(0).getAppletName());
        assertEquals(MRAppActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // the schedule shortcut, with its applet's badge
        assertEquals("2", text(home, R.id.home_schedule_size));
        click(home.findViewById(R.id.home_schedule_rl));
        assertEquals("日程", HFAppletDataManager.getInstance().getRecentlyUsedAppletData().get(0).getAppletName());
        assertEquals(MRAppActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        click(home.findViewById(R.id.home_my_ll));
        assertTrue(shown(home) instanceof MyFragment);
        assertEquals(4, NormalConfig.currentHomeFlag.get());
        click(home.findViewById(R.id.home_commission_ll));
        assertTrue(shown(home) instanceof CommissionFragment);
        assertEquals(1, NormalConfig.currentHomeFlag.get());

        // the session ended at the server (signed out elsewhere); the token check finds it
        TestSession.get(screens.backend, "appUser/logOut");
        home.dataDealTokenEvent(new DataDealTokenEvenBus());
        assertEquals(PasswordLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(UserDataStore.getInstance().getUserInfo());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The one fragment of the tab container that is not hidden. */
    private static Fragment shown(HomeActivity home) {
        Fragment visible = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.home_fl && !fragment.isHidden()) {
                assertEquals(null, visible);
                visible = fragment;
            }
        }
        return visible;
    }
}
