package com.galdarix.hfapp.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths under the app's data directory, and deleting folders.
 */
public class DeleteFileUtil {

    /** The path of sub under the app's data directory (e.g. "nebulaDownload/downloads"). */
    public static String getFilePath(Context context, String sub) {
        return new File(context.getFilesDir().getParentFile(), sub).getAbsolutePath();
    }

    public static void deleteDirectory(String path) {
        deleteDirectoryHaveReturn(path);
    }

    /** Deletes the file or folder and all it holds; true when nothing of it is left. */
    public static boolean deleteDirectoryHaveReturn(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path)) && !new File(path).exists();
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
