/*
 * Hosts a registered native embed view inside a component container. createView first parses the
 * component data so the type and string attributes are known. It then asks CKEmbedViewManager to
 * create the embed view for that type, links the two weakly so events can find this holder, and
 * adds the inner view so it fills the container. Later data updates are forwarded to the embed
 * view as render params, some activity lifecycle calls are relayed, and postMessage routes script
 * messages to it. When creation fails or the type is missing, onDraw paints red error text
 * instead.
 */
package com.dalvebex.cube.cubecore.component.widget.embed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.SimpleJSCallback;
import com.dalvebex.cube.cubecore.component.widget.embed.CKEmbedViewManager.ErrorReason;
import com.dalvebex.cube.cubecore.component.widget.embed.CKEmbedViewManager.ErrorReasonReturn;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.ICKComponentBaseViewGroup;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.component.embed.ICKEmbedViewProtocol;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CKEmbedComponentView extends ICKComponentBaseViewGroup implements ICKComponentProtocolInternal {

    public CKEmbedComponentView(Context context) {
        super(context);
    }

    /**
     * Embed type taken from the type attribute. It stays null until a non-empty value arrives, and
     * once set, a later empty value does not clear it.
     */
    private String mType = null;
    /**
     * String attributes handed to the embed view. Each update adds or overwrites entries but never
     * removes them, so keys dropped from later data keep their old values.
     */
    private Map<String, String> mFilteredParams = new HashMap<>();
    private ICKEmbedViewProtocol mEmbedView = null;
    /**
     * Shared error slot that createEmbedView and updateComponentData write into and onDraw reads
     * to decide whether to paint error text.
     */
    private ErrorReasonReturn mError = new ErrorReasonReturn();

    /**
     * Null becomes an empty string, which the caller's isEmpty check then treats as no type.
     */
    private static String toStr(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof String) {
            return (String) object;
        } else {
            return String.valueOf(object);
        }
    }

    @Override
    public View createView(Map<String, Object> data, View convertView, int viewWidth, int viewHeight) {
        // A ViewGroup skips onDraw by default, so drawing must be enabled for the error text to
        // appear.
        this.setWillNotDraw(false);
        // Must run before creation so mType and mFilteredParams are filled. mEmbedView is still
        // null here, so this first pass sends no onReceivedRender and the params reach the embed
        // view through getView instead.
        updateComponentData(data);
        if (mType != null) {
            mEmbedView = CKEmbedViewManager.getInstance().createEmbedView(getContext(), mType, mError);
            if (mEmbedView != null) {
                // Registers the pair weakly so CKEmbedViewHelper.fireEvent can find this holder
                // from the embed view.
                CKEmbedViewManager.getInstance().buildRelation(new WeakReference<>(mEmbedView), new WeakReference<>(this));
                mEmbedView.onEmbedViewCreate(getContext());
                // Each created view gets the next id from a counter shared by all instances, so
                // the first id is "1".
                View viewInner = mEmbedView.getView(viewWidth, viewHeight, String.valueOf(++sViewId), mFilteredParams);
                this.addView(viewInner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return this;
    }

    @Override
    public void updateComponentData(Map<String, Object> data) {
        Map<String, Object> attrs = null;
        if (data.containsKey("attrs")) {
            Object attrsObj = data.get("attrs");
            if (attrsObj instanceof Map) {
                attrs = (Map<String, Object>) attrsObj;
            }
        }
        Map<String, Object> events = null;
        if (data.containsKey("events")) {
            Object eventsObj = data.get("events");
            if (eventsObj instanceof Map) {
                events = (Map<String, Object>) eventsObj;
            }
        }
        Map<String, Object> styles = null;
        if (data.containsKey("styles")) {
            Object stylesObj = data.get("styles");
            if (stylesObj instanceof Map) {
                styles = (Map<String, Object>) stylesObj;
            }
        }
        if (attrs != null) {
            if (attrs.containsKey("type")) {
                String type = toStr(attrs.get("type"));
                if (!TextUtils.isEmpty(type)) {
                    mType = type;
                }
            }
            Set<Map.Entry<String, Object>> entries = attrs.entrySet();
            for (Map.Entry<String, Object> e : entries) {
                String key = e.getKey();
                // Component-level keys are excluded and non-String values are dropped, e.g. attrs
                // {type:"map", id:"a", zoom:"3", scale:2} adds only {zoom:"3"}.
                if (!key.equals("style") && !key.equals("class")
                        && !key.equals("className") && !key.equals("type") && !key.equals("id")) {
                    Object value = e.getValue();
                    if (value instanceof String) {
                        mFilteredParams.put(key, value.toString());
                    }
                }
            }
            //没有值，报错
            if (TextUtils.isEmpty(mType)) {
                // This only sets the error; a later non-empty type does not reset it to kNone
                // here.
                mError.setReason(ErrorReason.kTypeEmpty);
            }

            // Reached only on updates after createView succeeded, and sends the whole accumulated
            // param map rather than just the changed keys.
            if (mEmbedView != null) {
                mEmbedView.onReceivedRender((JSONObject) JSONObject.toJSON(mFilteredParams));
            }
        }
    }


    @Override
    public void updateBaseProperty(String key, Object value) {
        //nothing
    }

    @Override
    public float[] sizeOfView(Object view, Map<String, String> data, Map<String, Object> style, int width, int height) {
        return new float[0];
    }

    @Override
    public void didFrameUpdated() {
        //nothing
    }

    @Override
    public void onActivityCreate() {
        //nothing
    }

    @Override
    public void onActivityStart() {
        //nothing
    }

    @Override
    public void onActivityPause() {
        // Only pause, resume and destroy are forwarded to the embed view; the other lifecycle
        // hooks do nothing.
        if (mEmbedView != null) {
            mEmbedView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mEmbedView != null) {
            mEmbedView.onActivityResume();
        }
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityStop() {
        //nothing
    }

    @Override
    public void onActivityDestroy() {
        if (mEmbedView != null) {
            mEmbedView.onActivityDestroy();
        }
    }

    @Override
    public void reset() {
        //nothing
    }

    /**
     * The font size is 16 scaled by the platform pixel factor, e.g. a factor of 2 gives 32px. For
     * kHasInnerComponent the second line's baseline sits fontSize below the first.
     */
    private void renderError(Canvas canvas) {
        float paddingLeft = (float)this.getPaddingLeft();
        float paddingTop = (float)this.getPaddingTop();
        float fontSize = 16f * MFSystemInfo.getPxFactor();
        // The paint is built once and reused, with only the text size reset on each draw.
        if (errorPaint == null) {
            errorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            errorPaint.setColor(Color.RED);
            errorPaint.setStyle(Paint.Style.FILL);
            errorPaint.setFakeBoldText(true);
        }
        errorPaint.setTextSize(fontSize);
        if (mError.reason() == ErrorReason.kHasInnerComponent) {
            String text = "This component type is default:" + mType;
            canvas.drawText(text, paddingLeft + 4, paddingTop + 4, errorPaint);
            String text2 = "Please use default inner.";
            canvas.drawText(text2, paddingLeft + 4, paddingTop + fontSize + 4, errorPaint);
        } else if (mError.reason() == ErrorReason.kComponentClsNotFound) {
            String text = "This + " + mType + " component type java class is not supported.";
            canvas.drawText(text, paddingLeft + 4, paddingTop + fontSize, errorPaint);
        } else if (mError.reason() == ErrorReason.kTypeEmpty) {
            String text = "This component type is not empty.";
            canvas.drawText(text, paddingLeft + 4, paddingTop + fontSize, errorPaint);
        } else if (mError.reason() == ErrorReason.kComponentTypeNotFound) {
            String text = "This " + mType + " type's component is not registered.";
            canvas.drawText(text, paddingLeft + 4, paddingTop + fontSize, errorPaint);
        }
    }

    private TextPaint errorPaint = null;
    @Override
    protected void onDraw(Canvas canvas) {
        // Error drawing runs whenever no embed view exists, even if the reason is still kNone, in
        // which case renderError matches no branch and draws nothing.
        if (mError.reason() != ErrorReason.kNone || mEmbedView == null) {
            renderError(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean canReuse() {
        // Returning false keeps this container from being recycled for another component.
        return false;
    }

    @Override
    public Object getAdapter(int key) {
        return null;
    }

    @Override
    public void destroy() {
        // Tells the embed view it is going away. The manager's link to it is weak and is pruned on
        // a later buildRelation once the embed view is collected.
        if (mEmbedView != null) {
            mEmbedView.onEmbedViewDestroy();
        }
    }

    /**
     * Script entry point that is not forced onto the UI thread. Only a HashMap info is converted;
     * any other type, including null, is sent as an empty JSONObject. The callback is held weakly,
     * so a collected callback is skipped.
     */
    @JsMethod(uiThread = false)
    public void postMessage(String name, Object info, SimpleJSCallback callback) {
        JSONObject jsonObject = new JSONObject();
        if (info instanceof HashMap) {
            jsonObject = (JSONObject)JSONObject.toJSON(info);
        }
        if (mEmbedView != null) {
            mEmbedView.onReceivedMessage(name, jsonObject, new CKEmbedViewJSCallback(new WeakReference<SimpleJSCallback>(callback)));
        }
    }

    /**
     * Counter shared across all instances and incremented in createView to build view ids.
     */
    private static long sViewId = 0;
}
