package com.taobao.taopai.business.util;

import android.os.Build;

/**
 * Whether taopai's recorder and editor can run here.
 */
public class TaoPaiUtil {

    public static final int SUPPORTED = 0;
    /** The system version is too old. */
    public static final int UNSUPPORTED_SDK = 1;

    /**
     * @return {@link #SUPPORTED}, or {@link #UNSUPPORTED_SDK} below Android 5.0 (the recorder needs
     * the Lollipop media and camera APIs)
     */
    public static int isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return UNSUPPORTED_SDK;
        }
        return SUPPORTED;
    }
}
