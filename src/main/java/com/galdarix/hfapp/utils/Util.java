package com.galdarix.hfapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Small helpers shared by the screens: units, margins, touch areas, applet links, dates, passwords.
 */
public class Util {
    private static final int FAST_CLICK_MS = 500;
    private static long lastClickTime;
    private static int lastClickId;

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getScaledDensity(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Largest height of the home tab's no-data area: the screen height less the home tab's header (284dp). */
    public static int getNoDataLayoutMaxHeight(Context context) {
        return getPhoneHeightPixels(context) - dip2px(context, 284);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** Makes the view react to touches up to the given distances (px) outside its bounds. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect bounds = new Rect();
            view.setEnabled(true);
            view.getHitRect(bounds);
            bounds.top -= top;
            bounds.bottom += bottom;
            bounds.left -= left;
            bounds.right += right;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }

    /** current / total as a whole percentage. */
    public static int getPercent(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (current * 100 / total);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * An applet link "scheme://appletId/page/path?query" split into its parts (the page without its leading
     * "/"); null when it is no such link.
     */
    public static AppletStarterParamBean parseAppletInfo(String appletUrl) {
        if (StringUtils.isEmpty(appletUrl)) {
            return null;
        }
        Uri uri = Uri.parse(appletUrl);
        if (uri.isOpaque() || StringUtils.isEmpty(uri.getScheme()) || StringUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String path = uri.getPath();
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        return new AppletStarterParamBean(uri.getScheme(), uri.getHost(), path, uri.getQuery(), uri.getEncodedQuery(), uri);
    }

    /** parseAppletInfo, with the applet's own id when the link names none. */
    public static AppletStarterParamBean appletWorkUrlParse(String appId, String appletUrl) {
        AppletStarterParamBean bean = parseAppletInfo(appletUrl);
        if (bean != null && StringUtils.isEmpty(bean.getAppletId())) {
            bean.setAppletId(appId);
        }
        return bean;
    }

    public static Bundle mapToBundle(Map<?, ?> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                bundle.putString(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return bundle;
    }

    /** 1 when the first date is later, -1 when earlier, 0 when the same. */
    public static int compareDate(String first, String second) {
        long a = TimeUtils.getTimestamp(first);
        long b = TimeUtils.getTimestamp(second);
        return Long.compare(a, b);
    }

    /** The suffix of the file at the end of a path, with its dot (".pdf"); "" when it has none. */
    public static String getLocalFileName(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    /** 8 to 20 characters with at least one letter and one digit. */
    public static boolean isPassword(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d).{8,20}$");
    }

    /** True when the same view was clicked again within half a second. */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastClickId && now - lastClickTime < FAST_CLICK_MS;
        lastClickId = viewId;
        lastClickTime = now;
        return fast;
    }

    public static boolean notEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
