package com.pelrofen.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests of strings, as lowercase hex.
 */
public class StringEncrypt {

    /**
     * @param strSrc  text to digest (UTF-8)
     * @param encName MessageDigest algorithm; empty or null means SHA-256
     * @return the digest as lowercase hex, e.g. 64 characters for SHA-256; null for an unknown
     * algorithm
     */
    public static String Encrypt(String strSrc, String encName) {
        if (encName == null || encName.length() == 0) {
            encName = "SHA-256";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(encName);
            byte[] digest = md.digest(strSrc.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.log("Encrypt", encName, e);
            return null;
        }
    }
}
