/*
 * Renders a multi-line text input as a vertical layout. An EditText fills the available height,
 * and an optional right-aligned character counter sits below it. Focus, base properties, drawing,
 * events and attach/detach handling are passed to a CKInputHelper bound to the EditText. This
 * class owns the rows, autoHeight, showCount and maxLength attributes. createView applies a full
 * attribute set with defaults, and updateComponentData applies only the keys present; both end in
 * the same rows and counter decisions. sizeOfView predicts the height from font metrics and the
 * row count, without measuring the view.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.helper.KeyBoardCollection;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.component.ICKFormControlProtocol;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.DisplayUtil;

import java.util.Map;

public class CKTextArea extends LinearLayout implements ICKComponentProtocolInternal, ICKFormControlProtocol {

    private static final String ATTR_SHOW_COUNT = "showCount";
    private static final String ATTR_ROWS = "rows";
    private static final String ATTR_AUTO_HEIGHT = "autoHeight";

    /**
     * Height of the counter row, 13dp in pixels. It is both the counter's layout height and the
     * amount sizeOfView adds when the counter is shown, so the predicted and the laid-out heights
     * agree.
     */
    private static final int COUNT_VIEW_HEIGHT = DisplayUtil.dp2px(13.0F);
    
    private EditText mInputEdit;
    private TextView mCountView;       // 文字计数View
    private CKInputHelper mInputHelper;
    private CKComponentAdapter mCKComponentAdapter;

    // 属性区
    private int mMaxLength;
    /**
     * The counter shows only when this is true and mMaxLength is above zero. After a full update
     * with no maxLength key, mMaxLength is -1, which keeps the counter hidden.
     */
    private boolean isShowCount;
    /**
     * Line count applied when autoHeight is off; zero or a negative value leaves the EditText's
     * line limits as they were.
     */
    private int mRows = DEFAULT_ROWS;
    private boolean isAutoHeight = false;

    /**
     * Row count used when the rows key is missing; sizeOfView also uses it when rows is zero or
     * negative.
     */
    public static final int DEFAULT_ROWS = 2;
    
    public CKTextArea(Context context) {
        this(context, 0);
    }

    public CKTextArea(Context context, int initialColor) {
        this(context, initialColor, 0);
    }

    public CKTextArea(Context context, int initialColor, int unUsedProductId) {
        super(context);
        init(context);
    }

    /**
     * Builds the child views once per instance. The EditText is added before the counter so it
     * sits above it, and its weight of 1 lets it take whatever height the counter leaves.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mCountView = new TextView(context);

        mCKComponentAdapter = new CKComponentAdapter(this);
        mInputEdit = new EditText(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;

        // input 的样式设置
        mInputEdit.setGravity(Gravity.TOP);
        mInputEdit.setBackground(null);
        mInputEdit.setTextColor(Color.BLACK);
        // ORs the multi-line flag into the EditText's current input type, so the existing class
        // bits are kept.
        mInputEdit.setInputType(mInputEdit.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mInputEdit.setPadding(0, 0, 0, 0);
        addView(mInputEdit, layoutParams);

        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, COUNT_VIEW_HEIGHT);
        mCountView.setLayoutParams(countParams);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(7.0F));
        mCountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mCountView.setTextColor(Color.BLACK);
        addView(mCountView, countParams);
        // The counter starts hidden; updateAttrs or updateIncrementAttrs shows it once showCount
        // is true and maxLength is positive.
        mCountView.setVisibility(GONE);

        mInputHelper = new CKInputHelper(context, this, mInputEdit);
        // Registered through the helper, this watcher refreshes the counter text after each edit.
        mInputHelper.registerTextWatcher(mTextWatcher);

        // ViewGroups skip onDraw by default; clearing this flag makes the onDraw override run, so
        // the helper can paint on the canvas.
        setWillNotDraw(false);
    }

    /**
     * Pins the EditText to exactly mRows lines, since setLines fixes both the minimum and the
     * maximum. The calls are skipped when both limits already equal mRows, or when mRows is not
     * positive.
     */
    private void setRows() {
        if (mRows > 0 && (mRows != mInputEdit.getMinLines() || mRows != mInputEdit.getMaxLines())) {
            mInputEdit.setLines(mRows);
            mInputEdit.setMinLines(mRows);
        }
    }

    /**
     * Lifts the maximum line count so the EditText grows with its text; any minimum set by an
     * earlier setRows stays in place.
     */
    private void setAutoHeight() {
        mInputEdit.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * One-shot listener: after the next layout pass it reports the height change as an input event
     * through the helper, then unregisters itself. Only a full updateAttrs with autoHeight on
     * registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // input事件 接收实体的高度变化
            CKLogUtil.i("CKTextArea onGlobalLayoutChange " + CKTextArea.this);
            mInputHelper.fireEvent("input", null, null, true);
            mInputEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Predicts height as one font line times the row count. Example: if descent minus ascent is
     * 18.6px, ceil gives 19, plus 2 makes 21px per line; rows 3 gives 63px. With showCount and a
     * positive maxLength, the 13dp counter height is added. Width is returned unchanged.
     */
    @Override
    public float[] sizeOfView(Object context, Map<String, String> styles, Map<String, Object> attrs, int width, int height) {
        CKComponentInfo info = CKComponentHelper.getComponentInfo(this);
        // renderId stays null when the view has no component info; it is passed to the pixel
        // parser along with the fontSize style.
        String renderId = null;
        if (info != null) {
            renderId = info.getInstanceId();
        }

        float fontSize = CKComponentUtils.parsePixelValue("fontSize", CKInputHelper.DEFAULT_TEXT_SIZE_PIXEL, styles, renderId);
        double fontHeight = getFontHeight(fontSize);
        int rows = CKComponentUtils.getIntValue(ATTR_ROWS, DEFAULT_ROWS, attrs);
        // Zero or negative rows fall back to DEFAULT_ROWS here, whereas setRows simply ignores
        // them.
        rows = rows > 0 ? rows : DEFAULT_ROWS;
        int renderRow = mInputEdit.getLineCount();
        // With autoHeight, the EditText's current line count replaces rows, but only once at least
        // one line has been laid out. Before that, the rows attribute decides.
        if (CKComponentUtils.parseBooleanValue(ATTR_AUTO_HEIGHT, false, attrs) && renderRow > 0) {
            rows = renderRow;
        }
        float viewHeight = (float)(fontHeight * rows);
        boolean isShowCount = CKComponentUtils.parseBooleanValue(ATTR_SHOW_COUNT, false, attrs);
        // maxLength defaults to 0 here, so a missing value keeps the counter height out of the
        // result.
        int maxLength = CKComponentUtils.getIntValue("maxLength", 0, attrs);
        if (isShowCount && maxLength > 0) {
            viewHeight = viewHeight + COUNT_VIEW_HEIGHT;
        }
        return new float[] { width, viewHeight };
    }

    @Override
    public void updateBaseProperty(String key, Object value) {
        mInputHelper.updateBaseProperty(key, value);
    }

    /**
     * The same adapter is returned for every adapterType.
     */
    @Override
    public Object getAdapter(int adapterType) {
        return mCKComponentAdapter;
    }

    /**
     * Line height for a font size: the ascent-to-descent extent from Paint's font metrics, rounded
     * up, plus 2px.
     */
    public double getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.ceil(fm.descent - fm.ascent) + 2;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Counter text is the current length over mMaxLength, for example 12/140. It is rewritten
        // only while the counter is visible; the attribute updates refresh it when it becomes
        // visible again.
        @Override
        public void afterTextChanged(Editable s) {
            if (mCountView.getVisibility() == VISIBLE) {
                mCountView.setText(String.format("%s/%s", s.length(), mMaxLength));
            }
        }
    };
    
    /**
     * The helper draws first, inside save/restore, so any transform or clip it applies does not
     * carry into the LinearLayout's own drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        mInputHelper.onDraw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * The helper applies the view data first. Attributes are then applied as a full set, with
     * defaults for missing keys, and this view itself is returned.
     */
    @Override
    public View createView(Map<String, Object> viewData, View oldView, int width, int height) {
        CKLogUtil.d("CKTextArea", "createView w: " + width + "h : " + height + " isReuse:" + (oldView != null) + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        mInputHelper.createView(viewData, oldView, width, height);

        Object attrsMap = viewData.get("attrs");
        if (attrsMap != null) {
            updateAttrs(attrsMap);
        }
        return this;
    }

    /**
     * Incremental update in this order: the helper, then accessibility data, then attributes.
     * Attribute keys that are absent keep their current values.
     */
    @Override
    public void updateComponentData(Map<String, Object> viewData) {
        CKLogUtil.d("CKTextArea", "updateComponentData  viewId:" + this.getId() + " hashcode:" + this.hashCode());
        mInputHelper.updateComponentData(viewData);
        mCKComponentAdapter.updateAccessibilityData(viewData);
        Object attrsMap = viewData.get("attrs");
        if (attrsMap != null) {
            updateIncrementAttrs(attrsMap);
        }
    }

    /**
     * Clears adapter and helper state and the background, so the instance can be handed out again;
     * canReuse returns true.
     */
    @Override
    public void reset() {
        mCKComponentAdapter.reset();
        mInputHelper.reset();
        setBackground(null);
    }

    /**
     * Prefers the class name supplied by the adapter and falls back to the framework's when it
     * gives null.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        String accessibilityClassName = mCKComponentAdapter.getAccessibilityClassName();
        if (accessibilityClassName != null) {
            return accessibilityClassName;
        }
        return super.getAccessibilityClassName();
    }

    /**
     * Full attribute pass: each owned attribute resets to its default when missing (maxLength -1,
     * showCount and autoHeight false, rows 2). autoHeight takes precedence over rows and also
     * registers the one-shot layout listener.
     */
    private void updateAttrs(Object attrsMap) {
        Map<String, Object> attr = (Map<String, Object>)attrsMap;
        mInputHelper.updateAttrs(attrsMap);
        
        mMaxLength = CKComponentUtils.getIntValue("maxLength", -1, attr);
        isShowCount = CKComponentUtils.parseBooleanValue(ATTR_SHOW_COUNT, false, attr);
        isAutoHeight = CKComponentUtils.parseBooleanValue(ATTR_AUTO_HEIGHT, false, attr);
        mRows = CKComponentUtils.getIntValue(ATTR_ROWS, DEFAULT_ROWS, attr);

        if (isAutoHeight) {
            setAutoHeight();
            mInputEdit.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            setRows();
        }
        if (isShowCount && mMaxLength > 0) {
            mCountView.setVisibility(VISIBLE);
            // Shows the count immediately from the EditText's current text, instead of waiting for
            // the next edit.
            mCountView.setText(String.format("%s/%s", mInputEdit.getText().length(), mMaxLength));
        } else {
            mCountView.setVisibility(GONE);
        }
    }

    /**
     * Incremental pass: each attribute falls back to its current value, so only the keys present
     * in attrsMap change. Turning autoHeight on here lifts the line limit but does not register
     * the layout listener.
     */
    private void updateIncrementAttrs(Object attrsMap) {
        mInputHelper.updateIncrementAttrs(attrsMap);

        Map<String, Object> attr = (Map<String, Object>)attrsMap;
        mMaxLength = CKComponentUtils.getIntValue("maxLength", mMaxLength, attr);
        isShowCount = CKComponentUtils.parseBooleanValue(ATTR_SHOW_COUNT, isShowCount, attr);
        isAutoHeight = CKComponentUtils.parseBooleanValue(ATTR_AUTO_HEIGHT, isAutoHeight, attr);

        if (isShowCount && mMaxLength > 0) {
            mCountView.setVisibility(VISIBLE);
            mCountView.setText(String.format("%s/%s", mInputEdit.getText().length(), mMaxLength));
        } else {
            mCountView.setVisibility(GONE);
        }

        // Rows are read after the counter update; turning autoHeight off restores the fixed row
        // count through setRows.
        mRows = CKComponentUtils.getIntValue(ATTR_ROWS, mRows, attr);
        if (isAutoHeight) {
            setAutoHeight();
        } else {
            setRows();
        }
    }

    @JsMethod(uiThread = true)
    public void focus() {
        mInputHelper.focus();
    }

    @JsMethod(uiThread = true)
    public void setSelectionRange(int startPosition, int endPosition) {
        mInputHelper.setSelectionRange(startPosition, endPosition);
    }
    
    /**
     * While attached, the view is held in KeyBoardCollection. Detaching removes it and also drops
     * any pending layout listener, so no input event fires for a detached view.
     */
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
        mInputEdit.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mInputHelper.onDetach();
    }

    @JsMethod(uiThread = true)
    public void blur() {
        mInputHelper.blur();
    }

    @Override
    public void destroy() {
        
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void didFrameUpdated() {

    }

    @Override
    public boolean canReuse() {
        return true;
    }

    /**
     * Focus is requested only if the EditText can take focus in touch mode; otherwise the call
     * does nothing.
     */
    @Override
    public void simulateFocus() {
        if (mInputEdit.isFocusableInTouchMode()) {
            mInputEdit.requestFocus();
        }
    }
}
