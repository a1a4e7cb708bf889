/*
 * Shows a bottom sheet for the bitmap handed to the constructor, with three text buttons: save it
 * to the device gallery, share it through ShareUtils, or cancel. onCreate sizes the window and
 * then wires all three buttons to the shared onClick. onClick tells the buttons apart by view id,
 * and each handled tap closes the dialog after its action runs.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.share.ShareUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapUtil;

public class SaveAndSharePicDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvSavePic;
    private TextView tvSharePic;
    private TextView tvCancel;
    private Bitmap bitmap;

    public SaveAndSharePicDialog(Context context, Bitmap bitmap) {
        super(context,R.style.appletDialogStyle);
        this.mContext = context;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_save_and_share);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width plus bottom gravity makes the dialog run edge to edge along the
        // bottom of the screen.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        initView();
    }

    /**
     * The share button is looked up by the id tvShareWX, and onClick matches that same id to route
     * taps to shareToWeXin.
     */
    private void initView() {
        tvSavePic = findViewById(R.id.tvSavePic);
        tvSavePic.setOnClickListener(this);

        tvSharePic = findViewById(R.id.tvShareWX);
        tvSharePic.setOnClickListener(this);

        tvCancel = findViewById(R.id.tvCancelSaveAndShare);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void onClick(View view) {
        // Save and share run synchronously before dismiss, so the toast from saving is raised
        // while the dialog is still showing.
        switch (view.getId()) {
            case R.id.tvCancelSaveAndShare:
                dismiss();
                break;
            case R.id.tvSavePic:
                saveBitmapToPic();
                dismiss();
                break;
            case R.id.tvShareWX:
                shareToWeXin();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A null bitmap skips both save paths and leaves uri null, which falls through to the failure
     * toast. A null uri returned by either BitmapUtil call ends the same way.
     */
    private void saveBitmapToPic() {
        Uri uri = null;
        if (bitmap != null) {
            // Android 10+ saves through the MediaStore API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = BitmapUtil.saveBitmapToGalleryFromAndroid10(mContext, bitmap,"onlineOffice");
            } else {
                // Below Android 10 the older helper is used, with the same string argument as the
                // MediaStore path.
                uri = BitmapUtil.saveBitmapToGallery(mContext, bitmap,"onlineOffice");
            }
        }
        if (uri != null){
            ToastUtil.show(mContext,"保存到相册成功！", 0);
        }else{
            ToastUtil.show(mContext,"保存到相册失败！", 2);
        }

    }

    /**
     * Hands the bitmap given to the constructor to the share manager, together with fixed string
     * arguments and a true flag.
     */
    private void shareToWeXin() {
        ShareUtils.getNetManager().share(mContext, "img_share", "", "海融云服", "", bitmap, true);
    }

}
