package com.taobao.tixel.pifoundation.util;

/**
 * Another name for {@link ResourceUtils}: strings resolved through the held application.
 */
public final class ResourceUtil {

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }
}
