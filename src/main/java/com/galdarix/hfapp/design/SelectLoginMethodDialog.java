/*
 * Presents a bottom dialog with two login options and a tappable agreement notice, and reports the
 * user's choice to a SelectLoginMethodCallback. The two-argument constructor stores the context
 * and the current login type. onCreate inflates the layout; initView then sizes the window, labels
 * the first option from that type, turns the agreement titles into links and wires the buttons.
 * Tapping either option passes a login type and the checkbox state to the callback and then
 * dismisses, while the close button only dismisses. The callback must be registered through
 * setSelectLoginMethodListener before an option is tapped, because the click handlers call it
 * directly.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.LoginType;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.GenericBrowserActivity;

public class SelectLoginMethodDialog extends Dialog {
    private LoginType loginType;
    private Context mContext;

    private ImageView ivHFLoginMethod;
    private Button btCloseDialog;
    private TextView tvHFLoginMethod;
    private TextView tvWechatLoginMethod;
    private CheckBox checkBoxAgree;
    private TextView tvAgreementContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_login_method_dialog_layout);
        initView();
        initData();
    }

    private void initView(){
        Window window = getWindow();
        // A transparent window background lets the layout's own drawables define the visible shape
        // instead of the theme's window background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width plus bottom gravity anchors the dialog edge to edge at the bottom of
        // the screen.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        ivHFLoginMethod = findViewById(R.id.iv_hf_login_method_icon);
        btCloseDialog = findViewById(R.id.bt_close_select_login_method_dialog);
        tvHFLoginMethod = findViewById(R.id.tf_hf_login_type);
        tvWechatLoginMethod = findViewById(R.id.tv_wechat_login_type);
        checkBoxAgree = findViewById(R.id.check_agreement_in_select_login_method_dialog);
        tvAgreementContent = findViewById(R.id.tv_app_agreement_in_select_login_method_dialog);
        // setHFOtherLoginType writes to tvHFLoginMethod and ivHFLoginMethod, so it has to run
        // after the lookups above.
        setHFOtherLoginType();
        initAgreementTextView();
        tvHFLoginMethod.setOnClickListener(view -> {
            // The first option reports whatever loginType this dialog was built with; only the
            // second option reports the fixed WECHAT_LOGIN. The checkbox state is passed along as
            // is, and an unticked box does not stop the selection.
            selectLoginMethodCallback.selectLoginMethodComplete(loginType,checkBoxAgree.isChecked());
            dismiss();
        });
        tvWechatLoginMethod.setOnClickListener(view -> {
            selectLoginMethodCallback.selectLoginMethodComplete(LoginType.WECHAT_LOGIN,checkBoxAgree.isChecked());
            dismiss();
        });
        btCloseDialog.setOnClickListener(view -> {
            dismiss();
        });


    }

    /**
     * Null until setSelectLoginMethodListener is called.
     */
    private SelectLoginMethodCallback selectLoginMethodCallback;

    /**
     * Only PASSWORD_LOGIN and VERIFICATION_CODE_LOGIN change the label text and icon. Any other
     * type leaves whatever the layout defines.
     */
    private void setHFOtherLoginType(){
            switch (loginType){
                case PASSWORD_LOGIN:
                    tvHFLoginMethod.setText("账号密码登录");
                    ivHFLoginMethod.setImageResource(R.mipmap.pwd_login_icon);
                    break;
                case VERIFICATION_CODE_LOGIN:
                    tvHFLoginMethod.setText("手机验证码登录");
                    ivHFLoginMethod.setImageResource(R.mipmap.phone_login_icon);
                    break;
                default:
                    break;
            }
    }


    /**
     * This constructor sets mContext and loginType. initView reads both, for window sizing, string
     * lookup and the option label.
     */
    public SelectLoginMethodDialog(Context context, LoginType loginType) {
        super(context,R.style.appletDialogStyle);
        this.mContext = context;
        this.loginType = loginType;
    }

    public SelectLoginMethodDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelectLoginMethodDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Replaces any earlier callback. Both option handlers call it without a null check.
     */
    public void setSelectLoginMethodListener(SelectLoginMethodCallback selectLoginMethodCallback){
        this. selectLoginMethodCallback = selectLoginMethodCallback;
    }

    // Makes the privacy policy and user agreement titles clickable links
    private void initAgreementTextView(){
        String agreementContent = mContext.getResources().getString(R.string.app_agreement_content);
        SpannableString agreementSpannableString = new SpannableString(agreementContent);
        // indexOf starts searching at index 1, so a title at the very start of the string is not
        // found. If a title is missing, -1 becomes the span start and setSpan throws. The end
        // offset adds 6 because each bracketed title is six characters long, brackets included; a
        // title found at index 10, for example, spans 10 to 16.
        int smLegalPositionStart = agreementContent.indexOf("《隐私政策》",1);
        agreementSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The page address is NetConfig.BaseUrl with the privacy_policy string resource
                // appended, and it is built at tap time, not when the span is created.
                String formalHFPolicyUrl = NetConfig.BaseUrl+mContext.getResources().getString(R.string.privacy_policy);
                jumpGenericBrowserActivity(formalHFPolicyUrl,"隐私政策协议",false);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Not calling super skips the default link color and underline, so the title is
                // drawn blue with no underline.
                textPaint.setColor(Color.BLUE);
            }
        }, smLegalPositionStart, smLegalPositionStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int userPositionStart = agreementContent.indexOf("《用户协议》",1);
        agreementSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String formalHFPolicyUrl = NetConfig.BaseUrl+mContext.getResources().getString(R.string.user_policy);
                jumpGenericBrowserActivity(formalHFPolicyUrl,"用户协议",false);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.BLUE);
            }
        }, userPositionStart, userPositionStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpans; without it the
        // titles would not respond. The transparent highlight hides the tint that otherwise shows
        // while a link is pressed.
        tvAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementContent.setHighlightColor(Color.TRANSPARENT);
        tvAgreementContent.setText(agreementSpannableString);
    }
    /**
     * Opens GenericBrowserActivity with the URL, page title and readTitle flag as extras. Both
     * agreement links pass false for the flag.
     */
    private void jumpGenericBrowserActivity(String url ,String webTitle,boolean readedNoticeTitle){
        Intent intent = new Intent(mContext, GenericBrowserActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", webTitle);
        intent.putExtra("readTitle", readedNoticeTitle);
        mContext.startActivity(intent);
    }

    private void initData(){

    }


}
