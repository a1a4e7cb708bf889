/*
 * Connects one EditText to a script-driven component. It applies "styles" and "attrs" maps to the
 * field and reports user actions back as named events through CKComponentHelper.fireEvent, tagged
 * with the current component data. createView applies a full map through updateStyle and
 * updateAttrs, while updateComponentData changes only the keys present through the incremental
 * variants. One TextWatcher records the text and cursor before each edit. After the edit it either
 * fires "input", or, in controlled mode for a user edit, fires "intentInput" and puts the old text
 * back. Keyboard show and hide are posted with a delay, and onAttach/onDetach manage a keyboard
 * listener that blurs the field when the keyboard closes.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKDrawable;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.component.widget.helper.SoftKeyboardDetector;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.ColorUtil;
import com.dalvebex.cube.platform.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns no view of its own: createView returns null, and the EditText and host view come in through
 * the constructor, so this object only configures them, draws their border and relays their
 * events.
 */
public class CKInputHelper implements ICKComponentProtocolInternal {

  private static final String TAG = "CORE:Input";
  private Context mContext;
  private EditText mEditText;
  private InputMethodManager mInputMethodManager;
  /**
   * Colour mode used by every colour parse below; set it with setPageColorMode before styles or
   * attrs arrive, or colours are read in RGBA mode.
   */
  private ColorUtil.ColorMode mPageColorMode = ColorUtil.ColorMode.kRGBA;
  /**
   * Selection start captured in beforeTextChanged, used afterwards both to compute the reported
   * cursor and to restore the caret when a controlled edit is reverted.
   */
  private int mPreviousCursor = 0;
  /**
   * Raw returnKeyType string as last received, echoed into the detail of every "return" event.
   */
  private String mReturnKeyType = "";
  private String mPreviousText = "";
  private View mHostView;
  private CKDrawable mBorderDrawable;
  private SoftKeyboardDetector.Unregister mUnregister;
  /**
   * Text at the moment focus was gained; blur fires "change" only if the text then differs from
   * this.
   */
  private String mLastFinalText;
  private String mTextAlign = "left";
  /**
   * When true, done/go/search/send keep the keyboard open and fire "return" instead of hiding it.
   */
  private boolean isConfirmHold;
  /**
   * When true, edits made by the user are reported as "intentInput" and undone, leaving the script
   * side to decide the value.
   */
  private boolean isControlled = false;
  /**
   * Raised just before a script-driven setText so the watcher fires "input" and keeps the text
   * even in controlled mode; afterTextChanged clears it again.
   */
  private boolean isInputFromJs = false;

  /**
   * Single extra watcher that receives forwarded callbacks; registerTextWatcher replaces any
   * previous one rather than adding.
   */
  private TextWatcher mExtendTextWatcher = null;
  /**
   * Vertical part of the gravity, OR-ed with the horizontal alignment in setTextAlign.
   */
  private int verticalGravity = Gravity.CENTER_VERTICAL;

  /* CSS style properties start */
  public static final int DEFAULT_TEXT_SIZE_PIXEL = DisplayUtil.dp2px(6.0F);
  /**
   * Pixel count with a "px" suffix, handed to MFSystemInfo.getPixelValue to produce the fallback
   * font size when styles carry none.
   */
  public static final String DEFAULT_TEXT_SIZE_CSS = CKInputHelper.DEFAULT_TEXT_SIZE_PIXEL + "px";
  public static final String STYLE_TEXT_ALIGN = "textAlign";
  /* CSS style properties end */

  /* attributes start */
  public static final String ATTR_TEXT = "value";
  public static final String ATTR_HINT = "placeholder";
  public static final String ATTR_HINT_COLOR = "placeholderColor";
  public static final String ATTR_ROWS = "rows";
  public static final String ATTR_MAX_LENGTH = "maxLength";
  public static final String ATTR_DISABLED = "disabled"; // default false
  public static final String ATTR_INPUT_TYPE = "type";
  public static final String ATTR_IME_ACTION_TYPE = "returnKeyType";
  public static final String ATTR_CONFIRM_HOLD = "confirmHold";// default false
  public static final String ATTR_AUTO_FOCUS = "autofocus";// default false
  public static final String ATTR_CONTROLLED = "controlled";// default false
  private static final String ATTR_PASSWORD = "password";// default false

