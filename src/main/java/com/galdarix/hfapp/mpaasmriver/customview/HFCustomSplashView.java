/*
 * A splash screen that builds its children in code, sizes and places them itself in onMeasure and
 * onLayout, and consumes every touch. onStart starts a Timer that ticks every 200 ms on a
 * background thread. Each tick cycles a dot index from 0 to 2 and posts UI work to the main
 * thread. After about two seconds that work shows a percentage that starts at 52 and rises by one
 * per tick to at most 99. Appearance changes go through sendMessage, which posts a key/value map
 * to onHandleMessage on the UI thread; updateLoadingInfo and onFail both use it. onExit runs a 400
 * ms animation that shrinks the icon away and moves the title to the title-bar position.
 */
package com.galdarix.hfapp.mpaasmriver.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.StringUtils;
import com.alipay.mobile.antui.iconfont.manager.TypefaceCache;
import com.galdarix.hfapp.R;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.integration.O;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动loading控件
 *
 */

public class HFCustomSplashView extends FrameLayout implements ISplashView {
    /**
     * Tag for every log call in this class.
     */
    private static final String TAG = "MrAriverInt:SplashLoadingView";

    /**
     * The only message type onHandleMessage acts on; any other type is ignored.
     */
    public static final String MSG_UPDATE_APPEARANCE = "UPDATE_APPEARANCE";

    /**
     * 准备关闭动画
     */
    public static final String ANIMATION_STOP_LOADING_PREPARE = "ANIMATION_STOP_LOADING_PREPARE";

    /**
     * 改变背景色
     */
    public static final String DATA_UPDATE_APPEARANCE_BG_COLOR        = "UPDATE_APPEARANCE_BG_COLOR";

    /**
     * cancel() calls this only when it is set, so while it is null the back button still finishes
     * the activity.
     */
    private OnCancelListener onCancelListener;

    private Context mContext;

    /**
     * 加载图标
     */
    public static final  String DATA_UPDATE_APPEARANCE_LOADING_ICON        = "UPDATE_APPEARANCE_LOADING_ICON";

    protected ImageView mLoadingIcon;
    protected TextView mLoadingTitle;

    public static final String DATA_UPDATE_APPEARANCE_LOADING_TEXT = "UPDATE_APPEARANCE_LOADING_TEXT";
    public static final     String DATA_UPDATE_APPEARANCE_LOADING_TEXT_COLOR  = "UPDATE_APPEARANCE_LOADING_TEXT_COLOR";

    protected TextView mBackButton;

    protected TextView mLoadingPercentTip;

    protected TextView mBottomTip;

    public static final String DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP = "UPDATE_APPEARANCE_LOADING_BOTTOM_TIP";

    /**
     * 0 means no percentage has been shown yet; once shown it stays between 52 and 99.
     */
    private int mPercentValue;

    private static final long TIME_DELAY_FOR_SHOW_PERCENTAGE = 2000; //启动2s后才显示百分比

    public HFCustomSplashView(Context context) {
        this(context, null);
    }

    public HFCustomSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Cycles 0, 1, 2 and is advanced on the Timer thread, not the main thread.
     */
    private int mLightDotIndex = 0;
    /**
     * Set in onLayout as the starting point of the dot row, from the view's centre, the dot size
     * and the gap.
     */
    private int mDarkDotX;
    private int mDarkDotY;
    private int mDarkGap;

    private int mDotSize;
    private int mDarkColor;
    private int mLightColor;
    private Paint mDotPaint;

    /**
     * The Timer and its task are each created only while null, in startLoadingAnimation.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Keeps startLoadingAnimation from running its setup twice while it is already playing.
     */
    private boolean mPlayingStartAnim;
    /**
     * Zero means no tick has checked the time yet; the first isCanShowPercentage call records it.
     */
    private long mStartLoadingTime = 0;

    /**
     * 默认半透明状态栏颜色
     */
    private static final int defaultAlphaColor = 0x33000000;

    private Activity hostActivity;

    public HFCustomSplashView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other context.
        hostActivity = (Activity) context;

