/*
 * Shows a modal loading dialog with a ProgressImageView spinner and a caption fixed at
 * construction. onCreate inflates the layout and sets the caption. The spinner is made visible
 * when the window attaches, which starts its rotation, and it is hidden when the window detaches,
 * which stops it. A dismiss call is dropped while the owning Activity is finishing.
 */
package com.galdarix.hfapp.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.hfapp.R;

/**
 * Loading dialog with the caption given to its constructor (same layout as UpLoadingWithContent).
 */
public class LoadingDialogWithContent extends Dialog {
    TextView mTvContent;

    ProgressImageView mProgressView;

    String mContent;

    Activity mParentActivity;

    public LoadingDialogWithContent(Context context, String content) {
        super(context, R.style.DialogStyle);
        mContent = content;
        // Only an Activity context is kept. With any other context, dismiss always goes through.
        if (context instanceof Activity) {
            mParentActivity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_progress_content);
        mProgressView = findViewById(R.id.view_list_empty_progress);
        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setText(mContent);
    }

    @Override
    public void dismiss() {
        // While the owning Activity is finishing, the call is ignored and the dialog is left to
        // close with the activity.
        if (mParentActivity == null || !mParentActivity.isFinishing()) super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null until onCreate has run. Setting VISIBLE here starts the spinner's rotation.
        if (mProgressView != null) mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressView != null) mProgressView.setVisibility(View.GONE);
    }
}
