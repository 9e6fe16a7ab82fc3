// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Keyed hash (HMAC-SHA256) of a text. */
public class SecureEncoder {
    public static byte[] encrypt(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = (key == null || key.isEmpty() ? " " : key).getBytes("UTF-8");
            mac.init(new SecretKeySpec(k, "HmacSHA256"));
            return mac.doFinal((text == null ? "" : text).getBytes("UTF-8"));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
