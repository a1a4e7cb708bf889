/*
 * Base class for a video player component. It turns the component's view data into protected
 * player settings and sends player events to the page, while subclasses provide the actual player.
 * A subclass supplies initVideoPlayer (run once from the constructor), getKey (the element value
 * placed in every event detail) and updatePlayerConfig (called after each attribute parse to apply
 * the settings). createView is the only path that applies data; updateComponentData and reset are
 * empty, and canReuse returns false. Subclasses report playback through the fireVideoEvent*
 * methods, which build a detail map and emit it only for events the page has bound.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({ "FieldCanBeLocal", "unused" })
public abstract class CKVideoView extends FrameLayout implements ICKComponentProtocolInternal {

    private static final String PLAYER_VIDEO_SRC = "src";
    private static final String PLAYER_POSTER = "poster";
    private static final String PLAYER_POSTER_SIZE = "posterSize";
    private static final String PLAYER_OBJECT_FIT = "objectFit";
    private static final String PLAYER_INITIAL_TIME = "initialTime";
    private static final String PLAYER_DURATION = "duration";
    private static final String PLAYER_CONTROLS = "controls";
    private static final String PLAYER_AUTO_PLAY = "autoplay";
    private static final String PLAYER_DIRECTION = "direction";
    private static final String PLAYER_IS_LOOP = "loop";
    private static final String PLAYER_MUTED = "muted";
    private static final String PLAYER_SHOW_FULLSCREEN_BTN = "showFullscreenBtn";
    private static final String PLAYER_SHOW_PLAY_BTN = "showPlayBtn";
    private static final String PLAYER_SHOW_CENTER_PLAY_BTN = "showCenterPlayBtn";
    private static final String PLAYER_SHOW_MUTE_BTN = "showMuteBtn";
    private static final String PLAYER_SHOW_THIN_PROGRESS_BAR = "showThinProgressBar";
    private static final String PLAYER_ENABLE_PROGRESS_GESTURE = "enableProgressGesture";
    private static final String PLAYER_MOBILENET_HINT_TYPE = "mobilenetHintType";
    private static final String PLAYER_FLOATING_MODE = "floatingMode";

    // Ensures a constructor runs initVideoPlayer once. As an instance field it starts false for
    // every new view. initVideoPlayer runs from this class's constructor, before the subclass's
    // own field initializers have run, so an implementation cannot rely on them.
    private AtomicBoolean mIsInit = new AtomicBoolean(false);

    // Settings filled by updateAttrs for subclasses to read in updatePlayerConfig. Each full attrs
    // parse overwrites every one of them, using defaults for missing keys.
    protected String mVideoSrc;
    protected String mPoster;
    protected String mPosterSize;
    protected String mObjectFit;
    protected int mInitialTime;
    protected int mDuration;
    protected boolean mControls;
    protected boolean mAutoPlay;
    protected int mDirection;
    protected boolean mLooping;
    protected boolean mMute;
    protected boolean mShowFullScreenBtn;
    protected boolean mShowPlayBtn;
    protected boolean mShowCenterPlayBtn;
    protected boolean mShowMuteBtn;
    protected boolean mShowThinProgressBar;
    protected boolean mEnableProgressGesture;
    protected int mMobileHintType;
    protected String mFloatingMode;

    private static final String TAG = "CubeVideoViewProxy";

    // Event bindings taken from the events entry of the view data; an event counts as bound only
    // when it maps to its own name.
    private Map<String, String> mEvents;

    public abstract void initVideoPlayer();

    public abstract String getKey();

    public abstract void updatePlayerConfig();

    public CKVideoView(Context context) {
        super(context);
        if (mIsInit.compareAndSet(false, true)) {
            initVideoPlayer();
        }
    }

    public CKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mIsInit.compareAndSet(false, true)) {
            initVideoPlayer();
        }
    }

    public CKVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mIsInit.compareAndSet(false, true)) {
            initVideoPlayer();
        }
    }

    @Override
    public View createView(Map<String, Object> viewData, View oldView, int width, int height) {
        parseData(viewData);
        return this;
    }

    // Walks every entry of the view data and logs each key. styles is skipped, events replaces the
    // bindings, attrs updates the settings and calls updatePlayerConfig, and ext goes to an empty
    // hook. Null data leaves everything as it was.
    private void parseData(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // 绑定数据
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            CKLogUtil.d(TAG, "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
                continue;
            }

            if ("events".equals(entry.getKey())) {
                // Replaces the whole binding map, so any event not listed in the new data stops
                // firing.
                mEvents = (Map<String, String>) entry.getValue();
                continue;
            }

            if ("attrs".equals(entry.getKey())) {
                Object attrsObj = entry.getValue();
                updateAttrs(attrsObj);
                continue;
            }
            if ("ext".equals(entry.getKey())) {
                Object extObj = data.get("ext");
                updateExt(extObj);
                continue;
            }
        }
    }

    // A null attrs value leaves all settings unchanged. Defaults: posterSize and objectFit
    // contain; controls and the fullscreen, play, center-play and mute buttons on. Autoplay, loop,
    // mute, thin progress bar and progress gesture off. initialTime, duration and direction 0;
    // mobilenetHintType 1; floatingMode none.
    private void updateAttrs(Object attrsObj) {
        if (attrsObj == null) {
            return;
        }

        Map<String, Object> attrs = (Map<String, Object>) attrsObj;
        mVideoSrc = CKComponentUtils.getStringValue(PLAYER_VIDEO_SRC, attrs);
        mPoster = CKComponentUtils.getStringValue(PLAYER_POSTER, attrs);
        mPosterSize = CKComponentUtils.getStringValue(PLAYER_POSTER_SIZE, "contain", attrs);
        mObjectFit = CKComponentUtils.getStringValue(PLAYER_OBJECT_FIT, "contain", attrs);
        mInitialTime = CKComponentUtils.getIntValue(PLAYER_INITIAL_TIME, 0, attrs);
        mDuration = CKComponentUtils.getIntValue(PLAYER_DURATION, 0, attrs);
        mControls = CKComponentUtils.parseBooleanValue(PLAYER_CONTROLS, true, attrs);
        // autoplay、loop默认false符合标准
        mAutoPlay = CKComponentUtils.parseBooleanValue(PLAYER_AUTO_PLAY, false, attrs);
        mDirection = CKComponentUtils.getIntValue(PLAYER_DIRECTION, 0, attrs);
        mLooping = CKComponentUtils.parseBooleanValue(PLAYER_IS_LOOP, false, attrs);
        mMute = CKComponentUtils.parseBooleanValue(PLAYER_MUTED, false, attrs);
        mShowFullScreenBtn = CKComponentUtils.parseBooleanValue(PLAYER_SHOW_FULLSCREEN_BTN, true, attrs);
        mShowPlayBtn = CKComponentUtils.parseBooleanValue(PLAYER_SHOW_PLAY_BTN, true, attrs);
        mShowCenterPlayBtn = CKComponentUtils.parseBooleanValue(PLAYER_SHOW_CENTER_PLAY_BTN, true, attrs);
        mShowMuteBtn = CKComponentUtils.parseBooleanValue(PLAYER_SHOW_MUTE_BTN, true, attrs);
        mShowThinProgressBar = CKComponentUtils.parseBooleanValue(PLAYER_SHOW_THIN_PROGRESS_BAR, false, attrs);
        mEnableProgressGesture = CKComponentUtils.parseBooleanValue(PLAYER_ENABLE_PROGRESS_GESTURE, false, attrs);
        mMobileHintType = CKComponentUtils.getIntValue(PLAYER_MOBILENET_HINT_TYPE, 1, attrs);
        mFloatingMode = CKComponentUtils.getStringValue(PLAYER_FLOATING_MODE, "none", attrs);

        Log.i(TAG, "mVideoSrc:" + mVideoSrc + ";mPoster:" + mPoster + ";mPosterSize:" + mPosterSize + ";mObjectFit:" + mObjectFit
                + ";mInitialTime:" + mInitialTime + ";mDuration:" + mDuration +";mControls:" + mControls + ";mAutoPlay:" + mAutoPlay
                + ";mDirection:" + mDirection + ";mLooping:" + mLooping + ";mMute:" + mMute + ";mShowFullScreenBtn:" + mShowFullScreenBtn
                + ";mShowPlayBtn:" + mShowPlayBtn + ";mShowCenterPlayBtn:" + mShowCenterPlayBtn + ";mShowMuteBtn:" + mShowMuteBtn
                + ";mShowThinProgressBar:" + mShowThinProgressBar + ";mEnableProgressGesture:" + mEnableProgressGesture
                + ";mFloatingMode:" + mFloatingMode);
        // Subclasses apply the freshly parsed settings here; this runs on every attrs parse, not
        // only the first.
        updatePlayerConfig();
    }

    // Both fireEvent overloads send only when the event is bound and the view has component info;
    // this one sends no arguments.
    private void fireEvent(String eventType) {
        if (!isBindEvent(eventType)) {
            return;
        }
        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        if (componentInfo == null) {
            return;
        }
        CKComponentHelper.fireEvent(eventType, this, null, null);
    }

    private void fireEvent(String eventType, HashMap<String, Object> args) {
        if (!isBindEvent(eventType)) {
            return;
        }

        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        if (componentInfo == null) {
            return;
        }
        CKComponentHelper.fireEvent(eventType, this, args, null);
    }

    // Bound means the events map holds the event name as a key whose value is that same name. A
    // missing map, or a differing value, counts as not bound.
    private boolean isBindEvent(String eventType) {
        if (mEvents == null) {
            return false;
        }
        String eventName = mEvents.get(eventType);
        return TextUtils.equals(eventName, eventType);
    }


    // Common exit for every fireVideoEvent* helper. When the caller passes the EVENT_ENDED
    // constant, a pause event is sent first if pause is bound, so listeners see pause before
    // ended. A null args map sends the event with no arguments.
    protected void fireVideoEvent(String eventType, HashMap<String, Object> args) {
        if (!isBindEvent(eventType)) {
            return;
        }
        if (eventType == CubeVideoEvent.EVENT_ENDED) {
            // ended 事件之前先发出 pause 事件
            fireEvent(CubeVideoEvent.EVENT_PAUSE);
        }
        if (args == null) {
            fireEvent(eventType);
        } else if (args != null) {
            fireEvent(eventType, args);
        }
    }

    // Times arrive in milliseconds and are sent as float seconds; for example, currentTime 1500
    // becomes 1.5. maxTime is reported as videoDuration.
    protected void fireVideoEvenOnProgressUpdate(String eventType, long currentTime, long userPlayTime, long maxTime) {
        HashMap<String, Object> args = new HashMap<>();
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("element", getKey());
        // 毫秒转换为秒
        detail.put("currentTime", currentTime / 1000f);
        detail.put("userPlayDuration", userPlayTime / 1000f);
        detail.put("videoDuration", maxTime / 1000f);
        args.put("detail", detail);
        fireVideoEvent(eventType, args);
    }

    protected void fireVideoEventOnError(String eventType, int errorCode) {
        HashMap<String, Object> args = new HashMap<>();
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("element", getKey());
        detail.put("errorCode", errorCode);
        args.put("detail", detail);
        fireVideoEvent(eventType, args);
    }

    // ptInView carries the click point's x and y, or stays an empty object when point is null.
    protected void fireVideoEventOnViewClicked(String eventType, Point point) {
        HashMap<String, Object> args = new HashMap<>();
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("element", getKey());

        // ptInView
        JSONObject ptInView = new JSONObject();
        if (point != null) {
            ptInView.put("x", point.x);
            ptInView.put("y", point.y);
        }
        detail.put("ptInView", ptInView);
        args.put("detail", detail);
        fireVideoEvent(eventType, args);
    }

    // Does nothing unless fireAction is true. The raw action id is translated by getAppxTag into
    // tag, and value is always 0.
    protected void fireVideoEventOnUserAction(String eventType, String action, boolean fireAction) {
        // 未绑定事件
        if (!fireAction) {
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("element", getKey());
        // tag取值从action中转换
        action = getAppxTag(action);
        detail.put("tag", action);
        detail.put("value", 0);
        args.put("detail", detail);
        fireVideoEvent(eventType, args);
    }

    // Maps toolbar and overlay action ids to short tags, for example action_center_play to
    // centerplay. Null or empty input is returned unchanged, and any other id becomes an empty
    // string.
    private String getAppxTag(String action) {
        Log.i(TAG, "getAppxTag:" + action);
        if (TextUtils.isEmpty(action))    return action;
        if (action.equals("action_toolbar_play")) {
            return "play";
        } else if (action.equals("action_center_play")) {
            return "centerplay";
        } else if (action.equals("action_toolbar_mute")) {
            return "mute";
        } else if (action.equals("action_toolbar_fullscreen")) {
            return "fullscreen";
        } else if (action.equals("action_mobilenet_play")) {
            return "mobilenetplay";
        } else if (action.equals("action_error_replay")) {
            return "retry";
        }
        return "";
    }

    // The detail carries the full-screen state and the direction string exactly as the caller
    // gives them.
    protected void fireVideoEventOnFullScreen(String eventType, boolean fullScreen, String direction) {
        HashMap<String, Object> args = new HashMap<>();
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("element", getKey());
        detail.put("fullScreen", fullScreen);
        detail.put("direction", direction);
        args.put("detail", detail);
        fireVideoEvent(eventType, args);
    }

    // Dispatches as qualityList, whatever eventType holds. The element key is added into the
    // caller's map itself, which becomes the detail; a null map is replaced by a new one.
    protected void fireVideoEventOnGetDefinitionInfo(String eventType, HashMap<String, Object> definitionInfo) {
        HashMap<String, Object> args = new HashMap<>();
        if (definitionInfo == null) {
            definitionInfo = new HashMap<>();
        }
        definitionInfo.put("element", getKey());
        args.put("detail", definitionInfo);
        fireVideoEvent(CubeVideoEvent.EVENT_QUALITY_LIST, args);
    }

    private void updateExt(Object extObj) {

    }

    // Event names for subclasses to pass to fireVideoEvent*; a name fires only if the same string
    // is bound in the events map.
    public static final class CubeVideoEvent {
        public static final String EVENT_TIME_UPDATE = "timeUpdate";
        public static final String EVENT_PLAY = "play";
        public static final String EVENT_PAUSE = "pause";
        public static final String EVENT_STOP = "stop";
        public static final String EVENT_ERROR = "error";
        public static final String EVENT_ENDED = "ended";
        public static final String EVENT_LOADING = "loading";
        public static final String EVENT_RENDER_START = "renderStart";
        public static final String EVENT_FULL_SCREEN_CHANGE = "fullScreenChange";
        public static final String EVENT_QUALITY_LIST = "qualityList";
        public static final String EVENT_USER_ACTION = "userAction";
        public static final String EVENT_INFO = "info";
        public static final String EVENT_CLICK = "click";
    }

    // No size is computed here; null is returned, and getAdapter below likewise returns no
    // adapter.
    @Override
    public float[] sizeOfView(Object context, Map<String, String> styles, Map<String, Object> attrs, int width, int height) {
        return null;
    }

    @Override
    public void updateBaseProperty(String key, Object value) {

    }

    @Override
    public Object getAdapter(int adapterType) {
        return null;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void didFrameUpdated() {

    }

    // Reports the view as not reusable; with updateComponentData and reset empty, createView is
    // the only place data is applied.
    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public void updateComponentData(Map<String, Object> viewData) {}

    @Override
    public void reset() {}
}
