/*
 * Applies 3D rotation and translation commands to a tree of Android views by driving an
 * android.graphics.Camera for each view. The resulting 2D matrix is fed into a fill-after
 * Animation, which post-concatenates it on each draw. Each transformer may link to a parent
 * transformer, and locations, perspective depth, transform origins and the 3D-style flag are
 * inherited along that chain. As a TypeEvaluator driven by an animator, evaluate stores the
 * commands and fraction and calls update, which rebuilds the matrix, records leaf depth, restarts
 * the animation and recurses into child transformers. Nothing is drawn until initCoordinate has
 * run on a measured view, and checkIsParentView, run from the root, decides which transformers are
 * leaves.
 */
package com.dalvebex.cube.cubecore.component.animation.threedimens;

import android.animation.TypeEvaluator;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.renderscript.Matrix4f;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.cubecore.component.widget.CKViewTag;
import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * Holds per-view camera state and also serves as the evaluator passed to the animator, so each
 * animation frame ends in update().
 */
public class CK3DTransformer implements TypeEvaluator<CK3DTransformCommands> {
    /**
     * Lowest z location, used as the "no perspective" value by setPerspective and treated as unset
     * by getLocationZ when it walks up the chain.
     */
    private static final float LOCATION_Z_MIN_VALUE = -400f;
    private static final String TAG = "CK3DTransformer";
    /**
     * Largest perspective in pixels: -(-400 × 72) = 28800, matching the minimum z location.
     */
    public static final float PERSPECTIVE_MAX_VALUE = -location2Px(LOCATION_Z_MIN_VALUE);

    private View view;
    private Camera camera;
    /**
     * Matrix produced by the camera; anim appends it on every draw, and a parent may read it
     * through childCameraMatrix for touch mapping.
     */
    private Matrix cameraMatrix;
    /**
     * Inverse captured on ACTION_DOWN; the later events of the same gesture reuse it.
     */
    private Matrix invertMatrix;
    private float point[];
    /**
     * Carries cameraMatrix onto the view; update restarts it after each recomputation so the new
     * matrix is drawn.
     */
    private Animation anim;

    private CK3DTransformer parentTransformer;
    /**
     * Same object as a CKPView child's cameraMatrix, linked by that child in setParentTransformer,
     * used to map touches while this transformer is not a leaf.
     */
    private Matrix childCameraMatrix;
    private float lastX;
    private float lastY;
    private float lastInvertX;
    private float lastInvertY;
    /**
     * Squared scaled touch slop, compared with the squared move distance so no square root is
     * needed.
     */
    private int touchSlopSquare;
    private float locationX;
    private float locationY;
    private float locationZ;
    private float locationXPercent;
    private float locationYPercent;
    private float centerX; // pixel
    private float centerY;
    private float transformOriginXPercent; // 0~1
    private float transformOriginYPercent;
    private Matrix4f matrix4f;
    private Matrix4f transformMatrix;
    /**
     * Depth of this view as a leaf, filled in by setLayerInfo.
     */
    private Distance distance;
    /**
     * Closest depth reported by descendant leaves through setDistanceToCamera.
     */
    private Distance childDistance;
    /**
     * View that the current childDistance came from, so a later report from the same view replaces
     * it even when it is farther.
     */
    private View distanceView;
    private boolean is3DStyle = false;
    private boolean canDraw;
    /**
     * Set by checkIsParentView; when true, the animation listener switches to a hardware layer
     * while anim runs.
     */
    boolean isHardware = false;
    /**
     * Set by resetNodeLevel; the next evaluate or initCoordinate then re-runs the leaf
     * classification from the root.
     */
    private boolean isNeedResetLevel;
    /**
     * Set on the first evaluate; until then proceedCommands ignores ordinary commands, so only
     * fill-start commands can show.
     */
    private boolean animationStarted;
    /**
     * Perspective in pixels recorded by setPerspectiveStart; zero means none was recorded.
     */
    private float perspectiveStart;
    private boolean isLeaf; // is not parent
    private boolean isParentView; // has 3dtransformer view as child

