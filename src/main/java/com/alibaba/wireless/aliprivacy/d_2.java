package com.alibaba.wireless.aliprivacy;

/** AuthLog under its short name: d is debug, e is error. */
public class d_2 {
    public static int d(String tag, String message) {
        return AuthLog.debug(tag, message);
    }

    public static int e(String tag, String message) {
        return AuthLog.error(tag, message);
    }
}
