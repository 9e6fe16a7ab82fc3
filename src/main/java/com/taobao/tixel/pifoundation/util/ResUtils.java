package com.taobao.tixel.pifoundation.util;

/**
 * Strings resolved through the held application; see {@link ResourceUtils}.
 */
public final class ResUtils {

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }
}
