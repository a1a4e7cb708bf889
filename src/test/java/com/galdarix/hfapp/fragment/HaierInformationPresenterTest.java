/*
 * Unlike the rule-based tests, this class starts its own backend, points the static
 * NetConfig.BaseUrl at it and signs in before each test, then puts everything back after it. The
 * single test builds InformationActivity and keeps a reference to the presenter's own message
 * list, which changes as server replies arrive, so every step waits on that list's size. The steps
 * run in order: paging past the end, filtering, clearing the filter, marking all as read, and
 * deleting one message. Server-side effects are checked with direct GETs against the backend.
 */
package com.galdarix.hfapp.fragment;

import static com.galdarix.hfapp.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.activity.information.InformationActivity;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

/**
 * Message list: a signed-in user's InformationActivity pages the server's messages through
 * HaierInformationPresenter (the next page after the last shown is empty); the filter popup (text + unread) narrows the list and clearing it
 * restores the whole list; select all + read marks them read on the server; a selected message is
 * deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class HaierInformationPresenterTest {
    private BackendServer backend;
    private String baseUrl;
    /**
     * The controller is kept in a field so tearDown can destroy an activity that a failed test
     * left open.
     */
    private ActivityController<InformationActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        backend = BackendServer.start(0);
        // The static base URL is saved here and restored in tearDown; otherwise later tests would
        // call a server that is already stopped.
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        // Sign-in comes before the activity is built, because the screen loads its messages for
        // the signed-in user as soon as it is set up.
        TestSession.signIn(backend, "13800000001", "Abc12345");
    }

    @After
    public void tearDown() {
        // The field is null when no activity was built, or when the test already destroyed it, so
        // it is never destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Main-thread tasks posted during destroy are run while the backend is still up and the
        // base URL still points at it.
        shadowOf(Looper.getMainLooper()).idle();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    @Test
    public void filtersReadsAndDeletesMessages() {
        controller = Robolectric.buildActivity(InformationActivity.class).setup();
        InformationActivity activity = controller.get();
        // This is the presenter's live list, not a copy taken now, so the later size checks see
        // each reload.
        List<InformationReadBean.DataBean.RecordsBean> messages = ((HaierInformationPresenter) activity.mPresenter).getInformationListData();
        waitUntil(() -> messages.size() == 3);
        // Message 502 is second of the three here; the delete step later relies on that position.
        assertEquals(502, messages.get(1).getMessageId());
        // the next page starts after the last message shown: none left
        SmartRefreshLayout smart = activity.findViewById(R.id.haierinformation_smart);
        smart.autoLoadMore();
        // The load has ended once the state is back to None; the size then shows that the empty
        // next page added nothing.
        waitUntil(() -> smart.getState() == RefreshState.None);
        assertEquals(3, messages.size());

        // filter: text "维护", unread only
        click(activity, R.id.haierfiltermenu_iv);
        // The filter icon shows a popup window, taken here as the latest one the application
        // showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.information_search_et)).setText("维护");
        popup.getContentView().findViewById(R.id.filter_msg_unread).performClick();
        popup.getContentView().findViewById(R.id.tv_confirm_filter).performClick();
        // Only one message matches both the text "维护" and unread, namely 502.
        waitUntil(() -> messages.size() == 1);
        assertEquals(502, messages.get(0).getMessageId());
        // The total label follows the filtered result, not the whole list.
        assertEquals("共 1 条", ((TextView) activity.findViewById(R.id.information_total_count)).getText().toString());

        click(activity, R.id.iv_clear_filter);
        waitUntil(() -> messages.size() == 3);
        // Clearing brings back all three messages and hides the bar that showed the active filter.
        assertEquals(View.GONE, activity.findViewById(R.id.filter_msg_ll).getVisibility());

        // edit mode: select all, read
        click(activity, R.id.haierinformation_redact_iv);
        click(activity, R.id.haierinformation_select);
        click(activity, R.id.haierinformation_read_tv);
        // Edit mode ends, and its bar hides, once the read request has completed.
        waitUntil(() -> activity.findViewById(R.id.haier_information_redact_ll).getVisibility() == View.GONE);
        // The backend's own unread total confirms that "select all" covered every message, not
        // just the rows on screen.
        assertEquals(0, TestSession.get(backend, "message/page/unread/message?messageId=-2&pageNum=1&pageSize=20")
                .getJSONObject("data").getIntValue("total"));

        // edit mode: pick the newest, delete
        click(activity, R.id.haierinformation_redact_iv);
        RecyclerView list = activity.findViewById(R.id.haierinformation_rv);
        // In edit mode, tapping row 0 selects it instead of opening it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(activity, R.id.haierinformation_delete_tv);
        waitUntil(() -> messages.size() == 2);
        JSONArray left = TestSession.get(backend, "message/page/message/list?messageId=-2&pageNum=1&pageSize=20")
                .getJSONObject("data").getJSONArray("records");
        assertEquals(2, left.size());
        // Message 502, second before the delete, is now first on the server, which shows that the
        // deleted one was row 0.
        assertEquals(502, left.getJSONObject(0).getIntValue("messageId"));
        controller.pause().stop().destroy();
        // Clearing the field stops tearDown from destroying the activity a second time.
        controller = null;
        // Once the screen is destroyed, no filter condition is left in local storage.
        assertNull(LocalStoreUtil.get(FilterCondition.class));
    }

    /** The bound click listeners ignore a second click until the main thread has run again. */
    private static void click(InformationActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling between clicks lets the listeners accept the next one; without it, consecutive
        // clicks in this test would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
