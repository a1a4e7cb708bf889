/*
 * Builder: with() creates an instance and the setters only store a value and return this, so they
 * can be chained in any order before compress. compress reads the picture from the uri given to
 * load. Unset bounds stay at Integer.MAX_VALUE, which disables resizing and the byte limit.
 */
package com.galdarix.hfapp.utils.bitmaptoolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Compresses a picture: decoded to fit width x height (never enlarged) with the given config, then saved as
 * JPEG in the cache folder at the highest quality that stays within the byte limit. Runs on the calling
 * thread; the callback gets the new file's path, or the error.
 */
public class BitmapCompressor {
    private final Context context;
    private Uri uri;
    private int width = Integer.MAX_VALUE;
    private int height = Integer.MAX_VALUE;
    private int limitBytes = Integer.MAX_VALUE;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    private BitmapCompressor(Context context) {
        // Keeps the application context, so a pending compressor holds no activity.
        this.context = context.getApplicationContext();
    }

    public static BitmapCompressor with(Context context) {
        return new BitmapCompressor(context);
    }

    public BitmapCompressor load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public BitmapCompressor resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BitmapCompressor limitByteSize(int bytes) {
        this.limitBytes = bytes;
        return this;
    }

    public BitmapCompressor config(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public void compress(CompressCallback callback) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample while one more halving still leaves both sides at least the
            // target. For 4000x3000 into 1000x1000, 2000x1500 passes but 1000x750 fails on height,
            // so the sample is 2.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = config;
            Bitmap bitmap;
            // Reopens the stream because the bounds pass consumed the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + uri);
            }
            // Exact fit after sampling. Continuing the example, min(1000/2000, 1000/1500) = 0.5,
            // so 2000x1500 becomes 1000x750. The outer min with 1 prevents enlarging.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality drops by 10 per retry and stops at 10, so the output can still exceed
            // limitBytes.
            while (out.size() > limitBytes && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // The name is taken from the current millisecond, and the file is not deleted here.
            File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                out.writeTo(fos);
            }
            callback.onComplete(file.getAbsolutePath());
        } catch (Exception e) {
            // Catches decode and I/O failures, and also any exception thrown by onComplete itself,
            // and reports all of them through onError.
            callback.onError(e);
        }
    }

    public interface CompressCallback {
        void onComplete(String path);

        void onError(Exception e);
    }
}
