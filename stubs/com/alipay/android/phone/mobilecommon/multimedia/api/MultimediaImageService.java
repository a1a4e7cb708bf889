// Stand-in for mPaaS multimedia's MultimediaImageService (not on Maven Central): loads an image from
// an http(s) url, a file path / file:// url or an asset (asset:// or a relative path) on a worker
// thread, decodes it within the requested size keeping its ratio, hands it to the options'
// displayer on the main thread, then reports onSucc; any failure reports onError. Decoded images
// are kept in a small memory cache when the options ask for it.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MultimediaImageService {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memCache = new LruCache<>(32);
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();

    public void loadImage(final String url, final View view, final DisplayImageOptions options,
                          final APImageDownLoadCallback callback, String bizName) {
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = options != null && options.cacheInMem ? memCache.get(key(url, options)) : null;
                    if (bitmap == null) {
                        bitmap = decode(read(url), options);
                        if (bitmap == null) {
                            throw new IOException("cannot decode image " + url);
                        }
                        if (options != null && options.cacheInMem) {
                            memCache.put(key(url, options), bitmap);
                        }
                    }
                    final Bitmap result = bitmap;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tasks.remove(url);
                            if (options != null && options.displayer != null) {
                                Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
                                options.displayer.display(view, context == null ? new BitmapDrawable(result)
                                        : new BitmapDrawable(context.getResources(), result), url);
                            }
                            if (callback != null) {
                                callback.onSucc(new APImageDownloadRsp(url, result));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tasks.remove(url);
                            if (callback != null) {
                                callback.onError(new APImageDownloadRsp(url, null), e);
                            }
                        }
                    });
                }
            }
        });
        tasks.put(url, future);
    }

    public void cancelLoad(String url) {
        Future<?> future = url == null ? null : tasks.remove(url);
        if (future != null) {
            future.cancel(true);
        }
    }

    private static String key(String url, DisplayImageOptions options) {
        return url + "#" + options.width + "x" + options.height;
    }

    private static byte[] read(String url) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
        } else if (url.startsWith("file://")) {
            in = new FileInputStream(url.substring("file://".length()));
        } else if (url.startsWith("/")) {
            in = new FileInputStream(url);
        } else {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (context == null) {
                throw new IOException("no context for asset " + url);
            }
            in = context.getAssets().open(url.startsWith("asset://") ? url.substring("asset://".length()) : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap decode(byte[] data, DisplayImageOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        if (options != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= options.width && bounds.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }
}
