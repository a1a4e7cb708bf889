/*
 * Draws a two-state switch on a canvas: a rounded track filled with the current color and a white
 * knob that sits at the left when off and one knob-width to the right when on. Everything painted
 * comes from mViewState. setChecked copies it into mFromViewState, writes the target into
 * mToViewState, and starts two animators that blend the color and slide the knob back into
 * mViewState. A touch sets mShouldTriggerEvent before toggling, so only taps fire the "change"
 * component event, and only when the host map subscribed to it. The host drives checked, disabled,
 * color and event subscription through updateComponentData.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKDrawable;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义switch，使用View自行绘制
 */
public class CKSwitchView extends View implements Checkable, ICKComponentProtocolInternal {
    private static final String TAG = "CORE:CKSwitchView";

    private static final String ATTR_CHECKED  = "checked";
    private static final String ATTR_DISABLED = "disabled";
    private static final String ATTR_COLOR    = "color";

    private static final String EVENT_CHANGE = "change";

    /**
     * Each size goes through getPixelValue once, at class load. The knob is BUTTON_WIDTH wide and
     * inset by BUTTON_OFFSET from the top and left of the WIDTH by HEIGHT track.
     */
    private static final float WIDTH          = CKComponentUtils.getPixelValue((72));
    private static final float HEIGHT         = CKComponentUtils.getPixelValue(23);
    private static final float BORDER_RADIUS  = CKComponentUtils.getPixelValue((3));
    private static final float BUTTON_WIDTH   = CKComponentUtils.getPixelValue(35);
    private static final float BUTTON_HEIGHT  = CKComponentUtils.getPixelValue(21);
    private static final float BUTTON_OFFSET  = CKComponentUtils.getPixelValue((1));
    private static final float BUTTON_RADIUS  = CKComponentUtils.getPixelValue((2));
    private static final int   DEFAULT_CHECKED_COLOR = 0xFF108EE9;
    private static final int   DEFAULT_BACKGROUND    = 0xFFA7AAA6;

