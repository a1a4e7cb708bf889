package com.galdarix.hfapp.utils;

import android.view.View;

/**
 * Guards against double taps: true when the same view was tapped again within the interval.
 */
public class FastClickCheckUtil {
    private static final int TAG_KEY = 0x7f0f0001;

    public static boolean isFastClick(View view, long intervalMs) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(TAG_KEY);
        view.setTag(TAG_KEY, now);
        return last instanceof Long && now - (Long) last < intervalMs;
    }
}
