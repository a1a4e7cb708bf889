/*
 * Pins a view to an edge of a scrolling ancestor list while style "position" is "sticky" and at
 * least one edge offset is set. updateSticky turns style strings into a flag and an edge rect, and
 * updateIsSticky registers or unregisters this controller with the nearest ancestor implementing
 * both list and sticky-container interfaces when that sticky-with-edge condition switches on or
 * off. layoutStickyChild offsets the view against the list's scroll offset, and restores it from
 * mOriginalLocation when it no longer needs pinning. mIsStuck and mOriginalLocation are the state
 * shared between layout passes, and didUpdateStickyLocation refreshes the saved position and
 * re-applies pinning.
 */
package com.dalvebex.cube.cubecore.component;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;

public class CKStickyController {

    private ViewGroup mView;
    private boolean mIsSticky;
    /**
     * Offsets from the list's visible edges, or 1E21F per side; layoutStickyChild reads only top,
     * and left only when top is unset.
     */
    private RectF mStickyEdge;
    /**
     * View's left/top before any sticky offset; restoreStickyLocation moves the view back here.
     */
    private PointF mOriginalLocation;
    /**
     * Non-null only between attachStickyView finding a matching ancestor and detachStickyView.
     */
    private CKListActionInterface mStickyParent;
    /**
     * True while the view is displaced from mOriginalLocation by pinning.
     */
    private boolean mIsStuck;

    // 1E21F marks an edge that is not set
    private static boolean isEdgeInvalid(RectF edge) {
        // Valid as soon as any one side is set, e.g. only top = 0.
        return edge.left == 1E21F && edge.top == 1E21F
                && edge.right == 1E21F
                && edge.bottom == 1E21F;
    }

    private static void resetEdgeInvalid(RectF edge) {
        edge.left = 1E21F;
        edge.top = 1E21F;
        edge.right = 1E21F;
        edge.bottom = 1E21F;
    }

    /**
     * Adds getX/getY of each ancestor from the view's parent up to, but not including, toAncestor;
     * e.g. y 300 under a parent at y 50 directly inside toAncestor gives 350. If toAncestor is
     * never reached the result is (0, 0).
     */
    private static PointF convertViewLocation(PointF location, ViewGroup view,
            ViewGroup toAncestor) {
        PointF result = new PointF(location.x, location.y);
        ViewGroup parent = (ViewGroup) view.getParent();

        while (parent != null && parent != toAncestor) {
            result.set(result.x + parent.getX(), result.y + parent.getY());
            parent = (ViewGroup) parent.getParent();
        }
        if (parent == null) {
            // not in same root
            result.set(0, 0);
        }
        return result;
    }

    public CKStickyController(ViewGroup view) {
        mStickyParent = null;
        mIsSticky = false;
        mIsStuck = false;
        mStickyEdge = new RectF();
        mOriginalLocation = new PointF();
        mView = view;
        // mStickyParent is still null here, so the detach inside reset does nothing.
        reset();
    }

    public boolean isSticky() {
        return mIsSticky;
    }

    public void reset() {
        detachStickyView();
        mIsSticky = false;
        mIsStuck = false;
        resetEdgeInvalid(mStickyEdge);
        mOriginalLocation.set(0, 0);
    }

