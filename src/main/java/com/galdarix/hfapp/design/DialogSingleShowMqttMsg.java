/*
 * Shows a message popup with a title, a scrollable body and one text widget whose tap is passed to
 * a DialogSingleShowMqttMsgListener. The setters only store strings and the listener. onCreate
 * then uses them once: initView makes the window fill the screen and wires the views, and initData
 * sets the text and limits the body height. All setters must therefore run before the dialog is
 * first shown.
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

public class DialogSingleShowMqttMsg extends Dialog implements View.OnClickListener {

    private int dialogType;
    private Context mContext;
    private TextView tvPopupUnread1Title;
    private TextView tvPopupUnread1Body;
    private TextView tvPopupUnread1Widget;
    private String widgetStr;
    private DialogSingleShowMqttMsgListener mDialogSingleShowMqttMsgListener;
    private float witdhFloat;
    /**
     * Screen-height fraction used by initData to cap the body; the constructor is its only source.
     */
    private float heightFloat;
    private String mTitle;
    private String mBody;

    public DialogSingleShowMqttMsg(Context context, float witdhFloatValue,
        float heightFloatValue) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.witdhFloat = witdhFloatValue;
        this.heightFloat = heightFloatValue;
    }

    /**
     * Config dialog use Type.
     */
    public void setSingleDialogShowMqttMsgType(int type) {
        dialogType = type;
    }

    public void setSingleDialogShowMqttMsgListener(
        DialogSingleShowMqttMsgListener dialogShowMqttMsgListener) {
        this.mDialogSingleShowMqttMsgListener = dialogShowMqttMsgListener;
    }

    public void setSingleDialogShowMqttMsgContent(String title, String body) {
        this.mTitle = title;
        this.mBody = body;
    }

    /**
     * Label for the single widget; like the other setters it has no effect after onCreate has run.
     */
    public void setSingleDialogShowMqttMsgWidgetContent(String str) {
        this.widgetStr = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Full-screen width and height let the tinted background fill the display around the
        // centered layout.
        attributes.height = mContext.getResources().getDisplayMetrics().heightPixels;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        tvPopupUnread1Widget = findViewById(R.id.popup_home_unread1_tv3);
        tvPopupUnread1Title = findViewById(R.id.popup_home_unread1_tv1);
        tvPopupUnread1Body = findViewById(R.id.popup_home_unread1_tv2);
        tvPopupUnread1Widget.setOnClickListener(this);
        // Body scrolls within the max height computed in initData.
        tvPopupUnread1Body.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        tvPopupUnread1Title.setText(mTitle);
        tvPopupUnread1Body.setText(mBody);
        tvPopupUnread1Widget.setText(widgetStr);
        // Limit the body height to the screen share minus the title and a fixed spacing
        float phoneHeight = mContext.getResources().getDisplayMetrics().heightPixels * heightFloat;
        // Example: 1800 px display height and heightFloat 0.5 give 900. With spacePx 300 and a 60
        // px title, the body is capped at 900 - 300 - 60 = 540 px.
        int spacePx = Util.dip2px(mContext,128);
        // The title is measured only after layout, so the height is read in a posted runnable
        // rather than directly here.
        tvPopupUnread1Title
            .post(() -> {
                int contentViewHeight =
                    tvPopupUnread1Title.getMeasuredHeight();
                tvPopupUnread1Body.setMaxHeight((int) phoneHeight-spacePx-contentViewHeight);
            });
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check and the dialog stays open. Closing it after
        // the tap is left to the listener.
        if (v.getId() == R.id.popup_home_unread1_tv3) {
            mDialogSingleShowMqttMsgListener.buttonClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.dismiss();
    }
}
