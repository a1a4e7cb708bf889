/*
 * Creates, arranges, tags and animates Android views and non-view components for page instances
 * that are looked up by an instance id string. Creation goes through CKComponentProxy, and new
 * components are registered with the matching CKPageInstance so that they can be released later.
 * Calls that create views, set frames or add subviews from a background thread are posted to the
 * main looper, and the caller is parked until they finish, so each returns only after the UI work
 * has been done. Animations flow from commitAnimation, which prepares 3D state, into
 * startAnimation, which builds forward and reverse AnimatorSets from a JSON action array;
 * CubeAnimatorListener then drives repeats and reports start, end and cancel through
 * CKComponentJNI. The class also holds shared static state: a nested scrolling counter, a snapshot
 * flag and many config switches that are read once and then cached.
 */
package com.dalvebex.cube.cubecore.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.accessibility.CKAccessibility;
import com.dalvebex.cube.cubecore.accessibility.CKEnumAccessibilityRole;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.cubecore.component.animation.threedimens.CK3DTransformCommands;
import com.dalvebex.cube.cubecore.component.animation.threedimens.CK3DTransformer;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.CKInputView;
import com.dalvebex.cube.cubecore.component.widget.CKTextArea;
import com.dalvebex.cube.cubecore.component.widget.CKViewTag;
import com.dalvebex.cube.cubecore.component.widget.CKWidgetDrawable;
import com.dalvebex.cube.cubecore.component.widget.CRScrollView;
import com.dalvebex.cube.cubecore.component.widget.ScrollView.CKScrollView;
import com.dalvebex.cube.cubecore.component.widget.ScrollView.CKScrollViewItem;
import com.dalvebex.cube.cubecore.draw.CRViewDrawCmd;
import com.dalvebex.cube.cubecore.jni.CKComponentJNI;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.cubecore.util.CKFalconPageT2;
import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.component.ICKComponentProtocolExt;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.component.ICKFormControlProtocol;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKBitmapUtil;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * Creates views.
 */

public class CKComponentFactory {

    /**
     * Read from config once, when the class loads, with 0 as the default. The value 1 makes
     * isNeedDrawSync return true before any other check, so config changes made after loading have
     * no effect.
     */
    static int sDrawMode = CKConfigUtil.getIntConfig("CUBE_DRAW_MODE", 0);
    /**
     * These simple class names are compared with getClass().getSimpleName(), not with instanceof.
     * getCRScrollName picks one of the two depending on the useNewScrollView field.
     */
    private static final String CRSCROLLVIEW = "CRScrollView";
    private static final String CRSCROLLVIEW_NEW = "CKScrollView";

    private static final String TAG = "CKComponentFactory";


    /** 是否在截屏 */
    public static boolean isSnapShoting = false;
    /** 是否正在滑动中 */


    private static volatile int isScrollIndex = 0;
    /**
     * Set by scrolling() and cleared only when the nesting counter returns to zero in stopped().
     * Callers read it through isScrolling(), which sForeSync can override.
     */
    private static boolean isScrolling = false;

    /**
     * When true, isScrolling() reports false even during a scroll, so isNeedDrawSync then falls
     * through to the draw-synchronously answer.
     */
    private static boolean sForeSync = false;

    /**
     * Only changes the flag. The scroll counter and isScrolling are left as they are, so clearing
     * the flag again restores the real scrolling state at once.
     */
    public static void setForeSync(boolean need) {
        sForeSync = need;
    }

    /**
     * isNeedDrawSync uses this result as its last check: it returns the negation when no earlier
     * rule applied.
     */
    public static boolean isScrolling(){
        if(sForeSync){
            return false;
        }else {
            return isScrolling;
        }
    }

    /** 标记开始滑动：暂停位图预绘制并停止所有 Falcon 录制 */
    public static void scrolling(){
        // The counter nests, so each scrolling() call needs its own stopped() call. With two
        // overlapping scrolls, one stopped() leaves the count at 1 and the state still scrolling.
        ++isScrollIndex;
        isScrolling = true;
        CKBitmapUtil.setPrepareToDraw(false);
        // Recording is stopped on every scroll start. stopped() re-enables only bitmap pre-drawing
        // and does not restart recording.
        CKFalconPageT2.instance().stopRecordAll();
    }

    /**
     * Undoes one scrolling() call. Only when the count reaches zero is the scrolling flag cleared
     * and bitmap pre-drawing turned back on. Example: scrolling, scrolling, stopped gives 1 (still
     * scrolling), and one more stopped gives 0 (idle).
     */
    public static void stopped(){
        --isScrollIndex;

        // Clamps at zero, so an unmatched extra stopped() call cannot leave a negative count.
        // Without the clamp, the next scrolling() call would bring it back to zero and never mark
        // scrolling.
        if(isScrollIndex < 0){
            isScrollIndex = 0;
        }

        if(isScrollIndex == 0){
            isScrolling = false;
            CKBitmapUtil.setPrepareToDraw(true);
        }
    }

