package com.taobao.tixel.gear.digest;

/**
 * MD5 of text as 32 lowercase hex characters; see {@link Md5Hasher}.
 */
public class Md5Util {

    public static String getTextMd5(String text) {
        return Md5Hasher.md5Hex(text);
    }
}
