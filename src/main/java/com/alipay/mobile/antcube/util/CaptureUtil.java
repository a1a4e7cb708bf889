/*
 * Captures a view's pixels from its window surface with PixelCopy and checks whether a Cube view
 * is in a state worth capturing. The static initializer uses reflection once to look up
 * View.getViewRootImpl and the ViewRootImpl surface field. If either lookup fails, available stays
 * false and capture does nothing. capture copies the whole root window into a bitmap
 * asynchronously, then crops the view's region on the given handler's thread and hands it to the
 * callback. vailidateView works on its own, reading only the scroll distance and page state of a
 * CKBaseView.
 */
package com.alipay.mobile.antcube.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;

import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.dalvebex.cube.cubecore.api.CKBaseView;
import com.dalvebex.cube.cubecore.jni.CKScene;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class CaptureUtil {
    private static Method getViewRootImplMethod;
    private static Field surfaceField;
    /**
     * Becomes true only after both reflective lookups and their setAccessible calls succeed.
     */
    private static boolean available = false;

    static {
        try {
            getViewRootImplMethod = View.class.getDeclaredMethod("getViewRootImpl");
            getViewRootImplMethod.setAccessible(true);
            Class viewRootImpClass = Class.forName("android.view.ViewRootImpl");
            surfaceField = viewRootImpClass.getDeclaredField("mSurface");
            surfaceField.setAccessible(true);
            available = true;
        } catch (Exception e) {
            AntCubeLog.e("CaptureUtil sinit fail", e);
        }
    }


    public static void capture(final View view, Handler handler, final CaptureCallback captureCallback) {
        // PixelCopy exists from API 24 on. Below that the method returns without ever calling the
        // callback.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            AntCubeLog.e("capture sdk version too low :"+Build.VERSION.SDK_INT);
            return;
        }
        if (available) {
            try {
                // A null root means the view is not attached to a window, so there is no surface
                // to copy from.
                final ViewParent viewRootImpl = (ViewParent) getViewRootImplMethod.invoke(view);
                if (null == viewRootImpl) {
                    AntCubeLog.e("capture viewRootImpl null");
                    return;
                }
                Surface surface = (Surface) surfaceField.get(viewRootImpl);
                // Create the bitmap to use as a destination for the PixelCopy.
                final Bitmap cache = Bitmap.createBitmap(view.getRootView().getWidth(),
                        view.getRootView().getHeight(), Bitmap.Config.ARGB_4444);
                // The elapsed time logged below covers only queuing the request, not the
                // asynchronous copy.
                long time = System.currentTimeMillis();
                final int[] location = new int[2];
                // The window position is taken now, before the async copy, and is later used as
                // the crop origin inside the full-window bitmap.
                view.getLocationInWindow(location);
                PixelCopy.request(surface, cache, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            // When the view fills the whole root, the full bitmap is passed on
                            // uncropped. On any failure the callback is never invoked; the error
                            // is only logged.
                            if (view.getWidth() == cache.getWidth() && view.getHeight() == cache.getHeight()) {
                                captureCallback.onSuccess(cache);
                            } else {
                                try {
                                    // For example, a 1080x1600 view at (0,200) in a 1080x2000
                                    // window takes rows 200 to 1799. If the view has since moved
                                    // or grown past the bitmap edges, createBitmap throws, the
                                    // error is logged and no callback follows.
                                    Bitmap bitmap = Bitmap.createBitmap(cache, location[0], location[1],
                                            view.getWidth(), view.getHeight());
                                    captureCallback.onSuccess(bitmap);
                                } catch (Exception e) {
                                    AntCubeLog.e("CaptureUtil createBitmap fail " + Arrays.toString(location) + ":"
                                            + view.getWidth() + "," + view.getHeight() + "," + cache.getWidth() + "," + cache.getHeight(), e);
                                }
                            }
                        } else {
                            AntCubeLog.i("onPixelCopyFinished fail:" + copyResult);
                        }
                    }
                }, handler);
                AntCubeLog.i("getBitmap block:" + (System.currentTimeMillis() - time));
            } catch (Exception e) {
                AntCubeLog.e("CaptureUtil capture fail", e);
            }
        }
    }

    /**
     * Returns true only for a CKBaseView that has not scrolled and whose page has neither
     * disappeared nor been destroyed.
     */
    public static boolean vailidateView(View view) {
        if(!(view instanceof CKBaseView)){
            AntCubeLog.e("onHighAvailableCheck view not CKBaseView");
            return false;
        }
        CKBaseView ckBaseView = (CKBaseView) view;
        if(ckBaseView.getScrollDistance()!=0){
            AntCubeLog.e("onHighAvailableCheck already scrolled");
            return false;
        }
        if(ckBaseView.getPageState()
                == CKScene.PAGE_STATE.STATE_DISAPPEAR || ckBaseView.getPageState()==CKScene.PAGE_STATE.STATE_DESTROY){
            AntCubeLog.e("onHighAvailableCheck already disappear or destroy");
            return false;
        }
        return true;
    }

    public static interface CaptureCallback {
        void onSuccess(Bitmap result);
    }
}
