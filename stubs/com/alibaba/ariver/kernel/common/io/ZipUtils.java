// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.io.ZipUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the zip helper
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a zip archive into a folder. */
public class ZipUtils {
    public static boolean unZip(String zipPath, String targetDir) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            File root = new File(targetDir).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                File out = new File(root, e.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath())) {
                    return false;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(e); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
