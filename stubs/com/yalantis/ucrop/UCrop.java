// Stand-in for uCrop's UCrop (com.yalantis.ucrop, PictureSelector's fork, not on Maven Central). There is no crop
// screen to drag here: start() crops the source picture to the requested aspect ratio around its centre (the
// source's own ratio when useSourceImageAspectRatio or none is set), writes it to the destination as JPEG and
// returns it to the fragment's onActivityResult like the crop screen does (RESULT_OK with EXTRA_OUTPUT_URI, or
// RESULT_ERROR with EXTRA_ERROR when the source can't be read).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private final ArrayList<String> dataSource;
    private UCropImageEngine imageEngine;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        this.source = source;
        this.destination = destination;
        this.dataSource = dataSource;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public UCrop setImageEngine(UCropImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public UCrop useSourceImageAspectRatio() {
        options.x = 0;
        options.y = 0;
        return this;
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        Intent result = new Intent();
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + source);
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int cw = w;
            int ch = h;
            if (options.x > 0 && options.y > 0) {
                if ((long) w * options.y > (long) h * options.x) {
                    cw = (int) ((long) h * options.x / options.y);
                } else {
                    ch = (int) ((long) w * options.y / options.x);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            try (OutputStream out = activity.getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            }
            result.putExtra(EXTRA_OUTPUT_URI, destination);
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(EXTRA_ERROR, e);
            fragment.onActivityResult(requestCode, RESULT_ERROR, result);
        }
    }

    public static class Options {
        float x;
        float y;
        int quality = 90;

        public void withAspectRatio(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }
    }
}
