/*
 * Walks from the home tab's "more" link to the notice list and opens the first notice's detail. It
 * checks the detail's title, HTML body and attachment preview link, then checks at the server and
 * in the list that the notice is read. state polls the server's notice list through TestSession.
 * The detail's result is delivered back to the list by hand, which lets the list refresh its
 * unread mark.
 */
package com.galdarix.hfapp.activity.home;

import static com.galdarix.hfapp.HomeScreens.item;
import static com.galdarix.hfapp.HomeScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notices: the home tab's "more" opens the notice list with the server's notices; a notice opens
 * its detail (HTML body, attachments and their preview link), which the server records as read, and
 * back in the list the notice shows read.
 */
@RunWith(RobolectricTestRunner.class)
public class Home_NoticeListActivityTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void noticeOpenedIsRead() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        home.findViewById(R.id.morenotice).performClick();
        Home_NoticeListActivity list = screens.open(nextStarted(home));
        RecyclerView notices = list.findViewById(R.id.notice_recyclerlist);
        // The server has two notices.
        TestSession.waitUntil(() -> notices.getAdapter().getItemCount() == 2);

        item(notices, 0).performClick();
        // The detail is started for result, and the same intent is needed later to return that
        // result.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        Home_NoticeDetailsActivity details = screens.open(detail);
        assertEquals("关于春节放假安排的通知", ((TextView) details.findViewById(R.id.notice_details_tv1)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.notice_details_body_webv).getVisibility());
        RecyclerView files = details.findViewById(R.id.notice_file_rv);
        assertEquals(1, files.getAdapter().getItemCount());
        item(files, 0).performClick();
        // The attachment opens a web screen whose URL wraps the file's URL in the preview
        // service's query.
        assertEquals("https://preview.example/getPreviewUrl?url=https://files.example/notice/301.pdf",
                nextStarted(details).getStringExtra("web_url"));
        // Opening the detail marks only the first notice read at the server; the second stays at
        // 0.
        TestSession.waitUntil(() -> state(0) == 1);
        assertEquals(0, state(1));

        details.findViewById(R.id.commonality_title_back_ll).performClick();
        // Robolectric does not deliver results on its own, so the detail's code and intent are
        // passed back to the list.
        shadowOf(list).receiveResult(detail, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // After the result, the unread tip on the first row is hidden.
        assertEquals(View.GONE, item(notices, 0).findViewById(R.id.iv_unread_notice_tip).getVisibility());
    }

    /** The read state the server now gives the signed-in user for its i-th newest notice. */
    private int state(int i) {
        // Each call queries the server again, so waitUntil sees the state change.
        JSONArray notices = TestSession.get(screens.backend, "message/notices/list").getJSONArray("data");
        return notices.getJSONObject(i).getIntValue("state");
    }
}
