package com.galdarix.hfapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.information.InformationActivity;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * I1 message list: InformationActivity loads the newest page through HaierInformationPresenter;
 * selecting all in edit mode and reading sends their ids to message/save/status, and the list
 * shows them read.
 */
@RunWith(RobolectricTestRunner.class)
public class HaierInformationPresenterTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<RecordedRequest> listRequests = new LinkedBlockingQueue<>();
    private final BlockingQueue<RecordedRequest> readRequests = new LinkedBlockingQueue<>();
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/message/page/message/list")) {
                    listRequests.add(request);
                    return json("{\"code\":0,\"data\":{\"total\":2,\"records\":["
                            + "{\"messageId\":12,\"title\":\"审批提醒\",\"body\":\"b\",\"gmtCreated\":\"1700000000000\",\"readStatus\":0},"
                            + "{\"messageId\":11,\"title\":\"系统公告\",\"body\":\"b\",\"gmtCreated\":\"1690000000000\",\"readStatus\":0}]}}");
                }
                if (path.startsWith("/new/homePage/msg/group")) {
                    return json("{\"code\":0,\"data\":[{\"source\":1,\"sourceName\":\"审批\",\"msgSourceCount\":1}]}");
                }
                if (path.startsWith("/message/save/status")) {
                    readRequests.add(request);
                    return json("{\"code\":0,\"msg\":\"ok\",\"data\":true}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = server.url("/").toString();
        UserInfo userInfo = new UserInfo();
        userInfo.setToken("token-1");
        userInfo.setEmployeeName("测试");
        UserDataStore.getInstance().setUserInfo(userInfo);
    }

    @After
    public void tearDown() throws Exception {
        NetConfig.BaseUrl = baseUrl;
        server.shutdown();
    }

    @Test
    public void loadsPageAndReadsSelectedMessages() throws Exception {
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.haierinformation_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecordedRequest first = listRequests.poll();
        assertTrue(first.getPath(), first.getPath().contains("messageId=-2"));

        // The bound click listeners ignore a second click until the main thread has run again.
        for (int id : new int[]{R.id.haierinformation_redact_iv, R.id.haierinformation_select, R.id.haierinformation_read_tv}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest read = readRequests.poll(5, TimeUnit.SECONDS);
        assertEquals("msgIds=12%2C11", read.getBody().readUtf8());
        List<com.galdarix.hfapp.bean.information.InformationReadBean.DataBean.RecordsBean> messages =
                ((HaierInformationPresenter) activity.mPresenter).getInformationListData();
        waitFor(() -> messages.get(0).getReadStatus() == 1 && messages.get(1).getReadStatus() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.haier_information_redact_ll).getVisibility());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Lets the background requests finish and runs what they post to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
