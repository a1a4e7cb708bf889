/*
 * Shrinks, orients and saves images using Android's bitmap APIs. compress first reads only the
 * source's bounds and picks a sample size through one of the two computeSize overloads. It then
 * decodes the image, rotates JPEG paths by their EXIF orientation via rotatingImage, and
 * JPEG-encodes in memory, lowering quality toward a byte limit before writing the bytes to the
 * target file. The two gallery methods encode a bitmap as PNG: one writes a file in the public
 * Pictures directory and starts a media scan, the other writes through a MediaStore row kept
 * pending until the bytes are in. No method keeps state between calls.
 */
package com.galdarix.hfapp.utils.bitmaptoolkit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class BitmapUtil {

    /**
     * 图片进行有损压缩
     *
     * @param srcImage :  源图片
     * @param tagImage :  目标图片
     * @param maxSize  :  期望大小 ;  当等于0时 进行简单的有损压缩
     * @param maxWidth :  期望的最大宽度 (降低图片分辨率   如果输入的宽度和高度比原图大，不进行缩放)
     * @param format   :  指定图片解码配置
     * @throws IOException
     */
    public static void compress(File srcImage, File tagImage, long maxSize,
        int maxWidth, int maxHeight, Bitmap.Config format) throws IOException {

        // 第一步给图片进行有损压缩
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so the sample size can be chosen before paying for a full decode.
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImage.getAbsolutePath(), bfo);
        // 原图的宽、高度
        int outWidth = bfo.outWidth;
        int outHeight = bfo.outHeight;
        //通过传入的参数  获得缩放大小 如果有目标宽高按照目标宽高进行压缩,如果没有按照宽、高比例压缩
        if (maxHeight != 0 && maxWidth != 0) {
            // Both limits must be non-zero to use the bounded overload; if either is 0, the
            // aspect-ratio rules of the two-argument overload decide.
            bfo.inSampleSize = computeSize(outWidth, outHeight, maxWidth, maxHeight);
        } else {
            bfo.inSampleSize = computeSize(outWidth, outHeight);
        }
        //图片格式
        if (format != null) {
            // A null format keeps the decoder's default configuration.
            bfo.inPreferredConfig = format;
        }
        //关闭解码 不加载到内存  真正告诉解码器 按照Options返回的参数 进行解码
        bfo.inJustDecodeBounds = false;

        // The second decode applies the chosen inSampleSize, so a 4000x3000 photo with sample size
        // 2 comes out at about 2000x1500.
        Bitmap bitmap = BitmapFactory.decodeFile(srcImage.getAbsolutePath(), bfo);
        if (bitmap == null) {
            // decodeFile returns null for a file it cannot decode, and that is reported to the
            // caller as an IOException.
            throw new IOException("Cannot decode image: " + srcImage.getAbsolutePath());
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        //解决拍照旋转问题
        bitmap = rotatingImage(srcImage, bitmap);

        if (maxSize != 0) {
            // The first pass at quality 100 measures the best-case size before any reduction.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            int quality = 100;
            int bytes = byteArrayOutputStream.toByteArray().length;
            // Each retry multiplies quality by 0.85 and truncates: 100, 85, 72, 61, 51, 43, 36,
            // 30. The loop stops at 30 even if the output is still larger than maxSize, so maxSize
            // is a target, not a guaranteed ceiling.
            while (quality > 30 && bytes > maxSize) {

                quality = (int) (quality * 0.85);
                // reset drops the previous attempt, so only the latest encoding is measured and
                // later written.
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                bytes = byteArrayOutputStream.toByteArray().length;
            }
        } else {
            // With maxSize 0 there is no size target, only one fixed quality-50 pass.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        }
        // Once the bytes are in the buffer the pixels are no longer needed, and recycling frees
        // them before the file write.
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            // Opening the stream creates or truncates the target file; a failure while writing is
            // logged and rethrown to the caller.
            fos = new FileOutputStream(tagImage);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byteArrayOutputStream.close();
    }

    /**
     * 按照一定的比例（长边参考1280）,计算BitmapFactory.Options 里面的缩放大小
     *
     * @param outWidth  当前图片原始的宽
     * @param outHeight 当前图片原始的高
     */

    public static int computeSize(int outWidth, int outHeight) {
        // Odd dimensions are rounded up to even first, so 3001x2001 is treated as 3002x2002.
        outWidth = outWidth % 2 == 1 ? outWidth + 1 : outWidth;
        outHeight = outHeight % 2 == 1 ? outHeight + 1 : outHeight;

        int longSide = outWidth > outHeight ? outWidth : outHeight;
        // The long and short sides are taken regardless of orientation, so a portrait and a
        // landscape image of the same size get the same result.
        int shortSide = outWidth > outHeight ? outHeight : outWidth;
        //缩放比
        double scale = ((double) shortSide / longSide);
        //结果
        int sampleSize = 1;
        //缩放的比只可以是1-1以内
        if (scale <= 1 && scale > 0.5625) {
            //如果最长边小于1664  不进行缩放
            if (longSide < 1664) {
                sampleSize = 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                sampleSize = 2;
            } else if (longSide >= 4990 && longSide < 10240) {
                sampleSize = 4;
            } else {
                // Beyond 10240 the long side is divided by 1280, so 12800 gives 10.
                sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // For a ratio in (0.5, 0.5625] the long side is divided by 1280, floored, with a
            // minimum of 1: 1080x2000 gives 1 and 1620x3000 gives 2.
            sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For a ratio of 0.5 or less the long side is divided by 1280/ratio and rounded up:
            // 1000x3000 has a ratio of about 0.333, so 3000/3840 rounds up to 1.
            sampleSize = (int) Math.ceil(longSide / (1280.0 / scale));
        }
        return sampleSize;
    }

    /**
     * 按照一定的比例缩放,计算BitmapFactory.Options 里面的缩放大小不大于原图大小
     *
     * @param outWidth  原图宽
     * @param outHeight 原图高
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     */
    public static int computeSize(int outWidth, int outHeight, int maxWidth, int maxHeight) {
        //结果
        int sampleSize = 1;
        //如果输入的宽度和高度比原图大，不进行缩放
        if (maxWidth > maxHeight && outWidth > maxWidth) {
            // Only the larger limit decides: with maxWidth above maxHeight the width ratio is
            // used, floored, so 4000x3000 into 1000x800 gives 4.
            sampleSize = outWidth / maxWidth;
        } else if (maxWidth < maxHeight && outHeight > maxHeight) {
            // Heights decide in the same way for a taller limit; when maxWidth equals maxHeight,
            // or the source already fits the deciding limit, the result stays 1.
            sampleSize = outHeight / maxHeight;
        }
        return sampleSize;
    }

    /**
     * 解决照片旋转问题
     * 读取图片属性：旋转的角度
     *
     * @param path 图片文件
     * @return 按旋转角度处理后的图片
     */
    public static Bitmap rotatingImage(File path, Bitmap bitmap) throws IOException {
        // Decided by the path name alone, so other files skip the EXIF read and get the same
        // bitmap back.
        if (!isJpeg(path)) return bitmap;
        int degree = 0;
        ExifInterface exifInterface = new ExifInterface(path.getAbsolutePath());
        //使用Matrix对图片进行处理
        Matrix matrix = new Matrix();
        // Any orientation other than the three plain rotations, including a missing tag, leaves
        // degree at 0.
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        matrix.postRotate(degree);
        // A new bitmap is built through the matrix from the full source; for 90 or 270 degrees its
        // width and height swap, and filtering smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
            bitmap.getHeight(), matrix, true);
    }

    public static boolean isJpeg(File path) {
        String lowerPath = path.getAbsolutePath().toLowerCase(Locale.ROOT);
        // True when "jpeg" or "jpg" appears anywhere in the lowercased absolute path; the file's
        // contents are never read.
        return lowerPath.contains("jpeg") || lowerPath.contains("jpg");
    }

    /**
     * 保存图片到图库
     *
     * @param bmp      图片
     * @param fileName 文件名
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap bmp, String fileName) {
        // ".png" is always appended, so callers pass a bare name; an existing file with that name
        // is overwritten.
        fileName = fileName + ".png";
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!appDir.exists()) {
            // If the directory still cannot be created, opening the stream below fails and the
            // method returns null.
            appDir.mkdirs();
        }
        File file = new File(appDir, fileName);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            // 通知图库更新
            MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null,
                (path, uri) -> {
                });
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException here comes from opening the stream, and the caller gets null.
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Android 10 及以上保存图片到相册
     */
    public static Uri saveBitmapToGalleryFromAndroid10(Context context, Bitmap bitmap, String name) {//保存图片到系统相册

        // ".png" is appended to the given name, as in saveBitmapToGallery.
        String fileName = name + ".png";
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        //设置文件名
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        //设置文件类型
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

        //保存到系统的Pictures目录
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        //设置写入状态
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri insertUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The row is inserted with IS_PENDING set to 1, which hides it from other apps until
            // the update below clears the flag.
            insertUri = contentResolver.insert(MediaStore.Images.Media
                .getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
        } else {
            insertUri = contentResolver.insert(null, contentValues);
        }
        // A null insert result skips writing, and the method returns null.
        if (insertUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(insertUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                //写完吧 更新 数据 并且取消等待状态
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                // The same ContentValues, now with IS_PENDING 0, are written back, publishing the
                // entry only after its bytes are complete.
                contentResolver.update(insertUri, contentValues, null, null);
            } catch (IOException e) {
                e.printStackTrace();
                if (insertUri != null) {
                    // After a write failure the half-made row is deleted so that no pending entry
                    // is left behind, and null is returned.
                    contentResolver.delete(insertUri, null, null);
                    insertUri = null;
                }
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Holds the content Uri of the new row, or null if the insert or the write failed.
        return insertUri;
    }


}
