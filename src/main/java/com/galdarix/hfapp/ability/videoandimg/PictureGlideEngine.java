/*
 * Adapts PictureSelector's ImageEngine to Glide. One shared instance is created on the first
 * createGlideEngine call and returned afterwards. Every load call is skipped, with no placeholder
 * or callback, when ImageLoaderUtils.assertValidRequest rejects the context; pause and resume are
 * not checked.
 */
package com.galdarix.hfapp.ability.videoandimg;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.ability.videoandimg.impl.ImageLoaderUtils;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector's pictures loaded through Glide.
 */
public class PictureGlideEngine implements ImageEngine {
    private static PictureGlideEngine instance;

    public static PictureGlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new PictureGlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (ImageLoaderUtils.assertValidRequest(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (ImageLoaderUtils.assertValidRequest(context)) {
            // maxWidth and maxHeight become Glide's override size, so the image is decoded at that
            // size rather than at the view's size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (ImageLoaderUtils.assertValidRequest(context)) {
            // Covers are decoded as a static bitmap at a fixed 180x180 and center-cropped,
            // whatever the ImageView's size.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (ImageLoaderUtils.assertValidRequest(context)) {
            // Grid cells use a fixed 200x200 center-cropped request, so all thumbnails fill their
            // cell at the same decode size.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
