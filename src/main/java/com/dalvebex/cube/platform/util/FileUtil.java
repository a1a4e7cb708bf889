/*
 * Small file helpers that read a file into bytes or a String and write byte arrays or streams to a
 * path. Errors are caught and printed or logged, not thrown. Callers therefore learn of failure
 * only through a null or false result, or not at all for writeFile and writeFileSafe, which return
 * the path unchanged. The "SurelySafe" writers first write to filePath plus ".tmp" and rename that
 * over the target only if the temp write and close both succeeded.
 */
package com.dalvebex.cube.platform.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileLock;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The buffer is sized from file.length() before opening and filled by a single read call;
     * returns null when opening or reading throws.
     */
    public static byte[] readFileBuffer(String path) {
        File file = new File(path);
        BufferedInputStream inputStream = null;
        byte[] buffer = new byte[(int) file.length()];

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            inputStream.read(buffer, 0, buffer.length);
            inputStream.close();
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Collects 1024-byte chunks into memory until read reports no more data; a missing file or any
     * other error leaves sData null.
     */
    public static String readFile(String filePath) {
        FileInputStream fis = null;
        String sData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(filePath);
            int len = 1024;
            byte[] bbuf = new byte[len];
            while (true) {
                int readlen = fis.read(bbuf);
                if(readlen <= 0) {
                    break;
                }
                baos.write(bbuf, 0, readlen);
            }
            // Bytes are decoded with the platform default charset.
            sData = baos.toString();
            fis.close();
            baos.close();
        } catch (FileNotFoundException e) {
            // a missing file yields null
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closing again here covers the error path; on success the repeated close has no
            // further effect.
            try {
                baos.close();
                if(fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return sData;
    }

    /**
     * Opening creates the file or truncates an existing one; the path is returned whether or not
     * the write succeeded.
     */
    public static String writeFile(String filePath, byte[] data)
    {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    public static String writeFileSafe(String filePath, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);

            // lock() blocks until an exclusive lock on the whole file is granted; closing the
            // stream in finally releases it.
            FileLock lock = fos.getChannel().lock();
            if (lock != null) {
                fos.write(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Deletes any existing destination, then copies 4096-byte chunks until read returns -1.
     * inputStream is left open for the caller to close. Returns false on any IOException.
     */
    public static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            CKLogUtil.e(TAG, "Error whild copy to file", e);
            return false;
        }
        return true;
    }
    /**
     * The bytes are written under an exclusive lock to filePath + ".tmp", so the target changes
     * only by the final rename; the result is the rename's outcome, or false if writing or closing
     * failed.
     */
    public static boolean writeFileSurelySafe(String filePath, byte[] data) {
        // file tmp firstly, rename to filePath file
        String tmpFilePath = filePath + ".tmp";
        FileOutputStream fos = null;
        boolean tmpFileGood = false;
        try {
            fos = new FileOutputStream(tmpFilePath);

            FileLock lock = fos.getChannel().lock();
            if (lock != null) {
                fos.write(data);
            }
            tmpFileGood = true;
        } catch (Exception e) {
            e.printStackTrace();
            CKLogUtil.e(TAG, "writeFileSurelySafe error", e);
            tmpFileGood = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CKLogUtil.e(TAG, "writeFileSurelySafe IOException", e);
                    // A failed close also cancels the rename below.
                    tmpFileGood = false;
                }
            }
        }

        if(tmpFileGood) {
            CKLogUtil.e(TAG, "writeFileSurelySafe tmp file good: " + tmpFilePath);
            File tmpFile = new File(tmpFilePath);
            File targetFile = new File(filePath);
            return tmpFile.renameTo(targetFile);
        }
        return false;
    }
    /**
     * Streams is into filePath + ".tmp" and then renames it over filePath; is is closed in every
     * case, so the caller must not reuse it.
     */
    public static boolean writeFileFromInputStreamSurelySafe(String filePath, InputStream is) {
        String tmpFilePath = filePath + ".tmp";
        FileOutputStream fos = null;
        boolean tmpFileGood = false;
        byte[] buf = new byte[1024];
        try {
            fos = new FileOutputStream(tmpFilePath);

            int n = 0;
            // The copy stops when read returns 0 or -1.
            while ((n = is.read(buf)) > 0) {
                fos.write(buf, 0, n);
            }
            fos.flush();
            tmpFileGood = true;
        } catch (Exception e) {
            e.printStackTrace();

            CKLogUtil.e(TAG, "writeFileFromInputStreamSurelySafe error", e);
        } finally {
            try {
                // The nested finally closes fos even when is.close() throws; either close failing
                // cancels the rename.
                try {
                    is.close();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                CKLogUtil.e(TAG, "writeFileFromInputStreamSurelySafe IOException", e);
                tmpFileGood = false;
            }
        }

        if(tmpFileGood) {
            File tmpFile = new File(tmpFilePath);
            File targetFile = new File(filePath);
            return tmpFile.renameTo(targetFile);
        }
        return false;
    }
}
