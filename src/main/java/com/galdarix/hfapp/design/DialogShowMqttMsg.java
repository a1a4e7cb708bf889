/*
 * Shows a one-or-two-line message popup with a title, a scrollable body and left and right text
 * widgets, and forwards widget taps to a DialogShowMqttMsgListener as cancel and confirm. The
 * setters only store values. onCreate reads them once, so callers set content, widgets and
 * listener before the first show. initView sizes the window and wires the views, then initData
 * fills the text and caps the body height.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.Util;

public class DialogShowMqttMsg extends Dialog implements View.OnClickListener {

    private Context mContext;
    private DialogShowMqttMsgListener mDialogShowMqttMsgListener;

    private TextView tvPopupUnread2Title;
    private TextView tvPopupUnread2Body;
    private TextView tvPopupUnread2LeftWidget;
    private TextView tvPopupUnread2RightWdget;
    private float witdhFloat;
    /**
     * Fraction of the screen height that the title, spacing and body may use together; only
     * initData reads it.
     */
    private float heightFloat;
    private String widgetLeftStr;
    private String widgetRightStr;
    private int dialogType;
    private String mTitle;
    private String mBody;

    public DialogShowMqttMsg(Context context, float witdhFloat, float heightFloat) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.witdhFloat = witdhFloat;
        this.heightFloat = heightFloat;
    }

    /**
     * Config dialog use Type.
     */
    public void setDialogShowMqttMsgType(int type) {
        dialogType=type;
    }


    public void setDialogShowMqttMsgListener(
        DialogShowMqttMsgListener dialogShowMqttMsgListener) {
        this.mDialogShowMqttMsgListener = dialogShowMqttMsgListener;
    }

    /**
     * Only stores the strings. initData copies them into the views once during onCreate, so a
     * later call does not change an already created dialog.
     */
    public void setDialogShowMqttMsgContent(String title, String body) {
        this.mTitle=title;
        this.mBody=body;
    }

    /**
     * Config dialog widget String
     *
     * @param leftStr leftTextView String
     * @param rightStr rightTextView String
     */
    public void setDialogShowMqttMsgWidgetContent(String leftStr, String rightStr) {
        this.widgetLeftStr = leftStr;
        this.widgetRightStr = rightStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_home_unread2);
        Log.e("dialog监听", "onCreate");
        initView();
        initData();
    }

    private void initView() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(
            mContext.getResources().getColor(R.color.color_66000000)));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width and height are the full display, so the tinted window background covers the whole
        // screen around the layout.
        attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
        attributes.height = mContext.getResources().getDisplayMetrics().heightPixels;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        tvPopupUnread2LeftWidget = findViewById(R.id.popup_home_unread2_tv3);
        tvPopupUnread2RightWdget = findViewById(R.id.popup_home_unread2_tv4);
        tvPopupUnread2Title = findViewById(R.id.popup_home_unread2_tv1);
        tvPopupUnread2Body = findViewById(R.id.popup_home_unread2_tv2);

        // Both widgets share this dialog's onClick, which tells them apart by view id.
        tvPopupUnread2LeftWidget.setOnClickListener(this);
        tvPopupUnread2RightWdget.setOnClickListener(this);
        // Lets the body scroll when its text is taller than the max height set in initData.
        tvPopupUnread2Body.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        tvPopupUnread2Title.setText(mTitle);
        tvPopupUnread2Body.setText(mBody);

        tvPopupUnread2LeftWidget.setText(widgetLeftStr);
        tvPopupUnread2RightWdget.setText(widgetRightStr);
        // Limit the body height to the screen share minus the title and a fixed spacing
        float phoneHeight = mContext.getResources().getDisplayMetrics().heightPixels * heightFloat;
        // Example: a 2000 px tall display with heightFloat 0.8 gives 1600. If spacePx is 300 and
        // the title measures 100, the body max height is 1600 - 300 - 100 = 1200 px.
        int spacePx = Util.dip2px(mContext,128);
        // Posting defers the read until after layout; read directly in onCreate, the title's
        // measured height would still be 0.
        tvPopupUnread2Title
            .post(() -> {
                int contentViewHeight =
                    tvPopupUnread2Title.getMeasuredHeight();
                // The int cast applies to phoneHeight alone, so the fraction is truncated before
                // the two subtractions.
                tvPopupUnread2Body.setMaxHeight((int) phoneHeight-spacePx-contentViewHeight);
            });
    }

    @Override
    public void onClick(View v) {
        // Both cases call the listener without a null check, so it must be set before a widget is
        // tapped. Neither case dismisses the dialog.
        switch (v.getId()) {
            case R.id.popup_home_unread2_tv3:
                mDialogShowMqttMsgListener.cancel();
                break;
            case R.id.popup_home_unread2_tv4:
                mDialogShowMqttMsgListener.confirm();
                break;
            default:
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.dismiss();
    }
}
