/*
 * Opens the commission tab of HomeActivity and takes its first child fragment, the pending list.
 * It checks that a search narrows the list from two items to one, and that tapping the item opens
 * its H5 page and stores its id under NormalConfig.CURRENTAPPROVEID. The list, the search field
 * and the refresh layout all come from the child fragment's view, so the tab must be shown before
 * they are looked up.
 */
package com.galdarix.hfapp.fragment.commission;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.item;
import static com.galdarix.hfapp.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.fragment.CommissionFragment;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Approvals tab: the search narrows the server's pending approvals to the matching one, and
 * tapping an approval opens its page (H5 in the web container, with its id kept for the page).
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionExamineFragmentTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void searchesAndOpensPending() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        click(home.findViewById(R.id.home_commission_ll));
        // The tab fragment is found by using its class name as the tag; the pending list is the
        // tab's first child fragment.
        CommissionFragment tab = (CommissionFragment) home.getSupportFragmentManager().findFragmentByTag(CommissionFragment.class.getName());
        Fragment pending = tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = pending.getView().findViewById(R.id.commission_examine_rv);
        SmartRefreshLayout smart = pending.getView().findViewById(R.id.commission_examine_smart);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        EditText search = pending.getView().findViewById(R.id.commission_examine_et);
        search.setText("请假");
        // Sending IME_ACTION_SEARCH runs the search at once, without waiting for typing to rest.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Requiring the None state as well as one item keeps the check from passing on a list that
        // is still reloading.
        waitUntil(() -> smart.getState() == RefreshState.None && list.getAdapter().getItemCount() == 1);
        // the typed text is searched again once typing rests (500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the delayed repeat search the list must still hold only the matching approval.
        waitUntil(() -> smart.getState() == RefreshState.None && list.getAdapter().getItemCount() == 1);
        assertEquals("王五的请假申请", ((TextView) item(list, 0).findViewById(R.id.commission_list_tv2)).getText().toString());

        click(item(list, 0));
        // The approval opens as the top page of the H5 service, at its own address.
        assertEquals("https://office.example/approve/701", H5ServiceImpl.getInstance().getTopH5Page().getUrl());
        // The approval's id is kept in preferences under NormalConfig.CURRENTAPPROVEID for the
        // opened page.
        assertEquals("701", SharedPrefrenceUtils.getString(home, NormalConfig.CURRENTAPPROVEID, ""));
    }
}
