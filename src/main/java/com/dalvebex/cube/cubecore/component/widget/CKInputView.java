/*
 * An EditText used as a form input component: binding, properties, drawing and focus calls go
 * mostly to a CKInputHelper, and accessibility data to a CKComponentAdapter, both built in init.
 * The rows attribute chooses between a single-line, vertically centred field and a top-aligned
 * multi-line one of that many lines; createView and updateComponentData apply it, and sizeOfView
 * reports rows times the font line height. While attached to a window the view is kept in
 * KeyBoardCollection. Instances are reusable, and reset clears both helpers before the next
 * binding.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.helper.KeyBoardCollection;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.component.ICKFormControlProtocol;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * input component
 */
public class CKInputView extends EditText implements ICKComponentProtocolInternal, ICKFormControlProtocol {

    private static final String TAG = "CORE:CKInput";
    /**
     * default number of rows
     */
    private static final int DEFAULT_ROWS = 1;
    private static final String ATTR_ROWS = "rows";

    private CKInputHelper mInputHelper;
    private CKComponentAdapter mCKComponentAdapter;

    public CKInputView(Context context) {
        this(context, 0);
    }

    public CKInputView(Context context, int defStyle) {
        this(context, defStyle, 0);
    }

    public CKInputView(Context context, int defStyle, int defStyleRes) {
        super(context);
        init(context, defStyle, defStyleRes);
    }

    private void init(Context context, int defStyleAtt, int defStyleRes) {
        mInputHelper = new CKInputHelper(context, this, this);
        mCKComponentAdapter = new CKComponentAdapter(this);
        // Drops EditText's default background; reset clears it again before reuse.
        setBackground(null);
    }


    /**
     * Width passes through unchanged; height is rows times the line height for the fontSize style,
     * with a missing or non-positive rows meaning one row. For example, 3 rows with a font line
     * height of 18 px gives 54.
     */
    @Override
    public float[] sizeOfView(Object component, Map<String, String> style, Map<String, Object> attr, int width, int height) {
        CKComponentInfo info = CKComponentHelper.getComponentInfo(this);
        // The pixel parser gets the instance id, or null when the view is unregistered.
        String componentInstanceId = info == null ? null : info.getInstanceId();
        float textSize = CKComponentUtils.parsePixelValue("fontSize", CKInputHelper.DEFAULT_TEXT_SIZE_PIXEL,
                style, componentInstanceId);
        double fontHeight = getFontHeight(textSize);
        int rows = CKComponentUtils.getIntValue(ATTR_ROWS, DEFAULT_ROWS, attr);
        if (rows <= 0) {
            rows = DEFAULT_ROWS;
        }
        return new float[]{width, (float) fontHeight * rows};
    }

    @Override
    public void updateBaseProperty(String property, Object data) {
        mInputHelper.updateBaseProperty(property, data);
    }

    @Override
    public Object getAdapter(final int adapterType) {
        return mCKComponentAdapter;
    }


