/*
 * Runs the approvals filter flow against a BackendServer on a free port, signed in through
 * TestSession, with NetConfig.BaseUrl pointed at that server. The first test goes from the home
 * screen's approvals tab to the filter screen and picks and confirms a step. It hands the result
 * back to the home screen, checks the narrowed list, then opens the details screen directly. The
 * other two tests open the filter screen alone with empty extras and check the result after a step
 * is toggled off again, or picked after a reset. Every activity is built through open, which
 * records its controller for tearDown. Static state is reset before and after each test: the
 * helper's selection cache, the base URL and the session.
 */
package com.galdarix.hfapp.activity.commission;

import static com.galdarix.hfapp.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.fragment.CommissionFragment;
import com.galdarix.hfapp.utils.CommissionTypeStatusHelper;
import com.galdarix.hfapp.widget.flowtag.FlowTagLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Approval filter: the approvals tab's filter screen shows the server's pending types and, for
 * the first, its steps with their counts; a step picked and confirmed narrows the tab's list to
 * that step. CommissionExamineDetailsActivity shows an approved item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionExamineTypeActivityTest {
    private BackendServer backend;
    private String baseUrl;
    /**
     * Controllers of each activity built through open, taken down in tearDown if still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // The helper is a singleton, so its selection cache would otherwise carry picks over from
        // an earlier test.
        CommissionTypeStatusHelper.getInstance().clearSelectLinkedHashMapCache();
        // Port 0 lets the server take any free port, and its address then replaces the base URL.
        backend = BackendServer.start(0);
        // Kept so tearDown can restore the global base URL for other tests.
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        TestSession.signIn(backend, "13800000001", "Abc12345");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Only activities not yet destroyed are paused, stopped and destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Lets main-thread work posted during destruction run before the shared state is reset.
        shadowOf(Looper.getMainLooper()).idle();
        CommissionTypeStatusHelper.getInstance().clearSelectLinkedHashMapCache();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    @Test
    public void pickedStepFiltersTheList() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        home.findViewById(R.id.home_commission_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fragment is looked up by its class name, which serves as its tag.
        CommissionFragment tab = (CommissionFragment) home.getSupportFragmentManager().findFragmentByTag(CommissionFragment.class.getName());
        // The first child fragment is the pending list.
        Fragment pending = tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = pending.getView().findViewById(R.id.commission_examine_rv);
        // Before filtering, the server's pending list holds two items.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        pending.getView().findViewById(R.id.commssionfiltermenu_iv).performClick();
        // The filter intent is read from the application's queue of started activities.
        Intent filterIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommissionExamineTypeActivity filter = open(CommissionExamineTypeActivity.class, filterIntent);
        RecyclerView types = filter.findViewById(R.id.maintype_recycler);
        FlowTagLayout steps = filter.findViewById(R.id.childrentypelist);
        // The server returns two types and one step for the first type.
        waitUntil(() -> types.getAdapter().getItemCount() == 2 && steps.getChildCount() == 1);
        assertEquals("部门审批", ((TextView) steps.getChildAt(0).findViewById(R.id.todoname_tv)).getText().toString());
        assertEquals("1", ((TextView) steps.getChildAt(0).findViewById(R.id.todocount_tv)).getText().toString());

        steps.getChildAt(0).performClick();
        filter.findViewById(R.id.childlist_confirm).performClick();
        ShadowActivity shadowFilter = shadowOf(filter);
        assertEquals(Activity.RESULT_OK, shadowFilter.getResultCode());
        // The confirmed pick comes back in the steps extra, here "1".
        assertEquals("1", shadowFilter.getResultIntent().getStringExtra("steps"));

        // Delivering the filter's result to the home screen, which hosts the tab's fragments,
        // triggers the filtered reload.
        shadowOf(home).receiveResult(filterIntent, Activity.RESULT_OK, shadowFilter.getResultIntent());
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The header shows the picked step's name, and the total reads 1.
        assertEquals("部门审批", ((TextView) pending.getView().findViewById(R.id.commissiontypes_tv)).getText().toString());
        assertEquals("共 1 条", ((TextView) pending.getView().findViewById(R.id.totalcount)).getText().toString());

        // Opened directly with a path URL and type 1; the title and the WebView's loaded URL are
        // checked against these extras.
        CommissionExamineDetailsActivity details = open(CommissionExamineDetailsActivity.class, new Intent()
                .putExtra("pathUrl", "https://office.example/approve/703").putExtra("type", 1));
        assertEquals("已审批详情", ((TextView) details.findViewById(R.id.commonality_title_title_tv)).getText().toString());
        assertEquals("https://office.example/approve/703",
                shadowOf((WebView) details.findViewById(R.id.commissionExamine_details_webview)).getLastLoadedUrl());
    }

    @Test
    public void stepPickedThenDroppedConfirmsNoFilter() {
        // Empty steps and typeNames mean no filter is in force when the screen opens.
        CommissionExamineTypeActivity filter = open(CommissionExamineTypeActivity.class, new Intent()
                .putExtra("steps", "").putExtra("typeNames", ""));
        FlowTagLayout steps = filter.findViewById(R.id.childrentypelist);
        waitUntil(() -> steps.getChildCount() == 1);
        // The two taps pick and then drop the only step.
        steps.getChildAt(0).performClick();
        steps.getChildAt(0).performClick();

        filter.findViewById(R.id.childlist_confirm).performClick();
        assertTrue(filter.isFinishing());
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("steps"));
        // With a default of true, this check passes only if reset is present and false.
        assertFalse(shadowOf(filter).getResultIntent().getBooleanExtra("reset", true));
    }

    @Test
    public void stepPickedAfterResetIsConfirmed() {
        CommissionExamineTypeActivity filter = open(CommissionExamineTypeActivity.class, new Intent()
                .putExtra("steps", "").putExtra("typeNames", ""));
        FlowTagLayout steps = filter.findViewById(R.id.childrentypelist);
        waitUntil(() -> steps.getChildCount() == 1);
        // The reset comes first; idling lets its posted work finish before the tap.
        filter.findViewById(R.id.childlist_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        steps.getChildAt(0).performClick();

        filter.findViewById(R.id.childlist_confirm).performClick();
        // A pick made after a reset still counts.
        assertEquals("1", shadowOf(filter).getResultIntent().getStringExtra("steps"));
        assertFalse(shadowOf(filter).getResultIntent().getBooleanExtra("reset", true));
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        // The class is set on the given intent, so both intents captured from started activities
        // and empty ones target the screen named.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup moves the activity through create, start, resume and visible.
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
