/*
 * The test opens home, taps the approvals tab, and finds the tab's fragment by tag. It then reads
 * the two pages from the tab's child fragment manager by index. Each list is filled from the
 * backend asynchronously, so its adapter count is polled before the next step.
 */
package com.galdarix.hfapp.fragment;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.fragment.commission.CommissionExamineApprovedFragment;
import com.galdarix.hfapp.fragment.commission.CommissionExamineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Approvals tab: its first page lists the server's pending approvals (approveStatus 0), its
 * second page the approved ones (approveStatus 1).
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionFragmentTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void showsPendingThenApprovedList() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        click(home.findViewById(R.id.home_commission_ll));
        // The cast and lookup depend on the tab being added with its class name as its tag; any
        // other tag gives null here.
        CommissionFragment tab = (CommissionFragment) home.getSupportFragmentManager()
                .findFragmentByTag(CommissionFragment.class.getName());

        // Index 0 is the first page, so it must be the pending list; the instanceof check guards
        // that order.
        Fragment pending = tab.getChildFragmentManager().getFragments().get(0);
        assertTrue(pending instanceof CommissionExamineFragment);
        RecyclerView pendingList = pending.getView().findViewById(R.id.commission_examine_rv);
        // Two pending approvals are expected from the backend, and the adapter is empty until the
        // reply arrives.
        TestSession.waitUntil(() -> pendingList.getAdapter().getItemCount() == 2);

        ((ViewPager) tab.getView().findViewById(R.id.commission_viewpager)).setCurrentItem(1);
        // After switching to page 1, the child manager's second fragment is taken as the approved
        // page, and the next line confirms its type.
        Fragment approved = tab.getChildFragmentManager().getFragments().get(1);
        assertTrue(approved instanceof CommissionExamineApprovedFragment);
        RecyclerView approvedList = approved.getView().findViewById(R.id.commission_examine_rv);
        // The approved page reuses the same RecyclerView id as the pending page, so it is looked
        // up inside that page's own view.
        TestSession.waitUntil(() -> approvedList.getAdapter().getItemCount() == 1);
        // Row 0's second text view holds the approval's title.
        assertEquals("钱七的请假申请", ((TextView) item(approvedList, 0).findViewById(R.id.commission_list_tv2)).getText().toString());
    }
}
