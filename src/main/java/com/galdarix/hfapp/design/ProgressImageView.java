/*
 * Rotates an image endlessly while it is visible. Each setVisibility call with VISIBLE starts a
 * new full turn about the view's centre, and any other value clears the animation.
 */
package com.galdarix.hfapp.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Spinner image of the loading dialogs: turns round while it is visible.
 */
public class ProgressImageView extends AppCompatImageView {

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // A pivot of 0.5 relative to itself puts the turn at the view's centre. The view makes
            // one turn every 1000 ms, repeated without end, and the linear interpolator keeps the
            // speed constant.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            // Calling this again with VISIBLE replaces the running animation, so the turn restarts
            // from 0 degrees.
            startAnimation(rotate);
        } else {
            clearAnimation();
        }
    }
}
