package com.taobao.ugcvision.liteeffect;

import android.text.TextUtils;

import java.security.MessageDigest;

/** Names a downloaded resource after its url: the url's MD5 in lowercase hex. */
public final class ResNameUtils {
    private ResNameUtils() {
    }

    /** Null or empty url gives null. */
    public static String getResName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 255));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
