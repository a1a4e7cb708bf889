/*
 * Turns JSON animation descriptions into Android Animators for one view, or into axis commands on
 * the view's 3D transformer when that transformer is in 3D style. parseAnimation reads the timing
 * fields, derives two flags that control end-of-animation behaviour, and then dispatches on the
 * config type. Each branch builds its animators through parseFloatAnimator or a custom
 * ObjectAnimator. Duration, delay and, in transform mode, the interpolator are applied last. State
 * is shared through the view's CKViewTag transformer, the container adapter's last animator frame,
 * and the view's transition name, which holds comma-separated tokens. getReverseJsonArray rewrites
 * a list of descriptions so the sequence can run backwards.
 */
package com.dalvebex.cube.cubecore.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.component.animation.HeightProperty;
import com.dalvebex.cube.cubecore.component.animation.WidthProperty;
import com.dalvebex.cube.cubecore.component.animation.threedimens.CK3DTransformCommands;
import com.dalvebex.cube.cubecore.component.animation.threedimens.CK3DTransformer;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.widget.CKViewTag;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

public class CKAnimationServer {

    // 空动画
    public static final int ANIMATION_TYPE_NONE = -1;
    // 位移动画
    public static final int ANIMATION_TYPE_TRANSLATE = 0;
    // 大小变化动画
    public static final int ANIMATION_TYPE_SIZE = 1;
    // 缩放动画
    public static final int ANIMATION_TYPE_SCALE = 2;
    // 透明度动画
    public static final int ANIMATION_TYPE_ALPHA = 3;
    // 颜色动画
    public static final int ANIMATION_TYPE_COLOR = 4;
    // 旋转动画
    public static final int ANIMATION_TYPE_ROTATION = 5;
    // 矩阵变化动画
    public static final int ANIMATION_TYPE_MATRIX = 6;
    // 歪斜
    public static final int ANIMATION_TYPE_SKEW = 7;
    // 透视
    public static final int ANIMATION_TYPE_PERSPECTIVE = 8;

    // 转换模式：转换
    public static final int ANIMATION_MODE_TRANSFORM = -1;
    // 转换模式：动画
    public static final int ANIMATION_MODE_ANIMATION = 0;

    public static final int ANIMATION_CB_TYPE_START = 4;
    public static final int ANIMATION_CB_TYPE_DEFAULT = 0;
    public static final int ANIMATION_CB_TYPE_END = 2;

    // 动画插值器
    public static final int ANIMATION_TIMEINGFUN_EASE = 0;
    public static final int ANIMATION_TIMEINGFUN_EASEIN = 1;
    public static final int ANIMATION_TIMEINGFUN_EASEOUT = 2;
    public static final int ANIMATION_TIMEINGFUN_EASEINOUT = 3;
    // A linear path
    public static final int ANIMATION_TIMEINGFUN_LINEAR = 4;
    // 贝塞尔曲线插值器
    public static final int ANIMATION_TIMEINGFUN_BEZIER = 5;

    // 动画方向: 默认
    public static final int ANIMATION_DRIECTION_DEFAULE = 0;
    // 动画方向: X
    public static final int ANIMATION_DRIECTION_X = 1;
    // 动画方向: Y
    public static final int ANIMATION_DRIECTION_Y = 2;
    // 动画方向: Z
    public static final int ANIMATION_DRIECTION_Z = 3;

    // 动画原子类型: 默认
    public static final int ANIMATION_STYLE_DEFAULT = -1;
    // 动画原子类型: 分组
    public static final int ANIMATION_STYLE_GROUP = 0;
    // 动画原子类型: 原子
    public static final int ANIMATION_STYLE_ATOM = 1;

    // Matrix动画的实现方式
    // Auto模式下，动画传X2\Y1值为0时用Animator实现，反之用CanvasMatrix实现
    // 0:auto 1: canvas 2: animator
    private static final int MATRIX_PARSER_AUTO = 0;
    private static final int MATIRX_PARSER_ANIMATOR = 2;
    private static final int MATRIX_PARSER_CANVAS = 1;
    /**
     * Holds 0 (MATRIX_PARSER_AUTO) by Java default because it has no initializer here. The matrix
     * branch of parseAnimation reads it to choose between the canvas-matrix path and the
     * decomposed-animator path.
     */
    private static int sMatrixParser;

    public static final int ANIMATION_FILL_MODE_DEFAULT = 0;
    public static final int ANIMATION_FILL_MODE_FORWARDS = 1;
    public static final int ANIMATION_FILL_MODE_BACKWARDS = 2;
    public static final int ANIMATION_FILL_MODE_BOTH = 3;

    /**
     * These tokens are appended to a view's transition name by setTransitionName, so the name
     * records which kinds of animation have touched the view.
     */
    public static final String ANIMATION_TRANSITIONNAME_ALPHA = "CK_ANIM_ALPHA";
    public static final String ANIMATION_TRANSITIONNAME_BACKGROUNDCOLOR = "CK_ANIM_BACKGROUNDCOLOR";
    /**
     * Interpolates in arctangent space: it converts both endpoints with atan and then blends
     * linearly, so the values it produces are angles, not the raw inputs. For example, start 0 and
     * end 1 give atan values 0 and about 0.785, so fraction 0.5 yields about 0.393.
     */
    private static FloatEvaluator tanEvaluator = new FloatEvaluator() {
        @Override
        public Float evaluate(float fraction, Number startValue, Number endValue) {
            double st = Math.atan(startValue.floatValue());
            double et = Math.atan(endValue.floatValue());
            return (float) ((et - st) * fraction + st);
        }
    };

    /**
     * Exposes the background colour as an int property for ObjectAnimator. get returns 0 whenever
     * the background is not a ColorDrawable, including when there is no background, so an animator
     * that reads its start value gets transparent black in that case.
     */
    private static Property<View, Integer> BACKGROUND_COLOR_PROPERTY = new Property<View, Integer>(Integer.class, "backgroundColor") {
        @Override
        public Integer get(View object) {
            if (object.getBackground() instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) object.getBackground();
                return colorDrawable.getColor();
            } else {
                return 0;
            }
        }

