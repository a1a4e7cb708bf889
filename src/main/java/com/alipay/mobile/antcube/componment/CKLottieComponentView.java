/*
 * Exposes a Lottie player as a cube component that scripts can drive. Component data arrives
 * through createView or updateComponentData, and its attrs map is parsed into the shared
 * LottieParams and applied to the player. Methods marked JsMethod with uiThread form the
 * script-facing API; the HashMap overloads unpack loosely typed script values and forward them to
 * the typed ones. Player callbacks become cube events: dataLoadReady and animationEnd are fired
 * against the stored component data, while animationStart, animationCancel and animationRepeat are
 * fired against this view with the element id and type.
 */
package com.alipay.mobile.antcube.componment;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.lottie.player.ILottieDataStatus;
import com.alipay.mobile.beehive.lottie.player.ILottieView;
import com.alipay.mobile.beehive.lottie.player.LottieParams;
import com.alipay.mobile.beehive.lottie.player.LottiePlayer;
import com.dalvebex.cube.cubecore.api.SimpleJSCallback;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画组件
 */
public class CKLottieComponentView extends LottiePlayer implements ILottieDataStatus, ILottieView,
        ICKComponentProtocol {
    private static final String TAG = "CKLottieComponentView";

    public CKLottieComponentView(Context context) {
        super(context, "cube");
        // Registers this view as the player's data-status receiver, so the status methods below
        // are its callbacks.
        setLottieDataStatus(this);
    }

    /****************************************** ICKComponentProtocol *********************************************/
    private LottieParams mParams = new LottieParams();
    /**
     * Stays null until updateComponentData receives data with attrs, so events fired before that
     * carry a null source map.
     */
    private Map<String, Object> mData = null;

    @Override
    public View createView(Map<String, Object> props, View container, int orderIndex, int layerIndex) {
        if (props == null) {
            return null;
        }
        updateComponentData(props);
        return this;
    }

    @Override
    public void updateComponentData(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // Data without attrs is ignored entirely, which keeps the previous data and parameters. An
        // attrs value that is not a Map fails the cast below.
        Object attrs = data.get("attrs");
        if (attrs == null) {
            return;
        }
        mData = data;
        Map props = (Map) attrs;
        // The same LottieParams object is reused on every update.
        applyParams(mParams.parseMap(props, "cube"));
    }

    /**
     * These overrides only add the JsMethod marking, which makes the inherited controls callable
     * from scripts on the UI thread.
     */
    @Override
    @JsMethod(uiThread = true)
    public void play() {
        super.play();
    }

    @Override
    @JsMethod(uiThread = true)
    public void pause() {
        super.pause();
    }

    @Override
    @JsMethod(uiThread = true)
    public void stop() {
        super.stop();
    }

    @Override
    @JsMethod(uiThread = true)
    public void goToAndStop(float frameNumber) {
        super.goToAndStop(frameNumber);
    }

    @Override
    @JsMethod(uiThread = true)
    public void goToAndPlay(float frameNumber) {
        super.goToAndPlay(frameNumber);
    }

    /**
     * Accepts Float, Double, Integer or numeric String. Any other type gives 0. A
     * non-numeric String throws NumberFormatException.
     */
    private static float parseFloatFromObject(Object value){
        // For example, Double 0.5 gives 0.5f, while a Long or a Boolean falls through to 0.
        float rs = 0f;
        if (value instanceof Float) {
            rs = (float) value;
        } else if (value instanceof String) {
            rs = Float.parseFloat((String) value);
        } else if (value instanceof Double) {
            rs = ((Double) value).floatValue();
        } else if (value instanceof Integer) {
            rs = ((Integer) value).floatValue();
        }
        return rs;
    }

    /**
     * Follows the same type rules as parseFloatFromObject but truncates decimals toward zero: 2.9
     * gives 2 and -2.9 gives -2. The String "2.5" throws NumberFormatException.
     */
    private static int parseIntFromObject(Object value){
        int rs = 0;
        if (value instanceof Float) {
            rs = ((Float) value).intValue();
        } else if (value instanceof String) {
            rs = Integer.parseInt((String) value);
        } else if (value instanceof Double) {
            rs = ((Double)value).intValue();
        } else if (value instanceof Integer) {
            rs = (int) value;
        }
        return rs;
    }

    /**
     * wrapper for js call
     * @param params
     */
    @JsMethod(uiThread = true)
    public void setSpeed(HashMap params) {
        float value = 0f;

        if (!(params instanceof HashMap)) {
            params = null;
        }

        // Nothing happens unless the map has a value key. For example, {"value": "2"} sets the
        // speed to 2.0, and {"value": true} sets it to 0.
        if (params != null && params.containsKey("value")) {
            value = parseFloatFromObject(params.get("value"));
            setSpeed(value);
        }
    }

    @Override
    @JsMethod(uiThread = true)
    public void setSpeed(float value) {
        super.setSpeed(value);
    }

    /**
     * wrapper for js call
     * @param params
     */
    @JsMethod(uiThread = true)
    public void playFromMinToMaxProgress(HashMap params) {
        float min = 0f, max = 0f;

        if (!(params instanceof HashMap)) {
            params = null;
        }

        // Both keys must be present or nothing plays. Values go through parseFloatFromObject, so
        // {"min": 0.2, "max": 1} plays from 0.2 to 1.0.
        if (params != null
                && params.containsKey("min")
                && params.containsKey("max")) {

            Object minParam = params.get("min");
            Object maxParam = params.get("max");
            min = parseFloatFromObject(minParam);
            max = parseFloatFromObject(maxParam);
            playFromMinToMaxProgress(min, max);
        }
    }

    @JsMethod(uiThread = true)
    public void playFromMinToMaxProgress(float min, float max) {
        play(min, max);
    }

    /**
     * wrapper for js call
     * @param params
     */
    @JsMethod(uiThread = true)
    public void playFromMinToMaxFrame(HashMap params) {
        int min = 0, max = 0;

        if (!(params instanceof HashMap)) {
            params = null;
        }

        // Values go through parseIntFromObject, so {"min": 10.7, "max": "40"} plays frames 10 to
        // 40.
        if (params != null
                && params.containsKey("min")
                && params.containsKey("max")) {

            Object minParam = params.get("min");
            Object maxParam = params.get("max");
            min = parseIntFromObject(minParam);
            max = parseIntFromObject(maxParam);
            playFromMinToMaxFrame(min, max);
        }
    }

    @JsMethod(uiThread = true)
    public void playFromMinToMaxFrame(int min, int max) {
        play(min, max);
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public float[] sizeOfView(Object element, Map<String, String> cssStyle, Map<String, Object> attr, int containerWidth,
            int containerHeight) {
        return new float[0];
    }

    @Override
    @JsMethod(uiThread = true)
    public void downgradeToPlaceholder() {
        super.downgradeToPlaceholder();
    }

    @Override
    @JsMethod(uiThread = true)
    public void fillVariableValue(Map<String, String> vars) {
        super.fillVariableValue(vars);
    }

    /**
     * Reports the player's duration to the script as a JSON string with a single duration field.
     */
    @JsMethod(uiThread = true)
    public void getDuration(SimpleJSCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("duration", getDuration());
        callback.invoke(jsonObject.toJSONString());
    }

    public void onDataLoadReady() {
        // Fires against mData with an empty detail map and no bubbling parents.
        AntComponentHelper.fireEvent("dataLoadReady", mData, new HashMap<>(), null);
    }

    /**
     * when data fail, this method will be called
     * does nothing by default
     *
     * @param msg error message
     */
    public void onDataFailed(String msg) {

    }

    public void onDataReady() {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Unlike the start, cancel and repeat events, the end event goes through
        // AntComponentHelper with the stored data as its source and an empty detail, so it carries
        // no element id or type.
        AntComponentHelper.fireEvent("animationEnd", mData, new HashMap<>(), null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The detail names the element from the parsed params and tags the source type as
        // lottieview.
        Map<String, Object> detail = new HashMap<String, Object>();
        detail.put("element", mParams.getElementId());
        detail.put("type", "lottieview");
        CKComponentHelper.fireEvent("animationStart", this, detail, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        Map<String, Object> detail = new HashMap<String, Object>();
        detail.put("element", mParams.getElementId());
        detail.put("type", "lottieview");
        CKComponentHelper.fireEvent("animationCancel", this, detail, null);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        Map<String, Object> detail = new HashMap<String, Object>();
        detail.put("element", mParams.getElementId());
        detail.put("type", "lottieview");
        CKComponentHelper.fireEvent("animationRepeat", this, detail, null);
    }

    @Override
    public void onActivityResume() {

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
    public void onActivityCreate() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }
}
