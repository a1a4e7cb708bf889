/*
 * Shows a consent dialog whose title, button labels, size, position, dim amount and outside-touch
 * behaviour are stored by setters. onCreate inflates the layout, and initView then applies all of
 * these values at once. Each value is read only there, so setters must be called before the first
 * show. The body comes from a string resource in which the two bracketed policy names become blue
 * clickable links that open GenericBrowserActivity. The sure and cancel buttons report to the
 * optional DialogControlCallback and then dismiss.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.GenericBrowserActivity;

public class AgreementDialog extends Dialog {

    private static String TAG = AgreementDialog.class.getSimpleName();

    private String mTitle;      //标题
    private String mBody;       //内容
    private int mGravityUseWindow = Gravity.CENTER;  //显示位置
    /**
     * Defaults to false, so initView disables dismissal by an outside tap unless
     * setDialogCanceledOnTouchOutside(true) is called.
     */
    private boolean isCanceledOnTouchOutside;
    private float mDimAmountValue = 0.5f; //背景透明度
    private Context mContext;
    private float widthFloatUseWindow;
    private float heightFloatUseWindow;
    private TextView commonDialogTitle, commonDialogBody;
    private Button btCancel, btSure;
    private String cancelContent = "取消";      //左侧设置
    private String sureContent = "确定";        //右侧设置
    /**
     * Defaults to false, so configCancelView hides the cancel button unless
     * setConfigShowCancel(true) is called.
     */
    private boolean isShowCancelBt;             //是否展示取消
    private TextView agreementUserPolicy, agreementPrivacyPolicy;

    /**
     * May be null. Each click handler checks it before calling.
     */
    private DialogControlCallback dialogControlCallback;    //dialog 点击回调

    /**
     * Leaves the callback null, so the buttons only dismiss.
     */
    public AgreementDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AgreementDialog(Context context, int themeResId,DialogControlCallback dialogControlCallback) {
        super(context, themeResId);
        this.mContext = context;
        this.dialogControlCallback = dialogControlCallback;
    }

    protected AgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        //加载dialog的布局
        setContentView(R.layout.agreement_dialog_layout);
        // Must come after setContentView, because initView looks up views in the inflated layout.
        initView(); //init the view
    }

    /**
     * 尺寸的设置
     * @param widthFloatValueUseWindow
     * @param heightFloatValueUseWindow
     */
    public void setDialogWidthAndHeight(float widthFloatValueUseWindow,float heightFloatValueUseWindow){
        // Both values are fractions of the screen, and initView applies them: 0.8 on a 1080 px
        // wide screen gives 864 px.
        this.widthFloatUseWindow = widthFloatValueUseWindow;
        this.heightFloatUseWindow = heightFloatValueUseWindow;
    }

    /**
     * 内容的塞值
     * @param title
     * @param body
     */
    public void setDialogTitleAndBody(String title,String body){
        this.mTitle = title;
        this.mBody = body;
    }

    /**
     * 位置的设置
     * @param gravityUseWindow 自定义的gravity
     */
    public void setDialogGravity(int gravityUseWindow){
        this.mGravityUseWindow = gravityUseWindow;
    }

    /**
     * 布局的初始化
     */
    private void initView(){
        //先找到Dialog的Window
        Window window=this.getWindow();
        // Replaces the window's default background, so the layout's own background defines what is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        //设置Dialog的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthFloatUseWindow);
        // Only a positive fraction overrides the height. For example, 0.5 on a 1920 px tall screen
        // gives 960 px. Otherwise the window keeps its own height.
        if (heightFloatUseWindow > 0) {
            lp.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * heightFloatUseWindow);
        }
        //设置对话框的位置
        lp.gravity=mGravityUseWindow;
        //设置对话框的透明度
        window.setDimAmount(mDimAmountValue);
        //加载属性到Dialog
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside);
        // Must run before clickEvent and configCancelView, because it assigns btSure and btCancel,
        // which they use.
        findViewAndSetText();   //找到相关的页面并且设置内容
        clickEvent();            //相关的点击事件
        configCancelView();     //是否显示取消按钮
    }

    /**
     * 按钮的设置
     * @param cancelStr 取消的文字
     * @param sureStr 确定的文字
     */
    public void setButtonContent(String cancelStr,String sureStr){
        this.cancelContent = cancelStr;
        this.sureContent = sureStr;
    }

    /**
     * 控制是否展现取消按钮
     * @param isShowCancel
     */
    public void setConfigShowCancel(boolean isShowCancel){
        this.isShowCancelBt = isShowCancel;
    }

    private void configCancelView(){
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        btCancel.setVisibility(isShowCancelBt ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制背景透明度
     * @param amountValue
     */
    public void setDialogOutAmountValue(float amountValue){
        this.mDimAmountValue = amountValue;
    }

    /**
     * 设置点击dialog外是否消失
     * @param isCancel
     */
    public void setDialogCanceledOnTouchOutside(boolean isCancel){
        this.isCanceledOnTouchOutside = isCancel;
    }

    /**
     * 点击事件
     */
    private void clickEvent(){
        btSure.setOnClickListener(view -> {
            if (dialogControlCallback != null) dialogControlCallback.sure();
            // The callback runs while the dialog is still showing, and the dismiss happens
            // afterwards.
            this.dismiss();
        });
        btCancel.setOnClickListener(view -> {
            if (dialogControlCallback != null) dialogControlCallback.cancel();
            this.dismiss();
        });
    }



    /**
     * 寻找相关的view
     */
    private void findViewAndSetText(){
        commonDialogTitle = findViewById(R.id.agreement_dialog_title);
        commonDialogBody = findViewById(R.id.agreement_dialog_body);
        commonDialogTitle.setText(mTitle);
        btCancel = findViewById(R.id.agreement_dialog_bt_cancel);
        btSure = findViewById(R.id.agreement_dialog_bt_sure);
        btCancel.setText(cancelContent);
        btSure.setText(sureContent);
        initAgreementTextView();
    }

    private void initAgreementTextView() {
        String agreementText = mContext.getResources().getString(R.string.app_agreement_content_dialog);
        SpannableString spannableInfo = new SpannableString(agreementText);
        // The search starts at index 1, so a marker at index 0 is not found. A match at 10 gives a
        // span from 10 to 16, because the marker is 6 characters long.
        int agreementPrivacyIndex = agreementText.indexOf("《隐私政策》",1);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override public void onClick(@NonNull View view) {
                // The link URL is NetConfig.BaseUrl followed by the path held in the
                // privacy_policy string resource.
                String url = NetConfig.BaseUrl + mContext.getResources().getString(R.string.privacy_policy);
                //隐私政策
                jumpGenericBrowserActivity(url,"隐私政策协议",true);
            }

            @Override public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super drops ClickableSpan's default styling, so the
                // link is drawn blue without an underline.
                ds.setColor(Color.BLUE);
            }
        }, agreementPrivacyIndex, agreementPrivacyIndex + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int agreementUserIndex = agreementText.indexOf("《用户协议》",1);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override public void onClick(@NonNull View view) {
                // Same pattern as the privacy link, using the user_policy resource path.
                String url = NetConfig.BaseUrl + mContext.getResources().getString(R.string.user_policy);
                //用户协议
                jumpGenericBrowserActivity(url,"用户协议",true);
            }

            @Override public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.BLUE);
            }
        }, agreementUserIndex, agreementUserIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        commonDialogBody.setMovementMethod(LinkMovementMethod.getInstance());
        commonDialogBody.setHighlightColor(Color.TRANSPARENT); //点击后的高亮部分设为透明色
        commonDialogBody.setText(spannableInfo);
    }

    /**
     * 跳转通用的浏览器
     * @param webUrl
     * @param webTitle
     * @param readTitleState
     */
    private void jumpGenericBrowserActivity(String webUrl ,String webTitle,boolean readTitleState){
        // Starts GenericBrowserActivity with the page URL, its title, and whether the page's own
        // title replaces that title.
        Intent intent = new Intent(mContext, GenericBrowserActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("web_title", webTitle);
        intent.putExtra("readTitle", readTitleState);
        mContext.startActivity(intent);

    }


    @Override
    public void show() {
        Log.e(TAG, "show");
        super.show();
    }
}
