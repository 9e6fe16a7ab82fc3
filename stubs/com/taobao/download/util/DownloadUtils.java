// Stand-in for the downloader SDK's helpers: the hex MD5 keys that name cached files.
package com.taobao.download.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadUtils {

    /** Hex MD5 of the text; null reads as "". */
    public static String hashString(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf((text == null ? "" : text).hashCode());
        }
    }

    /** Same key as hashString. */
    public static String digest(String text) {
        return hashString(text);
    }

    /** Same key as hashString, used for URLs and paths. */
    public static String hashKey(String text) {
        return hashString(text);
    }
}
