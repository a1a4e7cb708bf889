package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.galdarix.hfapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Generic browser: the page from the extras is loaded; typing into the page leaves the browser
 * open, while Back with no page history closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericBrowserActivityTest {

    @Test
    public void onlyBackClosesTheBrowser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericBrowserActivity.class);
        intent.putExtra("web_url", "https://example.org/page");
        GenericBrowserActivity activity = Robolectric.buildActivity(GenericBrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.business_travel_web_view);
        assertEquals("https://example.org/page", shadowOf(webView).getLastLoadedUrl());

        View.OnKeyListener keys = onKeyListener(webView);

        keys.onKey(webView, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(activity.isFinishing());

        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** The key listener the screen set on the page (the WebView stand-in of the host drops key events). */
    private static View.OnKeyListener onKeyListener(View view) throws Exception {
        Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
        getListenerInfo.setAccessible(true);
        Object info = getListenerInfo.invoke(view);
        Field field = info.getClass().getDeclaredField("mOnKeyListener");
        field.setAccessible(true);
        return (View.OnKeyListener) field.get(info);
    }
}
