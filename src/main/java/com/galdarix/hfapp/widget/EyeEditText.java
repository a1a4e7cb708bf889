/*
 * Starts with hidden-password input and handles touch releases on the right-hand compound
 * drawable, switching between hidden and visible input. All other touches get the normal EditText
 * handling.
 */
package com.galdarix.hfapp.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field whose text is hidden; a tap on the right-hand (eye) drawable shows or hides it.
 */
public class EyeEditText extends AppCompatEditText {
    private boolean passwordVisible;

    public EyeEditText(Context context) {
        this(context, null);
    }

    public EyeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EyeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone runs from the right edge inward by the right padding plus the drawable's
        // width. For example, width 600, padding 20 and a 48px icon mean x >= 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width()) {
            passwordVisible = !passwordVisible;
            setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Puts the cursor back at the end of the text after the input type changes.
            if (getText() != null) {
                setSelection(getText().length());
            }
            // Consumes the release, so the tap on the icon does not also reach normal text
            // handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
