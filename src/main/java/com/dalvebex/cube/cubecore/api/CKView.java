/*
 * Abstract base view for a rendered component: subclasses supply page binding, loading, the JS
 * bridge, instance ids and scroll listeners, while this base keeps the view clickable and
 * focusable and tracks window attachment. On each ACTION_DOWN it converts the touch to window
 * coordinates and asks KeyBoardCollection whether that point should dismiss the keyboard. If it
 * should, it clears focus from the activity's focused view and hides the soft input, unless a
 * subclass overrides ignoreKeyBord to return true. Static maps hold scroll and over-scroll
 * listeners keyed by string, shared by every instance.
 */
package com.dalvebex.cube.cubecore.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.component.widget.helper.KeyBoardCollection;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CKView 代表一个组件
 */

public abstract class CKView extends ViewGroup {

    public static final int PROTOCOL_TYPE_DEFAULT = 0;
    public static final int PROTOCOL_TYPE_TINY_APP = 1;
    public static final int PROTOCOL_TYPE_TPL = 2;

    public static final int APP_MODE_APP = 0;
    public static final int APP_MODE_PAGE = 1;
    public static final int APP_MODE_TPL = 2;


    protected abstract CKScene getScene();

    public static final String KEY_PROTOCOL = "protocol";

    /**
     * Plain static HashMaps shared across all CKView instances, with no synchronization of their
     * own.
     */
    public static Map<String, CKScrollListener> sCKViewListeners = new HashMap<>();
    public static Map<String, CKOverScrollListener> sCKViewOverListeners = new HashMap<>();
    public static Map<String, List<CKScrollListener>> sPullCKViewListeners = new HashMap();

    public CKView(Context context) {
        super(context);
        // Clickable so the view consumes the touch stream in onTouchEvent, and focusable so it can
        // hold focus.
        setClickable(true);
        setFocusable(true);
    }

    /**
     * bind ckView with CubePage
     */
    public abstract void bind(String pageUrl, Bundle bundle);

    /**
     * do some thing to render
     */
    public abstract void load();

    /**
     * Lifecycle hooks are empty here except for logging in onDestroy; subclasses override the ones
     * they need.
     */
    public void onCreate() {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {
        CKLogUtil.i("CKView onDestroy");
    }

    public abstract JSONObject callJsBridge(String eventName, JSONObject data);

    public abstract void setCubeViewClient(CKViewClient client);

    /**
     * 返回pageInstanceId
     */
    public abstract String getPageInstanceId();

    /**
     * 返回appInstanceId
     */
    public abstract String getAppInstanceId();

    /**
     * set page scroll listener
     */
    public abstract void setScrollListener(CKScrollListener listener);

    public abstract void setOverScrollListener(CKOverScrollListener listener);

    /**
     * add a scroll listener if need
     */
    public abstract void addScrollListener(CKScrollListener listener);

    protected abstract String getViewId();

    /**
     * 滚动距离监听器
     */
    public interface CKScrollListener {
        void onScroll(int scrollX, int scrollY, int deltaX, int deltaY);
    }

    /**
     * 滚动超限监听器
     */
    public interface CKOverScrollListener {
        void onOverScroll(int deltaX, int deltaY);
    }

    /**
     * get current page scroll distance
     */
    public abstract int getScrollDistance();

    /**
     * cube component life cycle client
     */
    public interface CKViewClient {
        void onPageStarted();
        void onPageFinished();
    }


    /**
     * Set true by onAttachedToWindow and false by onDetachedFromWindow; package-private, so only
     * this package reads it.
     */
    boolean isAttachWindow = false;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachWindow = false;
    }

    /**
     * Reports the framework's attachment state through View.isAttachedToWindow, not the
     * isAttachWindow field.
     */
    public boolean isAttachedWindow() {
        return super.isAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The keyboard check never consumes the event; it always continues to
        // super.dispatchTouchEvent.
        if (!ignoreKeyBord()) {
            try {
                // Only the first finger-down of a gesture is checked, so move and up events skip
                // the lookup.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Context context = getContext();
                    // Only an Activity context exposes the focused view; other contexts skip the
                    // check.
                    if (context instanceof Activity) {
                        View currentFocus = ((Activity) context).getCurrentFocus();
                        int[] screenLocation = {0, 0};
                        getLocationInWindow(screenLocation);
                        // getX/getY are relative to this view, so adding its offset in the window
                        // gives window coordinates; a touch at (10, 20) in a view placed at (0,
                        // 300) is tested at (10, 320).
                        float x = ev.getX() + screenLocation[0];
                        float y = ev.getY() + screenLocation[1];
                        boolean shouldHideKeyBord = KeyBoardCollection.isShouldHideKeyBord(x, y);
                        if (shouldHideKeyBord) {
                            hideSoftInput(currentFocus);

                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure in the lookup is logged and swallowed, so dispatch still proceeds.
                CKLogUtil.e("error when ckview dispatch touch");
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses return true to keep the keyboard open on touches in this view.
     */
    protected boolean ignoreKeyBord() {
        return false;
    }

    // 收起键盘
    private void hideSoftInput(View etEdit) {
        Context context = getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A focused view with a window token is needed to hide the keyboard; HIDE_NOT_ALWAYS
        // leaves it up if the user explicitly forced it open.
        if (etEdit != null && etEdit.getWindowToken() != null && imm != null) {
            etEdit.clearFocus();
            imm.hideSoftInputFromWindow(
                    etEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
