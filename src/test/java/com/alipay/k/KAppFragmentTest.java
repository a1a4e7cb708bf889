/*
 * Checks that K.createAppFragment, for a preset app, delivers a KMinpFragmentImpl through its
 * callback, and that this fragment, once added to a Robolectric FragmentActivity, builds its view
 * and opens the preset home page. The callback may come from another thread, so a latch and a
 * one-element array carry the fragment back to the test thread.
 */
package com.alipay.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alipay.k.activity.KMinpFragmentImpl;
import com.alipay.k.ui.KMinpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** K.createAppFragment hands a KMinpFragmentImpl for the app to its callback; a host shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KAppFragmentTest {

    @Test
    public void createAppFragmentHandsTheFragmentToItsCallback() throws Exception {
        Application app = KTestSupport.setUp();
        KTestSupport.preset("2021000000000004", "1.0.0", "pages/home/home");
        final KMinpFragment[] created = new KMinpFragment[1];
        final CountDownLatch latch = new CountDownLatch(1);

        K.createAppFragment(app, "2021000000000004", null, null, new K.FragmentCallback() {
            @Override
            public void onCreate(KMinpFragment fragment) {
                created[0] = fragment;
                latch.countDown();
            }
        });

        // Fails the test if the callback has not arrived within 10 seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertTrue(created[0] instanceof KMinpFragmentImpl);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously; idling the main looper afterwards runs
        // what the fragment posted, so its view and active page can be checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, created[0]).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(created[0].getView());
        // The active page URL must be the home URL given to preset above, pages/home/home.
        assertEquals("pages/home/home", ((com.alipay.k.vo.KAppVo) created[0].getLogicApp()).getActivePage().getUrl());
    }
}
