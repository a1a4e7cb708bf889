/*
 * Wraps a host View and keeps its accessibility role, transition name, matrix-animation state and
 * last animator frame, and keeps touches reachable when a matrix animation draws the view outside
 * its own bounds. setCkAnimationMatrix stores the matrix in the shared CKAnimationInfo, then
 * checkAnimationLayer computes the transformed bounds with getAnimationMatrixRect and asks the
 * parent component's adapter to register a touch delegate for them. addTouchDelegate passes that
 * rect further up the parent chain while it still falls outside each host's drawing rect.
 * processOnTouchEvent maps incoming touch points back through the inverse matrix. The
 * AnimatorFrame values are written back to the view by resetLastAnimatorFrame, either directly or
 * from onAnimationEnd after setNeedResetOnAnimationEnd(true).
 */
package com.dalvebex.cube.cubecore.component;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dalvebex.cube.cubecore.accessibility.CKAccessibility;
import com.dalvebex.cube.cubecore.component.animation.CKAnimationInfo;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.container.CKTouchDelegate;
import com.dalvebex.cube.cubecore.component.container.CKTouchDelegateMgr;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;

public class CKComponentAdapter {

    /**
     * Set once in the constructor; its drawing rect, x/y position and parent drive every
     * touch-delegate and animation step below.
     */
    private View hostView;
    private CKAccessibility mAccessibility;

    private String mTransitionName;

    private CKAnimationInfo mCkAnimationInfo;

    private AnimatorFrame mLastAnimatorFrame;



    private CKTouchDelegateMgr mCkTouchDelegateMgr;

    /**
     * Set by setNeedResetOnAnimationEnd and cleared by onAnimationEnd, so one request restores the
     * frame at most once.
     */
    private boolean isPendingReset = false;

    public CKComponentAdapter(View view) {
        hostView = view;
        mCkAnimationInfo = new CKAnimationInfo();
        mLastAnimatorFrame = new AnimatorFrame();
    }

    public String getAccessibilityClassName() {
        // An empty role description is treated like missing accessibility data, and both give
        // null.
        if (mAccessibility != null && !TextUtils.isEmpty(mAccessibility.m_RoleDes)) {
            return mAccessibility.m_RoleDes;
        }
        return null;
    }

    public void setmTransitionName(String mTransitionName) {
        this.mTransitionName = mTransitionName;
    }

    public String getmTransitionName() {
        return mTransitionName;
    }

    /**
     * 更新Accessibility数据
     */
    public void updateAccessibilityData(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        try {
            // The accessibility value is replaced only when the key is present, so a map without
            // it keeps the previous value; a value of another type throws a ClassCastException,
            // which is logged, and the old value is kept.
            if (params.containsKey("ckAccessibility")) {
                mAccessibility = (CKAccessibility) params.get("ckAccessibility");
            }
        } catch (Exception e) {
            CKLogUtil.e("CKComponentAdapter", "updateAccessibilityData error:", e);
        }
    }

    /**
     * 清理内部所有数据
     */
    public void reset() {
        // Clears only the accessibility data and the animation info; the transition name,
        // registered touch delegates and last animator frame are kept.
        mAccessibility = null;
        resetAnimation();
    }