    public void updateSticky(HashMap<String, String> styles) {
        if (styles == null) {
            return;
        }

        // Start from current state so keys absent from styles keep their earlier values.
        boolean isSticky = mIsSticky;
        RectF stickyEdge = new RectF(mStickyEdge);
        boolean stickyChanged = false;

        if (styles.containsKey("position")) {
            isSticky = TextUtils.equals("sticky", String
                    .valueOf(styles.get("position")));
            stickyChanged = true;
        }

        // Any edge key replaces all four sides: {"top":"10"} clears a previously set left to
        // 1E21F. A non-numeric value makes Float.parseFloat throw.
        if (styles.containsKey("left") ||
                styles.containsKey("top") ||
                styles.containsKey("right") ||
                styles.containsKey("bottom")) {
            String valLeft = styles.get("left");
            String valTop = styles.get("top");
            String valRight = styles.get("right");
            String valBottom = styles.get("bottom");

            stickyEdge.left =
                    valLeft != null ? Float.parseFloat(valLeft) : 1E21F;
            stickyEdge.top = valTop != null ? Float.parseFloat(valTop) : 1E21F;
            stickyEdge.right =
                    valRight != null ? Float.parseFloat(valRight) : 1E21F;
            stickyEdge.bottom =
                    valBottom != null ? Float.parseFloat(valBottom) : 1E21F;
            stickyChanged = true;
        }

        if (stickyChanged) {
            updateIsSticky(isSticky, stickyEdge);
        }
    }

    public void updateIsSticky(boolean isSticky, RectF edge) {
        if (mIsSticky == isSticky && mStickyEdge.equals(edge)) {
            return;
        }
        // Registration follows the combined condition, not the raw fields: changing top from 10 to
        // 20 while sticky changes neither result, so the controller stays attached.
        boolean syntaxValid = mIsSticky && !isEdgeInvalid(mStickyEdge);
        mIsSticky = isSticky;
        // Keeps the caller's RectF object itself; updateSticky always passes a fresh copy.
        mStickyEdge = edge;
        boolean syntaxValidNew = mIsSticky && !isEdgeInvalid(mStickyEdge);

        if (syntaxValid && !syntaxValidNew) {
            detachStickyView();
        } else if (!syntaxValid && syntaxValidNew) {
            attachStickyView();
        }
    }

    public void onDetachedFromWindow() {
        // Re-registration in onAttachedToWindow relies on this unregistering while off-window.
        if (mIsSticky && !isEdgeInvalid(mStickyEdge)) {
            detachStickyView();
        }
    }

    public void onAttachedToWindow() {
        if (mIsSticky && !isEdgeInvalid(mStickyEdge)) {
            attachStickyView();
        }
    }

    public void didUpdateStickyLocation() {
        // Takes the current layout position as the unpinned one before re-running layout against
        // the registered list.
        mOriginalLocation.set(mView.getLeft(), mView.getTop());
        if (mStickyParent != null) {
            layoutStickyChild(mStickyParent);
        }
    }

    private void restoreStickyLocation() {
        CKLogUtil.d("CKStickyController", "will restoreStickyLocation, top: " + mView.getTop()
                + ", left: " + mView.getLeft() + ", y: " + mOriginalLocation.y + ", x: "
                + mOriginalLocation.x);

        // Offsets by the difference, truncated to int, rather than setting left/top directly.
        mView.offsetLeftAndRight((int) (mOriginalLocation.x - mView.getLeft()));
        mView.offsetTopAndBottom((int) (mOriginalLocation.y - mView.getTop()));

        CKLogUtil.d("CKStickyController", "did restoreStickyLocation, top: " + mView.getTop()
                + ", left: " + mView.getLeft());
    }

    private void updateStickyX(float x) {
        mView.offsetLeftAndRight((int) (x - mView.getLeft()));
    }

    private void updateStickyY(float y) {
        mView.offsetTopAndBottom((int) (y - mView.getTop()));
    }

