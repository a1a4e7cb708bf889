/*
 * Registers a content observer on external images and their descendants, delivered on the main
 * looper. Each change queries the newest image by date added. It is reported when its path differs
 * from the last one reported, it was added at most 10 seconds ago, and its lower-cased path
 * contains a keyword. lastPath is set only when a path is reported, so one file is not reported
 * twice in a row. startListen and stopListen pair one registration with one unregistration.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Notices screenshots: watches the media store's pictures and reports a picture added in the last
 * 10 seconds whose path names a screenshot. Each path is reported once.
 */
public class ScreenShotListenManager {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        // Holding the application context keeps the manager from retaining an activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second start is ignored, so at most one observer is registered at a time.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // onChange may deliver a null uri, so it falls back to the images collection.
                checkNewest(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        // notifyForDescendants set to true makes inserts of single images, whose uris lie below
        // this one, trigger the observer.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkNewest(Uri uri) {
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        // Query failures, such as a missing read permission, are swallowed by the catch below, and
        // nothing is reported.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            // Sorting by DATE_ADDED descending puts the most recent image first. A null cursor or
            // an empty store ends the check.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            if (path == null || path.equals(lastPath)) {
                return;
            }
            // DATE_ADDED is in seconds. Example: added at 1000 s with now at 1012 s gives 12 > 10,
            // so the picture is skipped as too old.
            if (System.currentTimeMillis() / 1000 - addedSeconds > 10) {
                return;
            }
            // Locale.ROOT keeps lower-casing independent of the device language, so
            // "Screenshot_1.png" matches "screenshot".
            String lower = path.toLowerCase(Locale.ROOT);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    lastPath = path;
                    if (listener != null) {
                        listener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
