/*
 * Footer for pull-up loading: each CKPullFooter callback sets a prompt text and shows, hides or
 * animates one of two icons, an arrow and a spinner. The constructor inflates the layout and loads
 * both animations before any callback can run. The arrow flips in onUpAfter and is cleared in
 * onLoadScrolling. The spinner turns from onLoadDoing until onLoadCompleteScrolling stops and
 * hides it.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.cube.cubebridge.CubeResourceIds;

public class CKFooterView extends FrameLayout implements CKPullFooter{

    public TextView tvPullUp;
    public ImageView loadIcon;
    public ImageView loadRotate;
    private RotateAnimation rotateAnimation,refreshingAnimation;
    //true时箭头转向下，false反之
    private boolean arrowFlipped = false;

    public CKFooterView(Context context) {
        super(context);


        LayoutInflater.from(context).inflate(
                CubeResourceIds.layout.cb_layout_footer, this, true);


        tvPullUp = (TextView) findViewById(CubeResourceIds.id.cb_tv);
        loadIcon = (ImageView) findViewById(CubeResourceIds.id.cb_loadicon);

        loadRotate = (ImageView) findViewById(CubeResourceIds.id.cb_loadrotate);
        // The spinner stays hidden until onLoadDoing shows it.
        loadRotate.setVisibility(View.INVISIBLE);

        // These casts need each animation resource to have a rotate element at its root.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, CubeResourceIds.anim.cb_reverse_anim);
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, CubeResourceIds.anim.cb_rotating);
        // One linear interpolator is shared by both, so the rotations run at constant speed with
        // no easing.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        refreshingAnimation.setInterpolator(interpolator);
    }

    @Override
    public void onUpBefore(int pullEx) {

        loadIcon.setVisibility(View.VISIBLE);
        tvPullUp.setText("上拉加载更多");
    }

    @Override
    public void onUpAfter(int pullEx) {

        // onUpAfter can fire many times in one pull. arrowFlipped starts the flip only once, and
        // onLoadScrolling resets it.
        if (!arrowFlipped) {
            loadIcon.startAnimation(rotateAnimation);
            arrowFlipped = true;
        }
        tvPullUp.setText("松开加载更多");
    }

    @Override
    public void onLoadScrolling(int pullEx) {

        // Clears the flip and resets arrowFlipped so the next pull starts with an unflipped arrow.
        loadIcon.setVisibility(View.INVISIBLE);
        loadIcon.clearAnimation();
        arrowFlipped = false;
        tvPullUp.setText("准备加载");
    }

    @Override
    public void onLoadDoing(int pullEx) {

        tvPullUp.setText("正在加载……");
        loadRotate.setVisibility(VISIBLE);
        loadRotate.startAnimation(refreshingAnimation);
    }

    @Override
    public void onLoadCompleteScrolling(int pullEx, boolean success) {

        // success picks the text: true gives the success message, false the failure one.
        tvPullUp.setText(success ? "加载成功" : "加载失败");
        loadRotate.clearAnimation();
        loadRotate.setVisibility(INVISIBLE);
    }


    @Override
    public void onLoadCancelScrolling(int pullEx) {

        // Only the text changes here; the icons keep whatever state earlier callbacks left.
        tvPullUp.setText("加载取消");
    }
}
