/*
 * Hosts a drawing canvas inside a view group. It turns component attrs and events into canvas
 * parameters, then creates a native canvas and a back store on the native canvas thread. Script
 * draw calls arrive as command strings; they are executed into a command list and played back into
 * the back store and onto a texture child view. Draw calls that arrive before the back store
 * exists are buffered and replayed once it does. Touch events go through an event producer that
 * fires component events with offsets relative to the app view and page view. createView must run
 * before any other entry point, because it builds the params, state context and draw buffer that
 * every later path reads; teardown runs once, guarded by viewDestroyed.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.CKBaseView;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.api.SimpleJSCallback;
import com.dalvebex.cube.cubecore.component.CKDrawable;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.CRScrollView;
import com.dalvebex.cube.cubecore.jni.CKCanvasJNI;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.ICKComponentBaseViewGroup;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CKCanvasComponentView extends ICKComponentBaseViewGroup implements CKCanvasElementManager.ICanvasElement, ICKComponentProtocolInternal {
    public static final int DEFAULT_CANVAS_WIDTH = 300;
    public static final int DEFAULT_CANVAS_HEIGHT = 150;
    /**
     * Caps the pending draw buffer: once 4096 runnables are queued, further draw calls are logged
     * and dropped until the buffer is flushed.
     */
    private static final int DRAW_CALL_BUF_SIZE = 4 * 1024;

    /**
     * Null until the first prepareBackend; changeCanvasSize replaces it with a new store whenever
     * the canvas size changes.
     */
    private CKCanvasBackStore screen_store_ = null;
    /**
     * Picked in createView from the scene's runtime feature bits and used for every back store
     * this view creates.
     */
    private CKCanvasBackStore.Type screen_store_type_ = CKCanvasBackStore.Type.kBitmapObject;
    /**
     * Stays 0 until nCreateCanvas returns. It is the key under which this view is registered with
     * the element, image and cache managers, and it is what uniqueId reports.
     */
    private long canvas_native_handle_ = 0;
    private CKCanvasParams canvas_params_ = null;
    private CKDrawable borderDrawable;

    /**
     * Cached texture capture reused by captureView; captureViewBitmapDirty is set again by every
     * playback, so the next capture reads a fresh bitmap.
     */
    private Bitmap captureViewBitmap = null;
    private boolean captureViewBitmapDirty = true;

    private CKScene sceneOwn = null;
    private boolean isTplMode = false;
    private CKCanvasStateContext canvasStateContext = null;

    /**
     * Atomic because lifecycle callbacks set these flags on the caller's thread while draw work
     * reads them on the native canvas thread.
     */
    private AtomicBoolean viewPause = new AtomicBoolean(false);
    private AtomicBoolean viewDestroyed = new AtomicBoolean(false);
    private CKCanvasWebEventProducer eventProducer;
    private boolean eventBinded = false;

    /**
     * Set by prepareBackend and changeCanvasSize; draw reads it to decide between running a
     * command batch now and buffering it.
     */
    private AtomicBoolean canvasBackStoreCreated = new AtomicBoolean(false);
    /**
     * JS callback of the frame currently being drawn; onDidSwapBuffers answers it once and then
     * clears it.
     */
    private SimpleJSCallback drawCallback;
    /**
     * Filled by the runnables that draw posts and drained in FIFO order by flushDrawBuffer.
     */
    private List<Runnable> bufferedDrawCallList;

    private String app_instance_id_;
    private String page_instance_id_;
    private String node_id_;
    /**
     * Stays 1 outside tpl mode; createView sets it to twice the system px factor in tpl mode, and
     * both canvas sizing and the event producer use it.
     */
    private float pixelFactor = 1.0f;
    /**
     * The last map passed to updateComponentData; touch events are fired against it.
     */
    private Map<String, Object> componentData;

    private CKCanvasCapnpCommandParser mCapnpCommandParser = null;
    private CKCanvasSubObjectCache mSubObjectCache = null;
    private CKCanvasTextureView mCanvasTextureView = null;

    /**
     * Weak references so the canvas does not keep its host views alive; processEvent resolves them
     * lazily.
     */
    private WeakReference<CKBaseView> mAppView = null;
    private WeakReference<CKContainerView> mPageView = null;

    /**
     * Creates the border drawable on first use and feeds it each property. A null key or value is
     * ignored, and a parse exception is swallowed, so a bad value leaves the earlier border state
     * as it was. invalidate triggers the tpl-mode onDraw and drawChild paths that paint the
     * border.
     */
    @Override
    public void updateBaseProperty(String key, Object value) {
        if (key != null && value != null) {
            try {
                if (borderDrawable == null) {
                    borderDrawable = new CKDrawable();
                }

                borderDrawable.parseProperty(key, value);
                invalidate();
            } catch (Exception ex) {
            }
        }
    }


    public CKCanvasComponentView(Context context) {
        super(context);
    }


    /**
     * reuseView, width and height are ignored. The texture child is added only once, but params,
     * state context and draw buffer are new on each call, which is why every other path needs this
     * to run first.
     */
    @Override
    public View createView(Map<String, Object> data, View reuseView, int width, int height) {


        // texture draw.
        if (mCanvasTextureView == null) {
            mCanvasTextureView = new CKCanvasTextureView(getContext());
            addView(mCanvasTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        canvas_params_ = new CKCanvasParams();
        canvasStateContext = new CKCanvasStateContext();
        bufferedDrawCallList = new ArrayList<>();

        // Instance ids come from the component's page info. The page instance id also selects the
        // owning scene, which decides tpl mode and the back store type.
        Map<String, String> fixedInfo = CKComponentHelper.getPageInfo(data);
        app_instance_id_ = fixedInfo.get("appInstanceId");
        page_instance_id_ = fixedInfo.get("pageInstanceId");
        node_id_ = fixedInfo.get("nodeId");
        sceneOwn = CKSceneManager.get(page_instance_id_);
        isTplMode = sceneOwn.isTPLMode();

        // Example: a px factor of 3 gives pixelFactor 6. Clearing willNotDraw lets the ViewGroup
        // run onDraw, where the tpl border is painted.
        if (isTplMode) {
            pixelFactor = MFSystemInfo.getPxFactor() * 2;
            setWillNotDraw(false);
        }

        // Falls back to the scene's own app instance id when page info has none or an empty one.
        if (app_instance_id_ == null || app_instance_id_.length() == 0) {
            app_instance_id_ = sceneOwn.getAppInstanceId();
        }

        // runtime feature bit 0x80 selects the picture backed store
        int runtimeFeatures = sceneOwn.getRuntimeFeatures();
        screen_store_type_ = (runtimeFeatures & 0x80) > 0 ? CKCanvasBackStore.Type.kPicture : CKCanvasBackStore.Type.kBitmapObject;
        // Parses attrs and events into canvas_params_ and posts backend preparation.
        updateComponentDataInner(data);
        return this;
    }

    /**
     * Takes attrs and events only when they are maps. Anything else is treated as absent, so the
     * size and flags already in canvas_params_ stay as they were.
     */
    public void updateComponentDataInner(Map<String, Object> map) {
        Map<String, Object> attrs = null;
        Map<String, Object> events = null;
        if (map.containsKey("attrs")) {
            Object attrsTemp = map.get("attrs");
            if (attrsTemp instanceof Map) {
                attrs = (Map<String, Object>) attrsTemp;
            }
        }
        if (map.containsKey("events")) {
            Object eventTemp = map.get("events");
            if (eventTemp instanceof Map) {
                events = (Map<String, Object>) eventTemp;
            }
        }
        // Snapshots old values before parsing, because parseCanvasParams mutates the same params
        // object in place.
        final boolean oldDisableScroll = canvas_params_.disableScroll();
        double oldWidth = canvas_params_.getWidth();
        double oldHeight = canvas_params_.getHeight();

        parseCanvasParams(canvas_params_, attrs, events, app_instance_id_, page_instance_id_, isTplMode, pixelFactor);

        // A flip of disableScroll forces tryBindEvent to build a new producer; otherwise it only
        // refreshes the bound event names.
        tryBindEvent(canvas_params_.disableScroll() != oldDisableScroll, canvas_params_.getBindEvents());

        // Compares sizes after any tpl scaling. For example, width moving from 300 to 400 yields
        // true, and prepareBackend then resizes the native canvas and the back store.
        final boolean sizeChange = oldHeight != canvas_params_.getHeight() || oldWidth != canvas_params_.getWidth();

        // prepare the backend on the native canvas thread
        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
            @Override
            public void run() {
                prepareBackend(sizeChange);
            }
        });
    }


    /**
     * Null gives an empty string and non-strings go through String.valueOf, so 12 becomes "12".
     */
    public static String toStr(Object input) {
        if (input == null) {
            return "";
        }
        return input instanceof String ? (String) input : String.valueOf(input);
    }

    /**
     * True for null, empty and "null" in any letter case, such as "NULL".
     */
    public static boolean isEmptyValue(String input) {
        return TextUtils.isEmpty(input) || TextUtils.equals("null", input.toLowerCase());
    }

    /**
     * Strings that are empty, "null" or "undefined", or that fail to parse, yield the default;
     * "12px" gives the default, while "12.5" gives 12.5. Boxed numbers are narrowed to float, and
     * other types such as Boolean give the default.
     */
    public static float toFloat(Object input, float defaultVal) {
        if (input == null) {
            return defaultVal;
        }

        if (input instanceof String) {
            String valueStr = (String) input;
            float ret = defaultVal;
            if (!isEmptyValue(valueStr) && !TextUtils.equals(valueStr, "undefined")) {
                try {
                    ret = Float.parseFloat(valueStr);
                } catch (Exception e) {

                }
            }
            return ret;
        } else if (input instanceof Integer) {
            return ((Integer) input).floatValue();
        } else if (input instanceof Long) {
            return ((Long) input).floatValue();
        } else if (input instanceof Double) {
            return ((Double) input).floatValue();
        } else if (input instanceof Float) {
            return ((Float) input).floatValue();
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal) input).floatValue();
        } else {
            return defaultVal;
        }
    }

    /**
     * Same rules as toFloat but at double precision; for example, "300" gives 300.0 and "abc"
     * gives the default.
     */
    public static double toDouble(Object input, double defaultVal) {
        if (input == null) {
            return defaultVal;
        }

        if (input instanceof String) {
            String valueStr = (String) input;
            double ret = defaultVal;
            if (!isEmptyValue(valueStr) && !TextUtils.equals(valueStr, "undefined")) {
                try {
                    ret = Double.parseDouble(valueStr);

                } catch (Exception e) {

                }
            }
            return ret;
        } else if (input instanceof Integer) {
            return ((Integer) input).doubleValue();
        } else if (input instanceof Long) {
            return ((Long) input).doubleValue();
        } else if (input instanceof Double) {
            return ((Double) input).doubleValue();
        } else if (input instanceof Float) {
            return ((Float) input).doubleValue();
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal) input).doubleValue();
        } else {
            return defaultVal;
        }
    }

    /**
     * Every touch goes through processEvent, so the view consumes a touch only when an event
     * producer exists and accepts it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return processEvent(event);
    }

    /**
     * Without an event producer the touch is not consumed. Otherwise the view's screen position is
     * turned into offsets relative to the app view and the page view before the event is sent.
     */
    @Override
    public boolean processEvent(MotionEvent event) {
        if (eventProducer != null) {
            // The lookup runs only when the app view reference is missing or cleared. The
            // assignment inside the condition stores the app view even in tpl mode; only the
            // page-view search below is skipped there.
            if ((mAppView == null || mAppView.get() == null)
                    && (mAppView = new WeakReference<>(CKBaseView.findAppViewBySceneId(canvas_params_.pageInstanceId))).get() != null
                    && !isTplMode) {
                // Stops at the first CRScrollView child and takes that scroll view's first
                // CKContainerView child as the page view. If that scroll view has no container, no
                // page view is stored.
                for (int i = 0; i < mAppView.get().getChildCount(); i++) {
                    if (mAppView.get().getChildAt(i) instanceof CRScrollView) {
                        CRScrollView crScrollView = (CRScrollView) mAppView.get().getChildAt(i);
                        for (int j = 0; j < crScrollView.getChildCount(); j++) {
                            if (crScrollView.getChildAt(j) instanceof CKContainerView) {
                                mPageView = new WeakReference<>((CKContainerView) crScrollView.getChildAt(j));
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // Offsets stay {0, 0} when a host view is missing, so the relative offset then equals
            // this view's own screen position.
            int[] appViewOffset = new int[2];
            int[] pageViewOffset = new int[2];
            int[] ckSelfScreenLocation = new int[2];

            if (mAppView != null && mAppView.get() != null) {
                mAppView.get().getLocationOnScreen(appViewOffset);
            }

            if (mPageView != null && mPageView.get() != null) {
                mPageView.get().getLocationOnScreen(pageViewOffset);
            }

            getLocationOnScreen(ckSelfScreenLocation);

            // Example: this view at screen (100, 400) and the app view at (0, 80) give an
            // app-relative offset of (100, 320).
            appViewOffset[0] = ckSelfScreenLocation[0] - appViewOffset[0];
            appViewOffset[1] = ckSelfScreenLocation[1] - appViewOffset[1];

            pageViewOffset[0] = ckSelfScreenLocation[0] - pageViewOffset[0];
            pageViewOffset[1] = ckSelfScreenLocation[1] - pageViewOffset[1];

            return eventProducer.buildEventAndCallSend(event, 0, 0, pageViewOffset[0], pageViewOffset[1], appViewOffset[0], appViewOffset[1]);
        }
        return false;
    }

    /**
     * Shorthand for toFloat with default 0; an unparsable string gives 0.0.
     */
    public static float toFloat(Object input) {
        return toFloat(input, 0.0f);
    }

    public static double toDouble(Object input) {
        return toDouble(input, 0.0);
    }

    /**
     * A digit-only string is parsed directly, so "42" gives 42, while a longer digit run beyond
     * int range, such as "9999999999", makes Integer.parseInt throw. Other strings go through
     * toFloat and are truncated, so "4.7" gives 4, "-3" gives -3 and "undefined" gives 0.
     */
    public static int toInteger(Object input) {
        if (input == null) {
            return 0;
        } else if (input instanceof String) {
            String valueStr = (String) input;
            if (isEmptyValue(valueStr)) {
                return 0;
            }
            if (TextUtils.isDigitsOnly(valueStr)) {
                return Integer.parseInt(valueStr);
            }
            return (int) toFloat(input);
        } else if (input instanceof Integer) {
            return (Integer) input;
        } else if (input instanceof Long) {
            return ((Long) input).intValue();
        } else if (input instanceof Double) {
            return ((Double) input).intValue();
        } else if (input instanceof Float) {
            return ((Float) input).intValue();
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal) input).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Same shape as toInteger, but a digit-only string goes through Long.parseLong. Other strings
     * pass through toFloat, so "1e3" gives 1000 and large values lose float precision before the
     * cast.
     */
    public static long toLong(Object input) {
        if (input == null) {
            return 0;
        } else if (input instanceof String) {
            String valueStr = (String) input;
            if (isEmptyValue(valueStr)) {
                return 0L;
            }
            if (TextUtils.isDigitsOnly(valueStr)) {
                return Long.parseLong(valueStr);
            }
            return (long) toFloat(input);
        } else if (input instanceof Integer) {
            return ((Integer) input).longValue();
        } else if (input instanceof Long) {
            return (Long) input;
        } else if (input instanceof Double) {
            return ((Double) input).longValue();
        } else if (input instanceof Float) {
            return ((Float) input).longValue();
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal) input).longValue();
        } else {
            return 0L;
        }
    }

    /**
     * Strings match only "true" or "1" in any case; any other non-empty string, such as "yes",
     * gives false. Integers are true only when positive, and types not checked here, such as Long,
     * give the default.
     */
    public static boolean toBool(Object input, boolean defaultValue) {
        if (input == null) {
            return defaultValue;
        } else if (input instanceof String) {
            String bv = (String) input;
            if (TextUtils.isEmpty(bv)) {
                return defaultValue;
            }
            return TextUtils.equals("true", bv.toLowerCase()) || TextUtils.equals("1", bv.toLowerCase()) ? true : false;
        } else if (input instanceof Boolean) {
            return (Boolean) input;
        } else if (input instanceof Integer) {
            return (Integer) input > 0 ? true : false;
        } else {
            return defaultValue;
        }
    }

    public static Object formatCssSize(Object input) {
        if (input == null) {
            return input;
        } else if (input instanceof String) {
            String ret = (String) input;
            if (!TextUtils.isEmpty(ret) && ret.endsWith("px")) {
                return ret.substring(0, ret.length() - 2);
            }
            return ret;
        } else {
            return input;
        }
    }

    /**
     * Returns the value only when it is a non-empty string; any other type, or a missing key,
     * gives an empty string.
     */
    public static String getBackgroundColorString(Map<String, Object> attrs) {
        if (attrs != null && attrs.containsKey("backgroundColor")) {
            Object rawBgColor = attrs.get("backgroundColor");
            if (rawBgColor instanceof String) {
                String bg = (String) rawBgColor;
                if (!TextUtils.isEmpty(bg)) {
                    return bg;
                }
            }
        }
        return "";
    }

    /**
     * Only "true" in any letter case is true; null, empty and "1" are false.
     */
    public static boolean strToBoolean(String data) {
        return !TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true");
    }

    /**
     * Only string values are read, so a Boolean true under disableScroll yields false.
     */
    public static boolean getDisableScrollFromJSON(Map<String, Object> attrs) {
        if (attrs != null && attrs.containsKey("disableScroll")) {
            Object rawDisableScrollFlag = attrs.get("disableScroll");
            if (rawDisableScrollFlag instanceof String) {
                return strToBoolean((String) rawDisableScrollFlag);
            }
        }
        return false;
    }

    /**
     * The keys of the events map become the bound event names, in a new list on every call; a null
     * or empty map gives an empty list.
     */
    public static List<String> transformCubeEventsToLocal(Map<String, Object> events) {
        List<String> bindEvents;
        if (events != null && !events.isEmpty()) {
            bindEvents = new ArrayList<>(events.keySet());

        } else {
            bindEvents = new ArrayList<>();
        }
        return bindEvents;
    }

    /**
     * @param pixelFactor scale applied to the canvas size in tpl mode.
     */
    private static CKCanvasParams parseCanvasParams(CKCanvasParams cp, Map<String, Object> attrs, Map<String, Object> events, String appInstanceId, String pageInstanceId, boolean isTplMode, float pixelFactor) {
        // The dom id takes the last match of element, then id, then ref (tpl mode only). With both
        // element and id present, id wins; in tpl mode, ref overrides both.
        String domId = "";
        if (attrs != null) {
            if (attrs.containsKey("element")) {
                domId = toStr(attrs.get("element"));
            }

            if (attrs.containsKey("id")) {
                domId = toStr(attrs.get("id"));
            }

            boolean offscreen = false;
            if (attrs.containsKey("offscreen")) {
                offscreen = toBool(attrs.get("offscreen"), false);
            }

            // ref is read in every mode but only used as the dom id in tpl mode.
            if (attrs.containsKey("ref")) {
                String ref = toStr(attrs.get("ref"));
                if (isTplMode) {
                    //tpl中ref填写的是elementId
                    domId = ref;
                }
            }

            double width = 0.0d;
            double height = 0.0d;
            boolean disableScroll = false;
            if (attrs.containsKey("width")) {
                width = toDouble(formatCssSize(attrs.get("width")));
            }

            if (attrs.containsKey("height")) {
                height = toDouble(formatCssSize(attrs.get("height")));
            }

            disableScroll = getDisableScrollFromJSON(attrs);


            // A missing, zero, negative or unparsable size falls back to 300 by 150.
            if (width <= 0.0) {
                width = (double) DEFAULT_CANVAS_WIDTH;
            }
            if (height <= 0.0) {
                height = (double) DEFAULT_CANVAS_HEIGHT;
            }

            // Scaling truncates to a whole number: 300 with pixelFactor 6 gives 1800, and 100.5
            // with factor 3 gives 301.
            if (isTplMode) {
                width = (int) (width * pixelFactor);
                height = (int) (height * pixelFactor);
            }


            // These setters run only when attrs is present; with null attrs the earlier size,
            // scroll and offscreen flags are kept.
            cp.setWidth(width);
            cp.setHeight(height);
            cp.setDisableScroll(disableScroll);
            cp.setOffScreen(offscreen);
        }

        // Event names, ids, background and dom id are reset on every call, even without attrs;
        // with null attrs the dom id becomes empty.
        List<String> bindEvents = transformCubeEventsToLocal(events);

        cp.setBindEvents(bindEvents);
        cp.setAppInstanceId(appInstanceId);
        cp.setPageInstanceId(pageInstanceId);
        cp.setBackgroundColor(Color.TRANSPARENT);
        cp.setDomId(domId);

        return cp;
    }

    /**
     * Rounds the size to whole pixels for the new back store, so 300.6 becomes 301. It then marks
     * the store as created and replays any buffered draws.
     */
    private void changeCanvasSize(final double width, final double height) {
        this.screen_store_ = new CKCanvasBackStore((int) Math.round(width), (int) Math.round(height), screen_store_type_);
        canvasBackStoreCreated.set(true);
        flushDrawBuffer();
    }

    /**
     * The first call creates the back store and the native canvas, registers this view, fires
     * ready if bound and flushes buffered draws. Later calls act only on a size change. An
     * exception is printed and swallowed; if it happens before the created flag is set, later
     * draws keep buffering.
     */
    private void prepareBackend(boolean sizeChange) {
        try {
            if (this.screen_store_ == null) {
                this.screen_store_ = new CKCanvasBackStore((int) Math.round(canvas_params_.getWidth()), (int) Math.round(canvas_params_.getHeight()), screen_store_type_);
                // The handle returned here keys every later native call and every manager
                // registration.
                this.canvas_native_handle_ = CKCanvasJNI.nCreateCanvas(this.app_instance_id_, this.page_instance_id_, this.node_id_, canvas_params_.getDomId(), canvas_params_.width, canvas_params_.height);

                //init canvas states.
                this.canvasStateContext.appInstanceId = this.app_instance_id_;
                this.canvasStateContext.pageInstanceId = this.page_instance_id_;

                // Registration by native handle lets the element manager map the native canvas
                // back to this view.
                CKCanvasElementManager.getInstance().putCanvas(canvas_native_handle_, this);
                CKCanvasCacheManager.getInstance().canvasAdd();
                // Set before the ready event and the flush, so draws posted from here on run
                // directly instead of being buffered.
                canvasBackStoreCreated.set(true);

                //canvas ready,fire event.
                boolean containsOnReady = isTplMode ? canvas_params_.getBindEvents().contains("on-ready") : canvas_params_.getBindEvents().contains("ready");

                if (containsOnReady) {
                    Map<String, Object> ev = new HashMap<>();
                    ev.put("ckPrivateComEvent", "1");
                    CKComponentHelper.fireEvent("ready", this, ev, null);
                }

                flushDrawBuffer();
            } else {
                if (sizeChange) {
                    // native: update offscreen wh.
                    CKCanvasJNI.nSetSize(this.page_instance_id_, this.canvas_native_handle_, canvas_params_.width, canvas_params_.height);
                    // java: update java value and realloc backstore.
                    changeCanvasSize(canvas_params_.width, canvas_params_.height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void tryBindEvent(boolean rebind, List<String> bindEvents) {
        // Once bound, later calls only refresh the bind-event list on the existing producer,
        // unless a rebind is requested.
        if (eventBinded && !rebind) {
            eventProducer.setBindEvents(bindEvents);
            return;
        }

        // Dropping the producer on rebind forces a new one to be built below.
        if (rebind) {
            unbindEvent();
        }

        if (eventProducer == null) {
            // Each bound touch event is forwarded with the current dom id added as "element" and
            // the payload wrapped under "detail", along with the same private marker the ready
            // event carries.
            eventProducer = new CKCanvasWebEventProducer(getContext(), isTplMode, pixelFactor, new CKCanvasWebEventProducer.EventSender() {
                @Override
                public void sendEvent(String event, MotionEvent ev, JSONObject payload) {
                    String domId = canvas_params_.getDomId();
                    if (!TextUtils.isEmpty(domId)) {
                        payload.put("element", domId);
                    }

                    Map<String, Object> ckPayload = new HashMap<>();
                    ckPayload.put("detail", payload);
                    ckPayload.put("ckPrivateComEvent", "1");
                    CKComponentHelper.fireEvent(componentData, event, ckPayload, null);
                }
            });
        }

        eventProducer.setBindEvents(bindEvents);
        eventBinded = true;
    }

    /**
     * After this, processEvent returns false until tryBindEvent builds a new producer.
     */
    private void unbindEvent() {
        if (this.eventProducer != null) {
            this.eventProducer = null;
        }
        eventBinded = false;
        return;
    }

    /**
     * Teardown runs before the superclass detach handling; resetState makes repeated teardown a
     * no-op.
     */
    @Override
    protected void onDetachedFromWindow() {
        // remove native
        resetState();

        super.onDetachedFromWindow();
    }

    /**
     * Runs once: later calls return early after viewDestroyed is set. Native resources go first,
     * then the back store, the texture view, the draw buffer and the manager registrations.
     */
    private void resetState() {
        if (viewDestroyed.get()) {
            return;
        }

        //destroy native canvas before backstore reset.
        CKCanvasJNI.nDestroyAsync(this.page_instance_id_, canvas_native_handle_);

        if (this.screen_store_ != null) {
            this.screen_store_.destroyBackStore();
        }

        if (mCanvasTextureView != null) {
            mCanvasTextureView.destroy();
        }
        mCanvasTextureView = null;

        // clear all draw command buffered before attachtoscreen
        bufferedDrawCallList.clear();

        // Each registry is keyed by the native handle, which is still 0 if the backend was never
        // prepared.
        CKCanvasImageManager.getInstance().canvasDestroyed(canvas_native_handle_);

        CKCanvasElementManager.getInstance().removeCanvas(canvas_native_handle_);
        CKCanvasCacheManager.getInstance().canvasDestroy();
        // Set last; draw, its buffered runnables and playback all check this flag and stop.
        viewDestroyed.set(true);
    }


    @Override
    public void updateComponentData(final Map<String, Object> passdata) {
        // Stored on the caller's thread, because event firing reads it. Parsing then hops to
        // the native canvas thread, which in turn posts prepareBackend.
        componentData = passdata;

        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
            @Override
            public void run() {
                updateComponentDataInner(passdata);
            }
        });
    }

    /**
     * Only the border is cleared; the next updateBaseProperty recreates it.
     */
    @Override
    public void reset() {
        borderDrawable = null;
    }

    /**
     * While paused, draw answers its callback right away and drops the commands.
     */
    @Override
    public void onActivityPause() {
        viewPause.set(true);
    }

    @Override
    public void onActivityResume() {
        viewPause.set(false);
    }


    @Override
    public void onActivityStop() {
        viewPause.set(true);
    }

    /**
     * Shares the one-shot resetState with destroy and detach, so whichever runs first tears down
     * and the others do nothing.
     */
    @Override
    public void onActivityDestroy() {
        resetState();
    }

    @Override
    public void destroy() {
        resetState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Posts the invalidate to the UI thread, so it may be called from the native canvas thread.
     */
    public void flushScreen() {
        CKThreadManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }


    /**
     * Command strings are executed on the native canvas thread; the result is played back, and the
     * JS callback is answered after the frame is swapped. Only String data is handled: other types
     * are neither drawn nor answered.
     */
    @JsMethod(uiThread = false)
    public void draw(final boolean reserve, Object data, String eType, final long mStartTimestamp, final Map<String, Object> aExtra, final SimpleJSCallback jsApiCallback) {
        if (viewDestroyed.get()) {
            CKLogUtil.e("===>canvas", "view has destroyed.");
            return;
        }
        // The callback is answered at once with success even though nothing is drawn, so
        // script-side frame loops keep running while paused.
        if (viewPause.get()) {
            drawCallback = jsApiCallback;
            onDidSwapBuffers();
            return;
        }


        if (data instanceof String) {
            final String cmd = (String) data;
            CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
                @Override
                public void run() {
                    // The runnable checks destroyed again because a buffered one may run long
                    // after draw was called.
                    Runnable cb = new Runnable() {
                        @Override
                        public void run() {
                            if (viewDestroyed.get()) {
                                CKLogUtil.e("===>canvas", "view has destroyed. not exec cmds.");
                                return;
                            }

                            // java端解析json，进行序列化
                            final CKCanvasCommandList frameCommandList = new CKCanvasCommandList();
                            // The command list is filled using the canvas size in params. The
                            // callback is stored only on completion, just before playback, so
                            // onDidSwapBuffers answers the matching frame.
                            CKCanvasCommandExec.ExecuteCommand(cmd, frameCommandList, canvas_params_.getWidth(), canvas_params_.getHeight(), app_instance_id_, page_instance_id_, reserve, new CKCanvasCommandExec.ExecCallback() {
                                @Override
                                public void onCompleted() {
                                    // java端进行绘图
                                    drawCallback = jsApiCallback;
                                    playbackCommandsToCanvas(frameCommandList);
                                }
                            });
                        }
                    };

                    // This check and the flush in prepareBackend are both posted to the native
                    // canvas thread, after canvasBackStoreCreated is set. So a draw is either
                    // buffered before the flush or run directly against an existing back store.
                    if (canvasBackStoreCreated.get()) {
                        cb.run();
                    } else {
                        // An overflowing draw is dropped without invoking its callback.
                        if (bufferedDrawCallList.size() < DRAW_CALL_BUF_SIZE) {
                            bufferedDrawCallList.add(cb);
                        } else {
                            CKLogUtil.e("canvas__", "buffered runnable overflow buffer size");
                        }
                    }
                }
            });

        }
    }

    /**
     * Runs buffered draws in arrival order on the calling thread and clears the buffer only after
     * the loop, so each one runs once.
     */
    private void flushDrawBuffer() {
        // 将draw的请求缓存起来，等待canvas backstore
        // 加载完成后，执行缓存的draw请求
        for (Runnable cb : bufferedDrawCallList) {
            cb.run();
        }
        bufferedDrawCallList.clear();
    }

    /**
     * Reads the texture view's bitmap only when a playback has happened since the last capture;
     * otherwise the cached bitmap is returned.
     */
    private void captureView() {
        if (!captureViewBitmapDirty) {
            // bitmap no change, use cached value;
            return;
        }

        captureViewBitmap = this.mCanvasTextureView.getBitmap();
        // view to dataurl cached.
        captureViewBitmapDirty = false;
    }

    /**
     * A picture-backed store returns the captured texture bitmap; a bitmap store returns a
     * snapshot from the store itself.
     */
    @Override
    public Bitmap getScreenBitmap() {
        // 绘图结果-前台bitmap
        if (screen_store_.type() == CKCanvasBackStore.Type.kPicture) {
            captureView();
            return captureViewBitmap;
        } else {
            return screen_store_.makeBitmapSnapshot();
        }
    }

    /**
     * Resolved the same way as getScreenBitmap, so both return the same content.
     */
    @Override
    public Bitmap getBackstoreBitmap() {
        // 绘图结果-后台bitmap
        if (screen_store_.type() == CKCanvasBackStore.Type.kPicture) {
            captureView();
            return captureViewBitmap;
        } else {
            return screen_store_.makeBitmapSnapshot();
        }
    }

    /**
     * Reports the width from params, which is already scaled by pixelFactor in tpl mode.
     */
    @Override
    public double getCanvasWidth() {
        return canvas_params_.width;
    }

    @Override
    public double getCanvasHeight() {
        return canvas_params_.height;
    }

    /**
     * Clearing after the invoke means each stored callback is answered once, even if more frames
     * follow.
     */
    private void onDidSwapBuffers() {
        if (this.drawCallback != null) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            this.drawCallback.invoke(result);

            this.drawCallback = null;
        }
    }

    /**
     * 将command list 绘制到back store
     */
    private void playbackCommandsToScreen(CKCanvasCommandList frameCommandList) {
        // Does nothing without a back store. Otherwise the capture is marked stale, and the frame
        // goes to the back store and then to the texture view before the store moves to the next
        // frame.
        if (this.screen_store_ != null) {
            captureViewBitmapDirty = true;
            this.screen_store_.playbackCommandsToCanvas(frameCommandList, canvasStateContext);
            mCanvasTextureView.playbackScreenStore(screen_store_);
            this.screen_store_.prepareNextFrame();
        }
    }

    /**
     * Plays back only when the context is an Activity that is not finishing. The offscreen branch
     * invokes the callback without clearing it and without checking viewDestroyed; the onscreen
     * branch checks destroyed and answers through onDidSwapBuffers.
     */
    @Override
    public void playbackCommandsToCanvas(CKCanvasCommandList frameCommandList) {

        if (this.getContext() != null && this.getContext() instanceof Activity && !((Activity) this.getContext()).isFinishing()) {

            if (canvas_params_.isOffScreen()) {
                playbackCommandsToScreen(frameCommandList);

                if (this.drawCallback != null) {
                    JSONObject result = new JSONObject();
                    result.put("success", true);
                    this.drawCallback.invoke(result);
                }
            } else {
                if (viewDestroyed.get()) {
                    CKLogUtil.e("===>canvas", "view has destroyed. not exec playback.");
                    return;
                }
                playbackCommandsToScreen(frameCommandList);
                onDidSwapBuffers();
            }
        } else {
            CKLogUtil.e("===>canvas", "view has destroyed. not exec playback=======.");
        }
    }


    /**
     * Only tpl mode paints here: it calls paintToScreen and then the border drawable, sized from
     * the layout params.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (isTplMode) {
            super.onDraw(canvas);

            paintToScreen(canvas);

            if (borderDrawable != null) {
                borderDrawable.setDrawableWidth(getLayoutParams().width);
                borderDrawable.setDrawableHeight(getLayoutParams().height);
                borderDrawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private void paintToScreen(Canvas canvas) {
    }

    /**
     * In tpl mode, each child is clipped to a rounded box and the border is drawn over it between
     * save and restore; other modes draw children unchanged.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (isTplMode) {
            canvas.save();
            if (borderDrawable != null) {
                // corner
                if (borderDrawable.borderRadiusAndStyleIsCommon()) {
                    float width = getLayoutParams().width;
                    float height = getLayoutParams().height;
                    Path boxPath = new Path();
                    RectF boxRect = new RectF(0, 0, width, height);
                    // The radius is capped at half the shorter side. For a 200 by 100 box with a
                    // border radius of 80, the cap is 50.
                    float maxRadius = (float) Math.min(Math.min(width, height) / 2.0, borderDrawable.getBorderRadius());
                    // Eight values give the x and y radius for each of the four corners, all equal
                    // here.
                    boxPath.addRoundRect(boxRect, new float[]{maxRadius, maxRadius, maxRadius, maxRadius, maxRadius, maxRadius, maxRadius, maxRadius}, Path.Direction.CW);
                    canvas.clipPath(boxPath);
                }
            }
            boolean retval = super.drawChild(canvas, child, drawingTime);

            if (borderDrawable != null) {
                borderDrawable.drawBorder(canvas);
            }

            // Restoring drops the clip, so later children and drawing are not clipped by this box.
            canvas.restore();
            return retval;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    /**
     * Static passthrough, so measuring text needs no canvas instance.
     */
    @JsMethod
    public static JSONObject measureText(String text, String fontTemp) {
        return CKCanvasCommandExec.measureText(text, fontTemp);
    }

    /**
     * Accepts an ArrayList of urls or one url string. An empty list, or no usable url, is answered
     * with empty "failed" and "loaded" objects.
     */
    @JsMethod
    public void canvasPreloadImageInRender(Object preloadImagePath, final SimpleJSCallback jsApiCallback) {

        List<String> preloadList = new ArrayList<>();

        if (preloadImagePath instanceof ArrayList) {
            ArrayList preloadArrayList = (ArrayList) preloadImagePath;
            if (preloadArrayList == null || preloadArrayList.size() <= 0) {
                JSONObject respJsApiCallback = new JSONObject();
                JSONObject emptyResult = new JSONObject();
                respJsApiCallback.put("failed", emptyResult);
                respJsApiCallback.put("loaded", emptyResult);
                if (jsApiCallback != null) {
                    jsApiCallback.invoke(respJsApiCallback);
                }
                return;
            }

            // Empty url strings in a list are skipped.
            for (int i = 0; i < preloadArrayList.size(); i++) {
                String imgUrl = preloadArrayList.get(i).toString();
                if (!TextUtils.isEmpty(imgUrl)) {
                    preloadList.add(imgUrl);
                }
            }

        } else if (preloadImagePath instanceof String) {
            // A single string is added as given, without the empty check used for list entries.
            String imgUrl = (String) preloadImagePath;
            preloadList.add(imgUrl);
        }

        if (preloadList.isEmpty()) {
            JSONObject respJsApiCallback = new JSONObject();
            JSONObject emptyResult = new JSONObject();
            respJsApiCallback.put("failed", emptyResult);
            respJsApiCallback.put("loaded", emptyResult);
            if (jsApiCallback != null) {
                jsApiCallback.invoke(respJsApiCallback);
            }
            return;
        }

        // Images are loaded under this canvas's native handle, which the image manager releases in
        // resetState.
        CKCanvasImageManager.getInstance().batchLoadImage(preloadList, this.canvas_native_handle_, new CKCanvasImageManager.ImageBatchLoadCallback() {
            @Override
            public void onLoadComplete(List<CKCanvasImageLoadResult> results) {
                JSONObject jsonArrayResult = imageLoadResultToJsBridgeList(results);

                if (jsApiCallback != null) {
                    jsApiCallback.invoke(jsonArrayResult);
                }
            }
        });
    }

    /**
     * Results are grouped by url into "loaded" or "failed" objects, so duplicate urls keep only
     * the last result.
     */
    private JSONObject imageLoadResultToJsBridgeList(List<CKCanvasImageLoadResult> results) {
        JSONObject respJsApiCallback = new JSONObject();
        JSONObject loaded = new JSONObject();
        JSONObject failed = new JSONObject();

        for (int i = 0; i < results.size(); i++) {
            CKCanvasImageLoadResult result = results.get(i);

            JSONObject imageInfo = new JSONObject();
            imageInfo.put("id", result.id);

            imageInfo.put("width", result.width);
            imageInfo.put("height", result.height);
            imageInfo.put("url", result.url);

            if (result.success) {
                loaded.put(result.url, imageInfo);
            } else {
                failed.put(result.url, imageInfo);
            }
        }


        respJsApiCallback.put("failed", failed);
        respJsApiCallback.put("loaded", loaded);

        return respJsApiCallback;
    }

    /**
     * Packs source rect, destination size, file type and quality into the key names that
     * CKCanvasCommandExec reads.
     */
    private Map<String, Object> buildTransformImageParams(float sx, float sy, float sWidth, float sHeight, float dWidth, float dHeight, String type, float encoderOption) {

        Map<String, Object> params = new HashMap<>();
        params.put("x", sx);
        params.put("y", sy);
        params.put("width", sWidth);
        params.put("height", sHeight);

        params.put("destWidth", dWidth);
        params.put("destHeight", dHeight);

        params.put("fileType", type);
        params.put("quality", encoderOption);

        return params;
    }

    /**
     * Parameters are passed as given, without the clamping that toTempFilePath applies, and the
     * export runs on the native canvas thread.
     */
    @JsMethod(uiThread = false)
    public void toDataURL(float sx, float sy, float sWidth, float sHeight, float dWidth, float dHeight, String type, float encoderOption, final SimpleJSCallback jsApiCallback) {


        final Map<String, Object> params = buildTransformImageParams(sx, sy, sWidth, sHeight, dWidth, dHeight, type, encoderOption);
        final CKCanvasComponentView passThis = this;

        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
            @Override
            public void run() {
                CKCanvasCommandExec.execToDataUrl(params, passThis, new CKCanvasCommandExec.toDataUrlCallback() {
                    @Override
                    public void onCompleted(Object result) {
                        if (jsApiCallback != null) {
                            jsApiCallback.invoke(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Clamps the source rect before saving. A negative origin becomes 0, and a width or height
     * that is negative or larger than the canvas becomes the full canvas size; for a 300-wide
     * canvas, 500 and -1 both become 300. The origin is not checked against the size.
     */
    @JsMethod(uiThread = false)
    public void toTempFilePath(float aX, float aY, float aWidth, float aHeight, float bWidth, float bHeight, String type, float quality, final SimpleJSCallback jsApiCallback) {
        if (aX < 0) {
            aX = 0;
        }
        if (aY < 0) {
            aY = 0;
        }

        if (aWidth < 0 || aWidth > getCanvasWidth()) {
            aWidth = (float) getCanvasWidth();
        }

        if (aHeight < 0 || aHeight > getCanvasHeight()) {
            aHeight = (float) getCanvasHeight();
        }
        final float sx = aX;
        final float sy = aY;
        final float sWidth = aWidth;
        final float sHeight = aHeight;
        final float dWidth = bWidth;
        final float dHeight = bHeight;
        // No start timestamp is tracked, so 0 is passed through.
        final long startTime = 0;
        final String fileType = type;

        final CKCanvasComponentView passThis = this;
        CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
            @Override
            public void run() {
                CKCanvasCommandExec.saveCanvasToTempFile(passThis, sx, sy, sWidth, sHeight, dWidth, dHeight, fileType, quality, startTime, new CKCanvasCommandExec.SaveCanvasToTempFileCallback() {
                    @Override
                    public void onSaveComplete(boolean success, int errCode, String errMsg, String tempFilePath, String apFilePath) {
                        if (jsApiCallback != null) {
                            // On success, the temp path is returned under both "tempFilePath" and
                            // "filePath"; on failure, the error code and message are returned.
                            Map retMap = new HashMap();
                            if (success) {
                                retMap.put("tempFilePath", tempFilePath);
                                retMap.put("filePath", tempFilePath);
                                retMap.put("apFilePath", apFilePath);
                            } else {
                                retMap.put("error", errCode);
                                retMap.put("errorMessage", errMsg);
                            }

                            jsApiCallback.invoke(retMap);
                        }
                    }
                });
            }
        });

    }

    /**
     * The rect is passed unchecked to the native canvas thread; the catch covers only scheduling,
     * not the later execution.
     */
    @JsMethod(uiThread = false)
    public void getImageData(float x, float y, float w, float h, final SimpleJSCallback jsApiCallback) {

        try {
            final Map<String, Object> params = new HashMap<>();
            params.put("x", x);
            params.put("y", y);
            params.put("width", w);
            params.put("height", h);

            final CKCanvasComponentView passThis = this;

            CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
                @Override
                public void run() {
                    CKCanvasCommandExec.execGetImageData(params, passThis, new CKCanvasCommandExec.getImageDataCallback() {
                        @Override
                        public void onCompleted(Object result) {
                            if (jsApiCallback != null) {
                                jsApiCallback.invoke(result);
                            }
                        }
                    });
                }
            });

        } catch (Exception ex) {
            CKLogUtil.w(ex.getMessage());
        }
    }

    @JsMethod(uiThread = false)
    public void putImageData(String imagedata, float dx, float dy, float dw, float dh, final SimpleJSCallback jsApiCallback) {

        try {
            final Map<String, Object> params = new HashMap<>();
            // An empty string sends null data. A JSON parse error is caught before anything is
            // posted, and the callback is then answered with a failure.
            params.put("data", TextUtils.isEmpty(imagedata) ? null : JSONObject.parse(imagedata));
            params.put("x", dx);
            params.put("y", dy);
            params.put("width", dw);
            params.put("height", dh);

            final CKCanvasComponentView passThis = this;

            CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable() {
                @Override
                public void run() {
                    CKCanvasCommandExec.execPutImageData(params, passThis, new CKCanvasCommandExec.putImageDataCallback() {
                        @Override
                        public void onCompleted(Object result) {
                            if (jsApiCallback != null) {
                                jsApiCallback.invoke(result);
                            }
                        }
                    });
                }
            });

        } catch (Exception ex) {
            CKLogUtil.w(ex.getMessage());
            if (jsApiCallback != null) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                jsApiCallback.invoke(result);
            }
        }
    }

    /**
     * Identity accessors used by the element manager; elementId returns the dom id resolved during
     * parsing.
     */
    @Override
    public String appInstanceId() {
        return app_instance_id_;
    }

    @Override
    public String pageInstanceId() {
        return page_instance_id_;
    }

    @Override
    public String elementId() {
        return canvas_params_.getDomId();
    }

    /**
     * No adapters of any type are offered.
     */
    @Override
    public Object getAdapter(int type) {
        return null;
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityCreate() {

    }

    /**
     * Returning false keeps this view out of reuse.
     */
    @Override
    public boolean canReuse() {
        return false;
    }

    /**
     * Runs synchronously on the caller's thread, unlike toDataURL, which posts to the native
     * canvas thread.
     */
    @Override
    public Map<String, Object> handlePaintCanvasToDataUrl(float x, float y, float width, float height, float destWidth, float destHeight, String imagePath, float compress) {

        return CKCanvasCommandExec.execToDataUrlSync(buildTransformImageParams(x, y, width, height, destWidth, destHeight, imagePath, compress), this);
    }

    /**
     * Uses the view's laid-out pixel size rather than the canvas size, and returns an empty string
     * on any exception.
     */
    @Override
    public String handleCanvasViewToDataUrl(String imagePath, float compress) {

        try {
            return CKCanvasCommandExec.handleCanvasViewToDataUrl(buildTransformImageParams(0, 0, getWidth(), getHeight(), getWidth(), getHeight(), imagePath, compress), this);
        } catch (Exception ex) {
            CKLogUtil.e("canvas view to dataurl err:", new Throwable());
        }

        return "";
    }

    /**
     * Always returns the texture capture, whatever the back store type.
     */
    @Override
    public Bitmap drawViewToBitmap() {

        captureView();
        return captureViewBitmap;
    }

    @Override
    public void onActivityStart() {

    }

    /**
     * The native handle, which is 0 until prepareBackend has run.
     */
    @Override
    public long uniqueId() {
        return canvas_native_handle_;
    }

    /**
     * Reallocates the back store on the calling thread and flushes buffered draws; nSetSize is not
     * called on this path.
     */
    @Override
    public void setCanvasWidth(double w) {
        canvas_params_.setWidth(w);
        changeCanvasSize(canvas_params_.width, canvas_params_.height);
    }


    @Override
    public void setCanvasHeight(double h) {
        canvas_params_.setHeight(h);
        changeCanvasSize(canvas_params_.width, canvas_params_.height);
    }


    /**
     * Created lazily on first request and then reused for the life of the view.
     */
    @Override
    public CKCanvasCapnpCommandParser getCapnpCommandParser() {
        if (mCapnpCommandParser == null) {
            mCapnpCommandParser = new CKCanvasCapnpCommandParser(this);
        }
        return mCapnpCommandParser;
    }

    @Override
    public CKCanvasSubObjectCache getSubObjectCache() {
        if (mSubObjectCache == null) {
            mSubObjectCache = new CKCanvasSubObjectCache();
        }
        return mSubObjectCache;
    }

    /**
     * Returns null, so no intrinsic size is reported to layout.
     */
    @Override
    public float[] sizeOfView(Object data, Map<String, String> styles, Map<String, Object> attrs, int width, int height) {
        return null;
    }

    @Override
    public void didFrameUpdated() {
    }

    /**
     * Defaults of 300 by 150 match the class constants. parseCanvasParams mutates one instance in
     * place, and the created-state checks compare against its earlier values.
     */
    private static class CKCanvasParams {
        private String appInstanceId;
        private String pageInstanceId;
        private String domId; //cube element id.
        private double width = 300;
        private double height = 150;
        private boolean disableScroll;
        private boolean offScreen;
        private int backgroundColor;
        private List<String> bindEvents;

        public void setAppInstanceId(String appInstanceId) {
            this.appInstanceId = appInstanceId;
        }

        public void setPageInstanceId(String pageInstanceId) {
            this.pageInstanceId = pageInstanceId;
        }

        public void setDomId(String domId) {
            this.domId = domId;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public void setDisableScroll(boolean disableScroll) {
            this.disableScroll = disableScroll;
        }

        public void setOffScreen(boolean offScreen) {
            this.offScreen = offScreen;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public boolean isOffScreen() {
            return offScreen;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public double getHeight() {
            return height;
        }

        public double getWidth() {
            return width;
        }

        public String getAppInstanceId() {
            return appInstanceId;
        }

        public String getDomId() {
            return domId;
        }

        public String getPageInstanceId() {
            return pageInstanceId;
        }

        public boolean disableScroll() {
            return disableScroll;
        }

        public List<String> getBindEvents() {
            return bindEvents;
        }

        public void setBindEvents(List<String> bindEvents) {
            this.bindEvents = bindEvents;
        }
    }
}
