// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.FileUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the file helper
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** File helpers. */
public class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return file.delete();
    }

    /** MD5 (hex) of a file's bytes, or of the text when it is not a file. */
    public static String getMD5(String pathOrText) {
        if (pathOrText == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(pathOrText);
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        md.update(buf, 0, n);
                    }
                }
            } else {
                md.update(pathOrText.getBytes("UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
