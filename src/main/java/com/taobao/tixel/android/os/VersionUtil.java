package com.taobao.tixel.android.os;

import android.os.Build;

public class VersionUtil {

    /**
     * @return true on N_MR1 or later
     */
    public static boolean isNougatMr1OrLater() {
        // N_MR1 is API level 25.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
