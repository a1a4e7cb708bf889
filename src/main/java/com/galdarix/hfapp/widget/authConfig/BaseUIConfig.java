/*
 * Base class for the authorization page configs. It holds the activity, its application context
 * and the verify helper, and gives subclasses screen sizing, the switch-login view, dp conversion
 * and cleanup. The factory init returns an AuthLoginPage whatever it is given. updateScreenSize
 * must run before a subclass reads mScreenWidthDp and mScreenHeightDp, which stay 0 until then.
 */
package com.galdarix.hfapp.widget.authConfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.hfapp.utils.Util;
import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseUIConfig implements AuthPageConfig {


    public static AuthPageConfig init(Activity activity, UMVerifyHelper helper) {

        return new AuthLoginPage(activity, helper);

    }

    public Activity mActivity;
    public Context mContext;

    /**
     * 一键登录sdk唯一入口
     */
    public UMVerifyHelper mAuthHelper;

    /**
     * 不同屏幕方向下，对应屏幕的宽、高值
     */
    public int mScreenWidthDp, mScreenHeightDp;

    public BaseUIConfig(Activity activity, UMVerifyHelper mAuthHelper) {

        this.mActivity = activity;
        // Screen metrics and created views use the application context; only the rotation and the
        // requested orientation come from the activity.
        this.mContext = mActivity.getApplicationContext();
        this.mAuthHelper = mAuthHelper;
    }



    protected void updateScreenSize(int authPageScreenOrientation) {
        int screenHeightDp = Util.px2dip(mContext, Util.getPhoneHeightPixels(mContext));
        int screenWidthDp = Util.px2dip(mContext, Util.getPhoneWidthPixels(mContext));
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

        int orientation;
        // SCREEN_ORIENTATION_BEHIND defers to whatever orientation the activity has requested.
        if (authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = mActivity.getRequestedOrientation();
        } else {
            orientation = authPageScreenOrientation;
        }
        // A landscape request forces rotation 90 and a portrait request forces rotation 0; any
        // other orientation keeps the display's actual rotation.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                rotation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                rotation = Surface.ROTATION_0;
                break;
        }

        // For rotation 90 or 270, width and height are swapped, so a 360 x 760 dp reading with a
        // landscape request gives width 760 and height 360.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidthDp;
                mScreenHeightDp = screenHeightDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = screenHeightDp;
                mScreenHeightDp = screenWidthDp;
                break;
        }
    }

    /**
     *  onResume事件
     */
    @Override
    public void onResume() {


    }

    /**
     * 退出时的资源释放
     */
    @Override
    public void release() {
        // Listeners are cleared before the registered views and XML configs are removed from the
        // shared helper.
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();

    }

    /**
     * 切换其他登录方式的按钮
     * @param top 距离顶部的距离
     */
    protected View initSwitchView(int top) {
        TextView tv = new TextView(mContext);
        // The text view is fixed at 50 dp high with a top margin of the given dp value, centred
        // horizontally in a RelativeLayout body.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, dp2px(mContext, 50));
        lp.setMargins(0, dp2px(mContext, top), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tv.setText("切换其他方式登录");
        tv.setTextColor(Color.parseColor("#888D9D"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * dp转px
     */
    public  int dp2px(Context context, float dpValue) {

        float scale;
        try {
            // If the display metrics cannot be read, the dp value is returned unscaled and
            // truncated.
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        // Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138
        // px.
        return (int) (dpValue * scale + 0.5f);

    }

}
