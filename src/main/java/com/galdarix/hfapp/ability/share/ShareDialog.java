/*
 * Bottom sheet offering two WeChat share rows; tapping either calls the matching
 * ClickShareDialogListener method and then closes the dialog. Layout, window placement and click
 * handlers are all set up in onCreate, so the listener can fire only after the dialog has been
 * shown.
 */
package com.galdarix.hfapp.ability.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galdarix.hfapp.R;

public class ShareDialog extends Dialog {
    private View shareView;
    private RelativeLayout shareToWXFriendCircle;
    private RelativeLayout shareToWXFriend;
    private ClickShareDialogListener clickShareDialogListener;


    public ShareDialog(Context context, ClickShareDialogListener clickShareDialogListener) {
        // The listener is kept until onCreate wires it to the two rows.
        super(context,R.style.loading_dialog);
        this.clickShareDialogListener = clickShareDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_wechat_layout);
        Window window = getWindow();
        //底部显示并设置动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        // Removing the decor padding together with MATCH_PARENT width lets the sheet span the full
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Calling setCanceledOnTouchOutside(true) after this turns cancelable back on, so after
        // both calls the back key also closes the dialog; swapping the two calls would change
        // that.
        setCancelable(false);
        //点击外部消失
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView(){
        shareToWXFriendCircle = findViewById(R.id.share_wx_timeline);
        shareToWXFriend = findViewById(R.id.share_wx_session);
        // The listener runs before dismiss, so the dialog is still showing while the share call
        // starts.
        shareToWXFriend.setOnClickListener(view -> {
            clickShareDialogListener.callBackShareSession();
            dismiss();
        });
        shareToWXFriendCircle.setOnClickListener(view -> {
            clickShareDialogListener.callBackShareTimeline();
            dismiss();
        });
    }
}
