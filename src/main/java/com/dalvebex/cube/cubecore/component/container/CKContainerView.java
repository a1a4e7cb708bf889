/*
 * Hosts natively drawn content as an Android ViewGroup. One or more CKPView layer children receive
 * canvases through updateCanvas, while nested CKContainerView children are positioned by
 * updateFrame and then laid out at their preset left and top. Touches are always intercepted here
 * and hit-tested by hand against children in drawing order; when no child takes them, they go out
 * as touch and gesture calls through CKContainerJNI, keyed by the numeric id in the view's
 * CKViewTag. This view draws its own background, per-corner radii, borders and optional clipping,
 * and a parent container clips each child container to that child's self clip frame. Inside an
 * older-style CRScrollView, scroll moves are mirrored with scrollBy or scrollTo and trigger a pass
 * that hides far-off tagged descendants, while reset, clearCanvas and destroy return the view to a
 * reusable state.
 */
package com.dalvebex.cube.cubecore.component.container;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvebex.cube.cubecore.api.CKFalconView;
import com.dalvebex.cube.cubecore.component.CKAnimationServer;
import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKContainerEventListener;
import com.dalvebex.cube.cubecore.component.CKContainerInterface;
import com.dalvebex.cube.cubecore.component.CKGestureType;
import com.dalvebex.cube.cubecore.component.CKStickyController;
import com.dalvebex.cube.cubecore.component.animation.SkewAnimation;
import com.dalvebex.cube.cubecore.component.animation.threedimens.CK3DTransformer;
import com.dalvebex.cube.cubecore.component.animation.threedimens.LayerSortHelper;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.cubecore.component.widget.CKViewTag;
import com.dalvebex.cube.cubecore.component.widget.CRScrollView;
import com.dalvebex.cube.cubecore.component.widget.ScrollView.CKScrollViewItem;
import com.dalvebex.cube.cubecore.draw.CKDrawCenter;
import com.dalvebex.cube.cubecore.draw.CKViewBorderRadius;
import com.dalvebex.cube.cubecore.jni.CKContainerJNI;
import com.dalvebex.cube.platform.component.ICKComponentEventProcessorBase;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Container View
 */

