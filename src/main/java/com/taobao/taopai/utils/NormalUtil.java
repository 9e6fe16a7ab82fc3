package com.taobao.taopai.utils;

import android.os.Build;

/**
 * System checks.
 */
public class NormalUtil {

    /** Android 10 (Q) or later: scoped storage applies. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
