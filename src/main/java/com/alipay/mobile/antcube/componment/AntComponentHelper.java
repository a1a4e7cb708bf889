/*
 * Lets cube components learn when their page's entry animation has ended, and helps them find an
 * enclosing scroll view and fire events. Page state lives in two static collections guarded by one
 * lock: the ids of pages whose entry animation has ended, and, per page id, the listeners still
 * waiting. onPageStateChanged marks a page and notifies its waiters once, while
 * registerPageEntryListener either calls the listener at once or queues it. Components supply the
 * page id as props.ext.instanceId; pages supply it as the view's page instance id.
 */
package com.alipay.mobile.antcube.componment;

import android.view.View;
import android.view.ViewParent;

import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.CRScrollView;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AntComponentHelper {
    /**
     * Listeners are held weakly so that a waiting registration does not keep its component alive.
     * Because WeakReference uses identity equality, registering the same listener twice queues it
     * twice.
     */
    private static HashMap<String, HashSet<WeakReference<IPageStatusListener>>> sPageStatusListeners = new HashMap<>();
    private static HashSet<String> sEntryPageId = new HashSet<>();
    private static final Object PAGE_STATE_LOCK = new Object();

    /**
     * Checks ancestors only, starting with the parent, and stops at the nearest CRScrollView.
     * Returns null when none is found.
     */
    public static View findContainerScroller(View scrollView)
    {
        View hostingView = null;
        ViewParent parent = scrollView.getParent();
        while (parent != null)
        {
            if (parent instanceof CRScrollView) {
                hostingView = ((CRScrollView) parent).getActualScrollView();
                break;
            } else {
                parent = parent.getParent();
            }
        }
        return hostingView;
    }

    public static void fireEvent(String type, Map<String, Object> self, Map<String, Object> detail, Map<String, Object> bubblingParents){
        Map<String, Object> hostAndDetail = new HashMap<>();
        // The caller's detail is nested under the key "detail" before being handed on.
        hostAndDetail.put("detail", detail);
        CKComponentHelper.fireEvent(self, type, hostAndDetail, bubblingParents);
    }

    public static void registerPageEntryListener(Map<String, Object> props, IPageStatusListener listener) {
        if (listener == null) {
            return;
        }
        try {
            if (isEntryAnimationFinished(props)) {
                listener.onEntryAnimationEnd();
                return;
            }
            Map ext = (Map) props.get("ext");

            String pageId = (String) ext.get("instanceId");
            // The page may have been marked after the unlocked check above, so the mark is checked
            // again under the lock before the listener is queued.
            synchronized (PAGE_STATE_LOCK) {
                if (sEntryPageId.contains(pageId)) {
                    listener.onEntryAnimationEnd();
                    return;
                }
                HashSet<WeakReference<IPageStatusListener>> set = sPageStatusListeners.get(pageId);
                if (set == null) {
                    set = new HashSet<>();
                    sPageStatusListeners.put(pageId, set);
                }
                set.add(new WeakReference<>(listener));
            }
        } catch (Throwable e) {
            CKLogUtil.e("error occurs when registerPageEntryListener ", e);
        }
    }

    public static boolean isEntryAnimationFinished(Map<String, Object> props) {
        synchronized (PAGE_STATE_LOCK) {
            try {
                Map ext = (Map) props.get("ext");

                String pageId = (String) ext.get("instanceId");
                return sEntryPageId.contains(pageId);
            } catch (Throwable e) {
                CKLogUtil.e("error occurs when registerPageEntryListener ", e);
                return false;
            }
        }
    }

    public enum PAGE_STATE {
        ENTRY_ANIMATION_END, REMOVED
    }

    public interface IPageStatusListener {
        void onEntryAnimationEnd();
    }

    public static void onPageStateChanged(CKView cubePageView, PAGE_STATE state) {
        synchronized (PAGE_STATE_LOCK) {
            try {
                String pageInstanceId = cubePageView.getPageInstanceId();
                // Removal only clears the mark; listeners still queued for that page stay in the
                // map.
                if (state == PAGE_STATE.REMOVED) {
                    sEntryPageId.remove(pageInstanceId);
                    return;
                }
                if (state != PAGE_STATE.ENTRY_ANIMATION_END) {
                    return;
                }
                sEntryPageId.add(pageInstanceId);
                // The queue is taken out of the map, so each waiter is called at most once.
                // Listeners are called while the lock is held.
                HashSet<WeakReference<IPageStatusListener>> listeners = sPageStatusListeners.remove(pageInstanceId);
                if (listeners != null) {
                    for (WeakReference<IPageStatusListener> listenerRef : listeners) {
                        IPageStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onEntryAnimationEnd();
                        }
                    }
                }
            } catch (Throwable e) {
                CKLogUtil.e("error occurs when onPageState Chaneged ", e);
            }
        }
    }
}
