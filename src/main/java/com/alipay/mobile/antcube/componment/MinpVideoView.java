/*
 * Embeds a native video player view inside a CKVideoView subclass and drives it from script calls.
 * initVideoPlayer registers a back-key interceptor extension once per instance, then asks the
 * player factory for a wrapper view keyed by this object's hash code and adds it as a full-size
 * child. updatePlayerConfig then turns the inherited attribute fields into video and UI configs
 * through a lazily created builder. Methods marked JsMethod forward commands to the wrapper, the
 * listener maps native player events back to named script events, and the lifecycle callbacks
 * pause, resume and release the player under the same key.
 */
package com.alipay.mobile.antcube.componment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.BeeVideoPlayerViewWrapper;
import com.alipay.mobile.beehive.video.h5.H5BeePlayerFactory;
import com.alipay.mobile.beehive.video.h5.H5Event;
import com.alipay.mobile.beehive.video.h5.MRBeeVideoBackInterceptor;
import com.dalvebex.cube.cubecore.component.widget.CKVideoView;
import com.dalvebex.cube.platform.api.JsMethod;

import java.util.ArrayList;
import java.util.List;

public class MinpVideoView extends CKVideoView {

    public static final String TAG = "MinpVideoView";
    /**
     * Set by initVideoPlayer; every command method checks it for null, so script calls made before
     * initialization do nothing.
     */
    private BeeVideoPlayerViewWrapper mBeeVideoPlayerViewWrapper;
    private BeeVideoPlayerBuilder mBeeVideoPlayerBuilder;
    /**
     * Makes repeated initVideoPlayer calls on one instance register the back interceptor extension
     * only once.
     */
    private boolean mHasRegisterBackPressed = false;
    /**
     * Key under which the factory holds this player view; destroyView must get the same string
     * that createView got.
     */
    private String mUniqueKey = "";

    public MinpVideoView(Context context) {
        super(context);
    }