        // Must come before the listener below, since mBackButton is created inside initView.
        initView();

        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is told first, then the hosting activity is finished.
                cancel();
                if (context instanceof Activity) {
                    RVLogger.d(TAG, "user want close app when splash loading");
                    ((Activity) context).finish();
                }
            }
        });
    }

    public final void cancel() {
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    /**
     * Children are added in this order: icon, title, back button, percent tip, bottom tip. A
     * FrameLayout draws them in that order, and onMeasure and onLayout rely on every one of these
     * fields being non-null.
     */
    public void initView() {
        //////////////// title bar init ///////////////////////////
        mLoadingIcon = new ImageView(mContext);

        mLoadingIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        //默认图标
        mLoadingIcon.setImageResource(O.drawable.mriver_default_loading_icon);

        mLoadingTitle = new TextView(mContext);
        mLoadingTitle.setText("小程序加载中");
        mLoadingTitle.setGravity(Gravity.CENTER);
        mLoadingTitle.setTextColor(mContext.getResources().getColor(O.color.mriver_web_loading_text));

        // A single line ending in an ellipsis, so a long title is cut off within the AT_MOST width
        // that onMeasure gives it.
        mLoadingTitle.setSingleLine();
        mLoadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mLoadingTitle.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams textLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingTitle.setLayoutParams(textLp);

        addView(mLoadingIcon);
        addView(mLoadingTitle);

        //////////////// title bar init ///////////////////////////
        mBackButton = new TextView(mContext);
        // The back button shows a glyph from the icon font loaded here, so the character set on
        // the next line depends on this typeface.
        mBackButton.setTypeface(TypefaceCache.getTypeface(mContext, "", "mrv_titlebar.ttf"));
        mBackButton.setText("\ue608");
        mBackButton.setTextColor(mContext.getResources().getColor(O.color.mriver_title_bar_icon_color));
        // The pixel size from getDimensionPixelSize is used unchanged.
        mBackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(O.dimen.mriver_title_nav_back_icon_size));
        mBackButton.setGravity(Gravity.CENTER);

        addView(mBackButton);

        ///////////////// percentage bar init ////////////////////////
        // init percentTip
        mPercentValue = 0;

        mLoadingPercentTip = new TextView(mContext);
        // Stays empty until the timer's first percentage update after the start delay.
        mLoadingPercentTip.setGravity(Gravity.AXIS_CLIP);
        mLoadingPercentTip.setTextColor(mContext.getResources().getColor(O.color.mriver_web_loading_bottom_tip_text));
        mLoadingPercentTip.setSingleLine();
        mLoadingPercentTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        mLoadingPercentTip.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams tipLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingPercentTip.setLayoutParams(tipLp);
        mLoadingPercentTip.setText("");

        addView(mLoadingPercentTip);

        ///////////////// bottom tip init ////////////////////////
        mBottomTip = new TextView(mContext);
        mBottomTip.setTextColor(mContext.getResources().getColor(O.color.mriver_web_loading_bottom_tip_text));
        // With no unit given, setTextSize treats 12 as scaled pixels.
        mBottomTip.setTextSize(12);
        mBottomTip.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams logoLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomTip.setLayoutParams(logoLp);
        addView(mBottomTip);
        ///////////////// dot init ////////////////////////
        mDarkColor = mContext.getResources().getColor(O.color.mriver_web_loading_dot_dark_new);
        mLightColor = mContext.getResources().getColor(O.color.mriver_web_loading_dot_light_new);

        // Dot size and gap are pixel sizes read from dimension resources.
        mDotSize = getDimen(O.dimen.mriver_loading_dot_size);

        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);

        mDarkGap = getDimen(O.dimen.mriver_loading_dot_margin);
        //设置默认背景色
        setBackgroundColor(mContext.getResources().getColor(O.color.mriver_web_loading_default_bg));
    }

    /**
     * Each child gets fixed sizes from dimension resources. The title and percent tip get an
     * AT_MOST width, so shorter text measures narrower and onLayout can centre it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 图标
        int dimen = getDimen(O.dimen.mriver_loading_icon_size);
        // The makeMeasureSpec helper builds EXACTLY specs, so the icon is forced to a square of
        // the icon size.
        mLoadingIcon.measure(makeMeasureSpec(dimen), makeMeasureSpec(dimen));

        // 主标题
        dimen = getDimen(O.dimen.mriver_loading_title_height);
        int width = getDimen(O.dimen.mriver_loading_title_width);
        mLoadingTitle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), makeMeasureSpec(dimen));

        // 次标题
        dimen = getDimen(O.dimen.mriver_loading_title_height);
        width = getDimen(O.dimen.mriver_loading_title_width);
        mLoadingPercentTip.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), makeMeasureSpec(dimen));

        // 底部tip
        width = getDimen(O.dimen.mriver_loading_bottom_tip_width);
        dimen = getDimen(O.dimen.mriver_loading_bottom_tip_height);
        // The width is fixed, and the height can shrink to fit the text up to the given limit.
        mBottomTip.measure(makeMeasureSpec(width), MeasureSpec.makeMeasureSpec(dimen, MeasureSpec.AT_MOST));

        //返回按钮
        width = getDimen(O.dimen.mriver_loading_back_button_width);
        dimen = getDimen(O.dimen.mriver_loading_titlebar_height);
        mBackButton.measure(makeMeasureSpec(width), makeMeasureSpec(dimen));

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Positions run top to bottom. The back button sits at the top-left corner, the icon below the
     * title-bar height plus a margin, and the title below the icon. The bottom tip is anchored to
     * the bottom edge. Horizontal centring uses (viewWidth - childWidth) / 2; for example, width
     * 1080 and icon 200 give left 440.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 返回按钮
        int l = 0;
        int t = 0;
        int width = mBackButton.getMeasuredWidth();
        int dimen = mBackButton.getMeasuredHeight();
        // Placed at 0,0 with its measured size, taking the title-bar strip on the left.
        mBackButton.layout(l, t, l + width, t + dimen);

        // 图标
        l = (getMeasuredWidth() - mLoadingIcon.getMeasuredWidth()) / 2;

        t = getDimen(O.dimen.mriver_loading_titlebar_height)
                + getDimen(O.dimen.mriver_loading_icon_margin_top);

        width = mLoadingIcon.getMeasuredWidth();
        dimen = mLoadingIcon.getMeasuredHeight();
        mLoadingIcon.layout(l, t, l + width, t + dimen);

        // 主标题
        l = (getMeasuredWidth() - mLoadingTitle.getMeasuredWidth()) / 2;
        // t now moves from the icon's top to just below it, plus the title margin.
        t = t + mLoadingIcon.getMeasuredHeight() + getDimen(O.dimen.mriver_loading_title_margin_top);

        width = mLoadingTitle.getMeasuredWidth();
        dimen = mLoadingTitle.getMeasuredHeight();
        mLoadingTitle.layout(l, t, l + width, t + dimen);

        // One dot size plus one gap left of centre; for example, width 1080, dot 20 and gap 10
        // give 510.
        mDarkDotX = (getMeasuredWidth() / 2) - mDotSize - mDarkGap;
        mDarkDotY = t + mLoadingTitle.getMeasuredHeight() + getDimen(O.dimen.mriver_loading_dot_margin_top);

        // 副标题
        l = (getMeasuredWidth() - mLoadingPercentTip.getMeasuredWidth()) / 2;
        // t moves on from the title's top by the percent tip's height plus the dot margin.
        t = t + mLoadingPercentTip.getMeasuredHeight() + getDimen(O.dimen.mriver_loading_dot_margin_top);

        width = mLoadingPercentTip.getMeasuredWidth();
        dimen = mLoadingPercentTip.getMeasuredHeight();
        mLoadingPercentTip.layout(l, t, l + width, t + dimen);

        //Bottom Tip
        l = (getMeasuredWidth() - mBottomTip.getMeasuredWidth()) / 2;
        // Measured up from the bottom edge, so the tip stays at the bottom whatever the view's
        // height.
        t = getMeasuredHeight() - getDimen(O.dimen.mriver_loading_bottom_tip_margin_bottom) -
                mBottomTip.getMeasuredHeight();

        width = mBottomTip.getMeasuredWidth();
        dimen = mBottomTip.getMeasuredHeight();
        mBottomTip.layout(l, t, l + width, t + dimen);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Always returning true consumes every touch, so nothing reaches views underneath the splash.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * The Timer's first run is immediate and the rest follow every 200 ms. Dot and percent state
     * change on each tick.
     */
    public void startLoadingAnimation() {
        if (!mPlayingStartAnim) {
            mPlayingStartAnim = true;
            if(mTimerTask == null){
                mTimerTask = new TimerTask() {
                    public void run() {
                        mLightDotIndex++;
                        if (mLightDotIndex > 2) {
                            mLightDotIndex = 0;
                        }
                        // View calls must happen on the main thread, so the redraw and text update
                        // are posted there from the Timer thread.
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                                // The first tick records the start time. A percentage first
                                // appears on a tick more than 2000 ms later, about 2.2 s in. It
                                // shows 52, then rises by one every 200 ms and reaches 99 about
                                // 9.4 s after that.
                                if (isCanShowPercentage()) {
                                    if (mPercentValue == 0) {
                                        //先显示一个初始值
                                        mPercentValue = 52;
                                    } else {
                                        //再加1递增
                                        if (mPercentValue < 99) {//定时加1,最多到99
                                            mPercentValue ++;
                                        }
                                    }
                                    // The doubled percent sign prints a literal %, so 53 becomes
                                    // "53%".
                                    mLoadingPercentTip.setText(String.format("%d%%", mPercentValue));
                                }
                            }
                        });
                    }
                };
            }
            if(mTimer == null){
                // Creating or scheduling the Timer can fail; the error is logged and the splash
                // carries on without ticking.
                try {
                    mTimer = new Timer();
                    mTimer.schedule(mTimerTask, 0, 200);
                } catch (Throwable ex){
                    RVLogger.e(TAG, "printMonitor error",ex);
                }
            }
            RVLogger.d(TAG, "SplashLoadingView... startLoading Animation");
        }
    }

    /**
     * Clears the playing flag, cancels both the Timer and its task, and asks for a redraw.
     */
    public void stopLoadingAnimation() {
        mPlayingStartAnim = false;
        if(mTimer != null){
            mTimer.cancel();
        }
        if(mTimerTask !=null){
            mTimerTask.cancel();
        }
        invalidate();
        RVLogger.d(TAG, "SplashLoadingView... stopLoading Animation");
    }

    /**
     * Pixel size from a dimension resource, rounded to a whole pixel.
     */
    private int getDimen(int id) {
        return mContext.getResources().getDimensionPixelSize(id);
    }

    private int makeMeasureSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /**
     * The status bar is set up before the ticking starts.
     */
    @Override
    public void onStart() {
        updateStatusBar();
        startLoadingAnimation();
    }

    /**
     * Also runs as the first step of onFail. The percent tip is set to GONE, so it no longer takes
     * up space or shows.
     */
    @Override
    public void onStop() {
        stopLoadingAnimation();
        mLoadingPercentTip.setVisibility(GONE);
        RVLogger.d(TAG, "SplashLoadingView... stop");
    }

    @Override
    public void onFail() {
        // Stops ticking before the failure text is posted, so a queued tick cannot write a new
        // percentage after it.
        onStop();
        HashMap<String, Object> data = new HashMap<>();
        data.put(DATA_UPDATE_APPEARANCE_LOADING_TEXT, MRAppUtil.getAppContext().getResources().getString(O.string.mriver_network_poor));
        // The bottom tip is given an empty string. onHandleMessage applies it because it skips
        // only null for that key.
        data.put(DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP, "");
        sendMessage(MSG_UPDATE_APPEARANCE, data);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Every key is optional. Background colour, title and title colour are skipped when null or
     * empty; the bottom tip is skipped only when null. A value of the wrong type, or a colour
     * string Color.parseColor rejects, throws; sendMessage catches and logs such errors.
     */
    public void onHandleMessage(String msgType, Map<String, Object> data) {
        if (MSG_UPDATE_APPEARANCE.equals(msgType)) {
            String bgColor = (String) data.get(DATA_UPDATE_APPEARANCE_BG_COLOR);
            if (!TextUtils.isEmpty(bgColor)) {
                setBackgroundColor(Color.parseColor(bgColor));
            }
            Drawable icon = (Drawable) data.get(DATA_UPDATE_APPEARANCE_LOADING_ICON);
            if (icon != null) {
                mLoadingIcon.setImageDrawable(icon);
            }

            String title = (String) data.get(DATA_UPDATE_APPEARANCE_LOADING_TEXT);
            if (!TextUtils.isEmpty(title)) {
                mLoadingTitle.setText(title);
            }

            String titleColor = (String) data.get(DATA_UPDATE_APPEARANCE_LOADING_TEXT_COLOR);
            if (!TextUtils.isEmpty(titleColor)) {
                mLoadingTitle.setTextColor(Color.parseColor(titleColor));
            }

            String bottomTip = (String) data.get(DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP);
            if (bottomTip != null) {
                mBottomTip.setText(bottomTip);
            }
        }
    }

    /**
     * Runs at once on the main thread, otherwise posts to this view's queue so the animators start
     * on the UI thread.
     */
    public void performAnimation(final String animationType, final Animator.AnimatorListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doPerformAnimation(animationType, listener);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    doPerformAnimation(animationType, listener);
                }
            });
        }
    }

    private void doPerformAnimation(String animationType, Animator.AnimatorListener listener) {
        // Without a parent the view has no layout to animate from, so it logs and returns and the
        // listener is never called.
        if (getParent() == null) {
            RVLogger.e(TAG, "loading view has not added to parent container");
            return;
        }
        if (ANIMATION_STOP_LOADING_PREPARE.equals(animationType)) {
            // Clears the flag so a later startLoadingAnimation call gets past its guard.
            mPlayingStartAnim = false;
            // The icon's target top is a quarter of the title-bar height; for example, a 176 px
            // bar gives 44.
            int iconTop = getDimen(O.dimen.mriver_loading_titlebar_height)/4;
            float nTitleX = 0;
            // This class always reports the back button as visible, so the title lands just right
            // of it; a subclass that returns false uses getTitleLeftMargin instead.
            if (isBackButtonVisible()) {
                nTitleX = mBackButton.getX() + mBackButton.getMeasuredWidth();
            } else {
                nTitleX = this.getTitleLeftMargin();
            }
            // Centres the title vertically in the title bar using integer division; for example,
            // bar 176 and title 60 give 58.
            float nTitleY = (getDimen(O.dimen.mriver_loading_titlebar_height) - mLoadingTitle.getMeasuredHeight()) / 2;
            AnimatorSet animSet = new AnimatorSet();
            long duration = 400;
            animSet.setDuration(duration);
            if (listener != null) {
                animSet.addListener(listener);
            }
            // All five animators run together over the 400 ms set on the AnimatorSet: the icon
            // moves up and scales to zero while the title slides to its title-bar spot.
            AnimatorSet.Builder builder = animSet.play(ObjectAnimator.ofFloat(mLoadingIcon,"y",mLoadingIcon.getY(),iconTop));
            builder.with(ObjectAnimator.ofFloat(mLoadingIcon,"scaleX",mLoadingIcon.getScaleX(),0.0f));
            builder.with(ObjectAnimator.ofFloat(mLoadingIcon,"scaleY",mLoadingIcon.getScaleY(),0.0f));
            builder.with(ObjectAnimator.ofFloat(mLoadingTitle,"x",mLoadingTitle.getX(),nTitleX));
            builder.with(ObjectAnimator.ofFloat(mLoadingTitle,"y",mLoadingTitle.getY(),nTitleY));
            animSet.start();
        }else {
            RVLogger.e(TAG, "unknown animation type " + animationType);
        }
    }

    /**
     * The title is posted straight away. The icon is fetched afterwards and only when a URL is
     * given, so the title can appear before the icon.
     */
    @Override
    public void updateLoadingInfo(EntryInfo info){
        HashMap<String, Object> data = new HashMap<>();

        data.put(DATA_UPDATE_APPEARANCE_LOADING_TEXT, info.title);

        sendMessage(MSG_UPDATE_APPEARANCE, data);

        if (StringUtils.isEmpty(info.iconUrl)) {
            return;
        }

        H5ImageUtil.loadImage(info.iconUrl, null, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                RVLogger.d(TAG, "onBitmapLoaded!");
                Map<String, Object> data = new HashMap<>();
                // The loaded bitmap is scaled to a square of this size before it replaces the icon
                // through a posted message.
                int dimensionPixelSize = HFCustomSplashView.this.getResources().getDimensionPixelSize(R.dimen.dp_40);
                bitmap = ImageUtil.scaleBitmap(bitmap, dimensionPixelSize, dimensionPixelSize);
                data.put(DATA_UPDATE_APPEARANCE_LOADING_ICON, new BitmapDrawable(bitmap));
                sendMessage(MSG_UPDATE_APPEARANCE, data);
            }
        });
    }

    /**
     * The listener only logs; nothing here removes the view when the animation ends.
     */
    @Override
    public void onExit(){
        performAnimation(ANIMATION_STOP_LOADING_PREPARE, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                RVLogger.d(TAG,"onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RVLogger.d(TAG,"onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RVLogger.d(TAG,"onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Matches the host activity by its class name string, and sets the translucent status-bar
     * colour only for that activity and only when StatusBarUtils reports support.
     */
    private void updateStatusBar(){
        if(hostActivity != null &&
                hostActivity.getClass().getName().equals("com.alipay.mobile.core.loading.impl.LoadingPage")){
            if (StatusBarUtils.isConfigSupport()){
                StatusBarUtils.setTransparentColor(hostActivity, defaultAlphaColor);
            }
        }
    }

    /**
     * Has a side effect: the first call stores the current time as the start, so the delay is
     * counted from the first tick.
     */
    private boolean isCanShowPercentage(){
        if(mStartLoadingTime == 0){
            mStartLoadingTime = System.currentTimeMillis();
        }
        return (System.currentTimeMillis() - mStartLoadingTime) > TIME_DELAY_FOR_SHOW_PERCENTAGE;
    }

    /**
     * A hook for subclasses; doPerformAnimation reads it to pick the title's target x.
     */
    protected boolean isBackButtonVisible() {
        return true;
    }

    protected float getTitleLeftMargin() {
        return 0;
    }

    /**
     * Always posts, even on the main thread, so the update runs on a later pass of the message
     * queue. Any exception from onHandleMessage is logged instead of crashing.
     */
    public final void sendMessage(final String msgType, final Map<String, Object> data) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleMessage(msgType, data);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }
}
