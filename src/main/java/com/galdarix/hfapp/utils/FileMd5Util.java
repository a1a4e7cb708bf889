/*
 * Streams the file through an MD5 digest in 8 KB chunks and writes the 16-byte result as hex. Any
 * exception while opening, reading or getting the digest gives null.
 */
package com.galdarix.hfapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's bytes as 32 lower-case hex digits; null when the file can't be read.
 */
public class FileMd5Util {

    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps the leading zero, so byte 0x0a becomes "0a" and the result is
                // always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