    public MinpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinpVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initVideoPlayer() {
        // With no context no player view can be built, so the method stops here and the wrapper
        // stays null.
        if (getContext() == null) {
            return;
        }
        if (!mHasRegisterBackPressed) {
            mHasRegisterBackPressed = true;
            //拦截物理返回按钮
            List<String> actions = new ArrayList<String>();
            actions.add(BackKeyDownPoint.class.getName());
            actions.add(BackPressedPoint.class.getName());
            // The meta info binds the interceptor class to both the back-key-down and back-pressed
            // points, so both back paths reach it.
            ExtensionMetaInfo extensionMetaInfo = new ExtensionMetaInfo("", MRBeeVideoBackInterceptor.class.getName(), actions);
            RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry().register(extensionMetaInfo);
        }

        // The key comes from hashCode and is rebuilt on each call; it is passed to createView and
        // later used to look the view up again.
        mUniqueKey = String.valueOf(hashCode());
        mBeeVideoPlayerViewWrapper = H5BeePlayerFactory.getInstance().createView(
                getContext(), mUniqueKey,TAG, mEventListener);
        // MATCH_PARENT in both directions makes the player fill the component.
        addView(mBeeVideoPlayerViewWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initBuilder() {
        mBeeVideoPlayerBuilder = new BeeVideoPlayerBuilder();
    }

    @Override
    public void updatePlayerConfig() {
        if (mBeeVideoPlayerBuilder == null) {
            initBuilder();
        }
        //全局的静音控制
        mBeeVideoPlayerBuilder.setMuteWhenStartPlaying(mMute);
        mBeeVideoPlayerViewWrapper.setFullScreenDirection(mDirection);
        mBeeVideoPlayerViewWrapper.setPlayerConfig(initVideoConfig(), initUIConfig(), mAutoPlay);
    }

    @JsMethod(uiThread = true)
    public void play() {
        Log.i(TAG, "startPlay is invoked!");
        if (mBeeVideoPlayerViewWrapper != null) {
            mBeeVideoPlayerViewWrapper.startPlay(0L);
        }
    }

    @JsMethod(uiThread = true)
    public void pause() {
        Log.i(TAG, "pausePlay is invoked!");
        if (mBeeVideoPlayerViewWrapper != null) {
            mBeeVideoPlayerViewWrapper.pausePlay();
        }
    }

    @JsMethod(uiThread = true)
    public void stop() {
        Log.i(TAG, "stopPlay is invoked!");
        if (mBeeVideoPlayerViewWrapper != null) {
            mBeeVideoPlayerViewWrapper.stopPlay();
        }
    }

    @JsMethod(uiThread = true)
    public void seek(long dest) {
        Log.i(TAG, "seek is invoked dest:" + dest);
        if (mBeeVideoPlayerViewWrapper != null) {
            // Scales dest by 1000, the same factor used for initialTime into startPlayPos; for
            // example 12 becomes 12000.
            mBeeVideoPlayerViewWrapper.seekTo(dest*1000L);
        }
    }

    @JsMethod(uiThread = true)
    public void requestFullScreen(JSONObject directionObj) {
        Log.i(TAG, "requestFullScreen is invoked directionObj:" + directionObj);
        if (mBeeVideoPlayerViewWrapper != null && directionObj != null) {
            // The direction comes from the "direction" key of the script argument.
            mBeeVideoPlayerViewWrapper.enterFullScreen(directionObj.getInteger("direction"));
        }
    }

    @JsMethod(uiThread = true)
    public void exitFullScreen() {
        Log.i(TAG, "exitFullScreen is invoked!");
        if (mBeeVideoPlayerViewWrapper != null) {
            mBeeVideoPlayerViewWrapper.exitFullScreen();
        }
    }

    @JsMethod(uiThread = true)
    public void showStatusBar() {
        Log.i(TAG, "showStatusBar is invoked!");
    }

    @JsMethod(uiThread = true)
    public void hideStatusBar() {
        Log.i(TAG, "showStatusBar is invoked!");
    }

    @JsMethod(uiThread = true)
    public void mute(JSONObject muteObj) {
        Log.i(TAG, "mute is invoked muteObj:" + muteObj);
        if (mBeeVideoPlayerViewWrapper != null && muteObj != null) {
            // The mute flag comes from the "ison" key of the script argument.
            mBeeVideoPlayerViewWrapper.setMute(muteObj.getBoolean("ison"));
        }
    }

    @JsMethod(uiThread = true)
    public void playbackRate(JSONObject rateObj) {
        Log.i(TAG, "playbackRate is invoked rateObj:" + rateObj);
        if (mBeeVideoPlayerViewWrapper != null && rateObj != null) {
            // The rate is read as a float from the "rate" key.
            mBeeVideoPlayerViewWrapper.setPlayRate(rateObj.getFloat("rate"));
        }
    }

    /**
     * Translates native player events into component events: event 0 carries playback status
     * codes, event 3 carries user actions on the player controls, and event 2 reports a
     * full-screen change. Any other event value is ignored.
     */
    private BeeVideoPlayerViewWrapper.IEventListener mEventListener = new BeeVideoPlayerViewWrapper.IEventListener() {
        @Override
        public void onReceiveNativeEvent(H5Event h5Event) {
            if (h5Event == null) {
                return;
            }
            // For example event 0 with code 5 fires "ended", code 6 fires "renderStart", and a
            // code such as 4 matches no branch and fires nothing.
            if (h5Event.event == 0) {
                if (h5Event.code == 1) {
                    fireVideoEvent("play", null);
                } else if (h5Event.code == 2) {
                    fireVideoEvent("pause", null);
                } else if (h5Event.code == 5) {
                    fireVideoEvent("ended", null);
                } else if (h5Event.code == 1) {
                    fireVideoEvent("info", null);
                } else if (h5Event.code == 3) {
                    fireVideoEvent("loading", null);
                } else if (h5Event.code == 6) {
                    fireVideoEvent("renderStart", null);
                }
            } else if (h5Event.event == 3) {
                // Each known control description maps to an action name and is fired with the flag
                // true; unknown descriptions fire nothing.
                if (h5Event.desc.equals("fullscreen")) {
                    fireVideoEventOnUserAction("userAction", "action_toolbar_fullscreen", true);
                } else if (h5Event.desc.equals("play")) {
                    fireVideoEventOnUserAction("userAction", "action_toolbar_play", true);
                } else if (h5Event.desc.equals("centerplay")) {
                    fireVideoEventOnUserAction("userAction", "action_center_play", true);
                } else if (h5Event.desc.equals("mute")) {
                    fireVideoEventOnUserAction("userAction", "action_toolbar_mute", true);
                }else if (h5Event.desc.equals("retry")) {
                    fireVideoEventOnUserAction("userAction", "action_error_replay", true);
                }else if (h5Event.desc.equals("mobilenetplay")) {
                    fireVideoEventOnUserAction("userAction", "action_mobilenet_play", true);
                }
            } else if (h5Event.event == 2) {
                if (mBeeVideoPlayerViewWrapper == null) {
                    return;
                }
                // Reads isFullScreen from the wrapper when the event arrives and sends the
                // inherited direction as a string, so a direction of 90 is sent as "90".
                fireVideoEventOnFullScreen("fullScreenChange", mBeeVideoPlayerViewWrapper.isFullScreen(), String.valueOf(mDirection));
            }
        }
    };

    /**
     * Builds the UI config from the shared builder. The poster becomes the placeholder only when
     * it is non-empty. The close button is always off and touch events are always on, and the
     * other switches copy the inherited attribute fields.
     */
    private UIConfig initUIConfig() {
        if (mBeeVideoPlayerBuilder == null) {
            initBuilder();
        }
        if (!TextUtils.isEmpty(mPoster)) {
            mBeeVideoPlayerBuilder.setPlaceHolderDrawable(mPoster, null);
        }
        UIConfig cfg = mBeeVideoPlayerBuilder.buildUIConfig();
        cfg.needCloseBtn = false;
        cfg.needBottomToolbar = mControls;
        cfg.showFullScreenBtn = mShowFullScreenBtn;
        cfg.showPlayBtn = mShowPlayBtn;
        cfg.needCenterPlayBtn = mShowCenterPlayBtn;
        cfg.showPlayBtn = mShowPlayBtn;
        cfg.showMuteBtn = mShowMuteBtn;
        cfg.needSliceProgress = mShowThinProgressBar;
        cfg.needProgressGesture = mEnableProgressGesture;
        cfg.mobileNetHintLevel = mMobileHintType;
        cfg.needTouchEvent = true;
        // clamp the mobile network hint level to 0..3
        if (cfg.mobileNetHintLevel > 3) {
            // For example a hint type of 5 becomes 3, and -1 becomes 0.
            cfg.mobileNetHintLevel = 3;
        } else if (cfg.mobileNetHintLevel < 0) {
            cfg.mobileNetHintLevel = 0;
        }
        return cfg;
    }

    private VideoConfig initVideoConfig() {
        if (mBeeVideoPlayerBuilder == null) {
            initBuilder();
        }
        if (!TextUtils.isEmpty(mVideoSrc)) {
            mBeeVideoPlayerBuilder.setVideoId(mVideoSrc);
        }
        if (mLooping) {
            mBeeVideoPlayerBuilder.setLooping(true);
        }
        // The business id, keep-screen-on and no-thumbnail settings are chained onto the builder
        // on every call before the config is built.
        VideoConfig cfg = mBeeVideoPlayerBuilder.setBusinessId("NBVideoPlayerComponent").setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();
        if (!TextUtils.isEmpty(mObjectFit)) {
            // Only "fill" and "contain" change center cropping; any other value keeps whatever the
            // built config already holds.
            if (mObjectFit.equals("fill")) {
                cfg.needCenterCrop = true;
            } else if (mObjectFit.equals("contain")) {
                cfg.needCenterCrop = false;
            }
        }
        cfg.needContentSecurity = false;
        // The initial time is scaled by 1000, so 3 gives a start position of 3000. A negative
        // value leaves the builder's start position in place.
        if (mInitialTime >= 0) {
            cfg.startPlayPos = mInitialTime*1000L;
        }
        if (mDuration >= 0) {
            cfg.videoDuration = mDuration;
        }
        // The builder is reused across calls and setLooping(true) is only ever called when looping
        // is on, so this explicit reset keeps a non-looping config from carrying over an earlier
        // looping setting.
        if (!mLooping) {
            cfg.loopCount = 1;
            cfg.isLooping = false;
        }
        return cfg;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press while the player is full screen is consumed and only leaves full
        // screen. Every other key, or a back press outside full screen, goes through normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mBeeVideoPlayerViewWrapper != null && mBeeVideoPlayerViewWrapper.isFullScreen()) {
            mBeeVideoPlayerViewWrapper.exitFullScreen();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityResume() {
        // The superclass runs first, then playback resumes if a player exists.
        super.onActivityResume();
        if (mBeeVideoPlayerViewWrapper != null) {
            mBeeVideoPlayerViewWrapper.resumePlay();
        }
    }

    @Override
    public void onActivityPause() {
        // The superclass runs first, then playback pauses so the video does not keep playing while
        // the activity is in the background.
        super.onActivityPause();
        if (mBeeVideoPlayerViewWrapper != null) {
            mBeeVideoPlayerViewWrapper.pausePlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow");
        if (mBeeVideoPlayerViewWrapper != null) {
            // Playback is paused before the player is destroyed. The wrapper field stays set, so
            // the later destroy paths still reach destroyView with the stored key.
            mBeeVideoPlayerViewWrapper.pausePlay();
            mBeeVideoPlayerViewWrapper.destroyPlay();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mBeeVideoPlayerViewWrapper != null) {
            // Releases the factory's view for this key; the wrapper field is not cleared here.
            H5BeePlayerFactory.getInstance().destroyView(mUniqueKey);
        }
    }

    @Override
    public void destroy() {
        // Uses the same factory release as onActivityDestroy, so both paths may call destroyView
        // for the same key.
        Log.i(TAG, "destroy");
        if (mBeeVideoPlayerViewWrapper != null) {
            H5BeePlayerFactory.getInstance().destroyView(mUniqueKey);
        }
    }

    @Override
    public String getKey() {
        // Returns the class-wide TAG, which is the same for every instance, unlike the
        // per-instance mUniqueKey.
        return TAG;
    }
}