    /**
     * 测量字高
     *
     * @param fSize text size
     * @return line height of the text
     */
    public double getFontHeight(float fSize) {
        // A fresh default Paint does the measuring, so only the size, not the field's own
        // typeface, affects the result.
        Paint paint = new Paint();
        paint.setTextSize(fSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounds the ascent-to-descent span up and adds 2 px, e.g. a span of 15.3 gives 16 + 2 =
        // 18.
        return Math.ceil(fm.descent - fm.ascent) + 2;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The helper draws inside a saved canvas state so any transform or clip it sets doesn't
        // reach the EditText's own text drawing that follows.
        canvas.save();
        mInputHelper.onDraw(canvas);
        canvas.restore();

        super.onDraw(canvas);

    }

    @Override
    public View createView(Map<String, Object> component, View reuseView, int width, int height) {
        CKLogUtil.d("CKInputView", "createView w: " + width + "h : " + height + " isReuse:" + (reuseView != null) + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (component != null) {
            // initTextState is set while the helper binds the component and the row settings are
            // applied, and cleared once they are done.
            mInputHelper.initTextState = true;
            mInputHelper.createView(component, reuseView, width, height);
            HashMap attrs = (HashMap) component.get("attrs");
            // Missing attrs or a rows value of zero or less both mean one row.
            int rows = attrs == null ? DEFAULT_ROWS : CKComponentUtils.getIntValue(ATTR_ROWS, DEFAULT_ROWS, attrs);
            if (rows <= 0) {
                rows = DEFAULT_ROWS;
            }
            int gravity;
            // More than one row: multi-line input type, fixed to rows lines, vertically scrollable
            // and aligned to the top.
            if (rows > 1) {
                setSingleLine(false);
                setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                setHorizontallyScrolling(false);
                setMaxLines(rows);
                setLines(rows);
                setVerticalScrollBarEnabled(true);
                setVerticalFadingEdgeEnabled(true);
                gravity = Gravity.TOP;
            } else {
                setSingleLine(true);
                setInputType(getInputType());
                setHorizontallyScrolling(false);
                setMaxLines(1);
                setLines(DEFAULT_ROWS);
                gravity = Gravity.CENTER_VERTICAL;
            }
            // Gravity goes only to the helper here, while updateComponentData also calls
            // setGravity on the view itself.
            mInputHelper.setVerticalGravity(gravity);
            mInputHelper.initTextState = false;
        }
        return this;

    }

    @Override
    public void updateComponentData(Map<String, Object> component) {
        CKLogUtil.d("CKInputView", "updateComponentData  viewId:" + this.getId() + " hashcode:" + this.hashCode());
        HashMap attrs = (HashMap) component.get("attrs");
        if (attrs != null && attrs.containsKey(ATTR_ROWS)) {
            int rows = CKComponentUtils.getIntValue(ATTR_ROWS, DEFAULT_ROWS, attrs);
            if (rows <= 0) {
                rows = DEFAULT_ROWS;
            }
            int gravity;
            if (rows > 1) {
                setSingleLine(false);
                setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                setHorizontallyScrolling(false);
                setMaxLines(rows);
                setLines(rows);
                setVerticalScrollBarEnabled(true);
                setVerticalFadingEdgeEnabled(true);
                gravity = Gravity.TOP;
            } else {
                setSingleLine(true);
                setInputType(getInputType());
                setHorizontallyScrolling(false);
                setMaxLines(1);
                setLines(1);
                gravity = Gravity.CENTER_VERTICAL;
            }
            setGravity(gravity);
            mInputHelper.setVerticalGravity(gravity);
        }
        mInputHelper.updateComponentData(component);
        mCKComponentAdapter.updateAccessibilityData(component);
    }

    @Override
    public void reset() {
        mCKComponentAdapter.reset();
        mInputHelper.reset();
        setBackground(null);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        String accessibilityClassName = mCKComponentAdapter.getAccessibilityClassName();
        if (accessibilityClassName != null) {
            return accessibilityClassName;
        } else {
            return super.getAccessibilityClassName();
        }
    }

    @JsMethod(uiThread = true)
    public void focus() {
        mInputHelper.focus();
    }

    @JsMethod(uiThread = true)
    public void setSelectionRange(int start, int end) {
        mInputHelper.setSelectionRange(start, end);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyBoardCollection.add(this);
        mInputHelper.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyBoardCollection.remove(this);
        mInputHelper.onDetach();
    }

    @Override
    public boolean canReuse() {
        return true;
    }

    @Override
    public void simulateFocus() {
        if (isFocusableInTouchMode()) {
            requestFocus();
        }
    }

    /**
     * Holds nothing to release; the lifecycle callbacks below are likewise empty.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void didFrameUpdated() {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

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

    @JsMethod(uiThread = true)
    public void blur() {
        mInputHelper.blur();
    }
}
