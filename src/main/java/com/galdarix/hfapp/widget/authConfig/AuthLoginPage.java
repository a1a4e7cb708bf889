/*
 * Configures the look of the one-tap login authorization page shown through the Umeng verify
 * helper. configAuthPage clears previously registered views and works out the page size in dp
 * through updateScreenSize. It then derives vertical offsets from that size, registers a "switch
 * other login" text view, and hands a complete UI config to the helper. The base class supplies
 * the helper, the screen size fields and the switch view.
 */
package com.galdarix.hfapp.widget.authConfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.Util;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * @description: 一键登录授权页UI配置
 */
public class AuthLoginPage extends BaseUIConfig {

    /**
     * Holds the same activity as the base class field of the same name, which this field hides.
     */
    private Activity mActivity;

    public AuthLoginPage(Activity activity, UMVerifyHelper mAuthHelper) {
        super(activity, mAuthHelper);
        mActivity = activity;

    }


    @Override
    public void configAuthPage() {
        // Removing earlier custom views and XML configs first means each call starts with none
        // registered.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // On API 26 the page takes the orientation of the activity behind it, so updateScreenSize
        // reads the activity's requested orientation instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        updateScreenSize(screenOrientation);
        // The dialog takes 80% of the width and 60% of the height in dp; for a 360 x 640 dp
        // portrait screen that is 288 x 384.
        int screenWidth = (int) (mScreenWidthDp * 0.8f);
        int screenHeight = (int) (mScreenHeightDp * 0.6f);

        // Base vertical step, using integer division: (384 - 50) / 10 = 33 for that screen. The
        // switch view sits at seven steps (231 dp) and the login button at 33 + 150 = 183.
        int top = (screenHeight - 50) / 10;

        int mLogoOffsetY = 15;

        // 屏幕密度与字体缩放，用于适配不同尺寸
        int deviceDpi = Util.getDensityDpi(Application10.getAppContext());
        // Scaled density of the activity, compared exactly with 2.55 below.
        float fontScale = Util.getScaledDensity(mActivity);

        mAuthHelper.addAuthRegistViewConfig("switch_other", new UMAuthRegisterViewConfig.Builder()
                .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Choosing another login method closes the authorization page and stores
                        // false under hide_onekeypopview.
                        mAuthHelper.quitLoginPage();
                        SharedPrefrenceUtils.saveBoolean(mActivity, "hide_onekeypopview", false);
                    }
                })
                .setView(initSwitchView(top * 7))
                .build());

        // Offsets grow at a density dpi of exactly 408. The number field moves from top + 60 to
        // top + 80 (93 to 113 for top 33), and the slogan moves from top + 95 to top + 110, or to
        // top + 130 when the scaled density is also exactly 2.55. That scaled density also raises
        // the login button height from 35 to 45. The logo size passes pixel constants through
        // px2dip, and both privacy links append a string resource to a fixed base address.
        UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder()
                .setPrivacyOperatorIndex(2)  // 自定义运营商协议的位置
                .setPrivacyState(false)  // 默认隐私条款勾选框的状态
                .setCheckboxHidden(false)  // 显示隐私条款勾选框
                .setDialogBottom(false)  // 授权页弹窗不贴底部
                .setPackageName(mActivity.getPackageName())
                .setPageBackgroundPath("authlogin_bg")  // 页面背景图片
                .setNavReturnHidden(false)      // 设置顶部导航栏返回按钮
                .setNavReturnImgPath("onekey_cancel")       // 返回控件背景图片
                .setNavText("一键登录")
                .setNavTextColor(Color.parseColor("#333333"))
                .setNavTextSizeDp(14)
                .setNavHidden(false)    // 设置导航栏隐藏(不设置默认显示)
                .setWebNavColor(Color.TRANSPARENT)  //  设置协议页导航栏背景颜色(包括状态栏区域的背景)
                .setLogoImgPath("onekey_logo")
                .setLogoHidden(false)
                .setLogoWidth(Util.px2dip(mActivity, 244))
                .setLogoHeight(Util.px2dip(mActivity, 210))
                .setLogoOffsetY(mLogoOffsetY)
                .setNumFieldOffsetY((deviceDpi == 408) ? top + 80 : top + 60)
                .setNumberColor(Color.parseColor("#353535"))
                .setNumberSizeDp(24)
                .setSloganHidden(false)
                .setSloganTextColor(Color.parseColor("#888888"))
                .setSloganTextSizeDp((deviceDpi == 408) ? 12 : 10)
                .setSloganOffsetY((deviceDpi == 408) ? (fontScale == 2.55f) ? top + 130 : top + 110 : top + 95)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnTextSizeDp(14)
                .setLogBtnHeight((fontScale == 2.55f) ? 45 : 35)
                .setLogBtnOffsetY(top + 150)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setSwitchAccHidden(true)
                .setPrivacyTextSizeDp(12)
                .setPrivacyOffsetY_B(19)
                .setCheckBoxHeight(15)
                .setCheckBoxWidth(15)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(screenWidth)
                .setProtocolLayoutGravity(Gravity.CENTER)
                .setProtocolGravity(Gravity.CENTER)
                .setDialogHeight(screenHeight)
                .setScreenOrientation(screenOrientation)
                .setAppPrivacyOne("《隐私政策》",
                        "https://app.example/" + mActivity.getResources().getString(R.string.privacy_policy))
                .setAppPrivacyTwo("《用户协议》",
                        "https://app.example/" + mActivity.getResources().getString(R.string.user_policy))
                .setAppPrivacyColor(Color.parseColor("#888888"), mActivity.getResources().getColor(R.color.blue))
                .setProtocolAction("com.galdarix.hfapp.genericWeb")
                .setUncheckedImgDrawable(mActivity.getResources().getDrawable(R.drawable.uncheck_agreement_bg))
                .setCheckedImgDrawable(mActivity.getResources().getDrawable(R.mipmap.check_agreement_icon));

        UMAuthUIConfig config = builder.create();
        mAuthHelper.setAuthUIConfig(config);
    }

}
