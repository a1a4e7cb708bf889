// Stand-in for the mPaaS framework's IOUtil (not on Maven Central): whole-file text read and write.
package com.alipay.mobile.quinox.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IOUtil {
    public static String readStringFromFile(File file) {
        try {
            return StreamUtil.streamToString(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeDateToFile(String data, File file) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtil.closeSafely(out);
        }
    }
}
