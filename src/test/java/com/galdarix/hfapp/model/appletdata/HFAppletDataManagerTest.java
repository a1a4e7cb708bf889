/*
 * Tests HFAppletDataManager, a shared singleton, against the backend that the HomeScreens rule
 * provides. The first test loads applet groups and quick applets through listeners and an
 * observer. It then builds a recent list from those applets, refreshes one applet through a sticky
 * EventBus message, and switches users to show that recent lists are kept apart per user in Room.
 * The second test checks that a keyword search does not replace the cached full list. Any failure
 * reported to a listener fails the test at once.
 */
package com.galdarix.hfapp.model.appletdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.RefreshMPaasAppletFromMqttUseEventBusMessage;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.EventBusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Applet data: HFAppletDataManager loads the server's applet groups and quick applets into its
 * caches and hands them to its observers; an applet refreshed over MQTT replaces the cached one and
 * reaches the observers; the recently used applets are kept in Room for each user.
 */
@RunWith(RobolectricTestRunner.class)
public class HFAppletDataManagerTest {
    /**
     * The rule supplies the running backend; its backend field is used again later to sign the
     * first user back in.
     */
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void cachesObserversAndRecentAppletsPerUser() {
        HFAppletDataManager manager = HFAppletDataManager.getInstance();
        // Each list the observer is handed is appended here, so the size of this list counts the
        // notifications.
        List<List<AppletGroupDataBean.HFAppletGroupBean>> groupsSeen = new ArrayList<>();
        BaseObserver<List<AppletGroupDataBean.HFAppletGroupBean>> groups = groupsSeen::add;
        manager.addAllAppletObserver(groups);
        List<HFAppletBean> quick = new ArrayList<>();
        // The base Listener ignores the data and only fails the test on a failure callback.
        manager.getAllAppletData(true, "", new Listener());
        manager.getQuickAppletData(true, new Listener() {
            @Override
            public void success(Object data) {
                quick.addAll((List<HFAppletBean>) data);
            }
        });
        // Both loads answer asynchronously, so the test waits for one group notification and both
        // quick applets before reading them.
        TestSession.waitUntil(() -> groupsSeen.size() == 1 && quick.size() == 2);
        // The test expects the first applet of group 0 to be 请假 and the first applet of group 1 to
        // be 报销.
        HFAppletBean leave = groupsSeen.get(0).get(0).getAppletsList().get(0);
        HFAppletBean expense = groupsSeen.get(0).get(1).getAppletsList().get(0);
        assertEquals("请假", leave.getAppletName());

        manager.addRecentlyAppletData(leave);
        manager.addRecentlyAppletData(expense);
        // Adding 请假 a second time must not add a duplicate: three adds leave two entries, with 请假
        // ahead of 报销.
        manager.addRecentlyAppletData(leave);
        assertEquals(List.of("请假", "报销"), names(manager.getRecentlyUsedAppletData()));

        // the server pushes the expense applet with a new badge
        JSONObject pushed = (JSONObject) JSONObject.toJSON(expense);
        pushed.put("badgeSize", "9");
        // pushDateTime is a numeric string; the pushed copy carries a value one greater than the
        // cached one, so it is the later of the two.
        pushed.put("pushDateTime", String.valueOf(Long.parseLong(expense.getPushDateTime()) + 1));
        JSONObject message = new JSONObject();
        // The applet JSON is encoded twice: as a string under "content", inside a message that is
        // itself the event's string content.
        message.put("content", pushed.toJSONString());
        RefreshMPaasAppletFromMqttUseEventBusMessage refresh = new RefreshMPaasAppletFromMqttUseEventBusMessage();
        refresh.setContent(message.toJSONString());
        // A sticky post is kept by EventBus and is also delivered to subscribers that register
        // after the post.
        EventBusManager.postSticky(refresh);
        TestSession.waitUntil(() -> groupsSeen.size() == 2);
        // The refresh reaches the observer as a second notification, and the copy in the recent
        // list also shows the new badge.
        assertEquals("9", groupsSeen.get(1).get(1).getAppletsList().get(0).getBadgeSize());
        assertEquals("9", manager.getRecentlyUsedAppletData().get(1).getBadgeSize());
        // Sticky events stay for the rest of the process, so they are removed here to keep them
        // out of later tests.
        EventBusManager.removeAllStickyEvents();

        // another user signs in on the device (the logout clears the caches): none of the first one's
        manager.clearLocalData();
        // Saving the info of a different user (id 1002) changes the current user, whose recent
        // list starts out empty.
        UserDataStore.getInstance().saveUserInfo("{\"token\":\"t-2\",\"userId\":1002,\"employeeName\":\"李四\"}");
        assertTrue(manager.getRecentlyUsedAppletData().isEmpty());
        manager.addRecentlyAppletData(expense);
        // The caches are cleared again before the first user signs back in, so that user's recent
        // list, badge included, is read back from the database.
        manager.clearLocalData();
        TestSession.signIn(screens.backend, "13800000001", "Abc12345");
        assertEquals(List.of("请假", "报销"), names(manager.getRecentlyUsedAppletData()));
        assertEquals("9", manager.getRecentlyUsedAppletData().get(1).getBadgeSize());
        // The second user's row in Room stores its recent applets as one JSON string, which holds
        // 报销.
        assertTrue(Application10.haierAppDatabase.appletListDao().queryAppletArrayStrByUserId(1002)
                .getAppletListData().contains("报销"));
        // The observer is removed so the singleton stops calling into this finished test.
        manager.removeAllAppletObserver(groups);
    }

    @Test
    public void keywordSearchKeepsAllAppletsCached() {
        HFAppletDataManager manager = HFAppletDataManager.getInstance();
        List<List<AppletGroupDataBean.HFAppletGroupBean>> replies = new ArrayList<>();
        Listener reply = new Listener() {
            @Override
            public void success(Object data) {
                replies.add((List<AppletGroupDataBean.HFAppletGroupBean>) data);
            }
        };
        manager.getAllAppletData(true, "", reply);
        TestSession.waitUntil(() -> replies.size() == 1);
        // the user searches the workbench for one applet, then opens the full list again
        manager.getAllAppletData(true, "请假", reply);
        TestSession.waitUntil(() -> replies.size() == 2);
        assertEquals(1, replies.get(1).size());
        // This call is checked with no wait. It returns as many groups as the first unfiltered
        // load, so the cached full list survived the search.
        manager.getAllAppletData(false, "", reply);
        assertEquals(replies.get(0).size(), replies.get(2).size());
    }

    /**
     * Collects applet names in list order, so the assertions check order as well as content.
     */
    private static List<String> names(List<HFAppletBean> applets) {
        List<String> names = new ArrayList<>();
        for (HFAppletBean applet : applets) {
            names.add(applet.getAppletName());
        }
        return names;
    }

    private static class Listener implements DataBackListener {
        @Override
        public void success(Object data) {
        }

        @Override
        public void failure(int code, String message) {
            // The error code and message go into the assertion message, so the test report shows
            // what the manager reported.
            throw new AssertionError(code + " " + message);
        }
    }
}
