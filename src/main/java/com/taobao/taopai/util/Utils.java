/*
 * True on API level 21 (Lollipop) and later.
 */
package com.taobao.taopai.util;

import android.os.Build;

/**
 * Platform checks.
 */
public class Utils {

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