  /* attributes end */

  boolean initTextState;

  /**
   * Passed to CKComponentHelper.fireEvent with every event; createView and updateComponentData
   * replace it, and reset sets it to null.
   */
  private Map<String, Object> mComponentData = new HashMap<>();

  private TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (initTextState) {
        return;
      }

      if (mExtendTextWatcher != null) {
        mExtendTextWatcher.onTextChanged(s, start, before, count);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      if (initTextState) {
        return;
      }
      // Snapshot is taken before the edit lands, so it holds the text and caret that a controlled
      // revert must restore.
      mPreviousText = s.toString();
      mPreviousCursor = mEditText.getSelectionStart();

      if (mExtendTextWatcher != null) {
        mExtendTextWatcher.beforeTextChanged(s, start, count, after);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (initTextState) {
        return;
      }
      if (mExtendTextWatcher != null) {
        mExtendTextWatcher.afterTextChanged(s);
      }

      Map<String, Object> paramMap = new HashMap<>();
      // Cursor assumes the edit happened at the caret: old "abc" with caret 3 becoming "abcd"
      // gives 3 + 1 = 4.
      paramMap.put("cursor", getTargetCursor(mPreviousText, s.toString(), mPreviousCursor));
      paramMap.put("value", s.toString());

      // Only user edits are reverted; a script-driven change sets isInputFromJs first and falls to
      // the "input" branch.
      if (isControlled && !isInputFromJs) {
        fireEvent("intentInput", paramMap, null, false);
        // restore the previous text without re-triggering this watcher
        mEditText.removeTextChangedListener(mTextWatcher);
        mEditText.setText(mPreviousText);
        // The snapshot caret was taken on mPreviousText, so it is within range of the restored
        // text.
        mEditText.setSelection(mPreviousCursor);
        mEditText.addTextChangedListener(mTextWatcher);
      } else {
        // Here the extra map (with attrs value and rows) is forwarded, unlike the intentInput
        // case.
        fireEvent("input", paramMap, null, true);
      }

      // Cleared after every processed change so the next edit counts as the user's unless a new
      // script update raises it again.
      isInputFromJs = false;
    }
  };

  /**
   * Shifts the old caret by the change in length and clamps it to 0..newStr.length(). Example:
   * "hello" with caret 1 becoming "" gives 1 - 5 = -4, clamped to 0; "ab" with caret 2 becoming
   * "abcdef" gives 6.
   */
  private int getTargetCursor(String oldStr, String newStr, int prevCursorPos) {
    int diff = newStr.length() - oldStr.length();
    int cursorPos = prevCursorPos + diff;
    if (cursorPos < 0) {
      cursorPos = 0;
    } else if (cursorPos > newStr.length()) {
      cursorPos = newStr.length();
    }
    return cursorPos;
  }

  /**
   * init runs immediately, so editText must be non-null and context must supply the input method
   * service.
   */
  public CKInputHelper(Context context, View hostView, EditText editText) {
    mContext = context;
    mEditText = editText;
    mHostView = hostView;
    init();
  }

  public void setPageColorMode(ColorUtil.ColorMode colorMode) {
    mPageColorMode = colorMode;
  }

  public void registerTextWatcher(TextWatcher textWatcher) {
    mExtendTextWatcher = textWatcher;
  }

