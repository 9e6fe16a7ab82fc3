/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each digest byte as two lower-case hex digits.
 */
package com.taobao.downloader.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 lower-case hex digits, used to name cached download files.
 */
public final class Md5Util {
    private Md5Util() {
    }

    public static String getTextMd5(String text) {
        // Null text gives null, as does a platform without MD5 below, so callers must check the
        // result.
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
