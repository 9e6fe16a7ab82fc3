package com.taobao.taopai.business.image.album.loader;

import android.os.Build;

/**
 * Media store helpers of the album.
 */
public class AlbumUtils {

    /** Whether files must be read through content Uris (Android 10 and later). */
    public static boolean isTargetSdkAbove29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
