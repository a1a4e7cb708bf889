package com.mpaas.cube.adapter.api.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers of the adapter: reading files, quiet closing and byte buffers.
 */
public class IOUtils {

    /** Memory-mapped reading is used for file verification. */
    public static boolean isNIOEnabled() {
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Mapped buffers are released by the garbage collector; nothing to do before that. */
    public static void freeMappedBuffer(MappedByteBuffer buffer) {
    }

    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    public static void returnBuf(byte[] buf) {
    }

    /** The whole file as UTF-8 text; null when it can't be read. */
    public static String read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return new String(readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
