/*
 * Shows a progress dialog with one line of text, bound to the Activity that created it, and
 * outside taps do not close it. Text passed to setContent is stored and applied in onStart, so it
 * has to be set before show to appear. The progress view is made visible when the window attaches
 * and hidden when it detaches.
 */
package com.galdarix.hfapp.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.hfapp.R;

public class UpLoadingWithContent extends Dialog{
    TextView mTvContent;

    ProgressImageView mProgressView;

    String mContent;

    Activity mParentActivity;

    public UpLoadingWithContent(Context context) {
        super(context, R.style.DialogStyle);
        // The context is cast to Activity, so any other Context throws ClassCastException here.
        // The activity is kept for the finishing check in dismiss.
        mParentActivity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_progress_content);
        mProgressView = findViewById(R.id.view_list_empty_progress);
        mTvContent = findViewById(R.id.tv_content);
        setCanceledOnTouchOutside(false);
    }

    public void setContent(String content){
        mContent = content;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The text view exists only after onCreate, which is why the text is applied here. A later
        // setContent call takes effect only on the next start.
        if(mTvContent != null)mTvContent.setText(mContent);
    }

    // Only dismiss while the owning activity is still alive
    @Override
    public void dismiss() {
        if(mParentActivity != null && !mParentActivity.isFinishing())super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mProgressView != null)mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mProgressView != null)mProgressView.setVisibility(View.GONE);
    }
}
