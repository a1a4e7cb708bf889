/*
 * Paints a component from the CKCanvas given to updateCanvas. If the canvas holds a cached bitmap
 * it is copied to the screen; otherwise its command list is replayed, straight onto the screen
 * canvas clipped to the layout size or, for a demoted canvas, first into a pooled bitmap that is
 * then shown and kept. pushCache hands that bitmap back to BitmapManager when the view is hidden,
 * detached, rebound or destroyed, and returns the canvas to command mode. With accessibility on, a
 * hover over a sibling that has a content description is not consumed here.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.draw.CKDrawHelper;
import com.dalvebex.cube.cubecore.draw.CRViewDrawCmd;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

public class CKPView extends View {
    /**
     * Current drawing data; null until updateCanvas, and onDraw draws nothing while it is null.
     */
    public CKCanvas canvas;

    public Paint paint;

    /**
     * Set in initDrawContext from the static counter, which is pre-incremented from 0, so the
     * first view gets 1.
     */
    public long identifer = -1;
    public int index = -1;
    /**
     * Computed once for all views as the configured page count (default 2) times the portrait
     * screen height, e.g. 2 × 2000 = 4000; it stays -1 when the config isn't positive, and the
     * check then runs again for later views.
     */
    private static int mOffScreenSize = -1;
    private static long cell_identifer = 0;
    /**
     * True when the last onDraw replayed commands, false when it copied the cached bitmap.
     */
    private boolean drawInCmd = true;

    private Path path;
    Rect mTmpRect = new Rect(0, 0, 0, 0);
    /**
     * Non-zero only when set by the three-argument constructor; pushCache then never releases the
     * bitmap.
     */
    private int falconEngineHash;

    public CKPView(Context context) {
        super(context);
        initDrawContext();
    }

    protected static void initOffScreenSize() {
        if (mOffScreenSize < 0) {
            int pageSize = CKConfigUtil.getIntConfig("CKView_OffScreen_PageSize", 2);
            if (pageSize > 0)
                mOffScreenSize = pageSize * MFSystemInfo.getPortraitScreenHeight();
        }
    }

    private void initDrawContext() {
        this.identifer = ++cell_identifer;
        this.paint = new Paint();
        this.path = new Path();
        // Uses a software layer when the component factory asks for software drawing.
        if (CKComponentFactory.isDrawSoftWare()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initOffScreenSize();
    }

    public CKPView(Context context, CKContainerView oneDrawView, int falconEngineHash) {
        this(context);
        this.falconEngineHash = falconEngineHash;
    }


    public void pushCache() {
        pushCache(true);
    }

    /**
     * With invalidate true the call is skipped for a demoted canvas, so a hidden or detached view
     * keeps its rendered bitmap; updateCanvas and onDestroy pass false, so the demotion check
     * doesn't stop them. Releasing returns the bitmap to BitmapManager, drops the canvas's bitmap
     * and drawing canvas, marks it as command mode and redraws if invalidate is true.
     */
    public void pushCache(boolean invalidate) {
        if (invalidate && canvas != null && canvas.demotion) {
            return;
        }
        if (falconEngineHash != 0) {
            return;
        }
        if (canvas != null && canvas.bitmap != null) {
            BitmapManager.getInstance().pushCache(canvas.bitmap);
            // 清空缓存
            canvas.bitmap = null;
            canvas.canvas = null;
            canvas.isCmd = true;
            if (invalidate) {
                invalidate();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Reacts only when the changed view is this kind of view itself; a visibility change of an
        // ancestor doesn't release the cache here.
        super.onVisibilityChanged(changedView, visibility);
        // when not visible  release bitmap cache.
        if (visibility != VISIBLE
                && changedView instanceof CKPView) {
            ((CKPView)changedView).pushCache();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pushCache();
    }

    /**
     * <h2>update canvas</h2>
     * update canvas if component have update.
     * @param cvs
     */
    public void updateCanvas(CKCanvas cvs) {
        // The old canvas's bitmap is released without a redraw before the new canvas is taken,
        // then a single invalidate follows.
        pushCache(false);

        canvas = cvs;

        invalidate();
    }

    protected void onDraw(Canvas canvas_) {
        if (canvas == null) {
            return;
        }

        canvas_.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);

        // A cached bitmap wins; commands are replayed only when none is held.
        if (!drawBitmap(canvas_)) {
            drawInCmd = true;
            // The draw area comes from the layout params size, not the measured size, so layout
            // params must be set.
            mTmpRect.set(0, 0, getLayoutParams().width, getLayoutParams().height);
            // A demoted canvas is rendered once into a pooled bitmap of that size, which stays on
            // the canvas so later frames only copy it; if no bitmap can be had, drawing falls
            // through to the direct path.
            if (this.canvas.demotion) {
                // get bitmap
                BitmapManager.BitmapObject buffer = CKSDKUtils.getBitmap(mTmpRect.width(), mTmpRect.height());
                if (buffer != null && buffer.bitmap != null) {
                    this.canvas.bitmap = buffer;
                    this.canvas.canvas = new Canvas(this.canvas.bitmap.bitmap);
                    CKMonitorUtil.beginNoScopedBlock("CKPView-for (Object cmd: this.canvas.cmdList)");
                    for (Object cmd : this.canvas.cmdList) {
                        if (cmd == null) continue;
                        CKDrawHelper.drawCmd(mTmpRect, (CRViewDrawCmd) cmd, this.canvas.canvas, this.paint, this.path);
                    }
                    CKMonitorUtil.endBlock();
                    drawBitmap(canvas_);
                    return;
                }
            }

            // Direct path: commands draw onto the screen canvas, clipped to the layout size.
            canvas_.clipRect(mTmpRect);
            CKMonitorUtil.beginNoScopedBlock("CKPView-for-bitmap (Object cmd: this.canvas.cmdList)");
            for (Object cmd : this.canvas.cmdList) {
                if (cmd == null) continue;
                CKDrawHelper.drawCmd(mTmpRect, (CRViewDrawCmd) cmd, canvas_, this.paint, this.path);
            }
            CKMonitorUtil.endBlock();
        }
    }

    /**
     * <h2>draw bitmap</h2>
     * Draws the cached bitmap if there is one.
     * @param canvas
     * @return whether the cached bitmap was drawn
     */
    private boolean drawBitmap(Canvas canvas) {
        // Copies the bitmap one to one at the view origin, source and destination rects both
        // covering its full size.
        if (this.canvas.bitmap != null && this.canvas.bitmap.bitmap != null) {
            drawInCmd = false;
            Rect rect = new Rect();
            rect.left = 0;
            rect.right = this.canvas.bitmap.bitmap.getWidth();
            rect.top = 0;
            rect.bottom = this.canvas.bitmap.bitmap.getHeight();
            canvas.drawBitmap(this.canvas.bitmap.bitmap, rect, rect, null);
            this.canvas.isCmd = true;
            return true;
        }

        return false;
    }

    public static void onFalconIdle(Object engineHandle) {

    }


    public void onDestroy() {
        pushCache(false);
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        // With accessibility on, returns false when the pointer lies strictly inside a sibling
        // that has a content description; the parent must be a ViewGroup.
        if (!MFSystemInfo.isAccessibilityEnableWithoutUpdate()) {
            return super.onHoverEvent(ev);
        } else {
            // don't dispatch to view which has content description
            ViewGroup parent = ((ViewGroup) this.getParent());
            int count = parent.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = parent.getChildAt(i);
                if (child != this && !TextUtils.isEmpty(child.getContentDescription()) && ev.getX() > child.getLeft() && ev.getX() < child.getRight() && ev.getY() > child.getTop() && ev.getY() < child.getBottom()) {
                    return false;
                }
            }
            return super.onHoverEvent(ev);
        }
    }
}
