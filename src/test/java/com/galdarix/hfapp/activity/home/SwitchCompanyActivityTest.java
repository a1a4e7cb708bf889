/*
 * Opens the home screen on the first branch, goes to the company switcher, waits for the server's
 * two firms and taps the second. It then checks the stored user in memory and in preferences, and
 * the home screen's company name. Last, it polls the server until it also reports company 12.
 */
package com.galdarix.hfapp.activity.home;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.item;
import static com.galdarix.hfapp.HomeScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Switch company: from the home tab, SwitchCompanyActivity lists the user's firms from the server;
 * tapping another one switches the company at the server and in the stored user, and the home tab
 * shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCompanyActivityTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void tappedFirmBecomesTheUsersCompany() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        // The signed-in user starts on the first branch.
        assertEquals("第一分公司", ((TextView) home.findViewById(R.id.home_company_tv)).getText().toString());
        click(home.findViewById(R.id.home_changecompany_ly));
        SwitchCompanyActivity switchCompany = screens.open(nextStarted(home));
        RecyclerView firms = switchCompany.findViewById(R.id.home_cut_enterprise_rv);
        TestSession.waitUntil(() -> firms.getAdapter().getItemCount() == 2);

        // Position 1 is the second firm, whose id the checks below expect to be 12.
        click(item(firms, 1));
        assertTrue(switchCompany.isFinishing());
        // Both the in-memory user and the one read from shared preferences must show the new
        // company.
        assertEquals(12, UserDataStore.getInstance().getUserInfo().getLastLoginCompany());
        assertEquals("第二分公司", UserDataStore.getInstance().getUserInfoFromSp().getLastLoginCompanyName());
        // The still-open home screen shows the new name without being reopened.
        assertEquals("第二分公司", ((TextView) home.findViewById(R.id.home_company_tv)).getText().toString());
        // The server's record is polled, so its lastLoginCompany may reach 12 after the switcher
        // has closed.
        TestSession.waitUntil(() -> TestSession.get(screens.backend, "homePage/get/userInfo")
                .getJSONObject("data").getIntValue("lastLoginCompany") == 12);
    }
}