    private CK3DTransformCommands transformCommands = new CK3DTransformCommands();
    /**
     * Commands that fillStart applies at full fraction before an animation runs.
     */
    private CK3DTransformCommands fillStartCommands = null;

    public void setTransformCommands(CK3DTransformCommands transformCommands) {
        this.transformCommands = transformCommands;
    }

    public CK3DTransformCommands getTransformCommands() {
        return transformCommands;
    }

    /**
     * A change to either percent recomputes coordinates through initData. The perspective is
     * always passed on, but it triggers an update only when z actually changes.
     */
    public void setLocation(float locationXPercent, float locationYPercent, float perspective) {
        if (this.locationXPercent != locationXPercent) {
            this.locationXPercent = locationXPercent;
            initData();
        }
        if (this.locationYPercent != locationYPercent) {
            this.locationYPercent = locationYPercent;
            initData();
        }
        setPerspective(perspective);
    }

    /**
     * Adds only the parent's own locationX field, not the parent's inherited sum, so one level of
     * nesting is summed.
     */
    private float getLocationX() {
        if (parentTransformer != null) {
            return parentTransformer.locationX + locationX;
        }
        return locationX;
    }

    private float getLocationY() {
        if (parentTransformer != null) {
            return parentTransformer.locationY + locationY;
        }
        return locationY;
    }

    /**
     * A parent at the minimum z is skipped. Otherwise the parent's z wins, plus this z when this z
     * is set: a parent at −300 with this at −400 gives −300, and with this at −50 gives −350.
     */
    private float getLocationZ() {
        if (parentTransformer != null) {
            float parentLocationZ = parentTransformer.getLocationZ();
            if (parentLocationZ > LOCATION_Z_MIN_VALUE) {
                if (locationZ > LOCATION_Z_MIN_VALUE && parentLocationZ > LOCATION_Z_MIN_VALUE) {
                    return parentLocationZ + locationZ;
                }
                return parentLocationZ;
            }
        }
        return locationZ;
    }

    /**
     * Only a real change triggers update, so setting the same perspective again does no work.
     */
    private void setLocationZ(float locationZ) {
        if (this.locationZ != locationZ) {
            this.locationZ = locationZ;
            update();
        }
    }

    /**
     * Property for animating perspective. get reports the combined z of the chain in pixels, e.g.
     * z −10 reads as 720, while set writes only this transformer's own z.
     */
    public static final Property<CK3DTransformer, Float> PERSPECTIVE = new Property<CK3DTransformer, Float>(
        Float.class, "perspective") {
        @Override
        public void set(CK3DTransformer object, Float value) {
            object.setPerspective(value);
        }

        @Override
        public Float get(CK3DTransformer object) {
            return -location2Px(object.getLocationZ());
        }
    };

    /**
     * Positive pixels become a z location of −px/72, e.g. 720 px → −10; zero or negative falls
     * back to the minimum −400.
     */
    public void setPerspective(float px) {
        if (px > 0) {
            setLocationZ(-px2Location(px));
        } else {
            setLocationZ(LOCATION_Z_MIN_VALUE);
        }
    }

    /**
     * With no recorded start, reports this transformer's own z in pixels, e.g. locationZ −10 →
     * 720.
     */
    public float getPerspectiveStart() {
        return perspectiveStart == 0 ? location2Px(-locationZ) : perspectiveStart;
    }

    public void setPerspectiveStart(float px) {
        perspectiveStart = px;
        setPerspective(px);
    }

    /**
     * A leaf reports its own depth; a parent reports the closest depth gathered from its
     * descendant leaves.
     */
    public Distance getDistanceToCamera() {
        return isLeaf ? distance : childDistance;
    }

    /**
     * Setting the same pair again does nothing; a new pair recomputes the pixel centers through
     * initData.
     */
    public void setTransformOriginPercent(float transformOriginXPercent,
                                          float transformOriginYPercent) {
        if (this.transformOriginXPercent != transformOriginXPercent ||
            this.transformOriginYPercent != transformOriginYPercent) {
            this.transformOriginXPercent = transformOriginXPercent;
            this.transformOriginYPercent = transformOriginYPercent;
            initData();
        }
    }

