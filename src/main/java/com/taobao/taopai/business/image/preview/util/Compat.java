package com.taobao.taopai.business.image.preview.util;

import android.os.Build;

/**
 * Android version checks of the image preview.
 */
public class Compat {

    public static boolean isAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
