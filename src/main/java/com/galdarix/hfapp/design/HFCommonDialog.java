/*
 * Builds a configurable confirm dialog with a title, body, and sure and optional cancel buttons,
 * sized and placed as fractions of the screen. The setters only store fields. initView applies
 * them in onCreate, so every setter must be called before the dialog is first created or shown.
 * Either button calls the DialogControlCallback when one was given, then dismisses.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.hfapp.R;

public class HFCommonDialog extends Dialog {

    private Context mContext;
    private DialogControlCallback dialogControlCallback;
    private static String TAG = "HFCommonDialog";
    /**
     * Fraction of the display width. If it is never set it stays 0, and initView computes a width
     * of 0.
     */
    private float widthFloatUseWindow;
    /**
     * Applied only when greater than 0; otherwise the window keeps the height the theme gives it.
     */
    private float heightFloatUseWindow;
    private int mGravityUseWindow = Gravity.CENTER;
    private float mDimAmountValue = 0.5f;
    private TextView commonDialogTitle;
    private TextView commonDialogBody;
    private Button btCancel;
    private Button btSure;
    private String mTitle;
    private String mBody;
    private String cancelContent = "取消";
    private String sureContent = "确定";
    /**
     * Defaults to false, so the cancel button is gone unless setConfigShowCancel(true) is called.
     */
    private boolean isShowCancelBt;
    /**
     * Defaults to false, so outside touches leave the dialog open unless enabled.
     */
    private boolean isCanceledOnTouchOutside;

    /**
     * Leaves the callback null, so the buttons only dismiss.
     */
    public HFCommonDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor sets the callback; both buttons call it when it is set.
     */
    public HFCommonDialog(Context context, int themeResId,
        DialogControlCallback mDialogControlCallback) {
        super(context, themeResId);
        mContext = context;
        dialogControlCallback = mDialogControlCallback;
    }

    /**
     * Also leaves the callback null. Cancellation is reported through the framework cancel
     * listener instead.
     */
    protected HFCommonDialog(Context context, boolean cancelable,
        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.common_dialog_layout);
        initView();
    }


    /**
     * @param widthFloatValue proportion of screen
     * @param heightFloatValue proportion of screen
     */
    public void setDialogWidthAndHeight(float widthFloatValue, float heightFloatValue) {
        this.widthFloatUseWindow = widthFloatValue;
        this.heightFloatUseWindow = heightFloatValue;
    }

    public void setDialogTitleAndBody(String title, String body) {
        this.mTitle = title;
        this.mBody = body;
    }

    /**
     * @param gravity gravity of the dialog window
     */
    public void setDialogGravity(int gravity) {
        mGravityUseWindow = gravity;
    }
    private void initView() {
        Window window = getWindow();
        window
            .setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(
                R.color.transparent)));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080 px wide display with widthFloatValue 0.8 gives (int) 864.0 = 864 px; the
        // cast truncates after multiplying.
        attributes.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels
            * widthFloatUseWindow);
        if (heightFloatUseWindow > 0) {
            attributes.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels
                * heightFloatUseWindow);
        }
        attributes.gravity = mGravityUseWindow;
        // Dim amount is applied to the area behind the window; default 0.5, meant to lie between 0
        // and 1.
        window.setDimAmount(mDimAmountValue);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // findViewAndSetText must run first, because it assigns the buttons that clickEvent and
        // configCancelView use.
        findViewAndSetText();
        clickEvent();
        configCancelView();

    }

    public void setButtonContent(String cancelStr, String sureStr) {
        cancelContent = cancelStr;
        sureContent = sureStr;
    }

    public void setConfigShowCancel(boolean isShowCancel) {
        this.isShowCancelBt = isShowCancel;
    }

    private void configCancelView() {
        // GONE instead of INVISIBLE, so a hidden cancel button takes no layout space.
        btCancel.setVisibility(isShowCancelBt ? View.VISIBLE : View.GONE);
    }

    /**
     * @param amountValue 0f~1f dim amount behind the dialog
     */
    public void setDialogOutAmountValue(float amountValue) {
        this.mDimAmountValue = amountValue;
    }

    /**
     * Set whether touching outside closes the dialog
     */
    public void setDialogCanceledOnTouchOutside(boolean isCancel) {
        this.isCanceledOnTouchOutside = isCancel;
    }

    private void clickEvent() {
        // The callback is called before dismiss, so it runs while the dialog is still showing.
        btSure.setOnClickListener(view -> {
            if (dialogControlCallback != null) dialogControlCallback.sure();
            this.dismiss();
        });
        btCancel.setOnClickListener(view -> {
            if (dialogControlCallback != null) dialogControlCallback.cancel();
            this.dismiss();
        });
    }

    private void findViewAndSetText() {
        commonDialogTitle = findViewById(R.id.common_dialog_title);
        commonDialogBody = findViewById(R.id.common_dialog_body);
        commonDialogTitle.setText(mTitle);
        commonDialogBody.setText(mBody);
        btCancel =findViewById(R.id.common_dialog_bt_cancel);
        btSure = findViewById(R.id.common_dialog_bt_sure);
        btCancel.setText(cancelContent);
        btSure.setText(sureContent);
    }

    @Override
    public void show() {
        Log.e(TAG, "show");
        super.show();
    }
}
