// Stand-in for the mPaaS beehive BeeImageLoader (not on Maven Central): first frames of videos.
package com.alipay.mobile.beehive.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Loads the first frame of a video (or an image) from a URL or local path. Frames by
 * multimedia-service id (jungle id) or video-service id (UPS) need those services, which are
 * not here: those loads fail with code 404.
 */
public class BeeImageLoader {
    private final String bizId;

    public BeeImageLoader(String bizId) {
        this.bizId = bizId;
    }

    public interface ILoadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(int code, Exception e);
    }

    public void loadBitmapFromUrlOrLocalPath(String path, ILoadListener listener, boolean isImage) {
        Bitmap bitmap = null;
        Exception error = null;
        try {
            if (isImage) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path.startsWith("http") || path.startsWith("rtmp")) {
                        retriever.setDataSource(path, new HashMap<>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    bitmap = retriever.getFrameAtTime(0);
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception e) {
            error = e;
        }
        if (bitmap != null) {
            listener.onSuccess(path, bitmap);
        } else {
            listener.onFailed(500, error != null ? error : new IllegalStateException("no frame in " + path));
        }
    }

    public void loadFrameFromJungleId(String id, ILoadListener listener) {
        listener.onFailed(404, new IllegalStateException("no multimedia service for id " + id));
    }

    public void loadFrameFromUps(Context context, String videoId, String business, ILoadListener listener) {
        listener.onFailed(404, new IllegalStateException("no video service for id " + videoId));
    }
}
