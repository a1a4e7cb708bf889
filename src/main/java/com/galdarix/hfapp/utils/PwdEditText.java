/*
 * Number-password input that draws its own boxes in place of the text. onDraw fills the
 * background, strokes one box per allowed digit, puts a dot in each filled box and highlights the
 * box at the current length. The length filter and the box count both come from textLength, so
 * setTextLength changes both together. A text watcher redraws and notifies the listener on every
 * change, and each setter stores its value and invalidates.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * PIN field: textLength boxes (spaced by space px) showing a dot per digit typed; the box of the next
 * digit uses the checked colour, the others the default colour, on the back colour. Every change is
 * reported with the text typed so far.
 */
public class PwdEditText extends AppCompatEditText {
    /**
     * Default box count, used both by the length filter and by onDraw.
     */
    private int textLength = 6;
    private int space = 10;
    private int checkedColor = Color.BLUE;
    private int defaultColor = Color.LTGRAY;
    private int backColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextChangeListener listener;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The numeric password type brings up the number keypad. The cursor is hidden because the
        // highlighted box marks the position.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        // The filter caps the text at textLength, so there are never more dots than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Redraws so the dots follow each keystroke. The listener gets the whole text so
                // far, e.g. "123" after the third digit.
                invalidate();
                if (listener != null) {
                    listener.onTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
        // Replaces all filters with a new length filter, so the cap follows the new box count.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        invalidate();
    }

    public void setSpace(int space) {
        this.space = space;
        invalidate();
    }

    public void setcheckedColorColor(int color) {
        this.checkedColor = color;
        invalidate();
    }

    public void setdefaultColorColor(int color) {
        this.defaultColor = color;
        invalidate();
    }

    public void setBackColor(int color) {
        this.backColor = color;
        invalidate();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int length = getText() == null ? 0 : getText().length();
        // Box width is the view width minus the gaps, divided by the count. Example: width 660,
        // space 10 and 6 boxes give (660 - 50) / 6, about 101.7 px per box.
        float box = (getWidth() - space * (textLength - 1f)) / textLength;
        float height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backColor);
        canvas.drawRect(0, 0, getWidth(), height, paint);
        for (int i = 0; i < textLength; i++) {
            float left = i * (box + space);
            paint.setStyle(Paint.Style.STROKE);
            // The box at index length is the next to fill. Once every box is full, no index equals
            // length, so none is highlighted.
            paint.setColor(i == length ? checkedColor : defaultColor);
            canvas.drawRect(new RectF(left, 0, left + box, height), paint);
            if (i < length) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getCurrentTextColor());
                // Dots use the text colour, with a radius of one eighth of the smaller of box
                // width and height.
                canvas.drawCircle(left + box / 2, height / 2, Math.min(box, height) / 8, paint);
            }
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String pwd);
    }
}