public class CKContainerView extends ViewGroup implements GestureDetector.OnGestureListener,
        CKContainerEventListener, CKContainerInterface, ICKComponentEventProcessorBase, ICKComponentProtocolInternal, BitmapManager.OnCacheDestroyed {

    /**
     * Receives scroll movement from a CRScrollView parent: onMove carries a relative step and
     * onMoveTo an absolute offset, and both pass the scroll view's current scroll position in scrX
     * and scrY, which then feed clipForChange.
     */
    public interface OnMoveListener {
        void onMove(int dx, int dy, int scrX, int scrY);
        void onMoveTo(int x, int y, int scrX, int scrY);
    }


    private static final String TAG = "CKContainerView";

    // touch event types passed to the native side
    private static final int CKV_CONTROL_TOUCH_EVENTS_DOWN = 8;
    /**
     * Each type has its own bit, so the mask returned for a down event can be tested per type;
     * only the move bit is tested that way in processEvent.
     */
    private static final int CKV_CONTROL_TOUCH_EVENTS_MOVE = 16;
    private static final int CKV_CONTROL_TOUCH_EVENTS_UP = 32;
    private static final int CKV_CONTROL_TOUCH_EVENTS_CANCEL = 64;

    public float aniAlpha = -1;     // 百分比
    public int aniBackgroundColor = Color.TRANSPARENT;

    public boolean isCrap = false;

    /**
     * Mask returned by CKContainerJNI.shouldDealEvent on a down event; zero means the gesture is
     * not handled here, and processEvent clears it again on up or cancel.
     */
    private int shouldDealEvent = 0;

    private GestureDetector mGestureDetector;
    private float skewX = 0;
    private float skewY = 0;
    private int subViewCount = 0;
    private boolean isAnimationRunning = false;
    private CKComponentAdapter mCKComponentAdapter;
    /**
     * Holds sticky positioning state fed by the location property; clipForChange runs its
     * visibility pass only while this reports sticky.
     */
    private CKStickyController mStickyController = new CKStickyController(this);

    /**
     * Layer children that receive native canvases, kept in layer index order; each is also
     * inserted at child index 0, so split views come before any other children in the child list.
     */
    private ArrayList<CKPView> splitViews = new ArrayList<CKPView>();

    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    /**
     * Clip applied by the parent container in drawChild, in the parent's coordinates; a null frame
     * means no self clip, and a null radius means a plain rectangle.
     */
    private CKViewBorderRadius selfClipRadius = null;
    private RectF mSelfClipFrame = null;
    private Path mClipSelfChildPath = new Path();

    private Paint backgroundPaint;
    /**
     * Created once and reused by getRoundBackground for outline clipping when all four radii are
     * equal.
     */
    private RoundRectDrawable roundBackground;
    private RectF backgroundRect;
    /**
     * Scratch path reused for mixed-radius backgrounds and clips; it is reset around each use so
     * shapes do not pile up across frames.
     */
    private Path backGroundPath;
    /**
     * Color painted by onDrawSelf; setBackgroundColor stores it here instead of setting a platform
     * background drawable.
     */
    private int backgroundColor = 0;

    private Paint borderPaint;
    private Path borderPath;
    private float borderTopWidth;
    private float borderBottomWidth;
    private float borderLeftWidth;
    private float borderRightWidth;
    private int borderTopColor;
    private int borderBottomColor;
    private int borderLeftColor;
    private int borderRightColor;
    private int borderTopStyle;
    private int borderBottomStyle;
    private int borderLeftStyle;
    private int borderRightStyle;

    /**
     * Single id used when a message is one block, and the fallback for unknown render indexes when
     * it spans several blocks.
     */
    private long msgId = -1;
    /**
     * Ids per render index for multi-block messages; cleared whenever the block count changes.
     */
    private HashMap<Integer, Long> msgIds = new HashMap<>();
    private int msgBlockcount = 1;

    private boolean needIntercept = false;

    private float pivotXPercent;
    private float pivotYPercent;

    /**
     * Cached child list that getChildDrawingOrder sorts; it is rebuilt only when its size differs
     * from the current child count.
     */
    private LinkedList<View> viewsByOrder = new LinkedList<>();

    private AnimatorSet mAnimatorSet;
    private AnimatorSet mReverseAnimationSet;
    private int mAnimationStyle;
    /**
     * Read from configuration once, when the class loads. When true, destroy does nothing; the
     * long press flag below stops long presses from bubbling up to the parent container.
     */
    private static boolean cube_ani_destroy_rollback = CKConfigUtil.getSingleBooleanConfig("cb_ani_des_rollback", false);
    private static boolean cube_longpress_rollback = CKConfigUtil.getSingleBooleanConfig("cb_longpress_rollback", false);

    // 粘性
    private int lastClipCheckY = -1;
    /**
     * -1 means no visibility pass has been recorded yet; clipForChange stores the last scroll
     * offset per axis here, clamped at zero.
     */
    private int lastClipCheckX = -1;
    /**
     * Clip-to-bounds switch; it chooses how onDrawSelf paints and clips, and it enables the border
     * inset clip in drawChild.
     */
    private boolean mbClipToBound = false;

    private float mLastTouchX;
    private float mLastTouchY;
    private int mTouchSlop;
    /**
     * Set once a gesture has travelled past the touch slop from the down position, and stays set
     * until the next down event.
     */
    private boolean isMoveTouch;
    /**
     * Child that consumed the last down event; later events of the same gesture are offered to it
     * first.
     */
    private View mMotionEventTarget;
    /**
     * Hash of the hosting engine, passed to each new CKPView; inherited from a parent container,
     * or zero when the parent is neither kind.
     */
    private int falconEngineHash;
    /**
     * Numeric id read from the CKViewTag and parsed to a long for every CKContainerJNI call.
     */
    private String uniqeId;

    /**
     * The one- and two-argument constructors delegate here, so init runs once for every
     * construction path.
     */
    public CKContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CKContainerView(Context context) {
        this(context, null);
    }

    public CKContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the gesture detector, the adapter and the reusable paints and paths; borderPaint
     * copies backgroundPaint's anti-alias and fill settings.
     */
    private void init() {
        mGestureDetector = new GestureDetector(getContext(), this);
        mGestureDetector.setIsLongpressEnabled(true);
        setClipToBound(false);
        setClipChildren(false);
        mCKComponentAdapter = new CKComponentAdapter(this);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundRect = new RectF();
        backGroundPath = new Path();

        borderPaint = new Paint(backgroundPaint);
        borderPath = new Path();

        // Only on one device model, matched by manufacturer and product strings, and only when
        // accessibility was already on at construction, a click listener routes platform clicks
        // into performAccessibilityClick.
        if (MFSystemInfo.isAccessibilityEnableWithoutUpdate() && isHuaweiMate9()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAccessibilityClick();
                }
            });
        }
        // Touch slop comes from the application context's configuration; isMoveTouch compares it
        // against raw screen distances.
        ViewConfiguration vc = ViewConfiguration.get(ContextHolder.getApplicationContext());
        mTouchSlop = vc.getScaledTouchSlop();
    }

    private boolean isHuaweiMate9() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.PRODUCT.equalsIgnoreCase("MHA-AL00");
    }

    /**
     * A non-null array installs a color matrix filter on the background paint only; null removes
     * an existing filter. Borders and children are not affected.
     */
    public void setColorFilter(float[] matrix) {
        if (matrix != null) {
            backgroundPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
        } else if (backgroundPaint.getColorFilter() != null) {
            backgroundPaint.setColorFilter(null);
        }
    }

    /**
     * Number of native layers last reported through updateCanvas; zero after reset or after a size
     * change in updateFrame.
     */
    public int getLayerCount() {
        return subViewCount;
    }

    /**
     * Clip bounds come from the layout params rather than the measured size, so with no params yet
     * the view stays unclipped even when clip is true. Turning clipping off also drops outline
     * clipping and the round background.
     */
    protected void setClipToBound(boolean clip) {
        mbClipToBound = clip;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (clip && params != null) {
            setClipBounds(new Rect(0, 0, params.width, params.height));
        } else {
            setClipBounds(null);
            resetClipOutLine();
        }
        CKLogUtil.d(TAG, "setClipToBound:" + clip);
    }

    /**
     * Applies a new frame only when position or size differs. A size change releases and detaches
     * every split view, and the next updateCanvas re-adds them at the new size. The pivot is
     * recomputed from the stored percentages, e.g. 0.5 of width 200 gives pivot 100. The clip is
     * reapplied even when nothing changed, because its bounds depend on the layout params.
     * Exceptions are caught and printed.
     */
    @Override
    public void updateFrame(int x, int y, int width, int height) {
        try {
            boolean isChanged = false;
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // A view not yet attached to a parent can have null params; a zero-size placeholder
            // lets the comparison below run, and it is then set on the view.
            if (params == null) params = new ViewGroup.LayoutParams(0, 0);
            if (!(getTop() == y && getLeft() == x && params.width == width && params.height == height)) {
                isChanged = true;
            } else {
                CKLogUtil.d(TAG, "updateFrame, no changed");
            }

            if (isChanged) {
                // A changed frame makes the view visible again, undoing any hiding done by an
                // earlier clipForChange pass.
                Object tag = CKContainerView.this.getTag();
                if (tag instanceof CKViewTag) {
                    ((CKViewTag) tag).setScrollHidden(this, false);
                }

                if (params.width != width || params.height != height) {
                    for (int i = 0; i < splitViews.size(); i++) {
                        CKPView child = splitViews.get(i);
                        child.updateCanvas(null);
                        if(child.getParent() != null) {
                            this.removeView(child);
                        }
                    }
                    subViewCount = 0;
                }

                // 如果是滚动容器，注册滚动消息监听
                registerMoveListener();
                // Position is written with setLeft and setTop directly; onLayout later keeps these
                // coordinates and only applies the measured size.
                params.width = width;
                params.height = height;
                this.setLayoutParams(params);
                this.setLeft(x);
                this.setTop(y);
                setPivotX(pivotXPercent * width);
                setPivotY(pivotYPercent * height);
            }
            setClipToBound(mbClipToBound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always intercepts, so every touch reaches onTouchEvent here and children get events only
     * through the manual routing there.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        return true;
    }

    /**
     * On a down event, children are hit-tested from the topmost in drawing order, each with the
     * event translated into its coordinates. The first child that consumes it becomes the target,
     * and that down is not passed to processEvent. Later events go to the target first, and any
     * event it does not take falls through to processEvent. The target is cleared after an
     * unhandled up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int consumeCount = getChildCount();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionEventTarget = null;
            boolean consume = false;
            isMoveTouch = false;
            for (int i = consumeCount - 1; i >= 0; i--) {
                View child = getChildByDrawIndex(i);
                MotionEvent childEvent = transFormEvent(event, child);
                if (pointIn(childEvent.getX(), childEvent.getY(), child)) {
                    if (child.dispatchTouchEvent(childEvent)) {
                        mMotionEventTarget = child;
                        consume = true;
                        childEvent.recycle();
                        break;
                    }
                }
                childEvent.recycle();
            }

            // Raw screen position is recorded so isMoveTouch can measure travel even when this
            // view never handles the down itself.
            if (consume) {
                mLastTouchX = event.getRawX();
                mLastTouchY = event.getRawY();
                return true;
            }
        }

        if (mMotionEventTarget != null) {
            MotionEvent childEvent = transFormEvent(event, mMotionEventTarget);
            // A non-container target always receives the event. A container target receives it
            // only while visible, because pointIn ignores bounds for containers.
            boolean handle = (!(mMotionEventTarget instanceof CKContainerView)
                    || pointIn(childEvent.getX(), childEvent.getY(), mMotionEventTarget));
            if (handle && mMotionEventTarget.dispatchTouchEvent(childEvent)) {
                childEvent.recycle();
                return true;
            }

            childEvent.recycle();
            if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                mMotionEventTarget = null;
            }
        }
        return processEvent(event);
    }

    /**
     * Visible containers count as hit at any point, which leaves the decision to their own
     * routing; other views need the point inside 0 to their measured width and height, edges
     * included.
     */
    private boolean pointIn(float x, float y, View view) {
        return view.getVisibility() == VISIBLE
                && ((view instanceof CKContainerView)
                || (!(x < 0) && !(y < 0) && !(x > view.getMeasuredWidth()) && !(y > view.getMeasuredHeight())));
    }

    /**
     * Applies any skew as a fresh SkewAnimation on each draw, scaled by aspect ratio: skewX 0.1 on
     * a view 100 wide and 200 high becomes 0.2. The background is painted before the children and
     * the borders after them, so borders sit on top; each corner radius is passed as equal x and y
     * values.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);
        if (skewX != 0 || skewY != 0) {
            startAnimation(new SkewAnimation(skewX * getHeight() / getWidth(), skewY * getWidth() / getHeight()));
        }
        boolean clipRound = false;
        if (topLeftRadius != 0 || topRightRadius != 0 || bottomLeftRadius != 0 || bottomRightRadius != 0) {
            clipRound = true;
        }
        onDrawSelf(canvas);
        super.dispatchDraw(canvas);

        if (borderTopWidth > 0 || borderBottomWidth > 0 ||
                borderLeftWidth > 0 || borderRightWidth > 0) {
            // Border bounds come from the canvas size rather than the view size.
            float wid = canvas.getWidth();
            float hei = canvas.getHeight();
            CKDrawCenter.drawBorder(canvas, 0, 0, wid, hei, 1.0f,
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomLeftRadius,
                    bottomLeftRadius, bottomRightRadius, bottomRightRadius, borderLeftStyle,
                    borderTopStyle, borderRightStyle, borderBottomStyle,
                    borderTopWidth, borderTopColor, borderBottomWidth,
                    borderBottomColor, borderLeftWidth, borderLeftColor,
                    borderRightWidth, borderRightColor, borderPaint, borderPath);
        }
    }

    /**
     * Forwards this view's share of a gesture through CKContainerJNI. It needs a tag id and a
     * parent; a CRScrollView parent supplies its own id, otherwise -1 is used. The event is first
     * mapped through any 3D transformer on the tag, and only the first pointer's id is reported.
     */
    @Override
    public boolean processEvent(MotionEvent event) {
        parseTag();
        if (!TextUtils.isEmpty(uniqeId) && getParent() != null) {
            boolean consume = false;
            MotionEvent transformedEvent = transformMotionEventByMatrix(event);
            int pointerId = transformedEvent.getPointerId(0);
            View parent = (View) getParent();
            long parentId = -1;
            if (parent instanceof CRScrollView) {
                CRScrollView sv = (CRScrollView) parent;
                sv.parseTag();
                parentId = Long.parseLong(sv.uniqeId);
            }

            switch (transformedEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastTouchX = event.getRawX();
                    mLastTouchY = event.getRawY();
                    // The returned mask decides the whole gesture: zero rejects the down at once,
                    // without feeding the gesture detector, and the move bit gates move forwarding
                    // below.
                    shouldDealEvent = CKContainerJNI.shouldDealEvent(transformedEvent.getX(), transformedEvent.getY(), Long.parseLong(uniqeId), parentId);
                    if (shouldDealEvent == 0) {
                        return false;
                    }
                    touchGesture(CKV_CONTROL_TOUCH_EVENTS_DOWN, transformedEvent.getX(), transformedEvent.getY(), pointerId);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if ((shouldDealEvent & CKV_CONTROL_TOUCH_EVENTS_MOVE) == CKV_CONTROL_TOUCH_EVENTS_MOVE) {
                        touchGesture(CKV_CONTROL_TOUCH_EVENTS_MOVE, transformedEvent.getX(), transformedEvent.getY(), pointerId);
                    }

                    // A move counts as consumed only while it stays within the touch slop and the
                    // gesture was accepted. Once the finger has travelled further, moves are
                    // returned unconsumed, though they are still forwarded if the move bit is set.
                    if (isMoveTouch(event) || shouldDealEvent == 0) {
                        consume = false;
                    } else {
                        consume = true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    touchGesture(CKV_CONTROL_TOUCH_EVENTS_CANCEL, transformedEvent.getX(), transformedEvent.getY(), pointerId);
                    break;
                case MotionEvent.ACTION_UP:
                    touchGesture(CKV_CONTROL_TOUCH_EVENTS_UP, transformedEvent.getX(), transformedEvent.getY(), pointerId);
                    break;
            }

            // The detector sees every event that gets this far, so taps and long presses can fire
            // onSingleTapUp and onLongPress.
            boolean gestureConsume = mGestureDetector.onTouchEvent(transformedEvent);
            // For down, up and cancel, the result is just whether the gesture was accepted,
            // computed before the mask is cleared below.
            if (MotionEvent.ACTION_MOVE != transformedEvent.getAction()) {
                consume = shouldDealEvent != 0;
            }

            // Up and cancel end the gesture: the mask is cleared, and the event counts as consumed
            // only if the detector also consumed it, such as a recognised tap.
            if (MotionEvent.ACTION_UP == transformedEvent.getAction() || MotionEvent.ACTION_CANCEL == transformedEvent.getAction()) {
                shouldDealEvent = 0;
                if (!gestureConsume) consume = false;
            }
            return consume;
        } else {
            CKLogUtil.e(TAG, "processEvent ignore.  uniqueId=" + uniqeId);
            return false;
        }
    }

    /**
     * Once the raw distance on either axis exceeds the slop, the result sticks until the next
     * down. E.g. with slop 16 and a down at x 100, a move to 117 sets it, and a later move back to
     * 101 still returns true.
     */
    private boolean isMoveTouch(MotionEvent ev) {
        if (isMoveTouch) return true;
        isMoveTouch = Math.abs(ev.getRawX() - mLastTouchX) > mTouchSlop || Math.abs(ev.getRawY() - mLastTouchY) > mTouchSlop;
        return isMoveTouch;
    }

    /**
     * Returns the event unchanged when the tag has no 3D transformer.
     */
    private MotionEvent transformMotionEventByMatrix(MotionEvent event) {
        CK3DTransformer transformer = getTag() instanceof CKViewTag
                ? ((CKViewTag) getTag()).get3DTransformer()
                : null;

        return transformer != null ? transformer.transformMotionEvent(event) : event;
    }

    /**
     * Maps a parent event into a child's coordinates by adding the child's scroll and subtracting
     * its position. The coordinates are cut to whole pixels first: x 10.7 with the child at x 4
     * and no scroll gives 6. The caller must recycle the returned copy.
     */
    protected MotionEvent transFormEvent(MotionEvent event, View view) {
        float[] point = new float[]{(int) event.getX(), (int) event.getY()};
        MotionEvent childEvent = MotionEvent.obtain(event);
        point[0] += (view.getScrollX() - view.getX());
        point[1] += (view.getScrollY() - view.getY());
        childEvent.setLocation(point[0], point[1]);
        return childEvent;
    }

    /**
     * Picks the engine hash that later CKPView children receive, inheriting it from a parent
     * container.
     */
    @Override
    public void onAdd(ViewGroup parent) {
        if (parent instanceof CKFalconView) {
            falconEngineHash = ((CKFalconView) parent).getEngine().hashCode();
        } else if (parent instanceof CKContainerView) {
            falconEngineHash = ((CKContainerView) parent).falconEngineHash;
        } else {
            falconEngineHash = 0;
        }
    }

    /**
     * Removal stops any assigned animator sets and removes their listeners through resetAnimation.
     */
    @Override
    public void onRemove(ViewGroup parent) {
        this.resetAnimation();
    }

    public float getSkewX() {
        return skewX;
    }

    /**
     * postInvalidate lets the skew be set from any thread; the next dispatchDraw applies it.
     */
    public void setSkewX(float skewX) {
        this.skewX = skewX;
        this.postInvalidate();
    }

    public float getSkewY() {
        return skewY;
    }

    public void setSkewY(float skewY) {
        this.skewY = skewY;
        this.postInvalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Taps are offered to the native side only for tagged views, and the result says whether it
     * took the tap.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (getTag() == null) {
            return false;
        }
        return gestureGesture(CKGestureType.MFContainerView_tap.getI(), e.getX(), e.getY());
    }

    /**
     * Simulates a tap at this view's centre. The offsets of each container ancestor are added up
     * to get coordinates in the outermost container, which then searches downward for the deepest
     * container that accepts the tap. E.g. a 100x40 view at left 10, top 20 inside a root
     * container gives 60, 40.
     */
    public void performAccessibilityClick() {
        if (!MFSystemInfo.isAccessibilityEnableWithoutUpdate()) {
            return;
        }
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        CKContainerView root = this;
        while (root.getParent() instanceof CKContainerView) {
            x += root.getLeft();
            y += root.getTop();
            root = (CKContainerView) root.getParent();
        }
        if (root == this) {
            gestureGesture(CKGestureType.MFContainerView_tap.getI(), x, y);
        } else {
            root.dealAccessibleClick(x, y);
        }
    }

    /**
     * Children are tried last-added first, each with the point shifted into its coordinates, and
     * only container children are searched. If no descendant accepts the tap, this view offers it
     * to the native side itself. Bounds are not checked here, so acceptance rests on
     * CKContainerJNI.shouldDealSpecifiedEvent.
     */
    private boolean dealAccessibleClick(int x, int y) {
        if (getTag() == null) {
            return false;
        }
        parseTag();
        boolean childConsume = false;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            int tmpX = x;
            int tmpY = y;
            tmpX -= child.getLeft();
            tmpY -= child.getTop();
            if (child instanceof CKContainerView) {
                childConsume = ((CKContainerView) child).dealAccessibleClick(tmpX, tmpY);
                if (childConsume) break;
            }
        }
        if (childConsume) return true;
        return gestureGesture(CKGestureType.MFContainerView_tap.getI(), x, y);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * When the native side declines a long press, it is passed up to a parent container with the
     * point converted to the parent's content coordinates. E.g. (5, 5) in a child at (20, 30),
     * under a parent scrolled 100 vertically, becomes (25, 135). This repeats upward until one
     * accepts or the parent is not a container, and the config flag turns the bubbling off.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (getTag() != null && !gestureGesture(CKGestureType.MFContainerView_longPress.getI(), e.getX(), e.getY()) &&
                (getParent() instanceof CKContainerView) && !cube_longpress_rollback) {
            CKContainerView parent = (CKContainerView) getParent();
            float[] point = new float[]{e.getX(), e.getY()};
            MotionEvent parentEvent = MotionEvent.obtain(e); //转换下坐标
            point[0] += (getX() + parent.getScrollX());
            point[1] += (getY() + parent.getScrollY());
            parentEvent.setLocation(point[0], point[1]);
            parent.onLongPress(parentEvent);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Asks CKContainerJNI whether this view handles the given gesture type at the point and sends
     * it only if so; the boolean reports which happened.
     */
    private boolean gestureGesture(int reason, float x, float y) {
        parseTag();
        if (CKContainerJNI.shouldDealSpecifiedEvent(x, y, reason, Long.parseLong(this.uniqeId))) {
            CKContainerJNI.gestureEvent(x, y, reason, Long.parseLong(this.uniqeId));
            return true;
        } else {
            return false;
        }
    }

    /**
     * A tag that is not a CKViewTag leaves the previous id in place and only logs.
     */
    public void parseTag() {
        Object tag = getTag();
        if (tag instanceof CKViewTag) {
            this.uniqeId = ((CKViewTag) tag).tag;
        } else {
            CKLogUtil.e(TAG, "parseTag : tag == null");
        }
    }

    /**
     * The pointer id travels in a map under the key identifier; the last argument is always false
     * here.
     */
    private void touchGesture(int reason, float x, float y, int pointerId) {
        parseTag();
        HashMap<String, Object> touchMap = new HashMap<>();
        touchMap.put("identifier", pointerId);
        CKContainerJNI.touchEvent(x, y, reason, Long.parseLong(uniqeId), touchMap, false);
    }

    /**
     * An exact spec keeps its size. Otherwise each dimension becomes the largest child
     * measurement, ignoring child positions; e.g. children 100 and 150 wide under AT_MOST 400 give
     * width 150.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            width = 0;
            for (int i = 0; i < childCount; i++) {
                width = Math.max(getChildAt(i).getMeasuredWidth(), width);
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = 0;
            for (int i = 0; i < childCount; i++) {
                height = Math.max(getChildAt(i).getMeasuredHeight(), height);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Children keep the left and top they already have and only take their measured size; their
     * positions are set with setLeft and setTop elsewhere. Inside a scroll view parent,
     * registering the move listener is posted to run after this layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getParent() != null && (getParent() instanceof CKScrollViewItem || getParent() instanceof CRScrollView)) {
            post(new Runnable() {
                @Override
                public void run() {
                    registerMoveListener();
                }
            });
        }

        //layout children
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int childLeft = child.getLeft();
            int childTop = child.getTop();
            child.layout(childLeft, childTop, childLeft + w, childTop + h);
        }
    }

    /**
     * Receives one native layer canvas. With at most one layer, the first split view is kept or
     * created and the rest are released and removed. With several, the list is trimmed or grown to
     * layerCount and the canvas goes to the view at layerIndex, which must be below layerCount.
     * Canvases are released with updateCanvas(null) before a view is removed.
     */
    @Override
    public void updateCanvas(CKCanvas canvas, long index, int layerIndex, int layerCount, int x, int y, int w, int h) {

        if (layerCount <= 1) {
            CKPView v = null;
            for (int i = 0; i < splitViews.size(); i++) {
                if (i == 0) {
                    v = splitViews.get(i);
                } else {
                    CKPView tmp = splitViews.get(i);
                    tmp.updateCanvas(null);
                    this.removeView(tmp);
                }
            }
            splitViews.clear();
            if (v == null) {
                v = new CKPView(getContext(), this, falconEngineHash);
                addView(v, 0);
                // A newly created layer view prompts a parent 3D transformer to refresh its state.
                CK3DTransformer transformer = CK3DTransformer.get3DTransformer(this);
                if (transformer != null && transformer.isParent()) {
                    transformer.updateState();
                }
            } else if (v.getParent() == null){
                addView(v, 0);
            }
            splitViews.add(v);

            ViewGroup.LayoutParams p = v.getLayoutParams();
            // In the single-layer case, x and y are applied only when the size changes.
            if (w != p.width || h != p.height) {
                p.width = w;
                p.height = h;
                v.setLayoutParams(p);
                v.setLeft(x);
                v.setTop(y);
            }
            v.updateCanvas(canvas);
            subViewCount = 1;
        } else {
            subViewCount = layerCount;
            // remove extra views
            for (int i = layerCount; i < splitViews.size(); i++) {
                // Removing index i shifts the next view down, so i is stepped back; with five
                // views and three layers, index 3 is removed twice, leaving three.
                CKPView tmp = splitViews.get(i);
                tmp.updateCanvas(null);
                this.removeView(tmp);
                splitViews.remove(i);
                i--;
                subViewCount = layerCount;
            }

            for (int i = 0; i < splitViews.size(); i++) {
                CKPView tmp = splitViews.get(i);
                // Views detached by a size change in updateFrame are reattached at child index 0.
                if (tmp.getParent() == null) {
                    addView(tmp, 0);
                }
            }

            // add views if needed
            for (int i = splitViews.size(); i < layerCount; i++) {
                // New layers are appended to the list but inserted at child index 0, so each sits
                // before views added earlier in default drawing order.
                CKPView v = new CKPView(getContext(), this, falconEngineHash);
                splitViews.add(v);
                addView(v, 0);
            }

            // update canvas
            CKPView v = splitViews.get(layerIndex);
            // Unlike the single-layer branch, a change of position alone also updates the view
            // here.
            if (w != v.getLayoutParams().width || h != v.getLayoutParams().height || x != v.getLeft() || y != v.getTop()) {
                ViewGroup.LayoutParams p = v.getLayoutParams();
                p.width = w;
                p.height = h;
                v.setLayoutParams(p);
                v.setLeft(x);
                v.setTop(y);
            }
            v.updateCanvas(canvas);
        }
    }

    /**
     * With one block, only the single id is kept and per-index ids are dropped. With several, a
     * change in block count clears the old per-index ids before this one is stored, and the single
     * id tracks the latest. E.g. setMsgId(7, 1, 3) then setMsgId(9, 2, 3) maps index 1 to 7 and
     * index 2 to 9, and the single id becomes 9.
     */
    public void setMsgId(long id, int render_index, int blocks) {
        if (blocks <= 1) {
            msgId = id;
            msgIds.clear();
            msgBlockcount = blocks;
        } else {
            if (msgBlockcount != blocks) {
                msgIds.clear();
            }
            msgIds.put(render_index, id);
            msgBlockcount = blocks;
            msgId = id;
        }
    }

    /**
     * Continuing that example, getMsgId(1, 3) returns 7 and getMsgId(0, 3) falls back to 9; a
     * stored null maps to 0.
     */
    public long getMsgId(int render_index, int blocks) {
        if (blocks <= 1) {
            return msgId;
        } else {
            if (msgIds.containsKey(render_index)) {
                Long v = msgIds.get(render_index);
                return v == null ? 0 : v;
            } else {
                return msgId;
            }
        }
    }

    public void setIntercept(boolean intercept) {
        this.needIntercept = intercept;
    }

    public boolean getIntercept() {
        return needIntercept;
    }

    /**
     * Depth-first visibility pass over tagged views, with x and y the view's offset from the
     * container that started the pass. A tagged view is hidden only if no descendant is visible,
     * it is not animating, it has a positive layout size and it misses clipRect; otherwise it is
     * shown. Descendants of a CRScrollView are not visited, and untagged views count as not
     * visible and are not descended into.
     */
    private boolean childcheck(Rect clipRect, View child, int x, int y) {

        Object tag = child.getTag();

        if (tag instanceof CKViewTag) {
            boolean visibleChild = false;
            if (child instanceof ViewGroup && !(child instanceof CRScrollView)) {
                ViewGroup childGroup = (ViewGroup) child;
                for (int i = 0; i < childGroup.getChildCount(); i++) {
                    View grandChild = childGroup.getChildAt(i);
                    boolean isVisble = childcheck(clipRect, grandChild, x + grandChild.getLeft(), y + grandChild.getTop());
                    if (isVisble) visibleChild = true;
                }
            }

            CKViewTag viewTag = (CKViewTag) tag;
            Rect childRect = new Rect(x, y, x + child.getLayoutParams().width,
                    y + child.getLayoutParams().height);

            if (!visibleChild && !viewTag.getAnimation()
                    && childRect.width() > 0 && childRect.height() > 0
                    && !Rect.intersects(clipRect, childRect)) {
                viewTag.setScrollHidden(child, true);
                return false;
            } else {
                viewTag.setScrollHidden(child, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the visibility pass only for sticky containers, and only after the scroll offset has
     * moved far enough from the last pass. Vertically, the check area reaches 4000 above the
     * offset and 4000 below the viewport: scrollY 5000 in a 1000-high scroll view gives top 1000
     * and bottom 10000. The last offset is recorded even when not sticky, clamped at zero.
     */
    public void clipForChange(CRScrollView svParent, int scrollX, int scrollY) {
        // check all container view invisible when y/x change
        if (svParent.mLayoutManager != null) {
            if (svParent.mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (mStickyController != null && mStickyController.isSticky()) {
                    // skip the check while the scroll offset stays near the last checked one
                    boolean nearLastCheck = lastClipCheckY != -1 && Math.abs(lastClipCheckY - scrollY) <= 2000;
                    // Within 2000 of the last vertical pass, nothing is checked again.
                    if (nearLastCheck) return;
                    int w = svParent.getWidth();
                    int h = svParent.getHeight() + 8000;
                    int top = scrollY - 4000;
                    Rect checkRect = new Rect(0, top, w, top + h);
                    childcheck(checkRect, this, 0, 0);
                }
                lastClipCheckY = Math.max(scrollY, 0);
            } else {
                if (mStickyController != null && mStickyController.isSticky()) {
                    // The horizontal thresholds are smaller: a pass is skipped within 800 of the
                    // last one, and the area reaches 1600 on each side of the viewport.
                    boolean nearLastCheck = lastClipCheckX != -1 && Math.abs(lastClipCheckX - scrollX) <= 800;
                    if (nearLastCheck) return;
                    int w = svParent.getWidth() + 3200;
                    int h = svParent.getHeight();
                    int left = scrollX - 1600;
                    Rect checkRect = new Rect(left, 0, left + w, h);
                    childcheck(checkRect, this, 0, 0);
                }
                lastClipCheckX = Math.max(scrollX, 0);
            }
        }
    }

    /**
     * Only for the older scroll view: a CRScrollView parent gets a listener that scrolls this
     * container's content in step and then runs clipForChange with the scroll view's offsets. The
     * scroll parent is captured when the listener is built.
     */
    private void registerMoveListener() {
        boolean isNew = CKComponentFactory.useNewScrollView();
        if (!isNew) {
            if (getParent() != null && (getParent() instanceof CRScrollView)) {
                ((CRScrollView) getParent()).setMoveListener(new OnMoveListener() {
                    CRScrollView scrollParent = (CRScrollView) getParent();

                    @Override
                    public void onMove(int dx, int dy, int scrX, int scrY) {
                        scrollBy(dx, dy);
                        clipForChange(scrollParent, scrX, scrY);
                    }

                    @Override
                    public void onMoveTo(int x, int y, int scrX, int scrY) {
                        scrollTo(x, y);
                        clipForChange(scrollParent, scrX, scrY);
                    }
                });
            }
        }
    }

    /**
     * resetAnimation stops the reverse set only when a forward set is also assigned.
     */
    public void setCubeAnimatorSet(AnimatorSet animatorSet, AnimatorSet reverseAnimatorSet) {
        mAnimatorSet = animatorSet;
        mReverseAnimationSet = reverseAnimatorSet;
    }

    /**
     * A nonzero style makes resetAnimation end the sets, jumping to their final values, before
     * cancelling them.
     */
    public void setAnimatonStyle(int style) {
        mAnimationStyle = style;
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    /**
     * The container reuses itself as the component view; the data and size arguments are not
     * applied here.
     */
    @Override
    public View createView(Map<String, Object> data, View reuseView, int width, int height) {
        setClipChildren(false);
        return this;
    }

    /**
     * Data here only feeds the adapter's accessibility information.
     */
    public void updateComponentData(Map<String, Object> data) {
        mCKComponentAdapter.updateAccessibilityData(data);
    }

    /**
     * Lighter than reset: layer views lose their canvases but stay attached, while the tag,
     * visibility, animation properties, message ids and clip-check offsets are cleared. Children,
     * frame, radii, borders, block count and engine hash are kept.
     */
    public void clearCanvas() {
        for (int i = 0; i < splitViews.size(); i++) {
            CKPView tmp = splitViews.get(i);
            tmp.updateCanvas(null);
        }
        mCKComponentAdapter.reset();
        CKAnimationServer.resetPropertys(this, true);
        aniAlpha = -1;
        aniBackgroundColor = Color.TRANSPARENT;
        setTag(null);
        setVisibility(VISIBLE);
        msgIds.clear();
        msgId = -1;

        lastClipCheckY = -1;
        lastClipCheckX = -1;
    }

    /**
     * Returns the view to its freshly built state for reuse. Layer canvases are released before
     * every child is removed; scrolling, animations, the touch target, sticky state, drawing
     * fields and the self clip are cleared, and the engine hash goes back to zero.
     */
    public void reset() {
        setEnabled(true);
        setClipToBound(false);
        setClipChildren(false);
        scrollTo(0, 0);
        for (int i = 0; i < splitViews.size(); i++) {
            CKPView tmp = splitViews.get(i);
            tmp.updateCanvas(null);
            this.removeView(tmp);
        }
        mMotionEventTarget = null;
        splitViews.clear();
        removeAllViews();
        mCKComponentAdapter.reset();
        resetAnimation();
        subViewCount = 0;
        CKAnimationServer.resetPropertys(this, true);
        aniAlpha = -1;
        aniBackgroundColor = Color.TRANSPARENT;
        setTag(null);
        setVisibility(VISIBLE);
        msgIds.clear();
        msgId = -1;
        falconEngineHash = 0;
        msgBlockcount = 1;
        lastClipCheckY = -1;
        lastClipCheckX = -1;

        mStickyController.reset();

        topLeftRadius = 0;
        topRightRadius = 0;
        bottomLeftRadius = 0;
        bottomRightRadius = 0;

        borderTopWidth = 0;
        borderBottomWidth = 0;
        borderLeftWidth = 0;
        borderRightWidth = 0;

        borderTopColor = 0;
        borderBottomColor = 0;
        borderLeftColor = 0;
        borderRightColor = 0;

        borderTopStyle = 0;
        borderBottomStyle = 0;
        borderLeftStyle = 0;
        borderRightStyle = 0;
        resetClipOutLine();
        mSelfClipFrame = null;
        mClipSelfChildPath.reset();
        selfClipRadius = null;
    }

    /**
     * Clears outline clipping and drops the round background used for it; the background is set to
     * null only when one exists.
     */
    private void resetClipOutLine() {
        setClipToOutline(false);
        if (getBackground() != null) {
            setBackground(null);
        }
    }

    /**
     * A nonzero style ends each set first, which moves the animated properties to their final
     * values, then the sets are cancelled and their listeners removed. The running flag, the
     * adapter's animation state and any view animation such as the skew are cleared as well.
     */
    public void resetAnimation() {
        if (mAnimatorSet != null) {
            if (mAnimationStyle != 0) {
                mAnimatorSet.end();
            }
            mAnimatorSet.cancel();
            mAnimatorSet.removeAllListeners();
            if (mReverseAnimationSet != null) {
                if (mAnimationStyle != 0) {
                    mReverseAnimationSet.end();
                }
                mReverseAnimationSet.cancel();
                mReverseAnimationSet.removeAllListeners();
            }
        }
        isAnimationRunning = false;
        mCKComponentAdapter.resetAnimation();
        clearAnimation();
    }

    /**
     * While an animator set is running, the reset is deferred by flagging the adapter to do it at
     * animation end; otherwise the last animator frame is reset at once.
     */
    public void resetLastAnimation() {
        if (mAnimatorSet != null
                && isAnimationRunning) {
            CKLogUtil.d(TAG, "startAnimation:  CKContainerView resetLastAnimation setflag only View: " + this.hashCode());
            mCKComponentAdapter.setNeedResetOnAnimationEnd(true);
        } else {
            CKLogUtil.d(TAG, "startAnimation:  CKContainerView resetLastAnimation reset View: " + this.hashCode());
            mCKComponentAdapter.resetLastAnimatorFrame();
        }
    }

    public void setAnimationRunning(boolean animationRunning) {
        isAnimationRunning = animationRunning;
    }

    /**
     * Clears the running flag before the adapter's end handling, which may carry out a deferred
     * reset.
     */
    public void onCKAnimationEnd() {
        isAnimationRunning = false;
        if (mCKComponentAdapter != null) {
            mCKComponentAdapter.onAnimationEnd();
        }
    }

    public boolean isCKAnimationRunning() {
        return isAnimationRunning;
    }

    /**
     * The adapter's class name, when set, replaces the platform one for accessibility services.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        String className = mCKComponentAdapter.getAccessibilityClassName();
        if (className != null) {
            return className;
        }
        return super.getAccessibilityClassName();
    }

    /**
     * A view with an animator set or a non-empty transition name is not reused.
     */
    @Override
    public boolean canReuse() {
        if (mAnimatorSet != null) {
            return false;
        } else {
            String name = CKAnimationServer.getTransitionName(this);
            return (name == null || name.length() <= 0);
        }
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    /**
     * Stops animations and destroys layer views. Layer views sit at the start of the child list,
     * so the loop stops at the first other child.
     */
    @Override
    public void onActivityDestroy() {
        resetAnimation();
        for (int i = 0; i < this.getChildCount(); i++) {
            View c = this.getChildAt(i);
            if (c instanceof CKPView) {
                ((CKPView) c).onDestroy();
            } else
                break;
        }
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    /**
     * Does nothing when the destroy rollback flag is on. Otherwise layer views are destroyed,
     * again stopping at the first non-layer child, and reset then detaches everything.
     */
    public void destroy() {
        if (!cube_ani_destroy_rollback) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View c = this.getChildAt(i);
                if (c instanceof CKPView) {
                    ((CKPView) c).onDestroy();
                } else {
                    break;
                }
            }
            this.reset();
        }
    }

    @Override
    public float[] sizeOfView(Object viewinfo, Map<String, String> attriStr, Map<String, Object> attriAny, int baseWidth, int baseHeight) {
        return null;
    }

    @Override
    public void linkTaped(Object link) {

    }

    @Override
    public void linkPress(String clickText, float x, float y) {

    }

    @Override
    public void vrGestureHappend(long compid, long parentId, int type, float dx, float dy) {

    }

    @Override
    public void longPressGesture(long compid, long parentId, float x, float y) {

    }


    /**
     * Applies one styling property from a map of string values. Missing or unparsable numbers
     * become 0, and size values are rounded when enableRoundSize allows it. Only cornerRadius
     * requests a redraw here, and unknown keys are ignored.
     */
    @Override
    public void updateBaseProperty(String key, Object value) {
        if (TextUtils.equals(key, "cornerRadius")) {
            //设置边角
            if (value instanceof HashMap) {
                // E.g. topLeft 8.4 with rounding on gives 8, and a map lacking bottomLeft gives a
                // square bottom-left corner.
                HashMap cornerRadius = (HashMap) value;
                bottomLeftRadius = parseFloatSize((String) cornerRadius.get("bottomLeft"));
                bottomRightRadius = parseFloatSize((String) cornerRadius.get("bottomRight"));
                topLeftRadius = parseFloatSize((String) cornerRadius.get("topLeft"));
                topRightRadius = parseFloatSize((String) cornerRadius.get("topRight"));
                invalidate();
            }
        } else if (TextUtils.equals("clipToBounds", key)) {
            //setClipToBounds
            if (value instanceof Boolean) {
                setClipToBound((Boolean) value);
            }
        } else if (TextUtils.equals("location", key)) {
            if (value instanceof HashMap) {
                HashMap location = (HashMap) value;
                // The location map drives sticky state, which gates clipForChange.
                mStickyController.updateSticky(location);
            }
        } else if (TextUtils.equals("selfClipFrame", key)) {
            if (value instanceof HashMap) {
                HashMap clipFrame = (HashMap) value;
                boolean isValid = false;
                // Only the exact string true enables the frame; anything else, including a missing
                // entry, clears it.
                String valid = (String) clipFrame.get("valid");
                if (valid != null && valid.equals("true")) {
                    isValid = true;
                }
                if (!isValid) {
                    mSelfClipFrame = null;
                } else {
                    float x = parseFloatSize((String) clipFrame.get("x"));
                    float y = parseFloatSize((String) clipFrame.get("y"));
                    float w = parseFloatSize((String) clipFrame.get("width"));
                    float h = parseFloatSize((String) clipFrame.get("height"));
                    // Stored as left, top, right, bottom in the parent's coordinates; the parent's
                    // drawChild clips to it.
                    mSelfClipFrame = new RectF(x, y, x + w, y + h);
                    String need_corner = (String) clipFrame.get("hasCornerRadius");
                    boolean need_real_corner = false;
                    if (need_corner != null && need_corner.equals("true")) {
                        need_real_corner = true;
                    }
                    if (!need_real_corner) {
                        selfClipRadius = null;
                    } else {
                        // Each corner gets separate x and y radii, which drawChild arranges in the
                        // order Path expects: top left, top right, bottom right, bottom left.
                        selfClipRadius = new CKViewBorderRadius();
                        selfClipRadius.topLeftX = parseFloatSize((String) clipFrame.get("cornerTLX"));
                        selfClipRadius.topLeftY = parseFloatSize((String) clipFrame.get("cornerTLY"));
                        selfClipRadius.topRightX = parseFloatSize((String) clipFrame.get("cornerTRX"));
                        selfClipRadius.topRightY = parseFloatSize((String) clipFrame.get("cornerTRY"));
                        selfClipRadius.bottomLeftX = parseFloatSize((String) clipFrame.get("cornerBLX"));
                        selfClipRadius.bottomLeftY = parseFloatSize((String) clipFrame.get("cornerBLY"));
                        selfClipRadius.bottomRightX = parseFloatSize((String) clipFrame.get("cornerBRX"));
                        selfClipRadius.bottomRightY = parseFloatSize((String) clipFrame.get("cornerBRY"));
                    }
                }
            }
        } else if (TextUtils.equals("border", key)) {
            if (value instanceof HashMap) {
                HashMap border = (HashMap) value;

                borderTopWidth = parseFloatSize((String) border.get("topWidth"));
                borderBottomWidth = parseFloatSize((String) border.get("bottomWidth"));
                borderLeftWidth = parseFloatSize((String) border.get("leftWidth"));
                borderRightWidth = parseFloatSize((String) border.get("rightWidth"));

                // Colors and styles are parsed as decimal integers, so a color must arrive as its
                // signed int value.
                borderTopColor = parseInt((String) border.get("topColor"));
                borderBottomColor = parseInt((String) border.get("bottomColor"));
                borderLeftColor = parseInt((String) border.get("leftColor"));
                borderRightColor = parseInt((String) border.get("rightColor"));

                borderTopStyle = parseInt((String) border.get("topStyle"));
                borderBottomStyle = parseInt((String) border.get("bottomStyle"));
                borderLeftStyle = parseInt((String) border.get("leftStyle"));
                borderRightStyle = parseInt((String) border.get("rightStyle"));
            }
        }
    }

    /**
     * With rounding enabled, 12.5 gives 13 and 12.4 gives 12. Empty, null or unparsable text gives
     * 0, and unparsable text also logs a warning.
     */
    private float parseFloatSize(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            float value = Float.parseFloat(str);
            return enableRoundSize() ? Math.round(value) : value;
        } catch (Exception e) {
            CKLogUtil.w(e.getMessage());
        }
        return 0;
    }

    /**
     * Empty, null or unparsable text gives 0; values outside int range also fail parsing and give
     * 0.
     */
    private int parseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            CKLogUtil.w(e.getMessage());
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mStickyController.onAttachedToWindow();
    }

    /**
     * Sticky handling is detached before the superclass call; any scroll-changed listener is then
     * unregistered and dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        mStickyController.onDetachedFromWindow();
        super.onDetachedFromWindow();
        if (mScrollChangeListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangeListener);
            mScrollChangeListener = null;
        }
    }

    /**
     * Every adapter type gets the same component adapter.
     */
    @Override
    public Object getAdapter(int type) {
        return mCKComponentAdapter;
    }

    /**
     * Lets the sticky controller recompute its location after a frame change.
     */
    public void didFrameUpdated() {
        mStickyController.didUpdateStickyLocation();
    }

    /**
     * Skips the redraw when the color is unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (backgroundColor != color) {
            backgroundColor = color;
            invalidate();
        }
    }

    /**
     * Two optional clips wrap each child's draw; they are saved in order and restored in reverse.
     * A child container with a self clip frame is clipped to it, rounded when it has radii. With
     * clip-to-bounds on and both the right and bottom borders wider than zero, children are also
     * kept inside the border insets: borders of 2 on a 100x50 canvas leave x 2 to 98 and y 2 to
     * 48.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);
        boolean useSelfClip = false;
        if (child instanceof CKContainerView) {
            CKContainerView cv = (CKContainerView) child;
            RectF selfRF = cv.mSelfClipFrame;
            if (selfRF != null) {
                useSelfClip = true;
                canvas.save();
                CKViewBorderRadius radius = cv.selfClipRadius;
                // The path is shared across children and reset before each use.
                mClipSelfChildPath.reset();
                if (radius != null) {
                    mClipSelfChildPath.addRoundRect(selfRF,
                            new float[]{radius.topLeftX, radius.topLeftY, radius.topRightX, radius.topRightY,
                                    radius.bottomRightX, radius.bottomRightY, radius.bottomLeftX, radius.bottomLeftY},
                            Path.Direction.CW);
                } else {
                    mClipSelfChildPath.addRect(selfRF, Path.Direction.CW);
                }
                canvas.clipPath(mClipSelfChildPath);
            }
        }

        boolean useBorderClip = false;
        if (mbClipToBound) {
            // border clip
            if ( borderRightWidth > 0 && borderBottomWidth > 0) {
                useBorderClip = true;
            }
        }
        if (useBorderClip) {
            canvas.save();
            canvas.clipRect(borderLeftWidth, borderTopWidth,
                            canvas.getWidth() - borderRightWidth, canvas.getHeight() - borderBottomWidth);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (useBorderClip) {
            canvas.restore();
        }
        if (useSelfClip) {
            canvas.restore();
        }
        return result;
    }

    /**
     * With clip-to-bounds on, the clip is set up first and the full rectangle is filled, so the
     * corners come from the clip. Otherwise no clip is used and the shape itself carries the
     * corners: a plain rectangle, one round rectangle when all radii match, or a path for mixed
     * radii. In that case drawing is skipped entirely when the color is fully transparent.
     */
    protected void onDrawSelf(Canvas canvas) {
        backgroundPaint.setColor(backgroundColor);
        backgroundRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

        if (mbClipToBound) {
            clipRound(canvas);
            canvas.drawRect(backgroundRect, backgroundPaint);
        } else {
            // Drops outline clipping left over from an earlier clipped state.
            resetClipOutLine();
            if (Color.alpha(backgroundColor) != 0) {
                if (topLeftRadius == topRightRadius &&
                        topLeftRadius == bottomLeftRadius &&
                        topLeftRadius == bottomRightRadius) {
                    if (topLeftRadius == 0) {
                        canvas.drawRect(backgroundRect, backgroundPaint);
                    } else {
                        canvas.drawRoundRect(backgroundRect, topLeftRadius, topLeftRadius, backgroundPaint);
                    }
                } else {
                    backGroundPath.addRoundRect(backgroundRect,
                            new float[]{
                                    topLeftRadius, topLeftRadius,
                                    topRightRadius, topRightRadius,
                                    bottomRightRadius, bottomRightRadius,
                                    bottomLeftRadius, bottomLeftRadius
                            }, Path.Direction.CW);
                    canvas.drawPath(backGroundPath, backgroundPaint);
                    backGroundPath.reset();
                }
            }
        }
    }

    /**
     * Nothing is clipped when all radii are zero. Equal radii use outline clipping through a round
     * background with elevation 0; mixed radii clip the canvas to a path instead.
     */
    private void clipRound(Canvas canvas) {
        // 是否需要边界裁剪
        if (topLeftRadius == 0 && topRightRadius == 0 &&
                bottomLeftRadius == 0 && bottomRightRadius == 0) {
            return;
        }

        if (topLeftRadius == topRightRadius &&
                topLeftRadius == bottomLeftRadius &&
                topLeftRadius == bottomRightRadius) {
            setClipToOutline(true);
            setBackground(getRoundBackground(topLeftRadius));
            setElevation(0);
        } else {
            backGroundPath.reset();
            backGroundPath.addRoundRect(backgroundRect,
                    new float[]{
                            topLeftRadius, topLeftRadius,
                            topRightRadius, topRightRadius,
                            bottomRightRadius, bottomRightRadius,
                            bottomLeftRadius, bottomLeftRadius
                    }, Path.Direction.CW);
            canvas.clipPath(backGroundPath);
        }
    }


    /**
     * Bounds come from the view size only when the drawable is first created; later calls change
     * only the radius.
     */
    private RoundRectDrawable getRoundBackground(float radius) {
        if (roundBackground == null) {
            roundBackground = new RoundRectDrawable(radius, new Rect(0, 0, getWidth(), getHeight()));
        } else {
            roundBackground.setRadius(radius);
        }
        return roundBackground;
    }

    /**
     * The percentages are kept so updateFrame can recompute the pivot on resize, and layout params
     * must already be set. E.g. 0.25 of height 80 gives pivot y 20.
     */
    public void setPivotPercent(float pivotXPercent, float pivotYPercent) {
        this.pivotXPercent = pivotXPercent;
        this.pivotYPercent = pivotYPercent;
        setPivotX(getLayoutParams().width * pivotXPercent);
        setPivotY(getLayoutParams().height * pivotYPercent);
    }

    /**
     * Used only when drawing order is enabled through setCanChangeDrawingOrder. The cached list is
     * refilled when its size differs from the child count and sorted by LayerSortHelper on each
     * call, and the view at draw position i is mapped back to its child index. A view no longer
     * among the children falls back to the default order.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (viewsByOrder.size() != childCount) {
            viewsByOrder.clear();
            for (int j = 0; j < childCount; j++) {
                viewsByOrder.add(getChildAt(j));
            }
        }
        LayerSortHelper.sortViews(viewsByOrder);
        int index = indexOfChild(viewsByOrder.get(i));
        return (index < 0 || index >= childCount) ? super.getChildDrawingOrder(childCount, i) : index;
    }

    /**
     * Lets touch hit-testing follow the same order as drawing, so the topmost drawn child is tried
     * first.
     */
    private View getChildByDrawIndex(int i) {
        View child;
        if (isChildrenDrawingOrderEnabled()) {
            child = getChildAt(getChildDrawingOrder(getChildCount(), i));
        } else {
            child = getChildAt(i);
        }
        return child;
    }

    public void setCanChangeDrawingOrder(boolean change) {
        setChildrenDrawingOrderEnabled(change);
    }

    /**
     * Walks up through container parents and is true as soon as one of them has a scroll view item
     * or CRScrollView parent.
     */
    public boolean isScrollableView() {
        if (getParent() instanceof CKScrollViewItem || getParent() instanceof CRScrollView) {
            return true;
        } else if (getParent() instanceof CKContainerView) {
            return ((CKContainerView) getParent()).isScrollableView();
        } else {
            return false;
        }
    }

    private static Boolean enableRoundSize = null;

    /**
     * Read once and cached; rounding stays on unless the config value is exactly false, so a
     * missing value turns it on.
     */
    private static boolean enableRoundSize() {
        if (enableRoundSize == null) {
            final String value = CKConfigUtil.getSingleConfig("ENABLE_SIZE_ROUND");
            enableRoundSize = !TextUtils.equals(value, "false");
        }
        return enableRoundSize;
    }

    private ViewTreeObserver.OnScrollChangedListener mScrollChangeListener;

    /**
     * Tells the framework that alpha can be applied to this view without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Animatable skew properties; each set goes through setSkewX or setSkewY, which requests a
     * redraw that applies the new skew.
     */
    public static final Property<CKContainerView, Float> SKEW_X = new Property<CKContainerView, Float>(Float.class, "skewX") {
        @Override
        public void set(CKContainerView object, Float value) {
            object.setSkewX(value);
        }

        @Override
        public Float get(CKContainerView object) {
            return object.getSkewX();
        }
    };

    public static final Property<CKContainerView, Float> SKEW_Y = new Property<CKContainerView, Float>(Float.class, "skewY") {
        @Override
        public void set(CKContainerView object, Float value) {
            object.setSkewY(value);
        }

        @Override
        public Float get(CKContainerView object) {
            return object.getSkewY();
        }
    };
}
