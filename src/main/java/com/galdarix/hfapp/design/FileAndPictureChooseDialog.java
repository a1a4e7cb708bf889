/*
 * Shows a bottom sheet offering album, camera, video and file choices plus a cancel entry, and
 * reports the choice through CallBackFilePathListener. Each tap sets clickTag, calls the matching
 * callback and dismisses the dialog. The overridden dismiss uses clickTag to decide whether to
 * send the callback's own dismiss notice. As a result, closing without a choice, by an outside
 * touch or the back key, still reaches the callback exactly once.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.hfapp.R;

import java.util.ArrayList;
import java.util.List;

public class FileAndPictureChooseDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private TextView tvCancel;
    private TextView tvPic;
    private TextView tvCam;
    private TextView tvVideo;
    private TextView tvFile;
    private List<Uri> uriList = new ArrayList<>();
    /**
     * Becomes 1 on the first tap and is never reset. From then on, dismiss on this instance no
     * longer calls the callback's dismiss.
     */
    private int clickTag = 0;

    /**
     * The host implements one method per choice. dismiss is sent when the sheet closes through the
     * cancel entry or without any entry tapped.
     */
    public interface CallBackFilePathListener {
        void useAlbum();

        void useCamera();

        void useFile();

        void useVideo();

        void dismiss();
    }

    private CallBackFilePathListener callBackFilePathListener;

    public FileAndPictureChooseDialog(Context context, CallBackFilePathListener callback) {
        super(context, R.style.webViewChooseDialogStyle);
        mContext = context;
        this.callBackFilePathListener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside touch cancels the dialog, which goes through the overridden dismiss with
        // clickTag still 0.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.file_picture_choose_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Full-width window anchored to the bottom edge of the screen.
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        initView();
    }

    private void initView() {
        tvPic = findViewById(R.id.picTv);
        tvPic.setOnClickListener(this);
        tvCam = findViewById(R.id.camTv);
        tvCam.setOnClickListener(this);
        tvCancel = findViewById(R.id.cancelTv);
        tvCancel.setOnClickListener(this);
        tvVideo = findViewById(R.id.videoTv);
        tvVideo.setOnClickListener(this);
        tvFile =findViewById(R.id.fileTv);
        tvFile.setOnClickListener(this);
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
    public void onClick(View v) {
        // Set before the callback so the dismiss calls below skip the second notice. For example,
        // tapping cancelTv sends the callback's dismiss once, here, and not again in dismiss.
        clickTag = 1;
        switch (v.getId()) {
            case R.id.camTv:
                callBackFilePathListener.useCamera();
                dismiss();
                break;
            case R.id.cancelTv:
                callBackFilePathListener.dismiss();
                dismiss();
                break;
            case R.id.fileTv:
                callBackFilePathListener.useFile();
                dismiss();
                break;
            case R.id.picTv:
                callBackFilePathListener.useAlbum();
                dismiss();
                break;
            case R.id.videoTv:
                callBackFilePathListener.useVideo();
                dismiss();
                break;
            default:
        }
    }

    @Override
    public void dismiss() {
        Log.e("dialog", "dismiss");
        // Only closes that did not start from a tap notify the callback here.
        if (clickTag != 1) {
            callBackFilePathListener.dismiss();
        }
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.e("dialog", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
}