    /**
     * @param viewClass 创建的view 类型
     * @param viewID view id
     * @param context 创建view 的 context
     * @return 返回创建好的view
     */
    public static View createView(final String viewClass, final long viewID, final Context context) {
        // Off the main thread, the work is posted to the main looper and the caller blocks until
        // it has run. The calling thread must therefore not be one that the main thread itself is
        // waiting on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Thread callerThread = Thread.currentThread();
            // A one-element array carries the result out of the anonymous Runnable, because
            // captured locals must be effectively final.
            final View[] views = new View[1];
            final AtomicBoolean done = new AtomicBoolean(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This recursive call runs on the main thread, so it takes the direct branch
                    // below and does not post again.
                    views[0] = createView(viewClass,viewID,context);
                    done.set(true);
                    // done is set before unpark. If unpark runs before the caller parks, the saved
                    // permit makes the next park return at once, and the loop then sees done as
                    // true.
                    LockSupport.unpark(callerThread);
                }
            });
            // The loop repeats because LockSupport.park may return without an unpark. Only the
            // done flag shows that the posted work has finished.
            while (!done.get()) {
                LockSupport.park(callerThread);
            }
            return views[0];
        }
        // Main-thread path. Any Throwable, including a NullPointerException from setId when the
        // proxy gives back null, is logged and turned into a null result.
        try {
            CKLogUtil.d(TAG,"createView " + viewClass);
            View view = CKComponentProxy.getInstance().createView(viewClass, context);
            // The cast keeps only the low 32 bits of the long id, so getViewID can return a
            // different number for ids outside the int range. Example: 4294967297L becomes 1.
            view.setId((int)viewID);
            return view;
        } catch (Throwable ex) {
            CKLogUtil.e(TAG,"CreateView fail Exception" + ex,ex);
            return null;
        }
    }


    /**
     * Same thread hand-off as createView, but the result may be any object. It is also registered
     * with the page instance whose id is instanceId.
     */
    public static Object createComponent(final String viewClass, final long viewID, final Context context, final String instanceId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Thread callerThread = Thread.currentThread();
            final Object[] objects = new Object[1];
            final AtomicBoolean done = new AtomicBoolean(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    objects[0] = createComponent(viewClass,viewID,context,instanceId);
                    if(objects[0] instanceof View) {
                        ((View) objects[0]).setId((int) viewID);
                    }
                    done.set(true);
                    LockSupport.unpark(callerThread);
                }
            });
            while (!done.get()) {
                LockSupport.park(callerThread);
            }
            return objects[0];
        }
        try {
            CKLogUtil.d(TAG,"createComponent " + viewClass);
            // The proxy may return a non-View component. Only View results receive the numeric id.
            Object object = CKComponentProxy.getInstance().createComponent(viewClass, context);
            if(object instanceof View){
                ((View) object).setId((int)viewID);
            }

            //把组件加入当前页面实例中管理
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(instanceId);
            // Registration needs both a live page instance and an ICKComponentProtocol result. If
            // either is missing, a warning is logged but the object is still returned
            // unregistered.
            if(instance != null && object instanceof ICKComponentProtocol) {
                instance.addComponents((ICKComponentProtocol) object);
            }else{
                CKLogUtil.w(TAG,"createComponent pageInstance not find:" + viewClass);
            }
            return object;
        } catch (Throwable ex) {
            CKLogUtil.e(TAG,"createComponent fail Exception" + ex,ex);
            return null;
        }
    }

    /**
     * Returns quietly when the object is not a component or when the page instance is gone.
     * Otherwise the page instance that owns the component releases it.
     */
    public static void releaseView(final Object objectView,final String instanceId) {
        if(!(objectView instanceof ICKComponentProtocol)){
            CKLogUtil.e(TAG,"releaseView type err.");
            return;
        }
        CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(instanceId);
        if(instance == null){
            return;
        }
        instance.releaseComponents((ICKComponentProtocol)objectView);
    }

    /**
     * 判断是否是三方组件
     */
    private static boolean isThirdPartView(String viewClass){
        // A dotted name outside the com.dalvebex.cube prefix counts as third-party. So "a.b.MyView"
        // is true and "CKScrollView" is false.
        return viewClass.contains(".") && !viewClass.startsWith("com.dalvebex.cube");
    }

    /**
     * Widget creation is passed straight to the shared CKFuncProxyManager.
     */
    public static ICKComponentProtocol createWidget(String viewClass, String nodeId, long nodeType) {
        return CKFuncProxyManager.getInstance().createWidget(viewClass, nodeId, nodeType);
    }

    /**
     * Resolving a type-specific class name is passed straight to the shared CKFuncProxyManager.
     */
    public static String getClassNameWithType(final String viewClass, final String type) {
        return CKFuncProxyManager.getInstance().getClassNameWithType(viewClass, type);
    }

    /**
     * The long id is cast to int, so only its low 32 bits are kept. See createView for an example.
     */
    public static void setViewID(View view, long viewId) {
        view.setId((int)viewId);
    }

    /**
     * Widens the int view id back to long. Ids that lost bits in setViewID are returned as the
     * truncated value.
     */
    public static long getViewID(View view) {
        return view.getId();
    }

    public static Context getViewContext(View view) {
        if (view == null) {
            return null;
        } else {
            return view.getContext();
        }
    }

    /**
     * Only ICKComponentProtocol views get the instance id written into their component info.
     * Registration with the page instance also needs the instance to still exist.
     */
    public static void setViewInstanceID(View view, String instanceID) {
        boolean isProtocol = view instanceof ICKComponentProtocol;
        if(isProtocol) {
            CKComponentHelper.setComponentInstanceId((ICKComponentProtocol)view, instanceID);
        }
        CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(instanceID);
        if(instance != null && isProtocol){
            instance.addComponents((ICKComponentProtocol)view);
        }
    }

    /**
     * Returns null for plain views and for components that have no component info. Otherwise
     * returns the instance id stored by setViewInstanceID.
     */
    public static String getViewInstanceID(View view) {
        boolean isProtocol = view instanceof ICKComponentProtocol;
        if(isProtocol) {
            CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo((ICKComponentProtocol) view);
            if (componentInfo != null) {
                return componentInfo.getInstanceId();
            }
        }
        return null;
    }

    /**
     * View components go through setViewNodeID, so their CKViewTag and their component info both
     * get the node id. Non-view components only update the component info.
     */
    public static void setComponentNodeId(ICKComponentProtocol componentProtocol,String nodeId){
        if(componentProtocol instanceof View){
            setViewNodeID((View)componentProtocol,nodeId);
        }else{
            CKComponentHelper.setComponentNodeId(componentProtocol,nodeId);
        }
    }

    /**
     * Views go through setMsgId, where containers also take renderIndex and blocks. Non-view
     * components store only msgId and ignore the other two arguments.
     */
    public static void setComponentMsgId(ICKComponentProtocol componentProtocol,long msgId,int renderIndex, int blocks){
        if(componentProtocol instanceof View){
            setMsgId((View)componentProtocol,msgId,renderIndex,blocks);
        }else{
            CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(componentProtocol);
            if (componentInfo != null) {
                componentInfo.setMsgId(msgId);
            }
        }
    }

    /**
     * For non-view components this only adds them to a live page instance. Unlike the View path,
     * it does not write the instance id into the component info.
     */
    public static void setComponentInstanceId(ICKComponentProtocol componentProtocol,String instanceId){
        if(componentProtocol instanceof View){
            setViewInstanceID((View) componentProtocol,instanceId);
        }else{
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(instanceId);
            if(instance != null){
                instance.addComponents(componentProtocol);
            }
        }
    }

    /**
     * The view tag slot must be empty or hold a CKViewTag. Any other tag object, such as the
     * HashMap from setViewTagKV, is left untouched and the call only logs.
     */
    public static void setViewNodeID(View view, String nodeId) {
        Object viewTag = view.getTag();
        if (viewTag != null && !(viewTag instanceof CKViewTag)) {
            CKLogUtil.i(TAG,"setViewNodeID type error");
            return;
        }
        // A CKViewTag is created lazily and stored on the view, so later tag setters and readers
        // share this one object.
        CKViewTag ckViewTag = (CKViewTag)viewTag;
        if(ckViewTag == null){
            ckViewTag = new CKViewTag();
            view.setTag(ckViewTag);
        }
        ckViewTag.nodeId = nodeId;

        // Components also keep the node id in their component info, which is where non-view
        // components store it.
        if(view instanceof ICKComponentProtocol){
            CKComponentHelper.setComponentNodeId((ICKComponentProtocol)view,nodeId);
        }

    }

    /**
     * Returns an empty string when the view has no CKViewTag. Callers cannot tell that case apart
     * from a node id that really is empty.
     */
    public static String getViewNodeID(View view) {
        Object viewTag = view.getTag();
        if (!(viewTag instanceof CKViewTag)) {
            CKLogUtil.e(TAG,"getViewNodeID  error");
            return "";
        }
        return ((CKViewTag)viewTag).nodeId;
    }

    /**
     * Uses the same tag-slot rule as setViewNodeID: only an empty slot or a CKViewTag is accepted.
     */
    public static void setViewTag(View view, String viewTag) {
        Object currentTag = view.getTag();
        if (currentTag != null && !(currentTag instanceof CKViewTag)) {
            CKLogUtil.i(TAG,"setViewTag error");
            return;
        }
        CKViewTag ckViewTag = (CKViewTag)currentTag;
        if(ckViewTag == null){
            ckViewTag = new CKViewTag();
            view.setTag(ckViewTag);
        }
        ckViewTag.tag = viewTag;
        view.setTag(ckViewTag);
    }

    /**
     * Stores a HashMap in the same tag slot that CKViewTag uses, so the two styles exclude each
     * other. A view carrying a CKViewTag is refused here, and a view carrying this map is refused
     * by the node id and tag setters.
     */
    public static void setViewTagKV(View view, String key,String value) {
        if (view.getTag() != null && !(view.getTag() instanceof HashMap)) {
            CKLogUtil.i(TAG,"setViewTagKV type error");
            return;
        }
        HashMap map = (HashMap)view.getTag();
        if(map == null){
            map = new HashMap();
        }
        map.put(key, value);
        view.setTag(map);
    }

    /**
     * Returns an empty string when the tag slot holds no CKViewTag.
     */
    public static String getViewTag(View view) {
        Object viewTag = view.getTag();
        if (!(viewTag instanceof CKViewTag)) {
            CKLogUtil.e(TAG,"getViewTag  error");
            return "";
        }
        return ((CKViewTag)view.getTag()).tag;
    }

    /**
     * Sets a view's frame from its origin and size. The RectF is built only for the debug log.
     */
    public static void setFrame(final View view, final float x, final float y, final float width, final float height) {
        RectF rectF = new RectF(x,y,x+width,y+height);
        if(CKEnvironment.isShowDebugLog){
            CKLogUtil.d(TAG,"setFrame view:" + view.hashCode() + " frame:" + rectF);
        }
        // Off the main thread, the call is re-run on the main looper and the caller parks until it
        // is done, in the same way as createView.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Thread callerThread = Thread.currentThread();
            final AtomicBoolean done = new AtomicBoolean(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setFrame(view,x,y,width,height);
                    done.set(true);
                    LockSupport.unpark(callerThread);
                }
            });
            while (!done.get()) {
                LockSupport.park(callerThread);
            }
            return;
        }
        // Containers receive the rounded frame through updateFrame and handle their own sizing.
        if(view instanceof CKContainerInterface){
            ((CKContainerInterface)view).updateFrame(Math.round(x), Math.round(y), Math.round(width), Math.round(height));
        }else {
            // Views without layout params get new 0x0 params, which are filled in below and then
            // attached.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if(params == null){
                params = new ViewGroup.LayoutParams(0,0);
            }
            // The comparison truncates while the values set below are rounded. For x 10.4 both
            // give 10, so a repeated call returns here. This early return also skips the
            // didFrameUpdated notification further down.
            if(view.getLeft() == (int)x && view.getTop() == (int)y && params.width == (int)width && params.height == (int)height){
                return;
            }
            // Clears the scroll-hidden state before the frame changes.
            Object tag = view.getTag();
            if(tag instanceof CKViewTag){
                ((CKViewTag)tag).setScrollHidden(view, false);
            }
            params.width = Math.round(width);
            params.height = Math.round(height);
            view.setLayoutParams(params);

            // setLeft and setTop move the view directly, without a layout pass. The layout params
            // carry the size for the parent's next layout.
            view.setLeft(Math.round(x));
            view.setTop(Math.round(y));
        }

        // Internal components are told about every frame change that reaches this point. Adapter
        // 0's animation info records the unrounded size truncated to int, and getDrawingCache
        // later uses it as the bitmap size.
        if(view instanceof  ICKComponentProtocolInternal){
            ICKComponentProtocolInternal protocolInternal = (ICKComponentProtocolInternal) view;
            protocolInternal.didFrameUpdated();
            CKComponentAdapter componentAdapter = (CKComponentAdapter) protocolInternal.getAdapter(0);
            if(componentAdapter != null){
                componentAdapter.getmCkAnimationInfo().setOriginHeight((int) height);
                componentAdapter.getmCkAnimationInfo().setOriginWidth((int) width);
            }
        }
    }

    /**
     * Color.argb packs the four 0-255 channels with alpha in the top byte. Example: red 255, green
     * 0, blue 0, alpha 128 gives 0x80FF0000.
     */
    public static void setBackGroundColor(View view, int red, int green, int blue, int alpha) {
        view.setBackgroundColor(Color.argb(alpha,red,green,blue));
    }

    /**
     * Unlike setFrame, this does not wait. Off the main thread the request is posted to the view's
     * queue and the call returns at once.
     */
    public static void requestLayout(final View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(new Runnable() {
                public void run() {
                    view.requestLayout();
                }
            });
        } else {
            view.requestLayout();
        }
    }

    /**
     * A null parent or a non-ViewGroup parent is rejected before any thread hop, so an invalid
     * call never blocks the caller.
     */
    public static void addSubView(final View parent, final View child, final int index) {
        if(parent == null || !(parent instanceof ViewGroup)){
            CKLogUtil.e(TAG, "addSubView not valid ViewGroup:" + (parent == null ? "null" : parent.getClass().getSimpleName()));
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Thread callerThread = Thread.currentThread();
            final AtomicBoolean done = new AtomicBoolean(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addSubView(parent,child,index);
                    done.set(true);
                    LockSupport.unpark(callerThread);
                }
            });
            while (!done.get()) {
                LockSupport.park(callerThread);
            }
            return;
        }

        // Runs on the main thread. Off-main calls reach this point through the posted recursive
        // call above.
        addView((ViewGroup) parent,child,index);
    }

    /**
     * The index is never passed to ViewGroup.addView. A newly attached child is always appended at
     * the end, and for a child already in this parent the index only decides whether it is left in
     * place or brought to the front.
     */
    private static void addView(ViewGroup parent,View child,int index){
        if(CKEnvironment.isShowDebugLog){
            CKLogUtil.d(TAG, " addView: parent=" + parent.hashCode() + " child="+child.hashCode());
        }
        // For the new scroll view, children go into its content view and not into the scroll view
        // itself.
        if(useNewScrollView() && TextUtils.equals(parent.getClass().getSimpleName(), getCRScrollName())){
            parent = ((CKScrollView)parent).getContentView();
        }
        if(parent == null){
            return;
        }
        if (child.getParent() != null && child.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) child.getParent();
            if(currentParent != null){
                // Re-adding a child to its current parent never reattaches it. Scroll items simply
                // bring it to the front.
                if(currentParent == parent) {
                    if(parent instanceof CKScrollViewItem){
                        parent.bringChildToFront(child);
                        return;
                    }
                    // For containers, the index is shifted by the layer count before the
                    // comparison. Example: index 2 with 1 layer is compared with child position 3.
                    if(parent instanceof CKContainerView){
                        index +=((CKContainerView)parent).getLayerCount();
                    }
                    // A child already at the shifted index stays put. Otherwise bringChildToFront
                    // moves it to the last position.
                    if (currentParent.indexOfChild(child) == index) {
                        return;
                    }
                    currentParent.bringChildToFront(child);
                    return;
                }
                // A child that belongs to another parent is detached and told so. It then falls
                // through and is appended to the new parent below.
                currentParent.removeView(child);
                if(child instanceof CKContainerEventListener){
                    ((CKContainerEventListener)child).onRemove(currentParent);
                }
            }
        }else if (child.getParent() == null) {
            // Only a child with no parent inherits the new parent's 3D transformer. A child moved
            // here from another parent keeps whatever transformer binding it had.
            if (parent != null && parent.getTag() instanceof CKViewTag) {
                CKViewTag parentViewTag = (CKViewTag) parent.getTag();
                if(parentViewTag.get3DTransformer() != null) {
                    bind3DTransformer(child, parentViewTag.get3DTransformer());
                }
            }
        }
        // Appended at the end, then listeners are told about the new parent.
        parent.addView(child);
        if(child instanceof CKContainerEventListener){
            ((CKContainerEventListener)child).onAdd(parent);
        }
    }


    /**
     * Clears the scroll-hidden state, redirects from a new scroll view to its content view, and
     * stops any running view animation before detaching the child.
     */
    private static void removeView(View child) {
        Object viewTag = child.getTag();
        if(viewTag instanceof CKViewTag){
            ((CKViewTag)viewTag).setScrollHidden(child,false);
        }
        ViewParent parent = child.getParent();
        if(useNewScrollView() &&  TextUtils.equals(parent.getClass().getSimpleName(),getCRScrollName())){
            parent = ((CKScrollView)parent).getContentView();
        }
        if(parent!= null && parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup)parent;
            child.clearAnimation();
            parentViewGroup.removeView(child);
            CKLogUtil.d(TAG, "removed view:" + child.hashCode());
            if(child instanceof CKContainerEventListener){
                ((CKContainerEventListener)child).onRemove(parentViewGroup);
            }

        }
    }

    /**
     * findViewById searches the whole subtree, and the parent itself matches if it carries the id.
     * The long id is truncated to int as in setViewID.
     */
    public static View findSubViewWithID(ViewGroup parent, long viewId) {
        return parent.findViewById((int)viewId);
    }

    /**
     * Only the upper bound is checked here. For a negative index, ViewGroup.getChildAt itself
     * returns null.
     */
    public static View findSubViewAtIndex(ViewGroup parent, int index) {
        if(parent.getChildCount() > index){
            return parent.getChildAt(index);
        }
        return null;
    }

    /**
     * A null group is ignored. Children are removed directly, without the onRemove notifications
     * that removeView sends.
     */
    public static void removeAllChildViews(ViewGroup view) {
        if(view == null){
            return;
        }
        view.removeAllViews();
    }

    /**
     * Only attached views are handled. Any exception during removal is logged and swallowed, so
     * the caller never sees it.
     */
    public static void removeFromParent(final View view) {
        if(CKEnvironment.isShowDebugLog && view != null){
            CKLogUtil.d(TAG,"removeFromParent view:" + view.hashCode() + " parent:" + view.getParent() );
        }
        if(view != null && view.getParent() != null){
            try{
                removeView(view);
                if(!(view instanceof ICKComponentProtocol)){
                    CKLogUtil.i("MFComponentFactory","removeFromParent " + view.hashCode() + "," + view.getClass().getSimpleName());
                }
            }catch (Exception e){
                CKLogUtil.e("MFComponentFactory","removeFromParent error",e);
            }
        }
    }


    /**
     * Indexes at or beyond the child count are ignored, so removing from an emptied parent does
     * nothing.
     */
    public static void removeSubViewAtIndex(ViewGroup parent, int index) {
        if(parent == null){
            return;
        }
        CKLogUtil.d(TAG,"removeSubViewAtIndex parent:" + parent.hashCode() + " index=" + index);

        if(parent.getChildCount() > index){
            parent.removeViewAt(index);
        }
    }

    /**
     * Scans by reference identity and returns -1 when the child is not a direct child of parent.
     */
    public static int indexOfSubView(ViewGroup parent, View child) {
        int count = parent.getChildCount();
        int index = -1;
        for(int i = 0;i < count;i++){
            View view = parent.getChildAt(i);
            if(view == child){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * invalidate must run on the main thread. From other threads, postInvalidate queues the redraw
     * instead.
     */
    public static void invalidataView(View child) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            child.invalidate();
        }else {
            child.postInvalidate();
        }
    }

    /**
     * Direct children that are sub-containers keep their visibility. INVISIBLE keeps each hidden
     * child's layout space, unlike GONE.
     */
    public static void setSubviewsHidden(ViewGroup parent, boolean isHidden) {
        if(parent != null){
            int cnt = parent.getChildCount();
            for(int i = 0;i < cnt;i++){
                View child = parent.getChildAt(i);
                if(!(child instanceof CKSubContainerInterface)) {
                    child.setVisibility(isHidden?View.INVISIBLE:View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so hiding a view does not change its parent's layout.
     */
    public static void setViewHidden(View view, boolean isHidden) {
        if(view != null){
            view.setVisibility(isHidden?View.INVISIBLE:View.VISIBLE);
        }
    }

    /**
     * Forwards to the page instance. An empty scene id or a page instance that is gone is only
     * logged.
     */
    public static void onPreUpdateUI(String sceneID,String nodeId, int type, int indexOfSubView) {
        if(!TextUtils.isEmpty(sceneID)) {
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(sceneID);
            if(instance != null){
                instance.onPreUpdateUI(nodeId, type, indexOfSubView);
            }else{
                Log.i("CKComponentFac", "onPreUpdateUI pageInstance is null,maybe page is destroyed.");
            }
        }else{
            Log.e("CKComponentFac", "onPreUpdateUI sceneId is empty");
        }
    }

    /**
     * The page instance is found through the view's own instance id and notified before drawing.
     * Scroll views with a non-negative filter then update a layer, using the filter cast to int as
     * the layer argument. A negative filter, and every other view type, goes through updateCanvas.
     */
    public static void updateLayerThird(View view, Object content, int width, int height, long filter, int layerCount, String nodeName, boolean isBackgroundView, int index, int top, int left, int bottom, int right) {
        String sceneID = getViewInstanceID(view);
        if (!TextUtils.isEmpty(sceneID)) {
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(sceneID);
            if (instance != null) {
                instance.onPreUpdateUI(nodeName, right, layerCount);
            } else {
                Log.i("CKComponentFac", "updateLayer pageInstance is null,maybe page is destroyed.");
            }
        } else {
            Log.e("CKComponentFac", "updateLayer instanceId is empty");
        }
        if (TextUtils.equals(view.getClass().getSimpleName(), CRSCROLLVIEW_NEW)) {
            if (filter < 0L) {
                updateCanvas(view, content, filter, width, height, index, top, left, bottom);
            } else {
                ((CKScrollView) view).updateLayer(content, width, (int) filter);
            }
        } else if (TextUtils.equals(view.getClass().getSimpleName(), CRSCROLLVIEW)) {
            if (filter < 0L) {
                updateCanvas(view, content, filter, width, height, index, top, left, bottom);
            } else {
                ((CRScrollView) view).updateLayer(content, width, (int) filter);
            }
        } else {
            updateCanvas(view, content, filter, width, height, index, top, left, bottom);
        }
    }

    /**
     * Containers draw the canvas content themselves. Internal components draw it through a
     * CKWidgetDrawable background, and all other views are ignored.
     */
    public static void updateCanvas(View view, Object content, long filter, int layerIndex, int layerCount, int x, int y, int w, int h) {
        if (view instanceof CKContainerInterface) {
            ((CKContainerInterface) view).updateCanvas((CKCanvas) content, filter, layerIndex, layerCount, x, y, w, h);
        } else if (view instanceof ICKComponentProtocolInternal) {
            //draw on background
            CKWidgetDrawable drawable;
            Drawable background = view.getBackground();
            // The CKWidgetDrawable is created once and kept as the view background, so later calls
            // reuse it. Any other background is replaced on the first call.
            if (background != null && background instanceof CKWidgetDrawable) {
                drawable = (CKWidgetDrawable) background;
            } else {
                drawable = new CKWidgetDrawable(view);
                view.setBackground(drawable);
            }

            if (drawable != null) {
                // x 10, y 20, w 100 and h 50 give Rect(10, 20, 110, 70).
                drawable.updateCanvas((CKCanvas) content, new Rect(x, y, x + w, y + h));
            } else {
                CKLogUtil.e(TAG, "widget updateCanvas error: drawable is null.");
            }
        }
    }

    /**
     * A null group counts as having zero children.
     */
    public static int getSubViewCount(ViewGroup view) {
        if(view != null){
            return view.getChildCount();
        }
        return 0;
    }

    /**
     * Returns [x, y] in screen coordinates when isScreenSpace is true, and in window coordinates
     * otherwise.
     */
    public static int[] getLocation(View view, boolean isScreenSpace) {
        int[] location = new int[2];
        if (isScreenSpace) {
            view.getLocationOnScreen(location);
        } else {
            view.getLocationInWindow(location);
        }

        return location;
    }

    /**
     * Dispatches on the property name. Any exception, such as a value of the wrong type, is caught
     * and printed, so a bad value never reaches the caller.
     */
    public static void setViewProperty(View view, String propName, Object value) {
        try {
            if (propName.equals("backgroundColor")) {

                // While a background-color transition is named on the container, the visible color
                // is not set, so the animation is not overridden. The target value is still stored
                // in aniBackgroundColor.
                if (view instanceof CKContainerView) {
                    String animationName = CKAnimationServer.getTransitionName(view);
                    CKContainerView ckView = (CKContainerView)view;
                    if(animationName != null && animationName.contains("CK_ANIM_BACKGROUNDCOLOR")){
                        CKLogUtil.d(TAG,"startAnimation setViewProperty  view:" + view.hashCode() + " w:" + view.getWidth() + " h:" + view.getHeight() + " color :"+ value);
                    }else {
                        CKLogUtil.d(TAG, "startAnimation setViewProperty  background view:" + view.hashCode() + " w:" + view.getWidth() + " h:" + view.getHeight() + " color :" + value);
                        ckView.setBackgroundColor((int) value);
                    }
                    ckView.aniBackgroundColor = (int)value;
                } else if(view instanceof ICKComponentProtocolInternal){
                    ((ICKComponentProtocolInternal)view).updateBaseProperty(propName, value);
                } else {
                    view.setBackgroundColor((int) value);
                }
            } else if (propName.equals("hidden")) {
                // Non-Boolean values are ignored. An empty tag slot gets a CKViewTag, and a slot
                // holding another object falls back to plain INVISIBLE or VISIBLE.
                if (value instanceof Boolean) {
                    Boolean hidden = (Boolean) value;
                    Object viewTag = view.getTag();
                    if(viewTag == null){
                        viewTag = new CKViewTag();
                        view.setTag(viewTag);
                    }
                    if (viewTag instanceof CKViewTag) {
                        ((CKViewTag)viewTag).setHidden(view, hidden);
                    } else {
                        if (hidden) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    CKLogUtil.d(TAG, "startAnimation setViewProperty view:" + view.hashCode() + " w:" + view.getWidth() + " h:" + view.getHeight() + " hidden :"+ hidden);
                }
            } else if (propName.equals("cornerRadius") || propName.equals("shadow") || propName.equals("border")) {
                if(view instanceof ICKComponentProtocolInternal){
                    ((ICKComponentProtocolInternal)view).updateBaseProperty(propName, value);
                }
            } else if (propName.equals("alpha")) {
                // The value must be a Float, otherwise the cast throws and is caught below.
                // Containers skip the visible change during an alpha transition but always record
                // aniAlpha.
                float alpha = (Float) value;
                if (view instanceof CKContainerView) {
                    String animationName = CKAnimationServer.getTransitionName(view);
                    CKContainerView ckView = (CKContainerView)view;
                    if(animationName == null || !animationName.contains("CK_ANIM_ALPHA")){
                        CKLogUtil.d(TAG,"startAnimation setViewProperty alpha view:" + view.hashCode() + " w:" + view.getWidth() + " h:" + view.getHeight() + " alpha :"+ alpha);
                        ckView.setAlpha(alpha);
                    }
                    ckView.aniAlpha = alpha;
                } else  {
                    view.setAlpha(alpha);
                }
            } else if (propName.equals("padding")) {
                // Only input and text-area widgets take padding, from a map of string values
                // parsed as floats and truncated. Example: "12.7" becomes 12. A missing key makes
                // parseFloat throw, and the whole update is dropped.
                if(view instanceof CKInputView || view instanceof CKTextArea) {
                    HashMap paddings = (HashMap) value;
                    view.setPadding((int) Float.parseFloat((String) paddings.get("left")), (int) Float.parseFloat((String) paddings.get("top")), (int) Float.parseFloat((String) paddings.get("right")), (int) Float.parseFloat((String) paddings.get("bottom")));
                }
            } else if(TextUtils.equals("selfClipFrame", propName)){
                if(view instanceof CKContainerView) {
                    ((CKContainerView) view).updateBaseProperty(propName, value);
                }
            } else if(TextUtils.equals("clipToBounds", propName) || TextUtils.equals("location", propName)){
                if(view instanceof CKContainerView) {
                    ((CKContainerView) view).updateBaseProperty(propName, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns default_value when the text is not a number. Example: "abc" gives the default. Only
     * NumberFormatException is caught, so str must not be null.
     */
    private static float parseFloat(String str, float default_value) {
        float result;
        try {
            result = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            CKLogUtil.e(TAG, e);
            result = default_value;
        }
        return result;
    }




    /**
     * Returns the view's 3D transformer, creating one on its CKViewTag if needed and linking it to
     * a parent transformer. When parentTransformer is null, the parent view's transformer is used,
     * so the view must be attached in that case.
     */
    public static CK3DTransformer bind3DTransformer(final View view, CK3DTransformer parentTransformer) {
        CK3DTransformer transformer;
        CKViewTag viewTag;
        if (parentTransformer == null && ((View) view.getParent()).getTag() instanceof CKViewTag) {
            // 使用父级的3D transformer
            parentTransformer = ((CKViewTag) ((View) view.getParent()).getTag()).get3DTransformer();
        }
        if (view.getTag() instanceof CKViewTag) {
            viewTag = (CKViewTag)view.getTag();
            transformer = viewTag.get3DTransformer();
            if(transformer == null) {
                transformer = new CK3DTransformer(view, parentTransformer);
                viewTag.set3DTransformer(transformer);

                //如果是Group，需要绑定子级
                if(transformer.getView() instanceof  ViewGroup && ((ViewGroup)transformer.getView()).getChildCount() > 1) {
                    setChildTransformer((ViewGroup) view, transformer);
                }
            }else{
                // An existing transformer is kept and only re-linked to the parent, which may be
                // null.
                transformer.setParentTransformer(parentTransformer);
            }
        } else {
            viewTag = new CKViewTag();
            transformer = new CK3DTransformer(view, parentTransformer);
            viewTag.set3DTransformer(transformer);
            view.setTag(viewTag);

            //如果是Group，需要绑定子级
            if(transformer.getView() instanceof  ViewGroup && ((ViewGroup)transformer.getView()).getChildCount() > 1) {
                setChildTransformer((ViewGroup) view, viewTag.get3DTransformer());
            }
        }

        return transformer;
    }

    /**
     * Each child gets this transformer as its parent. bind3DTransformer recurses into child
     * groups, so the binding reaches the whole subtree.
     */
    private static void setChildTransformer(ViewGroup group, CK3DTransformer transformer) {
        int count = group.getChildCount();
        for(int i = 0;i < count;i++) {
            View childView = group.getChildAt(i);
            bind3DTransformer(childView, transformer);
        }
    }

    /**
     * Draw synchronously when the draw mode is forced, when the page uses its memory strategy, or
     * when the area is larger than the landscape screen. Otherwise draw synchronously only when
     * not scrolling. Example: 2000x1500 (3,000,000) against a 1920x1080 screen (2,073,600) gives
     * true.
     */
    public static boolean isNeedDrawSync(String sceneID, int width, int height) {
        try {
            if (sDrawMode == 1) {
                return true;
            }

            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(sceneID);
            if (instance != null && instance.isUseMemStrategy()) {
                return true;
            }

            if(width * height > MFSystemInfo.getLandscapeScreenHeight() * MFSystemInfo.getLandscapeScreenWidth()){
                return true;
            }

            return !isScrolling();
        } catch (Exception err) {
            CKLogUtil.e(err.getMessage(),err);
            return true;
        }
    }

    /**
     * 判断是否需要同步渲染：滑动中的滚动视图、不需同步的列表返回 false，其余沿父级向上判断
     */
    public static boolean isNeedRenderSync(View view)
    {
        // Walks up the ancestors. A scrolling scroll view or a list that needs no sync stops the
        // walk with false; otherwise the walk continues until a view without a parent answers. Any
        // exception, including a failed cast of a parent to View, also gives true.
        try {
            if(TextUtils.equals(view.getClass().getSimpleName(), getCRScrollName())){
                boolean scrolling = true;
                if(useNewScrollView){
                    scrolling =  ((CKScrollView) view).isScrolling();
                }else{
                    scrolling =  ((CRScrollView) view).isScrolling();
                }

                if(scrolling){
                    return false;
                }else{
                    // A scroll view at the top of the tree answers false, while a list or
                    // container at the top answers true.
                    if(view.getParent()!= null){
                        return isNeedRenderSync((View) view.getParent());
                    }else{
                        return false;
                    }
                }
            }
            if(view instanceof CKListActionInterface){
                CKListActionInterface listAction = (CKListActionInterface) view;
                boolean needSync = listAction.isNeedSyncOrNot();
                if(!needSync){
                    return false;
                }else{
                    if(view.getParent()!= null){
                        return isNeedRenderSync((View) view.getParent());
                    }else{
                        return true;
                    }
                }
            }else if (view instanceof CKContainerInterface) {
                ViewGroup viewGroup = (ViewGroup)view.getParent();
                if(viewGroup != null){
                    return isNeedRenderSync(viewGroup);
                }else{
                    return true;
                }
            }
            else {
                ViewParent viewParent = view.getParent();
                if(viewParent == null){
                    return true;
                }
                if(viewParent instanceof ViewGroup){
                    return isNeedRenderSync((ViewGroup)viewParent);
                }
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Prepares the view's 3D state and color filter on the calling thread, then runs
     * startAnimation on the main thread. From another thread it is posted to the view's queue and
     * this call returns without waiting.
     */
    public static void commitAnimation(final String sceneId,
                                       final String aniIdentifier,
                                       final String nodeId,
                                       final Object view,
                                       String animation,
                                       String perspective,
                                       boolean is3D,
                                       int repeatCount,
                                       double delay,
                                       int fillMode,
                                       int callback,
                                       boolean removedOnCompltion,
                                       double transformOriginX,
                                       double transformOriginY,
                                       int animationMode,
                                       int animationStyle,
                                       boolean autoreverse,
                                       int definedCurve,
                                       double bezierX1,
                                       double bezierY1,
                                       double bezierX2,
                                       double bezierY2,
                                       double perspectiveX,
                                       double perspectiveY,
                                       boolean notifyNodeAnimEnd,
                                       float[] colorFilter
                                       ) {


        // Only containers take the color filter, and it is set before any animation is built.
        if(view instanceof CKContainerView){
            ((CKContainerView)view).setColorFilter(colorFilter);
        }
        // 3D animations mark the view's tag as 3D style and bind a transformer if none exists.
        // Non-3D animations only clear the flag on an existing CKViewTag.
        if (is3D) {
            CKViewTag viewTag;
            if (((View)view).getTag() instanceof CKViewTag) {
                viewTag = (CKViewTag)((View)view).getTag();
            } else {
                viewTag = new CKViewTag();
                ((View)view).setTag(viewTag);
            }
            viewTag.setIs3DStyle(true);
            if(viewTag.get3DTransformer() == null) {
                bind3DTransformer((View)view, null);
            }
        }else{
            if (((View)view).getTag() instanceof CKViewTag) {
                ((CKViewTag)((View)view).getTag()).setIs3DStyle(false);
            }
        }

        final View finalView = (View)view;

        // A perspective always binds a transformer. "none" and unparsable text both use the
        // maximum perspective. Without a perspective, an existing transformer is reset to the
        // centre point 0.5, 0.5.
        if(!TextUtils.isEmpty(perspective)) {
            CK3DTransformer transformer = CKComponentFactory.bind3DTransformer(finalView, null);
            if (TextUtils.equals("none", perspective)) {
                transformer.setLocation((float) perspectiveX, (float) perspectiveY, CK3DTransformer.PERSPECTIVE_MAX_VALUE);
            } else {
                transformer.setLocation((float) perspectiveX, (float) perspectiveY, parseFloat(perspective, CK3DTransformer.PERSPECTIVE_MAX_VALUE));
            }
        }else if(finalView.getTag() instanceof CKViewTag && (((CKViewTag) finalView.getTag()).get3DTransformer() != null)){
            ((CKViewTag) finalView.getTag()).get3DTransformer().setLocation(0.5f, 0.5f, CK3DTransformer.PERSPECTIVE_MAX_VALUE);
        }


        // Compares threads directly, not loopers. finalView.post needs the view's handler to
        // deliver the runnable.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    startAnimation(sceneId, aniIdentifier,nodeId,finalView, animation, repeatCount, delay, fillMode,callback, removedOnCompltion, transformOriginX, transformOriginY, animationMode, animationStyle, autoreverse, definedCurve, bezierX1, bezierY1, bezierX2, bezierY2,notifyNodeAnimEnd);

                }
            });
        }else{
            startAnimation(sceneId,aniIdentifier,nodeId, finalView, animation, repeatCount, delay, fillMode,callback, removedOnCompltion, transformOriginX, transformOriginY, animationMode, animationStyle, autoreverse, definedCurve, bezierX1, bezierY1, bezierX2, bezierY2,notifyNodeAnimEnd);

        }
    }
    /**
     * Builds one forward set, an optional reverse set and, for a negative delay, a pre-set of
     * trimmed copies. It then hands them to the container or sets the pivot, and starts either the
     * forward set or the pre-set.
     */
    private static void startAnimation(final String sceneId,
                                       final String aniIdentifier,
                                       final String nodeId,
                                       Object viewObj,
                                       String animation,
                                       int repeatCount,
                                       double delay,
                                       int fillMode,
                                       int callback,
                                       boolean removedOnCompltion,
                                       double transformOriginX,
                                       double transformOriginY,
                                       int animationMode,
                                       int animationStyle,
                                       boolean autoreverse,
                                       int definedCurve,
                                       double bezierX1,
                                       double bezierY1,
                                       double bezierX2,
                                       double bezierY2,
                                       boolean notifyNodeAnimEnd) {
        // Nothing happens for a null view, a non-View object or an empty action string.
        if(viewObj == null || TextUtils.isEmpty(animation) || !(viewObj instanceof View)){
            return;
        }
        if(CKEnvironment.isShowDebugLog){
            View view = (View)viewObj;
            String pvStr = "null";
            if(view.getParent() != null){
                pvStr = "" + view.getParent().hashCode();
            }
            CKLogUtil.d(TAG,"startAnimation: identifer:" + aniIdentifier + " animation type: " + (animationStyle == CKAnimationServer.ANIMATION_STYLE_GROUP ? " group":"single") + " delay： " + delay + " repeat: " + repeatCount + " autoreverse: " + autoreverse + " transformOriginX: " + transformOriginX + " transformOriginY " + transformOriginY + " fillMode: " + CKAnimationServer.getFillMode(fillMode)+ " removedOnCompltion: " + removedOnCompltion + " w:" + view.getWidth() + " h:" + view.getHeight() + " Thread:" + Thread.currentThread().getId()+ " View: " + viewObj.hashCode()+ " View Parent:" + pvStr+ " \nactions: " + animation);
        }
        // noReverseSet plays the actions forward. reverseSet plays the reversed actions and is
        // started only by the listener when autoreverse is set.
        AnimatorSet noReverseSet = new AnimatorSet();
        AnimatorSet reverseSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        // A JSON parse failure, a null array or an empty array ends the call before any animator
        // or listener exists.
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArray.parseArray(animation);
        } catch (Exception e) {
            CKLogUtil.e(TAG, " startAnimation JSONArray parseArray error", e);
            return;
        }
        if(jsonArray == null){
            return;
        }
        int count = jsonArray.size();
        if(count <= 0){
            return;
        }
        final View view = (View)viewObj;
        CK3DTransformer transformer = null;
        if(view.getTag() instanceof CKViewTag){
            transformer = ((CKViewTag)view.getTag()).get3DTransformer();
        }



        // transform3DCommands is the transformer's command set at the start.
        // originTransform3DCommands collects 3D commands for the current step, and oneCommands
        // holds the previous step's commands so they can be combined.
        CK3DTransformCommands transform3DCommands = null;
        CK3DTransformCommands originTransform3DCommands = null;
        CK3DTransformCommands oneCommands = null;
        if(transformer != null) {
            transform3DCommands = transformer.getTransformCommands();
            originTransform3DCommands = new CK3DTransformCommands();
            oneCommands = transformer.getTransformCommands();
        }

        List<Animator> subAnimaotrGroup = null;
        // Group style orders items by groupStep. Each time the step increases, the 3D commands
        // gathered so far become one ordered animator, and a new holder starts for the next step.
        if(animationStyle == CKAnimationServer.ANIMATION_STYLE_GROUP){
            float lastStep = 0;
            long maxDuration = 0;
            for(int i = 0;i < count;i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                boolean isFillStart = false;
                if(transformer != null) {
                    transformer.getTransformCommands().setLastPerspective(0);
                    // When a transformer exists, each item must have config.data.config.groupStep.
                    // A missing level throws out of startAnimation.
                    JSONObject config = item.getJSONObject("config").getJSONObject("data").getJSONObject("config");
                    String groupStep = config.getString("groupStep");
                    float step = Float.parseFloat(groupStep);
                    // Steps 0, 0, 0.5 flush nothing for the first two items, because 0 is not
                    // above lastStep 0. The third item flushes their combined commands as one
                    // animator before adding its own.
                    if (step > lastStep) {
                        originTransform3DCommands.combineLastCommands(oneCommands);
                        if (!originTransform3DCommands.isEmpty()) {
                            Animator animator = getOrderAnimator(transformer, originTransform3DCommands, fillMode, transform3DCommands);
                            animators.add(animator);
                            oneCommands = originTransform3DCommands;
                            originTransform3DCommands = new CK3DTransformCommands();
                        } else {
                            oneCommands = null;
                        }
                        // This holds only on the first move from step 0 to a positive step, with a
                        // positive delay and a backwards or both fill mode. In that case the start
                        // state is applied at once, so it is shown during the delay.
                        isFillStart = lastStep == 0 && step > 0 && delay > 0 && (fillMode == CKAnimationServer.ANIMATION_FILL_MODE_BACKWARDS || fillMode == CKAnimationServer.ANIMATION_FILL_MODE_BOTH);
                        lastStep = step;
                    }
                }

                if(isFillStart){
                    transformer.fillStart(transformer.getTransformCommands());
                }
                // parseAnimation returns this item's property animators and adds its 3D commands
                // to the current holder.
                List<Animator> subAnimators = CKAnimationServer.parseAnimation(item, view,fillMode, transformOriginX, transformOriginY, originTransform3DCommands, animationStyle,delay > 0);
                if(subAnimators.size() > 0){
                    for(int j = 0;j < subAnimators.size();j++) {
                        Animator subAnimator = subAnimators.get(j);
                        animators.add(subAnimator);
                        maxDuration = Math.max(maxDuration, subAnimator.getDuration() + subAnimator.getStartDelay());
                    }
                }

            }

            // Flushes the commands of the last step, which no later step increase would flush.
            if (originTransform3DCommands != null) {
                originTransform3DCommands.combineLastCommands(oneCommands);
                if (!originTransform3DCommands.isEmpty()) {
                    Animator animator = getOrderAnimator(transformer, originTransform3DCommands, fillMode, transform3DCommands);
                    animators.add(animator);
                }
            }
            // The reversed array is built the same way, but each 3D animator is inserted at the
            // front of the reverse group whenever the startTime changes. Example: startTime "0.25"
            // is 250 ms.
            if(autoreverse){
                if(originTransform3DCommands != null) {
                    oneCommands = originTransform3DCommands;
                    originTransform3DCommands = new CK3DTransformCommands();
                }
                subAnimaotrGroup = new ArrayList<>();
                JSONArray reverseArray = CKAnimationServer.getReverseJsonArray(jsonArray);
                CKLogUtil.d(TAG, "startAnimation: reverseArray " + reverseArray.toJSONString());
                long tempStartTime = 0;
                for(int i = 0;i < reverseArray.size();i++) {
                    JSONObject item = reverseArray.getJSONObject(i);
                    String startTime = item.getString("startTime");
                    long startTimeMs = (long)(Float.parseFloat(startTime) * 1000);
                    if(originTransform3DCommands != null && startTimeMs != tempStartTime){
                        tempStartTime = startTimeMs;
                        originTransform3DCommands.combineLastCommands(oneCommands);
                        if(!originTransform3DCommands.isEmpty()){
                            Animator animator =   getOrderAnimator(transformer, originTransform3DCommands, fillMode, transform3DCommands);
                            subAnimaotrGroup.add(0,animator);
                            oneCommands = originTransform3DCommands;
                        }else{
                            oneCommands = null;
                        }
                    }
                    List<Animator> subAnimators = CKAnimationServer.parseAnimation(item, view,fillMode, transformOriginX, transformOriginY, null, animationStyle,false);
                    if(subAnimators.size() > 0){
                        for(int j = 0;j < subAnimators.size();j++) {
                            Animator subAnimator = subAnimators.get(j);
                            subAnimaotrGroup.add(subAnimator);
                            maxDuration = Math.max(maxDuration, subAnimator.getDuration() + subAnimator.getStartDelay());
                        }
                    }
                }
                if(originTransform3DCommands != null){
                    originTransform3DCommands.combineLastCommands(oneCommands);
                    if(!originTransform3DCommands.isEmpty()){
                        Animator animator =   getOrderAnimator(transformer, originTransform3DCommands, fillMode, transform3DCommands);
                        subAnimaotrGroup.add(0,animator);
                    }
                }
                // The reverse set has a 1 ms start delay, and its interpolator comes from the same
                // curve settings as the forward set.
                reverseSet.setStartDelay(1);
                TimeInterpolator autoInter = CKAnimationServer.getTimeInterpolator(definedCurve, (float)bezierX1, (float)bezierY1, (float)bezierX2, (float)bezierY2);
                reverseSet.setInterpolator(autoInter);
            }


            // The delay is given in seconds. Example: 0.3 becomes 300 ms. A delay of zero or less
            // starts at once, and a negative delay is handled by the pre-set below.
            if (delay > 0) {
                noReverseSet.setStartDelay((long)(delay * 1000.0));
            }else{
                noReverseSet.setStartDelay(0);
            }
            TimeInterpolator ainter = CKAnimationServer.getTimeInterpolator(definedCurve, (float)bezierX1, (float)bezierY1, (float)bezierX2, (float)bezierY2);
            noReverseSet.setInterpolator(ainter);
        }else {
            // Single style gathers 3D commands only when the transformer is in 3D style. All items
            // feed one holder, which becomes a single ordered animator.
            CK3DTransformCommands singleCommands = null;
            if(transformer != null && transformer.is3DStyle()) {
                singleCommands = new CK3DTransformCommands();
            }
            for(int i = 0;i < count;i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                List<Animator> subAnimators = CKAnimationServer.parseAnimation(item, view,fillMode, transformOriginX, transformOriginY, singleCommands, animationStyle, false);
                if(subAnimators.size()>0){
                    animators.addAll(subAnimators);
                }
            }
            if(singleCommands != null) {
                singleCommands.combineLastCommands(transformer.getTransformCommands());
                if (!singleCommands.isEmpty()) {
                    Animator animator = getOrderAnimator(transformer, singleCommands, fillMode, transform3DCommands);
                    animators.add(animator);
                }
            }
            if(autoreverse){
                subAnimaotrGroup = new ArrayList<>();
                if(transformer != null && transformer.is3DStyle()) {
                    originTransform3DCommands = new CK3DTransformCommands();
                } else {
                    originTransform3DCommands = null;
                }
                JSONArray reverseArray = CKAnimationServer.getReverseJsonArray(jsonArray);
                // Starts at index 1, so the first element of the reversed array adds no animator
                // to the reverse group.
                for(int i = 1;i < reverseArray.size();i++) {
                    JSONObject item = reverseArray.getJSONObject(i);
                    List<Animator> subAnimators =  CKAnimationServer.parseAnimation(item, view,fillMode, transformOriginX, transformOriginY, originTransform3DCommands, animationStyle,false);
                    if(subAnimators.size()>0){
                        subAnimaotrGroup.addAll(subAnimators);
                    }
                }
                // The reverse 3D animator is added only when both the reverse commands and the
                // forward singleCommands are non-empty.
                if(originTransform3DCommands != null && !originTransform3DCommands.isEmpty()) {
                    originTransform3DCommands.combineLastCommands(singleCommands);
                    if(singleCommands != null && !singleCommands.isEmpty()){
                        Animator animator = getOrderAnimator(transformer, originTransform3DCommands, fillMode, transform3DCommands);
                        subAnimaotrGroup.add(animator);
                    }
                }
                reverseSet.setStartDelay(1);
            }
        }


        // A negative delay starts the animation part-way through. Take delay -0.5 (-500 ms). An
        // animator with 200 ms delay and 1000 ms duration becomes a copy with 0 ms delay and 700
        // ms duration. One with 100 ms delay and 300 ms duration has already ended and is left
        // out. One with 600 ms delay keeps its full duration after 100 ms.
        AnimatorSet preAnimator = null;
        if(delay < 0){
            preAnimator = new AnimatorSet();
            List<Animator> preAniList = new LinkedList<>();
              for(int i = 0; i < animators.size();i++) {
                  // Every collected animator must be a ValueAnimator, or this cast throws.
                  ValueAnimator animator = (ValueAnimator) animators.get(i);
                  ValueAnimator animCopy = animator.clone();
                  long aniDelay = animCopy.getStartDelay();
                  long aniTime = animCopy.getDuration();
                  long realDelay = (long) (delay * 1000.0);
                  animCopy.setStartDelay(Math.max(0, aniDelay + realDelay));
                  animCopy.setInterpolator(animator.getInterpolator());
                  if (-realDelay <= aniDelay) {

                  } else if (-realDelay >= aniDelay + aniTime) {
                      animator.setupStartValues();
                      animCopy.setCurrentPlayTime(aniTime);
                      continue;
                  } else {
                      animator.setupStartValues();
                      ValueAnimator preAni = animCopy.clone();
                      preAni.setCurrentPlayTime(-realDelay - aniDelay);
                      animCopy.setupStartValues();
                      animCopy.setDuration(Math.max(0, aniTime + realDelay + aniDelay));
                  }
                  preAniList.add(animCopy);
            }
            // All trimmed copies play together. Because the listener is attached below, the end of
            // the pre-set counts as the first run for repeat handling.
            preAnimator.playTogether(preAniList);
        }

        AnimatorSet.Builder builder;
        // Forward animators all play together, and so do reverse animators. One listener on both
        // sets tracks which direction is running.
        if(animators.size() > 0) {
            builder = noReverseSet.play(animators.get(0));
            for(int i = 1;i < animators.size();i++){
                builder.with(animators.get(i));
            }

            if(autoreverse && subAnimaotrGroup != null && subAnimaotrGroup.size()>0){
                 builder = reverseSet.play(subAnimaotrGroup.get(0));
                for(int i = 1;i < subAnimaotrGroup.size();i++){
                    builder.with(subAnimaotrGroup.get(i));
                }
            }
            CubeAnimatorListener listener = new CubeAnimatorListener(view, autoreverse, callback, sceneId, aniIdentifier,noReverseSet,reverseSet,repeatCount,nodeId,notifyNodeAnimEnd);
            noReverseSet.addListener(listener);
            reverseSet.addListener(listener);

            if (preAnimator != null) {
                preAnimator.addListener(listener);
                preAnimator.setInterpolator(noReverseSet.getInterpolator());
            }
        }

        // Containers reset any running animation and store both sets. Other views get their pivot
        // now and again from a posted runnable, both from layout size times origin. Example: width
        // 200 with origin 0.5 gives pivot 100.
        if(view instanceof CKContainerView){
            if(((CKContainerView) view).isCKAnimationRunning()){
                ((CKContainerView) view).resetAnimation();
            }
            ((CKContainerView) view).setPivotPercent((float)transformOriginX,(float)transformOriginY);
            ((CKContainerView) view).setAnimatonStyle(animationStyle);
            ((CKContainerView) view).setCubeAnimatorSet(noReverseSet,reverseSet);
        }else{
            CubeAniRunnable runnable = new CubeAniRunnable(view, transformOriginX, transformOriginY);
            new Handler(Looper.getMainLooper()).post(runnable);
            view.setPivotX((float) (view.getLayoutParams().width * transformOriginX));
            view.setPivotY((float) (view.getLayoutParams().height * transformOriginY));
        }


        if(transformer != null) {
            // reset node level before starting
            transformer.resetNodeLevel();
        }

        // With a negative delay only the pre-set starts. Later repeats start the full forward set
        // through the listener.
        if(preAnimator == null) {
            noReverseSet.start();
        }else{
            preAnimator.start();
        }
    }
    /**
     * The transformer serves as the TypeEvaluator over the command set, which also gives the delay
     * and duration. As a side effect, the transformer's current commands become these, so later
     * getTransformCommands calls return them.
     */
    private static Animator getOrderAnimator(CK3DTransformer transformer, CK3DTransformCommands originTransform3DCommands, int fillMode, CK3DTransformCommands transform3DCommands) {
        Animator animator = ValueAnimator.ofObject(transformer, originTransform3DCommands);
        animator.setStartDelay(originTransform3DCommands.getDelay());
        animator.setDuration(originTransform3DCommands.getDuration());
        originTransform3DCommands.setFillEnd(fillMode, transform3DCommands);
        transformer.setTransformCommands(originTransform3DCommands);
        return animator;
    }


    /**
     * Only containers are reset: their animation, their animated properties without the flag, and
     * their transition name.
     */
    public static void resetAnimation(Object viewObj){
        if(viewObj == null){
            return;
        }
        CKLogUtil.d(TAG,"startAnimation resetAnimation: View:" + viewObj.hashCode()  + " Thread:" + Thread.currentThread().getId());
        View view = null;
        if (viewObj instanceof CKContainerView) {
            view = (View)viewObj;
            ((CKContainerView) view).resetAnimation();
            CKAnimationServer.resetPropertys((CKContainerView) view, false);
            CKAnimationServer.setTransitionName(view, null);
        }
    }

    /**
     * Pauses the container's animator set only while it is running. Other objects are ignored.
     */
    public static void animationPause(Object viewObj){
        AnimatorSet animatorSet = null;
        if (viewObj != null &&viewObj instanceof CKContainerView) {
            animatorSet = ((CKContainerView)viewObj).getAnimatorSet();
        }
        if (animatorSet != null && animatorSet.isRunning())
        {
            animatorSet.pause();
        }
    }

    /**
     * Resumes only a paused set, so calling this on a running or finished set does nothing.
     */
    public static void animationContinue(Object viewObj){
        AnimatorSet animatorSet = null;
        if (viewObj != null &&viewObj instanceof CKContainerView) {
            animatorSet = ((CKContainerView)viewObj).getAnimatorSet();
        }
        if (animatorSet != null && animatorSet.isPaused())
        {
            animatorSet.resume();
        }
    }

    /**
     * Holds the view weakly, so a queued pivot update does not keep a removed view alive. The
     * pivot is the layout size times the origin fraction.
     */
    static class CubeAniRunnable   implements Runnable {

        WeakReference<View> weakReference;
        double transformOriginX = 0;
        double transformOriginY = 0;

        public CubeAniRunnable(View view, double transformOriginX, double transformOriginY) {
            weakReference = new WeakReference<View>(view);
            this.transformOriginX = transformOriginX;
            this.transformOriginY = transformOriginY;
        }

        @Override
        public void run() {
            View animationView = weakReference == null ? null : weakReference.get();
            if (animationView != null) {
                animationView.setPivotX((float) (animationView.getLayoutParams().width * transformOriginX));
                animationView.setPivotY((float) (animationView.getLayoutParams().height * transformOriginY));
            }
        }
    }


    /**
     * Counts finished runs in curRepeat against repeatCount. With repeatCount 3 and autoreverse,
     * the runs are forward, reverse, forward, then the end is reported. A repeatCount of 0 or 1
     * ends after the first run.
     */
    private static class CubeAnimatorListener implements   ValueAnimator.AnimatorListener{


        WeakReference<Object> weakReference;
        boolean autoreverse = false;
        int callback = 0;
        String sceneId;
        String identifer;
        AnimatorSet animatorSet;
        AnimatorSet reverseAnimatorSet;
        int repeatCount = 0;
        boolean isReversed = false;
        int curRepeat = 0;
        boolean hasCanceled = false;
        String nodeId;
        boolean notifyNodeAnimEnd;

        public CubeAnimatorListener(Object view, boolean autoreverse,int callback, String sceneId, String identifer,AnimatorSet animatorSet,AnimatorSet reverseAnimatorSet,int repeatCount,String nodeId, boolean notifyNodeAnimEnd) {
            weakReference = new WeakReference<Object>(view);
            this.autoreverse = autoreverse;
            this.callback = callback;
            this.sceneId = sceneId;
            this.identifer = identifer;
            this.animatorSet = animatorSet;
            this.reverseAnimatorSet = reverseAnimatorSet;
            this.repeatCount = repeatCount;
            this.nodeId = nodeId;
            this.notifyNodeAnimEnd = notifyNodeAnimEnd;
        }

        protected Object getTarget() {
            return (this.weakReference != null) ? this.weakReference.get() : null;

        }
        @Override
        public void onAnimationStart(Animator animation) {
            Object ckView = getTarget();
            // With autoreverse, the running flag is set only on the first start, so reverse runs
            // do not set it again.
            if(ckView instanceof CKContainerView && (!autoreverse || curRepeat == 0)) {

                // 自动反转时仅在首次开始时设置运行标识
                ((CKContainerView) ckView).setAnimationRunning(true);
            }

            // callback is a bit mask. The start event is reported only for the first run, not for
            // repeats.
            if((callback & CKAnimationServer.ANIMATION_CB_TYPE_START) == CKAnimationServer.ANIMATION_CB_TYPE_START && curRepeat == 0){
                CKLogUtil.d(TAG,"startAnimation onAnimationStart: identifer:" + identifer  + " Thread:" + Thread.currentThread().getId() + " ty: " + ((View)ckView).getTranslationY());
                CKComponentJNI.invokeAnimationStart(sceneId, identifer);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Android calls onAnimationEnd after onAnimationCancel, and this flag stops that call
            // from counting as a finished run or restarting a set.
            if(hasCanceled){
                return;
            }
            //只保留第一次的delay
            animatorSet.setStartDelay(0);
            // Counts the run that just finished. The forward set has already lost its delay, so
            // repeats start at once.
            curRepeat++;
            if(curRepeat < repeatCount) {
                if(autoreverse) {
                    //自动恢复
                    if (!isReversed) {
                        if (reverseAnimatorSet != null) {
                            isReversed = true;
                            reverseAnimatorSet.start();
                        }
                    } else {
                        isReversed = false;
                        animatorSet.start();
                    }
                } else {
                    animatorSet.start();
                }
            }else{
                animationEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancel reports once, passing both flags so the engine knows whether the caller asked
            // for the end callback, the node notice or both.
            hasCanceled = true;
            Object ckView = getTarget();
            if(ckView instanceof CKContainerView){
                CKContainerView containerView = (CKContainerView) ckView;
                containerView.onCKAnimationEnd();
            }
            boolean isNeed = (callback & CKAnimationServer.ANIMATION_CB_TYPE_END) == CKAnimationServer.ANIMATION_CB_TYPE_END;
            if(isNeed || notifyNodeAnimEnd) {
                CKComponentJNI.invokeAnimationCancel(sceneId, identifer,nodeId,isNeed,notifyNodeAnimEnd);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Tells a container that its animation is over, then reports the end only if the END bit
         * or the node notice was requested.
         */
        private void animationEnd(){
            Object ckView = getTarget();
            if(ckView instanceof CKContainerView){
                CKContainerView containerView = (CKContainerView) ckView;
                containerView.onCKAnimationEnd();
            }
            boolean isNeed = (callback & CKAnimationServer.ANIMATION_CB_TYPE_END) == CKAnimationServer.ANIMATION_CB_TYPE_END;
            if(isNeed || notifyNodeAnimEnd){
                CKLogUtil.d(TAG,"startAnimation onAnimationEnd: identifer:" + identifer  + " Thread:" + Thread.currentThread().getId() + " ty: " + ((View)ckView).getTranslationY());
                CKComponentJNI.invokeAnimationEnd(sceneId, identifer,nodeId,isNeed,notifyNodeAnimEnd);
            }
        }
    }

    /**
     * Hidden elements are removed from accessibility and nothing else changes. With neither role
     * nor description, the content description is cleared. Otherwise the view becomes focusable
     * and announces the text.
     */
    public static void setAccessibility(View view, CKAccessibility ckAccessibility){
        if(ckAccessibility == null || view == null){
            return;
        }
        if(ckAccessibility.m_Hidden){
            ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            return;
        }

        ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        if(TextUtils.isEmpty(ckAccessibility.m_Role) && TextUtils.isEmpty(ckAccessibility.m_Description)){
            view.setContentDescription(null);
            return;
        }
        String content = ckAccessibility.m_Description;

        if(view instanceof ICKComponentProtocolInternal){
            CKEnumAccessibilityRole role = CKEnumAccessibilityRole.valueOfRoleName(ckAccessibility.m_Role);
            Map map;
            if(role == null || !role.isWidget()) {

                if(!TextUtils.isEmpty(ckAccessibility.m_Role)){
                    // For roles that are not widget roles, the role is put before the description,
                    // joined by a full-width semicolon. Example: role "header" with "Title"
                    // becomes "header；Title".
                    content = ckAccessibility.m_Role + "；" + content;
                }
                map = new HashMap();
                // Non-widget roles get a role text of two spaces. Widget roles get their own role
                // text, and both are sent to the component as the ckAccessibility entry.
                ckAccessibility.m_RoleDes = "  ";
                map.put("ckAccessibility", ckAccessibility);
                ((ICKComponentProtocolInternal)view).updateComponentData(map);
            }else{
                map = new HashMap();
                if(role != null) {
                    ckAccessibility.m_RoleDes = role.getRoleDes();
                }
                map.put("ckAccessibility", ckAccessibility);
                ((ICKComponentProtocolInternal)view).updateComponentData(map);
            }
        }

        view.setFocusable(true);
        view.setContentDescription(content);

        // The action is compared with enum ordinals. Any value other than ON or OFF leaves the
        // enabled state as it is.
        if(ckAccessibility.m_Action == CKAccessibility.CKAction.CKActionON.ordinal()){
            view.setEnabled(true);
        }else if(ckAccessibility.m_Action == CKAccessibility.CKAction.CKActionOFF.ordinal()){
            view.setEnabled(false);
        }
    }

    /**
     * Converts origin and size to a RectF for either scroll view type. Other objects are ignored.
     */
    public static void scrollUpdate(Object object,float left,float top,float width,float height,int aniTime){
        if(object instanceof CKScrollView){
            RectF rectF = new RectF(left,top,left+width,top+height);
            ((CKScrollView)object).scrollUpdate(rectF,aniTime);
        }else if(object instanceof CRScrollView){
            RectF rectF = new RectF(left,top,left+width,top+height);
            ((CRScrollView)object).scrollUpdate(rectF,aniTime);
        }
    }



    /**
     * 判断是否是主线程
     */
    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 合成bitmap
     */
    public static void composeBitmap(Bitmap source, BitmapManager.BitmapObject dest, float x, float y, float width, float height)
    {
        // Draws the whole source scaled into the destination rectangle, with coordinates
        // truncated. Example: x 10.9, width 5 gives left 10 and right 15.
        Canvas canvas = new Canvas(dest.getBitmap());
        Rect rect = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), rect, null);
    }

    /**
     * The activity lifecycle hooks below have empty bodies, so calling them has no effect.
     */
    public static void onActivityCreate() {

    }

    public static void onActivityStart() {

    }

    public static void onActivityResume() {

    }

    public static void onActivityPause() {

    }

    public static void onActivityStop() {

    }

    public static void onActivityDestroy() {

    }

    /**
     * isSnapShoting stays true while the view draws into the bitmap and is cleared on every return
     * path. Only internal components with an adapter are drawn, at the size setFrame last
     * recorded. A zero size makes createBitmap throw, and that is caught and returns null.
     */
    public static Bitmap getDrawingCache(View view) {
        setSnapShotStatus(true);
        if(view == null){
            setSnapShotStatus(false);
            return null;
        }
        CKLogUtil.i(TAG, "getDrawingCache " + view.hashCode());
        try{

            if(view instanceof ICKComponentProtocolInternal) {
                CKComponentAdapter componentAdapter = (CKComponentAdapter) ((ICKComponentProtocolInternal)view).getAdapter(0);
                if (componentAdapter != null) {
                    int width = componentAdapter.getmCkAnimationInfo().getOriginWidth();
                    int height = componentAdapter.getmCkAnimationInfo().getOriginHeight();
                    CKLogUtil.i(TAG, "getDrawingCache " + view.hashCode() + " width " + width + " height " + height);

                    ///< ARGB_8888 内存是RGB_565的两倍
                    Bitmap bitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.TRANSPARENT);//设置透明
                    Canvas canvas = new Canvas(bitmap);

                    ///< draw
                    view.draw(canvas);
                    setSnapShotStatus(false);

                    return bitmap;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setSnapShotStatus(false);
        return null;
    }

    /**
     * Shared static flag with no synchronisation. The last writer wins.
     */
    public static void setSnapShotStatus(boolean status) {
        isSnapShoting = status;
    }

    /** 是否强制绘制软绘制 */
    static boolean isDrawSoftWareSet = false;
    /**
     * Each switch in this section is read from config on the first call and then cached for the
     * life of the process. Here only the exact text "true" turns software drawing on.
     */
    static boolean isDrawSoftWare = false;
    public static  boolean isDrawSoftWare(){
        if(!isDrawSoftWareSet){
            isDrawSoftWareSet = true;
            String value = CKConfigUtil.getConfig("CUBE_Draw_SoftWare");
            if(value != null && value.equals("true")){
                isDrawSoftWare = true;
            }
        }
        return isDrawSoftWare;
    }


    static boolean isSpliIsSet = false;
    static boolean isSplit = true;
    /**
     * On by default. Only the exact text "false" turns it off, and an absent key keeps the
     * default.
     */
    public static  boolean isSplit(){
        if(!isSpliIsSet){
            isSpliIsSet = true;
            String value = CKConfigUtil.getConfig("CR_Split_View");
            if(value != null && value.equals("false")){
                isSplit = false;
            }
        }
        return isSplit;
    }

    static boolean singeLineEllipsizeIsSet = false;
    static boolean singeLineEllipsize = true;
    /**
     * On by default. Only an exact "false" disables it.
     */
    public static  boolean singeLineEllipsize(){
        if(!singeLineEllipsizeIsSet){
            singeLineEllipsizeIsSet = true;
            String value = CKConfigUtil.getConfig("CR_SingeLine_Ellipsize");
            if(value != null && value.equals("false")){
                singeLineEllipsize = false;
            }
        }
        return singeLineEllipsize;
    }

    static boolean charBreakOptIsSet = false;
    static boolean charBreakOpt = true;
    /**
     * On by default. Only an exact "false" disables it.
     */
    public static  boolean isCharBreakOpt(){
        if(!charBreakOptIsSet){
            charBreakOptIsSet = true;
            String value = CKConfigUtil.getConfig("CR_Char_Break_Opt");
            if(value != null && value.equals("false")){
                charBreakOpt = false;
            }
        }
        return charBreakOpt;
    }

    static boolean parentDisallowInterceptTouchIsSet = false;
    static boolean parentDisallowInterceptTouch = false;
    /**
     * Off by default. Only an exact "true" enables it.
     */
    public static  boolean parentDisallowInterceptTouch(){
        if(!parentDisallowInterceptTouchIsSet){
            parentDisallowInterceptTouchIsSet = true;
            String value = CKConfigUtil.getConfig("CR_Disallow_Intercept");
            if(value != null && value.equals("true")){
                parentDisallowInterceptTouch = true;
            }
        }
        return parentDisallowInterceptTouch;
    }

    static boolean releaseAbnormalMemoryWithNoticeIsSet = false;
    static boolean releaseAbnormalMemoryWithNotice = true;
    /**
     * On by default. Only an exact "false" disables it.
     */
    public static  boolean releaseAbnormalMemoryWithNotice(){
        if(!releaseAbnormalMemoryWithNoticeIsSet){
            releaseAbnormalMemoryWithNoticeIsSet = true;
            String value = CKConfigUtil.getConfig("CR_Allow_Release_Cache");
            if(value != null && value.equals("false")){
                releaseAbnormalMemoryWithNotice = false;
            }
        }
        return releaseAbnormalMemoryWithNotice;
    }

    static boolean drawWithoutClipPathIsSet = false;
    static boolean drawWithoutClipPath = true;
    /**
     * On by default. Only an exact "false" disables it.
     */
    public static  boolean drawWithoutClipPath(){
        if(!drawWithoutClipPathIsSet){
            drawWithoutClipPathIsSet = true;
            String value = CKConfigUtil.getConfig("CR_DrawWithout_ClipPath");
            if(value != null && value.equals("false")){
                drawWithoutClipPath = false;
            }
        }
        return drawWithoutClipPath;
    }

    static boolean scrollViewUseOneRenderStrategyIsSet = false;
    static boolean scrollViewUseOneRenderStrategy = false;
    /**
     * Off by default. Only an exact "true" enables it.
     */
    public static  boolean scrollViewUseOneRenderStrategy(){
        if(!scrollViewUseOneRenderStrategyIsSet){
            scrollViewUseOneRenderStrategyIsSet = true;
            String value = CKConfigUtil.getConfig("CR_Scroll_OneRenderStrategy");
            if(value != null && value.equals("true")){
                scrollViewUseOneRenderStrategy = true;
            }
        }
        return scrollViewUseOneRenderStrategy;
    }

    static boolean drawShadowWithSoftWareIsSet = false;
    static boolean drawShadowWithSoftWare = true;
    /**
     * On by default. Only an exact "false" disables it, and drawShadowCMDWithSoftWare checks it
     * first.
     */
    public static  boolean drawShadowWithSoftWare(){
        if(!drawShadowWithSoftWareIsSet){
            drawShadowWithSoftWareIsSet = true;
            String value = CKConfigUtil.getConfig("CR_DrawShadow_SoftWare");
            if(value != null && value.equals("false")){
                drawShadowWithSoftWare = false;
            }
        }
        return drawShadowWithSoftWare;
    }



    /**
     * Software drawing needs the switch on, an API level below 28, and a visible shadow: radius at
     * least 0, non-zero color alpha and non-zero opacity. Example: API 27, radius 0, opaque color
     * and opacity 0.5 give true.
     */
    public static boolean drawShadowCMDWithSoftWare(CRViewDrawCmd cmd) {

        // 开关关闭时不使用软绘制
        if (!CKComponentFactory.drawShadowWithSoftWare()) {
            return false;
        }

        // API 28 及以上不使用软绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false;
        }

        // 阴影有效时走软绘
        if(cmd.shadowRadius >= 0 && Color.alpha(cmd.shadowColor) != 0 && cmd.shadowOpacity != 0){
            return true;
        }
        return false;
    }

    /**是否启用 Falcon 内存优化策略**/
    static boolean falcomMemoryStrategyIsSet = false;
    static boolean falcomMemoryStrategy = true;
    /**
     * Read through getSingleConfig rather than getConfig. Memory optimisation stays on unless the
     * value is exactly "false".
     */
    public static boolean falcomMemoryStrategy() {
        if(!falcomMemoryStrategyIsSet) {
            falcomMemoryStrategyIsSet = true;
            String value = CKConfigUtil.getSingleConfig("Falcon_memory_optimize");
            if (value != null && value.equals("false")) {
                falcomMemoryStrategy = false;
            }
        }
        return falcomMemoryStrategy;
    }

    /**是否启用 Falcon 渲染补偿**/
    static boolean falconRenderCompensateIsSet = false;
    static boolean falconRenderCompensate = false;
    /**
     * Read through getSingleConfig. Off unless the value is exactly "true".
     */
    public static boolean falconRenderCompensate() {
        if(!falconRenderCompensateIsSet) {
            falconRenderCompensateIsSet = true;
            String value = CKConfigUtil.getSingleConfig("Falcon_render_compensate");
            if (value != null && value.equals("true")) {
                falconRenderCompensate = true;
            }
        }
        return falconRenderCompensate;
    }

    static boolean useNewScrollViewIsSet = false;
    /**
     * getCRScrollName and isNeedRenderSync read this field directly. They see the default true
     * until useNewScrollView() has been called once.
     */
    static boolean useNewScrollView = true;

    /**是否使用新的scrollview**/
    public static  boolean useNewScrollView(){
        if(!useNewScrollViewIsSet){
            useNewScrollViewIsSet = true;
            String value = CKConfigUtil.getConfig("CR_USE_NEWSCROLL");
            if(value != null && value.equals("false")){
                useNewScrollView = false;
            }
        }
        return useNewScrollView;
    }

    public static String getCRScrollName(){
        if(useNewScrollView){
            return CRSCROLLVIEW_NEW;
        }
        return CRSCROLLVIEW;
    }

    /**
     * Containers store the id per render index and block and also have interception switched off.
     * Other components store only the msgId.
     */
    public static void setMsgId(View view,long msgId,int renderIndex, int blocks){
        if(view instanceof CKContainerInterface){
            ((CKContainerInterface)view).setMsgId(msgId,renderIndex,blocks);
            ((CKContainerInterface)view).setIntercept(false);
        }else if (view instanceof ICKComponentProtocol){
            CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo((ICKComponentProtocol)view);
            if (componentInfo != null) {
                componentInfo.setMsgId(msgId);
            }
        }

    }

    /**
     * Returns -1 for views that are neither containers nor components with component info.
     */
    public static long getMsgId(View view,int renderIndex, int blocks){
        if(view instanceof CKContainerInterface){
            return ((CKContainerInterface)view).getMsgId(renderIndex,blocks);
        }else if (view instanceof ICKComponentProtocol){
            CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo((ICKComponentProtocol)view);
            if (componentInfo != null) {
                return componentInfo.getMsgId();
            }
        }
        return -1L;
    }

    /**
     * Only containers take the intercept flag. For other views it is dropped, and getIntercept
     * reports false for them.
     */
    public static void setIntercept(View view, boolean isIntercept){
        if(view instanceof CKContainerInterface){
            ((CKContainerInterface)view).setIntercept(isIntercept);
        }
    }

    public static boolean getIntercept(View view){
        if(view instanceof CKContainerInterface){
            return ((CKContainerInterface)view).getIntercept();
        }
        return false;
    }

    /**
     * Passes the index to whichever scroll view type this is. Other views are ignored.
     */
    public static void triggerScrollRefresh(View scrollView, int index) {
        if(scrollView instanceof CKScrollView){
            ((CKScrollView)scrollView).triggerScrollRefresh(index);
        }else if(scrollView instanceof CRScrollView){
            ((CRScrollView)scrollView).triggerScrollRefresh(index);
        }
    }

    /**
     * Only the appear and disappear page states are mapped to lifecycle events. Other states, and
     * components without the extended protocol, get nothing.
     */
    public static void sendLifecycleState(ICKComponentProtocol componentProtocol,int pageState) {

        if(componentProtocol instanceof ICKComponentProtocolExt) {
            ICKComponentProtocolExt componentProtocolExt = (ICKComponentProtocolExt)componentProtocol;
            if(pageState == CKScene.PAGE_STATE.STATE_APPEAR.getValue()){
                componentProtocolExt.onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle.OnAppear);
            }else if(pageState == CKScene.PAGE_STATE.STATE_DISAPPEAR.getValue()){
                componentProtocolExt.onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle.OnDisappear);
            }
        }
    }

    /**
     * Only form controls react: they simulate taking focus. Other views are ignored.
     */
    public static void simulateActiveWidget(View view) {
        if(view instanceof ICKFormControlProtocol){
            ((ICKFormControlProtocol)view).simulateFocus();
        }
    }



}