    public void addTouchDelegate(Rect rect, View targetChild, boolean isAutoRemoveOnDraw, View view) {
        // The manager is created on the first call and installed as the host's own touch delegate,
        // and later calls reuse it.
        if (mCkTouchDelegateMgr == null) {
            mCkTouchDelegateMgr = new CKTouchDelegateMgr(hostView);
            hostView.setTouchDelegate(mCkTouchDelegateMgr);
        }
        mCkTouchDelegateMgr.addTouchDelegate(targetChild,
                new CKTouchDelegate(rect, targetChild,view), isAutoRemoveOnDraw);
        //向上传递
        //判断hostView是否包含 否则设置TouchDelegate
        Rect drawRect = new Rect();
        hostView.getDrawingRect(drawRect);
        // If the host's drawing rect already covers the rect, the host receives those touches
        // itself and propagation stops. Otherwise the rect is shifted by the host's x/y into
        // parent coordinates and registered with the parent adapter, with the host as target. For
        // example, (-20,0,100,50) on a host at x=30, y=10 becomes (10,10,130,60).
        if (drawRect.contains(rect)) {
            return;
        }

        ViewParent parent = hostView.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ICKComponentProtocolInternal) {
            ICKComponentProtocolInternal parentComponent = (ICKComponentProtocolInternal) parent;
            // Only the parent's adapter at index 0 is used, and it is cast to this class.
            CKComponentAdapter parentAdapter = (CKComponentAdapter)parentComponent.getAdapter(0);
            if (parentAdapter != null) {
                Rect rectNew = new Rect(rect);
                rectNew.offset((int) hostView.getX(), (int) hostView.getY());
                parentAdapter.addTouchDelegate(rectNew, hostView, false,view);
            }
        }

    }


    /**
     * Removes the delegate keyed by targetView at this level, then repeats the removal in each
     * ancestor component's adapter.
     */
    public void removeTouchDelegate(View childView, View targetView) {
        if (mCkTouchDelegateMgr != null) {
            mCkTouchDelegateMgr.removeTouchDelegate(targetView);
        }
        ViewParent parent = hostView.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ICKComponentProtocolInternal) {
            ICKComponentProtocolInternal parentComponent = (ICKComponentProtocolInternal) parent;
            CKComponentAdapter parentAdapter = (CKComponentAdapter)parentComponent.getAdapter(0);
            if (parentAdapter != null) {
                parentAdapter.removeTouchDelegate(hostView, targetView);
            }
        }
    }


    /**
     * The matrix is stored before checkAnimationLayer runs, so the delegate bounds come from the
     * new matrix. The Animation replaces each frame's transform with this matrix, and fillAfter
     * keeps it applied after the animation ends. Because the view's layout bounds stay the same,
     * the touch-delegate handling is needed.
     */
    public void setCkAnimationMatrix(final Matrix matrix) {
        mCkAnimationInfo.setMatrix(matrix);
        checkAnimationLayer();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Matrix currentMatrix = t.getMatrix();
                currentMatrix.set(matrix);
                super.applyTransformation(interpolatedTime, t);
            }
        };

        anim.setFillAfter(true);
        hostView.startAnimation(anim);
    }


    /**
     * 更新动画属性，确保可点击正常
     * 如果有matrix 父view设置TouchDelegate 更新父view自己的TouchDelegate
     * 如果没有rect eg 全清
     */
    protected void checkAnimationLayer() {
        // The host's old delegate in the parent is removed first, so a new or cleared (null)
        // matrix never leaves a stale touch area. A new delegate is added only when the
        // transformed bounds go beyond the drawing rect, and it is marked for auto-removal on
        // draw.
        Rect rect = getAnimationMatrixRect();
        if (hostView.getParent() != null && hostView.getParent() instanceof ICKComponentProtocolInternal) {
            ICKComponentProtocolInternal parentComponent = (ICKComponentProtocolInternal) hostView.getParent();
            CKComponentAdapter parentAdapter = (CKComponentAdapter)parentComponent.getAdapter(0);
            if (parentAdapter != null) {
                parentAdapter.removeTouchDelegate(hostView,hostView);
                if (rect != null) {
                    Rect drawRect = new Rect();
                    hostView.getDrawingRect(drawRect);
                    if (!drawRect.contains(rect)) {
                        CKLogUtil.d("CKComponentAdapter", "touchDelegate rect:"+rect+"  dx="+hostView.getX()+" dy="+hostView.getY()+
                                " hash="+hostView.hashCode());
                        rect.offset((int) hostView.getX(), (int) hostView.getY());
                        parentAdapter.addTouchDelegate(rect, hostView, true,hostView);
                    }
                }

            }
        }
    }

    /**
     * Maps the four corners of the origin-size rect through the matrix and keeps the min and max,
     * truncated to int. Returns null when no matrix is set. The bounds start at 0, so the result
     * always contains the origin. For example, a 100x50 view translated by (30,20) has corners
     * spanning x 30..130 and y 20..70, which gives (0,0,130,70).
     */
    public Rect getAnimationMatrixRect() {
        Rect rectMatrix = null;
        Matrix matrix = getAnimMatrix();
        if (matrix != null) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float[] src = new float[8];
            src[0] = 0;
            src[1] = 0;
            src[2] = mCkAnimationInfo.getOriginWidth();
            src[3] = 0;
            src[4] = 0;
            src[5] = mCkAnimationInfo.getOriginHeight();
            src[6] = mCkAnimationInfo.getOriginWidth();
            src[7] = mCkAnimationInfo.getOriginHeight();
            float[] dst = new float[8];
            matrix.mapPoints(dst, src);
            int left = 0, right = 0, top = 0, bottom = 0;
            for (int i = 0; i < 8; i += 2) {
                if (dst[i] < left) {
                    left = (int) dst[i];
                } else if (dst[i] > right) {
                    right = (int) dst[i];
                }
                if (dst[i + 1] < top) {
                    top = (int) dst[i + 1];
                } else if (dst[i + 1] > bottom) {
                    bottom = (int) dst[i + 1];
                }
            }
            rectMatrix = new Rect();
            rectMatrix.left = left;
            rectMatrix.top = top;
            rectMatrix.right = right;
            rectMatrix.bottom = bottom;
        }
        return rectMatrix;
    }

    public Matrix getAnimMatrix() {
        return mCkAnimationInfo.getMatrix();
    }

    public CKAnimationInfo getmCkAnimationInfo() {
        return mCkAnimationInfo;
    }

    public void resetAnimation() {
        mCkAnimationInfo.reset();
    }

    /**
     * The touch point is remapped only when a matrix rect extends past the drawing rect. The
     * event's x/y are then mapped through the inverse matrix, changing the event in place, and
     * false is returned if the mapped point lies outside the drawing rect. In every other case,
     * including no matrix, it returns true. For example, a 100x50 view translated by (200,0) has
     * rect (0,0,300,50), and a touch at (250,10) maps to (50,10), inside, so true.
     */
    public boolean processOnTouchEvent(MotionEvent event) {
        Rect drawRect = new Rect();
        hostView.getDrawingRect(drawRect);

        Rect animRect = getAnimationMatrixRect();
        CKLogUtil.i("CKComponentAdapter", "processOnTouchEvent drawRect:" + drawRect + "  animRect:" + animRect+" animMatrix="+getAnimMatrix());
        if (animRect != null && (!drawRect.contains(animRect))) {
            float[] dst = new float[2];
            dst[0] = event.getX();
            dst[1] = event.getY();
            Matrix inverseMatrix = new Matrix();
            if (getAnimMatrix() != null) {
                getAnimMatrix().invert(inverseMatrix);
                inverseMatrix.mapPoints(dst);
                CKLogUtil.i("CKComponentAdapter", "event:" + event.getX() +"_"+ event.getY() + "  newEvent:" + dst[0]+"_"+dst[1]);
                //只改变 x y 组件自己处理其他属性
                event.setLocation(dst[0], dst[1]);
            }
            if (!drawRect.contains((int) event.getX(), (int) event.getY())) {
                CKLogUtil.i("CKComponentAdapter", "processOnTouchEvent ignore");
                return false;
            }
        }
        return true;
    }

    public AnimatorFrame getLastAnimatorFrame() {
        return mLastAnimatorFrame;
    }

    /**
     * Writes the stored translation, rotation and scale back to the view; the frame's alpha field
     * is not applied. For a CKContainerView, alpha comes from aniAlpha, where -1 means unset and
     * restores 1. Its background color is applied only when aniBackgroundColor is not transparent.
     */
    public void resetLastAnimatorFrame(){

        hostView.setTranslationX(mLastAnimatorFrame.translationX);
        hostView.setTranslationY(mLastAnimatorFrame.translationY);

        hostView.setRotation(mLastAnimatorFrame.rotation);
        hostView.setRotationX(mLastAnimatorFrame.rotationX);
        hostView.setRotationY(mLastAnimatorFrame.rotationY);

        hostView.setScaleX(mLastAnimatorFrame.scaleX);
        hostView.setScaleY(mLastAnimatorFrame.scaleY);
        if(hostView instanceof CKContainerView){
            if(((CKContainerView) hostView).aniAlpha != -1f){
                hostView.setAlpha(((CKContainerView) hostView).aniAlpha);
            }else{
                hostView.setAlpha(1f);
            }
            if(((CKContainerView) hostView).aniBackgroundColor != Color.TRANSPARENT){
                hostView.setBackgroundColor(((CKContainerView) hostView).aniBackgroundColor);
            }
        }
        CKLogUtil.d("resetLastAnimatorFrame", "startAnimation view:" + hostView.hashCode() + " last frame：" + mLastAnimatorFrame.toString());
    }

    public void setNeedResetOnAnimationEnd(boolean needReset){
        CKLogUtil.d("resetLastAnimatorFrame", "startAnimation setNeedResetOnAnimationEnd view:" + hostView.hashCode() + " last frame：" + mLastAnimatorFrame.toString());
        isPendingReset = needReset;
    }

    public void onAnimationEnd(){
        if(isPendingReset){
            CKLogUtil.d("resetLastAnimatorFrame", "startAnimation onAnimationEnd hasPendingAnimatorReset view:" + hostView.hashCode() + " last frame：" + mLastAnimatorFrame.toString());
            resetLastAnimatorFrame();
            isPendingReset = false;
        }
    }

    /**
     * Defaults are identity values (no translation or rotation, scale and alpha 1). Callers change
     * the public fields through getLastAnimatorFrame.
     */
    public class AnimatorFrame{
        public float translationX = 0f;
        public float translationY = 0f;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float alpha = 1f;
        public float rotation = 0f;
        public float rotationX = 0f;
        public float rotationY = 0f;

        @Override
        public String toString() {
            return "AnimatorFrame{" +
                    "translationX=" + translationX +
                    ", translationY=" + translationY +
                    ", scaleX=" + scaleX +
                    ", scaleY=" + scaleY +
                    ", alpha=" + alpha +
                    ", rotation=" + rotation +
                    ", rotationX=" + rotationX +
                    ", rotationY=" + rotationY +
                    '}';
        }
    }

}
