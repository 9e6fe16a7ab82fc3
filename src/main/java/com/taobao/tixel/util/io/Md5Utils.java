/*
 * Streams a file through MD5 in 8 KB chunks and hex-encodes the 16-byte digest; a null path or any
 * failure to open or read gives an empty string.
 */
package com.taobao.tixel.util.io;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's bytes as 32 lowercase hex characters.
 */
public class Md5Utils {

    /** "" when the file cannot be read. */
    public static String getMd5ByFile(String filePath) {
        if (filePath == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                // Closes the stream even when a read throws; the exception then still reaches the
                // outer catch.
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The mask drops sign extension: byte 0xFF shifted right gives -1, and & 0xf turns
                // that into 15, written "f".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
