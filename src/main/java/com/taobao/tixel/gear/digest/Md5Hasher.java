/*
 * Computes the MD5 of a string's bytes in the platform default charset and returns the 16-byte
 * digest as 32 lowercase hex characters.
 */
package com.taobao.tixel.gear.digest;

import java.security.MessageDigest;

public class Md5Hasher {
    private final static char[] HEX_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Reads exactly the first 16 bytes and writes two digits for each, high nibble first, so a
     * byte of 0xA3 becomes "a3".
     */
    private static final String toHex(byte[] bytes) {
        char[] ret = new char[32];
        int k = 0;
        // byte 转换为 char;
        for (int i = 0; i < 16; i++) {
            byte byte0 = bytes[i];
            // The byte is sign-extended to int before the shift, and the 0xf mask drops those
            // extra bits: -93 gives 0xA.
            ret[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            ret[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(ret);
    }

    public static String md5Hex(String data) {
        String md5String = "";
        // Any Throwable, such as the one from a null data, leaves the empty string as the result.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte[] digest = md.digest();
            md5String = toHex(digest);
        } catch (Throwable e) {
        }
        return md5String;
    }
}
