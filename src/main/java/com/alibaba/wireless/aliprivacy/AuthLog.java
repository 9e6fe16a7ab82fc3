/*
 * Logging hooks taking a tag and a message; both return 0.
 */
package com.alibaba.wireless.aliprivacy;

/**
 * logger
 */
public class AuthLog {

    public static int debug(String tag, String message) {
        return 0;
    }

    public static int error(String tag, String message) {
        return 0;
    }
}
