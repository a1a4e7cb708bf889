/*
 * Static helpers for the rendering platform. They create a canvas and hand bitmaps back to
 * BitmapManager's cache, return app directory paths from the application context held by
 * ContextHolder, read assets, delete paths recursively, create directories, label the network type
 * and handle a few small object tasks. The one shared state is a lazily resolved external-files
 * directory, found by reflection with a fallback to the internal files directory, or set directly
 * with setExternalFilesDir.
 */
package com.dalvebex.cube.platform.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvebex.cube.platform.common.CKLocalCache;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.context.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

public class CKSDKUtils {

    private static final String TAG = "CKSDKUtils";
    /**
     * Null means not yet resolved; initDirsIfNeed or setExternalFilesDir fills it.
     */
    private static String sExternalFilesDir;

    private static final String NETWORK_TYPE_WIFI = "Wi-Fi";
    private static final String NETWORK_TYPE_MOBILE_2G = "2G 蜂窝网络";
    private static final String NETWORK_TYPE_MOBILE_3G = "3G 蜂窝网络";
    private static final String NETWORK_TYPE_MOBILE_4G = "4G 蜂窝网络";
    private static final String NETWORK_TYPE_NONE = "无网络";
    private static final String NETWORK_TYPE_UNKNOWN = "未知网络类型";

    /**
     * The first call resolves the directory; after setExternalFilesDir(null), the next call
     * resolves it again.
     */
    public static String getExternalFilesDir() {
        initDirsIfNeed();
        return sExternalFilesDir;
    }

    /**
     * Shared filters that clear no paint flags; the smoothing one adds anti-aliasing and bitmap
     * filtering, the other adds anti-aliasing only.
     */
    public static PaintFlagsDrawFilter paintFlagsSmoothingDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static PaintFlagsDrawFilter paintFlagsNonSmoothingDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

    /**
     * The smoothing filter is set only when the CKCanvas has a Canvas to draw on.
     */
    public static CKCanvas getCanvas(double width, double height, boolean normalCanvas, boolean isCmdBuffer) {
        CKCanvas canvas = new CKCanvas(width, height, normalCanvas, isCmdBuffer);
        if (canvas.canvas != null) {
            canvas.canvas.setDrawFilter(paintFlagsSmoothingDrawFilter);
        }
        return canvas;
    }

    /**
     * A width or height of zero or less is logged and gives null instead of a pooled bitmap.
     */
    public static BitmapManager.BitmapObject getBitmap(int width, int height) {
        if (width <= 0 || height <=0) {
            CKLogUtil.e(TAG, "getBitmap size error!");
            return null;
        }
        return BitmapManager.getInstance().acquireBitmap_CP(width, height);
    }

    /**
     * Hands the bitmap to the cache, then clears the canvas's bitmap and canvas fields and sets
     * isCmd, so the pooled bitmap can no longer be reached through this CKCanvas. A second call
     * finds the bitmap null and does nothing.
     */
    public static void pushCache(CKCanvas canvas) {
        if (null == canvas || null == canvas.bitmap) {
            return;
        }
        BitmapManager.getInstance().pushCache(canvas.bitmap);
        canvas.bitmap = null;
        canvas.canvas = null;
        canvas.isCmd = true;
    }

