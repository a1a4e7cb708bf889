/*
 * Shows a centered, non-cancelable confirmation dialog with a message and cancel and sure buttons,
 * and reports the choice through DialogControlCallback. The message and sure-button label come
 * from the constructor and are applied in initView during onCreate.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.hfapp.R;

public class RequestPermissionToSetDialog extends Dialog implements View.OnClickListener {
    /**
     * dialogControlCallback is required: onClick calls it without a null check.
     */
    private Context mContext;
    private DialogControlCallback dialogControlCallback;
    private String contentStr;
    private TextView cancel;
    private TextView sure;
    private TextView dialogContent;
    private String sureControlContentStr;
    public RequestPermissionToSetDialog(Context context,
        String content,String sureControlContent,
        DialogControlCallback dialogControlCallback) {
        super(context, R.style.appletDialogStyle);
        mContext = context;
        this.dialogControlCallback = dialogControlCallback;
        this.contentStr=content;
        this.sureControlContentStr=sureControlContent;
    }

    /**
     * dialogContent is assigned only in initView, so this works only after the dialog has been
     * created; calling it earlier dereferences a null view.
     */
    public void setDialogShowContent(String content){
        dialogContent.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_logout);
        initView();
        initData();

    }

    private void initView() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // Not cancelable, so the back key does not close it; only the two buttons do.
        this.setCancelable(false);
        cancel = findViewById(R.id.cancel_tv);
        cancel.setOnClickListener(this);
        sure = findViewById(R.id.sure_tv);
        sure.setText(sureControlContentStr);
        sure.setOnClickListener(this);
        dialogContent=findViewById(R.id.popup_home_setmore_tv1);
        dialogContent.setText(contentStr);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch calls the callback before dismissing, so the callback runs while the dialog
        // is still showing.
        if (viewId == R.id.cancel_tv) {
            dialogControlCallback.cancel();
            dismiss();

        } else if (viewId == R.id.sure_tv) {
            dialogControlCallback.sure();
            dismiss();
        }
    }
}
