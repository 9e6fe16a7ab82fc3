/*
 * Computes MD5 digests of files and strings as lowercase hex text, and toHexDigest is also used by
 * StreamDigest. Unusable input and failures give null rather than an exception.
 */
package com.taobao.android.sopatch.util;

import android.text.TextUtils;

import com.taobao.android.sopatch.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    public static String computeFileMd5(File file) {
        try {
            // Null, missing, non-regular or zero-length files are not hashed, so an empty file
            // yields null, not the MD5 of no bytes.
            if (file != null && file.exists() && file.isFile() && file.length() > 0L) {
                byte[] buffer = new byte[1024];
                FileInputStream fileInputStream = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    fileInputStream = new FileInputStream(file);
                    // Reads 1024-byte chunks until read returns -1, and passes only the bytes
                    // actually read to the digest.
                    while (true) {
                        int size = fileInputStream.read(buffer, 0, 1024);
                        if (size == -1) {
                            break;
                        }
                        digest.update(buffer, 0, size);
                    }
                    return toHexDigest(digest);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.close(fileInputStream);
                }
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }

        return null;
    }

    /**
     * digest() returns the hash and resets the MessageDigest, so it is read once per computation.
     */
    public static String toHexDigest(MessageDigest digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            int value = b;
            // Java bytes are signed; adding 256 maps -1 to 255, which prints "ff", and values
            // below 16 get a leading zero so every byte takes two characters, e.g. 10 becomes
            // "0a".
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString().toLowerCase();
    }

    public static String computeStringMd5(String content) {
        try {
            // Null or empty strings return null.
            if (!TextUtils.isEmpty(content)) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] bytes = content.getBytes();
                md5.update(bytes, 0, bytes.length);
                return toHexDigest(md5);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return null;
    }

}
