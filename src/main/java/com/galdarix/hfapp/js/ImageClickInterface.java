/*
 * Exposes onImageClick to page JavaScript and opens a swipe-to-dismiss viewer over the given image
 * list, loading each item with Glide. JavascriptInterface calls arrive on a background thread, so
 * the work is posted to the activity's UI thread first.
 */
package com.galdarix.hfapp.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.util.Arrays;
import java.util.List;

public class ImageClickInterface {
    private Activity mContext;

    public ImageClickInterface(Activity context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void onImageClick(String imageUrl, String[] imageUrls, int index) {
        mContext.runOnUiThread(() -> {
            // A null or empty list opens nothing. imageUrl is not used for display; the viewer
            // shows the list starting at index.
            if (imageUrls!=null&&imageUrls.length>0){
                startImagePreviewActivity(imageUrl, Arrays.asList(imageUrls), index);
            }
        });
    }

    private void startImagePreviewActivity(String imageUrl, List<String> images,int currentPosition) {
        new StfalconImageViewer.Builder<>(mContext, images, (view, item) -> {
            // Empty or null entries leave their page blank instead of going to Glide.
            if (StringUtils.isNotEmpty(item)){
                Glide.with(mContext).load(item).into(view);
            }
        }).withStartPosition(currentPosition).allowSwipeToDismiss(true).show();
    }
}
