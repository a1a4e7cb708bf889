/*
 * Shows a permission explanation popup pinned to the top of a full-screen tinted window, with a
 * title, scrollable body and one button. The button calls DialogSingleShowMqttMsgListener. Content
 * and listener are stored by setters and applied once in onCreate, so they must be set before the
 * first show. Unlike DialogSingleShowMqttMsg, the button tolerates a missing listener and closes
 * the dialog itself.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.Util;

public class HFPermissionsDescription extends Dialog implements View.OnClickListener {


    private Context mContext;
    private DialogSingleShowMqttMsgListener mDialogSingleShowMqttMsgListener;

    private TextView tvTitle;
    private TextView tvBody;
    private TextView tvWidget;
    private String widgetStr;
    private float witdhFloat;
    /**
     * Screen-height fraction that initData splits between the title, a fixed spacing and the body.
     */
    private float heightFloat;
    private String mTitle;
    private String mBody;

    private int dialogType;

    public HFPermissionsDescription(Context context, float witdhFloatValue,
        float heightFloatValue) {
        super(context, R.style.PermissionDialogStyle);
        mContext = context;
        this.witdhFloat = witdhFloatValue;
        this.heightFloat = heightFloatValue;
    }

    public void setSingleDialogShowMqttMsgListener(
        DialogSingleShowMqttMsgListener dialogShowMqttMsgListener) {
        this.mDialogSingleShowMqttMsgListener = dialogShowMqttMsgListener;
    }

    public void setDialogMsgContent(String title, String body) {
        this.mTitle = title;
        this.mBody = body;
    }

    /**
     * Button label; read only in initData, so it must be set before the dialog is created.
     */
    public void setDialogMsgWidgetContent(String str) {
        this.widgetStr = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the single-button message layout, so the views use that layout's ids.
        setContentView(R.layout.popup_home_unread1);
        initView();
        initData();

    }

    private void initView() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(
            mContext.getResources().getColor(R.color.color_66000000)));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
        attributes.height = mContext.getResources().getDisplayMetrics().heightPixels;
        // TOP gravity places the layout at the top of the full-screen window rather than centered.
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);

        tvWidget = findViewById(R.id.popup_home_unread1_tv3);
        tvTitle = findViewById(R.id.popup_home_unread1_tv1);
        tvBody = findViewById(R.id.popup_home_unread1_tv2);
        tvWidget.setOnClickListener(this);
        tvBody.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        tvTitle.setText(mTitle);
        tvBody.setText(mBody);
        tvWidget.setText(widgetStr);
        // Limit the body height to the screen share minus the title and a fixed spacing
        float phoneHeight = mContext.getResources().getDisplayMetrics().heightPixels * heightFloat;
        // Example: 2400 px display height and heightFloat 0.6 give 1440. With spacePx 350 and an
        // 80 px title, the body is capped at 1440 - 350 - 80 = 1010 px.
        int spacePx = Util.dip2px(mContext, 128);
        // Posted so the title's measured height is read after layout instead of as 0.
        tvTitle
            .post(() -> {
                int contentViewHeight =
                    tvTitle.getMeasuredHeight();
                tvBody.setMaxHeight((int) phoneHeight - spacePx - contentViewHeight);
            });
    }

    @Override
    public void onClick(View v) {
        // The listener is optional here. The dialog closes after the tap whether or not one was
        // set.
        if (v.getId() == R.id.popup_home_unread1_tv3) {
            if (mDialogSingleShowMqttMsgListener != null) {
                mDialogSingleShowMqttMsgListener.buttonClick();
            }
            this.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also dismisses when the window is detached without a button tap.
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