    private final Paint           mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF           mRect  = new RectF();
    private final ArgbEvaluator   mArgbEvaluator   = new ArgbEvaluator();
    /**
     * The three states hold the drawn values, the animation start and the animation end. The
     * animators are the only writers of interpolated values into mViewState.
     */
    private final ViewState       mViewState     = new ViewState();
    private final ViewState       mFromViewState = new ViewState();
    private final ViewState       mToViewState   = new ViewState();
    private CKDrawable mBorderDrawable;
    private ValueAnimator mOuterValueAnimator;
    private ValueAnimator mInnerValueAnimator;
    private CKComponentAdapter    mComponentAdapter;
    private boolean  mChecked;
    private boolean  mDisabled;
    private int      mCheckedColor;
    private boolean  mSubscribeChangeEvent; // 是否监听switch状态
    /**
     * Set to true by onTouchEvent just before toggle(), so setChecked can tell a tap from a change
     * made through attributes.
     */
    private boolean  mShouldTriggerEvent;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CKSwitchView buttonView, boolean isChecked);
    }

    public CKSwitchView(Context context) {
        super(context);
        init();
    }

    public CKSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CKSwitchView(Context context,
                        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CKSwitchView(Context context,
                        AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * A repeated value does nothing. A real change cancels any running animation and snapshots
     * what is currently drawn as the start. An interrupted animation therefore reverses from
     * wherever the knob and color are, instead of jumping.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked && mOuterValueAnimator.isRunning()) {
            mOuterValueAnimator.cancel();
        }
        if (mChecked != checked && mInnerValueAnimator.isRunning()) {
            mInnerValueAnimator.cancel();
        }
        if (mChecked != checked) {
            mFromViewState.clone(mViewState);
            // The target is picked from the old value, before the assignment below: a switch that
            // was checked heads for the unchecked state. Moving the assignment above this branch
            // would invert the animation.
            if (mChecked) {
                setUnCheckedViewState(mToViewState);
            } else {
                setCheckedViewState(mToViewState);
            }

            mChecked = checked;

            // Both animators run their fraction from 0 to 1, the color over 300 ms and the knob
            // over 200 ms, so the knob lands before the color finishes blending.
            mOuterValueAnimator.start();
            mInnerValueAnimator.start();

            // 仅在订阅了change事件且由触摸触发时回调
            if (mSubscribeChangeEvent && mShouldTriggerEvent) {
                // The listener is the one installed by bindEvent. It runs right away with the new
                // value, while the animation has only just started.
                mOnCheckedChangeListener.onCheckedChanged(CKSwitchView.this, mChecked);
                mShouldTriggerEvent = false;
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Returns this view itself; reuseView is only logged. A null css leaves the current state
     * untouched.
     */
    @Override
    public View createView(Map<String, Object> css, View reuseView, int width, int height) {
        CKLogUtil.d(TAG, String.format("createView w:%d h:%d isReuse:%d viewId: %d hashCode=%d", width, height, reuseView != null ? 1 : 0, getId(), hashCode()));
        if (css != null) {
            updateComponentData(css);
        }
        return this;
    }

    @Override
    public void updateComponentData(Map<String, Object> css) {
        CKLogUtil.d(TAG, "updateComponentData  viewId:" + getId() + " hashcode:" + hashCode());
        if (css == null) {
            return;
        }
        if (css.containsKey("attrs")) {
            Object attrs = css.get("attrs");
            updateAttrs(attrs);
        }
        // A present "events" map replaces the subscription, so a map without "change"
        // unsubscribes. An absent "events" key keeps the previous setting.
        if (css.containsKey("events")) {
            Map<String, Object> events = (Map<String, Object>) css.get("events");
            if (events != null) {
                mSubscribeChangeEvent = events.containsKey(EVENT_CHANGE);
            }
        }
    }

    @Override
    public void reset() {
        mComponentAdapter.reset();
    }

    @Override
    public float[] sizeOfView(Object span, Map<String, String> attrs, Map<String, Object> style, int width, int height) {
        return null;
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    /**
     * Click listeners are dropped, so touches only reach the toggle in onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {

    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {

    }

    /**
     * Base properties are parsed into a CKDrawable created on first use and painted over the
     * switch. A property that throws while parsing is ignored, and the drawable keeps what it
     * already parsed.
     */
    @Override
    public void updateBaseProperty(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        try {
            if (mBorderDrawable == null) {
                mBorderDrawable = new CKDrawable();
            }
            mBorderDrawable.parseProperty(key, value);
            invalidate();
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the same adapter whatever targetClassId is asked for.
     */
    @Override
    public Object getAdapter(int targetClassId) {
        return mComponentAdapter;
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void didFrameUpdated() {

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Every event is consumed, even while disabled, so it never falls through to parents. Only
     * ACTION_UP toggles, wherever the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                mShouldTriggerEvent = true;
                toggle();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 76 of 255 draws the track at about 30% opacity. The mPaint.reset() before the knob
        // clears that alpha, so the knob stays opaque white either way.
        int alpha = mDisabled ? 76 : 255;

        // 绘制外框
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mViewState.mColor);
        mPaint.setAlpha(alpha);
        drawRoundRect(canvas, 0, 0, WIDTH, HEIGHT, BORDER_RADIUS, mPaint);

        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        drawRoundRect(canvas, mViewState.mButtonOffsetX, BUTTON_OFFSET,
                mViewState.mButtonOffsetX + BUTTON_WIDTH,
                BUTTON_OFFSET + BUTTON_HEIGHT, BUTTON_RADIUS, mPaint);
        if (mBorderDrawable != null) {
            // The border is sized from the layout params, not the measured size, and is drawn
            // last, over the track and knob.
            mBorderDrawable.setDrawableWidth(getLayoutParams().width);
            mBorderDrawable.setDrawableHeight(getLayoutParams().height);
            mBorderDrawable.draw(canvas);
        }
    }

    @Override
    public boolean isEnabled() {
        // The switch counts as disabled when the "disabled" attribute is set or when the View
        // itself is disabled.
        return !mDisabled && super.isEnabled();
    }

    /**
     * setupAnimator must run before anything can call setChecked, which uses both animators. The
     * drawn state starts unchecked, matching mChecked being false.
     */
    private void init() {
        mComponentAdapter = new CKComponentAdapter(this);
        bindEvent();
        setupInitialData();
        setupAnimator();
        setUnCheckedViewState(mViewState);
    }

    private void bindEvent() {
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CKSwitchView buttonView, boolean isChecked) {
                CKLogUtil.d(TAG, "onCheckedChanged isChecked:" + isChecked);
                fireEvent(EVENT_CHANGE);
            }
        });
    }

    /**
     * Sends nothing while the view has no component info. Otherwise it reports the new value as
     * data "value" and mirrors it as attrs "checked" in the options.
     */
    private void fireEvent(String type) {
        if (CKComponentHelper.getComponentInfo(this) == null) {
            return;
        }
        HashMap<String,Object> data = new HashMap<String, Object>();
        boolean isChecked = isChecked();
        data.put("value", isChecked);
        HashMap<String, Object>attrs = new HashMap<>();
        attrs.put("checked",isChecked);
        HashMap<String, Object> options = new HashMap<>();
        options.put("attrs", attrs);
        CKComponentHelper.fireEvent(type, this, data, options);
    }

    private void setupInitialData() {
        mChecked = false;
        mDisabled = false;
        mCheckedColor = DEFAULT_CHECKED_COLOR;
        mSubscribeChangeEvent = false;
        mShouldTriggerEvent = false;
    }

    private void setupAnimator() {
        mOuterValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mOuterValueAnimator.setDuration(300);
        mOuterValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // ArgbEvaluator blends each channel separately; at fraction 0.5 each channel lies
                // halfway between the start and end colors.
                mViewState.mColor = (int) mArgbEvaluator.evaluate(
                        fraction, mFromViewState.mColor, mToViewState.mColor);
                invalidate();
            }
        });

        mInnerValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mInnerValueAnimator.setDuration(200);
        mInnerValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Linear slide: at fraction 0.5 the knob going from off to on sits at
                // BUTTON_OFFSET + BUTTON_WIDTH / 2.
                mViewState.mButtonOffsetX = mFromViewState.mButtonOffsetX +
                        (mToViewState.mButtonOffsetX - mFromViewState.mButtonOffsetX) * fraction;
                invalidate();
            }
        });
    }

    /**
     * Reads mCheckedColor at call time. A color change made while already checked is therefore
     * animated by updateAttrs, not here.
     */
    private void setCheckedViewState(ViewState state) {
        state.mButtonOffsetX = BUTTON_OFFSET + BUTTON_WIDTH;
        state.mColor = mCheckedColor;
    }

    private void setUnCheckedViewState(ViewState state) {
        state.mButtonOffsetX = BUTTON_OFFSET;
        state.mColor = DEFAULT_BACKGROUND;
    }

    private void updateAttrs(Object attrs) {
        if (attrs == null) {
            return;
        }
        // Checked and disabled are compared with the current value first, so repeating the same
        // attribute neither restarts animations nor redraws. Checked goes through setChecked, so
        // attribute changes animate like taps.
        Map<String, Object> attrsMap = (Map<String, Object>) attrs;
        if (attrsMap.containsKey(ATTR_CHECKED)) {
            boolean isChecked = CKComponentUtils.parseBooleanValue(ATTR_CHECKED, false, attrsMap);
            if (mChecked != isChecked) {
                setChecked(isChecked);
            }
        }
        if (attrsMap.containsKey(ATTR_DISABLED)) {
            boolean isDisabled = CKComponentUtils.parseBooleanValue(ATTR_DISABLED, false, attrsMap);
            if (mDisabled != isDisabled) {
                mDisabled = isDisabled;
                invalidate();
            }
        }
        if (attrsMap.containsKey(ATTR_COLOR)) {
            int checkColor = CKComponentUtils.parseColor(ATTR_COLOR, 0, attrsMap);
            // parseColor defaults to 0, and 0 is read as "use the default". So a fully transparent
            // black cannot be chosen.
            if (checkColor == 0) {
                checkColor = DEFAULT_CHECKED_COLOR;
            }
            if (checkColor != mCheckedColor) {
                mCheckedColor = checkColor;

                // Only the track color animates, from what is drawn now; the knob target and inner
                // animator are left alone. While unchecked and settled, start and target are both
                // DEFAULT_BACKGROUND, so nothing runs and the new color appears at the next check.
                mFromViewState.mColor = mViewState.mColor;
                mToViewState.mColor = mChecked ? mCheckedColor : DEFAULT_BACKGROUND;
                if (mFromViewState.mColor != mToViewState.mColor) {
                    mOuterValueAnimator.start();
                }
            }
        }
    }

    private void drawRoundRect(Canvas canvas, float left, float top,
                               float right, float bottom, float cornerRadius, Paint paint) {
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint);
    }

    /**
     * Holds the two animated values: the track color and the knob's left x.
     */
    private static class ViewState {
        int   mColor;
        float mButtonOffsetX;

        private ViewState() {

        }

        /**
         * Copies from the argument into this state, so the argument is the source.
         */
        private void clone(ViewState viewState) {
            mButtonOffsetX = viewState.mButtonOffsetX;
            mColor = viewState.mColor;
        }
    }
}
