// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.security;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

/** Encodings used when signing requests. */
public class SignUtils {
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Escapes the characters a query may not hold, keeping its = and & separators. */
    public static String urlEncode(String query) {
        if (query == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String pair : query.split("&")) {
            if (out.length() > 0) {
                out.append('&');
            }
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    out.append(URLEncoder.encode(pair, "UTF-8"));
                } else {
                    out.append(URLEncoder.encode(pair.substring(0, eq), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                out.append(pair);
            }
        }
        return out.toString();
    }
}
