/*
 * Static helpers that read device facts from Build, the display metrics and the file system, plus
 * a probe of a video's shape. Each call reads fresh values and nothing is cached.
 */
package com.galdarix.hfapp.local_utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;

/**
 * Device facts: maker, screen size, free storage, and unit conversion.
 */
public class DeviceUtils {

    public static String getManufacturer() {
        // Null is mapped to an empty string, so callers can compare the result without a null
        // check.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static int dipToPX(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Free bytes of the data partition. */
    public static long devicesAvailable() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts the bytes available to this app on the partition that holds the data directory.
        return stat.getAvailableBytes();
    }

    /** "Landscape" when the video at the url is wider than high, else "Portrait". */
    public static String checkVideoOrientation(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed along with the URL. Any failure here or below falls to
            // the catch and yields Portrait.
            retriever.setDataSource(url, new HashMap<String, String>());
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int width = Integer.parseInt(w);
            int height = Integer.parseInt(h);
            // A rotation of 90 or 270 means the stored frame is shown sideways, so width and
            // height are swapped: 1920x1080 rotated by 90 becomes 1080x1920, which gives Portrait.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int t = width;
                width = height;
                height = t;
            }
            return width > height ? "Landscape" : "Portrait";
        } catch (Exception e) {
            return "Portrait";
        } finally {
            try {
                // Errors from release are swallowed so they cannot replace the result already
                // chosen.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
