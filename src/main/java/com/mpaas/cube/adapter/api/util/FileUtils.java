/*
 * Path helpers that accept null: they join a folder and a name with one separator, test whether a
 * path exists and read a file as text.
 */
package com.mpaas.cube.adapter.api.util;

import java.io.File;

/**
 * File path helpers of the adapter.
 */
public class FileUtils {

    public static String combinePath(String folder, String name) {
        // "a" with "b" and "a/" with "b" both give a/b; a null or empty folder gives the name
        // alone.
        if (folder == null || folder.isEmpty()) {
            return name;
        }
        return folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static String read(String path) {
        return IOUtils.read(path);
    }
}