  private void init() {
    // 增加TextWatcher
    mEditText.addTextChangedListener(mTextWatcher);
    // 增加聚焦事件
    mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus records the baseline text for the later "change" check, then asks for the
        // keyboard and fires "focus" without extra.
        if (hasFocus) {
          // 保存focus时的文本
          mLastFinalText = mEditText.getText().toString();

          showSoftKeyboard();
          fireEvent("focus", null, null, false);
        } else {
          fireEvent("blur", null, null, false);
          // 对齐H5行为：仅用户编辑文本情况才会触发change事件
          if (!TextUtils.equals(mLastFinalText, mEditText.getText().toString())) {
            fireEvent("change");
          }
        }
      }
    });
    // 增加焦点相关处理
    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT always fires "return" and never hides the keyboard. Done, go, search and send hide
        // it unless confirmHold is set, in which case they fire "return" instead. Returning true
        // only when hiding consumes the action; otherwise the TextView's default handling still
        // runs.
        boolean shouldHideKeyboard = false;
        switch (actionId) {
          case EditorInfo.IME_ACTION_GO:
          case EditorInfo.IME_ACTION_SEARCH:
          case EditorInfo.IME_ACTION_SEND:
            shouldHideKeyboard = true;
            break;
          case EditorInfo.IME_ACTION_NEXT:
            fireEvent("return", null, null, true);
            shouldHideKeyboard = false;
            break;
          case EditorInfo.IME_ACTION_DONE:
            shouldHideKeyboard = true;
            break;
        }
        if (shouldHideKeyboard) {
          if (!isConfirmHold) {
            hideSoftKeyboard();
            return true;
          } else {
            fireEvent("return", null, null, true);
          }
        }
        return false;
      }
    });
    // Fetched last; show and hide use it only inside posted runnables, so it is set before they
    // run.
    mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /**
   * Redraws the border on each draw, sized from the host layout params rather than the measured
   * size.
   */
  public void onDraw(Canvas canvas) {
    if (mBorderDrawable != null) {
      final int scrollX = mHostView.getScrollX();
      final int scrollY = mHostView.getScrollY();
      mBorderDrawable.setDrawableWidth(mHostView.getLayoutParams().width);
      mBorderDrawable.setDrawableHeight(mHostView.getLayoutParams().height);
      // The OR is zero only when both scroll offsets are zero.
      if ((scrollX | scrollY) == 0) {
        mBorderDrawable.draw(canvas);
      } else {
        // Translating by the scroll offset cancels the scroll the view applies to the canvas, so
        // the border stays on the view frame instead of moving with scrolled text; the second
        // translate undoes it.
        canvas.translate(scrollX, scrollY);
        mBorderDrawable.draw(canvas);
        canvas.translate(-scrollX, -scrollY);
      }
    }
  }

  /**
   * 设置输入框类型
   *
   * @param type 输入框类型
   */
  private void setInputType(String type) {
    // Null or empty leaves the current input type untouched.
    if (type == null || type.equals("")) {
      return;
    }
    // A type string matching no case falls through and sets TYPE_NULL.
    int inputType = InputType.TYPE_NULL;   // default value
    switch (type) {
      case "text":
        inputType = InputType.TYPE_CLASS_TEXT;
        inputType &= ~EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        break;
      case ATTR_PASSWORD:
        inputType = InputType.TYPE_CLASS_TEXT;
        inputType |= EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        break;
      case "email":
        inputType = InputType.TYPE_CLASS_TEXT;
        inputType |= EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        break;
      case "number":
        inputType = InputType.TYPE_CLASS_NUMBER;
        break;
      case "digit":
        // "digit" differs from "number" only by allowing a decimal point.
        inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        break;
      case "tel":
        inputType = InputType.TYPE_CLASS_PHONE;
        break;
      case "url":
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        break;
    }
    CKLogUtil.d(TAG, String.format("setInputType %s ", inputType));
    mEditText.setInputType(inputType);
  }

  private void setImeOptions(String type) {
    if (type == null || type.equals("")) {
      return;
    }
    // Unknown strings fall back to DONE.
    int imeActionType = EditorInfo.IME_ACTION_DONE;
    switch (type) {
      case "next":
        imeActionType = EditorInfo.IME_ACTION_NEXT;
        break;
      case "go":
        imeActionType = EditorInfo.IME_ACTION_GO;
        break;
      case "search":
        imeActionType = EditorInfo.IME_ACTION_SEARCH;
        break;
      case "send":
        imeActionType = EditorInfo.IME_ACTION_SEND;
        break;
      case "done":
        imeActionType = EditorInfo.IME_ACTION_DONE;
        break;
    }
    CKLogUtil.d(TAG, String.format("setImeOptions %s", imeActionType));
    mEditText.setImeOptions(imeActionType);
  }

  /**
   * Fills in "value" and "cursor" from the field when the detail lacks them, adds returnKeyType
   * for "return", and ensures extra has an "attrs" map holding value and line count. Extra is
   * dropped entirely when extraValid is false.
   */
  public void fireEvent(String event, Map<String, Object> detail, Map<String, Object> extra, boolean extraValid) {
    // A non-null detail map is filled in place, so the caller's map is changed.
    Map<String, Object> customDetail = detail == null ? new HashMap<String, Object>() : detail;
    if (!customDetail.containsKey(ATTR_TEXT)) {
      customDetail.put(ATTR_TEXT, mEditText.getText().toString());
    }
    if (!customDetail.containsKey("cursor")) {
      customDetail.put("cursor", mEditText.getSelectionStart());
    }
    if (event.equals("return")) {
      customDetail.put("returnKeyType", this.mReturnKeyType);
    }
    // For intentInput the cursor computed by the watcher is overwritten by the selection start at
    // firing time, which is before the old text is restored.
    if (event.equals("intentInput")) {
      customDetail.put("cursor", mEditText.getSelectionStart());
    }
    Map<String, Object> customExtra = extra == null ? new HashMap<String, Object>() : extra;
    if (customExtra.get("attrs") == null) {
      customExtra.put("attrs", new HashMap<String, Object>());
    }
    // An "attrs" entry that is not a Map makes this cast throw.
    Map<String, Object> attrs = (Map<String, Object>) customExtra.get("attrs");
    if (!attrs.containsKey(ATTR_TEXT)) {
      attrs.put(ATTR_TEXT, mEditText.getText().toString());
    }
    if (!attrs.containsKey(ATTR_ROWS)) {
      attrs.put(ATTR_ROWS, mEditText.getLineCount());
    }
    CKComponentHelper.fireEvent(mComponentData, event, customDetail, extraValid ? customExtra : null);
  }

  private void fireEvent(String event) {
    fireEvent(event, null, null, true);
  }

  private void showSoftKeyboard() {
    // Posted 100 ms later rather than run directly, so the call runs after the current message and
    // any focus change it queued.
    mEditText.postDelayed(new Runnable() {
      public void run() {
        CKLogUtil.i(TAG, "showSoftKeyboard");
        mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 100);
  }

  private void hideSoftKeyboard() {
    mEditText.postDelayed(new Runnable() {
      public void run() {
        CKLogUtil.i(TAG, "hideSoftKeyboard");
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
      }
    }, 100);
  }

  /**
   * implement ICKComponentProtocolInternal
   */
  @Override
  public float[] sizeOfView(Object data, Map<String, String> maps, Map<String, Object> attrs, int w, int h) {
    return null;
  }

  @Override
  public boolean canReuse() {
    return true;
  }

  @Override
  public View createView(Map<String, Object> data, View convertView, int w, int h) {
    CKLogUtil.d("CKInputHelper", "createView w: " + w + "h : " + h + " isReuse:" + (convertView != null));

    // Stored before parsing so events fired by the watcher during parsing carry the new data.
    mComponentData = data;
    if (data != null) {
      parseData(data);
    }
    return null;
  }

  @Override
  public void updateComponentData(Map<String, Object> data) {
    CKLogUtil.d("CKInputHelper", "updateComponentData ");

    mComponentData = data;
    if (data != null) {
      parseIncrementData(data);
    }
  }

  @Override
  public void reset() {
    // Clears state only; the EditText keeps its text, listeners and settings, and with no drawable
    // onDraw paints nothing until updateBaseProperty runs again.
    mBorderDrawable = null;
    mComponentData = null;
    mPreviousCursor = 0;
    mReturnKeyType = "";
    mPreviousText = "";
    mLastFinalText = "";
    mTextAlign = "left";
    isConfirmHold = false;

    isControlled = false;
    isInputFromJs = false;
  }

  @Override
  public void destroy() {

  }

  private void parseData(Map<String, Object> data) {
    Object attrsObj = data.get("attrs");
    Object stylesObj = data.get("styles");
    // Styles are applied before attrs.
    if (stylesObj != null) {
      updateStyle(stylesObj);

    }
    if (attrsObj != null) {
      updateAttrs(attrsObj);
    }
  }


  private void parseIncrementData(Map<String, Object> data) {
    Object attrsObj = data.get("attrs");
    Object stylesObj = data.get("styles");
    if (stylesObj != null) {
      updateIncrementStyle(stylesObj);
    }
    if (attrsObj != null) {
      updateIncrementAttrs(attrsObj);
    }
  }

  public void updateStyle(Object stylesObj) {
    CKLogUtil.d(TAG, String.format("updateStyle %s ", stylesObj));

    Map<String, Object> styles = (Map<String, Object>) stylesObj;
    if (null != styles.get("color")) {
      String color = (String) styles.get("color");
      mEditText.setTextColor(ColorUtil.parseColor(color, mPageColorMode));
    } else {
      // In a full update a missing colour resets the text to black.
      mEditText.setTextColor(Color.BLACK);
    }

    // The instance id, when the host view is a component, scopes the pixel conversion of the
    // default and given font sizes.
    CKComponentInfo componentInfo = null;
    if (mHostView != null && mHostView instanceof ICKComponentProtocol) {
      componentInfo = CKComponentHelper.getComponentInfo((ICKComponentProtocol) mHostView);
    }
    String instanceId = componentInfo != null ? componentInfo.getInstanceId() : null;
    //font-size
    float fontSizePx = CKComponentUtils.parsePixelValue(
            "fontSize",
            MFSystemInfo.getPixelValue(DEFAULT_TEXT_SIZE_CSS, instanceId),
            styles,
            instanceId);
    // Already in pixels, so the size is set without further scaling.
    mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);

    //styles:{textAlign:center}
    mTextAlign = CKComponentUtils.getStringValue(STYLE_TEXT_ALIGN, "", styles);
    setTextAlign(true);
  }

  /**
   * Touches only keys present in the map; a "color" key with a null value resets to black.
   */
  public void updateIncrementStyle(Object stylesObj) {
    Map<String, Object> styles = (Map<String, Object>) stylesObj;
    if (styles.containsKey("color")) {
      if (null != styles.get("color")) {
        String color = (String) styles.get("color");
        mEditText.setTextColor(ColorUtil.parseColor(color, mPageColorMode));
      } else {
        mEditText.setTextColor(Color.BLACK);
      }
    }
    if (styles.containsKey("fontSize")) {
      //font-size
      CKComponentInfo componentInfo = null;
      if (mHostView != null && mHostView instanceof ICKComponentProtocol) {
        componentInfo = CKComponentHelper.getComponentInfo((ICKComponentProtocol) mHostView);
      }
      String instanceId = componentInfo != null ? componentInfo.getInstanceId() : null;
      float fontSizePx = CKComponentUtils.parsePixelValue(
              "fontSize",
              MFSystemInfo.getPixelValue(DEFAULT_TEXT_SIZE_CSS, instanceId),
              styles,
              instanceId);
      mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
    }
    if (styles.containsKey(STYLE_TEXT_ALIGN)) {
      String oldTextAlign = mTextAlign;
      String newTextAlign = CKComponentUtils.getStringValue(STYLE_TEXT_ALIGN, "", styles);
      mTextAlign = newTextAlign;
      // Gravity is re-applied, posted to the next loop iteration, only when the alignment string
      // actually changed.
      if (!oldTextAlign.equals(newTextAlign)) {
        setTextAlign(false);
      }
    }
    // In this path placeholderColor is read from styles; the full update reads it from attrs.
    if (styles.containsKey(ATTR_HINT_COLOR)) {
      //placeholderColor
      int placeholderColor = CKComponentUtils.parseColor(ATTR_HINT_COLOR, Color.LTGRAY, styles, mPageColorMode);
      mEditText.setHintTextColor(placeholderColor);
    }
  }

  /**
   * Full update: every attribute is re-applied, and missing ones take defaults such as no length
   * limit, enabled, not controlled, no autofocus and LTGRAY hint colour.
   */
  public void updateAttrs(Object attrsObj) {
    CKLogUtil.d(TAG, String.format("updateData %s ", attrsObj));

    Map<String, Object> attrs = (Map<String, Object>) attrsObj;
    int maxLength = CKComponentUtils.getIntValue(ATTR_MAX_LENGTH, -1, attrs);
    String hint = CKComponentUtils.getStringValue(ATTR_HINT, attrs);
    int hintColor = CKComponentUtils.parseColor(ATTR_HINT_COLOR, Color.LTGRAY, attrs, mPageColorMode);
    String imeActionType = CKComponentUtils.getStringValue(ATTR_IME_ACTION_TYPE, attrs);
    String inputType = CKComponentUtils.getStringValue(ATTR_INPUT_TYPE, attrs);
    boolean editable = !CKComponentUtils.parseBooleanValue(ATTR_DISABLED, false, attrs);
    isConfirmHold = CKComponentUtils.parseBooleanValue(ATTR_CONFIRM_HOLD, false, attrs);

    isControlled = CKComponentUtils.parseBooleanValue(ATTR_CONTROLLED, false, attrs);

    boolean autoFocus = editable && CKComponentUtils.parseBooleanValue(ATTR_AUTO_FOCUS, false, attrs);

    // setFilters replaces all filters, so a maxLength of zero, negative or absent installs an
    // Integer.MAX_VALUE limit that removes any earlier limit.
    if (maxLength > 0) {
      InputFilter[] filters = new InputFilter[1];
      filters[0] = new InputFilter.LengthFilter(maxLength);
      mEditText.setFilters(filters);
    } else {
      InputFilter[] filters = new InputFilter[1];
      filters[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
      mEditText.setFilters(filters);
    }

    mEditText.setHintTextColor(hintColor);
    mEditText.setEnabled(editable);
    setImeOptions(imeActionType);
    mReturnKeyType = imeActionType;
    mEditText.setHint(hint);

    String text = CKComponentUtils.getStringValue(ATTR_TEXT, attrs);
    // Empty text goes straight to setText instead of setTextFromJs, but isInputFromJs is still
    // set for that change.
    if (TextUtils.isEmpty(text)) {
      isInputFromJs = true;
      mEditText.setText("");
      isInputFromJs = false;
    } else {
      setTextFromJs(text);
    }

    // The input type is applied after the text has been set.
    if (!TextUtils.isEmpty(inputType)) {
      setInputType(inputType);
    }

    // Without autofocus the keyboard is asked to hide, even if the field is focused.
    if (autoFocus) {
      focus();
    } else {
      hideSoftKeyboard();
    }
  }

  /**
   * Any alignment other than "right" or "center", including empty, means left. When immediate is
   * false the gravity is posted rather than set now.
   */
  private void setTextAlign(boolean immediate) {
    int gravity = Gravity.LEFT | verticalGravity;
    if (TextUtils.equals("left", mTextAlign)) {
      gravity = Gravity.LEFT | verticalGravity;
    } else if (TextUtils.equals("right", mTextAlign)) {
      gravity = Gravity.RIGHT | verticalGravity;
    } else if (TextUtils.equals("center", mTextAlign)) {
      gravity = Gravity.CENTER_HORIZONTAL | verticalGravity;
    }
    if (immediate) {
      mEditText.setGravity(gravity);
    } else {
      final int postGravity = gravity;
      mEditText.post(new Runnable() {
        @Override
        public void run() {
          mEditText.setGravity(postGravity);
        }
      });
    }
  }

  /**
   * Equal text is a no-op, so no flag is raised and no event fires. Otherwise setText runs the
   * watcher synchronously, which fires "input" and clears the flag. The text is read back instead
   * of using newText because the length filter may shorten it; the caret is clamped to that.
   * Example: "hello" with caret 5 becoming "hello!" gives caret 6.
   */
  private void setTextFromJs(String newText) {
    if (TextUtils.equals(newText, mEditText.getText().toString())) {
      return;
    }
    isInputFromJs = true;

    int cursor = mEditText.getSelectionStart();
    String prevText = mEditText.getText().toString();
    mEditText.setText(newText);
    cursor = getTargetCursor(prevText, mEditText.getText().toString(), cursor);
    mEditText.setSelection(cursor);
  }

  public void updateIncrementAttrs(Object attrsObj) {
    Map<String, Object> attrs = (Map<String, Object>) attrsObj;

    // update controlled must go first
    isControlled = CKComponentUtils.parseBooleanValue(ATTR_CONTROLLED, isControlled, attrs);


    if (attrs.containsKey(ATTR_MAX_LENGTH)) {
      int maxLength = CKComponentUtils.getIntValue(ATTR_MAX_LENGTH, -1, attrs);
      if (maxLength > 0) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        mEditText.setFilters(filters);
      } else {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
        mEditText.setFilters(filters);
      }
    }

    if (attrs.containsKey(ATTR_HINT)) {
      String hint = CKComponentUtils.getStringValue(ATTR_HINT, attrs);
      mEditText.setHint(hint);
    }

    if (attrs.containsKey(ATTR_HINT_COLOR)) {
      int hintColor = CKComponentUtils.parseColor(ATTR_HINT_COLOR, Color.LTGRAY, attrs, mPageColorMode);
      mEditText.setHintTextColor(hintColor);
    }

    // Runs after controlled has been updated so the watcher sees the new mode; the script flag
    // keeps this change from being reverted.
    if (attrs.containsKey(ATTR_TEXT)) {
      String text = CKComponentUtils.getStringValue(ATTR_TEXT, attrs);
      setTextFromJs(text);
    }

    if (attrs.containsKey(ATTR_INPUT_TYPE)) {
      String value = CKComponentUtils.getStringValue(ATTR_INPUT_TYPE, attrs);
      setInputType(value);
    }

    if (attrs.containsKey(ATTR_IME_ACTION_TYPE)) {
      String value = CKComponentUtils.getStringValue(ATTR_IME_ACTION_TYPE, attrs);
      setImeOptions(value);
      mReturnKeyType = value;
    }

    if (attrs.containsKey(ATTR_DISABLED)) {
      boolean editable = !CKComponentUtils.parseBooleanValue(ATTR_DISABLED, false, attrs);
      mEditText.setEnabled(editable);
    }

    if (attrs.containsKey(ATTR_CONFIRM_HOLD)) {
      boolean value = CKComponentUtils.parseBooleanValue(ATTR_CONFIRM_HOLD, false, attrs);
      isConfirmHold = value;
    }

    // Only adds the password variation; false leaves the current input type as is.
    if (attrs.containsKey(ATTR_PASSWORD)) {
      boolean value = CKComponentUtils.parseBooleanValue(ATTR_PASSWORD, false, attrs);
      if (value) {
        int type = mEditText.getInputType();
        mEditText.setInputType(type | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
      }
    }

    if (attrs.containsKey(ATTR_AUTO_FOCUS)) {
      // Disabled is read from this same increment with a default of false, not from the field's
      // current enabled state; when it says disabled, focus and keyboard are left alone.
      boolean editable = !CKComponentUtils.parseBooleanValue(ATTR_DISABLED, false, attrs);
      boolean autoFocus = editable && CKComponentUtils.parseBooleanValue(ATTR_AUTO_FOCUS, false, attrs);
      if (editable) {
        if (autoFocus) {
          focus();
        } else {
          hideSoftKeyboard();
        }
      }
    }
  }

  @Override
  public void updateBaseProperty(String key, Object value) {
    // Null keys or values are ignored. The drawable is created on first use, and invalidate makes
    // onDraw paint the new border.
    CKLogUtil.d(TAG, String.format("updateBaseProperty %s  %s", key, value));

    if (key != null && value != null) {
      if (mBorderDrawable == null) {
        mBorderDrawable = new CKDrawable();
      }
      mBorderDrawable.parseProperty(key, value);
      mHostView.invalidate();
    }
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
  public boolean onActivityBack() {
    return false;
  }

  @Override
  public void onActivityDestroy() {
  }

  @Override
  public void didFrameUpdated() {

  }


  // give internal element
  @Override
  public Object getAdapter(int key) {
    // Delegates to the host view when it implements the internal protocol, otherwise null.
    if (mHostView instanceof ICKComponentProtocolInternal) {
      return ((ICKComponentProtocolInternal) mHostView).getAdapter(key);
    }
    return null;
  }


  // API
  public void focus() {
    // A field that already has focus is left alone, so the caret does not move. Otherwise the
    // parent is made non-focusable and cleared so it cannot keep the focus, the field requests it
    // (its focus listener then fires "focus" and shows the keyboard), and the caret goes to the
    // end of the text. The parent stays non-focusable afterwards.
    CKLogUtil.i(TAG, "focus");
    if (mEditText.hasFocus()) {
      return;
    } else {
      if (mHostView.getParent() != null && mHostView.getParent() instanceof ViewGroup) {
        ((ViewGroup) mHostView.getParent()).setFocusable(false);
        ((ViewGroup) mHostView.getParent()).setFocusableInTouchMode(false);
        ((ViewGroup) mHostView.getParent()).clearFocus();
      }

      mEditText.setFocusable(true);
      mEditText.setFocusableInTouchMode(true);
      mEditText.requestFocus();
      mEditText.setSelection(mEditText.getText() != null ? mEditText.getText().length() : 0);
    }
  }

  /**
   * clearFocus drives the focus listener, which fires "blur" and, if the text changed, "change".
   */
  public void blur() {
    if (mEditText == null) {
      return;
    }
    if (mEditText.hasFocus()) {
      mEditText.clearFocus();
      hideSoftKeyboard();
    }
  }

  /**
   * A start or end past the text length ignores the request; e.g. with 5 characters, (2, 7) does
   * nothing. An unfocused field is also focused the same way as in focus(), and the keyboard is
   * shown.
   */
  public void setSelectionRange(int start, int end) {
    boolean isFocused = mEditText.hasFocus();
    CKLogUtil.i(TAG, "setSelectionRange start " + start + " end " + end);

    final int len = mEditText.length();
    if (start <= len && end <= len) {
      mEditText.setSelection(start, end);
      if (!isFocused) {
        if (mHostView.getParent() != null && mHostView.getParent() instanceof ViewGroup) {
          ((ViewGroup) mHostView.getParent()).setFocusable(false);
          ((ViewGroup) mHostView.getParent()).setFocusableInTouchMode(false);
          ((ViewGroup) mHostView.getParent()).clearFocus();
        }

        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        showSoftKeyboard();
      }
    }
  }

  /**
   * Only an Activity context gets a listener; when the keyboard is reported hidden the field is
   * blurred.
   */
  private void addKeyboardListener() {
    Context context = mEditText.getContext();
    if (context instanceof Activity) {
      mUnregister = SoftKeyboardDetector.registerKeyboardEventListener((Activity) context, new SoftKeyboardDetector.OnKeyboardEventListener() {
        @Override
        public void onKeyboardEvent(boolean isVisible) {
          if (!isVisible) {
            blur();
          }
        }
      });
    }
  }


  /**
   * Pair each call with onDetach, which runs the stored unregister handle.
   */
  public void onAttach() {
    CKInputHelper.this.addKeyboardListener();
  }

  /**
   * If unregistering throws, the error is logged and the handle is kept.
   */
  public void onDetach() {
    if (mUnregister != null) {
      try {
        mUnregister.execute();
        mUnregister = null;
      } catch (Throwable e) {
        CKLogUtil.e("Unregister error " + e);
      }
    }
  }

  /**
   * Takes effect the next time setTextAlign runs, that is on the next alignment style update.
   */
  public void setVerticalGravity(int verticalGravity) {
    this.verticalGravity = verticalGravity;
  }


}