    /**
     * Starts with a centered origin and location and the minimum z. isParentView is first guessed
     * from the child count, and checkIsParentView refines it later.
     */
    public CK3DTransformer(View view, CK3DTransformer parent) {
        camera = new Camera();
        cameraMatrix = new Matrix();
        invertMatrix = new Matrix();
        point = new float[2];
        lastX = 0;
        lastY = 0;
        lastInvertX = 0;
        lastInvertY = 0;
        locationX = 0;
        locationY = 0;
        locationZ = LOCATION_Z_MIN_VALUE;
        locationXPercent = 0.5f;
        locationYPercent = 0.5f;
        perspectiveStart = 0;
        centerX = 0;
        centerY = 0;
        transformOriginXPercent = 0.5f;
        transformOriginYPercent = 0.5f;
        matrix4f = new Matrix4f();
        transformMatrix = new Matrix4f();
        childDistance = new Distance();
        distance = new Distance();
        this.view = view;
        // Each draw appends the current cameraMatrix to the animation's transformation, so
        // recomputing the matrix and restarting anim is enough to redraw in the new 3D state.
        anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                t.getMatrix().postConcat(cameraMatrix);
            }
        };
        anim.setFillAfter(true);
        // A ViewGroup with more than one child, or with a single child that itself has children,
        // starts out treated as a parent.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 1) {
                isParentView = true;
            } else if (viewGroup.getChildCount() == 1) {
                View child = viewGroup.getChildAt(0);
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                    isParentView = true;
                }
            }
        }
        // The parent link has to be in place before initData, because initCoordinate may call
        // update, which reads parent locations and origins.
        setParentTransformer(parent);
        if (view instanceof CKContainerView) {
            ((CKContainerView) view).setCanChangeDrawingOrder(true);
        }
        initData();

        anim.setAnimationListener(new Animation.AnimationListener() {

            // Layer type in effect before the animation started, restored when it ends.
            int defaultLayerType = 0;

            @Override
            public void onAnimationStart(Animation animation) {
                if (isHardware) {
                    defaultLayerType = view.getLayerType();
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isHardware) {
                    view.setLayerType(defaultLayerType, null);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The touch slop is squared once here for use in transformMotionEvent.
        final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * A null parent leaves any earlier parent in place. For a CKPView, the parent's
     * childCameraMatrix becomes this transformer's matrix object, so the parent always inverts the
     * child's latest matrix.
     */
    public void setParentTransformer(CK3DTransformer parent) {
        if (parent == null) {
            return;
        }
        this.parentTransformer = parent;
        if (view instanceof CKPView) {
            this.parentTransformer.childCameraMatrix = cameraMatrix;
        }
    }

    /**
     * True when this transformer or any ancestor is in 3D style.
     */
    public boolean is3DStyle() {
        if (parentTransformer != null) {
            return parentTransformer.is3DStyle() || is3DStyle;
        }
        return is3DStyle;
    }

    public void setIs3DStyle(boolean is3DStyle) {
        if (this.is3DStyle != is3DStyle) {
            this.is3DStyle = is3DStyle;
            update();
        }
    }

    /**
     * Maps a touch from screen position back into the untransformed view. Only this transformer's
     * own flag is checked here, not its ancestors'. Once mapping applies, the result is a separate
     * event created with obtain.
     */
    public MotionEvent transformMotionEvent(MotionEvent ev) {
        if (!is3DStyle) {
            return ev;
        }
        MotionEvent transformedEvent = MotionEvent.obtain(ev);
        // The inverse is taken once per gesture. Leaves invert their own matrix and parents invert
        // the linked child's; with neither, the previous inverse stays.
        if (transformedEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isLeaf) {
                cameraMatrix.invert(invertMatrix);
            } else if (childCameraMatrix != null) {
                childCameraMatrix.invert(invertMatrix);
            }
            lastX = transformedEvent.getX();
            lastY = transformedEvent.getY();
        }
        point[0] = transformedEvent.getX();
        point[1] = transformedEvent.getY();
        invertMatrix.mapPoints(point);
        if (transformedEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastInvertX = point[0];
            lastInvertY = point[1];
        } else if (transformedEvent.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int)(transformedEvent.getX() - lastX);
            int dy = (int)(transformedEvent.getY() - lastY);
            if (dx * dx + dy * dy < touchSlopSquare) {
                point[0] = lastInvertX;
                point[1] = lastInvertY;
            }
        }
        transformedEvent.setLocation(point[0], point[1]);
        return transformedEvent;
    }

    /**
     * Inherits the parent's origin only while both own percents are still 0.5, so setting either
     * axis stops inheritance for both.
     */
    private float getTransformOriginXPercent() {
        float percent = transformOriginXPercent;
        if (percent == 0.5f && transformOriginYPercent == 0.5f) {
            if (parentTransformer != null) {
                percent = parentTransformer.getTransformOriginXPercent();
            }
        }
        return percent;
    }

    private float getTransformOriginYPercent() {
        float percent = transformOriginYPercent;
        if (transformOriginXPercent == 0.5f && percent == 0.5f) {
            if (parentTransformer != null) {
                percent = parentTransformer.getTransformOriginYPercent();
            }
        }
        return percent;
    }

    /**
     * initCoordinate needs measured sizes, so before measurement the work is deferred with
     * view.post.
     */
    private void initData() {
        if (view.getMeasuredWidth() > 0) {
            initCoordinate();
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    initCoordinate();
                }
            });
        }
    }

    public boolean isParent() {
        // A transformer counts as a parent when it is not a leaf or when it has transformer
        // children.
        return !isLeaf || isParentView;
    }

    public View getView() {
        return view;
    }

    /**
     * Example: width 200 with origin 0.5 gives centerX 100, and locationXPercent 1 with width 144
     * gives locationX 72/72 = 1. Y is negated, as is done for every camera y value in this class.
     */
    private void initCoordinate() {
        centerX = view.getMeasuredWidth() * transformOriginXPercent;
        centerY = view.getMeasuredHeight() * transformOriginYPercent;
        locationX = px2Location(view.getMeasuredWidth() * (locationXPercent - 0.5f));
        locationY = -px2Location(view.getMeasuredHeight() * (locationYPercent - 0.5f));
        // Enables update; before this point update returns at once.
        canDraw = true;
        // A level reset requested before measurement is carried out now.
        if (isNeedResetLevel) {
            isNeedResetLevel = false;
            updateNodeLevel();
        }
        update();
    }

    public void updateState() {
        checkIsParentView();
        update();
    }

    private void update() {
        update(false);
    }

    /**
     * Hidden or unmeasured views are skipped together with their children, since updateChild is
     * reached only past this check.
     */
    private void update(boolean isFillStart) {
        if (!canDraw || view.getVisibility() != View.VISIBLE) {
            return;
        }
        transform(isFillStart);
        if (isLeaf) {
            if (view.getParent() instanceof ViewGroup) {
                int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                // Leaves are shifted along z in matrix4f by their index in the parent, so siblings
                // get distinct depths; e.g. the third child gets a z offset of 2.
                translateMatrix4f(0, 0, index, transformMatrix, matrix4f);
            }
            setLayerInfo();
        }
        view.startAnimation(anim);
        updateChild();
        if (CKEnvironment.isShowDebugLog) {
            CKLogUtil.v(TAG, "update():  " + getPropertyString());
        }
    }

    /**
     * Sums, up the ancestor chain, the pixel gap between each parent's center and this view's
     * center. For example, parent width 300, view width 100 and left 50 give 150 − 50 − 50 = 50
     * px, about 0.69 units, plus the parent's own offset.
     */
    private float centerLocationOffsetX() {
        if (parentTransformer != null) {
            float px = parentTransformer.view.getWidth() / 2f - view.getWidth() / 2f - view.getLeft();
            return px2Location(px) + parentTransformer.centerLocationOffsetX();
        }
        return 0;
    }

    private float centerLocationOffsetY() {
        if (parentTransformer != null) {
            float px = parentTransformer.view.getHeight() / 2f - view.getHeight() / 2f - view.getTop();
            return px2Location(px) + parentTransformer.centerLocationOffsetY();
        }
        return 0;
    }

    /**
     * Only leaves place the camera and apply commands; other transformers read the camera in its
     * saved state. The save/restore pair keeps commands from piling up across updates.
     */
    private void transform(boolean isFillStart) {
        camera.save();
        float x = 0, y = 0;
        if (isLeaf) {
            x = getLocationX() + px2Location(view.getWidth() / 2f - centerX) + centerLocationOffsetX();
            y = getLocationY() - px2Location(view.getHeight() / 2f - centerY) - centerLocationOffsetY();
            camera.setLocation(x, y, getLocationZ());
        }

        if (isLeaf) {
            matrix4f.loadIdentity();
            proceedCommands(camera, transformMatrix, matrix4f, isFillStart);
        }

        camera.getMatrix(cameraMatrix);
        camera.restore();
        // Pivots the matrix around the transform origin, then adds back the camera's x and y
        // location in pixels, with y negated.
        cameraMatrix.preTranslate(-centerX, -centerY);
        cameraMatrix.postTranslate(centerX + location2Px(x), centerY - location2Px(y));
    }

    /**
     * Non-leaf ancestors apply their commands first, recursively from the top, so a leaf composes
     * its parents' transforms before its own into the same camera and matrix4f.
     */
    private void proceedCommands(Camera camera, Matrix4f tempMatrix, Matrix4f mat, boolean isFillStart) {
        if (parentTransformer != null && !parentTransformer.isLeaf) {
            parentTransformer.proceedCommands(camera, tempMatrix, mat, isFillStart);
        }
        CK3DTransformCommands commands = isFillStart ? fillStartCommands : this.transformCommands;
        if (commands == null || commands.isEmpty()) {
            return;
        }
        // Before the animator's first evaluate, ordinary commands are ignored, while fill-start
        // commands still apply.
        if (!animationStarted && !isFillStart) {
            return;
        }

        // For a parent view, rotations pivot at the transform origin instead of the center: origin
        // 0 on width 200 gives offsetX = 200 × 0.5 = 100. Leaves keep zero offsets.
        final float centerOffsetX = 0.5f - getTransformOriginXPercent();
        final float centerOffsetY = 0.5f - getTransformOriginYPercent();
        float offsetX = 0, offsetY = 0;
        if (isParentView) {
            offsetX += view.getWidth() * centerOffsetX;
            offsetY += view.getHeight() * centerOffsetY;
        }

        // Linear interpolation: from 0 to 90 at fraction 0.25 gives 22.5, and fill start uses the
        // end value.
        float fraction = isFillStart ? 1f : commands.getFraction();
        for (CK3DTransformCommands.Command command : commands.getCommands()) {
            float value = command.fromValue + (command.toValue - command.fromValue) * fraction;
            // transform type 1: rotate
            if (command.transformType == CK3DTransformCommands.TRANSFORM_TYPE_ROTATE) {
                float rotateX = 0, rotateY = 0, rotateZ = 0;
                // The default axis and the z axis both rotate around z.
                switch (command.axis) {
                    case CK3DTransformCommands.AXIS_DEFAULT:
                        rotateZ = value;
                        break;
                    case CK3DTransformCommands.AXIS_X:
                        rotateX = value;
                        break;
                    case CK3DTransformCommands.AXIS_Y:
                        rotateY = value;
                        break;
                    case CK3DTransformCommands.AXIS_Z:
                        rotateZ = value;
                        break;
                }
                // Camera calls flip y, and z for rotation, while matrix4f receives the plain
                // values, keeping both in step with opposite axis directions.
                camera.translate(-offsetX, offsetY, 0);
                translateMatrix4f(-offsetX, -offsetY, 0, tempMatrix, mat);
                camera.rotate(rotateX, rotateY, -rotateZ);
                camera.translate(offsetX, -offsetY, 0);
                // matrix4f rotates by value around an axis built from 0/1 flags; a zero value
                // leaves every flag 0.
                rotateMatrix4f(value, (rotateX == 0 ? 0 : 1), (rotateY == 0 ? 0 : 1), (rotateZ == 0 ? 0 : 1), tempMatrix, mat);
                translateMatrix4f(offsetX, offsetY, 0, tempMatrix, mat);
                // A rotation marks this depth for ordering by full distance to the camera, subject
                // to the 50 px check in setLayerInfo.
                distance.useDistanceToCamera = true;
            } else if (command.transformType == CK3DTransformCommands.TRANSFORM_TYPE_TRANSLATE) {
                // transform type 2: translate
                float translateX = 0, translateY = 0, translateZ = 0;
                switch (command.axis) {
                    case CK3DTransformCommands.AXIS_X:
                        camera.translate(value, 0, 0);
                        translateX = value;
                        break;
                    case CK3DTransformCommands.AXIS_Y:
                        camera.translate(0, -value, 0);
                        translateY = value;
                        break;
                    case CK3DTransformCommands.AXIS_Z:
                        // Positive z moves the camera negatively, as y does above.
                        camera.translate(0, 0, -value);
                        translateZ = value;
                        break;
                    case CK3DTransformCommands.AXIS_DEFAULT:
                        // The default axis translates x and y by the same amount.
                        camera.translate(value, -value, 0);
                        translateX = value;
                        translateY = value;
                        break;
                }
                translateMatrix4f(translateX, translateY, translateZ, tempMatrix, mat);
            }
        }
    }

    /**
     * Multiplying into mat appends each step in the order the commands run.
     */
    private void rotateMatrix4f(float value, float x, float y, float z, Matrix4f tempMatrix, Matrix4f mat) {
        tempMatrix.loadIdentity();
        tempMatrix.loadRotate(fixRotate(value), x, y, z);
        mat.multiply(tempMatrix);
    }

    private void translateMatrix4f(float x, float y, float z, Matrix4f tempMatrix, Matrix4f mat) {
        tempMatrix.loadIdentity();
        tempMatrix.loadTranslate(x, y, z);
        mat.multiply(tempMatrix);
    }

    /**
     * Odd multiples of 90° are moved by one degree, e.g. 90 → 89 and −90 → −91, while 0 and 180
     * stay. Only matrix4f uses this, not the camera.
     */
    private float fixRotate(float value) {
        if (value % 90 == 0 && value % 180 != 0) {
            value -= 1;
        }
        return value;
    }

    /**
     * Built only when debug logging is on; it assumes the view has a ViewGroup parent.
     */
    private String getPropertyString() {
        return "isParentView=" + isParentView + ", isLeaf=" + isLeaf + ", centerX" + centerX + ", centerY" + centerY +
            ", locationX=" + locationX + ", locationY=" + locationY + ", locationZ=" + getLocationZ() +
            ", transformOriginXPercent=" + getTransformOriginXPercent() + ", transformOriginYPercent=" + getTransformOriginYPercent() +
            ", is3DStyle=" + is3DStyle() +
            ", distanceToZ=" + distance.distanceZ + ", distanceToCamera=" + distance.distanceToCamera +
            ", index=" + ((ViewGroup) view.getParent()).indexOfChild(view) +
            ", command=" + transformCommands.getCommands().toString();
    }

    /**
     * Children recompute after this view, so they pick up its current location, origin and
     * commands through the parent chain.
     */
    private void updateChild() {
        if (!isParentView) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CK3DTransformer childTransformer = get3DTransformer(viewGroup.getChildAt(i));
            if (childTransformer != null) {
                childTransformer.update();
            }
        }
    }

    /**
     * Transformers are found through the view tag; a view without a CKViewTag has none.
     */
    public static CK3DTransformer get3DTransformer(View view) {
        Object tag = view.getTag();
        if (tag instanceof CKViewTag) {
            return ((CKViewTag) tag).get3DTransformer();
        }
        return null;
    }

    /**
     * Elements 12–14 of matrix4f hold its translation, i.e. where the command chain moved the
     * leaf, and z is negated to match the camera depth sign.
     */
    private void setLayerInfo() {
        float[] finalFloats = matrix4f.getArray();
        float objReflectViewLocationX = finalFloats[12];
        float objReflectViewLocationY = finalFloats[13];
        float objReflectViewLocationZ = -finalFloats[14];

        // Same camera x and y as in transform, converted back to pixels with y flipped to the
        // matrix4f convention.
        float viewX = getLocationX() + px2Location(view.getWidth() / 2f - centerX) + centerLocationOffsetX();
        float viewY = getLocationY() - px2Location(view.getHeight() / 2f - centerY) - centerLocationOffsetY();
        float locationZ = getLocationZ();
        viewX = location2Px(viewX);
        viewY = -location2Px(viewY);
        locationZ = location2Px(locationZ);

        float xSpace = objReflectViewLocationX - viewX;
        float ySpace = objReflectViewLocationY - viewY;
        float zSpace = objReflectViewLocationZ - locationZ;
        float distanceToCamera = (float)Math.sqrt(xSpace * xSpace + ySpace * ySpace + zSpace * zSpace);
        // Camera-distance ordering stays on only if a rotation requested it and the previous z gap
        // exceeds 50 px in size; otherwise ordering uses the z gap.
        distance.setDistance(zSpace, distanceToCamera,
            distance.useDistanceToCamera && Math.abs(getDistanceToCamera().distanceZ) > 50);
        // CKPView leaves do not report their depth to ancestors.
        if (!(view instanceof CKPView)) {
            setDistanceToCamera(distance, view);
        }
    }

    /**
     * Walks up the ancestors, each keeping the closest descendant depth. A record is replaced when
     * the new one is closer, comes from the same view, or nothing was recorded yet. Each level
     * compares against the leaf's own distance.
     */
    private void setDistanceToCamera(Distance distance, View distanceView) {
        if (parentTransformer == null) {
            return;
        }
        if (distance.isCloserThan(parentTransformer.childDistance) > 0 ||
            distanceView == parentTransformer.distanceView ||
            !parentTransformer.childDistance.isInitialed) {
            parentTransformer.childDistance.setDistance(distance);
            parentTransformer.distanceView = distanceView;
        }
        parentTransformer.setDistanceToCamera(distance, distanceView);
    }

    /**
     * Called each animator frame. The end-value commands become this transformer's commands and
     * are returned as the evaluated value, carrying the fraction.
     */
    @Override
    public CK3DTransformCommands evaluate(float fraction, CK3DTransformCommands startValue, CK3DTransformCommands endValue) {
        transformCommands = endValue;
        animationStarted = true;
        // At the end of a run without fill-end, restore is called on the commands before the final
        // update.
        if (fraction == 1.0f && !endValue.isFillEnd()) {
            transformCommands.restore();
        }
        // A pending level reset runs here, but the flag clears only once the view is measured, so
        // before that it repeats every frame.
        if (isNeedResetLevel) {
            if (canDraw) {
                isNeedResetLevel = false;
            }
            updateNodeLevel();
        }
        endValue.setFraction(fraction);
        update();
        return endValue;
    }

    /**
     * Reclassifies from the root, then draws the given commands at full fraction, whether or not
     * an animation has started.
     */
    public void fillStart(CK3DTransformCommands filledCommands) {
        updateNodeLevel();
        this.fillStartCommands = filledCommands;
        update(true);
    }

    /**
     * Classification always starts at the root, so the whole tree is rechecked.
     */
    private void updateNodeLevel() {
        CK3DTransformer root = this;
        while (root.parentTransformer != null) {
            root = root.parentTransformer;
        }
        root.checkIsParentView();
    }

    /**
     * Classifies the subtree bottom-up and returns true when it holds a parent or container with
     * commands. That result also becomes isParentView.
     */
    private boolean checkIsParentView() {
        boolean result = false;
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            boolean hasLeaf = false;
            for (int i = 0; i < childCount; i++) {
                CK3DTransformer childTransformer = get3DTransformer(((ViewGroup) view).getChildAt(i));
                if (childTransformer != null) {
                    result |= childTransformer.checkIsParentView();
                    if (childTransformer.isLeaf) {
                        hasLeaf = true;
                    }
                }
            }
            // If any child is a leaf, every sibling with a transformer becomes a leaf too.
            if (hasLeaf) {
                for (int i = 0; i < childCount; i++) {
                    CK3DTransformer childTransformer = get3DTransformer(((ViewGroup) view).getChildAt(i));
                    if (childTransformer != null) {
                        childTransformer.isLeaf = true;
                    }
                }
            }
        }
        isParentView = result;
        // With commands, a transformer whose subtree reported true becomes a parent; otherwise a
        // container view becomes a leaf and reports true upward.
        if (!transformCommands.isEmpty()) {
            if (result) {
                isParentView = true;
                isLeaf = false;
            } else if (view instanceof CKContainerView)  {
                isLeaf = true;
                isParentView = false;
                result = true;
            }
        }
        // A measured, non-leaf container with commands whose first child is a CKPView without a
        // transformer binds one to that child as a leaf, copying this transformer's locations.
        if (!isLeaf && !transformCommands.isEmpty() &&
            view instanceof CKContainerView && view.getWidth() > 0 &&
            ((CKContainerView)view).getChildCount() > 0 && ((CKContainerView)view).getChildAt(0) instanceof CKPView &&
            get3DTransformer(((CKContainerView)view).getChildAt(0)) == null) {
            CK3DTransformer leafTransformer = CKComponentFactory.bind3DTransformer(((CKContainerView)view).getChildAt(0), this);
            leafTransformer.isLeaf = true;
            leafTransformer.isParentView = false;
            leafTransformer.locationX = locationX;
            leafTransformer.locationY = locationY;
            leafTransformer.locationZ = locationZ;
        }
        if (canDraw) {
            isNeedResetLevel = false;
        }
        // Hardware layers are used only for leaves whose parent holds more than two children.
        isHardware = !isParentView &&
            isLeaf &&
            view.getParent() != null && ((ViewGroup) view.getParent()).getChildCount() > 2;
        return result;
    }

    public void resetNodeLevel() {
        isNeedResetLevel = true;
    }

    /**
     * 72 px per location unit, e.g. −10 → −720; px2Location is the inverse.
     */
    private static float location2Px(float location) {
        return location * 72;
    }

    private static float px2Location(float px) {
        return px / 72;
    }

    /**
     * Depth record used to order leaves against each other; isCloserThan is positive when this
     * record is the closer one.
     */
    public static class Distance {
        boolean isInitialed = false;
        boolean useDistanceToCamera;
        private float distanceZ; // 与Z轴的距离
        private float distanceToCamera; // 最外层嵌套视图与相机的距离

        public void setDistance(Distance distance) {
            setDistance(distance.distanceZ, distance.distanceToCamera, distance.useDistanceToCamera);
        }

        public void setDistance(float distanceZ, float distanceToCamera, boolean useDistanceToCamera) {
            this.distanceZ = distanceZ;
            this.distanceToCamera = distanceToCamera;
            this.useDistanceToCamera = useDistanceToCamera;
            isInitialed = true;
        }

        /**
         * If either side uses camera distance, the smaller distanceToCamera wins, so 300 against
         * 500 gives a positive result for the 300 side. Otherwise the smaller distanceZ wins and
         * distanceToCamera breaks ties; 0 means equal.
         */
        public int isCloserThan(Distance another) {
            if (useDistanceToCamera || another.useDistanceToCamera) {
                return Float.compare(another.distanceToCamera, distanceToCamera);
            }
            if (distanceZ > another.distanceZ) {
                return -1;
            } else if (distanceZ < another.distanceZ) {
                return 1;
            } else if (distanceToCamera > another.distanceToCamera) {
                return -1;
            } else if (distanceToCamera < another.distanceToCamera) {
                return 1;
            }
            return 0;
        }

        /**
         * Compares only the two distances and ignores both flags.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Distance distance = (Distance)o;

            return Float.compare(distance.distanceZ, distanceZ) == 0 &&
                Float.compare(distance.distanceToCamera, distanceToCamera) == 0;

        }
    }
}
