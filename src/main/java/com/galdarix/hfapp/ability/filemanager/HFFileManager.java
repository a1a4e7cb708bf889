/*
 * Copies video files into the shared DCIM album and removes videos and images from the device
 * media store, telling the media scanner afterward. saveVideoToAlbum picks a path by OS level.
 * Below Android Q it copies the bytes into DCIM/<package name> and scans the new file. From Q on
 * it inserts a MediaStore row built by getVideoContentValues, streams the file into it through
 * copyFileAfterQ, and then sets IS_PENDING to 0. The methods keep no shared state; each works only
 * through the Context it is given.
 */
package com.galdarix.hfapp.ability.filemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.hfapp.utils.DeleteFileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class HFFileManager {

    private static final String TAG = "HFFileManager";

    /**
     * Returns the size in whole kilobytes, truncated by integer division, and 0 for a missing
     * file. For example, 2,500 bytes gives 2 and 1,000 bytes gives 0.
     */
    public long getFileSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        if (file.length() == 0) {
            return 0;
        }
        return file.length() / 1024;
    }

    /**
     * 保存视频
     *
     * @param newVideoPath 保存视频的地址
     */
    public boolean saveVideoToAlbum(Context context, String newVideoPath) {
        // API levels below 29 take the direct file-copy path; Q and later go through a MediaStore
        // insert instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveVideoToAlbumBeforeQ(context, newVideoPath);
        } else {
            return saveVideoToAlbumAfterQ(context, newVideoPath);
        }
    }

    /**
     * 删除视频
     *
     * @param newVideoPath 删除视频的地址
     */
    public boolean deleteVideoFromAlbum(Context context, String newVideoPath) {
        // The scanner broadcast is sent only when the helper reports the delete succeeded, so the
        // album drops the entry. On failure nothing is broadcast and the method returns false.
        boolean deleted = DeleteFileUtil.deleteDirectoryHaveReturn(newVideoPath);
        if (deleted) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(newVideoPath));
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Q以后从相册中删除视频
     */
    public boolean deleteVideoFromAlbumAfterQ(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Removes media-store rows whose DATA column equals the path exactly; removing any row
        // counts as success.
        int result = context.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{filePath});
        if (result > 0) {
            return true;
        } else {
            // When no row matched, the method falls back to deleting the file on disk and
            // broadcasting a scan. It returns false when the file is absent or cannot be deleted.
            File file = new File(filePath);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    // 最后通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(filePath));
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 4.保存视频
     *
     * @param filePath 保存视频的地址
     */
    private boolean saveVideoToAlbumAfterQ(Context context, String filePath) {
        boolean isSuccess = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File mediaFile = new File(filePath);
            long currentTimeMillis = System.currentTimeMillis();
            ContentValues contentValues = getVideoContentValues(context, mediaFile, currentTimeMillis);
            // The Uri of the new row is the target of both the byte copy and the later IS_PENDING
            // update.
            Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A copy failure is rethrown as a RuntimeException and caught below, so the method
            // returns false.
            copyFileAfterQ(context, contentResolver, mediaFile, insertUri);
            //5.文件已经存入公共存储区域，将is_pending属性更新为0
            contentValues.clear();
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(insertUri, contentValues, null, null);
            //6.刷新媒体数据库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri);
            context.sendBroadcast(intent);
            // Set only after the copy, the update and the broadcast have all finished without an
            // exception.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 4. 保存视频
     *
     * @param filePath 保存视频的地址
     */
    private boolean saveVideoToAlbumBeforeQ(Context context, String filePath) {
        // 保存视频到相册
        File videoFile = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File videoSrc = new File(filePath);
        // 找到要保存的文件
        File videoDstFile = new File(videoFile, context.getPackageName() + File.separator + videoSrc.getName());
        // Creates the package folder when it is missing, since FileOutputStream cannot create
        // parent directories.
        videoDstFile.getParentFile().mkdirs();
        // 进行保存
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        FileOutputStream outputStream_ = null;
        boolean isSuccess = false;
        try {
            inputStream = new FileInputStream(videoSrc);
            outputStream_ = new FileOutputStream(videoDstFile);
            outputStream = new BufferedOutputStream(outputStream_);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the 1 KB copy loop.
            while ((length = inputStream.read(buffer)) > 0) {
                // 写入文件
                outputStream.write(buffer, 0, length);
            }
            // Asks the media scanner to index the new file as a video; its callback only logs the
            // resulting path and Uri.
            MediaScannerConnection.scanFile(context, new String[]{videoDstFile.getAbsolutePath()}, new String[]{"video/*"},
                    (path, uri) -> Log.d(TAG, "saveVideoToAlbum: " + path + " " + uri));
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Closing the buffered wrapper flushes its remaining bytes and closes the wrapped
            // FileOutputStream. The next block also closes outputStream_, which covers the case
            // where the wrapper was never created.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (outputStream_ != null) {
                try {
                    outputStream_.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    private void copyFileAfterQ(Context context, ContentResolver contentResolver, File mediaFile, Uri insertUri) throws IOException {
        // The copy runs only when both the device and the app's target SDK are at Q or later;
        // otherwise this method writes nothing into the inserted row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            //3.通过文件流的形式写入到公共存储目录
            try (OutputStream outputStream = contentResolver.openOutputStream(insertUri)) {
                Files.copy(mediaFile.toPath(), outputStream);
            } catch (Exception e) {
                // Every failure, including an IOException, leaves here wrapped in a
                // RuntimeException; the caller's catch (Exception) handles it.
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Builds the metadata for a MediaStore video insert. Title and display name come from the file
     * name, the MIME type is fixed at video/mp4, all three timestamps take the same timeMillis,
     * and the size is the file length in bytes.
     */
    public ContentValues getVideoContentValues(Context context, File videoFile, long timeMillis) {
        ContentValues contentValues = new ContentValues();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Places the item under DCIM/<package name>, the same folder the pre-Q copy uses. The
            // RELATIVE_PATH column exists only from Q.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }

        contentValues.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis);
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, timeMillis);
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, timeMillis);
        contentValues.put(MediaStore.MediaColumns.SIZE, videoFile.length());

        return contentValues;
    }

    /**
     * Looks up the id taken from the Uri's last path segment in the external images table. If a
     * row matches, it deletes the first matching row by that id; if none matches, it only logs.
     */
    public void deleteImageFromGallery(Context context, Uri uri) {

        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID};
        // 构造查询语句：_id = Uri 末尾的记录 id
        String selection = MediaStore.Images.Media._ID + "=?";
        // The content Uri's last segment, the item's id, is matched against the _ID column.
        String[] selectionArgs = {uri.getLastPathSegment()};
        // 执行查询
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null
        );
        // 如果找到了匹配的记录
        if (cursor != null && cursor.moveToFirst()) {
            // 获取记录的 _ID
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));

            // 通过 MediaStore 删除记录
            String where = MediaStore.MediaColumns._ID + "=" + id;

            // Deletes by the numeric id read back from the cursor rather than by the raw path
            // segment.
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Log.d("Delete", "No matching images found");
        }
    }

    /**
     * 删除相册中的图片
     */
    public void deleteAlbum(Context context, Uri uri) {
        //定义媒体Uri与ContentResolver对象
        ContentResolver contentResolver = context.getContentResolver();
        Uri query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Deletes rows under the given Uri filtered to JPEG images or MP4 videos. A collection Uri
        // removes every matching item, while a single-item Uri is deleted only when its type
        // matches.
        int deletedRows = contentResolver.delete(uri,
                "mime_type='image/jpeg' or mime_type='video/mp4'",
                null);
        //判断删除行数
        if (deletedRows > 0) {
            // Logs the count of deleted rows, or a not-found message when the count is zero.
            Log.e("deletAlbum", "已成功删除" + deletedRows + "张相册图片");
        } else {
            Log.e("deletAlbum", "未能找到任何相册图片进行删除");
        }
    }
}