        @Override
        public void set(View object, Integer value) {
            object.setBackgroundColor(value);
        }
    };

    /**
     * JSON convenience overload that reads the same key from both objects. fastjson's
     * getFloatValue yields 0 for a missing key, so an absent coordinate animates from or to 0.
     */
    private static Animator parseFloatAnimator(View view, Property property, String key, boolean ignoreBegin, JSONObject fromJson, JSONObject toJson, boolean needReserClient, boolean needForckPause) {
        return parseFloatAnimator(view, property, ignoreBegin, fromJson.getFloatValue(key), toJson.getFloatValue(key), needReserClient, needForckPause);
    }

    /**
     * Builds a float ObjectAnimator for one property. Optionally it jumps the target to the end
     * value at once (needReserClient), and unless needForckPause is set it restores the captured
     * pre-build value when the animation ends. The target is typed Object so the same helper can
     * drive both Views and the CK3DTransformer perspective property.
     */
    private static Animator parseFloatAnimator(final Object view, final Property property, boolean ignoreBegin, float fromValue, float toValue, boolean needReserClient, boolean needForckPause) {
        // With ignoreBegin only the end value is given, so ObjectAnimator reads the current
        // property value as the start when the animation begins.
        final ObjectAnimator objectAnimator = ignoreBegin ?
                ObjectAnimator.ofFloat(view, property, new float[]{toValue}) : ObjectAnimator.ofFloat(view, property, new float[]{fromValue, toValue});
        // The alpha token is written to the transition name here, so callers can tell that the
        // view's alpha is being held at the target value.
        if (needReserClient) {
            if (property == View.ALPHA) {
                setTransitionName((View) view, ANIMATION_TRANSITIONNAME_ALPHA);
            }
        }
        // Sets the property to the final value at build time, so the view already shows the end
        // state even before the animator runs.
        if (needReserClient) {
            //keep on the last state
            property.set(view, toValue);
        }

        // A false flag means the animation must not leave its effect behind: the listener puts the
        // property back once the animation ends.
        if (!needForckPause) {
            // Captured after the optional jump above. needReserClient needs groupStep 0, which
            // always makes the caller's force flag true, so the two never combine here and this is
            // the value from before the animation was built.
            final Object initValue = property.get(view);
            // A weak reference keeps the listener from holding the view alive after it is gone. If
            // the view has been collected, the restore is skipped.
            final WeakReference<Object> viewReference = new WeakReference<>(view);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Object refView = viewReference.get();
                    if (refView != null) {
                        property.set(refView, initValue);
                    }
                }
            });
        }

        return objectAnimator;
    }

    /**
     * Builds the animators for one JSON animation entry. Values are read from config.data.config
     * (direction, ignoreBegin, duration, delay, groupStep, option, bezier) and from config.data
     * (the from/to values), and the top-level startTime is added to the delay. The returned list
     * is empty when a branch only emits 3D commands or does not apply. In 3D mode the caller must
     * run the commands, whose duration and delay are set at the end. Time fields are seconds in
     * strings and parsed with Float.parseFloat, so a missing or non-numeric value throws.
     */
    public static ArrayList<Animator> parseAnimation(JSONObject animatorInfo, View view, int animationType, double transformOriginPercentX, double transformOriginPercentY, CK3DTransformCommands commands, int mode, boolean reserveClient) {
        CKLogUtil.d("CKAnimationServer", "View: " + view.hashCode() + " " + animatorInfo.toString());
        CKLogUtil.d("CKAnimationServer", "TranslationX：" + view.getTranslationX() + " TranslationY: " + view.getTranslationY() + " scaleX : " + view.getScaleX() + " scaleY: " + view.getScaleY() + " rotation: " + view.getRotation() + " rotationX: " + view.getRotationX() + " rotationY: " + view.getRotationY());
        String startTimeStr = animatorInfo.getString("startTime");
        // The seconds are converted to milliseconds and truncated, for example "0.5" becomes 500.
        long startTime = (long) (Float.parseFloat(startTimeStr) * 1000);
        JSONObject configObj = animatorInfo.getJSONObject("config");
        int type = configObj.getInteger("type");
        JSONObject dataObj = configObj.getJSONObject("data");
        JSONObject dataConfigObj = dataObj.getJSONObject("config");
        boolean ignoreBegin = dataConfigObj.getBooleanValue("ignoreBegin");
        final ArrayList<Animator> animatorList = new ArrayList<>();
        int direction = dataConfigObj.getIntValue("direction");
        JSONObject bezierObj = dataConfigObj.getJSONObject("bezier");
        // groupStep is read as a string and parsed. Its value decides both flags computed below.
        float groupStep = Float.parseFloat(dataConfigObj.getString("groupStep"));
        // 使用view自身的pivotX和pivotY
        float pivotX = view.getPivotX();
        float pivotY = view.getPivotY();
        CK3DTransformer transformer = null;
        // The transform origin is pushed into the tag's transformer before any command is added,
        // so 3D commands built below use it.
        if (view.getTag() instanceof CKViewTag) {
            CKViewTag viewTag = (CKViewTag) view.getTag();
            transformer = viewTag.get3DTransformer();
            if (transformer != null) {
                transformer.setTransformOriginPercent((float) transformOriginPercentX, (float) transformOriginPercentY);
            }
        }
        // 3D commands are used only when all three hold: a transformer exists, it reports 3D
        // style, and the caller passed a command list. Otherwise the ordinary View property
        // animators are used.
        boolean is3DTransformer = (transformer != null && transformer.is3DStyle() && commands != null);
        // For example, duration "0.3" gives 300 ms. A delay of "0.2" with startTime "0.5" gives
        // delayMs 200 + 500 = 700.
        float duration = Float.parseFloat(dataConfigObj.getString("duration")) * 1000;
        long durationMs = (long) duration;
        float delay = Float.parseFloat(dataConfigObj.getString("delay")) * 1000;
        long delayMs = (long) delay + startTime;
        boolean needReserClient = false;
        // Jump-to-end only happens in animation mode with reserveClient, groupStep exactly 0, and
        // a scale or alpha animationType argument.
        if (mode == ANIMATION_MODE_ANIMATION && reserveClient && groupStep == 0 && (animationType == ANIMATION_TYPE_SCALE || animationType == ANIMATION_TYPE_ALPHA))  {
            needReserClient = true;
        } else {
            needReserClient = false;
        }
        boolean needForceContorl = false;
        // When this flag is true no restore listener is attached. It is false only in animation
        // mode with groupStep of at least 1, and only when the animationType argument is neither
        // size nor alpha. The switch below dispatches on the JSON type, while both flags use the
        // animationType argument.
        if (mode != ANIMATION_MODE_ANIMATION || groupStep < 1.0f || animationType == ANIMATION_TYPE_SIZE || animationType == ANIMATION_TYPE_ALPHA) {
            needForceContorl = true;
        } else {
            needForceContorl = false;
        }
        // 3D变换指令: 类型 2 为位移, 1 为旋转; 键 1/2/3 对应 x/y/z
        switch (type) {
            // Translation: moves the view by pointFrom to pointTo, with direction choosing the
            // axes.
            case ANIMATION_TYPE_TRANSLATE: {
                Object tag = view.getTag();
                if (tag instanceof CKViewTag) {
                    ((CKViewTag) tag).setFrameAnimation(view, true);
                }
                JSONObject pointFrom = dataObj.getJSONObject("pointFrom");
                JSONObject pointTo = dataObj.getJSONObject("pointTo");
                // In transform mode the target offset is stored on the container adapter's last
                // animator frame, alongside the animator.
                if (view != null && view instanceof CKContainerView && mode != ANIMATION_MODE_ANIMATION) {
                    ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().translationX = pointTo.getFloatValue("x");
                    ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().translationY = pointTo.getFloatValue("y");
                }
                // The default direction animates both x and y. In the non-3D path each axis gets
                // its own animator in the list.
                if (direction == ANIMATION_DRIECTION_DEFAULE) {
                    if (is3DTransformer) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_TRANSLATE, CK3DTransformCommands.AXIS_X, pointFrom.getFloatValue("x"), pointTo.getFloatValue("x"), ignoreBegin);
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_TRANSLATE, CK3DTransformCommands.AXIS_Y, pointFrom.getFloatValue("y"), pointTo.getFloatValue("y"), ignoreBegin);
                    } else {
                        animatorList.add(parseFloatAnimator(view, View.TRANSLATION_X, "x", ignoreBegin, pointFrom, pointTo, needReserClient, needForceContorl));
                        animatorList.add(parseFloatAnimator(view, View.TRANSLATION_Y, "y", ignoreBegin, pointFrom, pointTo, needReserClient, needForceContorl));
                    }
                } else if (direction == ANIMATION_DRIECTION_X) {
                    if (is3DTransformer) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_TRANSLATE, CK3DTransformCommands.AXIS_X, pointFrom.getFloatValue("x"), pointTo.getFloatValue("x"), ignoreBegin);
                    } else {
                        animatorList.add(parseFloatAnimator(view, View.TRANSLATION_X, "x", ignoreBegin, pointFrom, pointTo, needReserClient, needForceContorl));
                    }
                } else if (direction == ANIMATION_DRIECTION_Y) {
                    if (is3DTransformer) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_TRANSLATE, CK3DTransformCommands.AXIS_Y, pointFrom.getFloatValue("y"), pointTo.getFloatValue("y"), ignoreBegin);
                    } else {
                        animatorList.add(parseFloatAnimator(view, View.TRANSLATION_Y, "y", ignoreBegin, pointFrom, pointTo, needReserClient, needForceContorl));
                    }
                } else if (direction == ANIMATION_DRIECTION_Z) {
                    // Z translation exists only as a 3D command. Without a 3D transformer,
                    // direction Z adds nothing to the list.
                    if (is3DTransformer) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_TRANSLATE, CK3DTransformCommands.AXIS_Z, pointFrom.getFloatValue("z"), pointTo.getFloatValue("z"), ignoreBegin);
                    }
                }
                break;
            }
            // Size: animates layout width and height together in one animator, through the
            // WidthProperty and HeightProperty wrappers.
            case ANIMATION_TYPE_SIZE: {
                Object tag = view.getTag();
                if (tag instanceof CKViewTag) {
                    ((CKViewTag) tag).setFrameAnimation(view, true);
                }
                JSONObject sizeFrom = dataObj.getJSONObject("sizeFrom");
                JSONObject sizeTo = dataObj.getJSONObject("sizeTo");

                // A w or h of 0 or less falls back to the current layout size. For example,
                // sizeFrom {w:0,h:50} on a view whose layout params are 100×80 starts at 100×50.
                final int fromWidth = sizeFrom.getIntValue("w") > 0 ? sizeFrom.getIntValue("w") : view.getLayoutParams().width;
                final int fromHeight = sizeFrom.getIntValue("h") > 0 ? sizeFrom.getIntValue("h") : view.getLayoutParams().height;
                final int toWidth = sizeTo.getIntValue("w") > 0 ? sizeTo.getIntValue("w") : view.getLayoutParams().width;
                final int toHeight = sizeTo.getIntValue("h") > 0 ? sizeTo.getIntValue("h") : view.getLayoutParams().height;
                // With ignoreBegin the start is the current layout size, not the resolved from
                // values.
                ObjectAnimator sizeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofInt(new WidthProperty(view), ignoreBegin ? view.getLayoutParams().width : fromWidth, toWidth),
                        PropertyValuesHolder.ofInt(new HeightProperty(view), ignoreBegin ? view.getLayoutParams().height : fromHeight, toHeight)
                );
                animatorList.add(sizeAnimator);
                // Writes the from size into the layout params and calls setLayoutParams, so the
                // view is laid out at the start size before the animator runs.
                if (needReserClient) {
                    // apply the start size
                    view.getLayoutParams().width = fromWidth;
                    view.getLayoutParams().height = fromHeight;
                    view.setLayoutParams(view.getLayoutParams());
                }

                // At the end the listener returns the view to the resolved from size, not to
                // whatever size it had before the animation.
                if (!needForceContorl) {
                    final WeakReference<View> viewRef = new WeakReference<>(view);
                    sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            View refView = viewRef.get();
                            if (refView != null) {
                                refView.getLayoutParams().width = fromWidth;
                                refView.getLayoutParams().height = fromHeight;
                                refView.setLayoutParams(refView.getLayoutParams());
                            }
                        }
                    });
                }
                break;
            }
            // Scale: the same scaleFrom and scaleTo values drive X, Y, or both, depending on
            // direction. Other direction values add nothing.
            case ANIMATION_TYPE_SCALE: {
                Object tag = view.getTag();
                if (tag instanceof CKViewTag) {
                    ((CKViewTag) tag).setFrameAnimation(view, true);
                }
                float scaleFrom = dataObj.getFloatValue("scaleFrom");
                float scaleTo = dataObj.getFloatValue("scaleTo");
                // In transform mode, both scale axes on the last animator frame are set to the
                // target, whatever the direction.
                if (view != null && view instanceof CKContainerView && mode != ANIMATION_MODE_ANIMATION) {
                    ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().scaleX = scaleTo;
                    ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().scaleY = scaleTo;
                }
                if (direction == ANIMATION_DRIECTION_DEFAULE) {
                    animatorList.add(parseFloatAnimator(view, View.SCALE_X, ignoreBegin, scaleFrom, scaleTo, needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.SCALE_Y, ignoreBegin, scaleFrom, scaleTo, needReserClient, needForceContorl));
                } else if (direction == ANIMATION_DRIECTION_X) {
                    animatorList.add(parseFloatAnimator(view, View.SCALE_X, ignoreBegin, scaleFrom, scaleTo, needReserClient, needForceContorl));
                } else if (direction == ANIMATION_DRIECTION_Y) {
                    animatorList.add(parseFloatAnimator(view, View.SCALE_Y, ignoreBegin, scaleFrom, scaleTo, needReserClient, needForceContorl));
                }
                break;
            }
            // Alpha has no setFrameAnimation call on the tag, unlike the geometric cases.
            case ANIMATION_TYPE_ALPHA: {
                float alphaFrom = dataObj.getFloatValue("alphaFrom");
                float alphaTo = dataObj.getFloatValue("alphaTo");
                if (view instanceof CKContainerView && mode != ANIMATION_MODE_ANIMATION) {
                    ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().alpha = alphaTo;
                }
                final Animator objectAnimator = parseFloatAnimator(view, View.ALPHA, ignoreBegin, alphaFrom, alphaTo, needReserClient, needForceContorl);
                // The alpha token is also added to the transition name when the animation actually
                // starts, not only when jump-to-end is used.
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setTransitionName(view, ANIMATION_TRANSITIONNAME_ALPHA);
                    }
                });
                animatorList.add(objectAnimator);
                break;
            }
            // Colour: animates the background as ARGB through BACKGROUND_COLOR_PROPERTY. The
            // colour token goes into the transition name straight away.
            case ANIMATION_TYPE_COLOR: {
                setTransitionName(view, ANIMATION_TRANSITIONNAME_BACKGROUNDCOLOR);
                int colorFrom = dataObj.getIntValue("colorFrom");
                int colorTo = dataObj.getIntValue("colorTo");
                ObjectAnimator backgroundColorAnimator = ignoreBegin ?
                        ObjectAnimator.ofInt(view, BACKGROUND_COLOR_PROPERTY, new int[]{colorTo}) : ObjectAnimator.ofInt(view, BACKGROUND_COLOR_PROPERTY, new int[]{colorFrom, colorTo});
                // The start colour is applied at once, so even a single-value (ignoreBegin)
                // animator that reads its start from the property begins at colorFrom.
                view.setBackgroundColor(colorFrom);
                backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                animatorList.add(backgroundColorAnimator);
                // Same jump-to-end idea as parseFloatAnimator, but done directly because this
                // animator is int-based.
                if (needReserClient) {
                    //keep on the last state
                    view.setBackgroundColor(colorTo);
                }

                if (!needForceContorl) {
                    // View.setBackgroundColor leaves a ColorDrawable as the background, and the
                    // colour was just set to colorFrom. So initColor ends up as colorFrom, and the
                    // end listener restores the start colour.
                    int initColor = 0;
                    Drawable drawable = view.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        ColorDrawable colorDrawable = (ColorDrawable) drawable;
                        initColor = colorDrawable.getColor();
                    }

                    final WeakReference<View> viewRef = new WeakReference<>(view);
                    final int initColorInner = initColor;
                    backgroundColorAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            View refView = viewRef.get();
                            if (refView != null) {
                                refView.setBackgroundColor(initColorInner);
                            }
                        }
                    });
                }
                break;
            }
            // Rotation: each axis angle is the axis component times angle. For example, rotationTo
            // {x:0,y:0,z:1,angle:90} gives toRotationZ 90 and 0 for X and Y.
            case ANIMATION_TYPE_ROTATION: {
                Object tag = view.getTag();
                if (tag instanceof CKViewTag) {
                    ((CKViewTag) tag).setFrameAnimation(view, true);
                }
                JSONObject rotationFrom = dataObj.getJSONObject("rotationFrom");
                JSONObject rotationTo = dataObj.getJSONObject("rotationTo");
                float zRotationFrom = rotationFrom.getFloatValue("z");
                float xRotationFrom = rotationFrom.getFloatValue("x");
                float yRotationFrom = rotationFrom.getFloatValue("y");
                float angleFrom = rotationFrom.getFloatValue("angle");
                float zRotationTo = rotationTo.getFloatValue("z");
                float xRotationTo = rotationTo.getFloatValue("x");
                float yRotationTo = rotationTo.getFloatValue("y");
                float angleTo = rotationTo.getFloatValue("angle");
                float fromRotationX = xRotationFrom * angleFrom;
                float fromRotationY = yRotationFrom * angleFrom;
                float fromRotationZ = zRotationFrom * angleFrom;
                float toRotationX = xRotationTo * angleTo;
                float toRotationY = yRotationTo * angleTo;
                float toRotationZ = zRotationTo * angleTo;
                // In 3D mode an explicit X or Y direction emits only that axis. Default and Z both
                // emit Z only.
                if (is3DTransformer) {
                    if (direction == ANIMATION_DRIECTION_X) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_ROTATE, CK3DTransformCommands.AXIS_X, fromRotationX, toRotationX, ignoreBegin);
                    }
                    if (direction == ANIMATION_DRIECTION_Y) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_ROTATE, CK3DTransformCommands.AXIS_Y, fromRotationY, toRotationY, ignoreBegin);
                    }
                    if (direction == ANIMATION_DRIECTION_Z || direction == ANIMATION_DRIECTION_DEFAULE) {
                        commands.addCommand(CK3DTransformCommands.TRANSFORM_TYPE_ROTATE, CK3DTransformCommands.AXIS_Z, fromRotationZ, toRotationZ, ignoreBegin);
                    }
                } else {
                    // In transform mode the frame records the view's current rotation values, read
                    // before any animator runs, not the targets.
                    if (view instanceof CKContainerView && mode != ANIMATION_MODE_ANIMATION) {
                        ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().rotation = view.getRotation();
                        ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().rotationX = view.getRotationX();
                        ((CKComponentAdapter) ((CKContainerView) view).getAdapter(0)).getLastAnimatorFrame().rotationY = view.getRotationY();
                    }
                    // In the non-3D path the default direction animates all three axes. The view's
                    // ROTATION property plays the Z role.
                    if (direction == ANIMATION_DRIECTION_X || direction == ANIMATION_DRIECTION_DEFAULE) {
                        animatorList.add(parseFloatAnimator(view, View.ROTATION_X, ignoreBegin, fromRotationX, toRotationX, needReserClient, needForceContorl));
                    }
                    if (direction == ANIMATION_DRIECTION_Y || direction == ANIMATION_DRIECTION_DEFAULE) {
                        animatorList.add(parseFloatAnimator(view, View.ROTATION_Y, ignoreBegin, fromRotationY, toRotationY, needReserClient, needForceContorl));
                    }
                    if (direction == ANIMATION_DRIECTION_Z || direction == ANIMATION_DRIECTION_DEFAULE) {
                        animatorList.add(parseFloatAnimator(view, View.ROTATION, ignoreBegin, fromRotationZ, toRotationZ, needReserClient, needForceContorl));
                    }
                }
                break;
            }
            // Matrix: either animates a full 2D matrix on the adapter, for the canvas path, or
            // decomposes 4×4 matrices into translation, rotation, scale and skew animators.
            case ANIMATION_TYPE_MATRIX: {
                Object tag = view.getTag();
                if (tag instanceof CKViewTag) {
                    ((CKViewTag) tag).setFrameAnimation(view, true);
                }
                final JSONObject matrixFrom = dataObj.getJSONObject("matrixFrom");
                final JSONObject matrixTo = dataObj.getJSONObject("matrixTo");
                // When both matrices are missing nothing is built. The shared timing code still
                // runs on an empty list.
                if (matrixFrom == null && matrixTo == null) {
                    break;
                }
                boolean needMatrix = false;
                CKComponentAdapter adapter = null;
                if (view instanceof ICKComponentProtocolInternal) {
                    adapter =  (CKComponentAdapter) ((ICKComponentProtocolInternal) view).getAdapter(0);
                    // The canvas path is chosen when the parser setting is canvas, or in auto mode
                    // when either matrix has a non-zero x2 or y1. It also needs the view to
                    // implement ICKComponentProtocolInternal so that an adapter exists.
                    if (sMatrixParser == MATRIX_PARSER_CANVAS || (sMatrixParser == MATRIX_PARSER_AUTO && (
                            (matrixFrom != null && (matrixFrom.getDoubleValue("x2") != 0 || matrixFrom.getDoubleValue("y1") != 0)) ||
                            (matrixTo != null && (matrixTo.getDoubleValue("x2") != 0 || matrixTo.getDoubleValue("y1") != 0))))) {
                        needMatrix = true;
                    }
                }
                if (needMatrix && adapter != null) {
                    // The identity matrix is the start when ignoreBegin is set or matrixFrom is
                    // missing.
                    Matrix fromMatrix = new Matrix();
                    if (!ignoreBegin && matrixFrom != null) {
                        fromMatrix = new Matrix();
                        // Android Matrix values are row-major: x1, x2, x4 form the first row
                        // (scaleX, skewX, transX) and y1, y2, y4 form the second (skewY, scaleY,
                        // transY), with an affine last row.
                        fromMatrix.setValues(new float[]{
                                (float) matrixFrom.getDoubleValue("x1"),
                                (float) matrixFrom.getDoubleValue("x2"),
                                (float) matrixFrom.getDoubleValue("x4"),
                                (float) matrixFrom.getDoubleValue("y1"),
                                (float) matrixFrom.getDoubleValue("y2"),
                                (float) matrixFrom.getDoubleValue("y4"),
                                0, 0, 1
                        });
                        // Shifting to the pivot before the matrix and back after it applies the
                        // transform about the pivot instead of the view's top-left corner.
                        fromMatrix.preTranslate(-pivotX, -pivotY);
                        fromMatrix.postTranslate(pivotX, pivotY);
                    }
                    Matrix toMatrix = new Matrix();
                    if (matrixTo != null) {
                        toMatrix.setValues(new float[]{
                                (float) matrixTo.getDoubleValue("x1"),
                                (float) matrixTo.getDoubleValue("x2"),
                                (float) matrixTo.getDoubleValue("x4"),
                                (float) matrixTo.getDoubleValue("y1"),
                                (float) matrixTo.getDoubleValue("y2"),
                                (float) matrixTo.getDoubleValue("y4"),
                                0, 0, 1
                        });
                    }
                    // The pivot shift is applied to the target even when matrixTo is missing, so a
                    // missing target becomes a pure pivot round-trip, which is the identity.
                    toMatrix.preTranslate(-pivotX, -pivotY);
                    toMatrix.postTranslate(pivotX, pivotY);
                    // ObjectAnimator with a property name calls setCkAnimationMatrix on the
                    // adapter by reflection. The evaluator below supplies each frame's matrix.
                    ObjectAnimator matrixAnimator = ObjectAnimator.ofObject(adapter, "ckAnimationMatrix", new TypeEvaluator() {
                        @Override
                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                            Matrix start = (Matrix) startValue;
                            // A null endpoint counts as identity. All nine entries, including the
                            // perspective row, are blended linearly. For example, scaleX going
                            // from 1 to 3 is 2 at fraction 0.5.
                            start = start == null ? new Matrix() : start;
                            float[] startValues = new float[9];
                            start.getValues(startValues);
                            Matrix to = (Matrix) endValue;
                            to = to == null ? new Matrix() : to;
                            float[] toValues = new float[9];
                            to.getValues(toValues);
                            float[] newValues = new float[9];
                            newValues[0] = startValues[0] + (toValues[0] - startValues[0]) * fraction;
                            newValues[1] = startValues[1] + (toValues[1] - startValues[1]) * fraction;
                            newValues[2] = startValues[2] + (toValues[2] - startValues[2]) * fraction;
                            newValues[3] = startValues[3] + (toValues[3] - startValues[3]) * fraction;
                            newValues[4] = startValues[4] + (toValues[4] - startValues[4]) * fraction;
                            newValues[5] = startValues[5] + (toValues[5] - startValues[5]) * fraction;
                            newValues[6] = startValues[6] + (toValues[6] - startValues[6]) * fraction;
                            newValues[7] = startValues[7] + (toValues[7] - startValues[7]) * fraction;
                            newValues[8] = startValues[8] + (toValues[8] - startValues[8]) * fraction;
                            Matrix newMatrix = new Matrix();
                            newMatrix.setValues(newValues);
                            return newMatrix;
                        }
                    }, fromMatrix, toMatrix);
                    animatorList.add(matrixAnimator);
                } else { // 简单的仿射AFFINE
                    // Affine path: the 16 values are filled column by column from keys x1,y1,z1,a1
                    // through x4,y4,z4,a4. A missing matrix stays all zeros.
                    double[] matrixFromValues = new double[16];
                    double[] matrixToValues = new double[16];
                    if (matrixFrom != null) {
                        matrixFromValues[0] = matrixFrom.getDoubleValue("x1");
                        matrixFromValues[1] = matrixFrom.getDoubleValue("y1");
                        matrixFromValues[2] = matrixFrom.getDoubleValue("z1");
                        matrixFromValues[3] = matrixFrom.getDoubleValue("a1");

                        matrixFromValues[4] = matrixFrom.getDoubleValue("x2");
                        matrixFromValues[5] = matrixFrom.getDoubleValue("y2");
                        matrixFromValues[6] = matrixFrom.getDoubleValue("z2");
                        matrixFromValues[7] = matrixFrom.getDoubleValue("a2");

                        matrixFromValues[8] = matrixFrom.getDoubleValue("x3");
                        matrixFromValues[9] = matrixFrom.getDoubleValue("y3");
                        matrixFromValues[10] = matrixFrom.getDoubleValue("z3");
                        matrixFromValues[11] = matrixFrom.getDoubleValue("a3");

                        matrixFromValues[12] = matrixFrom.getDoubleValue("x4");
                        matrixFromValues[13] = matrixFrom.getDoubleValue("y4");
                        matrixFromValues[14] = matrixFrom.getDoubleValue("z4");
                        matrixFromValues[15] = matrixFrom.getDoubleValue("a4");
                    }
                    if (matrixTo != null) {
                        matrixToValues[0] = matrixTo.getDoubleValue("x1");
                        matrixToValues[1] = matrixTo.getDoubleValue("y1");
                        matrixToValues[2] = matrixTo.getDoubleValue("z1");
                        matrixToValues[3] = matrixTo.getDoubleValue("a1");

                        matrixToValues[4] = matrixTo.getDoubleValue("x2");
                        matrixToValues[5] = matrixTo.getDoubleValue("y2");
                        matrixToValues[6] = matrixTo.getDoubleValue("z2");
                        matrixToValues[7] = matrixTo.getDoubleValue("a2");

                        matrixToValues[8] = matrixTo.getDoubleValue("x3");
                        matrixToValues[9] = matrixTo.getDoubleValue("y3");
                        matrixToValues[10] = matrixTo.getDoubleValue("z3");
                        matrixToValues[11] = matrixTo.getDoubleValue("a3");

                        matrixToValues[12] = matrixTo.getDoubleValue("x4");
                        matrixToValues[13] = matrixTo.getDoubleValue("y4");
                        matrixToValues[14] = matrixTo.getDoubleValue("z4");
                        matrixToValues[15] = matrixTo.getDoubleValue("a4");
                    }
                    // MatrixMathHelper.decomposeMatrix fills the context's translation,
                    // rotationDegrees, scale and skew fields. Only the target is always
                    // decomposed.
                    MatrixMathHelper.MatrixDecompositionContext decomp = new MatrixMathHelper.MatrixDecompositionContext();
                    MatrixMathHelper.decomposeMatrix(matrixToValues, decomp);
                    MatrixMathHelper.MatrixDecompositionContext start = new MatrixMathHelper.MatrixDecompositionContext();
                    // With ignoreBegin the start context stays at its defaults. parseFloatAnimator
                    // then ignores the from values anyway.
                    if (!ignoreBegin) {
                        MatrixMathHelper.decomposeMatrix(matrixFromValues, start);
                    }
                    // Translation, rotation and scale interpolate from the start decomposition to
                    // the target decomposition.
                    animatorList.add(parseFloatAnimator(view, View.TRANSLATION_X, ignoreBegin,  (float) start.translation[0], (float) decomp.translation[0], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.TRANSLATION_Y, ignoreBegin, (float) start.translation[1], (float) decomp.translation[1], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.TRANSLATION_Z, ignoreBegin, (float) start.translation[2], (float) decomp.translation[2], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.ROTATION_X, ignoreBegin,  (float) start.rotationDegrees[0], (float) decomp.rotationDegrees[0], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.ROTATION_Y, ignoreBegin,  (float) start.rotationDegrees[1], (float) decomp.rotationDegrees[1], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.ROTATION, ignoreBegin,  (float) start.rotationDegrees[2],  (float) decomp.rotationDegrees[2], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.SCALE_X, ignoreBegin,  (float) start.scale[0],  (float) decomp.scale[0], needReserClient, needForceContorl));
                    animatorList.add(parseFloatAnimator(view, View.SCALE_Y, ignoreBegin,  (float) start.scale[1], (float) decomp.scale[1], needReserClient, needForceContorl));
                    // With ignoreBegin the skew animators take only a target value, which
                    // tanEvaluator maps through atan. The start is read from the container when
                    // the animator begins.
                    if (ignoreBegin && view instanceof  CKContainerView) {
                        ObjectAnimator skewXAnimator = ObjectAnimator.ofFloat((CKContainerView) view, CKContainerView.SKEW_X, (float) decomp.skew[0]);
                        skewXAnimator.setEvaluator(tanEvaluator);// tan计算与动画过程中的计算
                        animatorList.add(skewXAnimator);
                        ObjectAnimator skewYAnimator = ObjectAnimator.ofFloat((CKContainerView) view, CKContainerView.SKEW_Y, (float) decomp.skew[1]);
                        skewYAnimator.setEvaluator(tanEvaluator);// tan计算与动画过程中的计算
                        animatorList.add(skewYAnimator);
                    } else if (view instanceof CKContainerView) {
                        // Without ignoreBegin, SKEW_X runs from entry 1 (y1) to entry 4 (x2) of
                        // the target array, and SKEW_Y runs the opposite way. No decomposition is
                        // used here.
                        animatorList.add(parseFloatAnimator(view, CKContainerView.SKEW_X, false, (float) matrixToValues[1], (float) matrixToValues[4], needReserClient, needForceContorl));
                        animatorList.add(parseFloatAnimator(view, CKContainerView.SKEW_Y, false, (float) matrixToValues[4], (float) matrixToValues[1], needReserClient, needForceContorl));
                    }
                }
                break;
            }
            // Perspective is animated on the transformer object, not on the view, and only in 3D
            // mode. Otherwise the case adds nothing.
            case ANIMATION_TYPE_PERSPECTIVE:
                // 透视只用于3D变化
                if (is3DTransformer) {
                    int perspectiveFrom = dataObj.getIntValue("perspectiveFrom");
                    int perspectiveTo = dataObj.getIntValue("perspectiveTo");
                    // With ignoreBegin the start continues from the perspective that the last
                    // animation-mode entry recorded.
                    if (ignoreBegin) {
                        perspectiveFrom = transformer.getTransformCommands().getLastPerspective();
                    } else { // 未传值或者为0表示用perspective标签属性
                        if (perspectiveFrom == 0) {
                            // For a change shorter than 1 ms, the transformer's start perspective
                            // is set to the target first, so the from value read next already
                            // equals the target.
                            if (durationMs < 1) { // 时长为0的透视变化，直接修改透视点
                                transformer.setPerspectiveStart(perspectiveTo);
                            }
                            perspectiveFrom = (int) transformer.getPerspectiveStart();
                        }
                    }
                    // Only animation mode records the target, so later ignoreBegin entries start
                    // from it.
                    if (mode == ANIMATION_MODE_ANIMATION) {
                        transformer.getTransformCommands().setLastPerspective(perspectiveTo);
                    }
                    animatorList.add(parseFloatAnimator(transformer, CK3DTransformer.PERSPECTIVE, ignoreBegin, perspectiveFrom, perspectiveTo, needReserClient, needForceContorl));
                }
                break;
        }
        // The commands take the same duration and delay as the animators, so 3D and non-3D parts
        // of one entry stay in step.
        if (commands != null) {
            commands.setDuration(durationMs);
            commands.setDelay(delayMs);
        }
        if (animatorList.size() > 0) {
            // In transform mode each animator gets the option's interpolator. In animation mode
            // the animators keep their default interpolator.
            if (mode  != ANIMATION_MODE_ANIMATION) {
                for (Animator animator : animatorList) {
                    animator.setDuration(durationMs);
                    animator.setStartDelay(delayMs);
                    animator.setInterpolator(getTimeInterpolator(dataConfigObj.getIntValue("option"), bezierObj));
                }
            } else {
                for (Animator animator : animatorList) {
                    animator.setDuration(durationMs);
                    animator.setStartDelay(delayMs);
                }
            }
        }
        return animatorList;
    }

    /**
     * 从子视图（递归）的最后一帧旋转值中减去给定的旋转值
     */
    public static void setLastFrameRotationChildren(View view, float lastRotation, float lastRotationX, float lastRotationY) {
        // The view must be a CKContainerView, because it is cast without a check. The same amounts
        // are subtracted at every depth. Recursion only descends into container children, and
        // other child views are skipped.
        for(int i = 0; i < ((CKContainerView)view).getChildCount(); i++) {
            if (((CKContainerView)view).getChildAt(i) instanceof CKContainerView) {
                ((CKComponentAdapter) ((CKContainerView)((CKContainerView)view).getChildAt(i)).getAdapter(0)).getLastAnimatorFrame().rotation -= lastRotation;
                ((CKComponentAdapter) ((CKContainerView)((CKContainerView)view).getChildAt(i)).getAdapter(0)).getLastAnimatorFrame().rotationX -= lastRotationX;
                ((CKComponentAdapter) ((CKContainerView)((CKContainerView)view).getChildAt(i)).getAdapter(0)).getLastAnimatorFrame().rotationY -= lastRotationY;
                setLastFrameRotationChildren(((CKContainerView)view).getChildAt(i), lastRotation, lastRotationX, lastRotationY);
            }
        }
    }
    /**
     * Maps an option to a cubic Bezier interpolator using the standard CSS timing-function control
     * points. Bezier reads its control points x1, y1, x2, y2 from bezierObj.
     */
    private static Interpolator getTimeInterpolator(int type, JSONObject bezierObj) {
        switch (type) {
            case ANIMATION_TIMEINGFUN_EASEIN:
                return PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f);
            case ANIMATION_TIMEINGFUN_EASEOUT:
                return PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f);
            case ANIMATION_TIMEINGFUN_EASEINOUT:
                return PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);
            case ANIMATION_TIMEINGFUN_LINEAR:
                return PathInterpolatorCompat.create(0f, 0f, 1f, 1f);
            case ANIMATION_TIMEINGFUN_BEZIER:
                return PathInterpolatorCompat.create(
                        bezierObj.getFloatValue("x1"),
                        bezierObj.getFloatValue("y1"),
                        bezierObj.getFloatValue("x2"),
                        bezierObj.getFloatValue("y2")
                );
            default:
                // Ease (0) and any unknown option both produce CSS ease, (0.25, 0.1, 0.25, 1).
                return PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);
        }
    }

    /**
     * 按option返回动画插值器
     * @param option 0~5 ease easein easeout easeinout linear bezier
     * @param x1 bezier pointer.x1
     * @param y1 bezier pointer.y1
     * @param x2 bezier pointer.x2
     * @param y2 bezier pointer.y2
     * @return 动画插值器
     */
    public static Interpolator getTimeInterpolator(int option, float x1, float y1, float x2, float y2) {
        // Same mapping as the JSON-based overload, but the Bezier control points are passed
        // directly. Ease and unknown options fall to the default.
        switch (option) {
            case ANIMATION_TIMEINGFUN_EASEIN:
                return PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f);
            case ANIMATION_TIMEINGFUN_EASEOUT:
                return PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f);
            case ANIMATION_TIMEINGFUN_EASEINOUT:
                return PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);
            case ANIMATION_TIMEINGFUN_LINEAR:
                return PathInterpolatorCompat.create(0f, 0f, 1f, 1f);
            case ANIMATION_TIMEINGFUN_BEZIER:
                return PathInterpolatorCompat.create(
                        x1,
                        y1,
                        x2,
                        y2
                );
            default:
                return PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);
        }
    }

    /**
     * Resets the container's animation state first, then clears the whole transition name and
     * undoes the last animation through resetPropertys. A null view is tolerated by every step.
     */
    public static void resetAnimation(View view) {
        if (view != null && view instanceof CKContainerView) {
            ((CKContainerView) view).resetAnimation();
        }
        setTransitionName(view, null);
        resetPropertys(view, false);
    }

    /**
     * Only CKContainerView instances are touched. Other views are left as they are, apart from the
     * debug log.
     */
    public static void resetPropertys(View view, boolean isCompletely) {
        if (view == null) {
            return;
        }
        CKLogUtil.d("resetPropertys", "startAnimation view:" + view.hashCode() + " TranslationX: " + view.getTranslationX() + " TranslationY: " + view.getTranslationY() + " Rotation: " + view.getRotation() + " RotationX: " + view.getRotationX() + " RotationY: " + view.getRotationY() + " ScaleX: " + view.getScaleX() + " ScaleY: " + view.getScaleY() + " Alpha: " + view.getAlpha());
        if (view != null && view instanceof CKContainerView) {
            // A complete reset writes identity transform values and full opacity directly.
            // Otherwise the container undoes its own last animation.
            if (isCompletely) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setRotation(0);
                view.setRotationX(0);
                view.setRotationY(0);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setCameraDistance(0);
                view.setAlpha(1.0f);
            } else {
                ((CKContainerView) view).resetLastAnimation();
            }
        }
    }

    /**
     * Maintains the transition name as "hash,token,token…". For example, a view whose hashCode is
     * 1234 gets "1234,CK_ANIM_ALPHA", and adding the colour token makes it
     * "1234,CK_ANIM_ALPHA,CK_ANIM_BACKGROUNDCOLOR". The contains check keeps a token from being
     * appended twice.
     */
    public static void setTransitionName(View view, String transitionName) {
        if (view == null) {
            return;
        }
        String viewTransitionName = ViewCompat.getTransitionName(view);
        if (viewTransitionName == null) {
            viewTransitionName = view.hashCode() + "," + transitionName;
        } else if (!viewTransitionName.contains("," + transitionName)) {
            viewTransitionName += "," +  transitionName;
        }
        // A null token clears the name entirely, instead of appending ",null".
        ViewCompat.setTransitionName(view, transitionName == null ? null : viewTransitionName);
    }

    /**
     * Returns the raw composite name, or null for a null view or a view that has no name.
     */
    public static String getTransitionName(View view) {
        if (view == null) {
            return null;
        }
        return ViewCompat.getTransitionName(view);
    }

    public static void removeTransitionName(View view, String transitionName) {
        if (view == null) {
            return;
        }
        String viewTransitionName = getTransitionName(view);
        if (viewTransitionName == null) {
            return;
        }
        // replaceAll takes a regular expression and removes every ",token" occurrence. For
        // example, "1234,CK_ANIM_ALPHA" becomes "1234". The hash prefix always stays.
        ViewCompat.setTransitionName(view, viewTransitionName.replaceAll("," + transitionName, ""));
    }

    /**
     * Builds a reversed playback list. The returned entries are deep copies, and only translate
     * and rotation entries are rewritten: their target becomes the matching target found later in
     * the reversed list, and their delay is mirrored against the total time. The input array is
     * only read.
     */
    public static JSONArray getReverseJsonArray(JSONArray jsonArray) {
        JSONArray reverseJsonArray = new JSONArray();
        // Round-tripping through a JSON string gives independent copies, so the edits below do not
        // reach the caller's objects. The second list keeps the originals for lookups.
        JSONArray reverseForClientJsonArray = JSONArray.parseArray(jsonArray.toJSONString());
        ArrayList<JSONObject> reverseAnimationInputsForClient = new ArrayList<>();
        ArrayList<JSONObject> reverseAnimationInputsForServer = new ArrayList<>();
        for (int i = 0; i < reverseForClientJsonArray.size(); i++) {
            reverseAnimationInputsForClient.add(reverseForClientJsonArray.getJSONObject(i));
        }
        // Both lists are reversed the same way, so a given index refers to the same entry in each.
        Collections.reverse(reverseAnimationInputsForClient);
        for (int i = 0; i < jsonArray.size(); i++) {
            reverseAnimationInputsForServer.add(jsonArray.getJSONObject(i));
        }
        Collections.reverse(reverseAnimationInputsForServer);

        // The total time is taken from the first reversed entry, which is the last original one,
        // as its delay plus its duration.
        float duration = -1;
        for (final ListIterator<JSONObject> iterator = reverseAnimationInputsForClient.listIterator(); iterator.hasNext(); ) {
            JSONObject animatorInfo = iterator.next();
            JSONObject configObj = animatorInfo.getJSONObject("config");
            int type = configObj.getInteger("type");
            JSONObject dataObj = configObj.getJSONObject("data");
            JSONObject dataConfigObj = dataObj.getJSONObject("config");
            int direction = dataConfigObj.getIntValue("direction");
            float delay = Float.parseFloat(dataConfigObj.getString("delay"));
            float currentDuration = Float.parseFloat(dataConfigObj.getString("duration"));
            // Only the first iteration sets the total. Later entries keep it.
            if (duration < 0) {
                duration = delay + currentDuration;
            }
            if (type == ANIMATION_TYPE_TRANSLATE) {
                JSONObject pointFrom = dataObj.getJSONObject("pointFrom");
                dataObj.getJSONObject("pointTo");
                // Looks at the entries after the current one in reversed order, which come earlier
                // in the original order. It takes the first translate with the same direction.
                // Each non-matching entry seen before that temporarily writes pointFrom as the
                // target, and a later match overwrites it.
                for (int j = iterator.nextIndex(); j < reverseAnimationInputsForServer.size(); j ++) {
                    JSONObject serverAnimatorInfo = reverseAnimationInputsForServer.get(j);
                    JSONObject serverConfigObj = serverAnimatorInfo.getJSONObject("config");
                    int serverType = serverConfigObj.getInteger("type");
                    JSONObject serverDataObj = serverConfigObj.getJSONObject("data");
                    JSONObject serverDataConfigObj = serverDataObj.getJSONObject("config");
                    int serverDirection = serverDataConfigObj.getIntValue("direction");
                    if (serverType == ANIMATION_TYPE_TRANSLATE && direction == serverDirection) {
                        JSONObject severPointTo = serverDataObj.getJSONObject("pointTo");
                        dataObj.put("pointTo", severPointTo);
                        break;
                    }
                    // If no match follows, the target ends up as the entry's own pointFrom. For
                    // the last reversed entry the loop does not run, so its pointTo is left
                    // unchanged.
                    dataObj.put("pointTo", pointFrom);
                }
                // Mirrors the delay. With a total of 1.5 s, an entry with delay 0 and duration 0.5
                // gets delay 1.0. The value is stored as a number, and parseAnimation later reads
                // it back with getString.
                dataConfigObj.put("delay", duration - (delay + currentDuration));
            } else if (type == ANIMATION_TYPE_ROTATION) {
                JSONObject rotationFrom = dataObj.getJSONObject("rotationFrom");
                dataObj.getJSONObject("rotationTo");
                for (int j = iterator.nextIndex(); j < reverseAnimationInputsForServer.size(); j ++) {
                    JSONObject serverAnimatorInfo = reverseAnimationInputsForServer.get(j);
                    JSONObject serverConfigObj = serverAnimatorInfo.getJSONObject("config");
                    int serverType = serverConfigObj.getInteger("type");
                    JSONObject serverDataObj = serverConfigObj.getJSONObject("data");
                    // Rotation matching ignores direction: the next rotation entry of any
                    // direction supplies rotationTo.
                    if (serverType == ANIMATION_TYPE_ROTATION) {
                        JSONObject severRotationTo = serverDataObj.getJSONObject("rotationTo");
                        dataObj.put("rotationTo", severRotationTo);
                        break;
                    }
                    dataObj.put("rotationTo", rotationFrom);
                }
                dataConfigObj.put("delay", duration - (delay + currentDuration));
            }
            // Every entry goes into the result in reversed order, whether or not it was rewritten.
            reverseJsonArray.add(animatorInfo);
        }
        return reverseJsonArray;
    }

    /**
     * Returns the constant's name for the four known fill modes. Any other value comes back as its
     * decimal text, for example 7 gives "7".
     */
    public static String getFillMode(int fillMode) {
        if (fillMode == ANIMATION_FILL_MODE_DEFAULT) {
            return "ANIMATION_FILL_MODE_DEFAULT";
        } else if (fillMode == ANIMATION_FILL_MODE_FORWARDS) {
            return "ANIMATION_FILL_MODE_FORWARDS";
        } else if (fillMode == ANIMATION_FILL_MODE_BACKWARDS) {
            return "ANIMATION_FILL_MODE_BACKWARDS";
        } else if (fillMode == ANIMATION_FILL_MODE_BOTH) {
            return "ANIMATION_FILL_MODE_BOTH";
        }
        return fillMode + "";
    }
}