    /**
     * Android returns null for this directory when shared storage is unavailable, and the helper
     * passes that null on.
     */
    public static String getExternalFileDirectory() {
        File externalFilesDir = ContextHolder.getApplicationContext().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            return externalFilesDir.toString();
        } else {
            return null;
        }
    }

    public static String getExternalCacheDirectory() {
        File externalCacheDir = ContextHolder.getApplicationContext().getExternalCacheDir();
        if (externalCacheDir != null) {
            return externalCacheDir.toString();
        } else {
            return null;
        }
    }

    public static String getApplicationCacheDirectory() {
        File cacheDir = ContextHolder.getApplicationContext().getCacheDir();
        if (cacheDir != null) {
            return cacheDir.toString();
        } else {
            return null;
        }
    }

    public static String getApplicationFileDirectory() {
        File fileDir = ContextHolder.getApplicationContext().getFilesDir();
        if (fileDir != null) {
            return fileDir.toString();
        } else {
            return null;
        }
    }

    /**
     * Exact, case-sensitive comparison with Build.BRAND.
     */
    public static boolean checkVivo() {
        return TextUtils.equals(Build.BRAND, "vivo");
    }

    /**
     * Gives null if listing throws an IOException.
     */
    public static String[] getAssetList(String assetName) {
        String[] files = null;
        try {
            files = ContextHolder.getApplicationContext().getResources().getAssets().list(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Gives null on any exception, including when the asset does not exist.
     */
    public static byte[] getFromAssets(String fileName){
        try {
            ContextHolder.getApplicationContext().getResources().getAssets().list("");

            //通过资源管理器打开文件并读取
            try (InputStream is = ContextHolder.getApplicationContext().getResources().getAssets().open(fileName)) {
                byte b[] = new byte[is.available()];
                is.read(b);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes files and recurses into subdirectories, then deletes the top path. The result
     * reflects only that last delete, so a child that failed to delete leaves the directory
     * non-empty and makes it return false. A path that does not exist also returns false.
     */
    public static boolean rmrf(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    if (childFile.isFile()) {
                        childFile.delete();
                    } else if (childFile.isDirectory()) {
                        rmrf(childFile.getAbsolutePath());
                    }
                }
            }
            return file.delete();
        } else if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns true when the path already exists, even if it is a file and not a directory.
     */
    public static boolean mkdirs(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Returns the no-network label when there is no active network or the lookup throws. Mobile
     * subtypes are classed by the numeric order of the TelephonyManager constants: GPRS, EDGE and
     * CDMA give 2G; UMTS, or a value from EVDO_0 up to just below LTE (HSPA for example), gives
     * 3G; LTE or any higher value, NR included, gives 4G. Other mobile subtypes and non-Wi-Fi,
     * non-mobile connections give the unknown label.
     */
    public static String getNetworkType() {
        String netWorkType = NETWORK_TYPE_UNKNOWN;
        ConnectivityManager connectivityManager = (ConnectivityManager)(ContextHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (networkInfo == null) {
            return NETWORK_TYPE_NONE;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netWorkType = NETWORK_TYPE_WIFI;
        }
        else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netWorkType = NETWORK_TYPE_MOBILE_2G;
            }
            else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || (nSubType >= TelephonyManager.NETWORK_TYPE_EVDO_0
                    && nSubType < TelephonyManager.NETWORK_TYPE_LTE)) {
                netWorkType = NETWORK_TYPE_MOBILE_3G;
            }
            else if (nSubType >= TelephonyManager.NETWORK_TYPE_LTE) {
                netWorkType = NETWORK_TYPE_MOBILE_4G;
            }
        }
        return netWorkType;
    }

    /**
     * A CKLocalCache is resolved by position. Any other object, including null, is returned as is.
     */
    public static Object getPlatformObject(Object data, int position) {
        if (data instanceof CKLocalCache) {
            return ((CKLocalCache)data).read(position);
        }
        return data;
    }

    public static void setCurrentThreadName(String name) {
        Thread thread = Thread.currentThread();
        thread.setName(name);
    }

    /**
     * Null gives 0; any other object gives its own hashCode.
     */
    public static int getHash(Object data) {
        int value = 0;
        if (data == null) {
            return value;
        }
        return data.hashCode();
    }

    /**
     * Invokes a static no-arg method on a class found by name and stores the String it returns. A
     * missing class or any other failure falls back to the internal files directory. If the method
     * returns null, the field stays null and the next call tries again.
     */
    private static void initDirsIfNeed() {
        if (sExternalFilesDir == null) {
            try {
                Class clz = Class.forName("com.alipay.mobile.antcube.util.CKFileUtils");
                Method getExternalFilesDir = clz.getMethod("getExternalFilesDir");
                getExternalFilesDir.setAccessible(true);
                sExternalFilesDir = (String) getExternalFilesDir.invoke(null);
            } catch (ClassNotFoundException e) {
                sExternalFilesDir = ContextHolder.getApplicationContext().getFilesDir().getAbsolutePath();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                sExternalFilesDir = ContextHolder.getApplicationContext().getFilesDir().getAbsolutePath();
            }
            CKLogUtil.i(TAG, String.format(Locale.getDefault(), "initDirsIfNeed sExternalFilesDir: %s", sExternalFilesDir));
        }
    }

    /**
     * Overrides whatever was resolved; passing null makes the next getExternalFilesDir resolve
     * again.
     */
    public static void setExternalFilesDir(String filesDir) {
        sExternalFilesDir = filesDir;
        CKLogUtil.i(TAG, String.format(Locale.getDefault(), "setExternalFilesDir sExternalFilesDir: %s", sExternalFilesDir));
    }

}