    public void layoutStickyChild(CKListActionInterface listEnv) {
        RectF sticky = mStickyEdge;
        // listEnv must be a ViewGroup because it is the ancestor used for the coordinate
        // conversion.
        if (mView == null || isEdgeInvalid(sticky) || !(listEnv instanceof ViewGroup)) {
            return;
        }

        ViewGroup listActionView = (ViewGroup) listEnv;
        PointF childLocation = convertViewLocation(mOriginalLocation, mView, listActionView);
        Point offset = listEnv.getScrollOffset();
        float viewHeight = mView.getMeasuredHeight();
        float viewWidth = mView.getWidth();
        float contentHeight = listEnv.getContentHeight();
        float contentWidth = listEnv.getContentWidth();

        // Top takes precedence; right and bottom are never read here.
        if (sticky.top != 1E21F) {
            CKLogUtil.d("CKStickyController",
                    "sticky " + "childLocation.y: " + childLocation.y + ", offset.y: " + offset.y
                            + ", top: " + sticky.top + ", contentHeight: " + contentHeight
                            + ", viewHeight: " + viewHeight + ", mOriginalLocation.y: "
                            + mOriginalLocation.y + ", mIsStuck: " + mIsStuck);
            float topLimit = sticky.top;
            // Clamp so the view cannot pass the content end: contentHeight 1000, viewHeight 100,
            // offset.y 850, top 80 gives 1000-100-850 = 50, so the view sits at 900 and ends at
            // 1000.
            if (topLimit > (contentHeight - viewHeight - offset.y)) {
                topLimit = (contentHeight - viewHeight) - offset.y;
            }
            // Pin once the natural position scrolls above the limit: childLocation.y 300, offset.y
            // 280, top 40 gives 300 < 320, so top moves to 320.
            if (childLocation.y < offset.y + topLimit) {
                if (!mIsStuck) {
                    mIsStuck = true;
                    // Captured only on the first pinned pass, before any offset is applied, so
                    // later passes do not save a shifted position.
                    mOriginalLocation.set(mView.getLeft(), mView.getTop());
                }
                topLimit += offset.y;
                updateStickyY(topLimit);
                CKLogUtil.d("CKStickyController", "sticky move y: " + topLimit);
            } else {
                // Restores only on the transition out of the pinned state; unpinned passes leave
                // the view alone.
                if (mIsStuck) {
                    mIsStuck = false;
                    restoreStickyLocation();
                }
                CKLogUtil.d("CKStickyController", "sticky restore");
            }
        } else if (sticky.left != 1E21F) {
            CKLogUtil.d("CKStickyController",
                    "sticky " + "childLocation.x: " + childLocation.x + ", offset.x: " + offset.x
                            + ", left: " + sticky.left + ", contentWidth: " + contentWidth
                            + ", viewWidth: " + viewWidth + ", mOriginalLocation.x: "
                            + mOriginalLocation.x + ", mIsStuck: " + mIsStuck);
            float leftLimit = sticky.left;
            if (leftLimit > (contentWidth - viewWidth - offset.x)) {
                leftLimit = (contentWidth - viewWidth) - offset.x;
            }
            // Same rule on the x axis, used only when top is unset.
            if (childLocation.x < offset.x + leftLimit) {
                if (!mIsStuck) {
                    mIsStuck = true;
                    mOriginalLocation.set(mView.getLeft(), mView.getTop());
                }
                leftLimit += offset.x;
                updateStickyX(leftLimit);
                CKLogUtil.d("CKStickyController", "sticky move x: " + leftLimit);
            } else {
                if (mIsStuck) {
                    mIsStuck = false;
                    restoreStickyLocation();
                }
                CKLogUtil.d("CKStickyController", "sticky restore");
            }
        }
    }

    private void attachStickyView() {
        // Walks up to the first ancestor implementing both interfaces; parent ends null if none
        // does.
        ViewParent parent = mView.getParent();
        while (parent != null) {
            if (parent instanceof CKListActionInterface &&
                    parent instanceof CKStickyContainerInterface) {
                break;
            }
            parent = parent.getParent();
        }
        // Casting null is allowed, so mStickyParent becomes null when no matching ancestor exists.
        mStickyParent = (CKListActionInterface) parent;
        if (parent != null) {
            CKStickyContainerInterface stickyParent = (CKStickyContainerInterface) parent;
            stickyParent.attachStickyController(this);
        }
    }

    private void detachStickyView() {
        if (mStickyParent != null) {
            // Cast holds because attachStickyView stores only ancestors that implement both
            // interfaces.
            CKStickyContainerInterface stickyParent = (CKStickyContainerInterface) mStickyParent;
            stickyParent.detachStickyController(this);
            mStickyParent = null;
        }
    }
}
