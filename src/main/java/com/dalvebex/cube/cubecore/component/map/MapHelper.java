/*
 * Tracks, per page instance id, whether that page's entry animation has ended. onPageStateChanged
 * adds the id on ENTRY_ANIMATION_END and drains the page's parked listeners, and drops the id on
 * REMOVED. registerPageEntryListener calls a listener at once for a finished page, or parks it
 * until that event. The id is read from componentHolderData's "ext" map under "instanceId" and
 * must equal CKView.getPageInstanceId for the two sides to meet. Shared state is guarded by
 * PAGE_STATE_LOCK.
 */
package com.dalvebex.cube.cubecore.component.map;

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

public class MapHelper {

    /**
     * Listeners waiting for a page's entry animation, keyed by instance id. They are held weakly
     * so a parked listener does not keep its owner alive, and the whole set is removed when the
     * end event fires.
     */
    private  static HashMap<String, HashSet<WeakReference<IPageStatusListener>>> sPageStatusListeners = new HashMap<>();
    /**
     * Instance ids whose entry animation has ended and that have not been REMOVED since.
     */
    private  static HashSet<String> sEntryPageId = new HashSet<>();
    private static final Object PAGE_STATE_LOCK = new Object();
    public interface IPageStatusListener{
        void onEntryAnimationEnd();
    }

    /**
     * Returns the actual scroll view of the nearest CRScrollView ancestor, or null when no
     * ancestor is one.
     */
    public static View findContainerScroller(View view){
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof CRScrollView) return ((CRScrollView) parent).getActualScrollView();
            parent = parent.getParent();
        }
        return null;
    }

    public static void fireEvent(String eventName, Map<String, Object> componentHolderData, Map<String, Object> detailParams, Map<String, Object> otherParams) {
        Map<String,Object> params = new HashMap<>();
        // The detail map is nested under "detail"; a null detailParams is stored as a null value.
        params.put("detail",detailParams);
        CKComponentHelper.fireEvent(componentHolderData, eventName, params, otherParams);
    }

    public static void registerPageEntryListener(Map<String, Object> componentHolderData, IPageStatusListener listener){
        if(listener == null)
            return;
        try {
            if (isEntryAnimationFinished(componentHolderData)) {
                //页面已经entry动画结束，直接返回
                listener.onEntryAnimationEnd();
                return;
            }
            Object ext = componentHolderData.get("ext");
            String instanceId = (String) ((Map)ext).get("instanceId");
            // The id is checked again under the lock because the end event may land between the
            // unlocked check and here. Without this check the listener could be parked after its
            // set was drained, and then it would never be called.
            synchronized (PAGE_STATE_LOCK) {
                if(sEntryPageId.contains(instanceId)) {
                    listener.onEntryAnimationEnd();
                    return;
                }
                HashSet<WeakReference<IPageStatusListener>> listeners = sPageStatusListeners.get(instanceId);
                if (listeners == null) {
                    listeners = new HashSet<>();
                    sPageStatusListeners.put(instanceId, listeners);
                }
                // A new WeakReference is made each time, so registering the same listener twice
                // parks two entries and it is called twice.
                listeners.add(new WeakReference<>(listener));
            }
        }catch (Throwable throwable){
            CKLogUtil.e("error occurs when registerPageEntryListener ",throwable);
        }
    }

    /**
     * Returns false when the id is not marked. It also returns false when componentHolderData or
     * its "ext" entry is missing or of the wrong type, because the exception is logged and
     * swallowed.
     */
    public static boolean isEntryAnimationFinished(Map<String, Object> componentHolderData) {
        synchronized (PAGE_STATE_LOCK) {
            try {
                Object ext = componentHolderData.get("ext");
                String instanceId = (String) ((Map) ext).get("instanceId");
                if (!sEntryPageId.contains(instanceId)) {
                    return false;
                }
                return true;
            } catch (Throwable throwable) {
                CKLogUtil.e("error occurs when registerPageEntryListener ", throwable);
            }
            return false;
        }
    }

    public static void onPageStateChanged(CKView ckView, PAGE_STATE state) {
        synchronized (PAGE_STATE_LOCK) {
            try {
                String pageId = ckView.getPageInstanceId();
                if (state == PAGE_STATE.REMOVED) {
                    sEntryPageId.remove(pageId);
                } else if (state == PAGE_STATE.ENTRY_ANIMATION_END) {
                    //页面内动画执行结束
                    sEntryPageId.add(pageId);
                    HashSet<WeakReference<IPageStatusListener>> listeners = sPageStatusListeners.remove(pageId);
                    if (listeners != null) {
                        // Listeners run on the calling thread while PAGE_STATE_LOCK is held;
                        // entries whose referent was collected are skipped.
                        for (WeakReference<IPageStatusListener> weakReference : listeners) {
                            IPageStatusListener listener = weakReference.get();
                            if (listener != null)
                                listener.onEntryAnimationEnd();
                        }
                    }
                }
            } catch (Throwable throwable) {
                CKLogUtil.e("error occurs when onPageState Chaneged ", throwable);
            }
        }
    }

    public enum PAGE_STATE{
        ENTRY_ANIMATION_END,
        REMOVED,//整个ckview从topView中移除
    }
}
