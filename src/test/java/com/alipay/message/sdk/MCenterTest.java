/*
 * Registers the annotated methods of Subscriber objects on the MCenter singleton under a numeric
 * token. postTo reaches only subscribers registered under that token, and postStickyTo also keeps
 * the event for subscribers that register later. A ThreadMode.MAIN method runs only once the main
 * looper is idled, so the test posts from a background thread and checks the order of arrival and
 * the thread used. Because MCenter is shared by the whole process, each test unregisters its
 * subscribers and removes the sticky events it left behind.
 */
package com.alipay.message.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.message.annotations.Subscribe;
import com.alipay.message.annotations.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Token-scoped delivery on the thread asked for, and none after unRegist.
 * A sticky event reaches a later subscriber until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MCenterTest {

    public static class Subscriber {
        /**
         * Records each delivery in arrival order; the assertions compare its toString.
         */
        final List<String> got = new ArrayList<String>();
        Thread mainThread;

        @Subscribe("MESSAGE_LOADING_EXIT")
        public void onExit(String title) {
            got.add("exit " + title);
        }

        /**
         * Sticky here means this method also receives an event kept by postStickyTo when its
         * subscriber registers.
         */
        @Subscribe(value = "MESSAGE_SHOW_ERROR", threadMode = ThreadMode.MAIN, sticky = true)
        public void onError(String message) {
            mainThread = Thread.currentThread();
            got.add("error " + message);
        }

        /**
         * Takes no argument and is posted with no payload; sticky like onError.
         */
        @Subscribe(value = "MESSAGE_START_APP", sticky = true)
        public void onStart() {
            got.add("start");
        }
    }

    @Test
    public void deliversToTheTokensSubscribersOnTheirThread() throws Exception {
        Subscriber one = new Subscriber();
        Subscriber two = new Subscriber();
        MCenter.getInstance().regist(one, 1L);
        MCenter.getInstance().regist(two, 2L);

        // Posted on the test thread with the default thread mode; the first assertion shows it was
        // delivered by the time the poster thread is joined.
        MCenter.getInstance().postTo(1L, "MESSAGE_LOADING_EXIT", "done");
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                MCenter.getInstance().postTo(1L, "MESSAGE_SHOW_ERROR", "offline");
            }
        });
        poster.start();
        poster.join();
        // The error posted from the other thread has not arrived yet: it waits on the main looper.
        assertEquals("[exit done]", one.got.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exit done, error offline]", one.got.toString());
        assertSame(Looper.getMainLooper().getThread(), one.mainThread);
        // two is registered under token 2, so posts to token 1 never reach it.
        assertEquals("[]", two.got.toString());

        MCenter.getInstance().unRegist(one);
        MCenter.getInstance().postTo(1L, "MESSAGE_LOADING_EXIT", "again");
        // Still 2 after unRegist: the new post is not delivered to one.
        assertEquals(2, one.got.size());
        MCenter.getInstance().unRegist(two);
    }

    @Test
    public void stickyEventReachesLaterSubscriberUntilRemoved() {
        MCenter.getInstance().postStickyTo(7L, "MESSAGE_START_APP");
        // onExit is not a sticky subscriber, so this kept event is not replayed to late.
        MCenter.getInstance().postStickyTo(7L, "MESSAGE_LOADING_EXIT", "not sticky for it");

        Subscriber late = new Subscriber();
        MCenter.getInstance().regist(late, 7L);
        assertEquals("[start]", late.got.toString());

        // Removal is by event name and token; a subscriber registering afterwards gets nothing.
        MCenter.getInstance().removeStickyEvent("MESSAGE_START_APP", 7L);
        Subscriber later = new Subscriber();
        MCenter.getInstance().regist(later, 7L);
        assertEquals("[]", later.got.toString());

        MCenter.getInstance().unRegist(late);
        MCenter.getInstance().unRegist(later);
        // The LOADING_EXIT sticky event is removed as well, so nothing stays in the singleton for
        // later tests.
        MCenter.getInstance().removeStickyEvent("MESSAGE_LOADING_EXIT", 7L);
    }
}
